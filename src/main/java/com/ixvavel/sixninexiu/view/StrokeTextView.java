/*
 * Draws text with an outline by pairing itself with a second TextView, borderText, built from the
 * same attributes but painted in stroke style with its own color. Measure, layout and layout
 * params are mirrored onto borderText, and on each draw it is painted first so this view's normal
 * fill lands on top, leaving the stroke's outer edge visible as a border.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.Utils;

public class StrokeTextView extends TextView {
	
	/**
	 * Never added to a view hierarchy; it is measured, laid out and drawn by hand from this view's
	 * callbacks.
	 */
	public TextView borderText=null;
	
	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderText = new TextView(context,attrs,defStyle); 
		init();
	}
	
	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderText = new TextView(context,attrs); 
		init();
	}
	
	public StrokeTextView(Context context) {
		super(context);
		borderText = new TextView(context); 
		init();
	}
	
	public void init(){
		TextPaint tp = borderText.getPaint(); 
		// A stroke is centered on the glyph edges, so about half its width shows outside the fill
		// drawn on top.
		tp.setStrokeWidth(Utils.dip2px(getContext(), 3.0F));  
		tp.setStyle(Paint.Style.STROKE);  
		borderText.setTextColor(getResources().getColor(R.color.mb_live_gift_count_stroke)); 
		// Gravity is copied only once here; a later setGravity on this view does not reach
		// borderText.
		borderText.setGravity(getGravity());  
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		CharSequence s = borderText.getText();
		if(s==null || !s.equals(getText())){
			borderText.setText(getText());
		}
		// Order matters: drawing the outline after super.onDraw would cover the fill with the
		// stroke.
		borderText.draw(canvas);  
		super.onDraw(canvas);  
	}
	
	@Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom); 
        borderText.layout(left, top, right, bottom);  
    }
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence s = borderText.getText(); 
        // Text is copied during measure and draw, so the outline follows the current text.
        if(s==null || !s.equals(getText())){    
            borderText.setText(getText());  
            this.postInvalidate();  
        }  
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured with the same specs so the outline text wraps and sizes like the fill text.
		borderText.measure(widthMeasureSpec, heightMeasureSpec);  
		
	}
	
	@Override  
    public void setLayoutParams(ViewGroup.LayoutParams params) {  
        super.setLayoutParams(params);  
        borderText.setLayoutParams(params);  
    }  

}
