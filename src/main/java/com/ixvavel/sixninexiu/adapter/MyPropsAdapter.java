/*
 * Binds the user's list of purchased props to rows and runs the actions each row offers: switching
 * an item on or off, renewing it, and using a top card. Row toggles and renew buttons send server
 * requests through NSAsyncHttpClient. Replies change the shared myProps flags or the user's
 * balance, then redraw the list through notifyDataSetChanged, either directly or via the handler.
 * Three dialogs are built on demand: a general renewal dialog, a VIP renewal dialog and a top-card
 * dialog. Their views are stored in adapter fields that each opening overwrites, so the pricing
 * and selection helpers always act on the latest dialog. The top-card flow must run getDates
 * before getPeriods, and it redraws its fields only after the period reply posts REFRESH_TIMEVIEW.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.ixvavel.sixninexiu.bean.CallBack;
import com.ixvavel.sixninexiu.bean.MyProps;
import com.ixvavel.sixninexiu.bean.TimePeriod;
import com.ixvavel.sixninexiu.bean.TimePeriodResult;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.login.TokenHelper;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的道具的adapter
 */
public class MyPropsAdapter extends BaseAdapter implements OnClickListener {

    /**
     * The rows shown, held by reference. Server callbacks change isactive flags directly in this
     * list before redrawing, so row order and count follow it exactly.
     */
    public List<MyProps> myProps;
    public Context context;
    /**
     * Called only from the handler after a top card is used successfully. It may be null, and the
     * call site checks it.
     */
    public MyPropsAdapter.MyPropsCallBack callBack; // 各种接口函数回调

    /**
     * VIP levels matched against MyProps.getViplevel in calculateAndUpdateShopVIPMoney. Each level
     * picks a price multiplier: 1 gives 1, 2 gives 4, 3 gives 10 and 4 gives 20.
     */
    public final int GOLD = 0x1;//黄金
    public final int WHITE_GOLD = 0x2;//白金
    public final int DIAMOND = 0x3;//钻石
    public final int SUPREMACY = 0x4;//至尊
    /**
     * Multipliers passed to setVipMoney as its rank argument.
     */
    public final int ONE_MULTIPLE = 0x1;//1倍
    public final int FOUR_MULTIPLE = 0x4;//4倍
    public final int TEN_MULTIPLE = 0xa;//10倍
    public final int TWENTY_MULTIPLE = 0x14;//20倍

    public final String NINE_COIN = "九币";
    /**
     * Set by onClick to the index, ONE_MONTH through TWELVE_MONTH, of the last VIP row tapped.
     */
    public int CHOICE_STATE = 0x0;//选择哪个月
    /**
     * The month count sent with the VIP purchase. changeBackground writes 1, 3, 6 or 12, so once
     * showVipBuyWindow has run it holds 1 and not the 0 assigned just before.
     */
    public int CHOICE_MEMBER_STATE = 0x0;//选择哪个月
    /**
     * Row indices used by changeBackground and onClick. These are positions, not month counts.
     */
    public final int ONE_MONTH = 0x0;//1个月
    public final int THREE_MONTH = 0x1;//3个月
    public final int SIX_MONTH = 0x2;//6个月
    public final int TWELVE_MONTH = 0x3;//12个月

    /**
     * This field and the view fields below are reassigned each time a dialog is built, so
     * setMoney, setSelect and the period helpers always act on the most recently built dialog.
     */
    public TextView buyPrice;

    public TextView monthly;
    public TextView yearly;
    public TextView timeUnit;
    public TextView buyTime;
    public TextView restMoney;
    public TextView buyBtn;
    public TextView vip_my_money;
    /**
     * Choices for the purchase-count popup. initList fills it with "1" to "11" in month mode and
     * "1", "2" in year mode, and SuperAccountDialogListViewAdapter reads it live.
     */
    public ArrayList<String> dlist;

    public LinearLayout six_ll;// 6个月布局
    public LinearLayout one_ll;// 1个月布局
    public LinearLayout twelve_ll;// 12个月充值布局
    public LinearLayout three_ll;// 3个月布局

    public TextView tv_one_month;
    public TextView tv_tree_month;
    public TextView tv_six_month;
    public TextView tv_twelve_month;

    public TextView recieverName; //　骑乘车名称
    public TextView vip_title;
    /**
     * The popup most recently opened by showSelectList. Item clicks close it through this field,
     * so it must refer to the popup that is on screen.
     */
    public PopupWindow pop;

    public TextView one_money_tv;// 1个月金额
    public TextView three_money_tv;// 3个月金额
    public TextView six_money_tv;// 6个月金额
    public TextView twelve_money_tv;// 12个月金额
    public Button open;

    /**
     * Total from the last setMoney call. It is compared with the user's balance before a renewal
     * request is sent.
     */
    public long price_long;

    public static final int MONTH = 0;
    public static final int YEAR = 1;

    /**
     * Codes handled by handler. SUCCESS redraws the list, USETOP_SUCCESS and DISMIS_DIALOG close
     * the top-card dialog, REFRESH_TIMELIST reloads periods for the date index in arg1, and
     * REFRESH_TIMEVIEW redraws the period fields.
     */
    public static final int SUCCESS = 1;
    public static final int USETOP_SUCCESS = 2;
    public static final int DISMIS_DIALOG = 3;
    public static final int REFRESH_TIMELIST = 4;
    public static final int REFRESH_TIMEVIEW = 5;

