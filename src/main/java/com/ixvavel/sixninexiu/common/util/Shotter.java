/*
 * Takes one screenshot through MediaProjection and saves it as a PNG. The constructor turns the
 * screen-capture result Intent into a projection and a screen-sized ImageReader that holds one
 * image. startScreenShot mirrors the screen onto the reader, waits 300 ms and hands the latest
 * frame to SaveTask. SaveTask builds a Bitmap off the main thread, writes it under
 * nineShow/screenshot/ and adds it to the media store. It then releases the virtual display and
 * reports the bitmap, or null, to the listener. Below Lollipop nothing is captured and the
 * listener is never called.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NsApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

/**
 * 截屏工具
 */

public class Shotter {

    public final SoftReference<Context> mRefContext;
    public OnShotListener                 mOnShotListener;
    public MediaProjection                mMediaProjection;
    public VirtualDisplay                 mVirtualDisplay;
    public ImageReader                    mImageReader;
    public String fileName;

    public Shotter(Context context, Intent data) {
        mRefContext = new SoftReference<>(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 获取MediaProjection
            mMediaProjection = getMediaProjectionManager().getMediaProjection(Activity.RESULT_OK, data);
            mImageReader = ImageReader//创建imageReader
                    .newInstance(getScreenWidth(), getScreenHeight(), 0x1, 1);
        }
    }

    private Context getContext() {
        return mRefContext.get();
    }

    private MediaProjectionManager getMediaProjectionManager() {
        return (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Creates a mirroring virtual display at screen size and density that renders into the
     * ImageReader surface, so frames start arriving in the reader.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void virtualDisplay() {
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", //
                getScreenWidth(), getScreenHeight(), Resources.getSystem().getDisplayMetrics().densityDpi, //
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, //
                mImageReader.getSurface(), null, null);
    }

    /**
     * The name is stored in fileName and stays in effect for later calls of the single-argument
     * overload too.
     */
    public void startScreenShot(OnShotListener onShotListener, String names) {
        this.fileName = names;
        startScreenShot(onShotListener);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void startScreenShot(OnShotListener onShotListener) {
        mOnShotListener = onShotListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            virtualDisplay();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread. If no frame has arrived within 300 ms,
            // acquireLatestImage returns null and the listener receives null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Image image = mImageReader.acquireLatestImage();//从ImageReader获取图片
                    new SaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image);
                }
            }, 300);
        }
    }

    public interface OnShotListener {
        void onFinish(Bitmap bitmap);
    }

    public class SaveTask extends AsyncTask<Image, Void, Bitmap> {
        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public Bitmap doInBackground(Image... params) {
            // A null image, for example when no frame was ready, yields a null result.
            if (params == null || params.length < 1 || params[0] == null) {
                return null;
            }
            Image image = params[0];//获取图片
            Bitmap bitmap = null;
            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may be wider than the image. For example, width 1080, pixelStride 4 and
            // rowStride 4352 give rowPadding 32 bytes, so the bitmap is made 1088 pixels wide to
            // match the buffer and then cropped back to 1080.
            int rowPadding = rowStride - pixelStride * width;
            // 获取位图
            bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            // Closing the image frees the reader's only slot.
            image.close();
            //保存图片
            File fileImage = null;
            if (bitmap != null) {
                try {
                    File file = new File(Environment.getExternalStorageDirectory(), "nineShow/screenshot/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Without a given name the file is named after the current time in
                    // milliseconds. A given name is used as is, and an existing file of that name
                    // is overwritten.
                    if (TextUtils.isEmpty(fileName)) {
                        fileImage = new File(file, "screenshot_" + System.currentTimeMillis() + ".png");
                    } else {
                        fileImage = new File(file, fileName);
                    }
                    if (!fileImage.exists()) {
                        fileImage.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(fileImage);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    MediaStore.Images.Media.insertImage(NsApp.applicationContext.getContentResolver(), bitmap, "", "");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    fileImage = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    fileImage = null;
                }
            }
            // The bitmap is returned only when the file write succeeded; an I/O failure yields
            // null even though the bitmap was built.
            if (fileImage != null) {
                return bitmap;
            }
            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();//释放mVirtualDisplay
            }
            if (mOnShotListener != null) {
                mOnShotListener.onFinish(bitmap);
            }
        }
    }
}
