/*
 * Binds the live-room private chat list, laying out each message as outgoing when its uid equals
 * the signed-in user's uid in NsApp.mUserBase and as incoming otherwise, each with its own layout.
 * Outgoing rows show the signed-in user's avatar. Incoming rows show the avatar of the userBase
 * passed in, replaced by a fixed icon when that user's stealth card value is 1. Message text goes
 * through either the colorbar expression path or SmileyParser, and rows whose emoji id is not -1
 * hide the text view.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * Description: 直播间私聊   chatlist 适配器
 */


public class MBLivePrivateChatAdapter extends BaseAdapter {
    public final String TAG = "MBLPrivateChatAdapter";
    public Context mContext;
    public List<ChatMessage> chatList;
    public SmileyParser mSmileyParser;
    /**
     * The two type ids must stay 0 and 1, because getViewTypeCount returns 2 and ListView expects
     * getItemViewType to return values below that count.
     */
    public final int COME_MSG = 0;
    public final int TO_MSG = 1;
    public UserBase userBase;
    public MBLivePrivateChatAdapter(Context context, UserBase userBase, List<ChatMessage> chatList, SmileyParser mSmileyParser) {
        this.mSmileyParser = mSmileyParser;
        mContext = context;
        this.chatList = chatList;
        this.userBase = userBase;
    }

    @Override
    public int getCount() {
        return chatList.size();
    }


    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // A position past the end is clamped to the last message; for example, position 5 in a
        // list of 5 messages reads index 4.
        if (position >= chatList.size()) {
            position= chatList.size()-1;
            notifyDataSetChanged();
        }
        final ChatMessage info = chatList.get(position);
        // Messages whose uid matches the signed-in user use the outgoing layout; every other uid
        // uses the incoming one.
        if (NsApp.mUserBase.getUid() == info.getUid()) {
            type = TO_MSG;
        } else {
            type = COME_MSG;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final ChatHolder holder;
        if (convertView != null) {
            holder = (ChatHolder) convertView.getTag();
            // The holder records the type its view was inflated for. If a recycled view has the
            // other type, a fresh view of the right layout is inflated and the same holder is
            // rebound to it.
            if (holder.type != type) {
                Log.e(TAG, "复用错误的view");
                convertView = newView(type, holder);
            }
        } else {
            holder = new ChatHolder();
            convertView = newView(type, holder);
        }
        ChatMessage info = null;
        // If the list shrank after the type was chosen, info stays null and the text view is
        // hidden further down.
        try {
            info = chatList.get(position);
        }catch (IndexOutOfBoundsException e){
            NSLog.e("MBLivePrivateChatAdapter","e.getMessage()=" + e.getMessage() + ";捕捉到IndexOutOfBoundsException");
            notifyDataSetChanged();
        }

        if (type == TO_MSG) {
            // The image view's tag holds the URL it last showed, so the avatar is only reloaded
            // when that URL changes.
            if (!NsApp.mUserBase.getAvatarUrl120().equals(holder.iv_user_image.getTag())) {
                NsApp.displayImage(holder.iv_user_image, NsApp.mUserBase.getAvatarUrl120());
                holder.iv_user_image.setTag(NsApp.mUserBase.getAvatarUrl120());
            }
        } else {
            if (!userBase.getHeadimage120().equals(holder.iv_user_image.getTag())) {
                // In stealth mode the tag still records the real head image URL, so the fixed icon
                // stays in place until that URL changes.
                if (userBase.getStealthCard() == 1) {
                    NsApp.displayImage(holder.iv_user_image, "");
                    holder.iv_user_image.setImageResource(R.drawable.mystery_head_icon);
                } else {
                    NsApp.displayImage(holder.iv_user_image, userBase.getHeadimage120());
                }
                holder.iv_user_image.setTag(userBase.getHeadimage120());
            }
        }
        // Only messages whose emoji id is -1 show text; any other id, or a missing message, hides
        // the text view.
        if (info != null && info.getEmojiId() == -1) {
            holder.tv_content.setVisibility(View.VISIBLE);
            // Content containing an img tag and ".gif" is reduced to a colorbar token taken from
            // between the last underscore before ".gif" and ".gif". For example, "..._12.gif"
            // becomes " [#colorbar12#] ", which getExpressionString turns into an image span.
            if (info.getContent().indexOf("<img style=") != -1 && info.getContent().indexOf(".gif") != -1) {
                // The underscore is searched backward from the first ".gif", so only the first gif
                // in the content decides the token.
                int index1 = info.getContent().lastIndexOf("_", info.getContent().indexOf(".gif"));
                int index2 = info.getContent().indexOf(".gif");
                String  mChatMessage = " [#colorbar"
                        + info.getContent().substring(index1 + 1, index2)
                        + "#] ";
                SpannableStringBuilder fullContent = Utils.getExpressionString(
                        mContext, mChatMessage, "\\[#\\w+#\\]");
                holder.tv_content.setText(fullContent);
            } else {
                // Plain text is wrapped in a SpannableStringBuilder so SmileyParser can attach its
                // image spans to it.
                String tContent = info.getContent();
                SpannableStringBuilder fullContent = new SpannableStringBuilder(
                        tContent);
                holder.tv_content.setText(mSmileyParser
                        .addSmileySpans1(fullContent));
            }
        } else {
            holder.tv_content.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Inflates the layout for the given type and points the holder's views at it. It also stores
     * the type in the holder, so a later reuse can detect a mismatch.
     */
    private View newView(int type, ChatHolder holder) {
        View convertView = null;
        switch (type) {
            case COME_MSG:
                convertView = View.inflate(mContext, R.layout.privatechat_from_item, null);
                break;
            case TO_MSG:
                convertView = View.inflate(mContext, R.layout.privatechat_to_item, null);
                break;
            default:
                break;
        }
        holder.iv_user_image = (CircularImageView) convertView.findViewById(R.id.iv_user_image);
        holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        holder.type = type;
        convertView.setTag(holder);
        return convertView;
    }



    /**
     * Row views plus the view type they were inflated for, kept in the row's tag.
     */
    public static class ChatHolder {
        public CircularImageView iv_user_image;
        public TextView tv_content;
        public int type;
    }
}
