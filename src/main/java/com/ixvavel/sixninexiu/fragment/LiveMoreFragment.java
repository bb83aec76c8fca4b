/*
 * Shows the grid of extra actions for a live room and carries out each tap. The icon and label
 * lists are built in onCreateView from isZodiac and roomType, then handed to the adapter in
 * onActivityCreated, so setIsZodiac, setRoomType and setLiveFragment must be called before the
 * view is created. Each tap is routed by the drawable id stored on the cell. Most actions first
 * send a logged-out user to the login screen, then open an activity or game screen, or a manager
 * that is created on first use and bound to the host fragment. After some activities are launched
 * the grid is disabled, and onResume enables it again.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.LivemoreAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveBroadCastManager;
import com.ixvavel.sixninexiu.common.util.LiveEditNickManager;
import com.ixvavel.sixninexiu.common.util.LiveFansManager;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.game.LiveRoomGamesActivity;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDPayListener;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveMoreFragment extends Fragment implements View.OnClickListener,ScaleLinearLayout.OnLayoutClickListener{
	
	/**
	 * Host live fragment that supplies the room id, room info and current view. It is read on
	 * almost every tap without a null check, so it must be set before the grid is used.
	 */
	public LiveBaseInterface fragment;
	public GridView mMoreGridView;
	public ViewStub mFansStub;
	public List<String> moreTextID;
	public List<Integer> moreIconID;
	public LiveFansManager mFansManager;//粉丝榜
	public LiveEditNickManager mEditManager;//改昵称
	public LiveBroadCastManager mBroadCastManager;//广播
	/**
	 * 0 selects the 12-entry list. Any other value selects the 8-entry list with the deluxe entry.
	 * In the tap handler, 1 sends the fans/deluxe entry to showStarRich.
	 */
	public int roomType = 0;
	public MBOperationManager operationManager;//拉黑
	/**
	 * Checked before roomType in initViews, so when it is true the 9-entry list is used whatever
	 * roomType holds.
	 */
	public boolean isZodiac = false;
	/**
	 * 设置是否为生肖房
	 * @param isZodiac
	 */
	public void setIsZodiac(boolean isZodiac) {
		this.isZodiac = isZodiac;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		setListener();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ns_live_more_layout, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		// moreIconID and moreTextID are parallel lists: entry i of one pairs with entry i of the
		// other. Every branch must keep them the same length and order (9, 12 and 8 entries here).
		if(isZodiac) {
			moreIconID = new ArrayList<Integer>(Arrays.asList(
					R.drawable.ns_live_more_charge,
					R.drawable.ns_live_more_shop,
					R.drawable.ns_live_more_edit,
					R.drawable.ns_live_more_broadcast,
					R.drawable.ns_live_more_subtitle,
					R.drawable.ns_live_more_service,
					R.drawable.ns_live_more_football,
					R.drawable.ns_live_more_egg,
					R.drawable.ns_live_more_black
			));
			moreTextID = new ArrayList<String>(Arrays.asList("充值","商城", "修改昵称", "广播", "弹幕","客服中心","动感足球","砸蛋","举报拉黑"));

		} else {
			if(roomType==0){
				moreIconID = new ArrayList<Integer>(Arrays.asList(
						R.drawable.ns_live_more_charge,
						R.drawable.ns_live_more_shop,
						R.drawable.ns_live_more_edit,
						R.drawable.ns_live_more_fans,
						R.drawable.ns_live_more_broadcast,
						R.drawable.ns_live_more_subtitle,
						R.drawable.ns_live_more_service,
						R.drawable.ns_live_more_feedback,
						R.drawable.ns_live_more_zodiac,
						R.drawable.ns_live_more_football,
						R.drawable.ns_live_more_egg,
						R.drawable.ns_live_more_black
				));
				moreTextID = new ArrayList<String>(Arrays.asList("充值","商城", "修改昵称","粉丝榜", "广播", "弹幕","客服中心","问题反馈","十二生肖","动感足球","砸蛋","举报拉黑"));
			}else{
				moreIconID = new ArrayList<Integer>(Arrays.asList(R.drawable.ns_live_more_charge, R.drawable.ns_live_more_shop,R.drawable.ns_live_more_edit,
						R.drawable.ns_live_more_deluxe, R.drawable.ns_live_more_broadcast,R.drawable.ns_live_more_subtitle, R.drawable.ns_live_more_service, R.drawable.ns_live_more_black));
				moreTextID = new ArrayList<String>(Arrays.asList("充值","商城", "修改昵称","豪华榜", "广播", "弹幕","客服中心","举报拉黑"));
			}
		}
		
		mMoreGridView = (GridView)view.findViewById(R.id.live_more_grid);
		mFansStub = (ViewStub)view.findViewById(R.id.live_fans_stub);
		
		operationManager=new MBOperationManager();
	}
	
	
	private void setListener() {

	}
	
	@Override
	public void onClick(View v) {


	}
	
	@Override
	public void onLayoutClick(View view) {
		// The tag holds the drawable id of the tapped cell, so the icon id doubles as the action
		// key. Adding an action means adding both a list entry and a branch here.
		int id = (int) view.getTag(R.id.tag_live_more);
            
		if (id == R.drawable.ns_live_more_charge) {
			if(NsApp.mUserBase == null){
				Utils.startLogin(getActivity(),getResources().getString(R.string.live_login_more));
    		}else {
                // When no pay listener has been registered on NsLive, a logged-in tap on this
                // entry does nothing.
                TDPayListener payListener = NsLive.payListener;
                if (payListener != null) {
                    payListener.nsPay();
                }
            }
		} else if (id == R.drawable.ns_live_more_shop) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                startActivity(intent);
                // Disables grid taps until onResume enables them again, when this fragment returns
                // after the launched activity.
                mMoreGridView.setEnabled(false);
            }
        }else if (id == R.drawable.ns_live_more_edit) {
        	if(NsApp.mUserBase == null){
				Utils.startLogin(getActivity(),getResources().getString(R.string.live_login_more));
    		}else {
				// Created on first use and then reused, so later taps show the same edit view.
				if(mEditManager==null){
					mEditManager = new LiveEditNickManager(fragment);
				}
				mEditManager.showLiveEditView(1);
			}
        } else if (id == R.drawable.ns_live_more_fans || id == R.drawable.ns_live_more_deluxe) {
			StatisticsUtil.onEvent("90103");
			if(mFansManager == null){
				// Initialised once per view with this view's stub. onDestroyView calls exit on
				// it and clears it.
				mFansManager = LiveFansManager.getInstance();
				mFansManager.initFansManager(getActivity(), mFansStub, fragment.getRoomId());
			}
			// The fans and deluxe entries share this branch. roomType picks the fans view for 0
			// and the host's star/rich view for 1; any other value does nothing after the manager
			// is set up.
			if(roomType==0){
				mFansManager.showLiveFansView();
			}else if (roomType == 1) {
				if(fragment!=null){
					((DeluxeRoomLiveFragment)fragment).showStarRich();
				}
			}
			
		}else if (id == R.drawable.ns_live_more_broadcast) {
			if(NsApp.mUserBase == null){
				Utils.startLogin(getActivity(),getResources().getString(R.string.live_login_broadcast));
			}else {
				// Broadcast and subtitle share one manager that differ only in the mode passed to
				// showLiveBroadCastView (4 here, 5 below). The room id is captured when the
				// manager is first created.
				if(mBroadCastManager==null){
					mBroadCastManager = new LiveBroadCastManager(fragment,fragment.getRoomId());
				}
				mBroadCastManager.showLiveBroadCastView(4);
			}
		}else if (id == R.drawable.ns_live_more_subtitle) {
			if(NsApp.mUserBase == null){
				Utils.startLogin(getActivity(),getResources().getString(R.string.live_login_broadcast));
			}else {
				if(mBroadCastManager==null){
					mBroadCastManager = new LiveBroadCastManager(fragment,fragment.getRoomId());
				}
				mBroadCastManager.showLiveBroadCastView(5);
			}
		}else if (id == R.drawable.ns_live_more_zodiac) {
			StatisticsUtil.onEvent("90108");
			if (NsApp.mUserBase == null){
				Utils.startLogin(getActivity(),getResources().getString(R.string.live_login_game));
			}else{
				UserBase mUserBase = NsApp.mUserBase;
				// Users below wealth level 6 get a toast and the handler returns. Users at level 6
				// or above reach the end of the branch with no further step.
				if(mUserBase.getWealthlevel() < 6){
					MyToast.MakeSysToast(getActivity(), "等级不足，六富以下不允许进入该游戏！");
					return;
				}
			}
		}else if (id == R.drawable.ns_live_more_service) {
			startActivity(new Intent(getActivity(), ServiceCenterActivity.class));
			mMoreGridView.setEnabled(false);
		} else if (id == R.drawable.ns_live_more_feedback) {
			Intent intentFeed = new Intent(getActivity(), FeedbackActivity.class);
			intentFeed.putExtra("intoType", 1);
			intentFeed.putExtra("roomId", "" + fragment.getRoomInfo().getRid());
			intentFeed.putExtra("chatIp", fragment.getRoomInfo().getG_ip());

			String videoIp = fragment.getRoomInfo().getVideo_domain();
			int hostStart = Math.min(videoIp.indexOf("://") + 3, videoIp.length());
			int portStart = videoIp.indexOf("com:");
			String domainStr = portStart >= hostStart
					? videoIp.substring(hostStart, portStart) + "com"
					: videoIp.substring(hostStart).split("[:/]", 2)[0];

			intentFeed.putExtra("videoIp", domainStr);
			startActivity(intentFeed);
			
			mMoreGridView.setEnabled(false);
		} else if(id == R.drawable.ns_live_more_football){
			if (NsApp.mUserBase == null){
				Utils.startLogin(getActivity(),getResources().getString(R.string.live_login_game));
			}else{
				
				StatisticsUtil.onEvent(getContext(), "90110");
				Intent sIntent = new Intent(getActivity(),LiveRoomGamesActivity.class);
				// gameType 2 opens the football game and 1 opens the egg game below. Both pass the
				// numeric room id, while the feedback branch sends it as a String.
				sIntent.putExtra("gameType", 2);
				sIntent.putExtra("roomId", fragment.getRoomInfo().getRid());
				startActivity(sIntent);
				getActivity().overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out); 
			}

		}else if (id == R.drawable.ns_live_more_egg){
			if (NsApp.mUserBase == null){
				Utils.startLogin(getActivity(),getResources().getString(R.string.live_login_game));
			}else{
				StatisticsUtil.onEvent(getContext(), "90111");
				
				Intent sIntent = new Intent(getActivity(),LiveRoomGamesActivity.class);
				sIntent.putExtra("gameType", 1);
				sIntent.putExtra("roomId", fragment.getRoomInfo().getRid());
				
				startActivity(sIntent);
				getActivity().overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out); 
			}
		}else if (id == R.drawable.ns_live_more_black){
			RoomInfo info = fragment.getRoomInfo();
			AnchorInfo anchorInfo = new AnchorInfo();
			// The anchor is built from the current room info, with the uid and the room id turned into Strings.
			anchorInfo.setUid(info.getArtistuid() + "");
			anchorInfo.setRid(info.getRid() + "");
			anchorInfo.setNickname(info.getNickname());
			anchorInfo.setIs_black(info.getIsBlack());
			// Normally already created in initViews. This check re-creates it in case it has been
			// cleared.
			if (operationManager==null) {
				operationManager=new MBOperationManager();
			}
			operationManager.initPopupWindow(fragment.getCurrentView(), getActivity(), 4,anchorInfo);
		}
	}
    /**
     * Hides the view of each manager that has been created. Managers not yet created are skipped.
     */
    public void goneView() {
		if (mFansManager != null) {
			mFansManager.goneGiftView();
		}
		if(mEditManager != null){
			mEditManager.goneEditView();
		}
		if(mBroadCastManager!=null){
			mBroadCastManager.goneBroadCastView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the grid that some tap branches disabled before starting another activity.
		mMoreGridView.setEnabled(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the fans manager is torn down with the view, because it holds this view's stub. The
		// edit and broadcast managers stay set and are reused if the view is created again.
		if (mFansManager!=null) {
			mFansManager.exit();
			mFansManager = null;
		}
	}

	private void initData() {
		// Must run after initViews has filled both lists. This holds because onActivityCreated
		// comes after onCreateView.
		LivemoreAdapter adapter = new LivemoreAdapter(getActivity(), moreIconID, moreTextID);
		adapter.setOnLayoutClickListenear(this);
		mMoreGridView.setAdapter(adapter);
	}

	public void startGame(String url, String type){
	}

	public void setRoomType(int roomType){
		this.roomType = roomType;
	}

	public void setLiveFragment(LiveBaseInterface fragment) {
		this.fragment = fragment;
	}
}
