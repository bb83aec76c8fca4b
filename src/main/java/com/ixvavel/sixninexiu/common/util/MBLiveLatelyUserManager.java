/*
 * Runs the recent private chat panel of a live room, built from a ViewStub that is inflated on the
 * first showLatelyUsBView call. Later show and hide calls only animate the inflated view and
 * toggle its visibility. One shared list, latelyUBs, backs the adapter and is kept newest first.
 * An incoming private message goes through checkLatelyUser: a listed sender gets one more unread,
 * and an unlisted one is fetched over HTTP and added at the top by updateLatelyUbdate. Tapping a
 * row clears its unread count and passes that user to the parent's talk utility and private chat
 * view. resetLatelyUserView must run whenever the stub is replaced, so that the next show inflates
 * the new stub.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.MBLiveLatelyUserAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.view.swipemenulistview.SwipeMenu;
import com.ixvavel.sixninexiu.view.swipemenulistview.SwipeMenuCreator;
import com.ixvavel.sixninexiu.view.swipemenulistview.SwipeMenuItem;
import com.ixvavel.sixninexiu.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:最近聊天
 */

public class MBLiveLatelyUserManager implements View.OnClickListener {
    /**
     * Stub the panel is inflated from; resetLatelyUserView swaps in a new one.
     */
    public ViewStub latelyUserStub;
    public SwipeMenuListView latelyuserLV;
    /**
     * mlatelyUaerView stays null until the stub is inflated, and the show and hide methods use
     * that null check to choose between inflating and only toggling visibility.
     */
    public View mlatelyUaerView, latelyuser_back;
    public ImageView latelyuser_del;
    public MBLiveLatelyUserAdapter latelyuserAdapter;
    /**
     * The adapter is built over this same list instance, so any add or remove here appears after
     * notifyDataSetChanged.
     */
    public List<UserBase> latelyUBs = new ArrayList<>();
    public boolean isShowLatelyUser = false; // 最近联系人控件是否被显示
    public LiveBaseInterface parentFragment;
    public FrameLayout touchLayout;
    public Context mContext;
    public String roomId;

    public MBLiveLatelyUserManager(Context mContext, String roomId, ViewStub latelyUserStub, LiveBaseInterface parentFragment ){
        this.mContext =  mContext;
        this.parentFragment = parentFragment;
        this.latelyUserStub = latelyUserStub;
        this.roomId =  roomId;
    }


