package com.torbedor.iReader.read.ui;

public class BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener$EnableClickOnSuccessRunnable implements Runnable {
    public final BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener listener;

    public BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener$EnableClickOnSuccessRunnable(BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener likeHttpListener) {
        this.listener = likeHttpListener;
    }

    @Override
    public void run() {
        // Posted for event 0 by LikeHttpListener. It re-enables the icon that onClick disabled
        // before sending the request.
        this.listener.likeClickListener.likeIcon.setClickable(true);
    }
}
