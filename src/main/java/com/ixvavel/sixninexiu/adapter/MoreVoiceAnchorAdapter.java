/*
 * Lists users in a voice-connection popup through a multi-type quick adapter that has one item
 * type. convert() binds the avatar, name and level, and resets the call buttons so only "answer"
 * shows. It then uses the item's connect and voice flags to show hang-up plus one of the voice
 * buttons. The visibility helpers act on the helper field, which convert() sets to the holder it
 * is binding. Each one must therefore run after convert() has stored the holder it should change.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvavel.sixninexiu.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.List;

public class MoreVoiceAnchorAdapter extends BaseMultiItemQuickAdapter<MoreVoiceUserInfo, MoreVoiceAnchorAdapter.ApplicationHolder> {
    /**
     * The holder most recently passed to convert(); the visibility helpers change this holder, not
     * any other.
     */
    public ApplicationHolder helper;

    public MoreVoiceAnchorAdapter(List<MoreVoiceUserInfo> data) {
        super(data);
        // Item type 0 is the only registered type, so convert() handles only case 0.
        addItemType(0, R.layout.popup_more_voice_anchor_item);
    }

    @Override
    public void convert(ApplicationHolder helper, final MoreVoiceUserInfo item) {
        this.helper = helper;
        switch (helper.getItemViewType()){
            case 0:
                if(item.getIsStealth() == 0) {
                    // The avatar URL is kept in the tag so a rebind with the same URL skips
                    // reloading the image.
                    if (helper.civ_iamge_head.getTag() == null || !helper.civ_iamge_head.getTag().equals(item.headImage)) {
                        NsApp.displayImage(helper.civ_iamge_head, item.headImage);
                        helper.civ_iamge_head.setTag(item.headImage);
                    }
                }else {
                    // Stealth users get a fixed mystery icon, and the tag is cleared so a later
                    // non-stealth bind of this view always loads its image.
                    helper.civ_iamge_head.setImageResource(R.drawable.sendgift_mystery_head_icon);
                    helper.civ_iamge_head.setTag(null);
                }
                // Resets the row to its default state: all call controls hidden except "answer",
                // each one wired to the adapter's child click listener.
                helper.setText(R.id.tv_name, item.userName)
                    .setImageResource(R.id.iv_level_icon, Utils.getUserLevelDrawable(item.uLevel))
                    .setVisible(R.id.cl_voice,false)
                    .setVisible(R.id.cl_voice_open,false)
                    .setVisible(R.id.cl_voice_close,false)
                    .setVisible(R.id.cl_hangup,false)
                    .setVisible(R.id.cl_answer,true)
                    .addOnClickListener(R.id.cl_voice)
                    .addOnClickListener(R.id.cl_voice_open)
                    .addOnClickListener(R.id.cl_hangup)
                    .addOnClickListener(R.id.cl_answer)
                    .addOnClickListener(R.id.cl_voice_close);
                // Connect status 1 swaps answer for hang-up; isVoice 0 then shows cl_voice with
                // cl_voice_open, and any other value shows cl_voice with cl_voice_close.
                if(item.getConnectStatus() == 1){
                    hangupVisible();
                    if(item.isVoice == 0){
                        voiceOpenVisible();
                    }else{
                        voiceCloseVisible();
                    }
                }else{
                    answerVisible();
                }
                break;

        }
    }
    /**
     * Shows only the answer control and hides hang-up and all three voice views.
     */
    public void answerVisible(){
        helper.clAnswer.setVisibility(View.VISIBLE);
        helper.clHangup.setVisibility(View.GONE);
        helper.clVoice.setVisibility(View.GONE);
        helper.clVoiceOpen.setVisibility(View.GONE);
        helper.clVoiceClose.setVisibility(View.GONE);
    }
    /**
     * Touches only hang-up and answer; the voice views keep whatever state they already have.
     */
    public void hangupVisible(){
        helper.clHangup.setVisibility(View.VISIBLE);
        helper.clAnswer.setVisibility(View.GONE);
    }
    public void voiceCloseVisible(){
        helper.clVoice.setVisibility(View.VISIBLE);
        helper.clVoiceOpen.setVisibility(View.GONE);
        helper.clVoiceClose.setVisibility(View.VISIBLE);
        helper.setVisible(R.id.cl_voice, true)
                .setVisible(R.id.cl_voice_open, false)
                .setVisible(R.id.cl_voice_close, true);
    }
    public void voiceOpenVisible(){
        helper.clVoice.setVisibility(View.VISIBLE);
        helper.clVoiceClose.setVisibility(View.GONE);
        helper.clVoiceOpen.setVisibility(View.VISIBLE);
    }
    /**
     * Holds the call-control layouts and avatar, looked up once when the holder is created.
     */
    public class ApplicationHolder extends BaseViewHolder {
        public ConstraintLayout clVoice;
        public ConstraintLayout clVoiceOpen;
        public ConstraintLayout clVoiceClose;

        public ConstraintLayout clHangup;
        public ConstraintLayout clAnswer;
        public ImageView civ_iamge_head;
        public ApplicationHolder(View view) {
            super(view);
            clVoice = view.findViewById(R.id.cl_voice);
            clAnswer = view.findViewById(R.id.cl_answer);
            clVoiceOpen = view.findViewById(R.id.cl_voice_open);
            clVoiceClose = view.findViewById(R.id.cl_voice_close);
            clHangup = view.findViewById(R.id.cl_hangup);
            civ_iamge_head = view.findViewById(R.id.civ_iamge_head);
        }
    }

}
