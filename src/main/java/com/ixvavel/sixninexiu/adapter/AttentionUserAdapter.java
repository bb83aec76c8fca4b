/*
 * Binds a list of followed users into rows showing avatar, name, a title line, a level badge, fan
 * count and a follow toggle. getView casts each element to AttentionAnchorBean.AnchorInfo, loads
 * the avatar with Glide and styles the button from the entry's isfollow flag. Tapping the button
 * calls doAttention, which sends a follow or unfollow GET request. On a 200 result it writes the
 * new flag into the same AnchorInfo and refreshes the list, so a row's look always comes from its
 * bean and is never changed directly. Tapping the row body opens a profile page chosen by the
 * entry's anchor flag.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 关注主播列表适配器
 *
 */
public class AttentionUserAdapter extends BaseAdapter {
    public ImageLoader mImageLoader = null;
    public DisplayImageOptions mOptions;

    public Context context;
    /**
     * Elements must be AttentionAnchorBean.AnchorInfo, because getView casts each one and any
     * other type throws ClassCastException.
     */
    public List<?> data;
    public boolean isFansList = false;
    public boolean isUserList = false;

    public AttentionUserAdapter(Context context, List<?> data, boolean isFansList, boolean isUserList) {
        this.context = context;
        this.data = data;
        this.isFansList = isFansList;
        this.isUserList = isUserList;
        mImageLoader = NsApp.getImageLoaderConfig();
        mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are requested.
        if (null == data)
            return 0;
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // Fetched before the view check so the binding and both click listeners use this
        // position's entry; it is final so the anonymous listeners can capture it.
        final AttentionAnchorBean.AnchorInfo info = (AttentionAnchorBean.AnchorInfo) data.get(position);
        View view = null;
        // Child views are looked up only on first inflation and kept in the holder set as the
        // view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.ns_attention_user_item, null);
            holder.noDataText = (TextView) view.findViewById(R.id.no_data_text);
            holder.anthor_poster = (ImageView) view.findViewById(R.id.anthor_poster);
            holder.host_level = (ImageView) view.findViewById(R.id.host_level);
            holder.anthor_name = (TextView) view.findViewById(R.id.anthor_name);
            holder.tv_id = (TextView) view.findViewById(R.id.tv_id);
            holder.subscribe_btn = (TextView) view.findViewById(R.id.subscribe_btn);
            holder.line = view.findViewById(R.id.line);
            holder.tv_fans_num = (TextView) view.findViewById(R.id.tv_fans_num);
            holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            holder.iv_loveAnchor = (ImageView) view.findViewById(R.id.iv_loveAnchor);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.ll_content.setVisibility(View.VISIBLE);
        holder.line.setVisibility(View.VISIBLE);

        // TextUtils.isEmpty covers both null and empty titles, which fall back to the default
        // description string.
        if (!TextUtils.isEmpty(info.getMobilelivetitle())) holder.tv_id.setText(info.getMobilelivetitle());
        else holder.tv_id.setText(context.getResources().getString(R.string.anthor_describe_moren));
        holder.anthor_name.setText(info.getNickname());
        Utils.setUserLevelByIntTwo(info.getWealthlevel() + "", holder.host_level, info.getUid() + "", context);

        //显示用户头像
        RequestOptions options = new RequestOptions()
                .priority(com.bumptech.glide.Priority.NORMAL)
                .placeholder(R.drawable.anthor_moren)   //占位图
                .error(R.drawable.anthor_moren);

        Glide.with(context)
                .load(info.getHeadimage())
                .apply(options)
                .into(holder.anthor_poster);

        // isfollow 1 means already followed and gets the grey unfollow style; any other value gets
        // the white-text follow style.
        if (info.getIsfollow() == 1) {
            holder.subscribe_btn.setText("已关注");
            holder.subscribe_btn.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
            holder.subscribe_btn.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_unattention));
        } else {
            holder.subscribe_btn.setText("关注");
            holder.subscribe_btn.setTextColor(context.getResources().getColor(R.color.white));
            holder.subscribe_btn.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_addattention));
        }
        holder.tv_fans_num.setText("粉丝数: " + info.getFansnum());

        // The click requests the opposite of the current flag: 1 asks to unfollow, anything else
        // asks to follow. The flag changes only after the server answers, so a second tap before
        // then sends the same request again.
        holder.subscribe_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getIsfollow() == 1) {
                    doAttention(false, info);
                } else {
                    doAttention(true, info);
                }
            }
        });

        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // anchor 1 opens PersonalHomePageFragment and any other value opens
                // UserPageFragment. Both are hosted in TranslucentSubPageActivity, named by the
                // CLASSFRAMENT extra, with the uid as a string in the top-level extras rather than
                // a nested bundle.
                if (info.getAnchor() == 1) {
                    Intent intent = new Intent(context, TranslucentSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", info.getUid() + "");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TranslucentSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", info.getUid() + "");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });
        return view;
    }

    public class ViewHolder {
        public TextView noDataText;
        public ImageView anthor_poster;
        public ImageView host_level;
        public TextView anthor_name;
        public TextView tv_id;
        public TextView subscribe_btn;
        public View line;
        public TextView tv_fans_num;
        public LinearLayout ll_content;
        public ImageView iv_loveAnchor;
    }

    /**
     * status true follows and false unfollows. The user id goes as followuid, and the URL starts
     * as the unfollow endpoint and switches to the follow endpoint only when status is true.
     */
    private void doAttention(final boolean status, final AttentionAnchorBean.AnchorInfo info) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", info.getUid());
        String url = "https://api.liveshow.example/dynamic/videoshort/cancleFollowUser";
        if (status) {
            url = "https://api.liveshow.example/dynamic/videoshort/followUser";
        }
        client.get(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, BaseResultInfo baseResultInfo) {
                // Only a non-null result with code 200 updates the bean. notifyDataSetChanged then
                // re-runs getView so the button restyles from the new flag, and the server's
                // message, if present, is shown with the application context.
                if (baseResultInfo != null && baseResultInfo.getCode() == 200) {
                    if (status) {
                        info.setIsfollow(1);
                    } else {
                        info.setIsfollow(0);
                    }
                    notifyDataSetChanged();
                    if (!TextUtils.isEmpty(baseResultInfo.getMessage())) {
                        MyToast.MakeSysToast(NsApp.applicationContext, baseResultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, BaseResultInfo baseResultInfo) {

            }

            @Override
            public BaseResultInfo parseResponse(String s, boolean isJsonShield) throws Throwable {
                // Parses the body into the object handed to onSuccess. A JsonSyntaxException is
                // caught, a parse-error toast is shown and null is returned, which the null check
                // in onSuccess turns into no change. Any other exception propagates, as the throws
                // clause allows.
                Gson gson = new GsonBuilder().create();
                BaseResultInfo resultInfo = null;
                try {
                    resultInfo = gson.fromJson(s, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                }
                return resultInfo;
            }
        });
    }
}