    /**
     * The top-card dialog. Its dismiss listener sets this back to null, so later handler messages
     * skip it.
     */
    public AlertDialog topDialog;

    public EditText roomId;
    public TextView data;
    public TextView period;
    public TextView tips;
    public TextView sureBtn;
    public MyPropsDiaLVDateAdapter myPropsadapter;
    public MyPropsDiaLVPeriodAdapter myPropsPeriodAdapter;
    /**
     * Periods for the selected date. Each successful getPeriods reply replaces the whole list, and
     * it stays empty until the first reply arrives.
     */
    public List<TimePeriod> timeList = new ArrayList<TimePeriod>();
    public Dialog dialog;
    /**
     * Filled by getDates with today then tomorrow. Index 0 or 1 is what dateSelect and the
     * REFRESH_TIMELIST arg1 refer to.
     */
    public List<String> dateList = new ArrayList<String>();

    /**
     * Moves the results of network callbacks into the UI work in handleMessage. After a purchase,
     * SUCCESS is posted with a 500 ms delay.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SUCCESS:
                    notifyDataSetChanged();
                    break;
                case USETOP_SUCCESS:
                    if (topDialog != null && topDialog.isShowing() && context != null)
                        topDialog.dismiss();
                    if (callBack != null)
                        callBack.onTopCardUsed();
                    break;
                case DISMIS_DIALOG:
                    if (topDialog != null && topDialog.isShowing() && context != null)
                        topDialog.dismiss();
                    break;
                case REFRESH_TIMELIST:
                    // arg1 is the index chosen in the date popup, so 1 requests tomorrow's
                    // periods.
                    getPeriods(dateList.get(msg.arg1));
                    break;
                case REFRESH_TIMEVIEW:
                    refreshTopCardView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Adapter of the purchase-count popup. It is kept so setSelect can notify it after initList
     * swaps the choices.
     */
    public MyPropsAdapter.SuperAccountDialogListViewAdapter adapter;

    /**
     * Stores the list and context as given. callBack may be null.
     */
    public MyPropsAdapter(Context context, List<MyProps> myProps, MyPropsAdapter.MyPropsCallBack callBack) {
        this.myProps = myProps;
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // An empty list shows no rows.
        return myProps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through CarItemHolder, so findViewById runs once per inflated view.
        // The steps below set text, visibility and listeners again for each bind because a
        // recycled row still carries the previous item's state.
        final MyProps item = myProps.get(position);
        MyPropsAdapter.CarItemHolder holder = null;
        if (convertView == null) {
            holder = new MyPropsAdapter.CarItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ns_mycar_item, null);
            holder.deadline = (TextView) convertView.findViewById(R.id.tv_validity);
            holder.carImage = (ImageView) convertView.findViewById(R.id.iv_car_img);
            holder.carName = (TextView) convertView.findViewById(R.id.tv_carname);
            holder.carStatus = (MyToggleButton) convertView.findViewById(R.id.v_switch_layout);
            holder.tvGoBuycar = (TextView) convertView.findViewById(R.id.tv_buy_car);
            holder.useTopBtn = (TextView) convertView.findViewById(R.id.usetop_btn);
            convertView.setTag(holder);
        } else {
            holder = (MyPropsAdapter.CarItemHolder) convertView.getTag();
        }

        // Any nonzero isactive shows the toggle as on.
        if (item.getIsactive() != 0) {
            holder.carStatus.setStatus(true);
        } else {
            holder.carStatus.setStatus(false);
        }

        // getDeadLine is a day count. At 0 or less the row shows an expired notice, and rows with
        // type tag 3 or stock type 13 get it without the renewal prompt. From 1 to 10 it shows a
        // countdown, e.g. "还有5天过期" for 5. At 11 or more it shows the plain validity.
        if (item.getDeadLine() <= 0) {
            if (item.getTypeTag() == 3 || item.getStocktype() == 13)
                holder.deadline.setText("已过期");
            else
                holder.deadline.setText("已过期，请续费");
        } else if (item.getDeadLine() <= 10 && item.getDeadLine() > 0){
            holder.deadline.setText("还有" + item.getDeadLine() + "天过期");
        } else {
            holder.deadline.setText("有效期:" + item.getDeadLine() + "天");
        }

        if (item.getCarStatus() == 1 || item.getZscar() == 1) {
            holder.tvGoBuycar.setVisibility(View.GONE);
        }
        holder.tvGoBuycar.setVisibility(View.VISIBLE);

