/*
 * Drives an eight-seat voice room grid, where each seat shows a user's avatar, name, heat value,
 * mute state, speaking animation and a one-shot emotion effect, plus overlays for a heart-beat
 * round and a team PK round. Callers push per-user updates (volume, mute, money, emotion); these
 * find the seat by user id or index and refresh that item. The round setters change shared status
 * fields and refresh the whole grid. On every bind, initData reads the seat list, the two per-user
 * caches and the round fields to set each view. Team PK overlays are drawn only while mHeartBeat
 * is false.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.HeartResultBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.MBLiveVoiceGrabHatManeger;
import com.ixvavel.sixninexiu.common.MBLiveVoiceTeamPKManeger;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.PhizSVGAView;
import com.ixvavel.sixninexiu.view.RoundAngleFrameLayout;
import com.ixvavel.sixninexiu.view.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 多人语音RecycleAdaoter
 */
public class MoreVioiceRecycleAdapter extends
        RecyclerView.Adapter<MoreVioiceRecycleAdapter.MoreVoiceHolder> {

    /**
     * Fixed seat count. initInfo pre-fills the list to this size, and getItemCount returns it
     * whatever the list holds.
     */
    public static final int MORE_VOICE_COUNT = 8;

    public Context mContext;

    public AnimationDrawable cvGirlProgress;

    public AnimationDrawable cvMaleProgress;

    /**
     * Indexed by zero-based seat position. Seat numbers shown on screen, swapped by swapUserInfo
     * or compared against micNum fields are one-based, so index 0 is seat 1.
     */
    public List<MoreVoiceUserInfo> moreVoiceUserInfoList = new ArrayList<>(MORE_VOICE_COUNT);

    /**
     * Per-seat heart-beat choices. initData reads it through MBLiveVoiceGrabHatManeger.getMicBean
     * for each position.
     */
    public HeartResultBean mHeartResult;

    /**
     * Hat data for the heart-beat round. Only its up and down max seat numbers decide which seats
     * get a hat.
     */
    public GrapHatInfoBean mHatInfo;

    /**
     * Hat data for the team PK round, holding the MVP and clown seat entries.
     */
    public GrapHatInfoBean mHatInfoTeamPk;

    /**
     * One-based seat number chosen by the local viewer. Values 1 to 4 draw a woman heart and
     * values above 4 draw a man heart; 0 means no choice.
     */
    public int mMicNum;

    /**
     * Heart-beat round status, shared by several setters so the last call wins. 0 clears round
     * data in setHeartBeat, 2 shows choices and 3 shows results in initData.
     */
    public int mStatus;

    public int mStatusTeamPk;

    public boolean mHeartBeat;

    public boolean mTeamPk;

    /**
     * Holds, per userId, the seat object that setUserVoiceMic last saw. initData reads isVoice and
     * isSound from this entry, not from the seat list. If setUserListInfo replaces a seat's
     * object, this entry keeps the old object until the next volume report for that user.
     */
    public Map<String, MoreVoiceUserInfo> dataCacheMap = new HashMap<>();

    /**
     * Speaking animation per userId, so it follows the user across seats and recycled holders.
     * Entries are stopped and removed when an empty seat binds and the user sits in no seat.
     */
    public Map<String, AnimationDrawable> dataVoiceCacheMap = new HashMap<>();

    /**
     * A status of 0 clears selection, heart result and both hat infos before the full refresh.
     */
    public void setHeartBeat(int status, boolean heart) {
        this.mStatus = status;
        this.mHeartBeat = heart;
        if (mStatus == 0) {
            clearData(true);
            clearTeamPkData(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Mirrors setHeartBeat for the team PK round; status 0 wipes the heart-beat data as well.
     */
    public void setTeamPk(int status, boolean boo) {
        this.mStatusTeamPk = status;
        this.mTeamPk = boo;
        if (mStatusTeamPk == 0) {
            clearData(true);
            clearTeamPkData(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Always resets the selection and heart result; the hat info is dropped only when b is true.
     * It does not notify, so callers refresh afterwards.
     */
    public void clearData(boolean b){
        mMicNum = 0;
        mHeartResult = null;
        if (b) {
            mHatInfo = null;
        }
    }

    /**
     * 清理pk数据
     */
    public void clearTeamPkData(boolean b) {
        // With false this does nothing.
        if (b) {
            mHatInfoTeamPk = null;
        }
    }

    /**
     * Stores a new heart result with its status and redraws every seat.
     */
    public void setRefreshDatas(int status, HeartResultBean heart) {
        mStatus = status;
        mHeartResult = heart;
        notifyDataSetChanged();
    }

    public void setHatDatas(int status, GrapHatInfoBean hat) {
        mStatus = status;
        mHatInfo = hat;
        notifyDataSetChanged();
    }

    /**
     * select is the one-based seat the viewer picked, used for the heart overlay.
     */
    public void setSelectObjects(int status, int select) {
        mStatus = status;
        mMicNum = select;
        notifyDataSetChanged();
    }

    /**
     * 设置pk数据
     */
    public void setTeamPkDatas(int status, GrapHatInfoBean hatInfoBean) {
        mStatusTeamPk = status;
        mHatInfoTeamPk = hatInfoBean;
        notifyDataSetChanged();
    }

    public MoreVioiceRecycleAdapter(Context context) {
        mContext = context;
        initInfo();
    }

    /**
     * Creates placeholder seats with a null userId, which initData treats as empty. The name gets
     * the one-based number, so index 0 is formatted with 1.
     */
    private void initInfo() {
        moreVoiceUserInfoList.clear();
        for (int i = 0; i < MORE_VOICE_COUNT; i++) {
            MoreVoiceUserInfo moreVoiceUserInfo = new MoreVoiceUserInfo();
            moreVoiceUserInfo.userId = null;
            moreVoiceUserInfo.userName = String.format(mContext.getResources().getString(R.string.mb_voice_audience_user_name), i + 1);
            moreVoiceUserInfoList.add(moreVoiceUserInfo);
        }
    }

    /**
     * The id is compared as its decimal string, so 123 matches "123". Only the first matching seat
     * is updated and refreshed; with no match nothing changes.
     */
    public void updateMicSound(long userId, int isVoice) {

        if (moreVoiceUserInfoList != null && moreVoiceUserInfoList.size() > 0) {

            for (int i = 0; i < moreVoiceUserInfoList.size(); i++) {

                MoreVoiceUserInfo moreVoiceUserInfo = moreVoiceUserInfoList.get(i);
                if (moreVoiceUserInfo != null) {
                    if (TextUtils.equals(moreVoiceUserInfo.userId, userId + "")) {
                        moreVoiceUserInfo.isVoice = isVoice;
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same lookup as updateMicSound, but stores the heat value shown under the seat.
     */
    public void updateMicMoney(int userId, long money) {

        String userIdStr = userId + "";
        if (moreVoiceUserInfoList != null && moreVoiceUserInfoList.size() > 0) {

            for (int i = 0; i < moreVoiceUserInfoList.size(); i++) {

                MoreVoiceUserInfo moreVoiceUserInfo = moreVoiceUserInfoList.get(i);
                if (moreVoiceUserInfo != null) {
                    if (TextUtils.equals(moreVoiceUserInfo.userId, userIdStr)) {
                        moreVoiceUserInfo.myMoney = money;
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * micNum is used directly as a zero-based list index and must not be negative; only the upper
     * bound is checked here.
     */
    public void setUserSVGAMic(int micNum, ChatMessage chatMassage) {
        if (chatMassage == null) {
            return;
        }

        if (micNum >= moreVoiceUserInfoList.size()) {
            return;
        }

        MoreVoiceUserInfo moreVoiceUserInfo = moreVoiceUserInfoList.get(micNum);
        // Emotion ids 2 and 12 map to bundled asset names, so id 12 becomes "emjoy_12.svga". Any
        // other id is put into the string resource's URL format.
        if (chatMassage.getEmotionId() == 2 || chatMassage.getEmotionId() == 12) {
            String emjoy = "emjoy_" + chatMassage.getEmotionId() + ".svga";
            moreVoiceUserInfo.svgaUrl = emjoy;
        } else {
            moreVoiceUserInfo.svgaUrl = String.format(mContext.getString(R.string.mb_voice_audience_phiz_url), "" + chatMassage.getEmotionId());
        }
        // initData consumes svgaUrl once and clears it, so the effect plays on the next bind only.
        moreVoiceUserInfo.chatMassage = chatMassage;
        moreVoiceUserInfoList.set(micNum, moreVoiceUserInfo);
        notifyItemChanged(micNum);
    }

    /**
     * Volume 10 or more marks the user as sounding: 12.5 gives isSound 1 and 9.9 gives 0. Unlike
     * the other updates there is no break, so every seat holding this id is updated, cached and
     * refreshed on each report.
     */
    public void setUserVoiceMic(String userId, float vol) {

        for (int i = 0; i < moreVoiceUserInfoList.size(); i++) {

            MoreVoiceUserInfo moreVoiceUserInfo = moreVoiceUserInfoList.get(i);
            if (TextUtils.equals(userId, moreVoiceUserInfo.userId)) {
                if (vol >= 10) {
                    moreVoiceUserInfo.isSound = 1;
                    moreVoiceUserInfoList.set(i, moreVoiceUserInfo);
                    dataCacheMap.put(userId, moreVoiceUserInfo);
                } else {
                    moreVoiceUserInfo.isSound = 0;
                    moreVoiceUserInfoList.set(i, moreVoiceUserInfo);
                    dataCacheMap.put(userId, moreVoiceUserInfo);
                }
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 设置麦上用户数据
     */
    public void setUserListInfo(MoreVoiceUserInfo moreVoiceUserInfo, int index) {
        // Does not notify, so the caller must refresh. index is zero-based.
        moreVoiceUserInfoList.set(index, moreVoiceUserInfo);
    }

    /**
     * 交换用户之间分数及信息
     */
    public void swapUserInfo(int fromPosition, int toPosition) {
        // Positions are one-based, so swapUserInfo(1, 3) swaps list indices 0 and 2.
        Collections.swap(moreVoiceUserInfoList, fromPosition - 1, toPosition - 1);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MoreVoiceHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's XML layout params are not applied.
        // initData sets the width itself.
        return new MoreVoiceHolder(LayoutInflater.from(mContext).inflate(R.layout.live_more_voice_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull MoreVoiceHolder holder, final int position) {
        initData(holder, position);
        // The listener is rebuilt on each bind so it captures this bind's position.
        holder.flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The debounce key adds the position to the view id, so each seat is debounced on
                 // its own.
                 if (ViewUtils.isFastDoubleClick(v.getId() + position)) return;
                 if (onItemClickListener != null) {
                     onItemClickListener.onItemClick(position);
                 }
            }
        });
    }

    @Override
    public int getItemCount() {
        return MORE_VOICE_COUNT;
    }

    /**
     * 初始化数据
     */
    private void initData(MoreVoiceHolder holder, int position) {
        if (mContext == null) return;

        MoreVoiceUserInfo info;
        // Positions beyond the list bind a blank info and render as an empty seat.
        if(position < moreVoiceUserInfoList.size()){
            info = moreVoiceUserInfoList.get(position);
        }else{
            info = new MoreVoiceUserInfo(0);
        }

        if (holder.mEffectView != null) {

            // The effect starts only for an occupied seat with a pending svgaUrl. Clearing svgaUrl
            // afterwards keeps later rebinds of the same seat from replaying it.
            if (info.svgaUrl != null && info != null && !TextUtils.isEmpty(info.userId)) {
                holder.mEffectView.setVisibility(View.VISIBLE);
                holder.mEffectView.startPlay(info.svgaUrl, info.chatMassage);
                info.svgaUrl = null;
                moreVoiceUserInfoList.set(position, info);
            }
        }

        ViewGroup.LayoutParams params = holder.rlRoot.getLayoutParams();
        // Each seat is a quarter of the screen width, set on every bind.
        params.width = NsApp.getScreenWidth(mContext) / 4;
        holder.rlRoot.setLayoutParams(params);
        if (!TextUtils.isEmpty(info.userId)) {
            holder.ivUserIconBg.setVisibility(View.VISIBLE);
            // Sex 2 picks the lady assets and red index color; any other value uses the man assets
            // and blue.
            if (info.getSex() == 2) {
                holder.ivUserIconBg.setImageResource(R.drawable.adapter_voice_head_lady_bg);
                holder.userHeat.setImageResource(R.drawable.adapter_voice_heat_lady_bg);
                holder.tvUserHeatIcon.setTextColor(Color.parseColor("#EF5256"));
            } else {
                holder.ivUserIconBg.setImageResource(R.drawable.adapter_voice_head_man_bg);
                holder.userHeat.setImageResource(R.drawable.adapter_voice_heat_man_bg);
                holder.tvUserHeatIcon.setTextColor(Color.parseColor("#4E5EE3"));
            }
            // The speaking animation is driven only by the cached entry: the user must be unmuted
            // (isVoice 0) and, below, sounding (isSound 1).
            if (dataCacheMap.get(info.userId) != null && dataCacheMap.get(info.userId).isVoice == 0) {

                if (dataCacheMap.get(info.userId).isSound == 1) {

                    // The first time a user speaks, a new animation gets its frames and is
                    // cached under the userId.
                    if (dataVoiceCacheMap.get(info.userId) == null) {
                        AnimationDrawable voiceAnim = new AnimationDrawable();
                        if (info.getSex() == 2) {
                            initAnimation(1, voiceAnim);
                        } else {
                            initAnimation(0, voiceAnim);
                        }
                        dataVoiceCacheMap.put(info.userId, voiceAnim);
                    }

                    if (dataVoiceCacheMap.get(info.userId) != null) {
                        // A cached animation with no frames is replaced by this holder's own
                        // animation, filled with frames and cached for the user.
                        if (dataVoiceCacheMap.get(info.userId).getNumberOfFrames() == 0) {
                            if (info.getSex() == 2) {
                                initAnimation(1, holder.cv_progress);
                            } else {
                                initAnimation(0, holder.cv_progress);
                            }
                            dataVoiceCacheMap.put(info.userId, holder.cv_progress);
                        }
                        // An AnimationDrawable has a single callback. If another ImageView, such
                        // as a recycled holder, still shows it, that view is cleared first so the
                        // animation is not drawn in two places.
                        Drawable.Callback voiceOwner = dataVoiceCacheMap.get(info.userId).getCallback();
                        if (voiceOwner instanceof ImageView && voiceOwner != holder.iv_progress) {
                            ((ImageView) voiceOwner).setImageDrawable(null);
                        }
                        holder.iv_progress.setImageDrawable(dataVoiceCacheMap.get(info.userId));
                        dataVoiceCacheMap.get(info.userId).start();
                    }
                    holder.iv_progress.setVisibility(View.VISIBLE);
                } else {
                    // When not sounding, the cached animation stops but stays cached for the next
                    // time the user speaks.
                    if (dataVoiceCacheMap.get(info.userId) != null) {
                        dataVoiceCacheMap.get(info.userId).stop();
                    }
                    holder.iv_progress.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // An empty seat stops and drops the cached animations of users no longer seated and
            // falls back to the neutral assets and grey index color.
            Iterator<Map.Entry<String, AnimationDrawable>> voiceIt = dataVoiceCacheMap.entrySet().iterator();
            while (voiceIt.hasNext()) {
                Map.Entry<String, AnimationDrawable> voiceEntry = voiceIt.next();
                if (!isUserSeated(voiceEntry.getKey())) {
                    voiceEntry.getValue().stop();
                    voiceIt.remove();
                }
            }
            holder.iv_progress.setVisibility(View.INVISIBLE);
            holder.ivUserIconBg.setVisibility(View.GONE);
            holder.userEmptyIcon.setVisibility(View.VISIBLE);
            holder.ivUserIconBg.setImageResource(R.drawable.adapter_voice_head_normal_bg);
            holder.userHeat.setImageResource(R.drawable.adapter_voice_heat_normal_bg);
            holder.tvUserHeatIcon.setTextColor(Color.parseColor("#666666"));
        }

        // The index badge shows the one-based seat number.
        holder.tvUserHeatIcon.setText(String.valueOf(position + 1));
        String userName= info.userName;
        // Stealth users (isStealth 1) get a fixed placeholder name instead of their own.
        if(info.getIsStealth() == 1) userName= "神秘人";
        holder.tvBomName.setText(userName);
        holder.tvUserHeat.setText(Utils.formatHotValueNew(info.myMoney));

        String userIcon = info.headImage;
        if (!CheckUtil.checkNullString(userIcon)) {
            holder.userEmptyIcon.setVisibility(View.GONE);
            holder.userIcon.setVisibility(View.VISIBLE);
            // The glide_tag on userEmptyIcon remembers the last avatar URL bound to this holder,
            // so an unchanged URL skips reloading. A stealth user gets the mystery icon, and the
            // tag is still stored.
            if (!TextUtils.equals(userIcon, (CharSequence) holder.userEmptyIcon.getTag(R.id.glide_tag))) {
                if(info.getIsStealth() == 0){
                    GlideUtils.loadCircleNomalPic(mContext, userIcon, holder.userIcon, R.drawable.icon_head_default);
                }else{
                    holder.userIcon.setImageResource(R.drawable.sendgift_mystery_head_icon);
                }
                holder.userEmptyIcon.setTag(R.id.glide_tag, userIcon);
            }
        } else {
            holder.userEmptyIcon.setVisibility(View.VISIBLE);
            holder.userIcon.setVisibility(View.GONE);
        }

        // A muted occupied seat stops the holder's animation, hides the speaking indicator and
        // shows the muted icon.
        if (!CheckUtil.checkNullString(info.userId)) {
            if (info.isVoice == 0) {
                holder.userNotVoiceIcon.setVisibility(View.GONE);
                holder.userEmptyIcon.setVisibility(View.GONE);
            } else {
                if (holder.cv_progress != null) {
                    holder.cv_progress.stop();
                }
                holder.iv_progress.setVisibility(View.INVISIBLE);
                holder.userNotVoiceIcon.setVisibility(View.VISIBLE);
                holder.userEmptyIcon.setVisibility(View.GONE);
            }
        } else {
            holder.userNotVoiceIcon.setVisibility(View.GONE);
            holder.userEmptyIcon.setVisibility(View.VISIBLE);
        }

        /* 心动榜 */
        holder.mFlResultBg.setVisibility(View.GONE);
        holder.mRlHat.setVisibility(View.INVISIBLE);
        holder.mIvHat.setVisibility(View.INVISIBLE);
        holder.mTvLevel.setVisibility(View.INVISIBLE);
        if (mHeartBeat) {
            holder.ivUserIconBg.setVisibility(View.VISIBLE);
            // In the heart-beat round seats 0 to 3 always use the lady background and seats 4 to 7
            // the man background, whatever the user's sex.
            if (position < 4) {
                holder.ivUserIconBg.setImageResource(R.drawable.adapter_voice_head_lady_bg);
            } else {
                holder.ivUserIconBg.setImageResource(R.drawable.adapter_voice_head_man_bg);
            }
            // A non-host who has joined (myRequsetStatus 2) sees, during status 2, only their own
            // choice on seat currentOptMicNum - 1. For example, mMicNum 6 gives 5 > 3, so a blue
            // man heart labelled 6 is drawn.
            if (!RoomInfo.isCompere && mStatus == 2 && ConnectVoiceInfo.myRequsetStatus == 2 && !TextUtils.isEmpty(info.userId)) {
                if (mMicNum > 0 && mMicNum - 1 < 4 && ConnectVoiceInfo.currentOptMicNum - 1 == position) {
                    holder.mIvResultBg.setImageResource(R.drawable.icon_heart_woman);
                    holder.mTvResultNum.setText(String.valueOf(mMicNum));
                    holder.mTvResultNum.setTextColor(Color.parseColor("#EF5256"));
                    holder.mFlResultBg.setVisibility(View.VISIBLE);
                } else if (mMicNum > 0 && mMicNum - 1 > 3 && ConnectVoiceInfo.currentOptMicNum - 1 == position) {
                    holder.mIvResultBg.setImageResource(R.drawable.icon_heart_man);
                    holder.mTvResultNum.setText(String.valueOf(mMicNum));
                    holder.mTvResultNum.setTextColor(Color.parseColor("#4E5EE3"));
                    holder.mFlResultBg.setVisibility(View.VISIBLE);
                } else {
                    holder.mFlResultBg.setVisibility(View.GONE);
                }
            }
            MicBean micBean = MBLiveVoiceGrabHatManeger.getMicBean(mHeartResult, position);
            // The host sees every occupied seat's target during status 2: dstMicNum 1 to 4 gives a
            // woman heart, 5 and above a man heart, and 0 or less hides it.
            if (RoomInfo.isCompere && mStatus == 2 && micBean != null && !TextUtils.isEmpty(info.userId)) {
                if (micBean.getDstMicNum() > 0 && micBean.getDstMicNum() < 5) {
                    holder.mIvResultBg.setImageResource(R.drawable.icon_heart_woman);
                    holder.mTvResultNum.setText(String.valueOf(micBean.getDstMicNum()));
                    holder.mTvResultNum.setTextColor(Color.parseColor("#EF5256"));
                    holder.mFlResultBg.setVisibility(View.VISIBLE);
                } else if (micBean.getDstMicNum() > 4) {
                    holder.mIvResultBg.setImageResource(R.drawable.icon_heart_man);
                    holder.mTvResultNum.setText(String.valueOf(micBean.getDstMicNum()));
                    holder.mTvResultNum.setTextColor(Color.parseColor("#4E5EE3"));
                    holder.mFlResultBg.setVisibility(View.VISIBLE);
                } else {
                    holder.mFlResultBg.setVisibility(View.GONE);
                }
            }
            // For results (status 3), a match (isSucc 1) shows the target heart as above. A miss
            // (isSucc 0) with a target shows a broken heart with no number, and no target hides
            // the overlay.
            if (mStatus == 3 && micBean != null && !TextUtils.isEmpty(info.userId)) {
                if (micBean.getIsSucc() == 1 && micBean.getDstMicNum() > 0) {
                    if (micBean.getDstMicNum() > 0 && micBean.getDstMicNum() < 5) {
                        holder.mIvResultBg.setImageResource(R.drawable.icon_heart_woman);
                        holder.mTvResultNum.setText(String.valueOf(micBean.getDstMicNum()));
                        holder.mTvResultNum.setTextColor(Color.parseColor("#EF5256"));
                        holder.mFlResultBg.setVisibility(View.VISIBLE);
                    } else if (micBean.getDstMicNum() > 4) {
                        holder.mIvResultBg.setImageResource(R.drawable.icon_heart_man);
                        holder.mTvResultNum.setText(String.valueOf(micBean.getDstMicNum()));
                        holder.mTvResultNum.setTextColor(Color.parseColor("#4E5EE3"));
                        holder.mFlResultBg.setVisibility(View.VISIBLE);
                    } else {
                        holder.mFlResultBg.setVisibility(View.GONE);
                    }
                } else if (micBean.getIsSucc() == 0 && micBean.getDstMicNum() > 0) {
                    holder.mIvResultBg.setImageResource(R.drawable.icon_heart_broken);
                    holder.mTvResultNum.setText("");
                    holder.mFlResultBg.setVisibility(View.VISIBLE);
                } else {
                    holder.mFlResultBg.setVisibility(View.GONE);
                }
            }
            // The top seat among 1 to 4 and the one among 5 and above each get a hat on their own
            // zero-based position. A manager result of -1 for the resource or color means that
            // part is not shown.
            if (mHatInfo != null) {
                if (mHatInfo.getUpMaxMicNum() > 0 && mHatInfo.getUpMaxMicNum() < 5 && mHatInfo.getUpMaxMicNum() - 1 == position && !TextUtils.isEmpty(info.userId)) {
                    int res = MBLiveVoiceGrabHatManeger.getHeartWomanHat(mHatInfo);
                    int color = MBLiveVoiceGrabHatManeger.getHeartWomanHatLevelColor(mHatInfo);
                    String level = MBLiveVoiceGrabHatManeger.getHeartWomanHatLevel(mHatInfo);
                    if (res != -1) {
                        holder.mIvHat.setImageResource(res);
                        holder.mIvHat.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(level) && color != -1) {
                        holder.mTvLevel.setText(level);
                        holder.mTvLevel.setBackgroundColor(color);
                        holder.mTvLevel.setVisibility(View.VISIBLE);
                    }
                    holder.mRlHat.setVisibility(View.VISIBLE);
                }
                if (mHatInfo.getDownMaxMicNum() > 4 && mHatInfo.getDownMaxMicNum() - 1 == position && !TextUtils.isEmpty(info.userId)) {
                    int res = MBLiveVoiceGrabHatManeger.getHeartManHat(mHatInfo);
                    int color = MBLiveVoiceGrabHatManeger.getHeartManHatLevelColor(mHatInfo);
                    String level = MBLiveVoiceGrabHatManeger.getHeartManHatLevel(mHatInfo);
                    if (res != -1) {
                        holder.mIvHat.setImageResource(res);
                        holder.mIvHat.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(level) && color != -1) {
                        holder.mTvLevel.setText(level);
                        holder.mTvLevel.setBackgroundColor(color);
                        holder.mTvLevel.setVisibility(View.VISIBLE);
                    }
                    holder.mRlHat.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Outside the heart-beat round an empty seat hides its background, and the result and
            // hat overlays are hidden.
            if (TextUtils.isEmpty(info.userId)) {
                holder.ivUserIconBg.setVisibility(View.GONE);
            }
            holder.mFlResultBg.setVisibility(View.GONE);
            holder.mRlHat.setVisibility(View.INVISIBLE);
        }

        /* pk榜 */
        if (!mHeartBeat) {
            // In a team PK round the same half-split backgrounds apply. The MVP and clown hats are
            // matched by one-based micNum against position + 1.
            if (mTeamPk) {
                holder.ivUserIconBg.setVisibility(View.VISIBLE);
                if (position < 4) {
                    holder.ivUserIconBg.setImageResource(R.drawable.adapter_voice_head_lady_bg);
                } else {
                    holder.ivUserIconBg.setImageResource(R.drawable.adapter_voice_head_man_bg);
                }
                if (mHatInfoTeamPk != null && !TextUtils.isEmpty(info.userId)) {
                    MicBean mvp = mHatInfoTeamPk.getMvpInfo();
                    MicBean clown = mHatInfoTeamPk.getClownInfo();

                    if (mvp != null && mvp.getMicNum() == position + 1) {
                        holder.mIvHat.setImageResource(R.drawable.icon_voice_one_mvp);
                        holder.mIvHat.setVisibility(View.VISIBLE);
                        holder.mRlLevel.setVisibility(View.VISIBLE);
                        String level = MBLiveVoiceTeamPKManeger.getMvpHatLevel(mvp);
                        int color = MBLiveVoiceTeamPKManeger.getMvpHatColor(mvp);
                        if (!TextUtils.isEmpty(level) && color != -1) {
                            holder.mTvLevel.setText(level);
                            holder.mTvLevel.setBackgroundColor(color);
                            holder.mTvLevel.setVisibility(View.VISIBLE);
                            holder.mRlLevel.setVisibility(View.VISIBLE);
                        }
                        holder.mRlHat.setVisibility(View.VISIBLE);
                    }
                    // The clown check runs after the MVP one, so if both name the same seat the
                    // clown hat image wins. The clown hides the level badge and shows the hat only
                    // when its level text is non-empty.
                    if (clown != null && clown.getMicNum() == position + 1) {
                        holder.mIvHat.setImageResource(R.drawable.icon_voice_two_ugly);
                        holder.mRlLevel.setVisibility(View.INVISIBLE);
                        String level = MBLiveVoiceTeamPKManeger.getClownHatLevel(clown);
                        if (!TextUtils.isEmpty(level)) {
                            holder.mIvHat.setVisibility(View.VISIBLE);
                        }
                        holder.mRlHat.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (TextUtils.isEmpty(info.userId)) {
                    holder.ivUserIconBg.setVisibility(View.GONE);
                }
                holder.mFlResultBg.setVisibility(View.GONE);
                holder.mRlHat.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 初始化说话动画
     *
     * @param sex 1女，其他男
     */
    public void initAnimation(int sex, AnimationDrawable animation) {

        for (int i = 25; i <= 42; i++) {
            String imgNamePrefix = null;
            if (sex == 1) {
                //女
                imgNamePrefix = "more_voice_sound_girl_anim_";
            } else {
                //男
                imgNamePrefix = "more_voice_sound_male_anim_";
            }
            // Frames are resolved by resource name at run time through getIdentifier on the
            // application context.
            int id = NsApp.applicationContext.getResources().getIdentifier(imgNamePrefix + i, "drawable", NsApp.applicationContext.getPackageName());
            Drawable drawable = NsApp.applicationContext.getResources().getDrawable(id);
            animation.addFrame(drawable, 80);//每一帧以及它的持续时间
        }
    }

    /**
     * Linear scan over the seats. TextUtils.equals treats two nulls as equal, so a null id matches
     * an empty seat.
     */
    private boolean isUserSeated(String userId) {
        for (MoreVoiceUserInfo seat : moreVoiceUserInfoList) {
            if (seat != null && TextUtils.equals(seat.userId, userId)) return true;
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the list size, which can differ from getItemCount, which always returns 8.
     */
    public int getCount() {
        return moreVoiceUserInfoList.size();
    }

    /**
     * Returns the live list. Changes made through it are not followed by any refresh.
     */
    public List<MoreVoiceUserInfo> getDatas() {
        return moreVoiceUserInfoList;
    }


    /**
     * index is zero-based, and an index outside the list throws from List.get.
     */
    public MoreVoiceUserInfo getItem(int index) {
        return moreVoiceUserInfoList.get(index);
    }

    public class MoreVoiceHolder extends RecyclerView.ViewHolder {
        public View rlRoot;
        public TextView tvBomName;
        public View flRoot;
        public CircularImageView userIcon;
        public ImageView userEmptyIcon;
        public ImageView userNotVoiceIcon;
        public TextView tvUserHeat;
        public ImageView ivUserIconBg;
        public ImageView userHeat;
        public TextView tvUserHeatIcon;
        public ImageView iv_progress;
        /**
         * Per-holder fallback animation. It is stopped for muted users and cached for a user whose
         * cached animation has no frames.
         */
        public AnimationDrawable cv_progress;
        public PhizSVGAView mEffectView;
        public FrameLayout mFlResultBg;
        public ImageView mIvResultBg;
        public TextView mTvResultNum;
        public RelativeLayout mRlHat;
        public RoundAngleFrameLayout mRlLevel;
        public ImageView mIvHat;
        public TextView mTvLevel;

        public MoreVoiceHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            tvBomName = itemView.findViewById(R.id.tv_bom_name);
            flRoot = itemView.findViewById(R.id.fl_root);
            userIcon = itemView.findViewById(R.id.user_icon);
            userEmptyIcon = itemView.findViewById(R.id.user_empty_icon);
            userNotVoiceIcon = itemView.findViewById(R.id.user_not_voice_icon);
            tvUserHeat = itemView.findViewById(R.id.tv_user_heat);
            ivUserIconBg = itemView.findViewById(R.id.iv_user_icon_bg);
            userHeat = itemView.findViewById(R.id.user_heat);
            tvUserHeatIcon = itemView.findViewById(R.id.user_heat_index);
            iv_progress = itemView.findViewById(R.id.iv_progress);
            // Starts empty; initAnimation fills it only when it is used as the fallback.
            cv_progress = new AnimationDrawable();
            mEffectView = itemView.findViewById(R.id.svga_view);
            mFlResultBg = itemView.findViewById(R.id.fl_result_bg);
            mIvResultBg = itemView.findViewById(R.id.iv_result_bg);
            mTvResultNum = itemView.findViewById(R.id.tv_result_num);
            mRlHat = itemView.findViewById(R.id.rl_hat);
            mRlLevel = itemView.findViewById(R.id.rl_level);
            mIvHat = itemView.findViewById(R.id.iv_hat);
            mTvLevel = itemView.findViewById(R.id.tv_level);
        }
    }
    /**
     * Called on seat taps after the per-seat debounce. May be null, in which case taps are
     * ignored.
     */
    public onItemClickListener onItemClickListener;

    public interface onItemClickListener{
        /**
         * position is the zero-based adapter position captured when the seat was bound.
         */
        void onItemClick(int position);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
