/*
 * Turns touch events into left and right swipe callbacks. Each event passed in through onTouch or
 * onTouchAgent goes to a GestureDetector that has this object as its listener, and the detector
 * calls onFling. onFling notifies the registered GestrueOritationListener when the thresholds are
 * met. That listener must be set before a qualifying fling arrives.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	/**
	 * Minimum horizontal travel in pixels, and minimum horizontal fling speed in pixels per
	 * second.
	 */
	public int distance = 250;
	public int velocity = 800;
	public GestrueOritationListener mGestrueOritationListener;
	public GestureDetector gestureDetector;

	public int getDistance() {
		return distance;
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public int getVelocity() {
		return velocity;
	}

	public GestureListener(Context c) {
		gestureDetector = new GestureDetector(c, this);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// Example: a press at x=600 and release at x=300 travel 300 > 250, so toLeft fires if
			// |velocityX| > 800 and the vertical travel is under 300; the right case mirrors this
			// with e2 minus e1.
			if (e1.getX() - e2.getX() > distance && Math.abs(velocityX) > velocity && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {// left // 用户的水平速度最好要达到某个值
				mGestrueOritationListener.toLeft();
			}
			if (e2.getX() - e1.getX() > distance && Math.abs(velocityX) > velocity && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {// right
				mGestrueOritationListener.toRight();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Always false, so the detector reports the fling as not consumed.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Always true, so the view's own onTouchEvent is not called for events routed through this
		// listener.
		return true;
	}

	public boolean right() {
		return false;
	}

	public boolean left() {
		return false;
	}

	/**
	 * Feeds the detector without returning a consume flag, for callers that dispatch touch events
	 * themselves.
	 */
	public void onTouchAgent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setGestrueOritationListener(GestrueOritationListener gl) {
		mGestrueOritationListener = gl;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	public void setVelocity(int velocity) {
		this.velocity = velocity;
	}

	public static interface GestrueOritationListener {

		public void toLeft();

		public void toRight();

	}
}
