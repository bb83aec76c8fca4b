/*
 * Draws its text wrapped into lines within the bounds less padding, stopping once a baseline
 * reaches the bottom padding edge. setText measures the usable width from the current bounds, so
 * the bounds must be set first. lineHeight stays 0 until setTextSize is called. The first
 * non-empty text becomes the default that resSet restores.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class LinesTextDrawable extends BitmapDrawable {

	public String defaultText = "";
	public String text = "";

	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	public Paint bgPaint;
	public TextPaint textPaint;
	public int lineHeight;
	public int lineWidth;

	public LinesTextDrawable() {
		super();
		init();
	}

	public void init() {
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(APP.getAppContext().getResources().getColor(R.drawable.color_A6222222));
		textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12));

		bgPaint = new Paint();
		bgPaint.setColor(APP.getAppContext().getResources().getColor(R.drawable.color_A6222222));
	}

	public void setPadding(int l, int t, int r, int b) {
		paddingLeft = l;
		paddingTop = t;
		paddingRight = r;
		paddingBottom = b;
	}

	/**
	 * 首次设置的文字作为默认字，resSet 时恢复
	 * 
	 * @param text 要显示的文字
	 */
	public void setText(String text) {
		if (TextUtils.isEmpty(defaultText)) {
			defaultText = text;
		}
		this.text = text;
		measure();
	}

	public String getText() {
		return text;
	}

	@Override
	public void draw(Canvas canvas) {
		drawLines(canvas);
	}

	public void setTextSize(int sp) {
		textPaint.setTextSize(Util.dipToPixel(sp));
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		// Example: an ascent of -11 and a descent of 3 give a lineHeight of 14.
		lineHeight = fontMetrics.descent - fontMetrics.ascent;
	}

	public void setTextColor(int id) {
		textPaint.setColor(APP.getAppContext().getResources().getColor(id));
	}

	public void measure() {
		// Example: bounds 200 wide with left and right padding of 10 give 180.
		lineWidth = getBounds().width() - paddingLeft - paddingRight;
	}

	public void resSet() {
		setText(defaultText);
	}

	/**
	 * Wraps greedily: character widths are summed until the total passes lineWidth, then the line
	 * is drawn up to that character and scanning restarts at the new line's start.
	 */
	private void drawLines(Canvas canvas) {
		if (TextUtils.isEmpty(text))
			return;
		if (lineWidth <= 0)
			return;

		StringBuilder textBuilder = new StringBuilder(text);
		int count = textBuilder.length();
		float[] widths = new float[count];
		char ch;
		textPaint.getTextWidths(text, widths);

		int x = paddingLeft + getBounds().left;
		// y is the first line's baseline, one lineHeight below the top padding edge.
		int y = paddingTop + getBounds().top + lineHeight;
		int bottom = getBounds().bottom - paddingBottom;
		int lineStartCharIndex = 0;
		int lastSpaceCharIndex = -1;
		float widthsSum = 0f;
		for (int i = 0; i < count; i++) {
			if (y >= bottom) {
				break;
			}
			ch = textBuilder.charAt(i);
			widthsSum += widths[i];

			if (widthsSum > lineWidth) {
				if (lineHeight + y > bottom) {
					// 最后一行放不下时以省略号结尾
					if (count < i - 2) {
						textBuilder.append("..");
					} else {
						// Example: overflowing at i = 20 turns characters 19 and 20 into dots and
						// draws through index 20 as the last line.
						if (i >= 1) {
							textBuilder.setCharAt(i, '.');
							textBuilder.setCharAt(i - 1, '.');
							i = i - 2 + 3;
						}
					}
					canvas.drawText(textBuilder, lineStartCharIndex, i, x, y, textPaint);
					lineStartCharIndex = i;
				} else if (ch == 0x20 || lastSpaceCharIndex < 0) {
					canvas.drawText(textBuilder, lineStartCharIndex, i, x, y, textPaint);
					lineStartCharIndex = i;
				} else {
					// 在上一个空格处换行，避免拆开英文单词
					if (lastSpaceCharIndex > lineStartCharIndex) {
						canvas.drawText(textBuilder, lineStartCharIndex, lastSpaceCharIndex, x, y, textPaint);
						lineStartCharIndex = lastSpaceCharIndex;
					} else {
						ch = textBuilder.charAt(lineStartCharIndex);
					}
				}
				y += lineHeight;
				// The loop increment brings i back to lineStartCharIndex, so the new line is
				// measured from its first character.
				i = lineStartCharIndex - 1;
				widthsSum = 0f;
				lastSpaceCharIndex = -1;
			}

			if (ch == 0x20) {
				lastSpaceCharIndex = i + 1;
			} else if (ch > 0xFF) {
				lastSpaceCharIndex = -1;
			}
		}
		// Draws whatever remains after the last break, provided a baseline is still free.
		if (lineStartCharIndex < count && y < bottom) {
			canvas.drawText(textBuilder, lineStartCharIndex, count, x, y, textPaint);
		}
	}
}
