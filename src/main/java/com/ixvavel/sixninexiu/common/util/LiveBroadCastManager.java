/*
 * Shows a bottom popup where the user writes a room broadcast or a flying-screen message and then
 * posts it to the server. showLiveBroadCastView records the message type and builds the popup the
 * first time it is called. findViewByBroadCast then fills the view fields and fills two paged
 * emoji grids, which insert smiley text into the shared EditText. A length watcher keeps that text
 * at 50 characters at most. On submit, onClick reads the text and, by the stored type, sends it
 * with a GET request to the loudspeaker or the flyword endpoint. The static sendBarrage posts a
 * flyword message without the popup and reports each parsed reply through SendBarrageCallBack.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.LiveFaceAdapter;
import com.ixvavel.sixninexiu.adapter.LiveFaceGiftPagerAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.values.Global;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields stay null until the first showLiveBroadCastView call inflates the popup, so
 * onClick, goneBroadCastView's callers and the watcher all depend on that call coming first.
 */
public class LiveBroadCastManager implements View.OnClickListener {
    /**
     * Cursor position saved by the length watcher each time the text changes.
     */
    public int editStart;
    public ImageView face;
    public TextView count;
    public EditText content;
    /**
     * Kept so that setEditTextListenner can remove the previous watcher before adding a new one;
     * otherwise each show would stack one more watcher.
     */
    public TextWatcher watcher;
    public RelativeLayout btnClose;
    public TextView title;
    public Button submit;
    /**
     * Created once on the first show and reused afterwards; it is null until then, which is why
     * goneBroadCastView checks it.
     */
    public PopupWindow popupWindow;
    public LinearLayout faceLinear, vipFaceLinear;
    public ImageView vipFace;
    public Context mContext;
    public View mBroadCastView;
    public String roomId;
    public LiveBaseInterface fragment;
    /**
     * Any other value in type is treated as a flying-screen barrage, both in initText and on
     * submit.
     */
    public static final int TYPE_BROADCAST = 4;
    public int type;

    /**
     * The context is taken from the interface once, here, and is later used for toasts, dialogs,
     * inflating grids and starting the shop.
     */
    public LiveBroadCastManager(LiveBaseInterface liveBaseInterface, String roomId) {
        this.fragment = liveBaseInterface;
        this.roomId = roomId;
        this.mContext = liveBaseInterface.getContext();
    }

