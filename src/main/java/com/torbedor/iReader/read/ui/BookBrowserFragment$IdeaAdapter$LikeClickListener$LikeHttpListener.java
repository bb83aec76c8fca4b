package com.torbedor.iReader.read.ui;

import app.http.HttpEventListener;
import app.http.HttpRequest;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;

public class BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener implements HttpEventListener {
    public final BookBrowserFragment$IdeaAdapter$LikeClickListener likeClickListener;

    public BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener(BookBrowserFragment$IdeaAdapter$LikeClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int msgWhat, Object data) {
        // Only events 5 and 0 are handled. For 5, data is taken as the response body; when it is
        // null the view stays as onClick left it.
        if (msgWhat == 5) {
            IreaderApplication.getInstance().getHandler().post(new BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener$EnableClickOnFailureRunnable(this));
            if (data != null) {
                IreaderApplication.getInstance().getHandler().post(new BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener$LikeResponseRunnable(this, (String) data));
            }
        } else if (msgWhat == 0) {
            IreaderApplication.getInstance().getHandler().post(new BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener$EnableClickOnSuccessRunnable(this));
            // liked has not been toggled yet, so true means an unlike was being sent.
            if (this.likeClickListener.idea.liked) {
                PluginRely.showToast(R.string.detail_vote_cancel_fail);
            } else {
                PluginRely.showToast(R.string.detail_vote_fail);
            }
        }
    }
}
