/*
 * Shows a full-screen pager of photos passed in by Intent. The photos come either as
 * AnchorPhotoInfo entities (dynamicType 2) or as plain URL strings, and each page loads its URL
 * with "_s." swapped for "_b." through the shared image loader. mCurPosition follows the visible
 * page and drives the "n/total" counter, the footer save button and the delete request. In entity
 * mode the owner gets a footer to save or delete the photo; other viewers long-press a page for a
 * popup to save or report. A successful delete drops the entry locally, rebuilds the pages and
 * counter, and flags PhotoAlbumAdapter to refresh.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.adapter.PhotoAlbumAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.Utils.CustomDialogListenner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.photoview.PhotoView;
import com.ixvavel.sixninexiu.view.photoview.PhotoViewAttacher.OnPhotoTapListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumBrowerActivity extends Activity {

	public TextView photo_delete_btn;//删除按钮
	public TextView photo_select_tag;//当前页码
	public TextView photo_save_btn;//保存按钮
	public ViewPager mViewPager;
	public PagerViewAdapter mPageViewAdapter;
	public LayoutInflater mLayoutInflater;
	/**
	 * URL list used when dynamicType is not 2; onCreate replaces it with the Intent's "photoList"
	 * extra.
	 */
	public List<String> mAllMedias = new ArrayList<String>();
	/**
	 * Index of the page on screen; the counter, the footer save and deletePhoto all read it, and
	 * onPageSelected keeps it current.
	 */
	public int mCurPosition;
	public String uid;
	public RelativeLayout rl_photo_footer;// 底部布局
	public Dialog dialog;
	public DisplayImageOptions mOptions;
	public PopupWindow popupWindow;
	public TextView tv_save;
	public TextView tv_cancel;
	public View popView;
	/**
	 * PhotoView of the page the adapter last made primary; the footer save button takes its bitmap
	 * from this view's drawing cache.
	 */
	public ImageView currentPhoto;
	/**
	 * Entity list used only in dynamicType 2; the footer save and delete index it with
	 * mCurPosition, and that footer is shown only in entity mode.
	 */
	public ArrayList<AnchorPhotoInfo> mPhotoList = new ArrayList<AnchorPhotoInfo>();
	public int dynamicType;// 2：相册实体列表，其他：图片地址列表
	/**
	 * Sent with dynamicType when the user confirms a report.
	 */
	public long eId;
	/**
	 * Compared with the logged-in uid to hide the report option on one's own content.
	 */
	public long owerId;
	public TextView tv_report;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_albumbrower_layout);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// RGB_565 stores two bytes per pixel instead of four, the same placeholder covers the
		// stub, empty, failed and loading states, and IN_SAMPLE_INT downsamples by whole factors.
		mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		mCurPosition = intent.getIntExtra("curPosition", 0);
		dynamicType = intent.getIntExtra("dynamicType", 0);
		eId = intent.getLongExtra("eId", 0l);
		owerId = intent.getLongExtra("owerId", 0l);
		// Only one list is filled from the Intent; getCount, resetTittle and instantiateItem all
		// pick the same list by dynamicType.
		if(dynamicType == 2){//普通相册，存照片实体类
			mPhotoList = (ArrayList<AnchorPhotoInfo>) intent.getSerializableExtra("datas");
		}else{//不是普通相册，只有url
			mAllMedias = intent.getStringArrayListExtra("photoList");
		}
		// Runs after the extras are read, because resetTittle and the adapter need the lists and
		// mCurPosition.
		initData();
	}

	private void initData() {
		mViewPager = (ViewPager) findViewById(R.id.album_viewpager);
		photo_select_tag = (TextView) findViewById(R.id.photo_select_tag);
		// Called before the adapter is set so the counter already shows the start position from
		// the Intent.
		resetTittle();
		mPageViewAdapter = new PagerViewAdapter();
		mViewPager.setAdapter(mPageViewAdapter);
		// Must come after setAdapter so the pager has pages to move to.
		mViewPager.setCurrentItem(mCurPosition);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurPosition = position;
				resetTittle();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewPager.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_photo_footer = (RelativeLayout) findViewById(R.id.rl_photo_footer);
		// The footer needs a non-empty uid, entity mode, a logged-in user, and uid equal to that
		// user's uid as text. For example, uid "123" and getUid() 123 give "123", so the footer
		// shows.
		if (!TextUtils.isEmpty(uid) && dynamicType == 2 && NsApp.mUserBase != null
				&& uid.equals(NsApp.mUserBase.getUid() + "")) {// 主播自己看相册
			rl_photo_footer.setVisibility(View.VISIBLE);
		} else {
			rl_photo_footer.setVisibility(View.GONE);
		}

		photo_save_btn = (TextView) findViewById(R.id.photo_save_btn);
		photo_delete_btn = (TextView) findViewById(R.id.photo_delete_btn);

		photo_save_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.MakeToast("保存照片成功！");
				try {
					// Saves the bitmap already drawn on screen instead of downloading the photo
					// again.
					currentPhoto.setDrawingCacheEnabled(true);
					Bitmap bitmap = currentPhoto.getDrawingCache();
					String photothumburl = mPhotoList.get(mCurPosition).getPhotothumburl();
					// The last path segment with "_s." changed to "_b.", so ".../p_s.jpg" becomes
					// "p_b.jpg".
					String fileName = photothumburl.substring(photothumburl.lastIndexOf("/") + 1).replace("_s.", "_b.");
					Utils.saveFile(bitmap, fileName);
					File file = new File(Utils.SAVE_REAL_PATH, fileName);
					// Asks the media scanner to index the new file so gallery apps can list it.
					Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					i.setData(uri);
					sendBroadcast(i);
					MyToast.MakeToast(AlbumBrowerActivity.this, "图片已保存至" + Utils.SAVE_REAL_PATH + "文件夹");
				} catch (IOException e) {
					e.printStackTrace();
					MyToast.MakeToast(AlbumBrowerActivity.this, "保存失败");
				}
			}
		});

		photo_delete_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// deletePhoto runs only from the dialog's confirm callback.
				Utils.remindUserDialog(AlbumBrowerActivity.this, "确定", "取消", "是否确定删除", 1, new CustomDialogListenner() {

					@Override
					public void confirm(String text) {
						deletePhoto();
					}

					@Override
					public void cancle() {
					}
				});
			}
		});
	}

	/** 显示popWindow */
	private void initPopupWindow(View view, final Bitmap bm, final String fileName) {
		// The view and window are built once and reused, but the listeners below are bound again
		// on each call. That way they capture the bitmap and file name of the page just
		// long-pressed.
		if (popView == null) {
			popView = getLayoutInflater().inflate(R.layout.popupwindow_albumbrower, null);
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			tv_save = (TextView) popView.findViewById(R.id.tv_save);
			tv_report =(TextView) popView.findViewById(R.id.tv_report);
			tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
			// Report visibility is set only when the window is first built, by comparing owerId
			// with the logged-in uid.
			if(NsApp.mUserBase != null && owerId == NsApp.mUserBase.getUid()){//自己发布的内容无法举报
				tv_report.setVisibility(View.GONE);
			}else{
				tv_report.setVisibility(View.VISIBLE);
			}
		}

		tv_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(popupWindow!=null) popupWindow.dismiss();
				try {
					Utils.saveFile(bm, fileName);
					File file = new File(Utils.SAVE_REAL_PATH, fileName);
					Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					i.setData(uri);
					sendBroadcast(i);
					MyToast.MakeToast(AlbumBrowerActivity.this, "图片已保存至" + Utils.SAVE_REAL_PATH + "文件夹");
				} catch (IOException e) {
					e.printStackTrace();
					MyToast.MakeToast(AlbumBrowerActivity.this, "保存失败");
				}
			}
		});
		
		tv_report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null) popupWindow.dismiss();
				// Confirming sends dynamicType and eId to the report call.
				Utils.remindUserDialog(AlbumBrowerActivity.this, "举报", "取消", "确定举报此条动态", 1, new CustomDialogListenner() {
					
					@Override
					public void confirm(String text) {
						LiveUtil.reportEntertainment(dynamicType,eId);
					}
					
					@Override
					public void cancle() {
					}
				});
			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null) popupWindow.dismiss();
			}
		});
		// Docks the popup at the bottom of the window that holds the pressed view.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	// 设置标题
	private void resetTittle() {
		// The total comes from the active list. With mCurPosition 2 and five photos the text is
		// "3/5".
		int length = 0;
		if(dynamicType == 2)
			length = mPhotoList.size();
		else
			length = mAllMedias.size();
		SpannableStringBuilder builder = new SpannableStringBuilder(mCurPosition + 1 + "/" + length);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
		// The span ends after the digits of the current number, so in "12/30" only "12" takes the
		// highlight colour.
		builder.setSpan(span, 0, (mCurPosition + 1 + "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		photo_select_tag.setText(builder);
	}

	/**
	 * Builds one page per entry of whichever list dynamicType selects; each page is its inflated
	 * layout.
	 */
	public class PagerViewAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every page on
			// notifyDataSetChanged, so views of deleted photos are not reused.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			if(dynamicType == 2){
				return mPhotoList != null ? mPhotoList.size() : 0;
			}else{
				return mAllMedias != null ? mAllMedias.size() : 0;
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public View instantiateItem(View container, int position) {
			RelativeLayout layout = (RelativeLayout) mLayoutInflater.inflate(R.layout.viewpageritem_image_layout, null);
			final PhotoView imageView = (PhotoView) layout.findViewById(R.id.iv_photo);
			String photothumburl = "";
			if(dynamicType == 2){//主播相册
				photothumburl = mPhotoList.get(position).getPhotothumburl();
			}else{
				photothumburl = mAllMedias.get(position);
			}
			// String.replace swaps every "_s.", both in the save file name and in the full URL
			// that is loaded.
			final String pathNewName = photothumburl.substring(photothumburl.lastIndexOf("/") + 1).replace("_s.", "_b.");
			String imgUrl = photothumburl.replace("_s.", "_b.");
			NsApp.mImageLoader.displayImage(imgUrl, imageView, mOptions);
			if (imageView != null) {
				imageView.setOnLongClickListener(new OnLongClickListener() {// 长按事件

							@Override
							public boolean onLongClick(View view) {
								// On one's own photos a long press is consumed without opening the
								// popup.
								if (uid != null && NsApp.mUserBase != null
										&& uid.equals(NsApp.mUserBase.getUid() + "")) {// 自己长按
									return true;
								}
								// Takes the bitmap currently drawn in the view as the one to save.
								imageView.setDrawingCacheEnabled(true);
								Bitmap bm = imageView.getDrawingCache();
								initPopupWindow(imageView, bm, pathNewName);
								return true;
							}
						});
				imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						finish();
					}
				});
				// The pager also builds neighbouring pages, so this may point at a page off
				// screen; setPrimaryItem then resets it to the visible page.
				currentPhoto = imageView;
			}
			((ViewPager) container).addView(layout);
			return layout;
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// The pager calls this with the page on screen, so currentPhoto ends up on the visible
			// photo.
			currentPhoto = (ImageView) ((View) object).findViewById(R.id.iv_photo);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object is the page layout itself, as returned by instantiateItem.
			return view == object;
		}

	}

	private void deletePhoto() {
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		// Sends a one-element id array holding the photo at mCurPosition.
		params.put("ids", new Long[]{mPhotoList.get(mCurPosition).getId()});
		client.post("http://api.photoapp.example/dynamic/photo/delPhoto", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable throwable) {
				cancleDialog();
				Utils.MakeToast("服务器出错，请重试！");
			}

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opens when the request starts; both the success and failure
				// callbacks close it through cancleDialog.
				dialog = Utils.showProgressDialog2(AlbumBrowerActivity.this, "删除中...", true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseStr) {
				cancleDialog();
				try {
					JSONObject json = new JSONObject(responseStr);
					Utils.MakeToast(json.optString("message"));
					// The body's message is toasted whatever the result; only code 200 removes the
					// photo locally.
					if (json.optInt("code") == 200) {
						// After the last photo is removed the activity finishes; otherwise the
						// rebuilt pages and counter show the shorter list.
						mPhotoList.remove(mCurPosition);
						if (mPhotoList.size() == 0)
							finish();
						mPageViewAdapter.notifyDataSetChanged();
						resetTittle();
						// Marks the album list to reload after a delete.
						PhotoAlbumAdapter.setToRefresh(true);// 删除后刷新相册
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.MakeToast("数据解析出错，请重试！");
				}
			}
		});
	}

	public void cancleDialog() {
		// dialog stays null until a delete request starts.
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this);
		StatisticsUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this);
		StatisticsUtil.onPause(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the exit transition with no enter animation and zoom_out for this screen.
		overridePendingTransition(0, R.anim.zoom_out);
	}

}
