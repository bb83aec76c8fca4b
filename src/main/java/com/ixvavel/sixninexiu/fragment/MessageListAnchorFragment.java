/*
 * Shows the message-center list: the anchor notifications held in the shared
 * NsApp.anchorNotifications list, newest first, with an extra first row that sums up the latest
 * entry of NsApp.activityNotifications whenever that list is non-empty. initData rebuilds the
 * adapter from those shared lists when the view is created and on each resume. The
 * "action_refersh_message_center" broadcast and each delete call refreshMessageCenter, which only
 * asks the adapter to redraw. Every row's SwipeView reports to one shared listener that tracks
 * open rows in unCloseSwipeViews, so a tap or scroll while a row is open closes rows instead of
 * acting. A delete adjusts the shared unread counter, removes the entry from memory and the
 * database, and broadcasts the refresh action.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.SystemMsgActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.NotiDbHelper;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.values.Global;
import com.ixvavel.sixninexiu.view.SwipeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageListAnchorFragment extends BasePagerFragment implements AbsListView.OnScrollListener {
    public static final int TYPE_ANCHOR = 0;
    public View rootView;
    public ListView listView;
    public NotiAnchorAdapter anchorAdapter;
    /**
     * Decides whether row 0 is the system row. getCount and getView both read it, so they must
     * agree. initData sets it from the size of activityNotifications, and the system-row delete
     * clears it.
     */
    public boolean isHaveSystemMsg = false;
    public int type;
    /**
     * Rows that are open or being swiped, kept by the listener below; closeAllLayout closes each
     * of them.
     */
    public ArrayList<SwipeView> unCloseSwipeViews = new ArrayList<SwipeView>();
    /**
     * onOpen closes every other tracked row and then adds the opened one once, so normally only
     * one row stays open. onClose untracks a row. onSwiping closes all tracked rows first.
     */
    public SwipeView.OnSwipeStatusChangeListener mOnSwipeStatusChangeListener = new SwipeView.OnSwipeStatusChangeListener() {
        @Override
        public void onOpen(SwipeView changeSwipeView) {
            for (int i = 0; i < unCloseSwipeViews.size(); i++) {
                if (unCloseSwipeViews.get(i) != changeSwipeView) {
                    unCloseSwipeViews.get(i).close();
                }
            }
            if (!unCloseSwipeViews.contains(changeSwipeView)) {
                unCloseSwipeViews.add(changeSwipeView);
            }
        }

        @Override
        public void onClose(SwipeView changeSwipeView) {
            unCloseSwipeViews.remove(changeSwipeView);
        }

        @Override
        public void onSwiping(SwipeView changeSwipeView) {
            // This also closes the swiping row itself if it was already tracked, before it is
            // added back.
            closeAllLayout();
            if (!unCloseSwipeViews.contains(changeSwipeView)) {
                unCloseSwipeViews.add(changeSwipeView);
            }
        }
    };

    private void closeAllLayout() {
        for (int i = 0; i < unCloseSwipeViews.size(); i++) {
            unCloseSwipeViews.get(i).close();
        }
    }

    @Override
    public boolean registerReceiver() {
        // Answers true; together with setBroadcastFilter and onReceive this lets the fragment act
        // on the refresh action.
        return true;
    }
    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // This is the same action string that every delete handler below broadcasts, so a delete
        // anywhere makes instances that listen for it redraw.
        intentFilter.addAction("action_refersh_message_center");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        // Only the refresh action is handled here; any other action goes to the super call alone.
        if (action.equals("action_refersh_message_center")) {
            refreshMessageCenter();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter makes refreshMessageCenter a no-op after destroy, until initData
        // creates a new adapter.
        if (anchorAdapter != null) {
            anchorAdapter = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so inflation and list wiring happen once.
        // initData still runs on every call so the adapter matches the current shared lists.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_messagelist, container, false);
            listView = (ListView) rootView.findViewById(R.id.msglist);
            View view = rootView.findViewById(R.id.ns_emptyview);
            // The empty view appears when getCount is 0, that is when there are no anchor
            // notifications and no system row.
            listView.setEmptyView(view);
            listView.setOnScrollListener(this);
        }
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume so changes made to the shared lists while this screen was
        // away show up on return.
        initData();
        super.onResume();
    }

    private void initData() {
        if (NsApp.activityNotifications.size() > 0) {
            isHaveSystemMsg = true;
        } else {
            isHaveSystemMsg = false;
        }
        // The adapter stores this shared list itself. Later removals through
        // NsApp.anchorNotifications therefore show up on the next notifyDataSetChanged.
        anchorAdapter = new NotiAnchorAdapter(getActivity(), NsApp.anchorNotifications);
        listView.setAdapter(anchorAdapter);
    }

    public class NotiAnchorAdapter extends BaseAdapter {
        public List<AnchorNotification> mNotificationList;
        public Context mContext;
        /**
         * Overwritten on every getView call. The click handlers use the per-row rowHolder copy
         * instead, because this field may point at another row by the time a click arrives.
         */
        public ViewHolder holder;

        public NotiAnchorAdapter(Context context, List<AnchorNotification> mNotificationList) {
            super();
            mContext = context;
            this.mNotificationList = mNotificationList;
        }

        /**
         * Reuses the holder stored in the row's tag. A newly inflated row gets one made and
         * attached once.
         */
        private ViewHolder getHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

        /**
         * Appends to the same shared list that the rows read from. A null list makes this a no-op.
         */
        public void add(AnchorNotification item) {
            if (mNotificationList != null) {
                mNotificationList.add(item);
            }
        }

        @Override
        public int getCount() {
            // 有系统消息时第一行显示系统消息
            if (isHaveSystemMsg) {
                // For example, 3 anchor notifications plus pending system messages give 4 rows.
                return mNotificationList.size() + 1;
            } else {
                return mNotificationList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are mapped to data only inside getView, by position, so no item or id is
            // exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled row to reuse.
            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.ns_anchormessage_item, null);
            }
            holder = getHolder(convertView);
            // Kept as a final local so the inner click handlers act on this row's holder.
            final ViewHolder rowHolder = holder;
            if (isHaveSystemMsg) {
                if (position == 0) {
                    // Every bind starts closed, so a recycled row that had been swiped open is not
                    // shown open for new data.
                    holder.swipeView.fastClose();
                    holder.name.setText("系统消息");
                    // Shows the time of the last system message. This relies on
                    // activityNotifications being non-empty, as initData checked.
                    holder.time.setText(secondToDate(NsApp.activityNotifications.get(NsApp.activityNotifications.size() - 1).getTime()));
                    holder.imageView.setImageResource(R.drawable.system_icon);
                    // If the last system message has no body, its title is shown instead.
                    if (NsApp.activityNotifications.get(NsApp.activityNotifications.size() - 1).getBody() == null) {
                        holder.content_text.setText(NsApp.activityNotifications.get(NsApp.activityNotifications.size() - 1).getTitle());
                    } else {
                        holder.content_text.setText(NsApp.activityNotifications.get(NsApp.activityNotifications.size() - 1).getBody());
                    }
                    holder.delete.setText("删除");
                    holder.swipeView.setOnSwipeStatusChangeListener(mOnSwipeStatusChangeListener);
                    holder.delete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clears every system message, removes the system row, sets the shared
                            // unread counter to 0, redraws, and broadcasts the refresh action.
                            rowHolder.swipeView.fastClose();
                            NsApp.activityNotifications.clear();
                            isHaveSystemMsg = false;
                            NsApp.unreadAnchors = 0;
                            refreshMessageCenter();
                            AppBroadcastHelper.getInstance().sendBroadcast("action_refersh_message_center", 1048581, null);
                        }
                    });
                    holder.content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If any row is open, the tap only closes the open rows; otherwise it
                            // opens SystemMsgActivity.
                            if (unCloseSwipeViews.size() > 0) {
                                closeAllLayout();
                            } else {
                                startActivity(new Intent(getActivity(), SystemMsgActivity.class));
                            }
                        }
                    });
                } else {
                    // Minus one undoes the system row's offset. Position 1 is the newest anchor
                    // notification (the last one stored).
                    final AnchorNotification notification = mNotificationList.get(mNotificationList.size() - position);
                    // Worked example with 3 stored notifications: position 1 reads index 2 (the
                    // newest), and position 3 reads index 0.
                    holder.swipeView.fastClose();
                    holder.name.setText(notification.getName());
                    holder.time.setText(secondToDate(notification.getTime()));
                    NsApp.displayImage(holder.imageView, notification.getAvatar());
                    if (notification.getBody() == null) {
                        // With no body, the row shows a generated message that says this followed
                        // anchor is now live.
                        holder.content_text.setText("您关注的主播" + notification.getName() + "开播了,快来围观吧!");
                    } else {
                        holder.content_text.setText(notification.getBody());
                    }
                    holder.delete.setText("删除");
                    holder.swipeView.setOnSwipeStatusChangeListener(mOnSwipeStatusChangeListener);
                    holder.delete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            rowHolder.swipeView.fastClose();
                            if (NsApp.anchorNotifications != null) {
                                // Both branches decrement unreadAnchors. Only a notification whose
                                // clicked flag is the string "false" also cancels the status-bar
                                // notification with fixed id 3.
                                if (notification.getClicked().equals("false")) {
                                    NsApp.unreadAnchors--;
                                    // 取消通知栏里的开播通知
                                    NotificationManager manger = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                    manger.cancel(3);
                                } else {
                                    NsApp.unreadAnchors--;
                                }
                            }
                            // The removal from memory and the database and the redraw happen only
                            // when a user is logged in. The counter change and the broadcast
                            // happen either way.
                            if (NsApp.mUserBase != null) {
                                NsApp.anchorNotifications.remove(notification);
                                NotiDbHelper.GetInstance(mContext).deleteeAnchorNoti(notification);
                                refreshMessageCenter();
                            }
                            // Tells other receivers of this action to redraw as well.
                            AppBroadcastHelper.getInstance().sendBroadcast("action_refersh_message_center", 1048581, null);
                        }
                    });
                    holder.content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (unCloseSwipeViews.size() > 0) {
                                closeAllLayout();
                            } else {
                                // Builds the room entry from the notification: the host image
                                // serves as both poster and head image, and status is 1 only for
                                // the string "1". The anchor and the notification go to
                                // Utils.enterMBliveRoom in a Bundle.
                                AnchorInfo anchor = new AnchorInfo();
                                anchor.setRid(notification.getRoomid());
                                anchor.setPhonehallposter(notification.getHostimage());
                                anchor.setHeadimage120(notification.getHostimage());
                                anchor.setStatus(notification.getStatus().equals("1") ? 1 : 0);
                                anchor.setRoomType(notification.getRoom_type());
                                Bundle args = new Bundle();
                                args.putSerializable("mb_anchor", anchor);
                                args.putInt("notificationtype", 0);
                                args.putSerializable("notification", notification);
                                Utils.enterMBliveRoom(mContext, args);
                            }
                        }
                    });
                    holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press asks for confirmation. confirm runs the same delete
                            // steps as the delete button, and cancle does nothing.
                            Utils.remindUserDialog(mContext, "您确定删除该条信息吗？", Global.REMIND_USER_TYPE_WARN, new Utils.CustomDialogListenner() {

                                @Override
                                public void confirm(String type) {
                                    if (NsApp.anchorNotifications != null) {
                                        if (notification.getClicked().equals("false")) {
                                            NsApp.unreadAnchors--;
                                            NotificationManager manger = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                            manger.cancel(3);
                                        } else {
                                            NsApp.unreadAnchors--;
                                        }
                                    }
                                    if (NsApp.mUserBase != null) {
                                        NsApp.anchorNotifications.remove(notification);
                                        NotiDbHelper.GetInstance(mContext).deleteeAnchorNoti(notification);
                                        refreshMessageCenter();
                                    }

                                    AppBroadcastHelper.getInstance().sendBroadcast("action_refersh_message_center", 1048581, null);

                                }

                                @Override
                                public void cancle() {

                                }
                            });
                            // Returning true consumes the long press, so the normal click handler
                            // does not fire too.
                            return true;
                        }
                    });
                }
            } else {
                // newest notification first
                final AnchorNotification notification = mNotificationList.get(mNotificationList.size() - 1 - position);
                // Worked example with no system row and 3 stored notifications: position 0 reads
                // index 2 (the newest), and position 2 reads index 0.
                holder.swipeView.fastClose();
                holder.name.setText(notification.getName());
                holder.time.setText(secondToDate(notification.getTime()));
                NsApp.displayImage(holder.imageView, notification.getAvatar());
                if (notification.getBody() == null) {
                    holder.content_text.setText("您关注的主播" + notification.getName() + "开播了,快来围观吧!");
                } else {
                    holder.content_text.setText(notification.getBody());
                }
                holder.delete.setText("删除");
                holder.swipeView.setOnSwipeStatusChangeListener(mOnSwipeStatusChangeListener);
                // Same delete steps as the anchor rows shown under a system row.
                holder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        rowHolder.swipeView.fastClose();
                        if (NsApp.anchorNotifications != null) {
                            if (notification.getClicked().equals("false")) {
                                NsApp.unreadAnchors--;
                                NotificationManager manger = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                manger.cancel(3);
                            } else {
                                NsApp.unreadAnchors--;
                            }
                        }
                        if (NsApp.mUserBase != null) {
                            NsApp.anchorNotifications.remove(notification);
                            NotiDbHelper.GetInstance(mContext).deleteeAnchorNoti(notification);
                            refreshMessageCenter();
                        }

                        AppBroadcastHelper.getInstance().sendBroadcast("action_refersh_message_center", 1048581, null);
                    }
                });
                // As in the other branch, a tap first closes open rows; otherwise it enters the
                // anchor's room.
                holder.content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (unCloseSwipeViews.size() > 0) {
                            closeAllLayout();
                        } else {
                            AnchorInfo anchor = new AnchorInfo();
                            anchor.setRid(notification.getRoomid());
                            anchor.setPhonehallposter(notification.getHostimage());
                            anchor.setHeadimage120(notification.getHostimage());
                            anchor.setStatus(notification.getStatus().equals("1") ? 1 : 0);
                            anchor.setRoomType(notification.getRoom_type());
                            Bundle args = new Bundle();
                            args.putSerializable("mb_anchor", anchor);
                            args.putInt("notificationtype", 0);
                            args.putSerializable("notification", notification);
                            Utils.enterMBliveRoom(mContext, args);
                        }
                    }
                });
                holder.content.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        Utils.remindUserDialog(mContext, "您确定删除该条信息吗？", Global.REMIND_USER_TYPE_WARN, new Utils.CustomDialogListenner() {

                            @Override
                            public void confirm(String type) {
                                if (NsApp.anchorNotifications != null) {
                                    if (notification.getClicked().equals("false")) {
                                        NsApp.unreadAnchors--;
                                        NotificationManager manger = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                        manger.cancel(3);
                                    } else {
                                        NsApp.unreadAnchors--;
                                    }
                                }
                                if (NsApp.mUserBase != null) {
                                    NsApp.anchorNotifications.remove(notification);
                                    NotiDbHelper.GetInstance(mContext).deleteeAnchorNoti(notification);
                                    refreshMessageCenter();
                                }

                                AppBroadcastHelper.getInstance().sendBroadcast("action_refersh_message_center", 1048581, null);

                            }

                            @Override
                            public void cancle() {

                            }
                        });
                        return true;
                    }
                });
            }
            return convertView;
        }

        /**
         * Looks up a row's child views once per inflated row.
         */
        public class ViewHolder {
            public SwipeView swipeView;
            public LinearLayout content;
            public TextView name, time;
            public CircularImageView imageView;
            public TextView content_text;
            public TextView delete;

            public ViewHolder(View rootView) {
                swipeView = (SwipeView) rootView.findViewById(R.id.swipeView);
                content = (LinearLayout) rootView.findViewById(R.id.content);
                delete = (TextView) rootView.findViewById(R.id.delete);
                name = (TextView) rootView.findViewById(R.id.anchor_title);
                time = (TextView) rootView.findViewById(R.id.anchor_time);
                imageView = (CircularImageView) rootView.findViewById(R.id.anchor_image);
                content_text = (TextView) rootView.findViewById(R.id.anchor_content);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Any change in scroll state closes all open rows.
        if (unCloseSwipeViews.size() > 0) {
            closeAllLayout();
            return;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Turns a string of epoch seconds into a month-day label. A null or empty string gives "". A
     * non-numeric string makes parseLong throw NumberFormatException.
     */
    @SuppressLint("SimpleDateFormat")
    public String secondToDate(String second) {
        String time = "";
        if (!TextUtils.isEmpty(second)) {
            long l = Long.parseLong(second);
            // Seconds become milliseconds, so "86400" becomes 86,400,000 ms, one day after the
            // epoch, and is formatted in the default time zone.
            Date date = new Date(l * 1000);
            SimpleDateFormat sdf5 = new SimpleDateFormat("MM月dd日");
            time = sdf5.format(date);
        }
        return time;
    }

    public void refreshMessageCenter() {
        // Only redraws from the lists the adapter already holds; it reloads nothing. After
        // onDestroy the adapter is null, so the call is ignored.
        if (anchorAdapter != null) {
            anchorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getFragmentTag() {
        return "消息列表";
    }
}
