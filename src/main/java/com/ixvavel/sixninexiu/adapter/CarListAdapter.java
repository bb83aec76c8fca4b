/*
 * Feeds an expandable list of car categories: each group shows a CarDatas title, and each child
 * row shows two of that group's cars side by side. Tapping a car's buy button opens a purchase
 * dialog. There the user picks monthly or yearly billing, a count from a drop-down list, and
 * whether the car goes to their own account or to an account id they type in. A purchase for
 * another account first runs searchAccountId, which calls buyCarTask when the id is found; a
 * purchase for the user's own account calls buyCarTask directly. The dialog's widgets and the
 * sendTo, buyUnit, dlist, pop and adapter fields are shared between the dialog listeners, the
 * inner list adapter and the network callbacks. handleCode applies the purchase response.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Car;
import com.ixvavel.sixninexiu.bean.CarDatas;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child positions count rows of two cars, not single cars, so every child index is turned into car
 * indices 2*row and 2*row+1 before it reads a group's data1 list.
 */
public class CarListAdapter extends BaseExpandableListAdapter {
    public List<CarDatas> list;
    public Activity context;
    public LayoutInflater mInflater;
    public DisplayImageOptions mOptions;
    public int wh;
    /**
     * Selects the recipient: 0 buys for the logged-in user, 1 buys for the id typed into
     * recieverAccount. The sendType listener toggles it, and showBuyWindow resets it to 0.
     */
    public int sendTo = 0;
    /**
     * Holds MONTH or YEAR. It chooses the price field in setMoney and the choice list in initList,
     * and buyCarTask sends it as the "type" parameter.
     */
    public int buyUnit = 0;
    public static final int MONTH = 0;
    public static final int YEAR = 1;
    public TextView recieverName;
    public EditText recieverAccount;
    public TextView sendType;
    public TextView monthly;
    public TextView yearly;
    public TextView buyTime;
    public TextView timeUnit;
    public TextView buyPrice;
    public TextView restMoney;
    public TextView buyBtn;
    public String reciever_accountId;
    /**
     * Total computed by setMoney: the chosen count times the monthly or yearly unit price.
     */
    public long price_long;
    public Dialog mDialog;
    /**
     * Choices shown in the buyTime drop-down, as strings. initList fills it in place, so the inner
     * adapter that reads it always sees the current unit's options.
     */
    public ArrayList<String> dlist;
    /**
     * Drop-down for buyTime, rebuilt on each tap. The inner adapter closes it when an item is
     * picked.
     */
    public PopupWindow pop;
    public SuperAccountDialogListViewAdapter adapter;

