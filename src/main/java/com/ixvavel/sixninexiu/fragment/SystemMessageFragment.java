package com.ixvavel.sixninexiu.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.NotiDbHelper;
import com.ixvavel.sixninexiu.values.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists activity notifications straight from the shared NsApp.activityNotifications list, so any
 * change to that list shows up here.
 */
public class SystemMessageFragment extends BaseFragment {

	public View view;
	public ListView listView;
	public static final int TYPE_ACTIVITY = 1;
	/**
	 * The adapter is static so that the static refreshMessageCenter can reach it. It is cleared in
	 * onDestroy, after which refreshMessageCenter does nothing.
	 */
	public static MyNotiActivityAdapter activityAdapter;

	@Override
	public View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.system_msg_layout, null,false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is cached, so the list setup and the back button are wired only on the first
		// inflation.
		if (view == null) {
			view = super.onCreateView(inflater, container, savedInstanceState);
			listView = (ListView) view.findViewById(R.id.msglist);
			View emptyView = view.findViewById(R.id.ns_emptyview);
			listView.setEmptyView(emptyView);
			view.findViewById(R.id.noti_left).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(getActivity()!=null){
								getActivity().finish();
							}
						}
					});
			initData();
		}

		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(activityAdapter != null){
			activityAdapter = null;
		}
	}

	private void initData() {
		activityAdapter = new MyNotiActivityAdapter(getActivity(), NsApp.activityNotifications);
		listView.setAdapter(activityAdapter);
	}

	@Override
	public void onResume() {
		// A new adapter is built over the same shared list on every resume.
		initData();
		super.onResume();
	}

	public class MyNotiActivityAdapter extends BaseAdapter {
		public List<ActivityNotification> mNotificationList;
		public Context mContext;

		public MyNotiActivityAdapter(Context context, List<ActivityNotification> notifications) {
			this.mContext = context;
			this.mNotificationList = notifications;
		}

		public void add(ActivityNotification item) {
			if (mNotificationList != null) {
				mNotificationList.add(item);
			}
		}

		/**
		 * The list must be non-null here, while add quietly skips a null list.
		 */
		@Override
		public int getCount() {
			return mNotificationList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// newest notification first
			final ActivityNotification notification = mNotificationList.get(getCount()-1- position);
			Holder holder;
			View view = convertView;
			if (view == null) {
				holder = new Holder();
				view = View.inflate(mContext, R.layout.ns_activitymessage_item,
						null);
				holder.title = (TextView) view
						.findViewById(R.id.noti_title_info);
				holder.time = (TextView) view.findViewById(R.id.noti_time);
				holder.imageView = (ImageView) view.findViewById(
						R.id.noti_activity_img);
				holder.content = (TextView) view
						.findViewById(R.id.noti_content);
				holder.linear = (LinearLayout) view
						.findViewById(R.id.messageitemlayout);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			holder.title.setText(notification.getTitle());
			holder.time.setText(secondToDate(notification.getTime()));
			// A null body shows the default text instead.
			if (notification.getBody() == null) {
				holder.content.setText("有新活动了，快来围观吧！");
			} else {
				holder.content.setText(notification.getBody());
			}
			NsApp.displayImage(holder.imageView, notification.getImageUrl());
			holder.linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					notification.setClicked("false");
					Intent intent = new Intent("com.ixvavel.sixninexiu.advertiseactivity");
					intent.putExtra("url", notification.getUrl());
					intent.putExtra("title", notification.getTitle());
					intent.putExtra("notificationtype", TYPE_ACTIVITY);
					intent.putExtra("notification", notification);
					mContext.startActivity(intent);
					// The notification is removed from the shared list after the activity starts.
					// This adapter is not notified here.
					NsApp.activityNotifications.remove(notification);
				}
			});
			
			holder.linear.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Utils.remindUserDialog(mContext, "您确定删除该条信息吗？", Global.REMIND_USER_TYPE_WARN, new Utils.CustomDialogListenner() {
						@Override
						public void confirm(String  des) {
							if(NsApp.activityNotifications!=null){
								NsApp.activityNotifications.remove(notification);
								// The unread counter drops, and notification id 2 is cancelled,
								// only when clicked is "false". getClicked must be non-null.
								if(notification.getClicked().equals("false")){
									NsApp.unreadActivities--;
									((NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
								}
							}
							// The database row is deleted only when a user is logged in. Removal
							// from memory happens regardless.
							if(NsApp.mUserBase!=null){
								NotiDbHelper.GetInstance(mContext).deleteActivityrNoti(notification);
							}
							PersonalCenterFragment.refreshMsgCount();
							refreshMessageCenter();
						}
						@Override
						public void cancle() {
						}
					});
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});
			
			return view;
		}

		public class Holder {
			public ImageView imageView;
			public TextView title;
			public TextView time;
			public TextView content;
			public LinearLayout linear;
		}

		/**
		 * temp holds seconds and is multiplied by 1000 for Date. For example, "86400" is 1 January
		 * 1970 plus one day, shown in the device time zone. Null or empty input returns "".
		 * Non-numeric input throws NumberFormatException.
		 */
		public String secondToDate(String temp) {
			if(!TextUtils.isEmpty(temp)){
				long l = Long.valueOf(temp);
				Date dat = new Date(l * 1000);
				SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
				String time = format.format(dat);
				return time;
			}
			return "";
		}
	}
	
	public static void refreshMessageCenter(){
		if(activityAdapter != null){
			activityAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public String getFragmentTag() {
		return "活动消息";
	}
}
