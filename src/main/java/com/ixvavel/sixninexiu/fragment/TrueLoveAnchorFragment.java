/*
 * Shows the user's true-love anchor list, loaded from a server, and lets each row cancel its
 * membership, change a represent setting or start a renewal. The list loads once when the views
 * are built. After that it reloads through handler message 1, which is posted 500 ms after a
 * pay-success broadcast or after a successful cancel or represent call. Each load shows a shared
 * progress dialog, parses the JSON with Gson and hands the inner list to setData, which builds the
 * adapter once and afterwards resets its list. Renewal runs two bottom sheets in order: a charge
 * sheet with an ad banner, then a pay sheet that records payType and starts TranslucentPayActivity
 * with it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.adapter.TrueLoveAnchorAdapter;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.TrueLoveAnchor;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.view.mzbanner.MZBannerView;
import com.ixvavel.sixninexiu.view.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Row actions from the adapter arrive here through onClickChangeLisener, because setData passes
 * this fragment to the adapter as its listener.
 */
public class TrueLoveAnchorFragment extends BaseFragment implements TrueLoveAnchorAdapter.onClickChangeLisener {
    public TrueLoveAnchorAdapter adapter;
    public ListView listView;
    public View loadingView;
    public View emptyView;
    public View footView;
    /**
     * One client instance serves the list load and every row action.
     */
    public NSAsyncHttpClient asyncHttpClient = new NSAsyncHttpClient();
    /**
     * The progress dialog is created on the first load and reused by later loads.
     */
    public Dialog mDialog;
    /**
     * Message 1 is the only case handled, and it reruns getTrueLoveData. Posting it with a delay
     * is how every refresh after a server-side change is done. Any other what value is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getTrueLoveData();
                    break;
            }
        }
    };
    /**
     * Drawables shown as the renewal sheet's banner pages, in this order.
     */
    public int[] ads = {R.drawable.true_love_ad_1, R.drawable.true_love_ad_2, R.drawable.true_love_ad_3};
    /**
     * Pay type sent to the pay activity. The pay sheet's rows overwrite it, and dismissing that
     * sheet puts 159 back.
     */
    public int payType = 159;

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_true_love_list_layout, null);
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("act_love_fans_pay_success");
    }

    @Override
    public void onReceive(String action, int code, Bundle data) {
        // A successful payment does not reload at once. It posts message 1, so getTrueLoveData
        // runs 500 ms later.
        if (action.equals("act_love_fans_pay_success")) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super builds the root view. initViews then wires it and starts the first load, so
        // loading begins as soon as the view exists.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view, inflater);
        return view;
    }

    private void initViews(View view, LayoutInflater inflater) {
        loadingView = view.findViewById(R.id.loading_layout);
        view.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.title)).setText("真爱主播");
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        listView = (ListView) view.findViewById(R.id.subscribe_list);
        emptyView = (View) view.findViewById(R.id.no_data);
        // The empty view starts hidden. Once setEmptyView below is called, the ListView shows it
        // whenever the adapter reports no rows.
        emptyView.setVisibility(View.GONE);
        View splite_view = inflater.inflate(R.layout.title_bottom_splite_view_layout, null);
        // The header and footer are added here, before setData first calls setAdapter, which older
        // ListView versions require.
        listView.addHeaderView(splite_view);
        footView = inflater.inflate(R.layout.truelove_list_bottom_view_layout, null);
        listView.setEmptyView(emptyView);
        listView.addFooterView(footView);
        // Image loads pause while the list is dragged but keep running during a fling
        // (pauseOnScroll true, pauseOnFling false).
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));
        getTrueLoveData();
    }

    private void getTrueLoveData() {
        asyncHttpClient.get("http://api.live.example/api/truelove/myTrueLoveList", null, new BaseJsonHttpResponseHandler<TrueLoveAnchor>() {
            @Override
            public TrueLoveAnchor parseResponse(String responseContent, boolean isNetData) throws Throwable {
                Gson gson = new GsonBuilder().create();
                TrueLoveAnchor infos = null;
                try {
                    infos = gson.fromJson(responseContent, TrueLoveAnchor.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return infos;
            }

            @Override
            public void onStart() {
                // The first load creates the dialog only while the fragment is attached to an
                // activity. Later loads show the existing dialog unless the activity is finishing.
                if (mDialog == null && isAdded() && getActivity() != null) {
                    mDialog = Utils.showProgressDialog(getActivity(), "正在获取中...", true);
                    mDialog.show();
                } else if (getActivity() != null && !getActivity().isFinishing()) {
                    mDialog.show();
                }
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, TrueLoveAnchor data) {
                if (mDialog != null && mDialog.isShowing()) mDialog.cancel();
                // A failed request ends in the same state as an empty response: loading hidden,
                // and setData(null) hides the footer and gives the adapter a null list.
                loadingView.setVisibility(View.GONE);
                setData(null);
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, TrueLoveAnchor data) {
                // Both loading indicators are cleared. A showing dialog is cancelled and
                // loadingView is hidden.
                if (mDialog != null && mDialog.isShowing()) mDialog.cancel();
                loadingView.setVisibility(View.GONE);
                // Unwraps data, then getData(), then getList(), and yields null if any level is
                // null. For example, a body whose data field is missing ends as setData(null).
                setData(data != null ? data.getData() != null ? data.getData().getList() : null : null);
            }

        });
    }

    private void setData(List<TrueLoveAnchor.DataBean.ListBean> trueLoveAnchors) {
        // The footer shows only when at least one anchor is present. A null list and an empty list
        // both hide it.
        if (trueLoveAnchors == null || trueLoveAnchors.size() == 0)
            footView.setVisibility(View.GONE);
        else
            footView.setVisibility(View.VISIBLE);
        // The first call builds the adapter with emptyView and this fragment as listener. Later
        // calls swap the list into the same adapter, so listView.setAdapter runs only once.
        if (adapter == null) {
            adapter = new TrueLoveAnchorAdapter(trueLoveAnchors, getContext(), emptyView, this);
            listView.setAdapter(adapter);
        } else {
            adapter.resetList(trueLoveAnchors);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notLoveAnymore(final int rid) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        asyncHttpClient.get("http://api.live.example/ucenter/lovefans/cancleLove", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public BaseResultInfo parseResponse(String responseContent, boolean isNetData) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo infos = null;
                try {
                    infos = gson.fromJson(responseContent, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return infos;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResultInfo data) {
                if (null != data)
                    MyToast.MakeSysToast(getContext(), data.getMessage());
                // The reload sits outside the null check, so it runs even when the body could not
                // be parsed.
                handler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResultInfo data) {
                MyToast.MakeSysToast(getContext(), "网络请求失败");
            }
        });
    }

    @Override
    public void setRePresent(final int rid, final int represent) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("type", represent);
        asyncHttpClient.get("http://api.live.example/api/truelove/setRepresent", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public BaseResultInfo parseResponse(String responseContent, boolean isNetData) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo infos = null;
                try {
                    infos = gson.fromJson(responseContent, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return infos;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResultInfo data) {
                if (null != data)
                    MyToast.MakeSysToast(getContext(), data.getMessage());
                handler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResultInfo data) {
                MyToast.MakeSysToast(getContext(), "网络请求失败");
            }
        });
    }

    /**
     * 续费
     */
    @Override
    public void rechargeLove(TrueLoveAnchor.DataBean.ListBean data) {
        // Renewal opens the charge sheet first; the pay sheet follows only from that sheet's
        // button.
        showChargeDialog(data);
    }

    private void showChargeDialog(final TrueLoveAnchor.DataBean.ListBean data) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mblive_activefans_charge, null);
        // The window is adjusted after show(): it is pinned to the bottom, its decor padding is
        // removed and it is widened to full width, so the sheet spans the screen edge to edge.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.setContentView(v);
        TextView tv_charge_title = v.findViewById(R.id.tv_charge_title);
        TextView tv_deadline = v.findViewById(R.id.tv_deadline);
        // The title and deadline are filled only for non-null data. The expiry is turned into
        // display text by Utils.formatWithMillisecond.
        if (data != null) {
            tv_charge_title.setText(Html.fromHtml("续费<font color=\"#FD265C\">" + data.getNickname() + "</font>的真爱团")
        );
            tv_deadline.setText(Html.fromHtml("到期时间 : <font color=\"#FD265C\">" + Utils.formatWithMillisecond(data.getExpire()) + "</font>"));
        }
        MZBannerView banner = v.findViewById(R.id.banner);
        // The int array is boxed into a List<Integer>, the form setPages takes. Three drawables
        // give three pages.
        List<Integer> banner_ad = new ArrayList<>();
        for (int i = 0; i < ads.length; i++)
            banner_ad.add(ads[i]);
        banner.setIndicatorVisible(false);
        // Banner pages are built with ActiveFansFragment's holder class, one new holder per
        // createViewHolder call.
        banner.setPages(banner_ad, new MZHolderCreator<ActiveFansFragment.BannerViewHolder>() {
            @Override
            public ActiveFansFragment.BannerViewHolder createViewHolder() {
                return new ActiveFansFragment.BannerViewHolder();
            }
        });
        Button bt_recharge = v.findViewById(R.id.bt_recharge);
        bt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The charge sheet is dismissed before the pay sheet opens, so only one bottom
                // sheet is on screen at a time.
                alertDialog.dismiss();
                // The list bean's rid is passed on as a string and parsed only when payment
                // starts.
                showPayDialog(data.getRid());
            }
        });
    }

    /**
     * 支付界面
     */
    private void showPayDialog(final String rid) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.active_fans_pay_layout, null);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.setContentView(v);
        final ImageView pay_ali_checked = v.findViewById(R.id.pay_ali_checked);
        final ImageView pay_wechat_checked = v.findViewById(R.id.pay_wechat_checked);
        RelativeLayout rl_alipay = v.findViewById(R.id.rl_alipay);
        RelativeLayout rl_wechat = v.findViewById(R.id.rl_wechat);
        Button bt_recharge = v.findViewById(R.id.bt_recharge);
        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two rows act as a single choice: each shows its own check mark, hides the
                // other and sets payType (182 for this row, 181 for the other).
                pay_ali_checked.setVisibility(View.VISIBLE);
                pay_wechat_checked.setVisibility(View.GONE);
                payType = 182;
            }
        });

        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_ali_checked.setVisibility(View.GONE);
                pay_wechat_checked.setVisibility(View.VISIBLE);
                payType = 181;
            }
        });
        bt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the pay activity with a fixed count of "1", the current payType, rid as
                // an int and formType 10001. For example, after the second row is tapped the type
                // sent is 181. The pay sheet stays open while the activity runs.
                Intent intent = new Intent(getActivity(), TranslucentPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("count", "1");
                bundle.putInt("type", payType);
                // rid must hold decimal digits; otherwise Integer.parseInt throws
                // NumberFormatException inside this click handler.
                bundle.putInt("rid", Integer.parseInt(rid));
                bundle.putInt("formType", 10001);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing resets payType to 159, the field's first value, so every pay sheet
                // starts at 159 unless a row is tapped.
                payType = 159;
            }
        });
    }
}
