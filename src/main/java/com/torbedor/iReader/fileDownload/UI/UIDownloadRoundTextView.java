/*
 * A TextView that paints its own pill-shaped download button on top of its normal rendering.
 * setStatus turns a state code into a label and color and stores the progress. draw then runs
 * updatePaints, drawProgress, drawBorder, drawText and drawUsingIcon in that order, and adds a
 * translucent overlay while the view is pressed. updatePaints must run first because it captures
 * the canvas clip into the shared bounds field that every later step reads. drawProgress and
 * drawBorder both rewrite roundRect, which the pressed overlay then reuses.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

/**
 * 圆角进度显示的进度控件
 */
public class UIDownloadRoundTextView extends TextView
{
    public static final int STATE_FREE_DOWNLOAD = 10000; //免费下载态
    public static int BORDER_WIDTH = Util.dipToPixel(APP.getAppContext(), 1);//边框宽1dip
    public static int ICON_GAP = Util.dipToPixel(APP.getAppContext(), 8);//主题名称和正在使用图标距离8dip
    /**
     * Label per state code, filled in init; setLabel and setStatus may overwrite entries later.
     */
    public SparseArray<String> labels;
    public Rect bounds;
    public Paint borderPaint; //边框画笔
    public TextPaint textPaint; //文本画笔
    public int color; //背景默认颜色
    public String text; //显示文本，可能有更改，不直接取一开始的文本
    public int state; //当前状态
    public double progress; //当前进度
    public boolean pressed;
    public RectF roundRect = new RectF();
    public Rect tmpRect = new Rect();
    public Bitmap usingIcon;//正在使用图标
    public float textCenterX;//文本中心位置
    public boolean isUsing; //是否正在使用，true:使用，false:未使用

    public UIDownloadRoundTextView(Context context) {
        super(context);
        this.init();
    }