        // Stock type 13 rows hide the toggle and get a button that opens the top-card dialog. The
        // button is visible only while days remain.
        if(item.getStocktype() == 13){
            holder.carStatus.setVisibility(View.GONE);
            if (item.getDeadLine() <= 0) {
                holder.useTopBtn.setVisibility(View.GONE);
            } else {
                holder.useTopBtn.setVisibility(View.VISIBLE);
            }
            holder.useTopBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUseTopDialog();
                }
            });
        }
        else{
            holder.useTopBtn.setVisibility(View.GONE);
            // Only stock types 6 and 12 show the toggle, matching the two types the toggle
            // listener acts on.
            if(item.getStocktype() == 6 || item.getStocktype() == 12)
                holder.carStatus.setVisibility(View.VISIBLE);
            else
                holder.carStatus.setVisibility(View.GONE);
        }

        // Rows with type tag 3 or stock type 13 show a count instead of the renewal label, e.g.
        // "2个" when getNum is 2.
        if (item.getTypeTag() == 3 || item.getStocktype() == 13) {
            holder.tvGoBuycar.setText(item.getNum() + "个");
        } else {
            holder.tvGoBuycar.setText("去续费");
        }

        // The image URL is kept as the ImageView tag. A recycled view that already shows the same
        // URL skips reloading, while a missing or different tag triggers a new load.
        if (holder.carImage.getTag() == null || !holder.carImage.getTag().equals(item.getImgurl())) {
            NsApp.displayImage(holder.carImage, item.getImgurl());
            holder.carImage.setTag(item.getImgurl());
        }

        holder.carName.setText(item.getGiftname());

        holder.tvGoBuycar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stock type 4 opens the VIP dialog. Types 6, 10, 11 and 12 open the general
                // renewal dialog, passing the type on so BuyTask can choose the request. Other
                // types do nothing.
                if (item.getStocktype() == 4) {
                    showVipBuyWindow(context, item);
                } else if (item.getStocktype() == 6) {
                    showBuyWindow(context, item, 6);
                } else if (item.getStocktype() == 11) {
                    showBuyWindow(context, item, 11);
                } else if (item.getStocktype() == 10) {
                    showBuyWindow(context, item, 10);
                } else if (item.getStocktype() == 12) {
                    showBuyWindow(context, item, 12);
                } else {
                    item.getStocktype();
                }

            }
        });

        //座驾与超级账号的启用状态切换
        holder.carStatus.setOnToggleStateChangeListener(new MyToggleButton.onToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean isOpen) {
                // Toggle changes are sent to the server first. The visible switch is corrected
                // afterwards by notifyDataSetChanged, which rebinds it from isactive.
                if (item.getStocktype() == 6) {
                    if (isOpen) {
                        enableCar(item);
                    } else {
                        disableCar(item);
                    }
                } else if (item.getStocktype() == 12) {
                    changeSupperAccountNum(item, isOpen);
                }
            }
        });

        return convertView;
    }

    /**
     * 功能：切换管理员账号
     */
    private void changeSupperAccountNum(final MyProps item, final boolean isOpen) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        // Sends the row's gid as accountid. The reply is JSON whose code field decides the
        // outcome.
        params.put("accountid", item.getGid());
        client.post("http://api.liveshow.example/user/editAccountId", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String content, Throwable arg3) {
                Utils.MakeToast("连接超时");
                // The flags are unchanged on failure, so redrawing moves the toggle back to its
                // last confirmed state.
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                if (content != null) {
                    try {
                        JSONObject jsObj = new JSONObject(content);
                        if (jsObj.optInt("code") == 200) {
                            // On success every stock type 12 row is cleared first, so at most one
                            // such row is active once the item's own flag is set from isOpen.
                            for (MyProps props : myProps) {
                                if (props.getStocktype() == 12) {
                                    props.setIsactive(0);
                                }
                            }
                            if (isOpen)
                                item.setIsactive(1);
                            else
                                item.setIsactive(0);
                            notifyDataSetChanged();
                        } else {
                            Utils.MakeToast("操作失败");
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is only logged and the list is not redrawn, so
                        // the toggle keeps whatever position the user gave it.
                        e.printStackTrace();
                    }
                }
            }


        });
    }

    /**
     * 功能：使用座驾
     */
    private void enableCar(final MyProps item) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        // Sends the current user's token, the row id and type 1. NsApp.mUserBase must be non-null
        // at this point.
        params.put("token", NsApp.mUserBase.getToken());
        params.put("id", "" + item.getId());
        params.put("type", "1");
        client.get("http://api.liveshow.example/user/setcar", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String content, Throwable arg3) {
                Utils.MakeToast("连接超时");
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                if (content != null) {
                    try {
                        JSONObject jsObj = new JSONObject(content);
                        if (jsObj.optInt("code") == 200) {
                            // All stock type 6 rows are cleared before this one is marked active,
                            // which keeps a single active car.
                            for (MyProps props : myProps) {
                                if (props.getStocktype() == 6) {
                                    props.setIsactive(0);
                                }
                            }
                            item.setIsactive(1);
                            notifyDataSetChanged();
                        } else {
                            Utils.MakeToast("启用座驾失败");
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        });
    }

    /**
     * 功能：停用座驾
     */
    private void disableCar(final MyProps item) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("token", NsApp.mUserBase.getToken());
        params.put("id", "" + item.getId());
        // Type 0 asks for the row to be switched off. On success only this row's flag is cleared
        // and the other rows are untouched.
        params.put("type", "0");
        client.get("http://api.liveshow.example/user/setcar", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String content, Throwable arg3) {
                Utils.MakeToast("连接超时");
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                if (content != null) {
                    try {
                        JSONObject jsObj = new JSONObject(content);
                        if (jsObj.optInt("code") == 200) {
                            item.setIsactive(0);
                            notifyDataSetChanged();
                        } else {
                            Utils.MakeToast("停用座驾失败");
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        });
    }

    /**
     * 功能：道具列表项的视图缓存
     *
     */
    public class CarItemHolder {
        /**
         * Views of one row, found once at inflation and reused through the view tag.
         */
        public ImageView carImage;
        public TextView deadline; //有效期
        public TextView carName;//名称
        public MyToggleButton carStatus; //状态
        public TextView tvGoBuycar; //购买坐驾
        public TextView useTopBtn; //使用置顶卡

    }

    /**
     * 置顶卡使用成功的回调
     */
    public interface MyPropsCallBack {

        /**
         * Runs after the handler has closed the top-card dialog following a successful use.
         */
        public void onTopCardUsed();

    }

    private void showBuyWindow(Context context, final MyProps item, int type) {

        // The dialog is shown before its window is configured, so the content view set below
        // replaces the AlertDialog's default layout. The width is nine tenths of the display
        // width, e.g. 972 px on a 1080 px screen.
        final AlertDialog dlg = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dlg.show();
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.replenish_dialog, null);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = (int) (((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 10f * 9);
        dlg.getWindow().setAttributes(lp);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        recieverName = (TextView) view.findViewById(R.id.shop_super_recievername);
        recieverName.setText(item.getGiftname());
        monthly = (TextView) view.findViewById(R.id.shop_super_buymonthly);
        yearly = (TextView) view.findViewById(R.id.shop_super_buyyear);
        buyTime = (TextView) view.findViewById(R.id.shop_super_buytime);
        timeUnit = (TextView) view.findViewById(R.id.shop_super_timeunit);
        buyPrice = (TextView) view.findViewById(R.id.shop_super_buyprice);
        restMoney = (TextView) view.findViewById(R.id.shop_super_restmoney);
        buyBtn = (TextView) view.findViewById(R.id.shop_super_buy);
        buyBtn.setText("立即续费");

        // Listeners, price and balance are set up only when a user with a nickname is loaded.
        // Otherwise the dialog keeps its layout defaults and the buy button has no action.
        if (NsApp.mUserBase != null && NsApp.mUserBase.getNickname() != null) {
            monthly.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Switching unit goes through setSelect, which resets the count to 1. Tapping
                    // the unit already chosen only recomputes the price.
                    if (buyUnit == 1)
                        setSelect(0);
                    setMoney(item);
                }
            });

            yearly.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (buyUnit == 0)
                        setSelect(1);
                    setMoney(item);
                }
            });

            // Starts in month mode with the choices "1" to "11".
            dlist = new ArrayList<>();
            initList(0);
            buyTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup adapter is built on each tap and bound to this item, so a choice
                    // reprices it.
                    adapter = new MyPropsAdapter.SuperAccountDialogListViewAdapter(item);
                    showSelectList(MyPropsAdapter.this.context, buyTime, adapter);
                }
            });

            // The layout's initial buyTime text must be an integer, because calcCountinueTime
            // parses it.
            setMoney(item);
            restMoney.setText("" + NsApp.mUserBase.getMoney());

            // 执行立即购买点击事件
            buyBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If the balance is below the computed total, the recharge dialog opens and
                    // this dialog closes. Otherwise the count is sent in months, so 2 years
                    // becomes 24.
                    if (NsApp.mUserBase.getMoney() < price_long) {
                        MyDialogs.showBuyWindow(MyPropsAdapter.this.context, 0);
                        dlg.dismiss();
                    } else {
                        BuyTask(item, calcCountinueTime(), type, dlg);
                    }
                }

            });
        }
    }

    /**
     * 展示下拉选择列表
     *
     */
    private void showSelectList(final Context context, View anchorView, BaseAdapter adapter) {
        // Builds a list popup as wide as its anchor and drops it below the anchor, shifted up 5
        // px. The transparent background drawable lets a touch outside the focusable popup close
        // it.
        ListView listView = new ListView(context);
        listView.setCacheColorHint(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        listView.setCacheColorHint(0);
        listView.setFooterDividersEnabled(true);
        listView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_corner));
        pop = new PopupWindow(listView, anchorView.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        listView.setAdapter(adapter);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.showAsDropDown(anchorView, 0, -5);
    }

    /**
     * 0 means counts are in months and 1 means years. calcCountinueTime and BuyTask both read it.
     */
    public int buyUnit = 0;

    //切换按月与按年购买
    private void setSelect(int index) {
        // Highlights the chosen unit, resets the count to 1 and rebuilds dlist for that unit. If a
        // popup adapter exists it is notified, so an open list shows the new choices.
        switch (index) {
            case 0:
                monthly.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                monthly.setTextColor(context.getResources().getColor(R.color.white));
                yearly.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                yearly.setTextColor(context.getResources().getColor(R.color.black));
                timeUnit.setText(context.getResources().getString(R.string.month));
                buyTime.setText("1");
                buyUnit = 0;
                initList(0);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                break;
            case 1:
                monthly.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                monthly.setTextColor(context.getResources().getColor(R.color.black));
                yearly.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                yearly.setTextColor(context.getResources().getColor(R.color.white));
                timeUnit.setText(context.getResources().getString(R.string.year));
                buyTime.setText("1");
                buyUnit = 1;
                initList(1);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 会员续费弹框
     *
     * @param context
     * @param item
     */
    private void showVipBuyWindow(Context context, final MyProps item) {

        // Uses the same window setup as showBuyWindow. The choice state is reset, then
        // changeBackground(0) preselects one month and sets CHOICE_MEMBER_STATE to 1.
        final AlertDialog dlg = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dlg.show();
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.replenish_vip_dialog, null);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = (int) (((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 10f * 9);
        dlg.getWindow().setAttributes(lp);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        CHOICE_STATE = 0;
        CHOICE_MEMBER_STATE = 0;

        open = (Button) view.findViewById(R.id.shop_vip_now_open);
        one_ll = (LinearLayout) view.findViewById(R.id.shop_vip_month_one_ll);
        three_ll = (LinearLayout) view.findViewById(R.id.shop_vip_month_three_ll);
        six_ll = (LinearLayout) view.findViewById(R.id.shop_vip_month_six_ll);
        twelve_ll = (LinearLayout) view.findViewById(R.id.shop_vip_month_twelve_ll);

        one_money_tv = (TextView) view.findViewById(R.id.shop_vip_one_montn_money);
        three_money_tv = (TextView) view.findViewById(R.id.shop_vip_three_montn_money);
        six_money_tv = (TextView) view.findViewById(R.id.shop_vip_six_montn_money);
        twelve_money_tv = (TextView) view.findViewById(R.id.shop_vip_twelve_montn_money);
        vip_my_money = (TextView) view.findViewById(R.id.shop_super_restmoney);
        vip_my_money.setText("" + NsApp.mUserBase.getMoney());
        vip_title = (TextView) view.findViewById(R.id.dialog_title_tv);
        vip_title.setText(item.getGiftname());
        changeBackground(0);

        tv_one_month = (TextView) view.findViewById(R.id.tv_vip_month_1);
        tv_tree_month = (TextView) view.findViewById(R.id.tv_vip_month_3);
        // The labels mark the discounted terms for 3, 6 and 12 months. The figures in setVipMoney
        // match these rates.
        tv_tree_month.setText("三个月(9折)");
        tv_six_month = (TextView) view.findViewById(R.id.tv_vip_month_6);
        tv_six_month.setText("六个月(8.5折)");
        tv_twelve_month = (TextView) view.findViewById(R.id.tv_vip_month_12);
        tv_twelve_month.setText("十二个月(8折)");
        // All four rows share this adapter's onClick, which tells them apart by view id.
        one_ll.setOnClickListener(this);
        three_ll.setOnClickListener(this);
        six_ll.setOnClickListener(this);
        twelve_ll.setOnClickListener(this);

        Utils.addRippleEffect(open);
        open.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // 执行购买付款操作
                buyVipTask(item.getGid(), CHOICE_MEMBER_STATE, dlg);
            }
        });

        // Prices depend on the item's VIP level. A level outside 1 to 4 leaves the price texts as
        // the layout set them.
        calculateAndUpdateShopVIPMoney(item.getViplevel());

    }

    private void BuyTask(MyProps item, int buyTime, int type, final AlertDialog dialog) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        // The type decides the request. Type 6 sends gid, the unit flag and the raw count text.
        // Type 12 sends gid and the month total passed in. Types 10 and 11 send no parameters. Any
        // other type leaves the url empty.
        String url = "";
        if (type == 6) {
            params.put("gid", item.getGid());
            params.put("type", buyUnit);
            params.put("times", this.buyTime.getText().toString().trim());
            url = "http://api.liveshow.example/shop/buyCar";
        } else if (type == 10) {
            url = "http://api.liveshow.example/shop/buyLoverCard";
        } else if (type == 11) {
            url = "http://api.liveshow.example/shop/buyStealthCard";
        } else if (type == 12) {
            params.add("accountid", item.getGid());
            params.add("month", buyTime + "");
            url = "http://api.liveshow.example/shop/buyAccoutid";
        }
        client.get(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                // 解析json返回的数据
                try {
                    JSONObject jsObj = new JSONObject(content);

                    int code = jsObj.optInt("code");
                    String message = jsObj.optString("message");

                    if (jsObj.optInt("code") == 200) {
                        // On success a refresh broadcast goes out and the list redraws 500 ms
                        // later through handler. The dialog closes only on success, so the user
                        // can retry after an error toast.
                        AppBroadcastHelper.getInstance().sendBroadcast("action_refersh");
                        handler.sendEmptyMessageDelayed(SUCCESS, 500);
                        Utils.MakeToast("购买成功!");
                        dialog.dismiss();
                    } else {
                        Utils.MakeToast("操作失败!错误码:" + code + " message:" + message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.MakeToast("购买失败，请重试！");
                }

            }

            @Override
            public void onFailure(int code, Header[] headers, String content,
                                  Throwable error) {
                // The failure toast depends on a context still being held.
                if (context != null) {
                    Utils.MakeToast("网络连接超时");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void buyVipTask(String accountId, int month, final AlertDialog dialog) {

        // Returns before any request when no user is loaded.
        if (NsApp.mUserBase == null) {
            Utils.MakeToast("请登录！");
            return;
        }
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("gid", accountId);
        // month is a count such as 6, not the row index.
        params.put("month", month);

        client.get("http://api.liveshow.example/shop/buyvip", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (content != null) {
                    try {
                        JSONObject jsObj = new JSONObject(content);
                        String code = jsObj.optString("code");
                        handleCode(code, jsObj, dialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.MakeToast("购买失败，请重试！");
                    }

                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String content, Throwable error) {
                Utils.MakeToast("网络连接超时");
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void handleCode(String code, JSONObject jsObj, final AlertDialog dialog) {
        // The code is compared as text because it was read with optString. On "200" the first
        // element of data, if present, updates the stored money and tokencoin after the dialog
        // closes.
        if ("200".equals(code)) {

            AppBroadcastHelper.getInstance().sendBroadcast("action_refersh");
            Utils.MakeToast("购买成功");
            handler.sendEmptyMessageDelayed(SUCCESS, 500);
            dialog.dismiss();
            JSONArray array = jsObj.optJSONArray("data");
            if (array != null && array.length() > 0) {
                try {
                    JSONObject object = (JSONObject) array.get(0);
                    if (NsApp.mUserBase != null) {
                        NsApp.mUserBase.setMoney(object.optLong("money"));
                        NsApp.mUserBase.setTokencoin(object.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.MakeToast(e.getMessage());
                }
            }
        } else if ("4300".equals(code)) {
            // 4300 closes the dialog with a notice that a higher VIP level is already held. 4301
            // opens the recharge dialog and leaves this one open. 4302 only reports that the user
            // is not logged in.
            dialog.dismiss();
            Utils.MakeToast("亲，您已经拥有更高等级的VIP了哦！");
        } else if ("4301".equals(code)) {
            MyDialogs.showBuyWindow(context, 0);
        } else if ("4302".equals(code)) {
            Utils.MakeToast("用户未登录");
        } else {
            Utils.MakeToast("购买失败");
        }
    }

    @SuppressLint("NewApi")
    private void changeBackground(int index) {
        // Marks one of the four rows in pink, clears the others and sets CHOICE_MEMBER_STATE to
        // the month count: index 0 gives 1, 1 gives 3, 2 gives 6 and 3 gives 12. An index outside
        // 0 to 3 changes nothing.
        switch (index) {
            case ONE_MONTH:
                one_ll.setBackgroundColor(context.getResources().getColor(R.color.pink));
                three_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                six_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                twelve_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                CHOICE_MEMBER_STATE = 0x1;
                break;
            case THREE_MONTH:
                one_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                three_ll.setBackgroundColor(context.getResources().getColor(R.color.pink));
                six_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                twelve_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                CHOICE_MEMBER_STATE = 0x3;
                break;
            case SIX_MONTH:
                one_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                three_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                six_ll.setBackgroundColor(context.getResources().getColor(R.color.pink));
                twelve_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                CHOICE_MEMBER_STATE = 0x6;
                break;
            case TWELVE_MONTH:
                one_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                three_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                six_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                twelve_ll.setBackgroundColor(context.getResources().getColor(R.color.pink));
                CHOICE_MEMBER_STATE = 0xc;
                break;
        }
    }

    private void initList(int index) {
        // Clears and refills dlist in place, so adapters already holding it see the change once
        // notified. Any index other than 0 or 1 leaves dlist as it was.
        switch (index) {
            case 0:
                dlist.clear();
                for (int i = 1; i <= 11; i++) {
                    dlist.add(i + "");
                }
                break;
            case 1:
                dlist.clear();
                for (int i = 1; i <= 2; i++) {
                    dlist.add(i + "");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the VIP term rows only. It stores both the highlight index and, through
        // changeBackground, the month count that will be sent.
        if (v.getId() == R.id.shop_vip_month_one_ll) {
            changeBackground(ONE_MONTH);
            CHOICE_STATE = ONE_MONTH;
        } else if (v.getId() == R.id.shop_vip_month_three_ll) {
            changeBackground(THREE_MONTH);
            CHOICE_STATE = THREE_MONTH;
        } else if (v.getId() == R.id.shop_vip_month_six_ll) {
            changeBackground(SIX_MONTH);
            CHOICE_STATE = SIX_MONTH;
        } else if (v.getId() == R.id.shop_vip_month_twelve_ll) {
            changeBackground(TWELVE_MONTH);
            CHOICE_STATE = TWELVE_MONTH;
        }
    }


    public class SuperAccountDialogListViewAdapter extends BaseAdapter {
        /**
         * The item repriced when a count is picked.
         */
        public MyProps account;

        public SuperAccountDialogListViewAdapter(MyProps account) {
            this.account = account;
        }

        @Override
        public int getCount() {
            // The null checks make a dlist that was never set show an empty list.
            return dlist == null ? 0 : dlist.size();
        }

        @Override
        public Object getItem(int position) {
            return dlist == null ? null : dlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return dlist == null ? 0 : position;
        }

        @Override
        public View getView(int position, View v, ViewGroup group) {
            // A new view is inflated for every position and the recycled view is not reused.
            v = LayoutInflater.from(context).inflate(R.layout.shop_superaccount_dialog_list_item, group, false);
            TextView tv = (TextView) v.findViewById(R.id.tv_name);
            tv.setText(dlist.get(position));
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the shared popup, writes the chosen count and reprices. For example,
                    // choosing "3" in year mode with price 100 gives 36 months and 3600.
                    pop.dismiss();
                    buyTime.setText(dlist.get(position));
                    setMoney(account);
                }
            });
            return v;
        }

    }

    private void setMoney(MyProps item) {
        // The price is parsed with Long.valueOf, so a non-numeric price throws
        // NumberFormatException. For example, price "30" for 2 years gives 30 × 24 = 720.
        int time = calcCountinueTime();
        long price = Long.valueOf(item.getPrice());
        price_long = price * time;
        buyPrice.setText("" + price_long);
    }

    private int calcCountinueTime() {
        // Parses the count shown in buyTime. Year mode multiplies it by 12, so "2" returns 24.
        int time = Integer.valueOf(buyTime.getText().toString().trim());
        if (buyUnit != 0) {
            time = 12 * time;
        }
        return time;
    }

    /**
     * 按VIP等级计算并显示购买价格
     *
     * @param rank
     */
    private void calculateAndUpdateShopVIPMoney(int rank) {
        // SUPREMACY, DIAMOND, WHITE_GOLD and GOLD map to multipliers 20, 10, 4 and 1.
        switch (rank) {
            case SUPREMACY:
                setVipMoney(TWENTY_MULTIPLE);
                break;
            case DIAMOND:

                setVipMoney(TEN_MULTIPLE);
                break;
            case WHITE_GOLD:

                setVipMoney(FOUR_MULTIPLE);
                break;
            case GOLD:
                setVipMoney(ONE_MULTIPLE);
                break;
        }
    }

    private void setVipMoney(int rank) {
        // The base month price is 50000 times the multiplier. Longer terms are discounted totals:
        // 135000 = 3 × 50000 × 0.9, 255000 = 6 × 50000 × 0.85 and 480000 = 12 × 50000 × 0.8. With
        // multiplier 4 the four figures are 200000, 540000, 1020000 and 1920000.
        one_money_tv.setText((1000 * rank * 50) + NINE_COIN);// 1个月金额
        three_money_tv.setText((135000 * rank) + NINE_COIN);// 3个月金额
        six_money_tv.setText((255000 * rank) + NINE_COIN);// 6个月金额
        twelve_money_tv.setText((480000 * rank) + NINE_COIN);// 12个月金额

        // The three discounted labels are drawn in an orange tone, RGB 240, 138, 74.
        tv_tree_month.setTextColor(Color.argb(255, 240, 138, 74));
        tv_six_month.setTextColor(Color.argb(255, 240, 138, 74));
        tv_twelve_month.setTextColor(Color.argb(255, 240, 138, 74));

    }

    //使用置顶卡弹框
    private void showUseTopDialog() {
        // The top-card dialog is stored in topDialog so handler messages from the period and use
        // requests can close it.
        topDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        topDialog.show();
        topDialog.setCancelable(false);
        topDialog.setCanceledOnTouchOutside(true);
        Window window = topDialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.myprops_usetop_dialog, null);
        WindowManager.LayoutParams lp = topDialog.getWindow().getAttributes();
        lp.width = (int) (((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 10f * 9);
        topDialog.getWindow().setAttributes(lp);
        // Setting topDialog to null on dismiss lets the handler's null check skip messages that
        // arrive after the user has closed it.
        topDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                topDialog = null;
            }
        });
        window.setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the room id field bring up the soft keyboard inside
        // this dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        roomId = (EditText) view.findViewById(R.id.et_rid);
        data = (TextView) view.findViewById(R.id.tv_data);
        period = (TextView) view.findViewById(R.id.tv_period);
        tips = (TextView) view.findViewById(R.id.tv_tips);
        sureBtn = (TextView) view.findViewById(R.id.tv_sure);

        // dateList is filled synchronously first because getPeriods and the date text both read
        // index 0. Periods arrive later and redraw through REFRESH_TIMEVIEW.
        getDates();
        getPeriods(dateList.get(0));
        data.setText(dateList.get(0));
        // Reset to today's index so picking today again does not reload.
        dateSelect = 0;
        data.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myPropsadapter = new MyPropsDiaLVDateAdapter(context, dateList, new CallBack() {
                    @Override
                    public void doClick(String name, int arg1) {
                        pop.dismiss();
                        data.setText(name);
                        // Periods reload only when the date changes. The chosen index travels in
                        // the message's arg1.
                        if (dateSelect != arg1) {
                            dateSelect = arg1;
                            Message msg = Message.obtain();
                            msg.what = REFRESH_TIMELIST;
                            msg.arg1 = arg1;
                            handler.sendMessage(msg);
                        }
                    }
                });
                showSelectList(context, data, myPropsadapter);
            }
        });

        period.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The period popup opens only once a non-empty list has arrived.
                if (timeList != null && timeList.size() != 0) {
                    myPropsPeriodAdapter = new MyPropsDiaLVPeriodAdapter(context, timeList, new CallBack() {
                        @Override
                        public void doClick(String time, int arg1) {
                            pop.dismiss();
                            // The chosen period's text is what sureBtn sends later.
                            period.setText(time);
                        }
                    });
                    showSelectList(context, period, myPropsPeriodAdapter);
                }
            }
        });

        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sending needs an enabled button, which refreshTopCardView grants only when a
                // free period exists, plus a loaded list and a period text. An empty room id only
                // shows a tip.
                if (sureBtn.isEnabled() && timeList != null && timeList.size() != 0 && !TextUtils.isEmpty(period.getText())) {
                    String selectDate = data.getText().toString().trim();
                    String selectTime = period.getText().toString().trim();
                    if (TextUtils.isEmpty(roomId.getText())) {
                        tips.setText(context.getResources().getString(R.string.topcard_tips_inputrid));
                    } else {
                        useTopCard(roomId.getText().toString().trim(), selectDate, selectTime);
                    }
                }
            }
        });
    }

    public int dateSelect = 0;

    //获取客户端系统日期
    private void getDates() {
        // Cleared first so each opening keeps exactly two entries, today then tomorrow.
        dateList.clear();
        dateList.add(Utils.getDateOfToday());
        dateList.add(Utils.getDateOfTomorrow());
    }

    //获取时段
    private void getPeriods(String date) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        // Asks for the period list of one date. The reply is parsed into TimePeriodResult by
        // parseResponse below.
        params.add("date", date);
        client.post("http://api.liveshow.example/user/preUseTopCard", params, new BaseJsonHttpResponseHandler<TimePeriodResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable arg2, String rawJsonData,
                                  TimePeriodResult response) {
                MyToast.MakeToast(context, "网络出错！");
                // A network failure closes the whole top-card dialog.
                handler.sendEmptyMessage(DISMIS_DIALOG);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonData, TimePeriodResult response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    // Replaces timeList and redraws through the handler. Code 4101 instead closes
                    // the dialog and passes the raw body to TokenHelper.
                    timeList = response.getData().getTimelist();
                    handler.sendEmptyMessage(REFRESH_TIMEVIEW);
                } else if (response != null && response.getCode() == 4101) {
                    handler.sendEmptyMessage(DISMIS_DIALOG);
                    if (!TextUtils.isEmpty(rawJsonData))
                        new TokenHelper().handlerErrorResponse(context, rawJsonData);
                } else {
                    String message = response != null ? response.getMessage() : "";
                    if (TextUtils.isEmpty(message))
                        message = "数据出错";
                    MyToast.MakeToast(context, message);
                    handler.sendEmptyMessage(DISMIS_DIALOG);
                }
            }

            @Override
            public TimePeriodResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // JSON that Gson cannot parse yields null, and onSuccess then takes its last
                // branch and shows the generic data error.
                Gson gson = new GsonBuilder().create();
                TimePeriodResult baseResultList = null;

                try {
                    baseResultList = gson.fromJson(rawJsonData, TimePeriodResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                return baseResultList;
            }
        });
    }

    //获取时段文字列表
    private List<String> getStringList() {
        // Maps timeList to its time strings in the same order.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < timeList.size(); i++) {
            list.add(timeList.get(i).getTime());
        }
        return list;
    }

    //获取默认时段
    private String getDefaultPeriod() {
        // Returns the time of the first period with status 0. It returns "" when there is none or
        // the list is empty, and refreshTopCardView treats "" as having no free period.
        if (timeList == null || timeList.size() == 0)
            return "";
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).getStatus() == 0)
                return timeList.get(i).getTime();
        }
        return "";
    }

    private void refreshTopCardView() {
        // Three outcomes. With a free period it is preselected in black and sending is enabled. If
        // every period is taken, the first is shown greyed and sending is disabled. With no list,
        // a fixed placeholder is shown greyed and sending is disabled.
        if (timeList != null && timeList.size() > 0) {
            String defaultP = getDefaultPeriod();
            if (TextUtils.isEmpty(defaultP)) {
                //此时间段内已被抢
                period.setText(timeList.get(0).getTime());
                period.setTextColor(context.getResources().getColor(R.color.grey_2));
                sureBtn.setEnabled(false);
                tips.setText(context.getString(R.string.topcard_tips_noperiod));
            } else {
                period.setText(defaultP);
                period.setTextColor(context.getResources().getColor(R.color.black));
                sureBtn.setEnabled(true);
                tips.setText(context.getString(R.string.topcard_tips_ensure));
            }
        } else {
            period.setText("23:30-00:00");
            period.setTextColor(context.getResources().getColor(R.color.grey_2));
            sureBtn.setEnabled(false);
            tips.setText(context.getString(R.string.topcard_tips_noperiod));
        }
    }

    private void useTopCard(String rid, String date, String time) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        // Sends the room id, date and period text as read from the dialog.
        params.add("rid", rid);
        params.add("date", date);
        params.add("time", time);
        client.post("http://api.liveshow.example/user/useTopCard", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog appears when the request starts and is closed in both the
                // failure and success callbacks.
                showDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable arg2, String rawJsonData,
                                  BaseResultInfo response) {
                dismissDialog();
                MyToast.MakeToast(context, "网络出错！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonData, BaseResultInfo response) {
                dismissDialog();
                if (response != null && response.getCode() == 200) {
                    MyToast.MakeToast(context, "启用成功！");
                    // Success goes through USETOP_SUCCESS, which closes the top-card dialog and
                    // notifies callBack. Code 4101 closes it and hands the body to TokenHelper.
                    // Other codes leave it open with a toast.
                    handler.sendEmptyMessage(USETOP_SUCCESS);
                } else if (response != null && response.getCode() == 4101) {
                    handler.sendEmptyMessage(DISMIS_DIALOG);
                    if (!TextUtils.isEmpty(rawJsonData))
                        new TokenHelper().handlerErrorResponse(context, rawJsonData);
                } else {
                    String message = response != null ? response.getMessage() : "";
                    if (TextUtils.isEmpty(message))
                        message = "数据出错";
                    MyToast.MakeToast(context, message);
                }
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Logs the raw reply before parsing, and a parse failure returns null just as in
                // getPeriods.
                NSLog.e("sch", "rawJsonData=" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultList = null;
                try {
                    baseResultList = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResultList;
            }
        });
    }

    private void showDialog() {
        // The progress dialog is created lazily once, only for an Activity context, and later
        // calls reuse it. With any other context nothing is shown.
        if (dialog == null && context instanceof Activity)
            dialog = Utils.showProgressDialog(context, "启用中...", true);
        if (dialog != null && !dialog.isShowing()) {
            if (context != null) {
                dialog.show();
            }
        }
    }

    private void dismissDialog() {
        // Closes the progress dialog only while it is showing, so repeated calls are harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