    public CarListAdapter(Activity context, List<CarDatas> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        wh = context.getWindowManager().getDefaultDisplay().getWidth();
        this.list = list;
        // The same car placeholder drawable covers the stub, empty-URI, failure and loading
        // states. RGB_565 decoding and IN_SAMPLE_INT downscaling keep bitmap memory down, and
        // cacheOnDisc keeps downloaded images on disk.
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.car_list_adapter_car_default)
                .showImageForEmptyUri(R.drawable.car_list_adapter_car_default)
                .showImageOnFail(R.drawable.car_list_adapter_car_default)
                .showImageOnLoading(R.drawable.car_list_adapter_car_default).cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    }

    /**
     * One recycled child row holds two car cells, filled from the views under car_left and
     * car_right.
     */
    public static class ChildViewHolder {

        public CarViewHolder carLeft = new CarViewHolder();
        public CarViewHolder carRight = new CarViewHolder();

        private ChildViewHolder() {}
    }

    public static class GroupViewHolder {
        public TextView groupName;

        private GroupViewHolder() {}
    }

    public static class CarViewHolder {

        public ImageView car_img;
        public TextView car_title;
        public TextView car_price;
        public LinearLayout ll;
        public RelativeLayout buy_car;

        private CarViewHolder() {}
    }

    /**
     * Looks up the widgets inside one half of a child row, so the same ids are found separately
     * under the left and right containers.
     */
    private void initChildViews(CarViewHolder cvh, View v) {
        cvh.ll = (LinearLayout) v.findViewById(R.id.shop_car_gridview_ll);
        cvh.car_title = (TextView) v.findViewById(R.id.car_title);
        cvh.car_img = (ImageView) v.findViewById(R.id.car_img);
        cvh.car_price = (TextView) v.findViewById(R.id.car_price);
        cvh.buy_car = (RelativeLayout) v.findViewById(R.id.buy_car);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getData1().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder cvh;
        if (null == convertView) {
            cvh = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.shop_car_listview_child, null);
            // Both halves are bound once, when the row is inflated. The holder is stored as the
            // tag so a recycled row skips the view lookups.
            initChildViews(cvh.carLeft, convertView.findViewById(R.id.car_left));
            initChildViews(cvh.carRight, convertView.findViewById(R.id.car_right));
            convertView.setTag(cvh);
        } else {
            cvh = (ChildViewHolder) convertView.getTag();
        }
        ArrayList<Car> arr = list.get(groupPosition).getData1();
        // Row r shows cars 2r and 2r+1. With five cars, row 2 shows car 4 on the left, and index 5
        // is past the end, so the right cell is hidden.
        intCarData(arr, 2 * childPosition, cvh.carLeft);
        intCarData(arr, 2 * childPosition + 1, cvh.carRight);
        return convertView;

    }

    /**
     * Binds the car at position into one cell, or hides the cell when position is past the end of
     * arr. INVISIBLE keeps the empty cell's space in the row instead of collapsing it.
     */
    private void intCarData(final ArrayList<Car> arr, int position, CarViewHolder cvh) {

        if (arr.size() > position) {
            cvh.ll.setVisibility(View.VISIBLE);

            final Car curCar = arr.get(position);
            cvh.car_title.setText(curCar.getName());
            cvh.car_price.setText(curCar.getPrice() + "");
            NsApp.getImageLoaderConfig().displayImage(curCar.getImgurl(), cvh.car_img, mOptions, null);
            // Cars of type 5 get no visible buy button. Any other type shows it again, which a
            // recycled cell needs after it last showed a type 5 car.
            if (curCar.getType() == 5) {
                cvh.buy_car.setVisibility(View.INVISIBLE);
            } else {
                cvh.buy_car.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind, so a recycled cell buys the car it now
            // shows, not the one it showed before.
            cvh.buy_car.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tap is ignored while Utils.isNotClickable() returns true.
                    if (Utils.isNotClickable()) return;

                    showBuyWindow(context, curCar);

                }

            });

        } else {
            cvh.ll.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Rounds the car count up to whole rows: 5 cars give 2 rows plus 1 for the leftover, so 3;
        // 4 cars give 2; 0 cars give 0.
        int sum = list.get(groupPosition).getData1().size();
        int mod = sum % 2;
        int itemCount = sum / 2;
        if (mod != 0) {
            itemCount+=1;
        }
        return itemCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        // A null list reports zero groups. The other methods index list directly, so they are only
        // reached when it has groups.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder gvh;
        if (convertView == null) {
            gvh = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.shop_car_listview_group, null);
            gvh.groupName = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(gvh);
        } else {
            gvh = (GroupViewHolder) convertView.getTag();
        }
        gvh.groupName.setText(list.get(groupPosition).getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Resets buyUnit to MONTH and sendTo to 0, so each dialog starts at monthly billing for the
     * user's own account whatever the previous dialog left.
     */
    private void showBuyWindow(Context mContext, final Car car) {
        buyUnit = MONTH;
        sendTo = 0;
        final AlertDialog bd = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        // The dialog is shown before its window is sized and given content, so the attributes and
        // content view below apply to the window that is already showing.
        bd.show();
        bd.setCancelable(false);
        bd.setCanceledOnTouchOutside(true);
        Window window = bd.getWindow();
        View BView = LayoutInflater.from(mContext).inflate(R.layout.shop_super_account_dialog, null);
        WindowManager.LayoutParams p = bd.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The dialog is 9/10 of the screen width; on a 1080-pixel-wide display that is 972 pixels.
        p.width = (int) (((WindowManager) (BView.getContext().getSystemService(Context.WINDOW_SERVICE)))
                .getDefaultDisplay().getWidth() / 10.0f * 9);
        bd.getWindow().setAttributes(p); // 设置生效

        window.setContentView(BView);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the account EditText inside the dialog bring up the
        // soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        recieverName = (TextView) BView.findViewById(R.id.shop_super_recievername);
        recieverAccount = (EditText) BView.findViewById(R.id.shop_super_recieveraccount);
        sendType = (TextView) BView.findViewById(R.id.shop_super_sendtype);
        monthly = (TextView) BView.findViewById(R.id.shop_super_buymonthly);
        yearly = (TextView) BView.findViewById(R.id.shop_super_buyyear);
        buyTime = (TextView) BView.findViewById(R.id.shop_super_buytime);
        timeUnit = (TextView) BView.findViewById(R.id.shop_super_timeunit);
        buyPrice = (TextView) BView.findViewById(R.id.shop_super_buyprice);
        restMoney = (TextView) BView.findViewById(R.id.shop_super_restmoney);
        buyBtn = (TextView) BView.findViewById(R.id.shop_super_buy);
        // With no logged-in user or nickname, this returns after the dialog is already visible but
        // before any listener, price or balance is set.
        if (NsApp.mUserBase == null || NsApp.mUserBase.getNickname() == null) {
            return;
        }
        recieverName.setText(NsApp.mUserBase.getNickname());
        sendType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Case 0 switches to another recipient: it swaps the name label for an empty
                // account input and relabels the toggle. Case 1 switches back. The account text is
                // not cleared on the way back, but it is ignored while sendTo is 0.
                switch (sendTo) {
                    case 0:
                        recieverName.setVisibility(View.GONE);
                        recieverAccount.setVisibility(View.VISIBLE);
                        recieverAccount.setText("");
                        sendType.setText(mContext.getResources().getString(R.string.sendToSelf));
                        sendTo = 1;
                        break;
                    case 1:
                        recieverName.setVisibility(View.VISIBLE);
                        recieverAccount.setVisibility(View.GONE);
                        sendType.setText(mContext.getResources().getString(R.string.sendToOthers));
                        sendTo = 0;
                        break;
                }
            }
        });
        monthly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The unit is restyled only when it actually changes, since setSelect also resets
                // the count to 1. The price is recomputed either way.
                if (buyUnit == 1) {
                    setSelect(MONTH);
                }
                setMoney(car);

            }
        });
        yearly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (buyUnit == 0) {
                    setSelect(YEAR);
                }
                setMoney(car);

            }
        });
        // The first dialog creates dlist here. Each dialog then refills it with month choices to
        // match buyUnit MONTH.
        dlist = new ArrayList<String>();
        initList(MONTH);

        buyTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh list and popup are built on each tap, and the popup width matches
                // buyTime. The popup is focusable and has a transparent background drawable, so
                // touches outside it close it.
                ListView lsv = new ListView(mContext);
                lsv.setCacheColorHint(0);
                lsv.setVerticalScrollBarEnabled(false);
                lsv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                lsv.setCacheColorHint(0);
                lsv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_corner));
                pop = new PopupWindow(lsv, buyTime.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // Kept in a field so setSelect can notify it when dlist is refilled for the other
                // unit.
                adapter = new SuperAccountDialogListViewAdapter(car);
                lsv.setAdapter(adapter);
                pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pop.showAsDropDown(buyTime, 0, -5);
            }
        });
        // Computes the starting price from whatever count buyTime shows when the dialog opens.
        setMoney(car);
        restMoney.setText(NsApp.mUserBase.getMoney() + "");
        buyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A purchase for another account needs a non-empty id. With no id, a toast appears
                // and the dialog stays open. A purchase for the user's own account sends an empty
                // recipient and closes the dialog at once.
                if (sendTo == 1) {
                    reciever_accountId = recieverAccount.getText().toString().trim();
                    if (!TextUtils.isEmpty(reciever_accountId)) {
                        searchAccountId(reciever_accountId, car, bd);
                    } else {
                        Utils.MakeToast("请输入对方靓号");
                    }
                } else {
                    buyCarTask(car, "");
                    bd.dismiss();
                }
            }
        });

    }

    /**
     * Highlights the chosen unit and greys the other, sets the unit label, resets the count to
     * "1", and refills dlist for the new unit. The popup adapter is notified only if one has been
     * built. Callers recompute the price afterwards.
     */
    private void setSelect(int type) {
        switch (type) {
            case MONTH:
                monthly.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                monthly.setTextColor(context.getResources().getColor(R.color.white));
                yearly.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                yearly.setTextColor(context.getResources().getColor(R.color.black));
                timeUnit.setText(context.getResources().getString(R.string.month));
                buyTime.setText("1");
                buyUnit = MONTH;
                initList(MONTH);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case YEAR:
                monthly.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                monthly.setTextColor(context.getResources().getColor(R.color.black));
                yearly.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                yearly.setTextColor(context.getResources().getColor(R.color.white));
                timeUnit.setText(context.getResources().getString(R.string.year));
                buyTime.setText("1");
                buyUnit = YEAR;
                initList(YEAR);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    private void setMoney(final Car curCar) {
        // The count is parsed from buyTime's text, so that text must be an integer or
        // Integer.valueOf throws NumberFormatException.
        int unitCount = Integer.valueOf(buyTime.getText().toString().trim());
        switch (buyUnit) {
            case MONTH:
                // Example: a monthly price of 300 with "3" selected gives 900, and a yearly price
                // of 3000 with "2" gives 6000.
                price_long = curCar.getPrice() * unitCount;
                break;
            case YEAR:
                price_long = curCar.getYear_price() * unitCount;
                break;
        }
        buyPrice.setText("" + price_long);
    }

    /**
     * Reads the outer dlist directly, so after initList refills it, notifyDataSetChanged shows the
     * other unit's options. It keeps the car so a pick can reprice it.
     */
    public class SuperAccountDialogListViewAdapter extends BaseAdapter {
        public Car car;

        public SuperAccountDialogListViewAdapter(Car car) {
            super();
            this.car = car;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each position without reusing convertView; the list holds
            // at most eleven items.
            View view = LayoutInflater.from(context).inflate(R.layout.shop_superaccount_dialog_list_item, parent, false);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(dlist.get(position));
            tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the drop-down, writes the picked count into buyTime, then recomputes
                    // the price with that count.
                    pop.dismiss();
                    buyTime.setText(dlist.get(position));
                    getOuterAdapter().setMoney(car);
                }
            });
            return view;
        }

        /**
         * Gives the item click handler the enclosing adapter, whose setMoney uses the dialog
         * widgets and buyUnit held in its fields.
         */
        final CarListAdapter getOuterAdapter() {
            return CarListAdapter.this;
        }
    }

    /**
     * Months offer counts 1 to 11 and years 1 to 2. The list is cleared and refilled rather than
     * replaced, so the inner adapter keeps reading the same list. Any other value leaves dlist
     * untouched.
     */
    private void initList(int buyUnit) {
        switch (buyUnit) {
            case MONTH:
                dlist.clear();
                int month = 11;
                for (int i = 1; i <= month; i++) {
                    dlist.add(i + "");
                }
                break;
            case YEAR:
                dlist.clear();
                int year = 2;
                for (int i = 1; i <= year; i++) {
                    dlist.add(i + "");
                }
                break;
        }

    }

    /**
     * 查询对方账号ID
     */
    public void searchAccountId(final String recieverAccountId, final Car car, final Dialog bd) {
        // Looks up the typed id with a GET request. A progress dialog, held in mDialog, is shown
        // from onStart and dismissed in every callback.
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("accountid", recieverAccountId);
        client.get("https://api.liveshow.example/shop/searchAccountid", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

                super.onStart();
                mDialog = Utils.showProgressDialog(context, "查询中...", true);
                mDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                mDialog.dismiss();
                if (bd.isShowing()) {
                    bd.dismiss();
                }
                Utils.MakeToast("网络连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                mDialog.dismiss();
                if (responseString != null) {
                    try {
                        JSONObject jsobj = new JSONObject(responseString);
                        String msg = jsobj.optString("message");
                        String code = jsobj.optString("code");
                        NSLog.e("buyvip", "searchAccountId：responseString=" + responseString + ";msg=" + msg);
                        // Code "200" closes the purchase dialog and buys for the looked-up id.
                        // Code "4303" shows a reminder and leaves the purchase dialog open so the
                        // id can be corrected. Other codes close it and show the server message,
                        // or a generic one if the message is empty.
                        if ("200".equals(code)) {
                            if (bd.isShowing()) {
                                bd.dismiss();
                            }
                            buyCarTask(car, recieverAccountId);

                        } else if ("4303".equals(code)) {
                            Utils.remindUserDialog(context, "确定", "抱歉，您输入的数字id查无此人！", 1, new Utils.CustomDialogListenner() {
                                @Override
                                public void confirm(String str) {

                                }

                                @Override
                                public void cancle() {

                                }
                            });
                        } else {
                            if (bd.isShowing()) {
                                bd.dismiss();
                            }
                            if (!TextUtils.isEmpty(msg)) {
                                Utils.MakeToast(msg);
                            } else {
                                Utils.MakeToast("服务端异常！");
                            }
                        }
                    } catch (Exception e) {
                        // A response that is not valid JSON closes the purchase dialog and shows a
                        // retry toast.
                        e.printStackTrace();
                        if (bd.isShowing()) {
                            bd.dismiss();
                        }
                        Utils.MakeToast("查询失败，请重试！");
                    }
                } else {
                    if (bd.isShowing()) {
                        bd.dismiss();
                    }
                    Utils.MakeToast("服务端异常！");
                }
            }
        });

    }

    /**
     * 购买座驾
     */
    private void buyCarTask(final Car car, String nid) {
        // The buy needs a logged-in user. Without one it shows a toast and sends nothing.
        if (NsApp.mUserBase == null) {
            Utils.MakeToast("请登录！");
            return;
        }

        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        // gid is the car id, touser is empty for the user's own account, type is buyUnit (0
        // monthly, 1 yearly), and times is the count shown in buyTime.
        params.put("gid", car.getId());
        params.put("touser", nid);
        params.put("type", buyUnit);
        params.put("times", buyTime.getText().toString().trim()); // 购买周期
        // mDialog is reassigned in onStart. When this runs from a lookup's success, that lookup's
        // progress dialog has already been dismissed before the new one is stored.
        client.get("https://api.liveshow.example/shop/buyCar", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

                super.onStart();
                Log.e("buyCar", "start");
                mDialog = Utils.showProgressDialog(context, "购买中...", true);
                mDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.e("buyCar", "onFailure" + responseString);
                mDialog.dismiss();

                Utils.MakeToast("网络连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Log.e("buyCar", "onSuccess" + responseString);
                mDialog.dismiss();
                // A null body only closes the progress dialog. Otherwise only the code and the
                // parsed object go to handleCode, and any exception thrown there shows the failure
                // toast.
                if (responseString != null) {
                    try {
                        JSONObject jsobj = null;
                        jsobj = new JSONObject(responseString);
                        String code = jsobj.optString("code");
                        handleCode(code, jsobj, car.getName());

                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.MakeToast("购买失败，请重试！");
                    }
                }
            }

        });

    }

    /**
     * On code "200", result 24 with the car name is set on the host activity. The user's cached
     * money and tokencoin are updated from the first element of the "data" array. A null carName
     * is stored as the string "null".
     */
    private void handleCode(String code, JSONObject jsobj, String carName) {
        if ("200".equals(code)) {
            if (context != null) {
                Utils.MakeToast("购买成功");
                Intent intent = new Intent();
                intent.putExtra("carName", carName + "");
                context.setResult(24, intent);

                JSONArray jsarr = jsobj.optJSONArray("data");
                if (jsarr.length() > 0) {
                    try {
                        JSONObject jsonObject = jsarr.getJSONObject(0);
                        if (NsApp.mUserBase != null) {
                            NsApp.mUserBase.setMoney(jsonObject.optLong("money"));// 用户最新的金额
                            NsApp.mUserBase.setTokencoin(jsonObject.optLong("tokencoin"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if ("4301".equals(code)) {
            // Code "4301" opens the MyDialogs buy window with argument 0. Code "4302" reports that
            // the user is not logged in, and any other code shows a generic failure toast.
            MyDialogs.showBuyWindow(context, 0);
        } else if ("4302".equals(code)) {
            Utils.MakeToast("用户未登录");
        } else {
            Utils.MakeToast("购买失败");
        }
    }
}
