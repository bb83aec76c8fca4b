/*
 * Shared popup for a room's authority actions on a target user: set or cancel manager, mute or
 * unmute, and kick. setContext must be called before initPopupWindow, which inflates from act. The
 * view and popup are built once and reused; each call refreshes the labels and rebinds the
 * listeners to the new user and room. Button taps send HTTP requests. On success they update the
 * target UserBase and post codes to handler, which changes the labels or closes the popup. release
 * drops the activity and the singleton.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MBAuthorityManager implements OnClickListener
{
    /**
     * Created lazily by getInstance with no locking, and reset to null by release.
     */
    public static MBAuthorityManager instance;

    public Activity act;

    public View popView;

    public TextView tv_set_manager, tv_shutup, tv_kickout_mbroom, tv_cancel;
    public PopupWindow popupWindow;
    public View click;
    public View splite_line;
    /**
     * Manager action sent by setManager: 1 sets a manager and 2 cancels one. It is chosen in
     * initPopupWindow from the target's level and flipped after each successful request.
     */
    public int type = 1;
    /**
     * Values sent as the banspeak "type" parameter; kicking uses 0, so no type is sent.
     */
    public static final int BAN_SPEAK = 1;
    public static final int RECOVERY_SPEAK = 2;
    public static final String TAG = "MBAuthorityManager";

    /**
     * After release clears instance, the next call builds a new object with no view or popup.
     */
    public static MBAuthorityManager getInstance()
    {
        if (instance == null)
        {
            instance = new MBAuthorityManager();
        }
        return instance;
    }

    public void setContext(Activity act)
    {
        this.act = act;
    }

    public void initPopupWindow(View parent, boolean isManager, final UserBase mUserBase, final String roomId)
    {
        // Inflated only once; act must be set by then, or this call fails.
        if (popView == null)
            popView = act.getLayoutInflater().inflate(R.layout.ppw_authority, null);
        // The popup and view lookups happen only on the first call; later calls reuse these
        // fields.
        if (popupWindow == null)
        {
            // 创建
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            popupWindow.setFocusable(true);

            // A background drawable is set so that outside touches and the back key can dismiss
            // the popup on older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            tv_set_manager = ((TextView) popView.findViewById(R.id.tv_set_manager));
            splite_line = popView.findViewById(R.id.splite_line);
            tv_shutup = ((TextView) popView.findViewById(R.id.tv_shutup));
            tv_cancel = ((TextView) popView.findViewById(R.id.tv_cancel));
            tv_kickout_mbroom = ((TextView) popView.findViewById(R.id.tv_kickout_mbroom));
            click = popView.findViewById(R.id.click);
        }

        // The divider is shown or hidden together with the set-manager button.
        if (isManager)
        {
            tv_set_manager.setVisibility(View.VISIBLE);
            splite_line.setVisibility(View.VISIBLE);
        } else
        {
            tv_set_manager.setVisibility(View.GONE);
            splite_line.setVisibility(View.GONE);
        }

        // A null user leaves the labels and type as the previous call set them.
        if (mUserBase != null)
        {
            // isBanSpeak 1 means the user is already muted, so the button offers to restore
            // speech.
            if (mUserBase.getIsBanSpeak() == 1)
                tv_shutup.setText("恢复发言");
            else
                tv_shutup.setText("禁言30分钟");

            // A positive level means the user is a manager, so the button cancels (type 2); level
            // 0 or below sets one (type 1).
            int level = mUserBase.getManagerLevel();
            if (level > 0)
            {
                tv_set_manager.setText("取消管理");
                this.type = 2;
            } else
            {
                tv_set_manager.setText("设置管理");
                this.type = 1;
            }
        }

        click.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
            }
        });

        // Listeners are replaced on each call, so they always use this call's mUserBase and
        // roomId.
        tv_set_manager.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (mUserBase != null)
                    setManager(mUserBase, roomId);

            }
        });

        tv_shutup.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mUserBase != null)
                {
                    // Both actions hit the same URL; only the type differs, with 2 for a muted
                    // user and 1 otherwise.
                    if (mUserBase.getIsBanSpeak() == 1)
                        loadAsync(act, "http://api.example/userright/banspeak", RECOVERY_SPEAK, mUserBase, roomId);
                    else
                        loadAsync(act, "http://api.example/userright/banspeak", BAN_SPEAK, mUserBase, roomId);

                }
            }
        });

        tv_kickout_mbroom.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mUserBase != null)
                {
                    // Type 0 marks a kick; loadAsync leaves out the type parameter, and a success
                    // closes the popup.
                    loadAsync(act, "http://api.example/userright/kickuser", 0, mUserBase, roomId);

                }
            }
        });

        tv_cancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });

        // The popup is MATCH_PARENT in both directions, so bottom gravity places it over the whole
        // window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v)
    {

    }


    /**
     * 用户操作权限相关
     *
     * @param act
     * @param url
     * @param type        禁言或者恢复发言 1为禁言,2为恢复发言
     * @param destUserBase
     */
    private void loadAsync(final Activity act, String url, final int type,
                           final UserBase destUserBase, String roomId)
    {
        // Returns with no message when no one is logged in, whereas setManager shows a toast.
        if (NsApp.mUserBase == null)
            return;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("token", NsApp.mUserBase.getToken());
        params.put("dstuid", destUserBase.getUid());
        if (type != 0)
            /**禁言或者恢复发言传此字段，操作类别，传递数值，1为禁言,2为恢复发言*/
            params.put("type", type);

        // A GET carrying rid, token, dstuid and, for mute actions, type.
        client.get(url, params, new TextHttpResponseHandler()
        {

            private JSONObject jo;

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error)
            {
                // Every failure, whatever its status, shows the same timeout toast.
                MyToast.MakeToast(act, "连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content)
            {
                // With a null body, code stays -1 and nothing happens.
                int code = -1;
                if (content != null)
                {
                    try
                    {
                        jo = new JSONObject(content);
                        // optInt gives 0 when "code" is missing, which is not 200, so a toast from
                        // showMessageByCode is shown.
                        code = jo.optInt("code");
                        if (code == 200)
                        {
                            // Success updates the target's mute flag before posting. Code 0
                            // relabels the button "恢复发言", code 1 restores "禁言30分钟", and code 2
                            // closes the popup.
                            if (type == BAN_SPEAK)
                            {
                                destUserBase.setIsBanSpeak(1);
                                handler.sendEmptyMessage(0);
                            } else if (type == RECOVERY_SPEAK)
                            {
                                destUserBase.setIsBanSpeak(0);
                                handler.sendEmptyMessage(1);
                            } else if (type == 0)
                            {
                                handler.sendEmptyMessage(2);
                            }
                        } else
                        {
                            MyToast.MakeToast(act, MyToast.showMessageByCode(code));
                        }
                    } catch (JSONException e)
                    {
                        // A malformed body is only printed; the user sees nothing.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 设置普通管理
     */
    private void setManager(final UserBase destUserBase, String rid)
    {
        // act is used for the toast, so setContext must have run.
        if (NsApp.mUserBase == null)
        {
            MyToast.MakeToast(act, "请先登录！");
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();

        // type is sent both in the POST body and in the URL query, along with token, rid and
        // dstuid.
        params.put("type", type);


        client.post("http://api.example/userright/setRoomManager?token=" + NsApp.mUserBase.getToken() + "&type=" + type + "&rid=" + rid + "&dstuid=" + destUserBase.getUid(),
                params,
                new BaseJsonHttpResponseHandler<BaseResultInfo>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error,
                                          String content, BaseResultInfo entity)
                    {
                        MyToast.MakeToast(act, "网络连接超时，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content, BaseResultInfo entity)
                    {
                        // On code 200, type flips so the next tap does the opposite. For example,
                        // type 1 sets level 1, makes type 2 and posts 3, which relabels the button
                        // "取消管理".
                        if (entity != null && entity.getCode() == 200)
                        {
                            if (type == 1)
                            {
                                destUserBase.setManagerLevel(1);
                                type = 2;

                                handler.sendEmptyMessage(3);
                            } else
                            {
                                type = 1;
                                destUserBase.setManagerLevel(0);

                                handler.sendEmptyMessage(4);
                            }
                        } else
                        {
                            // A null entity means parsing failed, and parseResponse has already
                            // shown a toast.
                            if (entity != null)
                                MyToast.MakeToast(act, entity.getMessage());
                        }
                    }

                    @Override
                    public BaseResultInfo parseResponse(String content, boolean isFailure)
                            throws Throwable
                    {
                        NSLog.i(TAG, "获取管理数据：" + content);
                        BaseResultInfo entity = null;
                        Gson gson = null;
                        gson = new GsonBuilder().create();
                        try
                        {
                            // Bad JSON is caught, the entity stays null, and onSuccess or
                            // onFailure gets null.
                            entity = gson.fromJson(content, BaseResultInfo.class);
                        } catch (JsonSyntaxException e)
                        {
                            e.printStackTrace();
                            MyToast.MakeToast(act, "数据解析异常，请重试");
                        }
                        return entity;
                    }
                });
    }

    /**
     * 用法不当易造成内存泄漏，及时释放。
     */
    public void release()
    {
        // Releasing the activity and pending messages stops queued label updates on a dead screen.
        act = null;
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        // The singleton is cleared only if this object is still it, so a release on a replaced
        // instance leaves the current one alone.
        if (instance == this)
            instance = null;
    }

    /**
     * Maps codes from the network callbacks to UI changes: 0 and 1 set the mute label, 2 closes
     * the popup, 3 and 4 set the manager label, and others are ignored.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
                case 0:
                    tv_shutup.setText("恢复发言");
                    break;
                case 1:
                    tv_shutup.setText("禁言30分钟");
                    break;
                case 2:
                    if (popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();
                    break;
                case 3:
                    tv_set_manager.setText("取消管理");
                    break;
                case 4:
                    tv_set_manager.setText("设置管理");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
