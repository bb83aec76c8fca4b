/*
 * Shows the users on the mics of a deluxe live room in an AdapterView list, one row per
 * DeluxeRoomAnchorInfo. The constructor reorders the caller's list in place so mics 0, 1 and 2
 * come first, and getAnchorList hands back that same list. getView fills each recycled row with a
 * mic badge, short account id, nickname, host level, manager badge and avatar, then builds a
 * UserBase from the row's data and wires the row's gift and chat buttons to it. Those buttons act
 * through the LiveBaseInterface host, or open a login prompt when no user is logged in.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.DeluxeRoomAnchorInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * 贵族房间麦上用户列表
 *
 */
public class DeluxeAnthorAdapter extends BaseAdapter {
    public Context mContext;
    public List<DeluxeRoomAnchorInfo> deluxeAnthorList;

    /**
     * Host that supplies the context plus the gift manager, chat helper and page switching used by
     * the row buttons.
     */
    public LiveBaseInterface  fragment;

    public DeluxeAnthorAdapter(LiveBaseInterface fragment,List<DeluxeRoomAnchorInfo> deluxeAnthorList) {
        super();
        this.fragment =fragment;
        this.mContext = fragment.getContext();
        this.deluxeAnthorList = deluxeAnthorList;
        // Order matters: each call moves its mic to the front, so calling 2, then 1, then 0 leaves
        // the list starting 0, 1, 2, with the other entries in their previous order.
        changeAnchorIndex(2);
        changeAnchorIndex(1);
        changeAnchorIndex(0);
    }

    /**
     * Moves the first entry whose mic string equals the number to index 0 and shifts the entries
     * before it down by one; the list is changed in place and nothing happens when no entry
     * matches.
     */
    public void changeAnchorIndex(int mic){
        int  index=-1;
        DeluxeRoomAnchorInfo deluxeRoomAnchorInfo=null;
        for (int i = 0; i < deluxeAnthorList.size(); i++) {
            if(deluxeAnthorList.get(i).getMic().equals(""+mic)){
                index=i;
                deluxeRoomAnchorInfo = deluxeAnthorList.get(i);
                break;
            }
        }
        if(index>=0){
            deluxeAnthorList.remove(index);
            deluxeAnthorList.add(0,deluxeRoomAnchorInfo);
        }
    }

    public List<DeluxeRoomAnchorInfo>  getAnchorList(){
        return  deluxeAnthorList;
    }

