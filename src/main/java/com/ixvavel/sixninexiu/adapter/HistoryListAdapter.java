/*
 * Lists anchors with an avatar, a name and a level icon, plus either their live details or their
 * public notice. Anchors who are not yet followed also get a follow button. getView binds each row
 * through a cached ViewHolder and attaches two click handlers. The follow button sends a request
 * through doUnAttTask. The row body opens the live room when the anchor has an open time, and the
 * anchor's personal home page otherwise. A successful request flips the entry's subscribe flag,
 * notifies an optional SubscribeChangeListener and redraws the list, which hides that row's
 * button.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.SwipeView;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument and by resetList. The adapter keeps the caller's list
     * object rather than a copy, so outside changes to it show up after notifyDataSetChanged.
     */
    public List<ReadAnchorInfo> infos = new ArrayList<ReadAnchorInfo>();

    public Context context;
    /**
     * Avatar options: RGB_565 decoding, one default image for the stub, empty, failed and loading
     * states, disk caching and integer sub-sampling.
     */
    public DisplayImageOptions mOptions;
    /**
     * Optional. When it is null, follow changes are applied only to the adapter's own data.
     */
    public SubscribeChangeListener subscribeChangeListener;

    public HistoryListAdapter(List<ReadAnchorInfo> infos, Context context) {
        this.infos = infos;
        this.context = context;
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    public List<ReadAnchorInfo> getDatas() {
        return infos;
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
        // Declared final so the anonymous click listeners below can capture this entry. Every
        // rebind installs new listeners, so a recycled row never acts on a previous entry.
        final ReadAnchorInfo anchorInfo = infos.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.ns_attentandrecomment_item,
                    null);
            holder.swipeView = (SwipeView) convertView.findViewById(R.id.swipeView);
            holder.cacel_attention = (TextView) convertView.findViewById(R.id.cacel_attention);
            holder.content = (LinearLayout) convertView
                    .findViewById(R.id.context_layout);
            holder.anthor_level = (ImageView) convertView.findViewById(R.id.anthor_level);
            holder.anchor_name = (TextView) convertView.findViewById(R.id.anchor_name);
            holder.ll_online = (LinearLayout) convertView.findViewById(R.id.ll_online);
            holder.anchor_start_time = (TextView) convertView.findViewById(R.id.anchor_start_time);
            holder.anchor_account_num = (TextView) convertView.findViewById(R.id.anchor_account_num);
            holder.tv_anthor_notice = (TextView) convertView.findViewById(R.id.tv_anthor_notice);
            holder.ll_subscribe_btn = (LinearLayout) convertView.findViewById(R.id.ll_subscribe_btn);
            holder.imageView = (CircularImageView) convertView
                    .findViewById(R.id.ns_live_subscribe_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty open time marks an anchor who is not live. getOpentime must not return null
        // here, or equals throws. Live rows show the start time and the user count, and other rows
        // show the notice.
        if (!anchorInfo.getOpentime().equals("")) {
            holder.ll_online.setVisibility(View.VISIBLE);
            holder.tv_anthor_notice.setVisibility(View.GONE);
            holder.anchor_start_time.setText("开播时间：" + anchorInfo.getOpentime());
            holder.anchor_account_num.setText(anchorInfo.getUsercount());
        } else {
            holder.ll_online.setVisibility(View.GONE);
            holder.tv_anthor_notice.setVisibility(View.VISIBLE);
            // Falls back to a default description string when the notice is null or empty.
            if (!TextUtils.isEmpty(anchorInfo.getPublicnotice())) {
                holder.tv_anthor_notice.setText(anchorInfo.getPublicnotice());
            } else {
                holder.tv_anthor_notice.setText(context.getResources()
                        .getString(R.string.anthor_describe_moren));
            }

        }
        // Uses the application-wide image loader, with no loading listener.
        NsApp.mImageLoader.displayImage(anchorInfo.getHeadimage(), holder.imageView, mOptions, null);
        holder.anchor_name.setText(anchorInfo.getNickname());
        Utils.setHostLevel("" + anchorInfo.getCreditlevel(),
                holder.anthor_level);
        // Swiping is turned off on every row each time the row is bound.
        holder.swipeView.setCanSwipe(false);
        // The follow button is shown only while the anchor is not followed. After a successful
        // request the flag flips, and the redraw hides the button.
        if (anchorInfo.isIssubscribe()) {
            holder.ll_subscribe_btn.setVisibility(View.GONE);
        } else {
            holder.ll_subscribe_btn.setVisibility(View.VISIBLE);
        }
        holder.ll_subscribe_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserBase mUserBase = NsApp.mUserBase;
                        // A null NsApp.mUserBase is treated as not logged in: a toast is shown and
                        // no request is sent.
                        if (mUserBase == null) {
                            MyToast.MakeToast(context, "亲，登录后才能关注主播哦~");
                        } else {
                            //关注
                            doUnAttTask(anchorInfo, 1, mUserBase.getToken());
                        }
                    }
                });
        holder.content.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The open time is checked again at click time on the captured entry to
                        // pick the target.
                        if (!anchorInfo.getOpentime().equals("")) {
                            int roomType = 0;
                            // The room type defaults to 0 when it is missing; a non-numeric value
                            // makes Integer.parseInt throw.
                            if (!TextUtils.isEmpty(anchorInfo.getRoomType())) {
                                roomType = Integer.parseInt(anchorInfo.getRoomType());
                            }
                            // Inside this branch the open time is non-empty, so the fourth
                            // argument always evaluates to 1.
                            Utils.openLiveRoom(context, roomType, "" + anchorInfo.getRid(),
                                    anchorInfo.getOpentime().equals("") ? 0 : 1, anchorInfo.getNickname());
                        } else {
                            // For an anchor who is not live, opens SubPageActivity with the
                            // PersonalHomePageFragment class as an extra and the anchor's uid as a
                            // string in the bundle.
                            Intent intent = new Intent(context,
                                    SubPageActivity.class);
                            intent.putExtra("CLASSFRAMENT",
                                    PersonalHomePageFragment.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", anchorInfo.getArtistuid() + "");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });

        return convertView;
    }

    public class ViewHolder {
        public SwipeView swipeView;
        public TextView cacel_attention;
        public LinearLayout content;
        public ImageView anthor_level;
        public TextView anchor_name;
        public LinearLayout ll_online;
        public TextView anchor_start_time;
        public TextView anchor_account_num;
        public TextView tv_anthor_notice;
        public LinearLayout ll_subscribe_btn;
        public CircularImageView imageView;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller has to trigger
     * the redraw.
     */
    public void resetList(List<ReadAnchorInfo> datas) {
        this.infos = datas;
    }

    /**
     * Sends a GET request with followuid, identify and token, and handles the JSON reply in the
     * callbacks. URL encoding of the parameters is turned off first. The only caller shown passes
     * identify 1, from the follow button.
     */
    private void doUnAttTask(final ReadAnchorInfo info, int identify, String token) {
        NSAsyncHttpClient httpClient = new NSAsyncHttpClient();

        httpClient.setURLEncodingEnabled(false);

        NSRequestParams params = new NSRequestParams();

        params.put("followuid", info.getArtistuid());
        params.put("identify", identify);
        params.put("token", token);

        httpClient.get("https://api.liveapp.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String s, BaseResultInfo baseResultInfo) {
                // Every HTTP failure shows the same timeout toast and leaves the entry unchanged.
                MyToast.MakeToast(context, "网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s, BaseResultInfo baseResultInfo) {
                // A null result, such as after a JSON parse error, shows a generic failure toast.
                if (baseResultInfo != null) {
                    // Only code 200 counts as success. The listener receives the new state,
                    // computed before the flag is flipped, so for an entry that was not followed
                    // it gets true.
                    if (baseResultInfo.getCode() == 200) {
                        if (subscribeChangeListener != null) {
                            subscribeChangeListener.subscribeChange(info, !info.isIssubscribe());
                        }
                        info.setIssubscribe(!info.isIssubscribe());
                        notifyDataSetChanged();
                    } else {
                        // A non-200 reply shows the server's message, or a message containing the
                        // code when the server's message is empty.
                        String msg = baseResultInfo.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "关注失败！ 错误码 = " + baseResultInfo.getCode();
                        }
                        MyToast.MakeToast(context, msg);
                    }
                } else {
                    MyToast.MakeToast(context, "关注失败！");
                }
            }

            @Override
            public BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo data = null;
                try {
                    data = gson.fromJson(s, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return data;
            }
        });
    }

    public void setSubscribeChangeListener(SubscribeChangeListener subscribeChangeListener) {
        this.subscribeChangeListener = subscribeChangeListener;
    }

    /**
     * Called once per successful request, with the entry and its follow state after the change.
     */
    public interface SubscribeChangeListener {
        public void subscribeChange(ReadAnchorInfo info, boolean isSubscribe);
    }
}
