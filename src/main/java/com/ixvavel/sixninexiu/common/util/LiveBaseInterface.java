/*
 * Declares what a live-room screen exposes to its helpers: the room, its id and the current user;
 * chat state with separate public and private chat targets; chat list, input and keyboard control;
 * view-pager and tab selection; gift recipients; and actions such as sharing, showing gifts and
 * updating hearts.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.ChatFragment;

import java.util.ArrayList;

/**
 * Every method is abstract, so an implementer must supply all of them; finish has the same
 * signature as Activity.finish, so an Activity implementing this interface already satisfies that
 * one.
 */
public interface LiveBaseInterface {
    public GameClientManager getGameClient();
    public void setTabSelect(int tag);
    public void startTitleTabAnim();
    public LiveGiftManager getLiveGiftManager();
    public UserBase getPublicChatObject();
    public void setPublicChatObject(UserBase public_obj);
    public UserBase getPrivateChatObject();
    public void setPrivateChatObject(UserBase private_obj);
    public void setPublicTalk();
    public void setPrivateTalk();
    public void showInputEdittext(String toString);
    public boolean goneLatelyChatUserView();
    public void showLatelyChatUserView();
    public void showPrivateChatView(UserBase user);   //开启私信聊天布局
    public void gonePrivateChatView();      //关闭私信聊天布局
    public void chatListToTop(boolean isShow);
    public void chatListToBottom();
    public boolean isprivateChat();
    public ChatFragment getChatFragment();
    public UserBase getmUser();
    public boolean getShowMsgStatus();
    public RoomInfo getRoomInfo();
    public void isOnkeyBoradListener(boolean isOpen);
    public boolean isKeyShow();
    public View getCurrentView();
    public Activity getContext();
    public ViewPager getViewPager();
    public void addToSendGiftData(UserBase baseUser);
    public void addToData(UserBase baseUser);
    /**
     * Returns a ViewStub, which a caller can inflate only when the lucky-draw layout is actually
     * needed.
     */
    public ViewStub getmLuckDrawStub();
    public ArrayList<UserBase> getmToData();
    public TalkUtil getTalkUtil();
    public int getKeyHeight();
    public void setViewpagerSelect1Chat();
    public void setViewpagerSelect2Chat();
    public String getRoomId();
    public void shareRoom();
    public void showZodiacBets();
    public void showGift();
    public void finish();
    public void showHeart(int size);
    public void setHeartNum(String hot_num);


}