    public UIDownloadRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public UIDownloadRoundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth((float)BORDER_WIDTH);
        this.roundRect = new RectF();
        this.tmpRect = new Rect();
        // Loaded once per view; drawText and drawUsingIcon read its width and height on every
        // draw.
        usingIcon = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.using);
        Context context = this.getContext();
        this.labels = new SparseArray();
        this.labels.put(4, context.getString(R.string.skin_list_use));
        this.labels.put(2, context.getString(R.string.theme_list_resume));
        this.labels.put(1, context.getString(R.string.skin_list_pause));
        this.labels.put(6, context.getString(R.string.plugin_installed));
        this.labels.put(7, context.getString(R.string.plugin_Update));
        this.labels.put(5, context.getString(R.string.plugin_install));
        this.labels.put(STATE_FREE_DOWNLOAD, context.getString(R.string.skin_download_now));
    }

    public void setLabel(int state, String label) {
        this.labels.put(state, label);
    }

    public void setStatus(int state, double progress, String label, boolean isUsing) {
        this.isUsing = isUsing;
        Context context = this.getContext();
        Resources resources = context.getResources();
        this.color = resources.getColor(R.color.color_theme_download_state);
        switch(state) {
            case 1:
            case 2:
            case 4:
                // States 1, 2 and 4 store the caller's label under key 1, then fall through and
                // read the label of their own state, so only state 1 shows the passed label; e.g.
                // setStatus(1, 0.4, "40%", false) shows "40%".
                this.labels.put(1, label);
                // fall through
            case 5:
                this.text = this.labels.get(state);
                break;
            case STATE_FREE_DOWNLOAD:
                this.text = this.labels.get(state);
                this.color = resources.getColor(R.color.color_theme_download_state);
                break;
            case 6:
                this.color = resources.getColor(R.color.color_theme_download_state);
                labels.put(1, label);
                this.text = this.labels.get(state);
                break;
            case 7:
                this.text = this.labels.get(state);
                break;
            default:
                // Any code without a case, including 0 and 3, falls back to the free-download
                // label.
                this.text = this.labels.get(STATE_FREE_DOWNLOAD);
                this.color = resources.getColor(R.color.color_theme_download_state);
        }

        // Being in use replaces the label only when progress is exactly 0 or 1, so a download in
        // progress keeps its own label.
        if (this.isUsing && (progress == 0 || progress == 1)) {
            text = context.getString(R.string.skin_list_useing);
            this.color = resources.getColor(R.color.color_theme_download_state);
        }

        this.state = state;
        this.progress = progress;
        // 17 is Gravity.CENTER.
        this.setGravity(17);
        this.setPadding(1, 1, 1, 1);
        // With a missing or empty label no redraw is requested, and draw would call equals on a
        // null text.
        if(!TextUtils.isEmpty(this.text)) {
            this.invalidate();
        }

    }

    public void setColor(int color) {
        this.color = color;
    }

    private void updatePaints(Canvas canvas) {
        TextPaint paint = this.getPaint();
        bounds = canvas.getClipBounds();
        this.textPaint.setTextSize(paint.getTextSize());
        this.borderPaint.setColor(this.color);
        // A filled pill with white (-1) text is used only when the in-use label is shown and the
        // state is 4; every other case gets an outline with colored text.
        if(text.equals(APP.getString(R.string.skin_list_useing)) && state == 4) {
            this.borderPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor( -1);
            this.setTextColor( -1);
        } else {
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.textPaint.setColor(this.color);
            this.setTextColor(this.color);
        }

    }

    /**
     * 画边框
     *
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        canvas.save();
        // Left and top are inset by half the stroke and right and bottom by the full stroke, so
        // the outline stays inside the clip; e.g. bounds 0,0,200,60 with a 3 px border gives
        // 1,1,197,57, and a radius of half the height makes round ends.
        roundRect.set(bounds.left + BORDER_WIDTH / 2, bounds.top + BORDER_WIDTH / 2, bounds.right - BORDER_WIDTH, bounds.bottom - BORDER_WIDTH);
        canvas.drawRoundRect(roundRect, roundRect.height() / 2, roundRect.height() / 2, borderPaint);
        canvas.restore();
    }

    /**
     * 画文本
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        float centerY = bounds.top + (bounds.bottom - bounds.top) / 2;
        // Centers the font's top-to-bottom box on centerY; e.g. top -30 and bottom 8 give a height
        // of 38, so the baseline is centerY - 19 + 30 = centerY + 11.
        float baseline = centerY - (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.top;
        // For the in-use label the text moves right by half of icon width plus gap, so the icon,
        // gap and text together stay centered; e.g. a 40 px icon and a 24 px gap shift it by 32.
        textCenterX = text.equals(APP.getString(R.string.skin_list_useing)) ? bounds.centerX() + (usingIcon.getWidth() + ICON_GAP) / 2 : bounds.centerX();//绘制文本画笔中心位置
        canvas.drawText(this.text, textCenterX, baseline, this.textPaint);
        int oldColor = textPaint.getColor();
        // 已下载部分的文本用白色重绘
        if (state != STATE_FREE_DOWNLOAD && state != 4 && progress != 0 && !TextUtils.isEmpty(text) && state != 6 && state != 7 && state != 0) {
            // Progress is a fraction of the width; e.g. left 0, width 200 and progress 0.25 give a
            // right edge of 50.
            int right = (int) (bounds.left + bounds.width() * progress);
            canvas.save();
            canvas.clipRect(bounds.left, bounds.top, right, bounds.bottom);
            textPaint.setColor(-1);
            canvas.drawText(this.text, textCenterX, baseline, this.textPaint);
            textPaint.setColor(oldColor);
            canvas.restore();
        }
    }

    /**
     *   画正在使用图标
     */
    private void drawUsingIcon(Canvas canvas){
        if(text.equals(APP.getString(R.string.skin_list_useing))){
            // The icon sits one gap to the left of the text's left edge and is centered
            // vertically.
            canvas.drawBitmap(usingIcon,textCenterX-(textPaint.measureText(text)/2+ICON_GAP)-usingIcon.getWidth(),bounds.centerY()-usingIcon.getHeight()/2,borderPaint );
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        this.updatePaints(canvas);
        drawProgress(canvas);
        this.drawBorder(canvas);
        this.drawText(canvas);
        drawUsingIcon(canvas);
        // A black overlay at alpha 30 of 255 over the last roundRect. It changes the border paint,
        // which updatePaints resets on the next draw.
        if(this.pressed && ! text.equals(APP.getString(R.string.skin_list_useing)) ) {
            this.borderPaint.setARGB(30, 0, 0 , 0 );
            this.borderPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect( roundRect , roundRect .height() / 2 , roundRect .height()/ 2 , this.borderPaint);
        }

    }

    /**
     * 画进度
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        Paint.Style style = borderPaint.getStyle();
        if (state != STATE_FREE_DOWNLOAD && state != 4 && progress != 0 && !TextUtils.isEmpty(text) && state != 6 && state != 7 && state != 0) {
            int right = (int) (bounds.left + bounds.width() * progress);
            // An offscreen layer lets the SRC_IN rectangle keep only the pixels inside the rounded
            // shape drawn just before it, so the fill follows the pill's rounded ends.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            roundRect.set(bounds.left + BORDER_WIDTH / 2, bounds.top + BORDER_WIDTH / 2, bounds.right - BORDER_WIDTH, bounds.bottom - BORDER_WIDTH);
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(APP.getResources().getColor(R.color.color_dark_text_primary));
            canvas.drawRoundRect(roundRect, roundRect.height() / 2, roundRect.height() / 2, borderPaint);
            borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            borderPaint.setColor(color);
            canvas.drawRect(bounds.left, bounds.top, right, bounds.bottom, borderPaint);
            // The transfer mode and style are reset before the layer is restored, so drawBorder
            // and the overlay draw with a plain paint.
            borderPaint.setXfermode(null);
            borderPaint.setStyle(style);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The flag is read in draw; postInvalidate queues the redraw that shows or removes the
        // overlay.
        this.pressed = pressed;
        this.postInvalidate();
    }
}
