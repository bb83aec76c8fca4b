/*
 * Static helpers that decode, scale, reshape, render and save Android bitmaps, and map book type
 * codes to format labels. Most decoders use two passes: a bounds-only decode fills
 * options.outWidth and outHeight, calcInSampleSize or the ratio logic in decodeSampledFile picks a
 * sample size, and a second decode loads the reduced image. openStream and decodeFileSafe resolve
 * paths: the /assets/ and /res/raw/ prefixes mean packaged content and anything else is a file.
 * Page backgrounds are drawn on a canvas from a texture or a solid colour plus nine-patch edge
 * images chosen by mode, and are looked up in VolleyLoader's cache under keys built from the BG_
 * formats. Some methods recycle bitmaps they are given or create, so callers must track who owns a
 * bitmap after each call.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.widget.ImageBlur;

import com.cherry.entertainment.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BitmapUtil {
    /**
     * Cache key patterns for composed backgrounds. createColorBackground and createPageBackground
     * format identical literal strings rather than these constants, so the two must be changed
     * together. Colour or path, width, height and mode all enter the key, so each combination is
     * cached separately.
     */
    public static final String BG_COLOR_KEY_FORMAT = "BG_GL_C%d_W%d_H%d_S%d";
    public static final String BG_PAGE_KEY_FORMAT = "BG_GL_P%s_W%d_H%d_S%d";
    /**
     * Prefixes that openStream and decodeFileSafe treat as packaged content. The text after the
     * prefix names the asset or resource.
     */
    public static final String ASSETS_PREFIX = "/assets/";
    public static final String RAW_PREFIX = "/res/raw/";
    /**
     * Pixel budget for decodeSampledFile's sample-size loop, which repeats this value as a
     * literal.
     */
    public static final int MAX_PIXELS = 2764800;
    /**
     * Edge layouts for the two background builders, which compare mode against these values as
     * literals. Any other value, including MODE_NONE, draws no edge images.
     */
    public static final int MODE_BOTH = 3;
    public static final int MODE_LEFT = 1;
    public static final int MODE_NONE = 0;
    public static final int MODE_RIGHT = 2;

    public BitmapUtil() {
        super();
    }

    /**
     * Recycles the input after encoding, so the caller must not use the bitmap afterwards. PNG is
     * lossless, so the quality argument has no effect. Use toPngBytesRecycling to keep the bitmap.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        bitmap.recycle();
        return stream.toByteArray();
    }

    /**
     * For type 1 the label is the upper-cased file extension, so a.txt gives TXT and b.pdb gives
     * PDB, with TXT when there is no extension. Type 30 has an empty label, and unlisted types get
     * a localised unknown-format string.
     */
    public static String getFormatLabel(int bookType, String path) {
        switch (bookType) {
            case 1: {
                String ext = FILE.getExt(path);
                return !TextUtils.isEmpty(ext) ? ext.toUpperCase() : "TXT";
            }
            case 2:
                return "UMD";
            case 5:
            case 24:
                return "EPUB";
            case 30:
                return "";
            case 8:
            case 9:
            case 10:
                return "EBK";
            case 25:
                return "MOBI";
            case 26:
            case 27:
                return "\u6709\u58f0";
            default:
                return APP.getResources().getString(R.string.book_detail_unknow_info);
        }
    }

    // Maps a file extension to a book type; unknown extensions are treated as EBK.
    public static int getBookType(String path) {
        // The extension is lower-cased first, so BOOK.EPUB and book.epub both give 5. The codes
        // match getFormatLabel: 1 is TXT, 2 is UMD, 5 is EPUB and 9 is EBK.
        String ext = FILE.getExt(path).toLowerCase();
        boolean isEbk2 = ext.equals("ebk2");
        int type = 9;
        if (!isEbk2 && !ext.equals("ebk3")) {
            if (ext.equals("epub")) {
                type = 5;
            } else if (ext.equals("txt")) {
                type = 1;
            } else if (ext.equals("umd")) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * The height and width parameters come in that order but are passed to calcInSampleSize as
     * width then height. Any old file is deleted first, then the image is written as JPEG at
     * quality 60. A decode failure throws IOException, a write failure returns an empty string,
     * and the decoded bitmap is recycled in every case.
     */
    public static final String saveScaledJpeg(Context context, String srcPath, String destPath, int height, int width) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = height;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapUtil.calcInSampleSize(options, width, height);
        Bitmap bitmap = BitmapUtil.decodeFileSafe(srcPath, options);
        if (bitmap == null) {
            throw new IOException();
        }

        try {
            File destFile = new File(destPath);
            destFile.delete();
            FileOutputStream stream = new FileOutputStream(destPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            stream.close();
        }
        catch (IOException e) {
            LOG.e(e);
            // An empty path tells the caller no file was written. A decode failure is reported by
            // the exception above instead.
            destPath = "";
        }
        finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return destPath;
    }

    /**
     * Null and recycled bitmaps count the same, so one check covers both before drawing, saving or
     * reusing a cached bitmap.
     */
    public static final boolean isInvalidBitmap(Bitmap bitmap) {
        boolean invalid = true;
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                invalid = false;
            }
        }

        return invalid;
    }

    /**
     * Does nothing for null or already recycled bitmaps.
     */
    public static final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Handles only BitmapDrawable. Recycling its bitmap affects every other holder of that bitmap,
     * such as a cache, so the bitmap must not be shared. A BitmapDrawable without a bitmap only
     * has its callback cleared, and other drawable types are left alone.
     */
    public static void recycleDrawable(Drawable drawable) {
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            } else {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * Does nothing for a null or recycled source. The result of ImageBlur.blur becomes the view's
     * background at the given alpha, which Drawable.setAlpha expects in 0 to 255. The source is
     * not recycled here.
     */
    public static void setBlurBackground(View view, Bitmap bitmap, int alpha) {
        if (!BitmapUtil.isInvalidBitmap(bitmap)) {
            Bitmap blurred = ImageBlur.blur(bitmap, 30, 40, 5);
            Drawable drawable = new BitmapDrawable(blurred);
            drawable.setAlpha(alpha);
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Returns the path on success, and an empty string for a null or recycled bitmap or for any
     * exception. The bitmap is not recycled. The finally block runs on every exit, including the
     * early return while the stream is still null.
     */
    public static final String saveAsJpegQuality(Bitmap bitmap, String path, int quality) {
        BufferedOutputStream stream = null;
        try {
            if (BitmapUtil.isInvalidBitmap(bitmap)) {
                return "";
            }
            FILE.createEmptyFile(path);
            stream = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return path;
        }
        catch (Exception e) {
            return "";
        }
        finally {
            FILE.close(stream);
        }
    }

    /**
     * Like toPngBytes, but recycling is optional. Encoding happens before any recycle, so the
     * bytes are complete either way. ByteArrayOutputStream keeps its data after close, so
     * toByteArray can be called before the close calls.
     */
    public static byte[] toPngBytesRecycling(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        if (recycle) {
            bitmap.recycle();
        }

        byte[] bytes = stream.toByteArray();
        try {
            stream.close();
        }
        catch (Exception e) {
            LOG.e(e);
        }
        finally {
            FILE.close(stream);
        }

        return bytes;
    }

    /**
     * Returns null when opening fails, because every exception is swallowed. The caller owns the
     * returned stream and must close it.
     */
    public static final InputStream openStream(String path) {
        InputStream stream = null;
        try {
            if (path.startsWith("/res/raw/")) {
                stream = BitmapUtil.class.getResourceAsStream(path);
                if (stream == null) {
                    // A /res/raw/ path with no matching class-path resource falls back to an
                    // asset. Example: /res/raw/bg.png opens the asset bg.png.
                    stream = APP.getAppContext().getAssets().open(path.substring("/res/raw/".length()));
                }
            }
            else if (path.startsWith("/assets/")) {
                // 8 is the length of /assets/, so /assets/paper.jpg opens the asset paper.jpg.
                stream = APP.getAppContext().getAssets().open(path.substring(8));
            }
            else {
                stream = new FileInputStream(path);
            }
        }
        catch (Exception e) {
        }

        return stream;
    }

    /**
     * Saves at full quality. Returns the same results as saveAsJpegQuality: the path on success,
     * otherwise an empty string.
     */
    public static final String saveAsJpeg(Bitmap bitmap, String path) {
        return BitmapUtil.saveAsJpegQuality(bitmap, path, 100);
    }

    // With crop the image is scaled to cover the target area and center-cropped; otherwise it is scaled to fit.
    public static Bitmap decodeSampledFile(String path, int targetHeight, int targetWidth, boolean crop) {
        // Returns null for a null or empty path, a non-positive target, a failed decode, or an
        // OutOfMemoryError. Example with crop, a 3000x2000 image and a 300 wide by 400 high
        // target: the height ratio is 5 and the width ratio 10, so the height ratio is used and
        // inSampleSize is 5. The decode is scaled to 600x400, and the centre 300x400 is cut from x
        // 150, y 0.
        if (!(path != null && !path.equals("") && targetHeight > 0 && targetWidth > 0)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled. No bitmap is
            // expected, so the recycle is just a guard.
            Bitmap boundsBitmap = BitmapFactory.decodeFile(path, options);
            if (boundsBitmap != null) {
                boundsBitmap.recycle();
            }

            double heightRatio = options.outHeight * 1.0 / targetHeight;
            double widthRatio = options.outWidth * 1.0 / targetWidth;
            // Crop picks the smaller ratio so the scaled image covers the target on both axes. Fit
            // picks the larger ratio so the image stays inside the target. On a tie the height
            // ratio is used.
            boolean useWidthRatio = crop ? heightRatio > widthRatio : heightRatio < widthRatio;
            double ratio = useWidthRatio ? widthRatio : heightRatio;

            // Truncation keeps the decode at least as large as the target. Ratios below 2 leave
            // the image at full size.
            options.inSampleSize = (int) ratio;
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // Raises the sample size until outHeight*outWidth/inSampleSize is within the
            // MAX_PIXELS value. The divisor is not squared: a 4000x3000 image needs 5, since
            // 12,000,000/4 = 3,000,000 is over the budget and 12,000,000/5 = 2,400,000 is not.
            while (options.outHeight * options.outWidth / options.inSampleSize > 2764800) {
                ++options.inSampleSize;
            }

            int scaledHeight;
            int scaledWidth;
            // The scaled size comes from the original bounds, not from the sampled decode, so the
            // aspect ratio is kept up to truncation. The chosen side equals the target and the
            // other side follows from it.
            if (useWidthRatio) {
                scaledHeight = (int) (targetWidth * 1.0 * options.outHeight / options.outWidth);
                scaledWidth = targetWidth;
            }
            else {
                scaledWidth = (int) (targetHeight * 1.0 * options.outWidth / options.outHeight);
                scaledHeight = targetHeight;
            }

            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }

            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            // The identity check keeps the source alive if createScaledBitmap returned it
            // unchanged. Otherwise the source is recycled and replaced.
            if (scaled != null && scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }

            if (crop) {
                // Shifting right by 1 halves the excess on each axis, so the crop is centred.
                Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - targetWidth) >> 1,
                        (bitmap.getHeight() - targetHeight) >> 1, targetWidth, targetHeight);
                // If no separate cropped bitmap was made, the scaled bitmap is returned as it is.
                if (cropped == null || cropped == bitmap) {
                    return bitmap;
                }
                bitmap.recycle();
                bitmap = cropped;
            }

            return bitmap;
        }
        catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Returns 1 when the image already fits the requested box. Otherwise the starting value is the
     * shorter image side divided by the matching requested side, rounded. It then grows until the
     * sampled pixel count is at most twice the requested area. Example: 1000x4000 against 500x500
     * starts at 2, but 4,000,000/4 is more than 500,000, so the result is 3.
     */
    public static final int calcInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int sampleSize;
        if (outHeight <= reqHeight && outWidth <= reqWidth) {
            sampleSize = 1;
        }
        else {
            if (outWidth > outHeight) {
                sampleSize = Math.round((float) outHeight / reqHeight);
            }
            else {
                sampleSize = Math.round((float) outWidth / reqWidth);
            }
            float totalPixels = outWidth * outHeight;
            float maxPixels = reqWidth * reqHeight * 2;
            // A starting value of 0 divides by zero and gives infinity, so the loop lifts it to at
            // least 1. Example: 1100x40 against 1000x200 rounds 0.2 to 0 and ends at 1.
            while (totalPixels / (sampleSize * sampleSize) > maxPixels) {
                ++sampleSize;
            }
        }

        return sampleSize;
    }

    /**
     * Any exception or OutOfMemoryError gives null instead of propagating.
     */
    public static Bitmap decodeResourceSafe(Resources resources, int resId) {
        try {
            return BitmapFactory.decodeResource(resources, resId);
        }
        catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Like decodeResourceSafe, but with caller options. A bounds-only call returns null from
     * BitmapFactory while still filling the options.
     */
    public static Bitmap decodeResourceWithOptions(Resources resources, int resId, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeResource(resources, resId, options);
        }
        catch (OutOfMemoryError | Exception e) {
            return null;
        }
    }

    /**
     * Reads from the network on the calling thread, so it must not run on the main thread.
     * decodeStreamSafe closes the connection stream. Bad URLs and I/O errors are logged, memory
     * exhaustion is not, and all of them return null.
     */
    public static final Bitmap decodeUrl(String url) {
        try {
            return BitmapUtil.decodeStreamSafe(new URL(url).openStream(), null);
        }
        catch (MalformedURLException e) {
            LOG.e(e);
            return null;
        }
        catch (OutOfMemoryError e) {
            return null;
        }
        catch (IOException e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Always closes the stream it is given, so callers must not reuse it. Exceptions fall through
     * to the final null return, and OutOfMemoryError returns null after printing its trace.
     */
    public static final Bitmap decodeStreamSafe(InputStream stream, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        }
        catch (Exception e) {
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        finally {
            FILE.close(stream);
        }

        return null;
    }

    /**
     * An existing file wins over the prefix forms. Otherwise /assets/ opens an asset with the
     * prefix stripped, and /res/raw/ opens a class-path resource with no asset fallback, unlike
     * openStream. Any other missing path passes a null stream on. Empty paths and exceptions give
     * null.
     */
    public static final Bitmap decodeFileSafe(String path, BitmapFactory.Options options) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }

        InputStream stream = null;
        try {
            if (FILE.isExist(path)) {
                stream = new BufferedInputStream(new FileInputStream(path));
                return BitmapUtil.decodeStreamSafe(stream, options);
            }

            if (path.startsWith("/assets/")) {
                stream = APP.getResources().getAssets().open(path.substring(8));
            }
            else if (path.startsWith("/res/raw/")) {
                stream = BitmapUtil.class.getResourceAsStream(path);
            }
            else {
                stream = null;
            }

            return BitmapUtil.decodeStreamSafe(stream, options);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            FILE.close(stream);
        }
    }

    /**
     * Wraps the text to width minus a 10 dp padding and draws up to maxLines lines on a bitmap
     * exactly width pixels wide. A maxLines of 0 or less, or more than the wrapped count, means
     * all lines. A null paint, empty text or no wrapped lines gives null.
     */
    public static final Bitmap drawTextBitmap(String text, TextPaint paint, int bgColor, int maxLines, int width) {
        if ((paint != null) && (!StringUtil.isEmpty(text))) {
            int padding = Util.dipToPixel(APP.getAppContext(), 10);
            ArrayList<String> lines = StringUtil.splitLines(paint, text, width - padding);
            int lineCount;
            if (lines == null) {
                lineCount = 0;
            }
            else {
                lineCount = lines.size();
            }

            if ((maxLines <= 0) || (maxLines > lineCount)) {
                maxLines = lineCount;
            }

            if (maxLines == 0) {
                return null;
            }

            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Each line gets the font's full top-to-bottom extent plus 10 px of leading. Example:
            // with padding 30 px, top -20 and bottom 5, each line is 35 px, so three lines give a
            // height of 105 + 60 = 165.
            int lineHeight = fontMetrics.bottom - fontMetrics.top + 10;
            Bitmap bitmap = Bitmap.createBitmap(width, lineHeight * maxLines + (padding << 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(bgColor);
            for (int line = 0; line < maxLines; ++line) {
                // top is negative, so subtracting it moves the baseline down by the ascent. In the
                // example above, the first baseline is at 30 + 20 = 50.
                canvas.drawText(lines.get(line), padding, line * lineHeight + padding - fontMetrics.top, paint);
            }

            return bitmap;
        }

        return null;
    }

    /**
     * Type 30 asks the theme for a named drawable. Every other type, including 13, uses
     * cover_default_new. If the theme lacks that drawable, its id is 0 and getDrawable throws. A
     * resource that is not a BitmapDrawable fails the cast. Both cases reach the VolleyLoader
     * fallback with the default cover.
     */
    public static Bitmap getDefaultCover(int bookType) {
        int resId = R.drawable.cover_default_new;
        if (bookType != 13) {
            if (bookType == 30) {
                resId = ThemeManager.getInstance().getIdentifier("cover_default_book_shelf_ad", "drawable");
            }
        }

        try {
            BitmapDrawable drawable = (BitmapDrawable) IreaderApplication.getInstance().getResources().getDrawable(resId);
            if (drawable != null) {
                // The bitmap belongs to a resource drawable whose state Resources may share, so
                // callers must not recycle it.
                return drawable.getBitmap();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        int fallbackId = resId == 0 ? R.drawable.cover_default_new : resId;
        return VolleyLoader.getInstance().get(APP.getAppContext(), fallbackId);
    }

    /**
     * TextPaint flag 1 is Paint.ANTI_ALIAS_FLAG. Draws black 18 px text on background -1, which is
     * opaque white, with no line limit.
     */
    public static final Bitmap renderText(String text, int width) {
        TextPaint paint = new TextPaint(1);
        paint.setColor(0xFF000000);
        paint.setTextSize(18f);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        return BitmapUtil.drawTextBitmap(text, paint, -1, -1, width);
    }

    /**
     * Same rendering as renderText, with caller-chosen colours, a text size in pixels, and a line
     * limit (0 or less means no limit).
     */
    public static final Bitmap renderStyledText(String text, int bgColor, int textColor, int textSize, int maxLines, int width) {
        TextPaint paint = new TextPaint(1);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        return BitmapUtil.drawTextBitmap(text, paint, bgColor, maxLines, width);
    }

    /**
     * The cache key includes the texture file's last-modified time, so editing the file gives a
     * new key instead of a stale hit. A missing file gives 0 there. A cached bitmap is returned
     * directly unless it is null or recycled. An empty path, any exception or running out of
     * memory gives null.
     */
    public static final Bitmap createPageBackground(int width, int height, String path, int mode, RectF leftRect, RectF spineRect, RectF rightRect) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String cacheKey = String.format("BG_GL_P%s_W%d_H%d_S%d", path + new File(path).lastModified(), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(mode));
        Bitmap cached = VolleyLoader.getInstance().get(cacheKey, 0, 0);
        if (BitmapUtil.isInvalidBitmap(cached)) {
            try {
                // Two streams are opened because the bounds-only pass uses up the first one. A
                // null stream from openStream ends in the catch.
                InputStream boundsStream = BitmapUtil.openStream(path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(boundsStream, null, options);
                boundsStream.close();
                // The unsampled width decides tiling below, so a texture is judged by its real
                // size.
                int sourceWidth = options.outWidth;
                options.inSampleSize = BitmapUtil.calcInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                InputStream stream = BitmapUtil.openStream(path);
                Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap texture = BitmapFactory.decodeStream(stream, null, options);
                Canvas canvas = new Canvas(background);
                stream.close();
                if (background == null) {
                    return null;
                }

                BitmapDrawable drawable = new BitmapDrawable(texture);
                // Small textures are tiled instead of stretched
                if (sourceWidth < 400) {
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
                // The texture first covers the whole page, stretched if it is not tiled.
                drawable.setBounds(new Rect(0, 0, width, height));
                drawable.draw(canvas);

                // Mode 2 then redraws the texture between the edge rectangles, and mode 1 to the
                // left of rightRect. That area shows the texture scaled to those bounds.
                if (mode == 2) {
                    drawable.setBounds(new Rect((int) leftRect.width(), 0, (int) (width - rightRect.width()), height));
                    drawable.draw(canvas);
                }
                else if (mode == 1) {
                    drawable.setBounds(new Rect(0, 0, (int) (width - rightRect.width()), height));
                    drawable.draw(canvas);
                }

                // Mode 3 draws right_side mirrored into leftRect and left_side mirrored into
                // rightRect. The first matrix maps x to leftRect.right - x, which flips leftRect
                // in place when leftRect.left is 0, so 0..40 stays 0..40. The second maps x to
                // left + right - x, so 600..640 becomes 640..600. setMatrix replaces the whole
                // matrix, and restore puts the previous one back.
                if (mode == 3) {
                    Bitmap rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch rightPatch = new NinePatch(rightSide, rightSide.getNinePatchChunk(), null);
                    canvas.save();
                    // Mirror horizontally around the rectangle
                    Matrix matrix = new Matrix();
                    matrix.setValues(new float[]{-1f, 0f, leftRect.right, 0f, 1f, 0f, 0f, 0f, 1f});
                    canvas.setMatrix(matrix);
                    rightPatch.draw(canvas, leftRect);
                    canvas.restore();
                    Bitmap leftSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                    NinePatch leftPatch = new NinePatch(leftSide, leftSide.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix mirrorMatrix = new Matrix();
                    mirrorMatrix.setValues(new float[]{-1f, 0f, rightRect.right + rightRect.left, 0f, 1f, 0f, 0f, 0f, 1f});
                    canvas.setMatrix(mirrorMatrix);
                    leftPatch.draw(canvas, rightRect);
                    canvas.restore();
                }
                else if (mode == 1) {
                    Bitmap leftSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                    new NinePatch(leftSide, leftSide.getNinePatchChunk(), null).draw(canvas, leftRect);
                    Bitmap rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    new NinePatch(rightSide, rightSide.getNinePatchChunk(), null).draw(canvas, rightRect);
                }
                else if (mode == 2) {
                    Bitmap rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch rightPatch = new NinePatch(rightSide, rightSide.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix matrix = new Matrix();
                    matrix.setValues(new float[]{-1f, 0f, leftRect.right, 0f, 1f, 0f, 0f, 0f, 1f});
                    canvas.setMatrix(matrix);
                    rightPatch.draw(canvas, leftRect);
                    canvas.restore();
                    Bitmap spine = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.book_spine);
                    new NinePatch(spine, spine.getNinePatchChunk(), null).draw(canvas, spineRect);
                    Bitmap rightSide2 = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    new NinePatch(rightSide2, rightSide2.getNinePatchChunk(), null).draw(canvas, rightRect);
                }

                // Only a fully built page is cached. A later call with the same path, file time,
                // size and mode returns it without decoding again.
                VolleyLoader.getInstance().addCache(cacheKey, background);
                return background;
            }
            catch (Exception e) {
                LOG.e(e);
                return null;
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        }

        return cached;
    }

    /**
     * Fills a width x height bitmap with color and draws the same mode-dependent edge images as
     * createPageBackground. A valid cached bitmap under the colour key is returned instead when
     * one exists. Mode values other than 1, 2 and 3 give a plain filled bitmap, and exceptions
     * give null.
     */
    public static final Bitmap createColorBackground(int width, int height, int color, int mode, RectF leftRect, RectF spineRect, RectF rightRect) {
        String cacheKey = String.format("BG_GL_C%d_W%d_H%d_S%d", Integer.valueOf(color), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(mode));
        Bitmap cached = VolleyLoader.getInstance().get(cacheKey, 0, 0);
        if (BitmapUtil.isInvalidBitmap(cached)) {
            try {
                Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                background.eraseColor(color);
                Canvas canvas = new Canvas(background);
                // The edge drawing matches createPageBackground: mode 3 flips both edge images,
                // mode 1 draws them as they are, and mode 2 adds the spine. The mirror matrices
                // work the same way as there.
                if (mode == 3) {
                    Bitmap rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch rightPatch = new NinePatch(rightSide, rightSide.getNinePatchChunk(), null);
                    canvas.save();
                    // Mirror horizontally around the rectangle
                    Matrix matrix = new Matrix();
                    matrix.setValues(new float[]{-1f, 0f, leftRect.right, 0f, 1f, 0f, 0f, 0f, 1f});
                    canvas.setMatrix(matrix);
                    rightPatch.draw(canvas, leftRect);
                    canvas.restore();
                    Bitmap leftSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                    NinePatch leftPatch = new NinePatch(leftSide, leftSide.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix mirrorMatrix = new Matrix();
                    mirrorMatrix.setValues(new float[]{-1f, 0f, rightRect.right + rightRect.left, 0f, 1f, 0f, 0f, 0f, 1f});
                    canvas.setMatrix(mirrorMatrix);
                    leftPatch.draw(canvas, rightRect);
                    canvas.restore();
                }
                else if (mode == 1) {
                    Bitmap leftSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                    new NinePatch(leftSide, leftSide.getNinePatchChunk(), null).draw(canvas, leftRect);
                    Bitmap rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    new NinePatch(rightSide, rightSide.getNinePatchChunk(), null).draw(canvas, rightRect);
                }
                else if (mode == 2) {
                    Bitmap rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch rightPatch = new NinePatch(rightSide, rightSide.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix matrix = new Matrix();
                    matrix.setValues(new float[]{-1f, 0f, leftRect.right, 0f, 1f, 0f, 0f, 0f, 1f});
                    canvas.setMatrix(matrix);
                    rightPatch.draw(canvas, leftRect);
                    canvas.restore();
                    Bitmap spine = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.book_spine);
                    new NinePatch(spine, spine.getNinePatchChunk(), null).draw(canvas, spineRect);
                    Bitmap rightSide2 = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    new NinePatch(rightSide2, rightSide2.getNinePatchChunk(), null).draw(canvas, rightRect);
                }

                return background;
            }
            catch (Exception e) {
                LOG.e(e);
                return null;
            }
        }

        return cached;
    }

    public static Bitmap getTransparentBitmap(int type) {
        int resId = R.drawable.transparent;
        return VolleyLoader.getInstance().get(APP.getAppContext(), resId);
    }

    /**
     * The target size is taken from the default cover bitmap, which calcInSampleSize uses. A
     * missing source throws from the FileInputStream constructor, and a failed decode returns
     * quietly. The bitmap is added to VolleyLoader under destPath before the file is written. It
     * is saved as PNG if it has alpha, otherwise as JPEG at full quality, and write errors are
     * only logged.
     */
    public static final void scaleFileTo(String srcPath, String destPath) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        FileInputStream stream = new FileInputStream(new File(srcPath));
        Bitmap defaultCover = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.cover_default_new);
        int width = defaultCover.getWidth();
        int height = defaultCover.getHeight();
        options.outHeight = height;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        FILE.close(stream);
        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapUtil.calcInSampleSize(options, width, height);
        // A new stream is needed because the bounds pass used up the first one. decodeStreamSafe
        // closes this one.
        Bitmap bitmap = BitmapUtil.decodeStreamSafe(new FileInputStream(new File(srcPath)), options);
        if (BitmapUtil.isInvalidBitmap(bitmap)) {
            return;
        }

        VolleyLoader.getInstance().addCache(destPath, bitmap);
        try {
            File destFile = new File(destPath);
            destFile.delete();
            FileOutputStream outStream = new FileOutputStream(destPath);
            if (bitmap.hasAlpha()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            }
            else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            }

            outStream.close();
        }
        catch (IOException e) {
            LOG.e(e);
        }
    }

    /**
     * Draws the view at its current measured size. An unmeasured view has width or height 0, which
     * createBitmap rejects, so the catch returns null. Drawing errors are logged and a partly
     * drawn bitmap is returned. Memory exhaustion is logged, a gc is requested, and null is
     * returned.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            try {
                Drawable background = view.getBackground();
                if (background != null) {
                    background.draw(canvas);
                }

                view.draw(canvas);
            }
            catch (Throwable e) {
                LOG.e(e);
            }
        }
        catch (OutOfMemoryError e) {
            LOG.e(e);
            System.gc();
        }
        catch (Throwable e) {
            LOG.e(e);
        }

        return bitmap;
    }

    // Like captureView, but lays out an unmeasured view at display width first.
    public static Bitmap captureViewMeasured(View view) {
        Bitmap bitmap = null;
        if (view == null) {
            return null;
        }
        try {
            // Only an unmeasured view is laid out here. Its layout params are replaced with
            // match-parent width and wrap-content height, and it is measured at exactly the
            // display width with unbounded height, so the bitmap is as tall as the content. A view
            // that is already measured keeps its params and size.
            if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.measure(View.MeasureSpec.makeMeasureSpec(PluginRely.getDisplayWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            try {
                Drawable background = view.getBackground();
                if (background != null) {
                    background.draw(canvas);
                }

                view.draw(canvas);
            }
            catch (Throwable e) {
                LOG.e(e);
            }
        }
        catch (OutOfMemoryError e) {
            LOG.e(e);
            System.gc();
        }
        catch (Throwable e) {
            LOG.e(e);
        }

        return bitmap;
    }

    /**
     * getOpacity -1 is PixelFormat.OPAQUE, so opaque drawables get RGB_565 and all others
     * ARGB_8888 to keep transparency. As a side effect, the drawable's bounds are reset to its
     * intrinsic size. A drawable with no intrinsic size reports -1, which createBitmap rejects
     * with an exception that is not caught here.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The output is a square the size of the shorter side. A white circle is drawn first, then
     * SRC_IN keeps source pixels only inside it, leaving transparent corners. The source is drawn
     * unscaled at the origin, so a 200x100 input gives a 100x100 circle from its left square.
     * Returns null if the output cannot be allocated, and the input is not recycled.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float radius = size / 2.0f;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-1);
        try {
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0f, 0f, paint);
            return result;
        }
        catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Adds borderWidth on every side: a 100-pixel source with border 4 gives a 108x108 output and
     * a disc of radius 54 in borderColor. The source is drawn unmasked at (4, 4), so a circular
     * source, such as a toCircle result, leaves an even ring of border colour.
     */
    public static Bitmap toCircleWithBorder(Bitmap bitmap, int borderWidth, int borderColor) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight()) + borderWidth * 2;
        float radius = size / 2.0f;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        canvas.drawCircle(radius, radius, radius, paint);
        canvas.drawBitmap(bitmap, (float) borderWidth, (float) borderWidth, null);
        return result;
    }

    /**
     * Uses the same SRC_IN masking as toCircle, with a rounded rectangle of the given corner
     * radius covering the full source size. drawARGB(0, 0, 0, 0) clears to transparent before the
     * mask is drawn.
     */
    public static Bitmap toRoundCorners(Bitmap bitmap, int radius) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-1);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    /**
     * Keeps the aspect ratio: 200x400 scaled to height 100 gives scale 0.25 and 50x100. Sizes are
     * truncated and filtering is off. Any error, including a result size of 0 that
     * createScaledBitmap rejects, is logged and gives null.
     */
    public static Bitmap scaleToHeight(Bitmap bitmap, float height) {
        Bitmap result;
        float scale = height / bitmap.getHeight();
        try {
            result = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
        }
        catch (Throwable e) {
            LOG.e(e);
            result = null;
        }

        return result;
    }

    /**
     * Ignores the aspect ratio. The float sizes are truncated toward zero, and any failure is
     * logged and gives null.
     */
    public static Bitmap scaleToSize(Bitmap bitmap, float width, float height) {
        Bitmap result;
        try {
            result = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
        }
        catch (Throwable e) {
            LOG.e(e);
            result = null;
        }

        return result;
    }

    /**
     * Uniform scaling through a matrix, with filtering on. Unlike scaleToSize, errors reach the
     * caller.
     */
    public static Bitmap scaleByMatrix(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Separate horizontal and vertical factors: 0.5 and 2 turn 100x100 into 50x200.
     */
    public static Bitmap scaleByMatrix(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The drawable is detached from the view before its bitmap is recycled, so the view never
     * draws a recycled bitmap. The bitmap must not be shared with other views or a cache.
     */
    public static void clearImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);
            BitmapUtil.recycleDrawable(drawable);
        }
    }
}
