/*
 * Adapts a one-seat guest list for a BaseAdapter-backed view. getView inflates or reuses a row,
 * keeps its holder in the view tag, and initData fills the name and either the avatar or the empty
 * placeholder. The seat list is static, so every instance shares it, and each constructor resets
 * it to a placeholder with a null userId. setUserInfo replaces a seat and asks for a redraw, and
 * setUserStrong toggles a badge on the row bound last.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;

import java.util.ArrayList;
import java.util.List;

public class MoreVoiceGuestAdapter extends BaseAdapter {

    public Context mContext;

    /**
     * Holds the seat being bound. getView sets it just before initData, which reads it.
     */
    public MoreVoiceUserInfo moreVoiceUserInfo;

    //麦位人数
    public static final int MORE_VOICE_COUNT = 1;

    //麦位数组
    public static final List<MoreVoiceUserInfo> moreVoiceUserInfoList = new ArrayList<>(MORE_VOICE_COUNT);

    /**
     * Holds the holder of the row bound most recently, which setUserStrong uses.
     */
    public MoreVoiceHolder moreVioiceHolder;

    public MoreVoiceGuestAdapter(Context context){
        this.mContext = context;
        initInfo();
    }

    /**
     * A stealth value of 1 shows the fixed mystery name, and any other value shows userName.
     * setSelected(true) lets a marquee TextView scroll a long name. A non-empty headImage shows
     * the avatar block, loaded from the URL only when stealth is 0. A null or empty one hides the
     * block and shows the empty-seat icon.
     */
    private void initData() {
        ViewGroup.LayoutParams layoutParams = moreVioiceHolder.rlRoot.getLayoutParams();
        layoutParams.width = NsApp.getScreenWidth(mContext) / 4;
        moreVioiceHolder.rlRoot.setLayoutParams(layoutParams);
        if(moreVoiceUserInfo.getIsStealth() == 1){//为神秘人的时候
            moreVioiceHolder.tvBomName.setText("神秘人");
        }else {
            moreVioiceHolder.tvBomName.setText(moreVoiceUserInfo.userName);
        }
        moreVioiceHolder.tvBomName.setSelected(true);
        if (!TextUtils.isEmpty(moreVoiceUserInfo.headImage)) {
            moreVioiceHolder.clHeadRoot.setVisibility(View.VISIBLE);
            moreVioiceHolder.userEmptyIcon.setVisibility(View.GONE);
            moreVioiceHolder.userIcon.setVisibility(View.VISIBLE);
            if(moreVoiceUserInfo.getIsStealth() == 0){
                NsApp.displayImage(moreVioiceHolder.userIcon, moreVoiceUserInfo.headImage);
            }else {
                moreVioiceHolder.userIcon.setImageResource(R.drawable.sendgift_mystery_head_icon);
            }
        } else {
            moreVioiceHolder.clHeadRoot.setVisibility(View.GONE);
            moreVioiceHolder.userEmptyIcon.setImageResource(R.drawable.adapter_voice_guest_emtry_icon);
            moreVioiceHolder.userEmptyIcon.setVisibility(View.VISIBLE);
            moreVioiceHolder.userIcon.setVisibility(View.GONE);
        }
    }

    private void initInfo() {
        moreVoiceUserInfoList.clear();
        for (int i = 0 ; i < MORE_VOICE_COUNT; i++ ) {
            MoreVoiceUserInfo moreVoiceInfo = new MoreVoiceUserInfo();
            moreVoiceInfo.userId = null;
            moreVoiceUserInfoList.add(moreVoiceInfo);
        }
    }

    /**
     * pos must fall within the list, or List.set throws. notifyDataSetChanged makes the view call
     * getView again with the new seat.
     */
    public void setUserInfo(MoreVoiceUserInfo moreVoiceUserInfo, int pos) {
        moreVoiceUserInfoList.set(pos,moreVoiceUserInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always returns MORE_VOICE_COUNT, whatever the list size. getItem and getView fill any
        // gap with a new MoreVoiceUserInfo(0).
        return MORE_VOICE_COUNT;
    }

    @Override
    public Object getItem(int i) {
        if(i < moreVoiceUserInfoList.size()){
            return moreVoiceUserInfoList.get(i);
        }else {
            return new MoreVoiceUserInfo(0);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        if(i < moreVoiceUserInfoList.size()){
            moreVoiceUserInfo = moreVoiceUserInfoList.get(i);
        }else {
            moreVoiceUserInfo = new MoreVoiceUserInfo(0);
        }

        // Inflates once per row and stores the holder in the tag, so reused rows skip the
        // findViewById calls.
        if(contentView == null){
            contentView = View.inflate(mContext, R.layout.live_more_voice_guest_item, null);
            moreVioiceHolder = new MoreVoiceHolder(contentView);
            contentView.setTag(moreVioiceHolder);
        }else {
            moreVioiceHolder =  (MoreVoiceHolder) contentView.getTag();
        }
        initData();
        return contentView;
    }


    public class MoreVoiceHolder {

        public View rlRoot;
        public TextView tvBomName;
        public ImageView userIcon;
        public ImageView userEmptyIcon;
        public ImageView userNotVoiceIcon;
        public ConstraintLayout clHeadRoot;
        public ImageView ivUserKeqiang;

        public MoreVoiceHolder(View rootView) {
            rlRoot = rootView.findViewById(R.id.rl_root);
            tvBomName = rootView.findViewById(R.id.tv_bom_name);
            userIcon = rootView.findViewById(R.id.user_icon);
            userEmptyIcon = rootView.findViewById(R.id.user_empty_icon);
            userNotVoiceIcon = rootView.findViewById(R.id.user_not_voice_icon);
            clHeadRoot = rootView.findViewById(R.id.cl_head_root);
            ivUserKeqiang = rootView.findViewById(R.id.iv_user_keqiang);
        }
    }

    /**
     * The userId parameter is a flag: 1 shows the badge and any other value hides it. It acts only
     * after a row has been bound, then asks for a redraw. The redraw's initData does not touch the
     * badge.
     */
    public void setUserStrong(int userId) {
        if(moreVioiceHolder != null && moreVioiceHolder.ivUserKeqiang != null){
            if (userId == 1) {
                moreVioiceHolder.ivUserKeqiang.setVisibility(View.VISIBLE);
            }else {
                moreVioiceHolder.ivUserKeqiang.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }
    }
}
