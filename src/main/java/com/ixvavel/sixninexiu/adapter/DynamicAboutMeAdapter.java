/*
 * Fills each row of a list of activity that concerns the user, such as replies to them, from a
 * list of DynamicAboutMeInfo entries. getView reuses a recycled row through the HolderView kept in
 * its tag, then binds the avatar, badge, time, the reply text with smileys, and a summary of the
 * original post whose form depends on the post type. Tapping the summary opens the post detail
 * page and records the tapped entry in mdynamicAboutMeInfo, which getData later returns. Tapping
 * the thumbnail opens the album browser with the post's photos.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicAboutMeInfo;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.TimeUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.AnchorDynamicDetailFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicAboutMeAdapter extends BaseAdapter {

    /**
     * Set only by the post-summary click handler in getView, so it stays null until a summary has
     * been tapped.
     */
    public DynamicAboutMeInfo mdynamicAboutMeInfo;
    public Context context;
    /**
     * Held by reference, not copied; getCount, getItem and getView read it directly, so the caller
     * must refresh the list view after changing it.
     */
    public List<DynamicAboutMeInfo> list;
    public SmileyParser mSmileyParse;

    public DynamicAboutMeAdapter(Context context, SmileyParser mSmileyParse, List<DynamicAboutMeInfo> list) {
        this.context = context;
        this.list = list;
        this.mSmileyParse = mSmileyParse;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the entry whose original post was tapped most recently, or null if no summary has
     * been tapped yet.
     */
    public DynamicAboutMeInfo getData() {
        return mdynamicAboutMeInfo;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DynamicAboutMeInfo dynamicAboutMeInfo = list.get(position);
        HolderView holderView = null;
        // Views are looked up only when a row is first inflated; recycled rows get them back from
        // the tag, so every field set below must be set on every call or stale values from an
        // earlier row remain.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = View.inflate(context, R.layout.dynamic_aboutme_list_item, null);
            holderView.sendUser_Icon = (CircularImageView) convertView.findViewById(R.id.ahthor_head_portrait);
            holderView.nickname = (TextView) convertView.findViewById(R.id.tv_anthor_name);
            holderView.sendUser_level = (ImageView) convertView.findViewById(R.id.anthor_level);
            holderView.sendTime = (TextView) convertView.findViewById(R.id.tv_dynamic_sendTime);
            holderView.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
            holderView.dynamic_pic = (ImageView) convertView.findViewById(R.id.dynamic_pic);
            holderView.dynamicContent = (TextView) convertView.findViewById(R.id.dynamic_content);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        NsApp.mImageLoader.displayImage(dynamicAboutMeInfo.getHeadimage(), holderView.sendUser_Icon);
        // Level 0 hides the badge; levels 1 and 2 are mapped to a drawable by Utils.
        int nickNameTag = getNickNameTagLevel(dynamicAboutMeInfo);
        if (nickNameTag == 0) {
            holderView.sendUser_level.setVisibility(View.GONE);
        } else {
            holderView.sendUser_level.setVisibility(View.VISIBLE);
            int resNameTag = Utils.getDynamicCommentLevelDrawable(nickNameTag);
            holderView.sendUser_level.setImageResource(resNameTag);
        }

        holderView.sendTime.setText(TimeUtil.getDescriptionTimeFromTimestamp2(dynamicAboutMeInfo .getAddtime()));
        holderView.nickname.setText(dynamicAboutMeInfo.getNickname());
        NSLog.i("DynamicAboutMeAdapter", "getTouid"+dynamicAboutMeInfo.getTouid());
        // A nonzero touid marks a reply to another user, shown with a reply prefix and that user's
        // nickname.
        if(dynamicAboutMeInfo.getTouid()!=0){
            String str =  "回复 "+dynamicAboutMeInfo.getTonickname()+": "+dynamicAboutMeInfo.getContent();
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            // The span starts at index 3, just after the two-character prefix and its space, and
            // ends at 5 plus the nickname length so that it also covers the colon and space. For a
            // nickname "Ann" it colours indexes 3 to 8, which is "Ann: ". The span is skipped when
            // the nickname is empty.
            if(!TextUtils.isEmpty(dynamicAboutMeInfo.getTonickname())) {
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.ns_black_bar));
                ssb.setSpan(span, 3, 5+dynamicAboutMeInfo.getTonickname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holderView.replyContent.setText(mSmileyParse.addSmileySpans1(ssb));
        }else{
            SpannableStringBuilder ssb = new SpannableStringBuilder(dynamicAboutMeInfo.getContent());
            holderView.replyContent.setText(mSmileyParse.addSmileySpans1(ssb));
        }

        // The summary depends on the post type: 0 is text only, 1 may carry photos, 4 holds a JSON
        // system message, and any other type gets a fixed label.
        final Dynamic dynamicInfo = dynamicAboutMeInfo.getDynamicInfo();
        if (dynamicInfo != null) {
            if(dynamicInfo.getType() == 0) {
                SpannableStringBuilder ssbContent = new SpannableStringBuilder("原帖："+dynamicInfo.getContent());
                holderView.dynamicContent.setText(mSmileyParse.addSmileySpans1(ssbContent));
                // INVISIBLE rather than GONE, so the thumbnail still takes its space and rows keep
                // the same layout.
                holderView.dynamic_pic.setVisibility(View.INVISIBLE);
            }else if(dynamicInfo.getType() == 1){
                if (TextUtils.isEmpty(dynamicInfo.getContent())){
                    holderView.dynamicContent.setText("原帖：发表了一条图片动态");
                }else {
                    SpannableStringBuilder ssbContent = new SpannableStringBuilder("原帖："+dynamicInfo.getContent());
                    holderView.dynamicContent.setText(mSmileyParse.addSmileySpans1(ssbContent));
                }

                // Only the first photo's thumbnail is shown in the row; a missing or empty photo
                // list hides the image.
                if(dynamicInfo.getPhoto() != null && dynamicInfo.getPhoto().size()>0){
                    holderView.dynamic_pic.setVisibility(View.VISIBLE);
                    NsApp.mImageLoader.displayImage(dynamicInfo.getPhoto().get(0).getPhotothumburl(), holderView.dynamic_pic);
                }else{
                    holderView.dynamic_pic.setVisibility(View.INVISIBLE);
                }
            }else if(dynamicInfo.getType() == 4){
                holderView.dynamic_pic.setVisibility(View.INVISIBLE);
                // For type 4 the post content is parsed as a DynamicSystemMsg. A parse error
                // leaves msg null, and the row then shows an error label instead of failing.
                Gson gson = new GsonBuilder().create();
                DynamicSystemMsg msg = null;
                try {
                    msg = gson.fromJson(dynamicInfo.getContent(), DynamicSystemMsg.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if(msg!=null){
                    if(msg.getType() == 1){
                        holderView.dynamicContent.setText("原帖："+msg.getContent());
                    }else{
                        holderView.dynamicContent.setText("原帖："+"系统消息类型");
                    }
                }else{
                    holderView.dynamicContent.setText("原帖："+"消息数据错误");
                }
            }else {
                holderView.dynamic_pic.setVisibility(View.INVISIBLE);
                holderView.dynamicContent.setText("原帖："+"未知消息类型");
            }

            // Listeners are set again on every bind, so a recycled row always opens the post
            // belonging to its current entry.
            holderView.dynamicContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", dynamicAboutMeInfo.getDynamicInfo().getDynamicid());
                    // Records the tapped entry so the host can read it back through getData after
                    // the detail page returns.
                    mdynamicAboutMeInfo = dynamicAboutMeInfo;
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            holderView.dynamic_pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AlbumBrowerActivity.class);
                    intent.putExtra("curPosition", 0);
                    intent.putExtra("dynamicType", 1);
                    intent.putExtra("eId",  dynamicAboutMeInfo.getDynamicInfo().getDynamicid());
                    intent.putExtra("owerId",  dynamicAboutMeInfo.getUid());
                    ArrayList<String> pathList = new ArrayList<String>();

                    // Collects the thumbnail URL of every photo in order; when the post has no
                    // photos the browser is sent an empty list.
                    if(dynamicAboutMeInfo.getDynamicInfo() != null && dynamicAboutMeInfo.getDynamicInfo().getPhoto() != null && dynamicAboutMeInfo.getDynamicInfo().getPhoto().size()>0){
                        for (int i = 0; i < dynamicAboutMeInfo.getDynamicInfo().getPhoto().size(); i++) {
                            pathList.add(dynamicAboutMeInfo.getDynamicInfo().getPhoto().get(i).getPhotothumburl());
                        }
                    }
                    intent.putStringArrayListExtra("photoList", pathList);
                    // The transition call that follows casts context to Activity, so this handler
                    // requires the adapter to have been built with an Activity context.
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.zoom_in, 0);
                }
            });

        } else {
            // Clears the text and removes the listeners so a recycled row does not keep the
            // previous entry's post or click targets.
            holderView.dynamicContent.setText("");
            holderView.dynamic_pic.setVisibility(View.INVISIBLE);
            holderView.dynamicContent.setOnClickListener(null);
            holderView.dynamic_pic.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * A nonzero guardgid takes precedence over identity 2: guardgid 5 with identity 2 gives 1,
     * guardgid 0 with identity 2 gives 2, and anything else gives 0.
     */
    private int getNickNameTagLevel(DynamicAboutMeInfo dynamicAboutMeInfo) {
        if (dynamicAboutMeInfo.getGuardgid() == 0 && dynamicAboutMeInfo.getUididentity() != 2) {
            return 0;
        }
        if (dynamicAboutMeInfo.getGuardgid() != 0) {
            return 1;//守护
        }
        if (dynamicAboutMeInfo.getUididentity() == 2) {
            return 2;
        }
        return 0;
    }

    /**
     * Caches the row's views in the tag of the inflated layout so findViewById runs once per row.
     */
    public class HolderView {
        public CircularImageView sendUser_Icon;
        public TextView nickname;
        public ImageView sendUser_level;
        public TextView sendTime;
        public TextView replyContent;
        public ImageView dynamic_pic;
        public TextView dynamicContent;
    }

}
