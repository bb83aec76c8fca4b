/*
 * A TextView with a rectangular status border. setStatus maps a state code to a label and a color,
 * and pushes them into the view's own text and text color. draw adds an outline, a progress fill
 * with white text clipped to the filled part, and a translucent overlay while pressed. Being in
 * use overrides the label whatever the progress.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import com.cherry.entertainment.R;

public class UIDownloadStatuTextView extends TextView
{
        public static final int STATE_FREE_DOWNLOAD = 10000;
        public SparseArray<String> labels;
        public Paint borderPaint;//边框画笔
        public TextPaint textPaint;//文字画笔
        public int color;
        public String text;//显示文本，可能有更改，不直接取一开始的文本
        public int state;//当前状态
        public double progress;//当前进度
        public boolean pressed;
        public boolean isUsing;//是否正在使用，true:使用，false:未使用

        public UIDownloadStatuTextView(Context context) {
            super(context);
            this.init();
        }

        public UIDownloadStatuTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.init();
        }

        public UIDownloadStatuTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.init();
        }

        private void init() {
            this.textPaint = new TextPaint();
            this.textPaint.setAntiAlias(true);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.borderPaint = new Paint();
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            // A fixed width of 3 pixels, not scaled by density.
            this.borderPaint.setStrokeWidth(3.0F);
            Context context = this.getContext();
            this.labels = new SparseArray();
            this.labels.put(4, context.getString(R.string.skin_list_use));
            this.labels.put(2, context.getString(R.string.skin_list_resume));
            this.labels.put(1, context.getString(R.string.skin_list_pause));
            this.labels.put(6, context.getString(R.string.plugin_installed));
            this.labels.put(7, context.getString(R.string.plugin_Update));
            this.labels.put(5, context.getString(R.string.plugin_install));
            this.labels.put(10000, context.getString(R.string.skin_list_free_download));
        }

        public void setLabel(int state, String label) {
            this.labels.put(state, label);
        }

        public void setStatus(int state, double progress, boolean isUsing) {
            this.isUsing = isUsing;
            Context context = this.getContext();
            Resources resources = context.getResources();
            // States 1, 2, 4, 5 and 7 keep this default color; only 6, the fallback and the in-use
            // case replace it.
            this.color = resources.getColor(R.color.colorOther4);
            switch(state) {
                case 1:
                case 2:
                case 4:
                case 5:
                    this.text = this.labels.get(state);
                    break;
                case 6:
                    this.color = resources.getColor(R.color.color_common_text_secondary);
                    this.text = this.labels.get(state);
                    break;
                case 7:
                    this.text =( this.labels.get(state));
                    break;
                // Codes without a case, such as 0, 3 and 10000, show the free-download label in
                // the accent color.
                default:
                    this.text = this.labels.get(STATE_FREE_DOWNLOAD);
                    this.color =( resources.getColor(R.color.color_common_accent));
            }

            // Replaces both label and color whenever in use, after the switch, so it wins over
            // every state.
            if (this.isUsing) {
                text = context.getString(R.string.skin_list_useing);
                this.color = resources.getColor(R.color.color_common_text_secondary);
            }

            this.state = state;
            this.progress = progress;
            this.setGravity(17);
            this.setTextColor(this.color);
            // An empty label leaves the previous text on the view, but a redraw is still
            // requested.
            if(!TextUtils.isEmpty(this.text)) {
                this.setText(this.text);
            }

            this.invalidate();
        }

        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            TextPaint paint = this.getPaint();
            Rect bounds = canvas.getClipBounds();
            this.textPaint.setTextSize(paint.getTextSize());
            this.borderPaint.setColor(this.color);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            canvas.save();
            canvas.drawRect((float)bounds.left, (float)bounds.top, (float)bounds.right, (float)bounds.bottom, this.borderPaint);
            canvas.restore();
            // The fill is drawn for any state other than 0, 4, 6 and 7, including the
            // free-download code, as long as progress is nonzero and a label exists.
            if(this.progress != 0.0D && !TextUtils.isEmpty(this.text) && this.state != 4 && this.state != 6 && this.state != 7&& this.state != 0) {
                this.borderPaint.setStyle(Paint.Style.FILL);
                canvas.save();
                int right = (int)((double)bounds.left + (double)bounds.width() * this.progress);
                // Clipping to the filled part keeps the white redraw of the text only over the
                // fill; the TextView's own colored text shows past the right edge.
                canvas.clipRect( bounds.left, bounds.top, right, bounds.bottom );
                canvas.drawRect((float)bounds.left, (float)bounds.top, (float)right, (float)bounds.bottom, this.borderPaint);
                Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
                float centerY = bounds.top + (bounds.bottom - bounds.top) / 2;
                float baseline = centerY - (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.top;
                // textPaint is used only here, so leaving it white does not affect other drawing.
                this.textPaint.setColor( -1);
                canvas.drawText(this.text, (float)bounds.centerX(), baseline, this.textPaint);
                canvas.restore();
            }

            // A black overlay at alpha 30 of 255 over the whole clip; draw resets the border
            // paint's color and style on the next pass.
            if(this.pressed) {
                this.borderPaint.setARGB(30, 0, 0, 0);
                this.borderPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect((float)bounds.left, (float)bounds.top, (float)bounds.right, (float)bounds.bottom, this.borderPaint);
            }

        }

        @Override
        public void setPressed(boolean pressed) {
            super.setPressed(pressed);
            this.pressed = pressed;
            this.postInvalidate();
        }
}
