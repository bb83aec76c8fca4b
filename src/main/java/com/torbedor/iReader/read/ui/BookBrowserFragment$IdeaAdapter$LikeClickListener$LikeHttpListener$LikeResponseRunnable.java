package com.torbedor.iReader.read.ui;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

import androidx.collection.ArrayMap;

/**
 * Applies the like response on the app handler. onClick already changed the count text and icon on
 * screen, but it left idea untouched; idea itself is updated here.
 */
public class BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener$LikeResponseRunnable implements Runnable {
    public final BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener listener;
    public final String response;

    public BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener$LikeResponseRunnable(BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener likeHttpListener, String str) {
        this.listener = likeHttpListener;
        this.response = str;
    }

    @Override
    public void run() {
        try {
            // Code 0 commits the toggle. Any other code, or a body that is not JSON, restores the
            // view from the unchanged idea state.
            if (new JSONObject(this.response).optInt("code") == 0) {
                // liked still holds the state from before the tap, so true here means an unlike
                // was sent.
                if (this.listener.likeClickListener.idea.liked) {
                    this.listener.likeClickListener.idea.liked = false;
                    APP.showToast(R.string.detail_vote_cancel_success);
                    // The count text already shows likeNum - 1 from onClick, so it is not set
                    // again here.
                    this.listener.likeClickListener.idea.likeNum = this.listener.likeClickListener.idea.likeNum - 1;
                    ArrayMap arrayMap = new ArrayMap();
                    arrayMap.put("page_type", "reading");
                    arrayMap.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
                    arrayMap.put("page_key", String.valueOf(this.listener.likeClickListener.adapter.fragment.bookHelper.showBookRewardVideo().mBookID));
                    arrayMap.put("cli_res_type", "unlike");
                    arrayMap.put("cli_res_name", "取消点赞");
                    arrayMap.put("cli_res_id", this.listener.likeClickListener.idea.getId());
                    arrayMap.put("cli_res_pos", String.valueOf(this.listener.likeClickListener.position));
                    arrayMap.put("block_type", "window");
                    arrayMap.put("block_name", "想法弹窗");
                    BEvent.clickEvent(arrayMap, true, null);
                } else {
                    this.listener.likeClickListener.idea.liked = true;
                    APP.showToast(R.string.detail_vote_success);
                    this.listener.likeClickListener.idea.likeNum = this.listener.likeClickListener.idea.likeNum + 1;
                    ArrayMap arrayMap2 = new ArrayMap();
                    arrayMap2.put("page_type", "reading");
                    arrayMap2.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
                    arrayMap2.put("page_key", String.valueOf(this.listener.likeClickListener.adapter.fragment.bookHelper.showBookRewardVideo().mBookID));
                    arrayMap2.put("cli_res_type", "like");
                    arrayMap2.put("cli_res_name", "点赞");
                    arrayMap2.put("cli_res_pos", String.valueOf(this.listener.likeClickListener.position));
                    arrayMap2.put("cli_res_id", this.listener.likeClickListener.idea.getId());
                    arrayMap2.put("block_type", "window");
                    arrayMap2.put("block_name", "想法弹窗");
                    BEvent.clickEvent(arrayMap2, true, null);
                }
            } else {
                // idea was not changed, so this puts back the count, icon and colour that onClick
                // replaced.
                BookBrowserFragment$IdeaAdapter$LikeClickListener bookBrowserFragment$IdeaAdapter$LikeClickListener = this.listener.likeClickListener;
                bookBrowserFragment$IdeaAdapter$LikeClickListener.likeCountView.setText(Util.getFormatNum(bookBrowserFragment$IdeaAdapter$LikeClickListener.idea.likeNum));
                if (this.listener.likeClickListener.idea.liked) {
                    this.listener.likeClickListener.likeIcon.setImageResource(R.drawable.up_press);
                    this.listener.likeClickListener.likeCountView.setTextColor(this.listener.likeClickListener.adapter.fragment.getResources().getColor(R.color.color_common_text_accent));
                    APP.showToast(R.string.detail_vote_cancel_fail);
                } else {
                    this.listener.likeClickListener.likeIcon.setImageResource(R.drawable.up_default);
                    this.listener.likeClickListener.likeCountView.setTextColor(this.listener.likeClickListener.adapter.fragment.getResources().getColor(R.color.color_common_text_secondary));
                    APP.showToast(R.string.detail_vote_fail);
                }
            }
        } catch (Exception e) {
            // Same restore as the non-zero code branch, for a response that cannot be parsed.
            BookBrowserFragment$IdeaAdapter$LikeClickListener bookBrowserFragment$IdeaAdapter$LikeClickListener2 = this.listener.likeClickListener;
            bookBrowserFragment$IdeaAdapter$LikeClickListener2.likeCountView.setText(Util.getFormatNum(bookBrowserFragment$IdeaAdapter$LikeClickListener2.idea.likeNum));
            if (this.listener.likeClickListener.idea.liked) {
                this.listener.likeClickListener.likeIcon.setImageResource(R.drawable.up_press);
                BookBrowserFragment$IdeaAdapter$LikeClickListener bookBrowserFragment$IdeaAdapter$LikeClickListener3 = this.listener.likeClickListener;
                bookBrowserFragment$IdeaAdapter$LikeClickListener3.likeCountView.setTextColor(bookBrowserFragment$IdeaAdapter$LikeClickListener3.adapter.fragment.getResources().getColor(R.color.color_common_text_accent));
                APP.showToast(R.string.detail_vote_cancel_fail);
            } else {
                this.listener.likeClickListener.likeIcon.setImageResource(R.drawable.up_default);
                BookBrowserFragment$IdeaAdapter$LikeClickListener bookBrowserFragment$IdeaAdapter$LikeClickListener4 = this.listener.likeClickListener;
                bookBrowserFragment$IdeaAdapter$LikeClickListener4.likeCountView.setTextColor(bookBrowserFragment$IdeaAdapter$LikeClickListener4.adapter.fragment.getResources().getColor(R.color.color_common_text_secondary));
                APP.showToast(R.string.detail_vote_fail);
            }
        }
    }
}
