/*
 * A grid adapter that also builds and shows the purchase dialogs it supplies: a renewal dialog
 * with up to four duration options, optionally with two switchable packages, and a recharge dialog
 * with four payment methods. The constructors set the fields the dialog reads, show the dialog,
 * and then build the image options. The dialog installs this adapter on its grid, and getView
 * labels positions 0 to 3 as 1, 3, 6 and 12 months. Clicks store their choices in shared fields:
 * select holds the month count, tag the package and seclet the payment method. The confirm buttons
 * pass these to goPay, which subclasses implement.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.HeaderGridView;

import java.util.ArrayList;

public abstract class RenewGuardDialog extends BaseAdapter {

    /**
     * Prices in coins, one per grid position; getView labels positions 0 to 3 as 1, 3, 6 and 12
     * months and has no case beyond 3.
     */
    public ArrayList<Integer> taskBadges;
    public Activity mContext;
    public DisplayImageOptions mOptions;
    /**
     * The chosen duration in months as set by setBackground: 1, 3, 6 or 12. It starts at 1 to
     * match the first row, which getView draws as selected.
     */
    public int select = 1;
    /**
     * Row background and check-mark views, appended together in getView whenever a row is
     * inflated, so index i in both lists belongs to the i-th inflated row.
     */
    public ArrayList<View> bg = new ArrayList<>();
    public ArrayList<View> ic = new ArrayList<>();
    //判断是否显示赠送时间
    public Boolean isShowGiveDate = true;
    //判断支付方式
    public int seclet = 1;
    //纵横屏
    public boolean isLandspace = false;
    /**
     * Price lists for the two packages; the first fills the grid at the start, and each service
     * tab swaps its own list in.
     */
    public ArrayList<Integer> money1;
    public ArrayList<Integer> money2;
    //套餐1名称
    public String service_name1;
    //套餐2名称
    public String service_name2;
    /**
     * Values compared with showType in showRenewGuarDialog to choose the tip and button texts.
     */
    public static int UNLOCK_PHOTO = 1; //图片解锁
    public static int UNLOCK_DIRET = 2; //点击直接解锁

    //标记当前选中服务
    public int tag = 0;

    //解锁类型
    public int showType = 0;

    /**
     * Single-service form: the nickname and balance are read from NsApp.mUserBase before the
     * dialog is shown, because showRenewGuarDialog writes them into its views.
     */
    public RenewGuardDialog(Activity mContext, ArrayList taskBadges, String service, Boolean isShowGiveDate) {
        super();
        this.mContext = mContext;
        this.taskBadges = taskBadges;
        this.uesrName = NsApp.mUserBase.getNickname();
        this.service = service;
        this.residue = String.valueOf(NsApp.mUserBase.getMoney());
        this.isShowGiveDate = isShowGiveDate;
        showRenewGuarDialog(false);
        BadgesAdapter();
    }


    /**
     * Two-package form: every field, including isLandspace and showType, is set before
     * showRenewGuarDialog(true), because that call reads them to pick the layout, the texts and
     * the first price list, and it also creates taskBadges.
     */
    public RenewGuardDialog(Activity mContext, boolean isLandspace, ArrayList money1, ArrayList money2, String service_name1, String service_name2, Boolean isShowGiveDate,int showType) {
        super();
        this.mContext = mContext;
        this.uesrName = NsApp.mUserBase.getNickname();
        this.residue = String.valueOf(NsApp.mUserBase.getMoney());
        this.isShowGiveDate = isShowGiveDate;
        this.money1 = money1;
        this.money2 = money2;
        this.service_name1 = service_name1;
        this.service_name2 = service_name2;
        this.showType = showType;
        this.isLandspace = isLandspace;
        showRenewGuarDialog(true);
        BadgesAdapter();
    }

    //充值
    public RenewGuardDialog(Activity mContext, int mOney, Boolean isLandspace) {
        super();
        // Recharge form: no field is assigned here; the dialog works from the parameters and
        // reports the choice through goPay.
        showRechargeDialog((Activity) mContext, mOney);
    }

    /**
     * Highlights the row at position and dims the others, then maps the position to a month count,
     * e.g. position 2 sets select to 6; positions above 3 leave select unchanged.
     */
    private void setBackground(int position) {
        for (int i = 0; i < bg.size(); i++) {
            if (position == i) {
                bg.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
                ic.get(i).setVisibility(View.VISIBLE);
            } else {
                bg.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_transparent_nomal);
                ic.get(i).setVisibility(View.INVISIBLE);
            }
        }
        switch (position) {
            case 0:
                select = 1;
                break;
            case 1:
                select = 3;
                break;
            case 2:
                select = 6;
                break;
            case 3:
                select = 12;
                break;

            default:
                break;
        }
    }

    /**
     * mOney is the amount to pay; the coin label shows it times 1000, e.g. 6 shows 6000 and the
     * button reads 确认支付  ¥6.
     */
    private void showRechargeDialog(Activity mContext, int mOney) {
        final ArrayList<View> views = new ArrayList<View>();
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        // Setting canceled-on-touch-outside to true also makes a dialog cancelable, so after these
        // two calls the dialog can be canceled by touching outside it or by pressing back.
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        final View view = LayoutInflater.from(mContext).inflate(R.layout.recharge_hom_dialog, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = NsApp.getScreenWidth(mContext);
        dialog.getWindow().setAttributes(params);
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        TextView tv_mone = (TextView) view.findViewById(R.id.tv_money);
        tv_mone.setText(mOney * 1000 + "");
        TextView goPaly = (TextView) view.findViewById(R.id.shop_super_buy);
        goPaly.setText("确认支付" + "  ¥" + mOney);
        //确认购买
        goPaly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag is still 0 here because this dialog has no package tabs; seclet carries the
                // chosen payment method, or 1 if no method was tapped.
                goPay(tag, seclet);
            }
        });
        // views holds four check marks at indices 0 to 3 and then their payment rows at 4 to 7, so
        // row i + 4 pairs with mark i.
        final int count = 4;
        views.add(view.findViewById(R.id.pay_checked_1));
        views.add(view.findViewById(R.id.pay_checked_2));
        views.add(view.findViewById(R.id.pay_checked_3));
        views.add(view.findViewById(R.id.pay_checked_4));
        views.add(view.findViewById(R.id.iv_wx));
        views.add(view.findViewById(R.id.iv_zf));
        views.add(view.findViewById(R.id.iv_yl));
        views.add(view.findViewById(R.id.iv_phone));

        // Each pass hides mark i and wires row i + 4: tapping that row hides all marks, shows mark
        // i and sets seclet to i + 1, e.g. the third row gives seclet 3.
        for (int i = 0; i < count; i++) {
            views.get(i).setVisibility(View.GONE);
            // Copied into a final local so the click listener can capture the loop index.
            final int finalI = i;
            views.get(finalI + 4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    views.get(0).setVisibility(View.GONE);
                    views.get(1).setVisibility(View.GONE);
                    views.get(2).setVisibility(View.GONE);
                    views.get(3).setVisibility(View.GONE);
                    seclet = finalI + 1;
                    views.get(finalI).setVisibility(View.VISIBLE);
                }
            });
            ViewGroup.LayoutParams params1 = views.get(finalI + 4).getLayoutParams();
            // 获取屏幕的宽和高
            params1.width = NsApp.getScreenWidth(mContext);
            // Rows span the full screen width and are one eighth of it tall, e.g. a width of 1080
            // px gives rows 135 px high.
            params1.height = NsApp.getScreenWidth(mContext) / 8;
            views.get(finalI + 4).setLayoutParams(params1);
        }

    }

    public void BadgesAdapter() {
        // The default badge image covers stubs, empty URIs, failures and loading; images are
        // cached on disc and decoded as RGB_565.
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.badge_default)
                .showImageForEmptyUri(R.drawable.badge_default)
                .showImageOnFail(R.drawable.badge_default)
                .showImageOnLoading(R.drawable.badge_default)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Called by the confirm buttons: tag is the package (0 or 1), and flag is select in the
     * renewal dialog or seclet in the recharge dialog.
     */
    public abstract void goPay(int tag, int flag);

    public String uesrName;
    public String service;
    /**
     * The user's balance as text; the row click handler parses it as a long and compares it with
     * the price.
     */
    public String residue;

    @Override
    public int getCount() {
        return taskBadges.size();
    }

    @Override
    public Object getItem(int position) {
        return taskBadges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id because the prices carry no id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is given; only then are its views looked
        // up, cached in a ViewHolder and appended to bg and ic.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.renew_guard_dialog_item, null);
            viewHolder.tv_moner_one = (TextView) convertView.findViewById(R.id.tv_moner_one);
            viewHolder.ll_shop_one = convertView.findViewById(R.id.ll_shop_one);
            viewHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            viewHolder.tv_convert_one = (TextView) convertView.findViewById(R.id.tv_convert_one);
            viewHolder.tv_zengsong = (TextView) convertView.findViewById(R.id.tv_zengsong);
            viewHolder.shop_ischecked_one = convertView.findViewById(R.id.shop_ischecked_one);
            convertView.setTag(viewHolder);
            bg.add(viewHolder.ll_shop_one);
            ic.add(viewHolder.shop_ischecked_one);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // On every bind the first row is drawn as selected and the others as plain, whatever the
        // value of select.
        if (position == 0) {
            viewHolder.ll_shop_one.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
            viewHolder.shop_ischecked_one.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_shop_one.setBackgroundResource(R.drawable.shape_noble_price_rbtn_transparent_nomal);
            viewHolder.shop_ischecked_one.setVisibility(View.INVISIBLE);
        }
        // The monthly price uses integer division, e.g. 30000 coins at position 1 gives 30000 / 3
        // / 1000 = 10, shown as 折合¥10/月.
        switch (position) {
            case 0:
                viewHolder.tv_convert_one.setText("折合¥" + (taskBadges.get(position) / 1) / 1000 + "/月");
                viewHolder.tv_data.setText("一个月");
                break;
            case 1:
                viewHolder.tv_convert_one.setText("折合¥" + (taskBadges.get(position) / 3) / 1000 + "/月");
                viewHolder.tv_data.setText("三个月");
                break;
            case 2:
                viewHolder.tv_convert_one.setText("折合¥" + (taskBadges.get(position) / 6) / 1000 + "/月");
                viewHolder.tv_data.setText("六个月");
                // With the bonus shown, the six-month price is spread over 6.5 months to count the
                // extra 15 days, e.g. 60000 / 6.5 / 1000 = 9.23, which the cast turns into 9.
                if (isShowGiveDate) {
                    viewHolder.tv_convert_one.setText("折合¥" + (int) (taskBadges.get(position) / 6.5 / 1000.0) + "/月");
                    viewHolder.tv_zengsong.setVisibility(View.VISIBLE);
                    viewHolder.tv_zengsong.setText("赠送" + "15" + "天");
                }
                break;
            case 3:
                viewHolder.tv_convert_one.setText("折合¥" + (taskBadges.get(position) / 12) / 1000 + "/月");
                viewHolder.tv_data.setText("十二个月");
                // With the bonus, twelve months plus 30 days count as 13, e.g. 120000 / 13 = 9230
                // and / 1000 = 9; without it, the ll_mini_money view is shown instead.
                if (isShowGiveDate) {
                    viewHolder.tv_convert_one.setText("折合¥" + (taskBadges.get(position) / 13) / 1000 + "/月");
                    viewHolder.tv_zengsong.setVisibility(View.VISIBLE);
                    viewHolder.tv_zengsong.setText("赠送" + 30 + "天");
                } else {
                    convertView.findViewById(R.id.ll_mini_money).setVisibility(View.VISIBLE);
                }
                break;
        }
        viewHolder.tv_moner_one.setText(taskBadges.get(position) + "" + "九币");

        viewHolder.ll_shop_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackground(position);
                // The row is selected even when the balance is below the price; the toast only
                // warns.
                if (Long.parseLong(residue) < taskBadges.get(position)) {
                    MyToast.MakeToast(mContext, "九币不足啦！");
                }
            }
        });
        return convertView;
    }

    /**
     * Builds and shows the renewal dialog and installs this adapter on its grid; passing true adds
     * the two package tabs and loads money1 first.
     */
    public void showRenewGuarDialog(Boolean isShowSelect) {
        final View view;
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // In landscape the dialog sits on the right with its height set to the screen width; in
        // portrait it sits at the bottom and spans the full screen width.
        if (isLandspace) {
            view = LayoutInflater.from(mContext).inflate(R.layout.renew_guard_dialog_land, null);
            params.height = NsApp.getScreenWidth(mContext);
            dialog.getWindow().setAttributes(params);
            window.setGravity(Gravity.RIGHT);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.renew_guard_dialog, null);
            params.width = NsApp.getScreenWidth(mContext);
            dialog.getWindow().setAttributes(params);
            window.setGravity(Gravity.BOTTOM);

        }

        window.setContentView(view);

        window.setWindowAnimations(R.style.bottomAnimation);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        HeaderGridView badgesGv = (HeaderGridView) view.findViewById(R.id.badges_gv);
        TextView shop_superaccount_kaitong = (TextView) view.findViewById(R.id.shop_superaccount_kaitong);
        TextView tv_service1 = (TextView) view.findViewById(R.id.tv_service1);
        TextView tv_service2 = (TextView) view.findViewById(R.id.tv_service2);
        TextView buyTip = (TextView) view.findViewById(R.id.buy_tip);
        TextView goPaly = (TextView) view.findViewById(R.id.shop_super_buy);
        // showType picks the tip line and the button text; any value other than the two constants
        // only hides the tip.
        if (showType == UNLOCK_PHOTO) {
            buyTip.setVisibility(View.VISIBLE);
            buyTip.setText(Html.fromHtml("或进入微信小程序搜索<font color=\"#ff638a\">\"九秀直播\"</font>邀请好友完成任务免费解锁"));
            goPaly.setText("确认开通");
        } else if (showType == UNLOCK_DIRET) {
            buyTip.setVisibility(View.GONE);
            goPaly.setText("确定");
            shop_superaccount_kaitong.setText("(开通/续费)账号：");
        } else {
            buyTip.setVisibility(View.GONE);
        }
        if (isShowSelect) {
            //显示选择portion
            view.findViewById(R.id.tv_service).setVisibility(View.GONE);
            view.findViewById(R.id.tv_service_title).setVisibility(View.GONE);
            view.findViewById(R.id.ll_select).setVisibility(View.VISIBLE);
            tv_service1.setText(service_name1);
            tv_service2.setText(service_name2);
            // A new list is made so that the tabs' clear() and addAll() change only the grid data;
            // if taskBadges were money1 itself, clear() would empty the very list that is then
            // added back.
            taskBadges = new ArrayList<>();
            taskBadges.addAll(money1);
        } else {
            ((TextView) view.findViewById(R.id.tv_service)).setText(service);
            view.findViewById(R.id.ll_select).setVisibility(View.GONE);
        }
        badgesGv.setAdapter(this);

        tv_service1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载服务1
                taskBadges.clear();
                // Switching tabs reloads the prices and sets tag but leaves select as it was.
                taskBadges.addAll(money1);
                tv_service1.setBackgroundResource(R.drawable.shape_rectangle_cornerandredsolid);
                tv_service1.setTextColor(Color.parseColor("#ffffff"));
                tv_service2.setBackgroundResource(R.drawable.shape_rectangle_cornerandgreysolid);
                tv_service2.setTextColor(Color.parseColor("#000000"));
                notifyDataSetChanged();
                tag = 0;
            }
        });

        tv_service2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载服务2
                taskBadges.clear();
                taskBadges.addAll(money2);
                tv_service1.setBackgroundResource(R.drawable.shape_rectangle_cornerandgreysolid);
                tv_service1.setTextColor(Color.parseColor("#000000"));
                tv_service2.setBackgroundResource(R.drawable.shape_rectangle_cornerandredsolid);
                tv_service2.setTextColor(Color.parseColor("#ffffff"));
                notifyDataSetChanged();
                tag = 1;
            }
        });

        //确认购买
        goPaly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment is requested before the dialog closes; the dismiss step is skipped if
                // the dialog is no longer showing.
                goPay(tag, select);
                if (dialog.isShowing()) {
                    dialog.dismiss();

                }
            }
        });
        ((TextView) view.findViewById(R.id.shop_super_recievername)).setText(uesrName);
        ((TextView) view.findViewById(R.id.tv_yue)).setText(residue);
    }


    /**
     * Holds a row's views and is stored as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        public TextView tv_moner_one;
        public View ll_shop_one;
        public TextView tv_data;
        public TextView tv_convert_one;
        public TextView tv_zengsong;
        public View shop_ischecked_one;
    }
}
