package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import app.idea.IdeaBase;
import app.net.RequestSender;
import app.sign.ParamSigner;

import java.util.HashMap;

/**
 * Tap handler for one idea's like icon. It updates the view at once and then posts the toggle;
 * LikeResponseRunnable later commits or reverts the change.
 */
public class BookBrowserFragment$IdeaAdapter$LikeClickListener implements View.OnClickListener {
    public final BookBrowserFragment.IdeaAdapter adapter;
    public final TextView badgeView;
    public final IdeaBase idea;
    public final ImageView likeIcon;
    public final TextView likeCountView;
    public final int position;

    public BookBrowserFragment$IdeaAdapter$LikeClickListener(BookBrowserFragment.IdeaAdapter ideaAdapter, ImageView imageView, IdeaBase ideaBase, TextView textView, TextView textView2, int position) {
        this.adapter = ideaAdapter;
        this.likeIcon = imageView;
        this.idea = ideaBase;
        this.likeCountView = textView;
        this.badgeView = textView2;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // With net type -1, nothing on screen changes and no request is sent.
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            APP.showToast(APP.getString(R.string.booklist_detail_do_like_fail));
            return;
        }
        // Blocks repeat taps while the request is pending. LikeHttpListener posts a runnable that
        // re-enables the icon.
        this.likeIcon.setClickable(false);
        if (this.idea.liked) {
            // Shows the new count without touching idea.likeNum. For example, 12 shows as 11 until
            // the response commits it.
            this.likeCountView.setText(Util.getFormatNum(this.idea.likeNum - 1));
            this.likeIcon.setImageResource(R.drawable.up_default);
            this.likeCountView.setTextColor(this.adapter.fragment.getResources().getColor(R.color.color_common_text_secondary));
        } else {
            this.badgeView.setVisibility(0);
            this.likeCountView.setText(Util.getFormatNum(this.idea.likeNum + 1));
            this.likeIcon.setImageResource(R.drawable.up_press);
            this.likeCountView.setTextColor(this.adapter.fragment.getResources().getColor(R.color.color_common_text_accent));
            // The badge rises 20 dp, in pixels, over the 300 ms animation.
            int dipToPixel2 = Util.dipToPixel2(APP.getAppContext(), 20);
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
            ofFloat.setDuration(300L);
            ofFloat.addUpdateListener(new BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeAnimUpdateListener(this, dipToPixel2));
            ofFloat.addListener(new BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeAnimEndListener(this));
            ofFloat.start();
        }
        HashMap hashMap = new HashMap();
        hashMap.put("circleId", this.idea.getCycleId());
        hashMap.put("topicId", this.idea.getTopicId());
        // Both parameters are in the map before it is signed, and the URL uses the no-sign
        // variant.
        ParamSigner.sign(hashMap);
        RequestSender httpRequest = new RequestSender();
        httpRequest.setListener(new BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener(this));
        httpRequest.postForm(URL.appendURLParamNoSign(URL.URL_PRAISE_IDEA), hashMap);
    }
}
