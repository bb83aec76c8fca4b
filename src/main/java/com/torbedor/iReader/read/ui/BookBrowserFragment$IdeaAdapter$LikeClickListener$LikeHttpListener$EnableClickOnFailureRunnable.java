package com.torbedor.iReader.read.ui;

public class BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener$EnableClickOnFailureRunnable implements Runnable {
    public final BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener listener;

    public BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener$EnableClickOnFailureRunnable(BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeHttpListener likeHttpListener) {
        this.listener = likeHttpListener;
    }

    @Override
    public void run() {
        // Posted for event 5 before the response runnable, so taps work again even if the response
        // cannot be parsed.
        this.listener.likeClickListener.likeIcon.setClickable(true);
    }
}
