/*
 * Shows the guard list passed in the arguments under "guardList", with an "(online/total)" count
 * and an empty-state label. onCreateView inflates the layout once and reuses it. onActivityCreated
 * then reads the list, counts the online entries and builds the views. The guard button hides the
 * floating content through the manager supplied by setManager, then broadcasts a request to open
 * the guard payment dialog.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.LVGuardListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;

import java.io.Serializable;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GuardListFragment extends BasePagerFragment{
	public ListView mbop_guard_list_lv;
	public View mGuardListView;
	public MBContentFloatManager mbContentFloatManager;
	public List<GuardEntity> guards;
	public TextView tv_guardNum;
	/**
	 * Number of entries whose online flag equals 1; it is reset before each count so repeated
	 * onActivityCreated calls do not accumulate.
	 */
	public int onlineNum =0;
	public Button btn_guard;
	public TextView tv_nodata;

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle data = getArguments();
		// Must hold a List<GuardEntity>, as the cast is unchecked; when absent, guards keeps its
		// earlier value, which is null at first.
		Serializable object = data.getSerializable("guardList");
		if(object!= null){
			guards =(List<GuardEntity>) object;
		}
		onlineNum = 0;
		countNum(guards);


		View view = getView();
		initViews(view);
	}

	/**
	 * Leaves the count at zero for a null list; only the exact value 1 counts as online.
	 */
	private void countNum(List<GuardEntity> guards2) {
		if (guards2 == null) {
			return;
		}
		for (int i = 0; i < guards2.size(); i++) {
			if (guards2.get(i).getOnline() == 1) {
				onlineNum++;
			}
		}

	}

	private void initViews(View view) {

		mbop_guard_list_lv = (ListView) view
				.findViewById(R.id.mbop_guard_list_lv);
		view.findViewById(R.id.click_guard_list);
		LinearLayout ll_guard_list_view = (LinearLayout) view
				.findViewById(R.id.ll_guard_list_View);
		tv_guardNum = (TextView) view.findViewById(R.id.tv_online_num);
		// Example: 3 guards with 2 online shows "(2/3)"; a null list shows "(0/0)".
		tv_guardNum.setText("(" + onlineNum + "/" + (guards != null ? guards.size() : 0) + ")");
		tv_nodata  =(TextView) view.findViewById(R.id.tv_nodata);
		tv_nodata.setVisibility(View.GONE);

		int screenHeight = NsApp.getScreenHeight(getActivity());
		// The panel is sized to half the screen height, e.g. 1920 gives 960.
		int layoutHeight = screenHeight / 2;
		ViewGroup.LayoutParams lp = ll_guard_list_view.getLayoutParams();
		lp.height = layoutHeight;
		ll_guard_list_view.setLayoutParams(lp);
		mGuardListView.setVisibility(View.VISIBLE);
		// The adapter receives guards as is, even when null.
		LVGuardListAdapter adapter = new LVGuardListAdapter(getActivity(),
				guards, LayoutInflater.from(getActivity()));
		mbop_guard_list_lv.setAdapter(adapter);

		// The no-data label appears when the list is null or empty.
		if(guards!= null && guards.size() >0){
			tv_nodata.setVisibility(View.GONE);
		}else{
			tv_nodata.setVisibility(View.VISIBLE);
		}
		btn_guard = (Button) view.findViewById(R.id.btn_guard);
		btn_guard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The float is hidden only if setManager was called before the click.
				if(mbContentFloatManager!= null){
					mbContentFloatManager.goneFloat();
				}
				AppBroadcastHelper.getInstance().sendBroadcast("act_guard_pay_dialog");
			}
		});
	}


	/**
	 * Slides the panel out, and when the animation ends hides it and broadcasts that the chat and
	 * footer views should show again.
	 */
	private void goneGuardListView(final Context context) {

		Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_games_bottom_out);
		animation.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation arg0) {
						mGuardListView.setVisibility(View.GONE);
						AppBroadcastHelper.getInstance().sendBroadcast("action_show_chat_and_footer_view", 1048581,null);


					}
					@Override
					public void onAnimationRepeat(Animation arg0) {

					}
					@Override
					public void onAnimationStart(Animation arg0) {

					}
				});
		mGuardListView.startAnimation(animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only once, so later calls return the same view, and the views looked up in
		// initViews stay the ones shown.
		if(mGuardListView == null){
			mGuardListView = inflater.inflate(R.layout.live_guard_list_layout, null);
		}
		return mGuardListView;
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Supplies the manager the guard button uses; it must be set before a click for the float to
	 * be hidden.
	 */
	public void setManager(MBContentFloatManager mbContentFloatManager) {
		this.mbContentFloatManager = mbContentFloatManager;
	}




}
