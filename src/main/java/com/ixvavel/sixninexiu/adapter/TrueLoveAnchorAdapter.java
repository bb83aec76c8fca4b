/*
 * Binds anchor entries into rows showing avatar, badge title, love level, points and an expiry
 * line, and toggles a host-supplied empty view when nothing is shown. getCount reports one row for
 * an empty list, and getView then hides that row's content. The representative set and cancel
 * buttons and the recharge button only forward to the host's onClickChangeLisener. Tapping a row
 * opens the anchor's live room. deadlineStealth turns an expiry timestamp in seconds into either a
 * day count or a date.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.TrueLoveAnchor;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.values.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的亲密关注适配器
 */
public class TrueLoveAnchorAdapter extends BaseAdapter {
    /**
     * The constructor overwrites this with its list, which may be null; getCount and getView check
     * for null before indexing.
     */
    public List<TrueLoveAnchor.DataBean.ListBean> infos = new ArrayList<>();
    public Context context;
    public DisplayImageOptions mOptions;
    public Dialog dialog;
    public onClickChangeLisener onClickChangeLisener;
    /**
     * A single host view outside the rows; getView shows it for an empty list and hides it on each
     * bind of a real row.
     */
    public View emptyView;

    public TrueLoveAnchorAdapter(List<TrueLoveAnchor.DataBean.ListBean> list, Context context, View view, onClickChangeLisener changeLisener) {
        this.infos = list;
        this.context = context;
        this.emptyView = view;
        this.onClickChangeLisener = changeLisener;
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren).cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Expects the deadline in epoch seconds, since the current time is divided by 1000 to match.
     * The cast applies to the difference before the divisions, which truncate toward zero: 200000
     * seconds left gives 200000/24/3600 = 2, so "到期2天". Differences from 0 to 5 days show a count,
     * and less than a day past also truncates to 0. Anything further out, or a day or more past,
     * shows Utils.getFormatDate2 of the deadline instead.
     */
    public String deadlineStealth(long deadline) {
        String realDeadline = null;
        long now = System.currentTimeMillis();
        now = now / 1000;
        int day = (int) (deadline - now) / 24 / 3600;
        if (day >= 0 && day <= 5) {
            realDeadline = "到期" + day + "天";
        } else {
            realDeadline = "到期 " + Utils.getFormatDate2(deadline);
        }
        return realDeadline;
    }
    @Override
    public int getCount() {
        // Returns one placeholder row when empty, so getView still runs and can switch to the
        // empty view.
        return infos == null || infos.size() == 0 ? 1 : infos.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<TrueLoveAnchor.DataBean.ListBean> getDatas() {
        return infos;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int positions, View view, ViewGroup arg2) {
        // Holder pattern as in the follow adapter: views are looked up once per inflated row and
        // are reused from its tag afterwards.
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ns_true_love_anchor_item, null);
            viewHolder.headImage = (CircularImageView) view.findViewById(R.id.ns_live_subscribe_avatar);
            viewHolder.anchor_group_title = (TextView) view.findViewById(R.id.anchor_group_title);
            viewHolder.isplay = (TextView) view.findViewById(R.id.isplay);
            viewHolder.true_love_achor_name = (TextView) view.findViewById(R.id.true_love_achor_name);
            viewHolder.set_represent_btn = (TextView) view.findViewById(R.id.set_represent_btn);
            viewHolder.cancel_represent_btn = (TextView) view.findViewById(R.id.cancel_represent_btn);
            viewHolder.my_truelove_level = (TextView) view.findViewById(R.id.my_truelove_level);
            viewHolder.loveValue = (TextView) view.findViewById(R.id.my_truelove_value);
            viewHolder.deadline = (TextView) view.findViewById(R.id.tv_deadline);
            // The layout's original deadline colors are saved once per row, so a recycled row
            // greyed out for an expired entry can be restored when it later shows an active one.
            viewHolder.deadlineColors = viewHolder.deadline.getTextColors();
            viewHolder.root_item = (RelativeLayout) view.findViewById(R.id.root_item);
            viewHolder.rechargeBtn = (TextView)view.findViewById(R.id.recharge_bt);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (infos == null || infos.size() == 0) {
            viewHolder.root_item.setVisibility(View.GONE);
            // The row itself is left blank; the message comes from the host's emptyView.
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // 复用的条目可能在空列表时被隐藏
            viewHolder.root_item.setVisibility(View.VISIBLE);
            final TrueLoveAnchor.DataBean.ListBean anchorInfo = infos.get(positions);
            NsApp.mImageLoader.displayImage(anchorInfo.getHeadimage(), viewHolder.headImage, mOptions);
            viewHolder.anchor_group_title.setText(anchorInfo.getBadgeTitle());
            viewHolder.true_love_achor_name.setText("主播: " + anchorInfo.getNickname());
            viewHolder.my_truelove_level.setText(" LV" + anchorInfo.getLoveLevel());


            // An expired entry (is_expire 1) shows neither button. Otherwise is_rep 1 offers
            // cancel and any other value offers set, so at most one of the two is visible.
            if (anchorInfo.getIs_expire() == 1) {
                //当前主播已经过期
                viewHolder.cancel_represent_btn.setVisibility(View.GONE);
                viewHolder.set_represent_btn.setVisibility(View.GONE);
            } else {
                if (anchorInfo.getIs_rep() == 1) {
                    //主播是我的代言人
                    viewHolder.cancel_represent_btn.setVisibility(View.VISIBLE);
                    viewHolder.set_represent_btn.setVisibility(View.GONE);
                } else {
                    viewHolder.cancel_represent_btn.setVisibility(View.GONE);
                    viewHolder.set_represent_btn.setVisibility(View.VISIBLE);
                }
            }

            //是否过期的判断
            if (anchorInfo.getIs_expire() == 0) {
                viewHolder.deadline.setText(deadlineStealth(anchorInfo.getExpire()));
                viewHolder.deadline.setTextColor(viewHolder.deadlineColors);
            } else {
                viewHolder.deadline.setText("已到期");
                viewHolder.deadline.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
            }

            // Concatenating with "" turns the points value into a String for setText.
            viewHolder.loveValue.setText(anchorInfo.getPoints() + "");
            // Cancel asks for confirmation and sends type 2 only from confirm; dismissing the
            // dialog does nothing. Listeners are reattached per bind, so they act on the current
            // entry.
            viewHolder.cancel_represent_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.remindUserDialog(context, "不想为主播代言了吗?", Global.REMIND_USER_TYPE_WARN, new Utils.CustomDialogListenner() {
                        @Override
                        public void confirm(String con) {
                            onClickChangeLisener.setRePresent(Integer.parseInt(anchorInfo.getRid()), 2);
                        }

                        @Override
                        public void cancle() {

                        }
                    });

                }
            });

            viewHolder.set_represent_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting sends type 1 at once, without a dialog.
                    onClickChangeLisener.setRePresent(Integer.parseInt(anchorInfo.getRid()), 1);
                }
            });

            // Status 1 shows the live badge; any other value hides it.
            if (anchorInfo.getStatus() == 1) {
                viewHolder.isplay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isplay.setVisibility(View.GONE);
            }

            viewHolder.rechargeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickChangeLisener.rechargeLove(anchorInfo);
                }
            });

            // Always opens the live room with a fixed room type of 7 and the rid as text, whether
            // or not the anchor is live.
            viewHolder.root_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openLiveRoom(context, 7, anchorInfo.getRid() + "", 1, anchorInfo.getNickname());
                }
            });
        }
        return view;
    }

    public class ViewHolder {
        public CircularImageView headImage;
        public TextView anchor_group_title;
        public TextView isplay;
        public TextView true_love_achor_name;
        public TextView set_represent_btn;
        public TextView cancel_represent_btn;
        public TextView my_truelove_level;
        public TextView loveValue;
        public TextView deadline;
        public ColorStateList deadlineColors;
        public TextView rechargeBtn;
        public RelativeLayout root_item;
    }


    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void resetList(List<TrueLoveAnchor.DataBean.ListBean> list) {
        this.infos = list;
    }

    public SubscribeListAdapter.SubscribeChangeListener subscribeChangeListener;

    /**
     * Host callbacks; this adapter calls setRePresent with type 1 or 2 and rechargeLove with the
     * tapped entry.
     */
    public interface onClickChangeLisener {
        void setRePresent(int rid, int type);

        void notLoveAnymore(int type);

        void rechargeLove(TrueLoveAnchor.DataBean.ListBean anchor);

    }
}
