/*
 * Draws a bookshelf book cover onto a canvas: the cover picture (or a fallback bitmap with a
 * format label and the wrapped book name), a radial gloss, then overlays for spine status,
 * download progress, serial, voice, recommend, limit-free and a corner bitmap, plus edge shadows
 * in compact mode. layout() has to run before drawing, because it sets the bounds, the centre used
 * by the progress circle and the voice rectangle. setCompact should come before the first draw,
 * since the lazily built paints fix compact or full sizes, and the name wrap width, on first use.
 * draw() paints the layers in a fixed order so later overlays sit on top, and renderToBitmap
 * replays most of them into a new bitmap. Overlay bitmaps are fetched from VolleyLoader on first
 * use, and each layer is skipped while its bitmap is still null.
 */
package app.bookshelf.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import com.cherry.entertainment.R;
import book.BookState;
import util.BitmapUtil;
import data.VoiceAnimDrawable;

public class BookCoverDrawable extends BitmapDrawable {
	/**
	 * Pixel sizes converted from dp or sp once, when the class is first loaded, and never
	 * recomputed afterwards.
	 */
	public static final int THIN_STROKE_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 0.7f);
	public static final int LINE_GAP_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 2);
	public static final int MARGIN_SMALL_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 6);
	public static final int MARGIN_LARGE_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 10);
	public static final int ICON_SIZE_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 15);
	public static final int ICON_LARGE_SIZE_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 24);
	public static final int NAME_TEXT_SIZE_PX = Util.sp2px(
			IreaderApplication.getInstance(), 13.0F);
	public static final int TYPE_TEXT_SIZE_PX = Util.sp2px(
			IreaderApplication.getInstance(), 11.0F);
	public static final int STROKE_WIDTH_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 1);
	public static final int STROKE_WIDTH_WIDE_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 2);
	public static final int PROGRESS_RADIUS_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 17);
	public static final int DIVIDER_WIDTH_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 1);
	public static final int SMALL_GAP_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 5);
	public static final int TEXT_GAP_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 12);
	public static final int LARGE_GAP_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 10);
	public static final int MEDIUM_GAP_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 6);
	public static final int TOP_OFFSET_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 5);
	public static final int TINY_GAP_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 4);
	public static final int VOICE_SIZE_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 20);
	public static final int VOICE_OFFSET_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 3);
	public static final int LINE_LENGTH_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 4);
	public static final int ARROW_WIDTH_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 3);
	public static final int ARROW_HEIGHT_PX = Util.dipToPixel(
			IreaderApplication.getInstance(), 11);
	public static final int SHADOW_WIDTH_PX = Util.dipToPixel(APP.getAppContext(), 2);
	public static final int SHADOW_HEIGHT_PX = Util.dipToPixel(APP.getAppContext(), 4);

	public GradientDrawable downloadCircleDrawable;
	/**
	 * Progress circle geometry, filled in by initLinePaint and read by drawDownloadProgress.
	 */
	public int progressRadius;
	public int strokeWidth;
	public int arrowOffsetX;
	public int arrowLength;
	/**
	 * Text and icon sizes plus the wrap width for the book name, filled in once by initNamePaint.
	 */
	public int nameTextSize;
	public int iconRadius;
	public int iconLargeSize;
	/**
	 * Centre of the bounds, set in layout and used as the centre of the download progress circle.
	 */
	public int centerX, centerY;
	public int textRight;
	public boolean showLimitFree;
	public BitmapDrawable coverDrawable;
	public Paint bitmapPaint;
	public Rect coverBounds, shadowLeftBounds, shadowRightBounds;
	public Rect progressBounds, voiceBounds;
	public RectF voiceRecF;
	public boolean compact;
	public int unusedState;
	/**
	 * Cover opacity from 0 to 1. Below 1 the fallback bitmap and label are painted under the
	 * fading cover, and drawCover clamps values above 1.
	 */
	public float alpha;
	/**
	 * Format label, computed once in drawTitle and then reused.
	 */
	public String labelText;
	/**
	 * While true the recommend badge is drawn and the limit-free badge is suppressed.
	 */
	public boolean downloading = false;
	public Path unusedPath;
	public int voiceRadius;
	public VoiceAnimDrawable voiceAnimator;
	public ColorFilter colorFilter;
	public Paint voicePaint;
	public boolean highlighted;
	public Paint linePaint = null;
	public Bitmap shaderLeft, shaderRight, shaderTop, shaderBottom;
	public Paint arcPaint, fillPaint, shadowPaint, unusedPaint;
	public TextPaint bookNamePaint, typePaint, unusedTextPaint;
	public SpineDrawable spineDrawable;
	public Bitmap serialBitmap, recommendBitmap, voiceBitmap, topRightBitmap;
	public Bitmap limitFreeBitmap;
	public boolean voiceShowing;
	/**
	 * Gloss geometry from the previous draw, compared in drawGloss so the RadialGradient is
	 * rebuilt only when the size changes.
	 */
	public float gradientRadius, gradientX, gradientY;
	public int shadowStartColor;
	public int shadowEndColor;
	public RadialGradient shadowGradient;
	public int unusedAngle1 = 90, unusedAngle2 = 120;
	/**
	 * Scratch rectangles reused by drawDownloadProgress and drawShadows so that a frame does not
	 * allocate them.
	 */
	public Rect tempRect = new Rect();
	public RectF tempRectF = new RectF();
	public Rect shadowRect = new Rect();
	/**
	 * 0.6 in compact mode and 1 otherwise; it scales the voice rectangle in layout and is passed
	 * to the voice animator.
	 */
	public float scale = 1.0F;
	public int unusedStart = 0;
	public int unusedEnd = 0;
	/**
	 * Any value other than Normal makes drawSpine paint the spine, provided showStatus is true.
	 */
	public BookImageView.ImageStatus imageStatus = BookImageView.ImageStatus.Normal;

	public Context context;
	public BookState progressModel;
	public boolean serialFlag;
	public String bookName;
	public String author;
	/**
	 * Takes the constructor's bookStatus argument, while bookFormat takes its bookType argument.
	 */
	public int bookType;
	public int bookFormat;
	/**
	 * Fallback picture drawn under or instead of the cover; it also supplies the intrinsic and
	 * minimum sizes.
	 */
	public Bitmap coverBitmap = null;
	/**
	 * The size BookImageView asks for while a small folder cover has no picture yet.
	 */
	public int defaultWidth;
	public int defaultHeight;
	/**
	 * A value of 1 hides the serial marker.
	 */
	public int displayMode;
	public int extraParam;
	public String extraText;
	/**
	 * Enables drawSpine; it comes from the long constructor's showLock argument.
	 */
	public boolean showStatus;

	/**
	 * Forwards to the long constructor with displayMode and extraParam set to 0 and an empty
	 * extraText, and passes its own showStatus as that constructor's showLock.
	 */
	public BookCoverDrawable(Context context, String name, String author,
			Bitmap book, BookState progressModel, boolean serialFlag,
			boolean highlight, byte bookStatus, int bookType, boolean showStatus) {
		this(context, name, author, book, progressModel, serialFlag,
				highlight, bookStatus, bookType, 0, 0, "", showStatus);
	}
	/**
	 * Drawn only while downloading is true. Compact mode shrinks the badge and its top offset to
	 * 40%: a 60×30 bitmap with a 15px offset lands at left..left+24, top+6..top+18.
	 */
	private void drawRecommendBadge(Canvas canvas){
		if (!downloading) {
			return;
		}
		if (recommendBitmap == null) {
			recommendBitmap = VolleyLoader.getInstance().get(context,
					R.drawable.cover_recommend);
 
		}
		if (recommendBitmap == null)
			return;
		int width = recommendBitmap.getWidth();
		Rect dst;
		if (!compact) {
			dst = new Rect(getBounds().left, getBounds().top + TOP_OFFSET_PX,
					getBounds().left + width,
					getBounds().top + TOP_OFFSET_PX + recommendBitmap.getHeight());
		} else {
			dst = new Rect(getBounds().left, getBounds().top
					+ (int) (0.4F * TOP_OFFSET_PX), getBounds().left
					+ (int) (0.4f * width),
					getBounds().top + (int) (0.4F * TOP_OFFSET_PX)
							+ (int) (0.4f * recommendBitmap.getHeight()));
		}
		
		canvas.drawBitmap(recommendBitmap, null, dst,null);
	}

	/**
	 * The label is centred horizontally because typePaint aligns to CENTER. The baseline sits a
	 * descent plus a margin above the bottom, so descenders clear the margin. Short dashes then
	 * flank the text on both sides: with a width of 300 and text 100 wide, startX is 100, the left
	 * dash ends at 100−lineGap and the right one starts at 200+lineGap. lineY adds half the text
	 * height to the top of the line (baseline plus the negative ascent), which puts the dashes at
	 * the middle of the text.
	 */
	private void drawTitle(Canvas canvas) {
		if (labelText == null) {
			labelText = BitmapUtil.getFormatLabel(bookFormat, author);
		}
		if (TextUtils.isEmpty(labelText)) {
			return;
		}
		initTypePaint();
		int x = getBounds().width()/2;
		int y = getBounds().bottom - (int) typePaint.descent()
				-(compact?MARGIN_SMALL_PX:MARGIN_LARGE_PX);
		canvas.drawText(labelText, x, y, typePaint);
		Rect measureRect = new Rect();
		typePaint.getTextBounds(labelText, 0, labelText.length(), measureRect);
		int measureWidth = measureRect.width();
		int measureHeight = (int) (Math.abs(typePaint.ascent()) + typePaint
				.descent());
		int lineLength = compact ? (LINE_LENGTH_PX >> 1) : LINE_LENGTH_PX;
		int startX = (getBounds().width() - measureWidth)/2;
		int lineGap = compact ? (LINE_GAP_PX >> 1) : LINE_GAP_PX;
		float lineY = y + typePaint.ascent() + measureHeight / 2;
		canvas.drawLine(startX - lineGap - lineLength, lineY, startX - lineGap,
				lineY, typePaint);
		canvas.drawLine(startX + measureWidth + lineGap, lineY, startX
				+ measureWidth + lineGap + lineLength, lineY, typePaint);
	}

	/**
	 * Runs once. Compact mode halves each size. textRight is the right edge minus 5/3 of the icon
	 * radius (right 300 and radius 45 give 225), and drawBookName uses it as the maximum line
	 * width. Because it is computed here, later bounds changes do not move it.
	 */
	private void initNamePaint() {
		if (bookNamePaint != null) {
			return;
		}

		if (compact) {
			nameTextSize = NAME_TEXT_SIZE_PX >> 1;
			iconRadius = ICON_SIZE_PX >> 1;
			iconLargeSize = ICON_LARGE_SIZE_PX >> 1;
			textRight = getBounds().right - iconRadius * 5 / 3;
		} else {
			nameTextSize = NAME_TEXT_SIZE_PX;
			iconRadius = ICON_SIZE_PX;
			iconLargeSize = ICON_LARGE_SIZE_PX;
			textRight = getBounds().right - iconRadius * 5 / 3;
		}
		bookNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		bookNamePaint.setTextSize(nameTextSize);
		bookNamePaint.setColor(context.getResources().getColor(
				R.drawable.color_book_name_color));
	}

	/**
	 * Sets the stroke width and arrow sizes as well as creating the paint. initStrokePaint reads
	 * strokeWidth, so this must run first, as drawDownloadProgress does. Compact mode uses 45% of
	 * the arrow width and 40% of the arrow height and radius.
	 */
	private void initLinePaint() {
		if (linePaint != null) {
			return;
		}
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		if (compact) {
			strokeWidth = STROKE_WIDTH_PX;
			arrowOffsetX = (int) (ARROW_WIDTH_PX * 0.45F);
			arrowLength = (int) (ARROW_HEIGHT_PX * 0.4F);
			progressRadius = (int) (PROGRESS_RADIUS_PX * 0.4F);
		} else {
			strokeWidth = STROKE_WIDTH_WIDE_PX;
			arrowOffsetX = ARROW_WIDTH_PX;
			arrowLength = ARROW_HEIGHT_PX;
			progressRadius = PROGRESS_RADIUS_PX;
		}
	}

	private void initStrokePaint() {
		if (arcPaint != null)
			return;

		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setStyle(Paint.Style.STROKE);
	}
	/**
	 * Each edge bitmap is fetched on its own, and any that is still null is tried again on the
	 * next compact draw.
	 */
	private void loadShaderBitmaps() {
		if (shaderLeft == null) {
			shaderLeft = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_inner_shader_left);
		}
		if (shaderRight == null) {
			shaderRight = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_inner_shader_right);
		}
		if (shaderTop == null) {
			shaderTop = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_inner_shader_top);
		}
		if (shaderBottom == null) {
			shaderBottom = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookshelf_inner_shader_bottom);
		}
	}

	private void initFillPaint() {
		if (fillPaint != null)
			return;

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * The stroke width matters because drawTitle also draws the flanking dashes with this paint.
	 */
	private void initTypePaint() {
		if (typePaint != null)
			return;

		typePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		if (compact) {
			typePaint.setTextSize(TYPE_TEXT_SIZE_PX >> 1);
			typePaint.setStrokeWidth(THIN_STROKE_PX >> 1);
		} else {
			typePaint.setTextSize(TYPE_TEXT_SIZE_PX);
			typePaint.setStrokeWidth(THIN_STROKE_PX);
		}
		typePaint.setTextAlign(Paint.Align.CENTER);
		typePaint.setColor(context.getResources().getColor(
				R.drawable.color_book_type_color));
	}

	public void setTag(String tag) {
	}

	public void setHighlight(boolean highlight) {
		 this.highlighted = highlight;
	}

	/**
	 * A changed download state is drawn again.
	 */
	public void setNeedRefresh(boolean refresh) {
		if (refresh) {
			invalidateSelf();
		}
	}

	/**
	 * An invalid bitmap leaves coverDrawable null, so drawCover paints the fallback and
	 * drawBookName writes the title.
	 */
	public void setCover(Bitmap bm) {
		coverDrawable = null;
		if (!BitmapUtil.isInvalidBitmap(bm)) {
			coverDrawable = new BitmapDrawable(bm);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		drawCover(canvas);
		drawBookName( canvas);
		drawSpine(canvas);
 		drawDownloadProgress(canvas);
 		drawSerial(canvas);
		drawVoice(canvas);
		drawRecommendBadge(canvas);
		drawLimitFree(canvas);
		drawShadows(canvas);
		drawTopRight(canvas);
	}

	public void setDownloading(boolean inDownloading) {
		this.downloading = inDownloading;
	}

	public void startVoiceAnimation() {
		if (voiceAnimator != null) {
			voiceAnimator.start();
		}
	}

	@Override
	public int getIntrinsicHeight() {
		// The size comes from the fallback bitmap, not from the cover set by setCover. Without one
		// it is 0, which reports no intrinsic size.
		return coverBitmap == null ? 0 : coverBitmap.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return coverBitmap == null ? 0 : coverBitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return coverBitmap == null ? 0 : coverBitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return coverBitmap == null ? 0 : coverBitmap.getWidth();
	}

	@Override
	public void setAlpha(int arg0) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Stored so drawCover can apply it to the cover, and set on bitmapPaint for the fallback.
		// The constructor creates bitmapPaint, so it is never null here.
		colorFilter = cf;
		bitmapPaint.setColorFilter(cf);
	}

	public BookCoverDrawable(Context context, String name, String author,
			Bitmap book, BookState progressModel, boolean serialFlag,
			boolean highlight, byte bookStatus, int bookType, int showStatus,
			int showLimitFree, String extraText, boolean showLock) {
		// Arguments are stored under different names: serialFlag takes highlight, bookType takes
		// bookStatus, bookFormat takes bookType, displayMode takes showStatus and showStatus takes
		// showLock.
		this.context = context;
		this.progressModel = progressModel;
		this.serialFlag = highlight;
		this.bookName = name;
		this.author = author;
		this.bookType = bookStatus;
		this.bookFormat = bookType;
		this.coverBitmap = book;
		this.displayMode = showStatus;
		this.extraParam = showLimitFree;
		this.extraText = extraText;
		this.showStatus = showLock;
		initPaints(context);
	}

	private void drawCover(Canvas canvas) {
		// The fallback and label are painted when there is no valid cover, and also during a fade
		// (alpha below 1), so the fading cover blends over them instead of over empty space.
		Bitmap coverBm = coverDrawable == null ? null : coverDrawable
				.getBitmap();
		if (BitmapUtil.isInvalidBitmap(coverBm) || alpha < 1) {
			if (coverBitmap != null && bitmapPaint != null) {
				canvas.drawBitmap(coverBitmap, null,
						getBounds(), bitmapPaint);
			}
			// 绘制类型标签
			drawTitle(canvas);	
		}
		// Without a valid cover only the fallback layer is drawn, and drawBookName then adds the
		// title text.
		if (BitmapUtil.isInvalidBitmap(coverBm)) {
			return;
		}
		if (coverDrawable != null) {
			coverDrawable.setColorFilter(colorFilter);
			coverDrawable.setBounds(getBounds());
			
			// Clamping keeps the 0–255 alpha in range; 1.2 would otherwise give 306.
			if (alpha > 1f ) 
				alpha=1f;
			coverDrawable.setAlpha((int) (alpha * 255));
			// An exception while drawing the cover or gloss ends this method without rethrowing,
			// so the remaining layers in draw still run.
			try {
				coverDrawable.draw(canvas);
				// 绘制光晕
				drawGloss(canvas);
			} catch (Throwable e) {
			}
		}
	}

	public void setImageStatus(BookImageView.ImageStatus status) {
		this.imageStatus = status;
	}

	/**
	 * The gloss runs from fully transparent at its centre to black at alpha 0x1e at its radius.
	 */
	private void initPaints(Context context) {
		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		shadowPaint = new Paint();
		shadowStartColor = 0;
		shadowEndColor = 0x1e000000;
		this.alpha = 1;
	}
	/**
	 * 绘制光晕
	 * 
	 * @param canvas
	 */
	private void drawGloss(Canvas canvas) {
		// The centre is placed at (0.3w, 0.275w), with both coordinates taken from the width. The
		// radius reaches the bottom-right corner: w=200 and h=280 give a centre of (60, 55) and a
		// radius of sqrt(140²+225²)=265. Empty bounds give a radius of 0, and the draw is skipped
		// because RadialGradient rejects a non-positive radius.
		int width = getBounds().width();
		int height = getBounds().height();
		float lastX = gradientX, lastY = gradientY, lastRadius = gradientRadius;
		gradientX = 0.3F * width;
		gradientY = 0.275f * width;
		gradientRadius = (float) Math.sqrt((width - gradientX)
				* (width - gradientX) + (height - gradientY)
				* (height - gradientY));
		// 如果光晕半径>0
		if (gradientRadius > 0) {
			// 生成环形渐变
			if (shadowGradient == null || lastX != gradientX || lastY != gradientY
					|| lastRadius != gradientRadius) {
				shadowGradient = new RadialGradient(gradientX, gradientY,
						gradientRadius, shadowStartColor, shadowEndColor,
						Shader.TileMode.CLAMP);
				shadowPaint.setShader(shadowGradient);
			}
			// 绘制
			canvas.drawRect(getBounds(), shadowPaint);
		}
	}
	
	/**
	 * Runs only when there is no cover picture. The name is wrapped greedily by measured character
	 * widths, starting one large icon below the top. It stops before the line that would cross the
	 * bottom limit of bottom minus icon minus line height.
	 */
	private void drawBookName(Canvas canvas) {
		if (this.coverDrawable != null)
			return;

		if (TextUtils.isEmpty(bookName))
			return;

		initNamePaint();
		
		StringBuilder sb = new StringBuilder(bookName);
		final int len = sb.length();
		float[] mWidth = new float[len];
		bookNamePaint.getTextWidths(bookName, mWidth);

		Paint.FontMetricsInt fm = bookNamePaint.getFontMetricsInt();
		final int spaceHeight = fm.bottom - fm.top;

		final int lineMargin = iconRadius;
		final int maxWidth = textRight;
		int begin = 0;
		int i = 0;
		float sumWidth = 0;
		int block = -1;
		char c;
		int startHeight = iconLargeSize + getBounds().top;
		int maxHeight = getBounds().bottom - iconLargeSize - spaceHeight;
		// Widths accumulate per character, and the first character that pushes the total past
		// maxWidth triggers a break. With 12px characters and a width of 100, eight fit (96) and
		// the ninth (108) breaks.
		for (; i < len && startHeight < maxHeight; ++i) {
			c = sb.charAt(i);
			sumWidth += mWidth[i];

			// 超过了最大宽度
			if (sumWidth > maxWidth) {
				// 超过了最大高度
				if (startHeight + spaceHeight > maxHeight) {
					if (len < i - 2) {
						sb.append("..");
					} else if (i >= 1) {
						sb.setCharAt(i - 1,'.');
						sb.setCharAt(i,'.');
						i++;
					}				
					canvas.drawText(sb, begin, i, lineMargin, startHeight,
							bookNamePaint);
					begin = i;
				} else {
					// A break point after an earlier space exists, so the line is cut before that
					// word and the word moves to the next line.
					if (c != ' ' && block >= 0) {
						if (block > begin) {
							canvas.drawText(sb, begin, block, lineMargin,
									startHeight, bookNamePaint);
							begin = block;
						} else {
							c = sb.charAt(begin);
						}
					} else {
						// Where there is no break point, or the overflowing character is a space,
						// the line is drawn up to but not including the overflowing character.
						canvas.drawText(sb, begin, i, lineMargin, startHeight,
								bookNamePaint);
						begin = i;
					}
				}

				// 从下一行的起始字符重新计算
				i = begin - 1;
				startHeight += spaceHeight;
				sumWidth = 0;
				block = -1;
			}
			// A space records the next index as a break point. A character above 0xFF clears it,
			// so text made of such characters breaks at any character rather than waiting for a
			// space.
			if (c == ' ') {
				block = i + 1;
			} else if (c > 0xFF) {
				block = -1;
			}
		}

		// Draws the remaining text that never overflowed, if vertical room is left.
		if (begin < i && startHeight < maxHeight) {
			canvas.drawText(sb, begin, i, lineMargin, startHeight,
					bookNamePaint);
		}
	}

	/**
	 * Used only in compact mode, and only once all four edge bitmaps have loaded. The left and
	 * right strips are SHADOW_WIDTH wide and extend SHADOW_HEIGHT above and below the bounds. The
	 * top and bottom strips are SHADOW_WIDTH tall and span the width.
	 */
	private void drawShadows(Canvas canvas) {
		if (compact) {
			loadShaderBitmaps();
			if (shaderLeft == null || shaderRight == null || shaderTop == null || shaderBottom == null)
				return;
			shadowRect.set(getBounds().left - SHADOW_WIDTH_PX,
					getBounds().top - SHADOW_HEIGHT_PX, getBounds().left,
					getBounds().bottom + SHADOW_HEIGHT_PX);
			canvas.drawBitmap(shaderLeft,null,shadowRect,null);

			shadowRect.set(getBounds().right, getBounds().top
					- SHADOW_HEIGHT_PX, getBounds().right
					+ SHADOW_WIDTH_PX, getBounds().bottom + SHADOW_HEIGHT_PX);
			canvas.drawBitmap(shaderRight, null, shadowRect, null);

			shadowRect.set(getBounds().left, getBounds().top
					- SHADOW_WIDTH_PX, getBounds().right, getBounds().top);
			canvas.drawBitmap(shaderTop, null, shadowRect, null);

			shadowRect.set(getBounds().left, getBounds().bottom, getBounds().right,
					 getBounds().bottom + SHADOW_WIDTH_PX);
			canvas.drawBitmap(shaderBottom, null, shadowRect, null);
		}		
	}

 	private void drawSpine(Canvas canvas) {
		// The spine is drawn only when showStatus is set and the image status is not Normal.
		if (!showStatus || imageStatus == BookImageView.ImageStatus.Normal) {
			return;
		}
		if (spineDrawable == null) {
			spineDrawable = new SpineDrawable();
		}
		canvas.save();
		// The spine is anchored to the bottom-right corner by translating the canvas, and
		// save/restore undoes that afterwards. Compact mode uses 3/4 text size, padding and
		// height. A screen density of 1.5 or less gets a wider share of the width: for example,
		// width 300 at higher density and not compact gives bounds 150 wide, shifted right by 150.
		if (compact) {
			spineDrawable.setMetrics(compact, SpineDrawable.TEXT_SIZE * 3 / 4, SpineDrawable.PADDING * 3 / 4);
			if (APP.getResources().getDisplayMetrics().density <= 1.5) {
				spineDrawable.setBounds(0, 0,
						getBounds().width() * 8 / 9, SpineDrawable.HEIGHT * 3 / 4);
				canvas.translate(getBounds().width() / 9, getBounds()
						.height() - SpineDrawable.HEIGHT * 3 / 4);
			} else {
				spineDrawable.setBounds(0, 0,
						getBounds().width() * 2 / 3, SpineDrawable.HEIGHT * 3 / 4);
				canvas.translate(getBounds().width() / 3, getBounds()
						.height() - SpineDrawable.HEIGHT * 3 / 4);
			}
						
		} else {
			spineDrawable.setMetrics(compact, SpineDrawable.TEXT_SIZE, SpineDrawable.PADDING);
			if (APP.getResources().getDisplayMetrics().density <= 1.5) {
				spineDrawable.setBounds(0, 0,
						getBounds().width() * 3 / 5, SpineDrawable.HEIGHT);
				canvas.translate(getBounds().width() * 2 / 5, getBounds()
						.height() - SpineDrawable.HEIGHT);
			} else {
				spineDrawable.setBounds(0, 0,
						getBounds().width() / 2, SpineDrawable.HEIGHT);
				canvas.translate(getBounds().width() / 2, getBounds().height()
						- SpineDrawable.HEIGHT);			
			}
		}
		spineDrawable.draw(canvas);		
		canvas.restore();

	}
	/**
	 * Must run before drawing, and before enableVoice for formats 26 and 27, since both read
	 * voiceBounds. The voice square sits at the bottom-left, scaled and then shifted right and up:
	 * with scale 0.6, a 60px size and a 9px offset, it is 36px wide and moved by 5px.
	 */
	public void layout(int layoutLeft, int layoutTop, int right, int bottom) {
		setBounds(layoutLeft, layoutTop, right, bottom);
		centerX = getBounds().centerX();
		centerY = getBounds().centerY();
  		progressBounds = new Rect(layoutLeft, layoutTop, right, bottom);
		if (bookFormat == 26 || bookFormat == 27) {
			voiceBounds = new Rect(layoutLeft, (int) (bottom - VOICE_SIZE_PX
					* scale), (int) (layoutLeft + VOICE_SIZE_PX * scale),
					bottom);
			voiceBounds.offset((int) (VOICE_OFFSET_PX * scale),
					(int) (-VOICE_OFFSET_PX * scale));
			voiceRecF = new RectF(voiceBounds);
			voiceRadius = (int) (scale * Util.dipToPixel(
					IreaderApplication.getInstance(), 2));
			voicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			voicePaint.setColor(Color.BLACK);
			voicePaint.setDither(true);
		}
 	}
	/**
	 * 绘制连载标识
	 * 
	 * @param canvas
	 */
	private void drawSerial(Canvas canvas) {

		// A displayMode of 1 or an unset serial flag suppresses the marker. Compact mode halves
		// the bitmap and uses 60% of the top offset.
		if (displayMode == 1)
			return;

		// 如果无连载标识，直接返回
		if (!serialFlag)
			return;

		if (serialBitmap == null) {
			serialBitmap = VolleyLoader.getInstance().get(context,
					R.drawable.cover_serial);
		}

		if (serialBitmap == null) {
			return;
		}
		int width = serialBitmap.getWidth();
		Rect dst;
		if (!compact) {
			 dst = new Rect(getBounds().left, getBounds().top + TOP_OFFSET_PX,
					getBounds().left + width,
					getBounds().top + TOP_OFFSET_PX + serialBitmap.getHeight());
		} else {
			dst = new Rect(getBounds().left, getBounds().top
					+ (int) (TOP_OFFSET_PX*0.6F), getBounds().left + (int) (0.5f * width),
					getBounds().top + (int) (TOP_OFFSET_PX*0.6F)
							+ (int) (0.5f * serialBitmap.getHeight()));
		}

		canvas.drawBitmap(serialBitmap, null, dst, null);
	}

	public void setSerialFlag(boolean has) {
		this.serialFlag = has;
	}

	/**
	 * 绘制听书小喇叭
	 * 
	 * @param canvas
	 */
	private void drawVoice(Canvas canvas) {
		// Only formats 26 and 27 get the voice mark. While the animation is showing, the animator
		// is drawn with the canvas moved to the voice rectangle's corner; otherwise the static
		// bitmap is stretched into that rectangle.
		if (bookFormat != 26 && bookFormat != 27)
			return;
		if (voiceShowing && voiceAnimator != null) {
			canvas.save();
			canvas.translate(voiceBounds.left, voiceBounds.top);
			voiceAnimator.draw(canvas);
			canvas.restore();
			return;
		}

		if (voiceBitmap == null) {
			voiceBitmap = VolleyLoader.getInstance().get(context,
					R.drawable.cover_voice);
		}

		if (voiceBitmap != null) {
			canvas.drawBitmap(voiceBitmap, null, voiceBounds, null);
		}

	}

	public int getDrawWidth() {
		return this.getBounds().width();
	}

	/**
	 * This badge uses the same rectangle as the recommend badge and, outside compact mode, the
	 * serial marker, so it yields to either state.
	 */
	private void drawLimitFree(Canvas canvas) {
		// 下载逻辑
		if (downloading) {
			return;
		}
		// 连载逻辑
		if (serialFlag) {
			return;
		}
		if (!showLimitFree) {
			return;
		}
		if (limitFreeBitmap == null) {
			limitFreeBitmap = VolleyLoader.getInstance().get(context,
					R.drawable.cover_limit_free);
		}
		if (limitFreeBitmap == null)
			return;
		int width = limitFreeBitmap.getWidth();
		Rect dst;
		if (!compact) {
			dst = new Rect(getBounds().left, getBounds().top + TOP_OFFSET_PX,
					getBounds().left + width,
					getBounds().top + TOP_OFFSET_PX + limitFreeBitmap.getHeight());
		} else {
			dst = new Rect(getBounds().left, getBounds().top
					+ (int) (0.4F * TOP_OFFSET_PX), getBounds().left
					+ (int) (0.4f * width),
					getBounds().top + (int) (0.4F * TOP_OFFSET_PX)
							+ (int) (0.4f * limitFreeBitmap.getHeight()));
		}
		
		canvas.drawBitmap(limitFreeBitmap, null, dst,null);
	}
 	/**
	 * 绘制下载进度条
	 * 
	 * @param canvas
	 */
	private void drawDownloadProgress(Canvas canvas) {
		// Status 0 and status 4 draw nothing. Any other status first lays a white veil at alpha
		// 0xB2 over the whole cover, then the circle background and a full track ring.
		if (progressModel == null
				|| progressModel.downloadStatus == 0
				|| 4 == progressModel.downloadStatus) {
			return;
		}
		initLinePaint();
		initFillPaint();
		initStrokePaint();
		
		tempRect.set(0, 0, getBounds().width(),getBounds().height());
		fillPaint.setColor(0xB2FFFFFF);
		canvas.drawRect(tempRect, fillPaint);

		// 绘制进度条
		linePaint.reset();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);

		// Progress above 1 is clamped in the shared model itself, so the sweep never exceeds a
		// full turn.
		if (progressModel.progress > 1) {
			progressModel.progress = 1;
		}
		if (downloadCircleDrawable == null) {
			downloadCircleDrawable = (GradientDrawable) APP.getResources().getDrawable(R.drawable.progress_bookshelf_cicle);
		}
		tempRect.set(centerX-progressRadius,
				centerY-progressRadius,centerX+progressRadius,
				centerY+progressRadius);
		
		downloadCircleDrawable.setBounds(tempRect);
		downloadCircleDrawable.draw(canvas);		

		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setColor(context.getResources().getColor(
				R.drawable.search_harf_transparent_bg));
		// The arc rectangle is widened by half a stroke on each side, so the ring sits just
		// outside the circle drawable. A radius of 51 and a stroke of 6 give ±54 around the
		// centre.
		tempRectF.set(centerX-progressRadius - strokeWidth/2, centerY-progressRadius - strokeWidth/2,
				centerX + progressRadius + strokeWidth/2, centerY + progressRadius + strokeWidth/2);
		canvas.drawArc(tempRectF, -90, 360f, false, arcPaint);
		
		linePaint.setShader(null);
		linePaint.setMaskFilter(null);
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setColor(APP.getResources().getColor(R.drawable.theme_book_cover_download_color));
		// 绘制下载类型相应的图标
		switch (progressModel.downloadStatus) {
		// Status 1 and status 2 sweep clockwise from the top by 360×progress, so 0.25 fills a
		// quarter up to the right. Status 1 adds two vertical bars 0.8 radius tall, half a radius
		// apart.
		case 1:
			arcPaint.setColor(APP.getResources().getColor(R.drawable.theme_book_cover_download_color));
			canvas.drawArc(tempRectF, -90, 360 * progressModel.progress, false,  arcPaint);
		
			canvas.drawLine(centerX - progressRadius/4, centerY + progressRadius*2/5, centerX - progressRadius/4,
					centerY - progressRadius*2/5, linePaint);
			canvas.drawLine(centerX + progressRadius/4, centerY + progressRadius*2/5, centerX + progressRadius/4,
					centerY - progressRadius*2/5, linePaint);
			break;
		case 2:
			arcPaint.setColor(APP.getResources().getColor(R.drawable.theme_book_cover_download_color));
			canvas.drawArc(tempRectF, -90, 360 * progressModel.progress, false,  arcPaint);
			 
			// A triangle with a vertical left side at centerX−arrowOffsetX that points right to a
			// tip arrowLength further on, at the vertical centre.
			canvas.drawLine(centerX - arrowOffsetX, centerY - progressRadius*2/5, centerX - arrowOffsetX
					+ arrowLength, centerY, linePaint);
			canvas.drawLine(centerX - arrowOffsetX+ arrowLength,centerY, centerX - arrowOffsetX,
					centerY+progressRadius*2/5 , linePaint);
			canvas.drawLine(centerX - arrowOffsetX, centerY+progressRadius*2/5,
					centerX - arrowOffsetX,centerY-progressRadius*2/5, linePaint);
			break;
		case 3:
			// Status 3 draws no progress arc, only two strokes from the centre: one up by 2/3 of
			// the radius, one down-right by half and a third of the radius.
			int w = progressRadius;
			int h = progressRadius;

			canvas.drawLine(centerX, centerY, centerX, centerY - 2 * h / 3,
					linePaint);
			canvas.drawLine(centerX, centerY, centerX + w / 2, centerY + h / 3,
					linePaint);
			break;
		default:
			break;
		}
 	}

	/**
	 * Stops the animator and discards it, so drawVoice falls back to the static bitmap. pauseVoice
	 * instead keeps the animator, which is still drawn while voiceShowing is true.
	 */
	public void stopVoice() {
		if (voiceAnimator != null) {
			voiceShowing = false;
			voiceAnimator.stop();
			voiceAnimator = null;
		}
	}

	/**
	 * Paints already built keep their earlier sizes, and layout reads scale, so call this before
	 * layout and before the first draw.
	 */
	public void setCompact(boolean compact) {
		this.compact = compact;
		this.scale = compact ? 0.6f : 1.0F;
	}

	public Bitmap renderToBitmap() {
		// Clearing the filter here also clears it for later on-screen draws, and layout resizes
		// this drawable to the single-book size. Spine and shadows are not included in the bitmap.
		setColorFilter(null);
		alpha = 1f;
		int width = BookImageView.mSingleBookWidth;
		int height = BookImageView.mSingleBookHeight;
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		layout(0, 0, width, height);
		// draw cover
		drawCover(canvas);
		// draw title
		drawBookName(canvas);
		// draw download progress
		drawDownloadProgress(canvas);
		// draw serial info
		drawSerial(canvas);
		// draw voice
		drawVoice(canvas);
		drawRecommendBadge(canvas);
		drawLimitFree(canvas);
		drawTopRight(canvas);
		return bitmap;
	}

	public void pauseVoice() {
		if (voiceAnimator != null) {
			voiceAnimator.stop();
		}
	}

	public void setLimitFreeVisible(boolean b) {
		showLimitFree = b;
	}

	public int getDrawHeight() {
 		return getBounds().height();
	}

	/**
	 * Passing false only hides the animator in drawVoice without stopping it. Passing true builds
	 * a new animator sized to voiceBounds, so layout must already have run for formats 26 and 27.
	 */
	public void enableVoice(boolean start, View needTheme) {
		voiceShowing = start;
		if (start) {
			voiceAnimator = new VoiceAnimDrawable(needTheme, scale);
 			voiceAnimator.setBounds(voiceBounds);
			voiceAnimator.start();
		}
	}

	public void setTopRightBitmap(Bitmap topRightBitmap) {
		this.topRightBitmap = topRightBitmap;
	}

	/**
	 * The bitmap is drawn at its natural size against the bottom-right corner of the bounds, only
	 * for format 30 and only once setTopRightBitmap has supplied one.
	 */
	private void drawTopRight(Canvas canvas) {
		if (bookFormat != 30){
			return;
		}
		if(topRightBitmap == null){
			return ;
		}
		int width = topRightBitmap.getWidth();
		int height = topRightBitmap.getHeight();
		Rect dst = new Rect(getBounds().right - width, getBounds().bottom - height,
				getBounds().right, getBounds().bottom);
		canvas.drawBitmap(topRightBitmap, null, dst, null);
	}
}
