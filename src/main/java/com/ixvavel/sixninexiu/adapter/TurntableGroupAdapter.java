/*
 * Shows turntable option strings as selectable rows, keeps at most one of them highlighted, and
 * reports selection changes through OnItemCallBack. getView reuses or inflates a row, adds each
 * new ViewHolder to holders, and paints the row from selectTag. A row click goes to setItemBgs,
 * which toggles the selection and repaints every row in holders. setDissmissItemIco shows or hides
 * the delete icons on all rows and clears the selection. A delete click is turned down while four
 * or fewer options remain; otherwise cancelItem asks the server first and removes the entry
 * locally only when the request succeeds.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.InitTurntableAnchorBean;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.MyInterWokes;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TurntableGroupAdapter extends BaseAdapter {
    /**
     * Backing list for the rows; cancelItem removes entries from it directly.
     */
    public ArrayList<String> strs;
    /**
     * Each ViewHolder created by getView is added here, so every row can be repainted without
     * going through the list view.
     */
    public ArrayList<ViewHolder> holders = new ArrayList<>();
    public Context mContext;
    /**
     * Index of the highlighted row, or -1 when none is selected.
     */
    public int selectTag = -1;
    /**
     * While this view is visible, setItemBgs ignores row clicks.
     */
    public View indicatorView;
    public OnItemCallBack mOnItemSelect;

    public TurntableGroupAdapter(ArrayList<String> strs, Context mContext, OnItemCallBack mOnItemSelect, View indicatorView, String itemContent){
        this.strs = strs;
        this.mContext = mContext;
        this.mOnItemSelect = mOnItemSelect;
        this.indicatorView = indicatorView;
        // indexOf gives -1 when itemContent is absent; for [a, b, c, d] and "c" it gives 2, so row
        // 2 is drawn highlighted on its first bind.
        selectTag = strs.indexOf(itemContent);
    }


    /**
     * isVisible is handed to UIShowsUtils for each delete icon; every row is also reset to plain
     * and selectTag cleared without calling the callback.
     */
    public void setDissmissItemIco(int isVisible) {
        if (holders == null || holders.size() == 0) {
            return;
        }
        for (ViewHolder holder : holders) {
            UIShowsUtils.showsMeaneger(holder.select_delete, isVisible);
            setItemsBgs();
        }
    }

    private void setItemsBgs() {
        for (ViewHolder holder : holders) {
            holder.rl_item_bg.setBackgroundResource(R.drawable.turntable_select_item_bg);
            holder.tv_select_item.setTextColor(Color.parseColor("#46c8ff"));
        }
        selectTag = -1;
    }

    /**
     * Toggles the selection: a click on the highlighted row clears it and calls
     * cancelClickRturnString; a click on any other row highlights it and calls clickRturnString
     * with its text.
     */
    private void setItemBgs(View rl_item_bg, TextView tv_select_item, int position) {
        if (holders == null || holders.size() == 0 || indicatorView.getVisibility() == View.VISIBLE)
            return;
        // Example: selectTag is 2 and row 2 is clicked again, so it turns plain, selectTag becomes
        // -1 and the cancel callback runs.
        if (selectTag == position){
            rl_item_bg.setBackgroundResource(R.drawable.turntable_select_item_bg);
            tv_select_item.setTextColor(Color.parseColor("#46c8ff"));
            selectTag = -1;
            mOnItemSelect.cancelClickRturnString();
            return;
        }
        // The previously highlighted row's holder is not tracked, so all rows are reset before
        // this one is highlighted.
        for (ViewHolder holder : holders) {
            holder.rl_item_bg.setBackgroundResource(R.drawable.turntable_select_item_bg);
            holder.tv_select_item.setTextColor(Color.parseColor("#46c8ff"));
        }
        rl_item_bg.setBackgroundResource(R.drawable.turntable_pitch_item_bg);
        tv_select_item.setTextColor(Color.parseColor("#f3cfba"));
        mOnItemSelect.clickRturnString(strs.get(position));
        selectTag = position;
    }

    @Override
    public int getCount() {
        return strs.size();
    }

    @Override
    public Object getItem(int position) {
        return strs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder rowHolder;
        View view = null;
        if (null == convertView) {
            rowHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_turntable_item, null, false);
            rowHolder.tv_select_item = view.findViewById(R.id.tv_select_item);
            rowHolder.select_delete = view.findViewById(R.id.select_delete);
            rowHolder.rl_item_bg = view.findViewById(R.id.rl_item_bg);
            view.setTag(rowHolder);
            holders.add(rowHolder);
        } else {
            view = convertView;
            rowHolder = (ViewHolder) view.getTag();
        }
        rowHolder.tv_select_item.setText(strs.get(position));
        // Recycled views keep the colours of their last item, so both colours are set on every
        // bind.
        if (selectTag == position){
            rowHolder.rl_item_bg.setBackgroundResource(R.drawable.turntable_pitch_item_bg);
            rowHolder.tv_select_item.setTextColor(Color.parseColor("#f3cfba"));

        }else{
            rowHolder.rl_item_bg.setBackgroundResource(R.drawable.turntable_select_item_bg);
            rowHolder.tv_select_item.setTextColor(Color.parseColor("#46c8ff"));

        }
        // Listeners are replaced on each bind so that the captured position matches the row's
        // current item.
        rowHolder.select_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 5 options the delete request goes out; with 4 a toast says at
                // least 4 options are needed.
                if (strs.size() > 4) {
                    cancelItem(position);
                } else {
                    MyToast.MakeSysToast(mContext, "最少需要4项选项");
                }
            }
        });
        rowHolder.rl_item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemBgs(rowHolder.rl_item_bg, rowHolder.tv_select_item, position);
            }
        });
        return view;
    }

    /**
     * Sends the option text as the "item" parameter and records a statistics event. Each of the
     * three callbacks dismisses the progress dialog, and only succeed removes the entry and
     * refreshes the list.
     */
    private void cancelItem(final int position) {
        StatisticsUtil.onEvent("14004");
        HashMap<String, String> maps = new HashMap<>();
        maps.put("item", strs.get(position));
        MyInterWokes.getNetWokeSingle("https://api.liveshow.example/game/turntable/delItem", new MyInterWokes.NetWokeCallBack() {
            @Override
            public <T> void succeed(T t, String url) {
                MyInterWokes.dissmissDialog();
                strs.remove(position);
                notifyDataSetChanged();
                MyToast.MakeSysToast(mContext, "删除成功");
            }

            @Override
            public void error() {
                MyToast.MakeSysToast(mContext, "网络请求失败，请重试！");
                MyInterWokes.dissmissDialog();
            }

            @Override
            public void defeated(int code, String errors) {
                MyToast.MakeSysToast(mContext, code + ":" + errors);
                MyInterWokes.dissmissDialog();
            }
        }, maps, InitTurntableAnchorBean.class);
        // The progress dialog is opened after the request call returns.
        MyInterWokes.showProgressDialog(mContext, "正在删除...", false);
    }

    public class ViewHolder {
        public TextView tv_select_item;
        public View rl_item_bg;
        public View select_delete;
    }


    /**
     * Receives the chosen option's text on selection, and a call with no argument when the
     * selection is cleared by a second click.
     */
    public interface OnItemCallBack {
        public void clickRturnString(String name);
        public void cancelClickRturnString();
    }
}