    /**
     * Must run after mBroadCastView is set, and runs only once per popup, so the grid pages and
     * listeners are built a single time.
     */
    private void findViewByBroadCast() {
        title = mBroadCastView.findViewById(R.id.title);
        content = mBroadCastView.findViewById(R.id.editcontent);
        face = mBroadCastView.findViewById(R.id.face);
        vipFace = mBroadCastView.findViewById(R.id.live_vip_icon);
        count = mBroadCastView.findViewById(R.id.maxcount);
        faceLinear = mBroadCastView.findViewById(R.id.face_panel);
        vipFaceLinear = mBroadCastView.findViewById(R.id.vip_face_panel);
        ViewPager faceViewPager = mBroadCastView.findViewById(R.id.face_viewpager);
        CirclePageIndicator faceViewPagerIndicator = mBroadCastView.findViewById(R.id.face_viewpager_indicator);
        ViewPager vipFaceViewPager = mBroadCastView.findViewById(R.id.vip_face_viewpager);
        CirclePageIndicator vipFaceViewPagerIndicator = mBroadCastView.findViewById(R.id.vip_face_viewpager_indicator);
        submit = mBroadCastView.findViewById(R.id.submit);
        face.setOnClickListener(this);
        vipFace.setOnClickListener(this);
        submit.setOnClickListener(this);

        ArrayList<View> mGiftPageLists = new ArrayList<>();
        // Ceiling division to get pages of 20 faces; for example a list of 45 gives 45/20 = 2 plus
        // 1 for the remainder of 5, so 3 pages.
        int page = Constants.liveFaceCommonListRes.length / 20 + (Constants.liveFaceCommonListRes.length % 20 > 0 ? 1 : 0);
        for (int i = 0; i < page; i++) {
            GridView view = (GridView) View.inflate(mContext, R.layout.live_room_face_gridview, null);
            view.setAdapter(new LiveFaceAdapter(mContext, i, false));
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returns early without touching the text when Utils.isNotClickable() reports
                    // true.
                    if (Utils.isNotClickable())
                        return;
                    long itemId = parent.getAdapter().getItemId(position);
                    String[] key = SmileyParser.getInstance().getSmileyTexts();
                    Editable mContent = content.getText();
                    int selectIndex = content.getSelectionStart();
                    // Characters still free out of the 50-character limit; smiley codes count by
                    // their full text length.
                    int inputCount = 50 - mContent.toString().length();
                    // When fewer than 14 characters are free (for example 40 already typed leaves
                    // 10), any face cell is refused; only the last cell, which acts as delete, is
                    // still handled.
                    if (inputCount < 14 && position < parent.getAdapter().getCount() - 1) {
                        MyToast.MakeToast(mContext, "表情输入已达上限");
                    } else {
                        if (position == parent.getAdapter().getCount() - 1) {
                            // With the cursor at 0 there is nothing before it, so the delete cell
                            // does nothing.
                            if (selectIndex > 0) {
                                //开启删除
                                String endNumber = content.getText().toString();
                                if (!TextUtils.isEmpty(endNumber)) {
                                    String s = endNumber.substring(0, selectIndex);
                                    int faceStart = s.lastIndexOf("[");
                                    // lastIndexOf returns -1 when no "] " is present, which makes
                                    // faceEnd 1; the check below uses 1 as the "no face end"
                                    // marker.
                                    int faceEnd = s.lastIndexOf("] ") + 2;

                                    if (faceStart != -1 && faceEnd != 1) {
                                        // faceEnd can't be beyond the cursor because s ends at the
                                        // cursor. For "ab[x] " with the cursor at 6, faceEnd is
                                        // 4+2 = 6, so the else branch removes "[x] " from 2 to 6;
                                        // with the cursor at 7 after "ab[x] c", it removes only
                                        // "c".
                                        if (faceEnd < selectIndex) { //[表情12 ] 或者公告文字正常删除
                                            content.getEditableText().delete(selectIndex - 1, selectIndex);
                                        } else { //删除表情
                                            content.getEditableText().delete(faceStart, selectIndex);
                                        }
                                    } else { // 正常删除
                                        // s has exactly selectIndex characters, so this removes
                                        // the one character before the cursor.
                                        content.getEditableText().delete(s.length() - 1, selectIndex);
                                    }
                                }

                            }
                        } else {
                            // The item id indexes the smiley text table. If that text ends in "]",
                            // the space appended here forms the "] " pair that the delete branch
                            // looks for.
                            mContent.insert(selectIndex, SmileyParser.getInstance().addSmileySpans1(key[(int) itemId] + " "));
                        }
                    }
                }
            });
            mGiftPageLists.add(view);
        }
        faceViewPager.setAdapter(new LiveFaceGiftPagerAdapter(mGiftPageLists));
        faceViewPagerIndicator.setViewPager(faceViewPager);
        ArrayList<View> mVipPageLists = new ArrayList<>();
        // VIP faces are paged 21 per page, not 20; for example a list of 50 gives 2 full pages
        // plus 1 for the remainder of 8, so 3 pages.
        int pageVip = Constants.liveFaceVipListRes.length / 21 + (Constants.liveFaceVipListRes.length % 21 > 0 ? 1 : 0);
        for (int i = 0; i < pageVip; i++) {
            GridView view = (GridView) View.inflate(mContext, R.layout.live_room_face_gridview, null);
            view.setAdapter(new LiveFaceAdapter(mContext, i, true));
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // These fields are overwritten on each click and hold only the values of the
                // latest tap.
                public SmileyParser mSmileyParser;
                public int selectIndex;
                public int selectionEnd;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Utils.isNotClickable())
                        return;
                    long itemId = parent.getAdapter().getItemId(position);
                    mSmileyParser = SmileyParser.getInstance();
                    String[] key = mSmileyParser.getSmileyTexts();
                    Editable mContent = content.getText();
                    selectIndex = content.getSelectionStart();//光标选择的位置
                    selectionEnd = content.getSelectionEnd();
                    //字数检测
                    int inputCount = 50 - mContent.toString().length();
                    // Uses the same rule as the common grid: with fewer than 14 of 50 characters
                    // free, only the last (delete) cell is handled.
                    if (inputCount < 14 && position < parent.getAdapter().getCount() - 1) {
                        MyToast.MakeToast(mContext, "表情输入已达上限");
                    } else {
                        if (position == parent.getAdapter().getCount() - 1) {
                            if (selectIndex > 0) {//点击了删除按钮
                                //开启删除
                                String endNumber = content.getText().toString();
                                if (!TextUtils.isEmpty(endNumber)) {
                                    String s = endNumber.substring(0, selectIndex);
                                    int faceStart = s.lastIndexOf("[");
                                    int faceEnd = s.lastIndexOf("] ") + 2;

                                    // faceEnd equals 1 only when no "] " precedes the cursor; in
                                    // that case, or when there is no "[", only one character is
                                    // removed.
                                    if (faceStart != -1 && faceEnd != 1) {
                                        if (faceEnd < selectIndex) { //[表情12 ] 或者公告文字正常删除
                                            content.getEditableText().delete(selectIndex - 1, selectIndex);
                                        } else { //删除表情
                                            content.getEditableText().delete(faceStart, selectIndex);
                                        }
                                    } else { // 正常删除
                                        content.getEditableText().delete(s.length() - 1, selectIndex);
                                    }
                                }

                            }
                        } else {//点击了表情
                            //插入点击item上对应的文字到选择位置
                            mContent.insert(selectIndex, mSmileyParser.addSmileySpans1(key[(int) itemId] + " "));
                        }

                    }
                }
            });
            mVipPageLists.add(view);
        }
        vipFaceViewPager.setAdapter(new LiveFaceGiftPagerAdapter(mVipPageLists));
        vipFaceViewPagerIndicator.setViewPager(vipFaceViewPager);
        // The close button only dismisses the popup; the typed text stays in the field for the
        // next show.
        btnClose = mBroadCastView.findViewById(R.id.view_close_btn);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goneBroadCastView();
            }
        });
    }

    /**
     * Raw character count of the field, so each inserted smiley counts by the full length of its
     * text.
     */
    private int getInputCount() {
        return content.getText().toString().length();
    }


    /**
     * Called by the close button and after a reply with code 200; before the first show there is
     * no popup, so nothing happens.
     */
    public void goneBroadCastView() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening the common face panel hides the VIP one, so at most one panel is visible at a
        // time.
        if (id == R.id.face) {
            if (faceLinear.getVisibility() == View.GONE) {
                vipFaceLinear.setVisibility(View.GONE);
                faceLinear.setVisibility(View.VISIBLE);
            } else {
                faceLinear.setVisibility(View.GONE);
            }
        } else if (id == R.id.live_vip_icon) {
            // Users with a VIP level below 1 get a prompt instead of the VIP panel; if they
            // confirm, SubPageActivity is opened with ShopFragment as the class extra.
            if (NsApp.mUserBase.getViplevel() < 1) {
                Utils.remindUserDialog(mContext, "VIP表情,是否购买VIP?", Global.REMIND_USER_TYPE_SHOP, new Utils.CustomDialogListenner() {
                    @Override
                    public void confirm(String orderPrice) {
                        // The flag is cleared only when the context is an MBLiveRoomActivity,
                        // before leaving for the shop.
                        if (mContext instanceof MBLiveRoomActivity) {
                            ((MBLiveRoomActivity) mContext).isStopPlay = false;
                        }
                        Intent intent = new Intent(mContext, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void cancle() {
                    }
                });
            } else {
                if (vipFaceLinear.getVisibility() == View.GONE) {
                    faceLinear.setVisibility(View.GONE);
                    vipFaceLinear.setVisibility(View.VISIBLE);
                } else {
                    vipFaceLinear.setVisibility(View.GONE);
                }
            }
        } else if (id == R.id.submit) {
            if (mContext != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The keyboard is the popup's own field's: the room's window may hold no focus.
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                }
            }
            // Text that is empty after trim sends no request. The field is cleared in both cases,
            // before any server reply arrives.
            String mContent = content.getText().toString().trim();
            if (!TextUtils.isEmpty(mContent)) {
                // type was set by the last showLiveBroadCastView call, and it chooses between the
                // two endpoints.
                if (type == TYPE_BROADCAST) {// 发广播
                    NSLog.e("LiveBroadCastManager", "sendBroadCast(mContent)");
                    sendBroadCast(mContent);
                } else {
                    NSLog.e("LiveBroadCastManager", "sendBarrage(mContent)");
                    sendBarrage(mContent);
                }
            } else {
                Utils.MakeToast("请输入内容");
            }
            content.setText("");
        }
    }

    /**
     * Sends the room id and text to the flyword endpoint. Code 200 closes the popup, 4202 opens
     * the buy window, and any other code shows the server message or a default toast. A null body
     * or unparsable JSON leaves the popup as it is.
     */
    private void sendBarrage(String mContent) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", mContent);
        httpClient.get(Constants.LIVE_SEND_FLYWORD, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        if (code == 200) {
                            goneBroadCastView();
                        } else if (code == 4202) {
                            MyDialogs.showBuyWindow(mContext, 0);
                        } else {
                            Utils.MakeToast(TextUtils.isEmpty(message) ? "发送飞屏失败" : message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.MakeToast("连接超时");
            }
        });
    }

    /**
     * Works like sendBarrage but posts to the loudspeaker endpoint, and it also logs parse errors
     * and connection failures.
     */
    private void sendBroadCast(String mContent) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", mContent);
        httpClient.get(Constants.LIVE_SEND_LOUDSPEAKER, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        if (code == 200) {
                            goneBroadCastView();
                        } else if (code == 4202) {
                            MyDialogs.showBuyWindow(mContext, 0);
                        } else {
                            Utils.MakeToast(TextUtils.isEmpty(message) ? "发送广播失败" : message);
                        }
                    } catch (JSONException e) {
                        NSLog.e("LiveBroadCastManager", "sendBroadCast_error");
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.MakeToast("连接超时");
                NSLog.e("LiveBroadCastManager", "sendBroadCast_failure");
            }
        });
    }


    /**
     * Both branches set the same 50-character limit and hide both face panels; they differ only in
     * the title and button text. It runs on every show, so the panels always start closed.
     */
    private void initText() {
        if (type == TYPE_BROADCAST) {
            title.setText("发布广播(价格5000九币)");
            setEditTextListenner(50);
            setLeftCount(50);
            submit.setText("发布广播");
            face.setVisibility(View.VISIBLE);
            faceLinear.setVisibility(View.GONE);
            vipFace.setVisibility(View.VISIBLE);
            vipFaceLinear.setVisibility(View.GONE);
        } else {
            title.setText("发布飞屏(价格1000九币)");
            setEditTextListenner(50);
            setLeftCount(50);
            submit.setText("发布飞屏");
            face.setVisibility(View.VISIBLE);
            faceLinear.setVisibility(View.GONE);
            vipFace.setVisibility(View.VISIBLE);
            vipFaceLinear.setVisibility(View.GONE);
        }
    }

    /**
     * type is set before anything else because initText and the later submit both read it.
     */
    public void showLiveBroadCastView(int broadCastType) {
        type = broadCastType;
        // Hides any keyboard already open before the popup appears.
        Utils.hiddenKeyBoard(mContext);
        if (popupWindow == null) {
            View mView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.edit_broadcast, null);
            // The last argument makes the popup focusable at creation, so its EditText can take
            // keyboard input.
            popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setAnimationStyle(R.style.bottomAnimation);
            // Resize mode lets the popup move up above the soft keyboard instead of being covered
            // by it.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Utils.hiddenKeyBoard(mContext);
                }
            });
            popupWindow.update();
            // The content view is the inflated layout, and every later findViewById call runs
            // against it.
            mBroadCastView = popupWindow.getContentView();
            findViewByBroadCast();
        }
        // The popup is anchored to the bottom of the fragment's current view each time it is
        // shown, and initText runs after that so the labels fit the current type.
        popupWindow.showAtLocation(fragment.getCurrentView(), Gravity.BOTTOM, 0, 0);
        initText();
    }

    /**
     * Replaces any previous watcher so that only one limit check runs on the field.
     */
    private void setEditTextListenner(final int maxCount) {
        content.removeTextChangedListener(watcher);
        watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = content.getSelectionStart();
                // Removes the character before the saved cursor index until the length is back to
                // maxCount; for 52 characters that means two deletions. Each delete changes the
                // Editable again and so calls this watcher again, which means the exact characters
                // removed depend on where the cursor then is.
                if (s.toString().length() > maxCount) {
                    int selIndex = editStart;
                    while (s.toString().length() > maxCount) {
                        s.delete(selIndex - 1, selIndex);
                    }
                }
                // Refreshes the counter after every change, including the changes made by the
                // trimming above.
                setLeftCount(maxCount);
            }
        };
        content.addTextChangedListener(watcher);
    }

    // 设置起字数
    private void setLeftCount(int maxCount) {
        // For example, 55 characters with a limit of 50 gives -5; the else branch then shows 0 and
        // keeps substring(0, 55 - 5), the first 50 characters.
        int leftCount = maxCount - getInputCount();
        if (leftCount >= 0) {
            count.setText("最多能输入" + leftCount + "字");
        } else {
            count.setText("最多能输入0字");
            content.setText(content.getText().toString().substring(0, getInputCount() + leftCount));
        }
    }

    /**
     * Standalone sender with no popup, which also sends the user's wealth level as srclevel. The
     * callback fires for every reply that parses, whatever its code, and is followed by a toast.
     * It doesn't fire for a null body, bad JSON or a connection failure.
     */
    public static void sendBarrage(final Context context, String roomId, String msgContent, final SendBarrageCallBack mSendBarrageCallBack) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", msgContent);
        params.put("srclevel", NsApp.mUserBase.getWealthlevel());
        httpClient.get(Constants.LIVE_SEND_FLYWORD, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    String message = "";
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        message = jsonObject.optString("message");
                        if (code == 200) {
                            mSendBarrageCallBack.onSuccess();
                            message = "发送飞屏成功";
                        } else if (code == 4202) {
                            // Code 4202 also counts as a callback success; its toast replaces the
                            // server message with a fixed balance notice.
                            mSendBarrageCallBack.onSuccess();
                            MyDialogs.showBuyWindow(context, 0);
                            message = "余额不足！";
                        } else {
                            mSendBarrageCallBack.onSuccess();
                            message = TextUtils.isEmpty(message) ? "发送飞屏失败" : message;
                        }
                        Utils.MakeToast(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.MakeToast("连接超时");
            }
        });

    }

    /**
     * Only the static sendBarrage uses it; onSuccess means a reply was received and parsed, not
     * that the message was accepted.
     */
    public interface SendBarrageCallBack {
        void onSuccess();
    }
}
