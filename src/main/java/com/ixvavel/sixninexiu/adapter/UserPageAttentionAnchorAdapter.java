/*
 * Lists followed anchors or users, one row per AnchorInfo, with avatar, name, title, level, live
 * status and a follow button. The data list is untyped, but getView casts every element to
 * AttentionAnchorBean.AnchorInfo. The follow button calls doAttention, which sends a follow or
 * unfollow request; on a 200 reply it flips the bean's isfollow flag and calls
 * notifyDataSetChanged, so getView redraws the button. Tapping a row opens
 * TranslucentSubPageActivity with a profile fragment chosen by the bean's anchor flag, then
 * finishes the current activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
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

public class UserPageAttentionAnchorAdapter extends BaseAdapter {

	public Context context;
	public List<?> data;

	public ImageLoader mImageLoader = null;
	public DisplayImageOptions mOptions;
	
	public boolean isFansList = false;
	public boolean isUserList = false;
	
	public UserPageAttentionAnchorAdapter(Context context,List<?> data,boolean isFansList, boolean isUserList) {
		this.context = context;
		this.data = data;
		this.isFansList = isFansList;
		this.isUserList = isUserList;
		mImageLoader = NsApp.getImageLoaderConfig();
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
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
		ViewHolder holder;
		// Each element must be an AnchorInfo, or this cast throws ClassCastException. The bean is
		// final so the click listeners below can capture it.
		final AttentionAnchorBean.AnchorInfo bean = (AttentionAnchorBean.AnchorInfo) data.get(position);

		// The holder is created once per inflated row and kept in the view tag, so recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ns_user_page_attention_anchor_item, null);
			holder.noDataText = (TextView) convertView.findViewById(R.id.no_data_text);
			holder.anthor_poster = (ImageView) convertView
					.findViewById(R.id.anthor_poster);
			holder.host_level = (ImageView) convertView
					.findViewById(R.id.host_level);
			holder.anthor_name = (TextView) convertView
					.findViewById(R.id.anthor_name);
			holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			holder.subscribe_btn = (TextView) convertView.findViewById(R.id.subscribe_btn);
			holder.line = convertView.findViewById(R.id.line);
			holder.iv_live_status_off=(ImageView)convertView.findViewById(R.id.iv_live_status_off);
			holder.iv_live_status_on=(ImageView)convertView.findViewById(R.id.iv_live_status_on);
			holder.tv_online=(TextView)convertView.findViewById(R.id.tv_online);
			holder.ll_content=(LinearLayout)convertView.findViewById(R.id.ll_content);
			holder.iv_loveAnchor = (ImageView) convertView.findViewById(R.id.iv_loveAnchor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The content area and divider are set VISIBLE on every bind, so a recycled row shows them
		// whatever its earlier state was.
		holder.ll_content.setVisibility(View.VISIBLE);
		holder.line.setVisibility(View.VISIBLE);
		// An empty or null mobile live title falls back to the default description string
		// resource.
		if (!TextUtils.isEmpty(bean.getMobilelivetitle())) {
			holder.tv_id.setText(bean.getMobilelivetitle());
		}else{
			holder.tv_id.setText(context.getResources().getString(R.string.anthor_describe_moren));
		}
		holder.anthor_name.setText(bean.getNickname());
		// Only is_love == 1 shows the icon. Every other value hides it, which resets recycled
		// rows.
		if (bean.getIs_love() == 1) {
			holder.iv_loveAnchor.setVisibility(View.VISIBLE);
		} else {
			holder.iv_loveAnchor.setVisibility(View.GONE);
		}
		// A status string of "1" takes the live branch: red label, the on-icon shown and the live
		// drawable loaded into it through Glide. Any other status shows the off-air label and
		// icon. Both branches set every view, so recycled rows are reset.
		if (bean.getStatus().equals("1")) {
			holder.tv_online.setText("直播中");
			holder.iv_live_status_off.setVisibility(View.GONE);
			holder.iv_live_status_on.setVisibility(View.VISIBLE);
			holder.tv_online.setTextColor(context.getResources().getColor(R.color.attention_list_live_red));
			RequestOptions options = new RequestOptions().priority(Priority.NORMAL).centerCrop();
			Glide.with(context).load(Integer.valueOf(R.drawable.attention_list_live)).apply(options).into(holder.iv_live_status_on);
		}else{
			holder.tv_online.setText("未开播");
			holder.tv_online.setTextColor(context.getResources().getColor(R.color.public_normal_textcolor));
			holder.iv_live_status_off.setVisibility(View.VISIBLE);
			holder.iv_live_status_on.setVisibility(View.GONE);
		}
		// The credit level is turned into a string by concatenation before it is passed to the
		// level helper.
		Utils.setHostLevel("" + bean.getCreditlevel(),holder.host_level);
		// The avatar loads through Glide, with the default anchor drawable as both placeholder and
		// error image.
		RequestOptions options = new RequestOptions().priority(Priority.NORMAL)
				.placeholder(R.drawable.anthor_moren)
				.error(R.drawable.anthor_moren);
		Glide.with(context)
				.load(bean.getHeadimage())
				.apply(options)
				.into(holder.anthor_poster);

		// isfollow == 1 draws the followed text, color and background. Any other value draws the
		// follow style.
		if (bean.getIsfollow() == 1) {
			holder.subscribe_btn.setText("已关注");
			holder.subscribe_btn.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
			holder.subscribe_btn.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_unattention));
		} else {
			holder.subscribe_btn.setText("关注");
			holder.subscribe_btn.setTextColor(context.getResources().getColor(R.color.white));
			holder.subscribe_btn.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_addattention));
		}

		// The current isfollow value is read at click time. A followed entry sends an unfollow
		// request, and any other entry sends a follow request.
		holder.subscribe_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean.getIsfollow() == 1) {
						doAttention(false, bean);
				} else {
						doAttention(true, bean);
				}
			}
		});
		holder.ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// anchor == 1 opens PersonalHomePageFragment, and any other value opens
				// UserPageFragment. Both pass the fragment class under "CLASSFRAMENT" and the uid
				// as a string under "uid". The context must be an Activity, because it is cast so
				// that finish() can be called after startActivity.
				if(bean.getAnchor() == 1){
					Intent anchorDetilIntent = new Intent(context, TranslucentSubPageActivity.class);
					anchorDetilIntent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", "" + bean.getUid());
					anchorDetilIntent.putExtras(bundle);
					context.startActivity(anchorDetilIntent);
					((Activity)context).finish();
				}else{
					Intent anchorDetilIntent = new Intent(context, TranslucentSubPageActivity.class);
					anchorDetilIntent.putExtra("CLASSFRAMENT", UserPageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", "" + bean.getUid());
					anchorDetilIntent.putExtras(bundle);
					context.startActivity(anchorDetilIntent);
					((Activity)context).finish();
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {

		public LinearLayout ll_content;
		public TextView noDataText;
		public ImageView anthor_poster, host_level, iv_live_status_off, iv_live_status_on, iv_loveAnchor;
		public TextView subscribe_btn, anthor_name, tv_online, tv_id;
		public View line;
	}
	
    /**
     * Sends the uid as followuid to one of two endpoints, chosen by follow, as a GET request. The
     * bean and the list change only when the reply parses and carries code 200.
     */
    private void doAttention(final boolean follow, final AttentionAnchorBean.AnchorInfo bean) {
			NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
			NSRequestParams params = new NSRequestParams();
		    params.put("followuid", bean.getUid());
		    String url = "";
		    if(follow){
		     url = "https://api.liveapp.example/dynamic/videoshort/followUser";
			}else{
			 url = "https://api.liveapp.example/dynamic/videoshort/cancleFollowUser";
			}
			httpClient.get(url,params,new BaseJsonHttpResponseHandler<BaseResultInfo>() {
				@Override
				public BaseResultInfo parseResponse(String content, boolean isFailure) throws Throwable {
					// The body is parsed with Gson. On a JsonSyntaxException the stack trace is
					// printed, a parse-error toast is shown, and null is returned.
					Gson gson = new GsonBuilder().create();
					BaseResultInfo bri = null;
					try {
						bri = gson.fromJson(content, BaseResultInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
					}
					return bri;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable error,String rawResponse, BaseResultInfo errorResult) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,String rawResponse, BaseResultInfo result) {
					// A null result, from an unparsable body, stops here, so nothing changes.
					if(result == null){
						return;
					}
					// Only code 200 updates the bean. notifyDataSetChanged then rebinds the rows,
					// so the button shows the new follow state. A non-empty server message is
					// shown as a toast. Other codes change nothing and show nothing.
					if(result.getCode() == 200){
						if(follow){
							bean.setIsfollow(1);
						}else{
							bean.setIsfollow(0);
						}
						notifyDataSetChanged();
						if(!TextUtils.isEmpty(result.getMessage())){
							MyToast.MakeSysToast(NsApp.applicationContext,result.getMessage());
						}
					}
				}
			});
       }
}
