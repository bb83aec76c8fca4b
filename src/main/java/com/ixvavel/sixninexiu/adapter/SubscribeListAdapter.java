/*
 * Binds the user's followed anchors into list rows, or into a single placeholder row when the list
 * is null or empty. getCount and getView both make that emptiness test, so the placeholder row
 * never indexes the list. Each bound row gets two click handlers built over its own
 * SubscribeAnchorInfo. The unfollow button calls Utils.ClickToUnAtt and, on a 200 reply, drops the
 * entry, redraws and notifies the registered SubscribeChangeListener. A tap on the row opens
 * either the anchor's profile page or the live room, depending on the status field. Callers share
 * the list reference through getDatas and replace it with resetList.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注适配器
 */
public class SubscribeListAdapter extends BaseAdapter {
    /**
     * The constructor overwrites this with its argument, which may be null; getCount and getView
     * test for null before indexing it.
     */
    public List<SubscribeAnchorInfo> infos = new ArrayList<SubscribeAnchorInfo>();
    public Context context;
    public DisplayImageOptions mOptions;
    public Dialog dialog;
    public View loadingView;

    public SubscribeListAdapter(List<SubscribeAnchorInfo> list, Context context,View view) {
        this.infos = list;
        this.context = context;
        this.loadingView = view;
        // Every row uses these image options. RGB_565 uses two bytes per pixel instead of four.
        // The same default drawable appears for an empty URL and for a failed load. Images are
        // cached on disk and decoded with an integer sample size to shrink large sources.
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren).cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // 无数据 显示 暂无开播主播提示图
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
     * Returns the live list, not a copy, so a caller's edits change what the adapter shows after
     * the next notifyDataSetChanged.
     */
    public List<SubscribeAnchorInfo> getDatas(){
        return infos;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int positions, View view, ViewGroup arg2) {
        // Views are looked up once when a row is inflated and are kept in its tag. Recycled rows
        // reuse them, so every visibility and text below is set in both branches to avoid state
        // left over from the previous item.
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout parameters of the item root are not
            // taken from the XML.
            view = LayoutInflater.from(context).inflate(R.layout.ns_subscribe_item, null);
            viewHolder.headImage = (CircularImageView) view.findViewById(R.id.ns_live_subscribe_avatar);
            viewHolder.id = (TextView) view.findViewById(R.id.id);
            viewHolder.anchor_name = (TextView) view.findViewById(R.id.anchor_name);
            viewHolder.isplay = (TextView) view.findViewById(R.id.isplay);
            viewHolder.level = (ImageView) view.findViewById(R.id.level);
            viewHolder.noDataView = view.findViewById(R.id.no_data);
            viewHolder.noDataText = (TextView) view.findViewById(R.id.no_data_text);
            viewHolder.ll_ns_live_subscribe_btn = (LinearLayout)view.findViewById(R.id.ll_ns_live_subscribe_btn);
            viewHolder.iv_ns_live_subscribe = (ImageView)view.findViewById(R.id.iv_ns_live_subscribe);
            viewHolder.subscribe_btn = (TextView) view.findViewById(R.id.ns_live_subscribe_btn);
            viewHolder.ll_subscribe_btn = (LinearLayout) view.findViewById(R.id.ll_ns_live_subscribe);
            viewHolder.contextLayout = view.findViewById(R.id.context_layout);
            viewHolder.mSplitLine = view.findViewById(R.id.ns_split_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // This is the same test as getCount: with an empty list the single row becomes the
        // placeholder, and position 0 is never used to index the list.
        if (infos == null || infos.size() == 0) {
            viewHolder.contextLayout.setVisibility(View.GONE);
            viewHolder.noDataView.setVisibility(View.VISIBLE);
            // Messages are chosen in order: no network first, then not logged in (NsApp.mUserBase
            // null), otherwise the plain empty-data text.
            if (!Utils.isNetwokAvailable(context)) {
                viewHolder.noDataText.setText(context.getResources().getString(R.string.net_fail));
            } else if (NsApp.mUserBase == null) {
                viewHolder.noDataText.setText("登录即可同步关注信息");
            } else {
                viewHolder.noDataText.setText(context.getResources().getString(R.string.data_null));
            }
        } else {
            final SubscribeAnchorInfo info = infos.get(positions);
            viewHolder.contextLayout.setVisibility(View.VISIBLE);
            viewHolder.noDataView.setVisibility(View.GONE);
            viewHolder.id.setText("ID:" + info.getFollowuid());
            viewHolder.anchor_name.setText(info.getNickname());
            // A status of "1" shows the live badge; it is compared as a string here but parsed as
            // an int in the row click handler below.
            if(info.getStatus().equals("1")){
                viewHolder.isplay.setVisibility(View.VISIBLE);
            }else{
                viewHolder.isplay.setVisibility(View.GONE);
            }
            Utils.setHostLevel(info.getCreditlevel(), viewHolder.level);
            // Every entry here is an anchor the user already follows, so the button is always
            // styled as the cancel action.
            viewHolder.subscribe_btn.setText("取消关注");
            viewHolder.subscribe_btn.setTextColor(context.getResources().getColor(R.color.follow_cancel));
            viewHolder.ll_ns_live_subscribe_btn.setBackgroundResource(R.drawable.song_status_cancel);
            viewHolder.iv_ns_live_subscribe.setBackgroundResource(R.drawable.follow_cancel_icon);
            // Listeners are reattached on each bind, so a recycled row acts on the item it now
            // shows, which is captured as the final info.
            viewHolder.ll_subscribe_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The token is read from NsApp.mUserBase when the button is tapped, not when
                    // the row is bound.
                    Utils.ClickToUnAtt(context, info.getIs_love(), info.getFollowuid(), NsApp.mUserBase.getToken(), true, new Utils.UnAtt() {
                        @Override
                        public void onSuccess(BaseResultInfo baseResultInfo) {
                            // The entry is removed only on code 200, and by object rather than
                            // position, so it stays correct if the list shifted since binding. For
                            // example, with [A,B,C] and B's reply, B goes and two rows remain;
                            // when the last entry is removed, getCount falls back to the
                            // placeholder row.
                            if (baseResultInfo != null && baseResultInfo.getCode() == 200 && infos != null) {
                                infos.remove(info);
                                notifyDataSetChanged();
                                if(subscribeChangeListener != null){
                                    // followuid is parsed to an int for the listener, and false
                                    // reports that the anchor is no longer followed.
                                    subscribeChangeListener.subscribeChange(Integer.parseInt(info.getFollowuid()),false);
                                }
                            } else if (baseResultInfo == null) {
                                MyToast.MakeToast(context, "操作失败！");
                            } else {
                                // The server message is preferred; if it is blank, the toast falls
                                // back to text carrying the code, e.g. code 500 gives "操作失败！ 错误码 =
                                // 500".
                                String errorMsg = baseResultInfo.getMessage();
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = "操作失败！ 错误码 = " + baseResultInfo.getCode();
                                }
                                MyToast.MakeToast(context, errorMsg);
                            }
                        }
                    });
                }
            });

            NsApp.mImageLoader.displayImage(info.getHeadimage(), viewHolder.headImage, mOptions);
            viewHolder.contextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An anchor whose status is not 1 opens the profile fragment inside
                    // SubPageActivity, with the uid in the extras. Status 1 opens the room through
                    // Utils.openLiveRoom with its room type and rid.
                    if (Integer.parseInt(info.getStatus()) != 1) {
                        Intent intent = new Intent(context, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", info.getFollowuid());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Utils.openLiveRoom(context, info.getRoomType(), info.getRid(), 1, info.getNickname());
                    }

                }
            });
            // The divider is hidden only under the last row: with three items, positions 0 and 1
            // show it and 2 does not.
            if(positions < (infos.size()-1)){
                viewHolder.mSplitLine.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mSplitLine.setVisibility(View.GONE);
            }

        }
        return view;
    }

    /**
     * Views of one inflated row, stored in that row's tag.
     */
    public class ViewHolder {
        public CircularImageView headImage;
        public TextView isplay;
        public TextView id;
        public TextView anchor_name;
        public ImageView level;
        public LinearLayout ll_ns_live_subscribe_btn;
        public LinearLayout ll_subscribe_btn;
        public ImageView iv_ns_live_subscribe;
        public TextView subscribe_btn;
        public TextView noDataText;
        public View noDataView;
        public View contextLayout;
        public View mSplitLine;
    }


    /**
     * Only swaps the reference and keeps the list passed in; the caller must call
     * notifyDataSetChanged for the rows to redraw.
     */
    public void resetList(List<SubscribeAnchorInfo> list) {
        this.infos = list;
    }
    /**
     * Optional; while it is null, successful unfollows are not reported outward.
     */
    public SubscribeChangeListener subscribeChangeListener;
    public void setSubscribeChangeListener(SubscribeChangeListener subscribeChangeListener){
        this.subscribeChangeListener = subscribeChangeListener;
    }

    /**
     * Called after a successful unfollow with the parsed anchor uid and false.
     */
    public interface SubscribeChangeListener{
        void subscribeChange(int rid, boolean isLove);
    }
}
