/*
 * Backs a list of followed anchors, where each row shows the avatar, ID, nickname, a live marker,
 * the level and a follow/unfollow toggle. An empty or null list collapses to one placeholder row
 * whose text depends on network availability. Tapping the toggle on a followed anchor goes through
 * the shared unfollow helper in Utils. On an unfollowed anchor it sends a follow GET request while
 * the caller's loading view is shown. On server code 200 both paths tell the optional
 * SubscribeChangeListener the new state, flip the item's flag in place and redraw. Tapping the
 * rest of the row opens the anchor's live room.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class ReadListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial list with the caller's reference, which may be null,
     * and resetList swaps it again. Items are changed in place when a follow state flips.
     */
    public List<ReadAnchorInfo> infos = new ArrayList<ReadAnchorInfo>();
    public Context context;
    /**
     * RGB_565 uses two bytes per pixel. The default avatar drawable covers both a missing URI and
     * a failed load, images are cached on disk, and they are scaled down by integer subsampling.
     */
    public DisplayImageOptions mOptions;
    public SubscribeChangeListener subscribeChangeListener;
    /**
     * Shown for the duration of a follow request; the request handler calls setVisibility on it
     * without a null check, so it must be non-null before a follow is tapped.
     */
    public View loadingView;

    public ReadListAdapter(List<ReadAnchorInfo> infos, Context context, View loadingView) {
        this.infos = infos;
        this.context = context;
        this.loadingView = loadingView;
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren).cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public void setSubscribeChangeListener(SubscribeChangeListener subscribeChangeListener) {
        this.subscribeChangeListener = subscribeChangeListener;
    }

    @Override
    public int getCount() {
        // Reports one row for a null or empty list so getView can draw the no-data placeholder;
        // e.g. 0 items gives 1 and 3 items gives 3.
        return infos == null || infos.size() == 0 ? 1 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Returns the same list the adapter renders, so edits made through it appear after
     * notifyDataSetChanged.
     */
    public List<ReadAnchorInfo> getDatas() {
        return infos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child lookups run only for a freshly inflated row; recycled rows reuse the holder stored
        // in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ns_subscribe_item, null);
            holder.headImage = (CircularImageView) convertView
                    .findViewById(R.id.ns_live_subscribe_avatar);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.anchor_name = (TextView) convertView
                    .findViewById(R.id.anchor_name);
            holder.isplay = (TextView) convertView.findViewById(R.id.isplay);
            holder.level = (ImageView) convertView.findViewById(R.id.level);
            holder.noDataView = convertView.findViewById(R.id.no_data);
            holder.noDataText = (TextView) convertView
                    .findViewById(R.id.no_data_text);

            holder.ll_ns_live_subscribe = (LinearLayout) convertView.findViewById(R.id.ll_ns_live_subscribe);
            holder.ll_ns_live_subscribe_btn = (LinearLayout) convertView.findViewById(R.id.ll_ns_live_subscribe_btn);
            holder.iv_ns_live_subscribe = (ImageView) convertView.findViewById(R.id.iv_ns_live_subscribe);
            holder.subscribe_btn = (TextView) convertView.findViewById(R.id.ns_live_subscribe_btn);
            holder.contextLayout = convertView.findViewById(R.id.context_layout);
            holder.mSplitLine = convertView.findViewById(R.id.ns_split_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This branch must run before infos.get, because position 0 of the placeholder row has no
        // backing item.
        if (infos == null || infos.size() == 0) {
            holder.contextLayout.setVisibility(View.GONE);
            holder.noDataView.setVisibility(View.VISIBLE);
            if (!Utils.isNetwokAvailable(context)) {
                holder.noDataText.setText(context.getResources().getString(
                        R.string.net_fail));
            } else {
                holder.noDataText.setText(context.getResources().getString(
                        R.string.data_null));
            }
            return convertView;
        }
        // A recycled view may have been the placeholder row, so both visibilities are reset on
        // every bind.
        holder.contextLayout.setVisibility(View.VISIBLE);
        holder.noDataView.setVisibility(View.GONE);
        final ReadAnchorInfo info = infos.get(position);
        holder.id.setText("ID:" + info.getArtistuid());
        holder.anchor_name.setText(info.getNickname());
        // An empty open time hides the live marker; getOpentime must not return null since equals
        // is called on it.
        if (info.getOpentime().equals("")) {
            holder.isplay.setVisibility(View.GONE);
        } else {
            holder.isplay.setVisibility(View.VISIBLE);
        }
        Utils.setHostLevel(info.getCreditlevel() + "", holder.level);

        // Text, color, background and icon are set on both branches so a recycled row never keeps
        // the previous anchor's button state.
        if (info.isIssubscribe()) {//已经关注
            holder.subscribe_btn.setText("取消关注");
            holder.subscribe_btn.setTextColor(context.getResources().getColor(R.color.follow_cancel));
            holder.ll_ns_live_subscribe_btn.setBackgroundResource(R.drawable.song_status_cancel);
            holder.iv_ns_live_subscribe.setBackgroundResource(R.drawable.follow_cancel_icon);
        } else {//未关注
            holder.subscribe_btn.setText("添加关注");
            holder.subscribe_btn.setTextColor(context.getResources().getColor(R.color.public_selece_textcolor));
            holder.ll_ns_live_subscribe_btn.setBackgroundResource(R.drawable.song_status_agree);
            holder.iv_ns_live_subscribe.setBackgroundResource(R.drawable.follow_add_icon);
        }

        // The listener captures this row's info object, so a fresh listener is attached on every
        // bind and replaces the one left from the row's previous item.
        holder.ll_ns_live_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Followed anchors go through Utils.ClickToUnAtt with the is_love value and the
                // user token; all others go through doUnAttTask, which sends the follow request.
                if (info.isIssubscribe()) {
                    Utils.ClickToUnAtt(context,info.getIs_love(),info.getArtistuid()+"", NsApp.mUserBase.getToken(),
                            false, new Utils.UnAtt() {
                                @Override
                                public void onSuccess(BaseResultInfo mResult) {
                                    if (mResult != null && mResult.getCode() == 200) {
                                        if (subscribeChangeListener != null) {
                                            // The listener gets the new state, computed before the
                                            // flag is flipped on the next line; e.g. a followed
                                            // anchor reports false. Flipping first would report
                                            // the old state.
                                            subscribeChangeListener.subscribeChange(info, !info.isIssubscribe());
                                        }
                                        info.setIssubscribe(!info.isIssubscribe());
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                } else {
                    doUnAttTask(info, NsApp.mUserBase.getToken(),loadingView);
                }
            }
        });
        holder.contextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fourth argument is 1 when the anchor has an open time, matching the live
                // marker above, and 0 otherwise.
                Utils.openLiveRoom(context, 0, info.getRid() + "",
                        info.getOpentime().equals("") ? 0 : 1, info.getNickname());
            }
        });

        // Divider on every row but the last; e.g. with 3 items rows 0 and 1 show it and row 2
        // hides it.
        if (position < infos.size() - 1) {
            holder.mSplitLine.setVisibility(View.VISIBLE);
        } else {
            holder.mSplitLine.setVisibility(View.GONE);
        }

        NsApp.mImageLoader.displayImage(info.getHeadimage(), holder.headImage,
                mOptions);
        return convertView;
    }

    /**
     * 关注请求
     *
     * @param info    关注的主播
     * @param token   用户token
     * @param loading 请求时显示的加载视图
     */
    private void doUnAttTask(final ReadAnchorInfo info,String token,final View loading) {
        // Parameters go out as a GET query, with URL encoding turned off on the client before
        // sending.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);

        String url = "https://api.live.example/user/subscribeFollow";
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", info.getArtistuid());
        params.put("identify", 1);
        params.put("token", token);

        client.get(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading view appears when the request starts and is hidden again in both
                // onFailure and onSuccess.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  String responseString, BaseResultInfo errorResponse) {
                loading.setVisibility(View.GONE);
                MyToast.MakeToast(context, "网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String response, BaseResultInfo mBaseResultInfo) {
                loading.setVisibility(View.GONE);
                // A null result, from an unparseable body, only hides the loader; a code other
                // than 200 shows the server message only when it is non-empty.
                if (mBaseResultInfo != null) {
                    if (mBaseResultInfo.getCode() == 200) {
                        if (subscribeChangeListener != null) {
                            subscribeChangeListener.subscribeChange(info, !info.isIssubscribe());
                        }
                        info.setIssubscribe(!info.isIssubscribe());
                        notifyDataSetChanged();
                    } else if (!TextUtils.isEmpty(mBaseResultInfo.getMessage())) {
                        MyToast.MakeToast(context, mBaseResultInfo.getMessage());
                    }
                }
            }

            @Override
            public BaseResultInfo parseResponse(String response, boolean isCache)
                    throws Throwable {
                // Malformed JSON is logged and yields null, which onSuccess then skips.
                Gson gson = new GsonBuilder().create();
                BaseResultInfo mResult = null;
                try {
                    mResult = gson.fromJson(response, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return mResult;
            }

        });
    }

    /**
     * Caches the child views of one inflated row so rebinding avoids repeated findViewById calls.
     */
    public class ViewHolder {
        public CircularImageView headImage;
        public TextView id;
        public TextView anchor_name;
        public TextView isplay;
        public ImageView level;
        public View noDataView;
        public TextView noDataText;

        public LinearLayout ll_ns_live_subscribe;
        public LinearLayout ll_ns_live_subscribe_btn;
        public ImageView iv_ns_live_subscribe;
        public TextView subscribe_btn;
        public View contextLayout;

        public View mSplitLine;
    }


    /**
     * Swaps in the caller's list reference without calling notifyDataSetChanged, so the caller
     * must trigger the redraw.
     */
    public void resetList(List<ReadAnchorInfo> infos){
        this.infos = infos;
    }


    /**
     * Invoked after a successful change and before the item's flag is flipped, with the state the
     * anchor now has.
     */
    public interface SubscribeChangeListener {
        void subscribeChange(ReadAnchorInfo info, boolean subscribeState);
    }
}
