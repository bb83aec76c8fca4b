/*
 * Runs the auto-scroll control panel, where taps and long presses change a scroll speed. The speed
 * is kept within bounds set by init and shown in speedText. Changes reach ListenerAutoScroll
 * through a delayed handler message that carries the direction. init and setAutoScrollListener
 * must run before build, because build shows the speed and attaches the page-type click listener.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.DiffShapeScreenUtil;

public class WindowAutoScroll extends WindowBase {
	
	public static final int SCROLL_MAX_SPPEED = 100;
	public static final int SCROLL_MIN_SPPEED = 1;
	public static final int MSG_CHANGE_SPEED = 2;

    public TextView speedText, pageTypeText;
	public View decelerateView, accelerateView, runStateView;
	public ListenerAutoScroll listenerAutoScroll;
	public View.OnClickListener autoScrollClickListener; 
	/**
	 * These bounds are set by init. onAjust keeps speed between minSpeed and maxSpeed.
	 */
	public int maxSpeed, minSpeed, speed;

	/**
	 * A tap reports a change only when onAjust did not hit a bound. For example, at speed 100 with
	 * a maximum of 100, accelerating clamps and returns true, so nothing is sent.
	 */
	public OnClickListener clickListener = new OnClickListener() {
		public void onClick(View view) {
			if (view == runStateView) {
				if (listenerAutoScroll != null) {
					listenerAutoScroll.changeScrollStatus(true);
				}
			} else if (view == decelerateView) {
				if(!onAjust(-1)) {
					postSpeedMessage(false);
				}
			} else if (view == accelerateView) {
				if(!onAjust(1)) {
					postSpeedMessage(true);
				}
			}
		}
	};

	/**
	 * Returning true consumes the long press, so the tap handler does not also run.
	 */
	public OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			if (view == decelerateView) {
				adjustSpeed(view, -1);
			} else if (view == accelerateView) {
				adjustSpeed(view, 1);
			}
			return true;
		}
	};

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The speed is read when the message is handled, not when it was posted, so the
			// listener gets the value as of 100 ms later. arg1 is 1 for faster and -1 for slower.
			if (msg.what == MSG_CHANGE_SPEED) {
				if (listenerAutoScroll != null)
					listenerAutoScroll.changeSpeed(speed, msg.arg1);
			}
		}
	};

	public WindowAutoScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WindowAutoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowAutoScroll(Context context) {
		super(context);
	}
	
	@Override
	public void build(int position) {
		super.build(position);
		enableAnimation();

		ViewGroup parent = (ViewGroup) mInflater.inflate(R.layout.pop_auto_scroll, null);
		// Entries 0 and 2 of the padding array are used as left and right padding. Top and bottom
		// are zero.
		parent.setPadding(DiffShapeScreenUtil.getPaddingArray()[0],0
				,DiffShapeScreenUtil.getPaddingArray()[2],0);
		decelerateView = parent.findViewById(R.id.tv_decelerate);
		accelerateView = parent.findViewById(R.id.tv_accelerate);
		
		decelerateView.setOnClickListener(clickListener);
		accelerateView.setOnClickListener(clickListener);

		decelerateView.setOnLongClickListener(longClickListener);
		accelerateView.setOnLongClickListener(longClickListener);
		
		runStateView = parent.findViewById(R.id.run_scroll_state);
		runStateView.setOnClickListener(clickListener);
		
		speedText = (TextView) parent.findViewById(R.id.run_scroll_size);
		speedText.setText(APP.getString(R.string.tip_scroll_speed)+" "+speed);
		
		pageTypeText = (TextView) parent.findViewById(R.id.menu_auto_scroll_page_type_id);
		pageTypeText.setText(Html.fromHtml(APP.getString(R.string.menu_auto_scroll_page_type1)));
		pageTypeText.setOnClickListener(autoScrollClickListener);
		
		addButtom(parent);
	}
	
	public void init(int maxSpeed, int minSpeed, int speed) {
		this.maxSpeed = maxSpeed;
		this.minSpeed = minSpeed;
		this.speed = speed;
	}

	/**
	 * Returns true when the new value was clamped, not when it changed. Speed 5 with a minimum of
	 * 1 and updown -1 gives 4 and false. Speed 1 gives 0, which is clamped to 1 and returns true.
	 */
	public boolean onAjust(int updown) {
		int temp = speed + updown;
		boolean changed = false;
		if (temp > maxSpeed) {
			changed = true;
			temp = maxSpeed;
		} else if (temp < minSpeed) {
			changed = true;
			temp = minSpeed;
		}

		speed = temp;
		speedText.setText(APP.getString(R.string.tip_scroll_speed)+" "+speed);
		return changed;
	}
	
	/**
	 * Type 1 and type 0 choose the two page-type labels. Any other value leaves the text as it is.
	 */
	public void setAotoScrollText(int type){
		if(type == 1){
			pageTypeText.setText(Html.fromHtml(APP.getString(R.string.menu_auto_scroll_page_type1)));
		}else if(type == 0){
			pageTypeText.setText(Html.fromHtml(APP.getString(R.string.menu_auto_scroll_page_type2)));
		}
	}
	
	public void setAutoScrollListener(View.OnClickListener clickListener){
		autoScrollClickListener = clickListener;
	}

	public void setListenerAutoScroll(ListenerAutoScroll listener) {
		listenerAutoScroll = listener;
	}

	/**
	 * The direction is kept in arg1, and the message is delivered after 100 ms.
	 */
	private void postSpeedMessage(boolean isNextPage) {
		Message msg = handler.obtainMessage();
		msg.what = MSG_CHANGE_SPEED;
		msg.arg1 = (isNextPage ? 1 : -1);
		handler.sendMessageDelayed(msg, 100);
	}

	// Keeps adjusting the speed every 100 ms while the view stays pressed
	private void adjustSpeed(final View view, final int updown) {
		// While the key is held no messages are sent. On release, one message reports the
		// direction, even if the speed was clamped.
		onAjust(updown);
		if (view.isPressed()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adjustSpeed(view, updown);
				}
			}, 100);
		} else {
			postSpeedMessage(updown > 0);
		}
	}
}
