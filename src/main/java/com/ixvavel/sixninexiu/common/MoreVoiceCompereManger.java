/*
 * Drives the one host seat view in a voice room. The constructor fills a one-element list with a
 * placeholder seat, and refershView builds the holder from a layout. initData then binds seat 0 to
 * the holder's views: name, heat value, avatar, frame colors, speaking animation and overlays.
 * setUserListInfo and updateMicSound rebind the whole seat through initData. setUserVoiceMic,
 * updateMicMoney and setUserSVGAMic change only the parts they touch, and all of them share the
 * list and the holder.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.view.PhizSVGAView;

import java.util.ArrayList;
import java.util.List;

public class MoreVoiceCompereManger {

    public Context mContext;

    //麦位人数
    public static final int MORE_VOICE_COUNT = 1;

    //麦位数组
    public List<MoreVoiceUserInfo> moreVoiceUserInfoList;

    /**
     * Stays null until the first refershView call. stopProgress and startProgress check for null,
     * but initData assumes the holder is set.
     */
    public MoreVoiceHolder moreVioiceHolder;

    /**
     * Needs a context with resources, because initInfo formats the placeholder name from a string
     * resource.
     */
    public MoreVoiceCompereManger(Context context){
        this.mContext = context;
        moreVoiceUserInfoList = new ArrayList<>(MORE_VOICE_COUNT);
        initInfo();
    }

    /**
     * Rebinds the whole view from seat 0. The name and formatted heat are always set. An occupied
     * seat (non-empty userId) gets its frame, heat badge, animation and label color by sex: 2
     * picks the lady set and any other value the man set. A vacant seat gets the normal set and
     * hides the name with INVISIBLE, so the layout keeps its space.
     */
    private void initData() {
        // Without a context there is no screen width to measure, so the view is left as it was.
        if(mContext == null){
            return;
        }
        MoreVoiceUserInfo moreVoiceUserInfo = moreVoiceUserInfoList.get(0);
        NSLog.d("MoreVoiceCompereManger----",moreVoiceUserInfo.toString());
        ViewGroup.LayoutParams layoutParams = moreVioiceHolder.rlRoot.getLayoutParams();
        // For example, a 1080-pixel-wide screen gives a 270-pixel-wide seat.
        layoutParams.width = NsApp.getScreenWidth(mContext)/4;
        moreVioiceHolder.rlRoot.setLayoutParams(layoutParams);
        moreVioiceHolder.tvBomName.setText(!TextUtils.isEmpty(moreVoiceUserInfo.userName) ? moreVoiceUserInfo.userName : "");
        moreVioiceHolder.tvUserHeat.setText(Utils.formatHotValueNew(moreVoiceUserInfo.myMoney));
        if(!TextUtils.isEmpty(moreVoiceUserInfo.userId)){
            moreVioiceHolder.tvBomName.setVisibility(View.VISIBLE);

            moreVioiceHolder.ivUserIconBg.setVisibility(View.VISIBLE);
            if(moreVoiceUserInfo.getSex() == 2){//根据性别设置资源
                moreVioiceHolder.iv_progress.setImageResource(R.drawable.ic_more_voice_sound_girl_anim);
                moreVioiceHolder.ivUserIconBg.setImageResource(R.drawable.adapter_voice_head_lady_bg);//设置头像框
                moreVioiceHolder.userHeat.setImageResource(R.drawable.adapter_voice_heat_lady_bg);
                moreVioiceHolder.tvUserHeatIcon.setTextColor(Color.parseColor("#EF5256"));
            }else {
                moreVioiceHolder.iv_progress.setImageResource(R.drawable.ic_more_voice_sound_male_anim);
                moreVioiceHolder.ivUserIconBg.setImageResource(R.drawable.adapter_voice_head_man_bg);//设置头像框
                moreVioiceHolder.userHeat.setImageResource(R.drawable.adapter_voice_heat_man_bg);
                moreVioiceHolder.tvUserHeatIcon.setTextColor(Color.parseColor("#4E5EE3"));
            }
        }else {
            moreVioiceHolder.tvBomName.setVisibility(View.INVISIBLE);
            moreVioiceHolder.ivUserIconBg.setVisibility(View.GONE);
            moreVioiceHolder.userEmptyIcon.setVisibility(View.VISIBLE);

            moreVioiceHolder.ivUserIconBg.setImageResource(R.drawable.adapter_voice_head_normal_bg);//设置头像框
            moreVioiceHolder.userHeat.setImageResource(R.drawable.adapter_voice_heat_normal_bg);
            moreVioiceHolder.tvUserHeatIcon.setTextColor(Color.parseColor("#666666"));
            stopProgress();//并停止说话动画
        }
        // This runs after the sex branch, so cv_progress is the animation resource just set. For a
        // vacant seat it is whatever iv_progress still holds, and the cast throws if that drawable
        // is not an AnimationDrawable.
        moreVioiceHolder.cv_progress = (AnimationDrawable) moreVioiceHolder.iv_progress.getDrawable();
        moreVioiceHolder.tvUserHeatIcon.setText("主");
        // Only a null headImage shows the empty placeholder. An empty but non-null string still
        // takes the avatar branch.
        if (moreVoiceUserInfo.headImage == null) {
            moreVioiceHolder.userEmptyIcon.setVisibility(View.VISIBLE);
            moreVioiceHolder.userIcon.setVisibility(View.GONE);
        }else {
            moreVioiceHolder.userEmptyIcon.setVisibility(View.GONE);
            moreVioiceHolder.userIcon.setVisibility(View.VISIBLE);
            // A stealth value of 0 loads the real avatar as a circle, with a default head as
            // fallback. Any other value shows the mystery head instead.
            if(moreVoiceUserInfo.getIsStealth() == 0){
                GlideUtils.loadCircleNomalPic(mContext, moreVoiceUserInfo.headImage,
                        moreVioiceHolder.userIcon, R.drawable.icon_head_default);
            }else {
                moreVioiceHolder.userIcon.setImageResource(R.drawable.sendgift_mystery_head_icon);
            }
        }

        // As in the isEmpty check above, a null or empty userId counts as vacant here.
        if (TextUtils.isEmpty(moreVoiceUserInfo.userId)) {
            moreVioiceHolder.userNotVoiceIcon.setVisibility(View.GONE);
            moreVioiceHolder.userEmptyIcon.setVisibility(View.VISIBLE);
        } else {
            // isVoice 0 means the mic is open, so neither overlay shows. Any other value stops the
            // animation and shows the muted icon.
            if (moreVoiceUserInfo.isVoice == 0) {//说话
                moreVioiceHolder.userNotVoiceIcon.setVisibility(View.GONE);
                moreVioiceHolder.userEmptyIcon.setVisibility(View.GONE);
            } else {//在位置但是没有开通过语音
                stopProgress();
                moreVioiceHolder.userNotVoiceIcon.setVisibility(View.VISIBLE);
                moreVioiceHolder.userEmptyIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the list to MORE_VOICE_COUNT placeholders with null userId. Because the name is
     * formatted with i + 1, the first seat is numbered 1.
     */
    private void initInfo() {
        moreVoiceUserInfoList.clear();
        for (int i = 0 ; i < MORE_VOICE_COUNT; i++ ) {
            MoreVoiceUserInfo moreVoiceInfo = new MoreVoiceUserInfo();
            moreVoiceInfo.userId = null;
            moreVoiceInfo.userName = String.format(mContext.getResources().getString(R.string.mb_voice_audience_user_name) , (i + 1));
            moreVoiceUserInfoList.add(moreVoiceInfo);
        }
    }

    /**
     * Replaces seat i and rebinds it. An i outside the list makes List.set throw
     * IndexOutOfBoundsException, and the holder must already exist.
     */
    public void setUserListInfo(MoreVoiceUserInfo moreVoiceUserInfo, int i) {
        moreVoiceUserInfoList.set(i, moreVoiceUserInfo);
        initData();
    }

    /**
     * Chooses the effect file from the emote id. Ids 2 and 12 map to a local name such as
     * emjoy_2.svga, and other ids go into a formatted string resource. A null message or an
     * out-of-range pos is ignored, and the effect plays only if the layout has the effect view.
     */
    public void setUserSVGAMic(int pos, ChatMessage model) {
        if(model == null){
            return;
        }
        if(pos >= moreVoiceUserInfoList.size()){
            return;
        }
        MoreVoiceUserInfo moreVoiceUserInfo = moreVoiceUserInfoList.get(pos);
        if(model.getEmotionId() == 2 || model.getEmotionId() == 12){
            moreVoiceUserInfo.svgaUrl = "emjoy_"+ model.getEmotionId() +".svga";
        }else {
            moreVoiceUserInfo.svgaUrl = String.format(mContext.getString(R.string.mb_voice_audience_phiz_url), model.getEmotionId()+"");
        }
        if(moreVioiceHolder.mEffectView != null){
            moreVioiceHolder.mEffectView.setVisibility(View.VISIBLE);
            moreVioiceHolder.mEffectView.startPlay(moreVoiceUserInfo.svgaUrl, model);
        }
    }

    /**
     * Handles a volume report. It reacts only when the uid matches seat 0 and the mic is open
     * (isVoice 0). A level of 10 or more starts the animation, so 9.9 stops it and 10 starts it.
     */
    public void setUserVoiceMic(String userId, float args) {
        MoreVoiceUserInfo moreVoiceUserInfo = moreVoiceUserInfoList.get(0);
        if(TextUtils.equals(moreVoiceUserInfo.getUid(),userId) && moreVoiceUserInfo.isVoice == 0){
            if (args >= 10) {
                startProgress();
            } else {
                stopProgress();
            }
        }
    }

    /**
     * Stops the animation only if it is running, then hides the image. It does nothing while the
     * holder is null.
     */
    private void stopProgress() {
        if(moreVioiceHolder != null && moreVioiceHolder.cv_progress != null && moreVioiceHolder.cv_progress.isRunning()){
            moreVioiceHolder.cv_progress.stop();
        }
        if(moreVioiceHolder != null && moreVioiceHolder.iv_progress != null){
            moreVioiceHolder.iv_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the current animation and shows its image. cv_progress is set only by initData, so
     * before the first bind only the visibility changes.
     */
    public void startProgress() {
        if(moreVioiceHolder != null && moreVioiceHolder.cv_progress != null){
            moreVioiceHolder.cv_progress.start();
        }
        if(moreVioiceHolder != null && moreVioiceHolder.iv_progress != null){
            moreVioiceHolder.iv_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers show up in the next
     * bind.
     */
    public List<MoreVoiceUserInfo> getDatas(){
        return moreVoiceUserInfoList;
    }

    /**
     * Builds the holder from the first view passed and keeps it. Later calls with a different view
     * still bind the first one.
     */
    public void refershView(View view) {
        if(moreVioiceHolder == null){
            moreVioiceHolder = new MoreVoiceHolder(view);
        }
        initData();
    }

    /**
     * Matches by turning the int into text and comparing it with seat 0's userId, e.g. 1234
     * matches "1234". Only the heat text is refreshed, not the whole seat.
     */
    public void updateMicMoney(int userId,long money) {
        if(moreVoiceUserInfoList != null && moreVoiceUserInfoList.size() > 0){
            MoreVoiceUserInfo moreVoiceUserInfo = moreVoiceUserInfoList.get(0);
            if(TextUtils.equals(moreVoiceUserInfo.userId,userId+"")){
                moreVoiceUserInfo.myMoney = money;
                if(moreVioiceHolder != null){
                    if(moreVioiceHolder.tvUserHeat != null){
                        moreVioiceHolder.tvUserHeat.setText(Utils.formatHotValueNew(moreVoiceUserInfo.myMoney));
                    }
                }
            }
        }
    }

    /**
     * Uses the same text id match as updateMicMoney. It stores i as the voice state and rebinds
     * the whole seat, so the overlays and the animation follow the new state.
     */
    public void updateMicSound(long userId, int i) {
        if(moreVoiceUserInfoList != null && moreVoiceUserInfoList.size() > 0){
            MoreVoiceUserInfo moreVoiceUserInfo = moreVoiceUserInfoList.get(0);
            if(TextUtils.equals(moreVoiceUserInfo.userId,userId+"")){
                moreVoiceUserInfo.isVoice = i;
                initData();
            }
        }
    }

    /**
     * Looks up the seat's child views once by id. cv_progress is not looked up here; initData
     * fills it.
     */
    public class MoreVoiceHolder {

        public View rlRoot;
        public TextView tvBomName;
        public ImageView userIcon;
        public ImageView userEmptyIcon;
        public ImageView userNotVoiceIcon;
        public ImageView ivUserIconBg;
        public TextView tvUserHeat;
        public ImageView userHeat;
        public TextView tvUserHeatIcon;
        public ImageView iv_progress;
        public PhizSVGAView mEffectView;
        public AnimationDrawable cv_progress;

        public MoreVoiceHolder(View rootView) {
            rlRoot = rootView.findViewById(R.id.rl_root);
            tvBomName = rootView.findViewById(R.id.tv_bom_name);
            userIcon = rootView.findViewById(R.id.user_icon);
            userEmptyIcon = rootView.findViewById(R.id.user_empty_icon);
            userNotVoiceIcon = rootView.findViewById(R.id.user_not_voice_icon);
            ivUserIconBg = rootView.findViewById(R.id.iv_user_icon_bg);
            tvUserHeat = rootView.findViewById(R.id.tv_user_heat);
            userHeat = rootView.findViewById(R.id.user_heat);
            tvUserHeatIcon = rootView.findViewById(R.id.user_heat_index);
            iv_progress = rootView.findViewById(R.id.iv_progress);
            mEffectView = rootView.findViewById(R.id.svga_view);
        }
    }
}
