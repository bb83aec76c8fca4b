/*
 * Binds each on-mic audience member in the gift-sending list into one cell, with a circular head
 * image whose border marks the checked user and a seat label taken from the mic number. The layout
 * and list go to BaseQuickAdapter, which calls convert for each visible item.
 */
package com.ixvavel.sixninexiu.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼 上麦观众
 */
public class SendGiftRvAdapter extends BaseQuickAdapter<MoreVoiceUserInfo, BaseViewHolder> {

    /**
     * Refers to the same list object that is passed to the superclass constructor, because the
     * assignment does not copy it.
     */
    public List<MoreVoiceUserInfo> userBaseList;

    public SendGiftRvAdapter(int layoutResId, @Nullable ArrayList<MoreVoiceUserInfo> userBeanArrayList) {
        super(layoutResId, userBeanArrayList);
        userBaseList = userBeanArrayList;
    }

    @Override
    public void convert(BaseViewHolder holder, MoreVoiceUserInfo item) {
        // Both branches set the colour and the width, so a recycled view never keeps the previous
        // item's border. Checked items get a 1dp border and unchecked items get a zero-width one.
        if (!item.isChecked()) {
            ((CircularImageView) holder.getView(R.id.gift_head_img)).setBorderColor(mContext.getResources().getColor(R.color.white));
            ((CircularImageView) holder.getView(R.id.gift_head_img)).setBorderWidth(0);
        } else {
            ((CircularImageView) holder.getView(R.id.gift_head_img)).setBorderColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
            ((CircularImageView) holder.getView(R.id.gift_head_img)).setBorderWidth(Utils.dip2px(NsApp.applicationContext, 1.0F));
        }

        ImageView headIcon = (CircularImageView) holder.getView(R.id.gift_head_img);
        // The tag holds the URL last shown, so rebinding the same user skips the reload. The tag
        // is set to the head image URL even when a stealth user is shown with the fixed drawable.
        if (headIcon.getTag() == null || !headIcon.getTag().equals(item.getHeadimage())) {
            if (item.getIsStealth() == 1) {
                headIcon.setImageResource(R.drawable.mystery_head_icon);
            } else {
                NsApp.displayImage(headIcon, item.getHeadimage());
            }
            headIcon.setTag(item.getHeadimage());
        }

        // An empty mic number shows 空 and "0" shows 主. Any other value is shown as given, so "3"
        // shows 3.
        if (TextUtils.isEmpty(item.getMicNum())) {
            holder.setText(R.id.dst_serial, "空");
        } else {
            if (item.getMicNum().equals("0")) {
                holder.setText(R.id.dst_serial, "主");
            } else {
                holder.setText(R.id.dst_serial, item.getMicNum() + "");
            }
        }
    }
}