    /**
     * Runs once per inflation, right after the stub is inflated. It binds the child views, builds
     * the adapter over latelyUBs and installs the row tap, swipe menu and close listeners.
     */
    private void findViewByNickName(View view) {
        touchLayout = (FrameLayout) view.findViewById(R.id.interception_touch);
        latelyuser_back = view.findViewById(R.id.latelyuser_back);
        latelyuser_del = (ImageView) view.findViewById(R.id.latelyuser_del);
        latelyuserLV = (SwipeMenuListView) view.findViewById(R.id.latelyuser_list);
        latelyuserAdapter = new MBLiveLatelyUserAdapter(mContext, latelyUBs );
        latelyuserLV.setAdapter(latelyuserAdapter);
        latelyuserLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isNotClickable()) return;
                UserBase latelyUB = latelyUBs.get(position);
                if(latelyUB==null||parentFragment==null||parentFragment.getTalkUtil()==null)return;
                // Opening a chat with this user counts as reading it, so the badge is cleared and
                // redrawn before switching chat target.
                latelyUB.setUnRead(0);
                if(latelyuserAdapter!=null) {
                    latelyuserAdapter.notifyDataSetChanged();
                }
                parentFragment.getTalkUtil().setPrivateChatObject(latelyUB);
                parentFragment.showPrivateChatView(latelyUB); // 切换聊天对象
            }
        });
        // Each row gets exactly one swipe item, so its menu index is always 0, which the menu
        // click listener handles as delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem passpowerItem = new SwipeMenuItem(
                        NsApp.applicationContext);
                passpowerItem.setBackground(new ColorDrawable(Color.parseColor("#ffff2f58")));
                passpowerItem.setWidth(Utils.dip2px(NsApp.applicationContext, 90));
                passpowerItem.setTitle("删除");
                passpowerItem.setTitleSize(16);
                passpowerItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(passpowerItem);

            }
        };
        latelyuserLV.setMenuCreator(creator); // 监听item侧滑
        latelyuserLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // The row's user is looked up by position before the switch, and then removed from
                // the shared list by object.
                UserBase delUB = latelyUBs.get(position);
                switch (index) {
                    case 0: // 删除
                        latelyUBs.remove(delUB);
                        latelyuserAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
        // The touch interception layer, the back view and the delete icon all go to onClick, which
        // asks the parent to close the panel.
        touchLayout.setOnClickListener(this);
        latelyuser_back.setOnClickListener(this);
        latelyuser_del.setOnClickListener(this);
    }

    /**
     * Requests the base info of one user in one room. On code 200 with data, the user is marked
     * with one unread and passed to updateLatelyUbdate. Failures and JSON that will not parse
     * (parseResponse returns null) are dropped without any change.
     */
    private void getUserInfo(String uid,String rid){
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams param = new NSRequestParams();
        param.put("uid", uid);
        param.put("rid", rid);
        // The token is only sent while a logged in user exists.
        if (NsApp.mUserBase != null) {
            param.put("token", NsApp.mUserBase.getToken());
        }
        final String Url = "https://api.live-host.example/live/userlist/getUserBaseInfo";
        client.get(Url, param,new BaseJsonHttpResponseHandler<MBUserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, MBUserInfo response) {
                if ( response == null ) return;
                if ( response.getCode() == 200 &&  response.getData()  != null ) {
                    UserBase ub = response.getData();
                    // The private message that caused this fetch is that user's first unread.
                    ub.setUnRead(1);
                    updateLatelyUbdate( ub );
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MBUserInfo errorResponse) {

            }

            @Override
            public MBUserInfo parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                NSLog.i("MBOperationManager", "rawJsonData" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                MBUserInfo userinfo = null;
                try {
                    userinfo = gson.fromJson(rawJsonData, MBUserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return null;
                }
                return userinfo;
            }
        } );
    }

    /**
     * Description：检测发出私信的人是否在ListView中
     */
    public void checkLatelyUser(ChatMessage cMsg) {
        // Linear scan that stops at the first uid match. For example, a listed sender with 2
        // unread goes to 3. An unlisted sender only shows up after getUserInfo succeeds.
        boolean isCheckLatelyUser = false;
        for (UserBase user : latelyUBs) {
            if (cMsg.getUid() == user.getUid()) {
                isCheckLatelyUser = true;
                user.setUnRead(user.getUnRead()+1);
                break;
            }
        }
        if (!isCheckLatelyUser) {
            // 联系人未在最近联系人名单中则增加
            getUserInfo( cMsg.getUid()+"" ,roomId);
        }
    }

    /**
     * 关闭最近聊天界面
     * @return 界面是否被关闭
     */
    public boolean goneLatelyUsBView(){
        // Only acts when the panel was inflated and is visible. It broadcasts so the close button
        // shows again, then plays the exit animation: slide right in landscape, push bottom in
        // portrait. It then hides the view, closes any open swipe menu and returns true.
        if(mlatelyUaerView!=null&&mlatelyUaerView.getVisibility()==View.VISIBLE){
            // 发送广播，显示关闭按钮
            AppBroadcastHelper.getInstance().sendBroadcast("action_show_mblive_close_btn",1048581,null);
            if (Utils.getIsScreenLandscape()) {
                mlatelyUaerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right));
            }else {
                mlatelyUaerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out));
            }
            mlatelyUaerView.setVisibility(View.GONE);
            // latelyuserLV is set here, because a non-null mlatelyUaerView was bound through
            // findViewByNickName.
            latelyuserLV.smoothCloseMenu();
            isShowLatelyUser = false;
            return true;
        }else {
            // The flag is also cleared on this branch, when the panel is not visible.
            isShowLatelyUser = false;
            return false;
        }
    }

    /**
     * Reports the flag kept by the show and hide methods, not the view's real visibility.
     */
    public boolean latelyUserViewIsShow(){
        return isShowLatelyUser;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three views share one action, so closing always goes through the parent's
        // goneLatelyChatUserView.
        if (id == R.id.interception_touch || id == R.id.latelyuser_back  || id == R.id.latelyuser_del) { // 关闭最近联系人
            parentFragment.goneLatelyChatUserView();
        }
    }

    /**
     * A ViewStub can be inflated only once, so the old view is dropped and the next show inflates
     * the new stub. latelyUBs is kept, so the new adapter shows the same users.
     */
    public void resetLatelyUserView( ViewStub latelyUserStub ){
        this.mlatelyUaerView = null;
        this.latelyUserStub = latelyUserStub;
    }

    /**
     * 弹出最近聊天界面
     */
    public void showLatelyUsBView() {
        // 隐藏关闭按钮
        AppBroadcastHelper.getInstance().sendBroadcast("action_hide_mblive_close_btn",1048581,null);
        Utils.hiddenKeyBoard(mContext);
        // The first show inflates without an animation. Later shows slide in from the right in
        // landscape, or push in from the bottom in portrait.
        if (mlatelyUaerView == null) {
            latelyUserStub.setLayoutResource( R.layout.ns_mblive_room_lately_user );
            mlatelyUaerView = latelyUserStub.inflate();
            findViewByNickName(mlatelyUaerView);
        }else {
            if (Utils.getIsScreenLandscape()) {
                mlatelyUaerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right));
            }else {
                mlatelyUaerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));
            }
            mlatelyUaerView.setVisibility(View.VISIBLE);
        }
        isShowLatelyUser = true;
    }

    /**
     * Adds the user at the head only if no entry shares its uid; a duplicate is ignored and keeps
     * its own unread count. With 15 entries, the last (oldest) one is removed before the insert,
     * so the size never goes past 15. Before the panel is inflated the adapter is null, but the
     * list still updates and is shown once the panel is inflated.
     */
    public void updateLatelyUbdate( UserBase cmuser ) {
            boolean f = false;
            for (UserBase lcUser : latelyUBs) {
                if (cmuser.getUid() == lcUser.getUid()) {
                    f = true;
                    break;
                }
            }
            if (!f) {
                if (latelyUBs.size() >= 15)
                    latelyUBs.remove(latelyUBs.size() - 1);
                latelyUBs.add(0, cmuser);
                if(latelyuserAdapter!=null) {
                    latelyuserAdapter.notifyDataSetChanged();
                }
            }
    }

}