    @Override
    public int getCount() {
        if (deluxeAnthorList != null) {
            return deluxeAnthorList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return deluxeAnthorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DeluxeRoomAnchorInfo deluxeAnthorInfo = deluxeAnthorList.get(position);
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.ns_live_deluxe_anthor_listitem, null);
            holder.headIcon = (CircularImageView) convertView.findViewById(R.id.iv_header);
            holder.name = (TextView) convertView.findViewById(R.id.anthor_nick_name);
            holder.mic_index = (TextView) convertView.findViewById(R.id.mic_index);
            holder.wealthLevel = (ImageView) convertView.findViewById(R.id.iv_anthor_level);
            holder.userManager = (ImageView) convertView.findViewById(R.id.room_anthor_manager);
            holder.room_user_account = (ImageView) convertView.findViewById(R.id.room_user_account);
            holder.room_user_account_num = (TextView) convertView.findViewById(R.id.room_user_account_num);
            holder.room_user_menu = (LinearLayout) convertView.findViewById(R.id.room_user_menu);
            holder.line = (View) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //设置麦序
        holder.mic_index.setText("");
        // Mics 0 to 2 get image badges only. The text is cleared just above because a recycled row
        // may still hold a number from an earlier position.
        if ("0".equals(deluxeAnthorInfo.getMic())) {
            holder.mic_index.setBackgroundResource(R.drawable.ns_live_anthor_mic_01);
        } else if ("1".equals(deluxeAnthorInfo.getMic())) {
            holder.mic_index.setBackgroundResource(R.drawable.ns_live_anthor_mic_02);
        } else if ("2".equals(deluxeAnthorInfo.getMic())) {
            holder.mic_index.setBackgroundResource(R.drawable.ns_live_anthor_mic_03);
        } else {
            // Users past the first three mics show their 1-based row number, e.g. the fifth row
            // shows "5".
            holder.mic_index.setText((position+1)+"");
            holder.mic_index.setBackgroundResource(R.drawable.ns_live_anthor_mic);
        }

        //设置id(小于七位其实为id)
        holder.room_user_account.setVisibility(View.VISIBLE);
        holder.room_user_account_num.setVisibility(View.VISIBLE);
        // Both account views are made visible just above, which undoes a hide left on a recycled
        // row; ids longer than 7 characters hide them again.
        if (deluxeAnthorInfo.getAccountid().length() <= 7) {
            holder.room_user_account_num.setText(deluxeAnthorInfo.getAccountid());
        }else {
            holder.room_user_account.setVisibility(View.GONE);
            holder.room_user_account_num.setVisibility(View.GONE);
        }

        holder.name.setText(deluxeAnthorInfo.getNickname());
        //设置主播等级
        Utils.setHostLevelByCredit(deluxeAnthorInfo.getCredit(), holder.wealthLevel);
        // Rows not flagged visible hide the gift and chat menu and show the divider line instead.
        if (!deluxeAnthorInfo.isVisiable()) {
            holder.room_user_menu.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.room_user_menu.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        }

        holder.userManager.setVisibility(View.VISIBLE);
        // The manager badge stays only when the parsed manager level is above 0.
        if (Integer.valueOf(deluxeAnthorInfo.getManagerlevel()) <= 0) {
            holder.userManager.setVisibility(View.GONE);
        }
        UserBase userBase = new UserBase();
        userBase.setAccountid(deluxeAnthorInfo.getAccountid());
        // An empty or null os string becomes 0.
        userBase.setOs(!TextUtils.isEmpty(deluxeAnthorInfo.getOs()) ? Integer.parseInt(deluxeAnthorInfo.getOs()) : 0);
        userBase.setUid(Long.valueOf(deluxeAnthorInfo.getUid()));
        userBase.setNickname(deluxeAnthorInfo.getNickname());

        //添加点击事件
        initOnclick(holder, userBase);
        NsApp.displayImage(holder.headIcon, deluxeAnthorInfo.getHeadimage());
        return convertView;
    }

    public class Holder {
        public CircularImageView headIcon;
        public TextView name;
        public TextView mic_index;
        public ImageView wealthLevel;
        public ImageView userManager;
        public ImageView room_user_account;
        public TextView room_user_account_num;
        public LinearLayout room_user_menu;
        public View line;
    }
    /**
     * Looks up the gift and chat buttons inside this row's menu and installs new listeners on
     * every bind. These replace the listeners of the row's previous user, so each click acts on
     * the UserBase captured here.
     */
    private void initOnclick(final Holder holder, final UserBase base) {
        LinearLayout view_send_gift = (LinearLayout) holder.room_user_menu.findViewById(R.id.view_send_gift);
        LinearLayout view_chat = (LinearLayout) holder.room_user_menu.findViewById(R.id.view_chat);
        view_send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked when the button is clicked, not when the row is bound, so
                // logging in after the row appears takes effect without a rebind.
                if (NsApp.mUserBase == null) {
                    loginDialog(NsApp.applicationContext.getResources().getString(R.string.live_login_gift));
                } else {
                    fragment.getLiveGiftManager().setGiftObject(base);
                    fragment.addToData(base);
                    fragment.getLiveGiftManager().showLiveGiftView();
                }
            }
        });
        view_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NsApp.mUserBase == null) {
                    loginDialog(NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                } else {
                    fragment.addToData(base);
                    fragment.getTalkUtil().setPublicChatObject(base);
                    fragment.setPublicTalk();
                    fragment.setViewpagerSelect2Chat();
                }

            }
        });
    }

    private void loginDialog(String title) {
        // mContext comes from the host's getContext and is cast to Activity here, so the host must
        // return an Activity context.
        Utils.startLogin((Activity) mContext, title);
    }
}
