/*
 * Manages a live room's four-seat "sofa" panel: it loads who holds each seat, shows their avatar,
 * frame and ticket count, and lets a logged-in viewer bid tickets for a seat through a dialog that
 * calls the buy-seat request. Seats 1 to 4 are keyed by the ids 2000018 to 2000021, which serve as
 * JSON keys in the seat response, as keys of icoUrl and as the gid sent when bidding. The panel is
 * a ViewStub inflated on first show; findViewByNickName then binds the views and starts the full
 * fetch. Before inflation only counts and icon URLs are refreshed. Every refresh ends in setCrown,
 * which crowns the leading seat and mirrors its avatar into the external title image.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;
import com.ixvavel.sixninexiu.view.liveroom.LinearLayoutScrollImpl;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

public class MBLiveSofaManager implements View.OnClickListener {
    public int rid;
    public Context mContext;
    public View headLayout1, headLayout2, headLayout3, headLayout4;
    public ImageView sofa1, sofa2, sofa3, sofa4;
    public TextView textView1, textView2, textView3, textView4;
    public TextView occupy1, occupy2, occupy3, occupy4;
    public ViewStub mOccupySeatStub;
    public LinearLayoutScrollImpl mOccupySeatView;
    public HeadBoxView image1, image2, image3, image4;
    public ImageView iv_crwon_1, iv_crwon_2, iv_crwon_3, iv_crwon_4;
    public TextView tv_num1, tv_num2, tv_num3, tv_num4;
    /**
     * Ticket counts last reported for each seat: the server's giftcount, or 1 when the seat is
     * empty.
     */
    public int currentCount1, currentCount2, currentCount3, currentCount4;
    /**
     * Minimum tickets needed to take each seat, always one more than the holder's giftcount
     * (giftcount 4 gives 5), and 1 for an empty seat. These values prefill the bid dialog, appear
     * in the tv_num labels and decide the crown.
     */
    public int count1 = 0, count2 = 0, count3 = 0, count4 = 0;
    public LinearLayout ll_seat;
    public LiveBaseInterface fragment;
    public ImageView sofatitle;
    public View sofaroot;
    /**
     * Avatar URL per seat key, read by setSofaTitle for the title image; it holds null when the
     * holder's srcUidStatus is 1 or the seat was never filled.
     */
    public HashMap<Integer, String> icoUrl = new HashMap<Integer, String>();
    /**
     * Last value passed to showOccupySeatView; initContent re-registers the seat click listeners
     * only while this is true and the room is not the user's own.
     */
    public Boolean isShow = true;

    /**
     * 是否自己的房间 true 自己房间
     */
    public boolean isSelef = false;


    /**
     * Every seat starts at 1 ticket, so an empty seat can be taken with one. The view stub stays
     * uninflated until showOccupySeatView asks for the panel, and only the room id is kept from
     * roomBaseInfo.
     */
    public MBLiveSofaManager(Context context, ViewStub viewStub, RoomInfo roomBaseInfo, LiveBaseInterface fragment, int i, View sofatitle,
                             View sofaroot, boolean isSelef) {
        count1 = 1;
        count2 = 1;
        count3 = 1;
        count4 = 1;
        currentCount1 = 1;
        currentCount2 = 1;
        currentCount3 = 1;
        currentCount4 = 1;
        this.mContext = context;
        mOccupySeatStub = viewStub;
        rid = roomBaseInfo.getRid();
        this.fragment = fragment;
        this.sofatitle = (ImageView) sofatitle;
        this.sofaroot = sofaroot;
        this.isSelef = isSelef;
        // One default drawable covers stub, empty URI, failure and loading, so a seat without an
        // avatar URL still shows a placeholder. RGB_565 and in-sample scaling keep avatar bitmaps
        // small, and images are cached on disc.
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.family_audit_default)
                .showImageForEmptyUri(R.drawable.family_audit_default)
                .showImageOnFail(R.drawable.family_audit_default)
                .showImageOnLoading(R.drawable.family_audit_default)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public void clear() {
        ll_seat = null;
        mContext = null;
        mOccupySeatStub = null;
        sofatitle = null;
        fragment = null;
    }

    /**
     * Does nothing after clear() has nulled the stub. Three paths follow: not inflated and hidden,
     * not inflated and shown, or already inflated.
     */
    public void showOccupySeatView(Boolean isShow) {
        if (mOccupySeatStub == null)
            return;
        this.isShow = isShow;
        Utils.hiddenKeyBoard(mContext);
        // A ViewStub can be inflated only once, so the inflated panel being non-null is what
        // routes later calls to the show-again branch.
        if (mOccupySeatView == null) {
            if (!isShow) {
                // Without a panel only the counts, icon URLs and crown state are fetched; that
                // overload touches no seat views.
                initContent(isShow);
            } else {
                // Inflation happens here only on the first visible show. findViewByNickName then
                // binds the views and starts the full seat fetch.
                mOccupySeatStub.setLayoutResource(R.layout.mb_liveroom_sofa_layout);
                mOccupySeatView = (LinearLayoutScrollImpl) mOccupySeatStub.inflate();
                findViewByNickName(mOccupySeatView);
            }
        } else {
            // A panel that was already inflated slides back in and becomes visible whatever the
            // isShow argument is.
            mOccupySeatView.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in));
            mOccupySeatView.setVisibility(View.VISIBLE);
        }

    }

    public boolean isShowSofaView() {
        if (mOccupySeatView != null && mOccupySeatView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when a visible panel was actually hidden, so a caller can tell whether the
     * action was used up, for example by a back press. An absent or already hidden panel yields
     * false.
     */
    public boolean goneOccupySeatView() {
        if (mOccupySeatView != null && mOccupySeatView.getVisibility() == View.VISIBLE) {
            mOccupySeatView.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_out));
            mOccupySeatView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Binds every seat view from the freshly inflated panel and wires clicks to this manager. It
     * must finish before initContent() is called, because that request's success callback writes
     * into these fields.
     */
    private void findViewByNickName(View view) {
        ll_seat = (LinearLayout) view.findViewById(R.id.ll_seat);
        sofa1 = (ImageView) view.findViewById(R.id.image1);
        sofa2 = (ImageView) view.findViewById(R.id.image2);
        sofa3 = (ImageView) view.findViewById(R.id.image3);
        sofa4 = (ImageView) view.findViewById(R.id.image4);
        // Seat icons start in the empty state until the seat response says otherwise.
        setSeatStatus(sofa1, "");
        setSeatStatus(sofa2, "");
        setSeatStatus(sofa3, "");
        setSeatStatus(sofa4, "");

        textView1 = (TextView) view.findViewById(R.id.name1);
        textView2 = (TextView) view.findViewById(R.id.name2);
        textView3 = (TextView) view.findViewById(R.id.name3);
        textView4 = (TextView) view.findViewById(R.id.name4);
        occupy1 = (TextView) view.findViewById(R.id.occupy1);
        occupy2 = (TextView) view.findViewById(R.id.occupy2);
        occupy3 = (TextView) view.findViewById(R.id.occupy3);
        occupy4 = (TextView) view.findViewById(R.id.occupy4);

        CircularImageView image1 = (CircularImageView) view.findViewById(R.id.head1);
        CircularImageView image2 = (CircularImageView) view.findViewById(R.id.head2);
        CircularImageView image3 = (CircularImageView) view.findViewById(R.id.head3);
        CircularImageView image4 = (CircularImageView) view.findViewById(R.id.head4);
        // The circular head views are wrapped in HeadBoxView objects and stored into image1 to
        // image4 in argument order. The seat-to-image mapping therefore depends on passing head1
        // through head4 in that order.
        replaceImageView(image1, image2, image3, image4);


        headLayout1 = view.findViewById(R.id.layout1);
        headLayout2 = view.findViewById(R.id.layout2);
        headLayout3 = view.findViewById(R.id.layout3);
        headLayout4 = view.findViewById(R.id.layout4);
        //皇冠
        iv_crwon_1 = (ImageView) view.findViewById(R.id.iv_crwon_1);
        iv_crwon_2 = (ImageView) view.findViewById(R.id.iv_crwon_2);
        iv_crwon_3 = (ImageView) view.findViewById(R.id.iv_crwon_3);
        iv_crwon_4 = (ImageView) view.findViewById(R.id.iv_crwon_4);
        //票数
        tv_num1 = (TextView) view.findViewById(R.id.tv_num1);
        tv_num2 = (TextView) view.findViewById(R.id.tv_num2);
        tv_num3 = (TextView) view.findViewById(R.id.tv_num3);
        tv_num4 = (TextView) view.findViewById(R.id.tv_num4);


        // ll_seat has no case in onClick. A tap on it only runs the login check there, so it
        // absorbs touches on the panel background.
        ll_seat.setOnClickListener(this);
        occupy1.setOnClickListener(this);
        occupy2.setOnClickListener(this);
        occupy3.setOnClickListener(this);
        occupy4.setOnClickListener(this);
        headLayout1.setOnClickListener(this);
        headLayout2.setOnClickListener(this);
        headLayout3.setOnClickListener(this);
        headLayout4.setOnClickListener(this);
        // This touch area is routed to fragment.startTitleTabAnim() by onClick.
        view.findViewById(R.id.interception_touch).setOnClickListener(this);
        // The full fetch runs only after every view above is bound. changeViewData(0) then makes
        // the seat row visible.
        initContent();
        changeViewData(0);
    }

    /**
     * 替换自定义控件
     */
    private void replaceImageView(CircularImageView... views) {
        // Each index i is paired with the field named "image" + (i + 1) on the runtime class via
        // reflection. If a field cannot be found or set, the exception is printed and that image
        // field keeps its previous value.
        for (int i = 0; i < views.length; i++) {
            try {
                Field field = getClass().getDeclaredField("image" + (i + 1));
                field.setAccessible(true);
                HeadBoxView imageView = new HeadBoxView(mContext);
                imageView.bindHead(views[i]);
                field.set(this, imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null entity renders an empty seat: blank name, default head, hidden badge, and the layout
     * stays clickable so it can be claimed. A filled seat shows the holder's name, head and badge,
     * and its layout click listener is removed.
     */
    private void filldataItem(LinearLayout layout, CircularImageView headView, TextView nameView, ImageView badgeView,
                              GuardEntity entity) {
        if (entity == null) {
            nameView.setText("");
            headView.setImageResource(R.drawable.anthor_moren);
            badgeView.setVisibility(View.INVISIBLE);
            layout.setOnClickListener(this);
        } else {
            nameView.setText(entity.getNickname());
            NsApp.displayImage(headView, entity.getHeadimage());
            NsApp.displayImage(badgeView, entity.getUrl());
            badgeView.setVisibility(View.VISIBLE);
            layout.setOnClickListener(null);
        }
    }


    /**
     * Sends the bid: room id, ticket count and seat gid go as query parameters, with count and gid
     * converted to strings. The response only triggers toasts or a dialog; the seat panel is not
     * updated here.
     */
    private void occupySeat(long count, int gid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        // URL encoding is turned off on the client from getInstance() before every request in this
        // class.
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("count", count + "");
        params.put("gid", gid + "");
        client.get("http://api.liveshow.example/send/buySeat", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String codex = jsonObject.optString("code");
                        // Response codes are compared as strings. 200 confirms the seat and 4601
                        // gets its own toast. 4202 opens the buy window for this room instead of a
                        // toast, and any other code gets the generic retry toast. Unparseable JSON
                        // is only printed.
                        if ("200".equals(codex)) {
                            MyToast.MakeToast(mContext, "抢座成功");
                        } else if ("4601".equals(codex)) {
                            MyToast.MakeToast(mContext, "沙发数量不足");
                        } else if ("4202".equals(codex)) {
                            MyDialogs.showBuyWindow(mContext, rid);
                        } else {
                            MyToast.MakeToast(mContext, "抢座失败，请重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are dropped without any message to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            }
        });
    }

    public void setTitleSofa(View view) {

    }

    /**
     * Returns at once if the context is a finishing Activity. The fragment's keyboard listener is
     * turned off while the dialog is open, and cancel, confirm and the dismiss listener each turn
     * it back on.
     */
    private void showDialog(int keepCostNum, final int gid) {
        if (mContext != null && (mContext instanceof Activity)) {
            if (((Activity) mContext).isFinishing())
                return;
        }
        fragment.isOnkeyBoradListener(false);
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        // The dialog is shown before its window is sized and given content. setContentView then
        // replaces the shown content with the second inflated view, and all later lookups and
        // listeners use that second view.
        dialog.setView(((Activity) mContext).getLayoutInflater().inflate(R.layout.ns_live_occupy_seat_dialog, null));
        dialog.show();
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.ns_live_occupy_seat_dialog, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        WindowManager m = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        // The dialog takes 80% of the display width: on a 1080-pixel-wide screen, 1080 / 10 * 8
        // gives 864.
        params.width = (int) (d.getWidth() / 10.0f * 8);
        dialog.getWindow().setAttributes(params);
        window.setContentView(view);
        final EditText editText = (EditText) view.findViewById(R.id.eidt);
        editText.setText(keepCostNum + "");
        editText.setFocusableInTouchMode(true);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        // The title highlights the minimum ticket count, the same value that prefills the edit
        // field.
        title.setText(Html.fromHtml("此座最少需要 <font color=\"#ff638a\">" + keepCostNum + "</font>张票"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    fragment.isOnkeyBoradListener(true);

                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast and leaves the dialog open, so the user can
                // correct the number.
                if (!Utils.isNotEmptyString(editText.getText().toString())) {
                    Utils.MakeToast("请输入数字");
                } else {
                    if (dialog != null) {
                        fragment.isOnkeyBoradListener(true);
                        dialog.dismiss();
                    }
                    // The dialog is dismissed before the request is sent, and the typed text is
                    // parsed as a long for the count parameter. For example, the prefilled 5 bids
                    // five tickets on the chosen gid.
                    occupySeat(Long.valueOf(editText.getText()
                            .toString()), gid);
                }
            }
        });
        // Dismissal by any route, including the back key, restores the keyboard listener. The
        // fragment null check covers a dismiss that arrives after clear().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (fragment != null) {
                    fragment.isOnkeyBoradListener(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A guest is sent to login with a prompt and the click is ignored. This applies to every
        // view routed here, including interception_touch.
        if (NsApp.mUserBase == null) {
            Utils.startLogin((Activity) mContext,
                    NsApp.applicationContext.getResources().getString(
                            R.string.live_login_audience));
            return;
        }
        // A seat's badge and its head layout open the same dialog. For example, seat 2 held with
        // giftcount 7 has count2 = 8, so the dialog opens prefilled with 8 and gid 2000019.
        switch (v.getId()) {
            case R.id.occupy1:
            case R.id.layout1:
                showDialog(count1, 2000018);
                break;
            case R.id.occupy2:
            case R.id.layout2:
                showDialog(count2, 2000019);
                break;
            case R.id.occupy3:
            case R.id.layout3:
                showDialog(count3, 2000020);
                break;
            case R.id.occupy4:
            case R.id.layout4:
                showDialog(count4, 2000021);
                break;

            case R.id.interception_touch:
                fragment.startTitleTabAnim();
                break;
        }
    }

    /**
     * Argument 0 shows the seat row and any other value hides it while keeping its space. The call
     * is skipped once clear() has nulled the context.
     */
    private void changeViewData(int i) {
        if (mContext == null)
            return;
        int envVisibility = i == 0 ? View.VISIBLE : View.INVISIBLE;
        ll_seat.setVisibility(envVisibility);
    }

    /**
     * Full refresh. It fetches the seat holders for rid, then rewrites each seat's name, seat
     * icon, avatar, frame, counts and label, and finally recomputes the crown. It must run only
     * after findViewByNickName has bound the views.
     */
    public void initContent() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        client.get("http://api.liveshow.example/room/getSeatUser", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String codex = jsonObject.optString("code");
                        if ("200".equals(codex)) {
                            // Viewers outside their own room get the seat click listeners again
                            // once the seat data arrives.
                            if (isShow && !isSelef) {
                                occupy1.setOnClickListener(MBLiveSofaManager.this);
                                occupy2.setOnClickListener(MBLiveSofaManager.this);
                                occupy3.setOnClickListener(MBLiveSofaManager.this);
                                occupy4.setOnClickListener(MBLiveSofaManager.this);
                                headLayout1.setOnClickListener(MBLiveSofaManager.this);
                                headLayout2.setOnClickListener(MBLiveSofaManager.this);
                                headLayout3.setOnClickListener(MBLiveSofaManager.this);
                                headLayout4.setOnClickListener(MBLiveSofaManager.this);
                            }
                            // Each seat key is looked up independently, and a seat missing from
                            // data is treated as empty.
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            if (dataJson != null && dataJson.has("2000018")) {
                                JSONObject userJsonObject = dataJson.optJSONObject("2000018");
                                // getString throws if a field such as srcnickname or headframe is
                                // absent. The catch below then skips every later seat and the
                                // setCrown call.
                                String nickName = userJsonObject.getString("srcnickname");
                                textView1.setText(nickName);
                                setSeatStatus(sofa1, nickName);
                                // A holder whose srcUidStatus is 1 gets an empty image URI, so
                                // mOptions shows the default drawable. No frame is loaded and the
                                // title icon URL is stored as null.
                                if (userJsonObject.optInt("srcUidStatus") == 1) {
                                    NsApp.mImageLoader.displayImage("", image1.getIv_head(), mOptions);
                                    icoUrl.put(2000018, null);
                                } else {
                                    NsApp.mImageLoader.displayImage(userJsonObject.getString("srcheadimage120"), image1.getIv_head(), mOptions);
                                    image1.loadBoxImage(userJsonObject.getString("headframe"));
                                    icoUrl.put(2000018, userJsonObject.getString("srcheadimage120"));
                                }
                                // count1 is the ticket price to take over the seat. With giftcount
                                // 9 the label reads 10 and currentCount1 holds 9; a missing
                                // giftcount reads as 0, giving 1.
                                count1 = userJsonObject.optInt("giftcount") + 1;
                                currentCount1 = userJsonObject.optInt("giftcount");
                            } else {
                                // An empty seat resets both counts to 1 and shows the empty-seat
                                // icon; its name text and avatar are left as they were.
                                count1 = 1;
                                currentCount1 = 1;
                                setSeatStatus(sofa1, "");
                            }
                            tv_num1.setText("票数:" + count1);
                            if (dataJson != null && dataJson.has("2000019")) {
                                JSONObject userJsonObject = dataJson.optJSONObject("2000019");
                                String nickName = userJsonObject.getString("srcnickname");
                                textView2.setText(userJsonObject.getString("srcnickname"));
                                setSeatStatus(sofa2, nickName);
                                if (userJsonObject.optInt("srcUidStatus") == 1) {
                                    NsApp.mImageLoader.displayImage("", image2.getIv_head(), mOptions);
                                    icoUrl.put(2000019, null);
                                } else {
                                    NsApp.mImageLoader.displayImage(userJsonObject.getString("srcheadimage120"), image2.getIv_head(), mOptions);
                                    image2.loadBoxImage(userJsonObject.getString("headframe"));
                                    icoUrl.put(2000019, userJsonObject.getString("srcheadimage120"));
                                }
                                count2 = userJsonObject.optInt("giftcount") + 1;
                                currentCount2 = userJsonObject.optInt("giftcount");
                            } else {
                                count2 = 1;
                                currentCount2 = 1;
                              setSeatStatus(sofa2, "");
                            }
                            tv_num2.setText("票数:" + count2);
                            if (dataJson != null && dataJson.has("2000020")) {
                                JSONObject userJsonObject = dataJson.optJSONObject("2000020");
                                String nickName = userJsonObject.getString("srcnickname");
                                textView3.setText(nickName);
                             setSeatStatus(sofa3, nickName);
                                if (userJsonObject.optInt("srcUidStatus") == 1) {
                                    NsApp.mImageLoader.displayImage("", image3.getIv_head(), mOptions);
                                    icoUrl.put(2000020, null);
                                } else {
                                    NsApp.mImageLoader.displayImage(userJsonObject.getString("srcheadimage120"), image3.getIv_head(), mOptions);
                                    image3.loadBoxImage(userJsonObject.getString("headframe"));
                                    icoUrl.put(2000020, userJsonObject.getString("srcheadimage120"));
                                }
                                count3 = userJsonObject.optInt("giftcount") + 1;
                                currentCount3 = userJsonObject.optInt("giftcount");
                            } else {
                                count3 = 1;
                                currentCount3 = 1;
                                setSeatStatus(sofa3, "");
                            }
                            tv_num3.setText("票数:" + count3);

                            if (dataJson != null && dataJson.has("2000021")) {
                                JSONObject userJsonObject = dataJson.optJSONObject("2000021");
                                String nickname = userJsonObject.getString("srcnickname");
                                textView4.setText(nickname);
                                setSeatStatus(sofa4, nickname);
                                if (userJsonObject.optInt("srcUidStatus") == 1) {
                                    NsApp.mImageLoader.displayImage("", image4.getIv_head(), mOptions);
                                    icoUrl.put(2000021, null);
                                } else {
                                    NsApp.mImageLoader.displayImage(userJsonObject.getString("srcheadimage120"), image4.getIv_head(), mOptions);
                                    image4.loadBoxImage(userJsonObject.getString("headframe"));
                                    icoUrl.put(2000021, userJsonObject.getString("srcheadimage120"));
                                }
                                count4 = userJsonObject.optInt("giftcount") + 1;
                                currentCount4 = userJsonObject.optInt("giftcount");
                            } else {
                                count4 = 1;
                                currentCount4 = 1;
                                setSeatStatus(sofa4, "");
                            }
                            tv_num4.setText("票数:" + count4);
                            // The crown is recomputed only after all four seats are updated,
                            // because it compares every count.
                            setCrown();
                        } else {
                            // A non-200 code shows the initialization-failure toast and leaves the
                            // panel unchanged.
                            MyToast.MakeToast(mContext, "初始化沙发信息失败，请重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Transport failures are ignored, so the panel keeps whatever data it last showed.
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            }
        });
    }

    /**
     * 只更新票数和头像地址，不刷新座位面板
     */
    public void initContent(Boolean b) {
        // Same request and the same count rules as initContent(), but it writes only counts and
        // icoUrl, so it is used before the panel is inflated. setCrown and setSofaTitle still run
        // their null-safe updates of the external title image.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        client.get("http://api.liveshow.example/room/getSeatUser", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String codex = jsonObject.optString("code");
                        if ("200".equals(codex)) {
                            // As in the full refresh, a seat absent from data resets to a count of
                            // 1. A missing srcheadimage120 throws, and the catch then skips the
                            // remaining seats.
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            if (dataJson != null && dataJson.has("2000018")) {
                                JSONObject userJsonObject = dataJson.optJSONObject("2000018");
                                if (userJsonObject.optInt("srcUidStatus") == 1) {
                                    icoUrl.put(2000018, null);
                                } else {
                                    icoUrl.put(2000018, userJsonObject.getString("srcheadimage120"));
                                }
                                count1 = userJsonObject.optInt("giftcount") + 1;
                                currentCount1 = userJsonObject.optInt("giftcount");
                            } else {
                                count1 = 1;
                                currentCount1 = 1;
                            }
                            if (dataJson != null && dataJson.has("2000019")) {
                                JSONObject userJsonObject = dataJson.optJSONObject("2000019");
                                if (userJsonObject.optInt("srcUidStatus") == 1) {
                                    icoUrl.put(2000019, null);
                                } else {
                                    icoUrl.put(2000019, userJsonObject.getString("srcheadimage120"));
                                }
                                count2 = userJsonObject.optInt("giftcount") + 1;
                                currentCount2 = userJsonObject.optInt("giftcount");
                            } else {
                                count2 = 1;
                                currentCount2 = 1;
                            }
                            if (dataJson != null && dataJson.has("2000020")) {
                                JSONObject userJsonObject = dataJson.optJSONObject("2000020");
                                if (userJsonObject.optInt("srcUidStatus") == 1) {
                                    icoUrl.put(2000020, null);
                                } else {
                                    icoUrl.put(2000020, userJsonObject.getString("srcheadimage120"));
                                }
                                count3 = userJsonObject.optInt("giftcount") + 1;
                                currentCount3 = userJsonObject.optInt("giftcount");
                            } else {
                                count3 = 1;
                                currentCount3 = 1;
                            }
                            if (dataJson != null && dataJson.has("2000021")) {
                                JSONObject userJsonObject = dataJson.optJSONObject("2000021");
                                if (userJsonObject.optInt("srcUidStatus") == 1) {
                                    icoUrl.put(2000021, null);
                                } else {
                                    icoUrl.put(2000021, userJsonObject.getString("srcheadimage120"));
                                }
                                count4 = userJsonObject.optInt("giftcount") + 1;
                                currentCount4 = userJsonObject.optInt("giftcount");
                            } else {
                                count4 = 1;
                                currentCount4 = 1;
                            }
                            // The crown views are still null before inflation, so this call only
                            // updates the title image.
                            setCrown();
                        } else {
                            MyToast.MakeToast(mContext, "初始化沙发信息失败，请重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            }
        });
    }

    public DisplayImageOptions mOptions;

    /**
     * Applies one seat change pushed with the new holder's nickname, avatar URL, frame image and
     * gift count i. The count becomes i + 1, so i = 9 shows 10. An unknown gid does nothing. If
     * the panel is not inflated yet, the method returns before touching counts or icoUrl.
     */
    public void refreshSeatPanel(int gid, String nickname, String header, String headImage, int i) {
        switch (gid) {
            case 2000018:
                // textView1 and image1 are set only by findViewByNickName, so a null one means the
                // panel has not been inflated.
                if (textView1 == null) return;
                if (image1 == null) return;
                textView1.setVisibility(View.VISIBLE);
                textView1.setText(nickname);
                NsApp.mImageLoader.displayImage(header, image1.getIv_head(), mOptions);
                image1.loadBoxImage(headImage);
                icoUrl.put(2000018, header);
                setSeatStatus(sofa1, nickname);

                count1 = i + 1;
                currentCount1 = i;
                tv_num1.setText("票数:" + count1);
                setCrown();
                break;
            case 2000019:
                if (textView2 == null) return;
                if (image2 == null) return;
                textView2.setVisibility(View.VISIBLE);
                textView2.setText(nickname);
                NsApp.mImageLoader.displayImage(header, image2.getIv_head(), mOptions);
                image2.loadBoxImage(headImage);
                icoUrl.put(2000019, header);
                setSeatStatus(sofa2, nickname);
                count2 = i + 1;
                currentCount2 = i;
                tv_num2.setText("票数:" + count2);
                setCrown();
                break;
            case 2000020:
                if (textView3 == null) return;
                if (image3 == null) return;
                textView3.setVisibility(View.VISIBLE);
                textView3.setText(nickname);
                NsApp.mImageLoader.displayImage(header, image3.getIv_head(), mOptions);
                image3.loadBoxImage(headImage);
                icoUrl.put(2000020, header);
                setSeatStatus(sofa3, nickname);
                count3 = i + 1;
                currentCount3 = i;
                tv_num3.setText("票数:" + count3);
                setCrown();
                break;
            case 2000021:
                if (textView4 == null) return;
                if (image4 == null) return;
                textView4.setVisibility(View.VISIBLE);
                textView4.setText(nickname);
                NsApp.mImageLoader.displayImage(header, image4.getIv_head(), mOptions);
                image4.loadBoxImage(headImage);
                icoUrl.put(2000021, header);
                setSeatStatus(sofa4, nickname);
                count4 = i + 1;
                currentCount4 = i;
                tv_num4.setText("票数:" + count4);
                setCrown();
                break;
        }
    }

    /**
     * Shows the external title area and loads the icon URL of seat pos (1 to 4) into it. The logo
     * is set as the background, so it stays behind a missing or null icon. Any other pos only
     * shows the area with that background.
     */
    public void setSofaTitle(int pos) {
        if (sofaroot == null)
            return;
        sofaroot.setVisibility(View.VISIBLE);
        // The logo goes into the background, while the avatar load targets the image itself.
        sofatitle.setBackgroundResource(R.drawable.logo);

        switch (pos) {
            case 1:
                NsApp.mImageLoader.displayImage(icoUrl.get(2000018), sofatitle, mOptions);
                break;
            case 2:
                NsApp.mImageLoader.displayImage(icoUrl.get(2000019), sofatitle, mOptions);
                break;
            case 3:
                NsApp.mImageLoader.displayImage(icoUrl.get(2000020), sofatitle, mOptions);
                break;
            case 4:
                NsApp.mImageLoader.displayImage(icoUrl.get(2000021), sofatitle, mOptions);
                break;
        }
    }

    /**
     * Crowns a seat only when its count strictly exceeds all three others, so at most one of the
     * four checks can pass. That seat's avatar is then sent to setSofaTitle. For example, counts
     * 6, 3, 1, 1 crown seat 1 and hide the other crowns.
     */
    private void setCrown() {
        if (count1 > count2 && count1 > count3 && count1 > count4) {
            if (iv_crwon_1 != null) {
                iv_crwon_1.setVisibility(View.VISIBLE);
            }
            setSofaTitle(1);
        } else {
            //隐藏
            if (iv_crwon_1 != null) {
                iv_crwon_1.setVisibility(View.INVISIBLE);
            }
        }
        if (count2 > count1 && count2 > count3 && count2 > count4) {
            //显示2皇冠
            if (iv_crwon_2 != null) {
                iv_crwon_2.setVisibility(View.VISIBLE);
            }
            setSofaTitle(2);
        } else {
            //隐藏
            if (iv_crwon_2 != null) {
                iv_crwon_2.setVisibility(View.INVISIBLE);
            }
        }
        if (count3 > count1 && count3 > count2 && count3 > count4) {
            //显示3
            if (iv_crwon_3 != null) {
                iv_crwon_3.setVisibility(View.VISIBLE);
            }
            setSofaTitle(3);
        } else {
            //隐藏
            if (iv_crwon_3 != null) {
                iv_crwon_3.setVisibility(View.INVISIBLE);
            }
        }
        if (count4 > count1 && count4 > count2 && count4 > count3) {
            //显示4
            if (iv_crwon_4 != null) {
                iv_crwon_4.setVisibility(View.VISIBLE);
            }
            setSofaTitle(4);
        } else {
            //隐藏
            if (iv_crwon_4 != null) {
                iv_crwon_4.setVisibility(View.INVISIBLE);
            }
        }
        // Fallback for ties: if no seat won outright and seat 1 shares the highest count above 1,
        // seat 1 gets the crown. With counts 5, 5, 1, 1, seat 1 is crowned. With all counts at 1, no crown is
        // shown. The other crowns are null-checked only through iv_crwon_1, since all four are
        // bound together.
        if (iv_crwon_1 != null && iv_crwon_1.getVisibility() == View.INVISIBLE &&
                iv_crwon_2.getVisibility() == View.INVISIBLE &&
                iv_crwon_3.getVisibility() == View.INVISIBLE &&
                iv_crwon_4.getVisibility() == View.INVISIBLE) {
            if (count1 > 1 && count1 >= count2 && count1 >= count3 && count1 >= count4) {
                iv_crwon_1.setVisibility(View.VISIBLE);
                setSofaTitle(1);
            }
        }
    }

    /**
     * Sizes a ListView to show every row without scrolling. It measures each adapter row
     * unconstrained, since 0 is MeasureSpec.UNSPECIFIED, and adds one divider between each pair of
     * rows. For example, three 100-pixel rows with 2-pixel dividers give 300 + 2 * 2 = 304. It
     * returns early when there is no adapter.
     */
    private void setPullLvHeight(ListView pullListV) {
        ListAdapter listAdapter = pullListV.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, pullListV);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = pullListV.getLayoutParams();
        // pullListV.getCount() is the number of rows, and one fewer divider than rows is added.
        params.height = totalHeight + (pullListV.getDividerHeight() * (pullListV.getCount() - 1));
        pullListV.setLayoutParams(params);
    }

    /**
     * A null or empty nickname, or the placeholder nickname for a vacant seat, shows the
     * empty-seat drawable; any other name shows the occupied one.
     */
    private void setSeatStatus(ImageView imageView, String nickName) {
        if (TextUtils.equals(nickName, "虚位以待") || TextUtils.isEmpty(nickName)) {
            imageView.setImageResource(R.drawable.ns_live_seat_need_men);
        } else {
            imageView.setImageResource(R.drawable.ns_live_seat);
        }
    }
}
