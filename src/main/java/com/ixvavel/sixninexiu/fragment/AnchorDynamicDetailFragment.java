/*
 * Shows the detail screen for one anchor dynamic post. It reads the post id, type and page from
 * the host activity's intent, fetches the post over HTTP and renders the author, time, like and
 * comment counts, text, a photo grid or a system message. Below the post, a two-page ViewPager
 * holds a likes list (page 0) and a comments list (page 1). The child fragments share the
 * pull-to-refresh layout and report their list heights back through reset. Likes, comments,
 * replies and deletion are sent over HTTP, applied to local state and counters, and announced
 * through AppBroadcastHelper.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorDynamicDetailResult;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.ViewPagerResetHeightListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.DynamicCommentLiveFaceManager;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.TimeUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.NSScrollView;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.ixvavel.sixninexiu.view.AutoSplitGraidView;
import com.ixvavel.sixninexiu.view.StopScrollViewpager;
import com.ixvavel.sixninexiu.view.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is the click listener for its own views, the height callback for both child lists
 * and the reply listener for the comment list. Its state sits in public fields that the anonymous
 * callbacks and inner classes read and write directly.
 */
@SuppressLint({"NewApi"})
public class AnchorDynamicDetailFragment
  extends BaseFragment
  implements View.OnClickListener, ViewPagerResetHeightListener, AnchorDynamicCommentFragment.ReplyDynamicCommentListener
{
  public AnchorDynamicCommentFragment anchorDynamicCommentFragment;
  public AnchorDynamicLoveFragment anchorDynamicLoveFragment;
  public CircularImageView anchor_icon;
  public ImageView anchor_level;
  public TextView anchor_name;
  public NSAsyncHttpClient asyncHttpClient;
  public LinearLayout bottom_comment_ll;
  public ImageView bottom_love_icon_iv;
  public LinearLayout bottom_love_ll;
  public SpannableStringBuilder builder;
  public TextView comment_num;
  public TextView deleteBtn;
  public ImageView faceBtn;
  public DynamicCommentLiveFaceManager faceManager;
  public FrameLayout fl_system_icon;
  // Child pages by tab index: slot 0 holds the likes fragment and slot 1 the comments fragment.
  // fragmentType, setTabSelect and the reset callbacks use the same numbering, and MyPagerAdapter
  // serves its pages straight from this array.
  public Fragment[] fragements = new Fragment[2];
  // Index of the visible tab (0 likes, 1 comments). initView sets it to 1 and changeTab updates
  // it. The bottom-of-scroll loader and reset use it to decide which list to page or which height
  // to apply.
  public int fragmentType = 0;
  // Post id from the intent extra "id". It stays 0 when the intent carries no extras. It is handed
  // to both child fragments when they are created and sent as the id of the detail request.
  public long id;
  public EditText input_comment;
  public View input_edittext;
  public CircularImageView iv_dynamic_anchor_icon;
  public ImageView iv_system_tag;
  // First-visit flags for the two pages. onPageSelected triggers a page's initial load only while
  // its flag is true, and clears the flag first, so swiping back and forth does not reload.
  // setFristSatate2Dynamic and setFristSatate2Praise can set them again.
  public boolean isFirstLoadDynamicDatas = true;
  public boolean isFirstLoadPraiseDatas = true;
  // Becomes true when the server reports ispraise 1 or after a successful addPraise call. While it
  // is true, the bottom like button does nothing.
  public boolean isPraise = false;
  public RelativeLayout ll_dynamic_text;
  public LinearLayout ll_freshnews_comment;
  public LinearLayout ll_freshnews_love;
  public LinearLayout ll_textAndImage;
  public LinearLayout ll_textAndImage_text;
  public View loadingView;
  // Payload shared by the comment and praise refresh broadcasts. setData puts the author's uid
  // into it once the post has loaded; before that it is empty.
  public Bundle bundle = new Bundle();
  // Last list heights in pixels that each child reported through reset. changeTab applies the
  // stored value when the user switches tabs by tapping a counter.
  public int commentListViewHeight = 0;
  // Reused buffer for getLocationOnScreen in the scroll listener. Index 1 receives the on-screen y
  // of the inline like/comment bar.
  public int[] location = new int[2];
  public TextView love_num;
  // Comment being replied to. Null means the next send is a top-level comment with touid 0.
  // replyComment(CommentData) sets it; the bottom comment button and a successful send clear it.
  public CommentData mcommentData;
  // Post currently shown. It is null until the first successful detail load, which is why the
  // delete, like, send and album paths check it or run only after it is set.
  public Dynamic mdata;
  // Bound in dp for a single photo. A landscape thumbnail is scaled so its width maps to this
  // value; a portrait one gets exactly this height.
  public int MAXWIDTH_HEIGH = 200;
  public LinearLayout middle_left_up_arrow_ll;
  public ImageView middle_love_iv;
  public LinearLayout middle_right_up_arrow_ll;
  public LinearLayout ns_emptyview;
  public View popView;
  public PopupWindow popupWindow;
  public PtrClassicFrameLayout ptrClassicFrameLayout;
  public TextView refresh_time;
  public RelativeLayout rl_freshnew_commentoredit;
  public NSScrollView mScrollView;
  public int praiseListViewHeight = 0;
  // Progress dialog shared by the delete and comment requests. It is built only when null, so it
  // keeps the message of whichever request created it first and is reused after that.
  public Dialog mDialog;
  public ImageLoader mImageLoader;
  public DisplayImageOptions mOptions;
  public SmileyParser mSmileyParser;
  public TextView textAndImage_text;
  public FrameLayout textAndImage_image;
  public TextView text_text;
  public TextView title;
  // Page value from the intent extra "toPage", default 1. It is handed to both child fragments.
  public int toPage = 1;
  public LinearLayout top_comment_ll;
  public TextView top_comment_num_tv;
  public LinearLayout top_left_up_arrow_ll;
  public LinearLayout top_love_comment_ll;
  public ImageView top_love_icon_iv;
  public LinearLayout top_love_ll;
  public TextView top_love_num_tv;
  public LinearLayout top_right_up_arrow_ll;
  public TextView tv_cancel;
  public TextView tv_delete;
  public LinearLayout tv_out_cacle;
  public TextView tv_send_comment;
  // Post type from the intent extra "type", default 0. It goes to the comment fragment and is sent
  // as the "type" parameter of every new comment.
  public int type;
  public StopScrollViewpager viewPager;

  // Deletes the shown post through the shared client with URL encoding turned off. It sends the
  // post id, plus the login token when a user profile exists. It relies on mdata being set, which
  // the delete popup guarantees because onClick checks mdata before showing it. A 200 result
  // broadcasts the author uid and post id and then closes the activity; any other parsed code is
  // shown in a toast.
  private void deleteDynamicTask()
  {
    if (getActivity() == null) {
      return;
    }
    NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
    httpClient.setURLEncodingEnabled(false);
    NSRequestParams params = new NSRequestParams();
    params.put("id", this.mdata.getDynamicid());
    if (NsApp.mUserBase != null) {
      params.put("token", NsApp.mUserBase.getToken());
    }
    httpClient.get("http://api.liveshow.example/dynamic/dynamic/delDynamic", params, new BaseJsonHttpResponseHandler<CommentResult>()
    {
      @Override
      public CommentResult parseResponse(String rawJsonData, boolean isFailure)
        throws Throwable
      {
        NSLog.i("deleteDynamicTask", "rawJsonData" + rawJsonData);
        CommentResult commentResult;
        Gson gson = new GsonBuilder().create();
        try
        {
          // A malformed body becomes null instead of an exception, and onSuccess then does nothing
          // beyond dismissing the dialog.
          commentResult = gson.fromJson(rawJsonData, CommentResult.class);
        }
        catch (JsonSyntaxException e)
        {
          e.printStackTrace();
          commentResult = null;
        }
        return commentResult;
      }
      
      @Override
      public void onFailure(int responseCode, Header[] headers, Throwable responseThrowable, String rawData, CommentResult errorResult)
      {
        // A transport failure only dismisses the progress dialog; the user sees no message.
        if ((AnchorDynamicDetailFragment.this.mDialog != null) && (AnchorDynamicDetailFragment.this.mDialog.isShowing())) {
          AnchorDynamicDetailFragment.this.mDialog.dismiss();
        }
      }
      
      @Override
      public void onStart()
      {
        super.onStart();
        // The dialog needs a live window, so nothing is shown when the fragment is detached or its
        // activity is finishing.
        if ((AnchorDynamicDetailFragment.this.getActivity() == null) || (AnchorDynamicDetailFragment.this.getActivity().isFinishing())) {
          return;
        }
        if (AnchorDynamicDetailFragment.this.mDialog == null) {
          AnchorDynamicDetailFragment.this.mDialog = Utils.showProgressDialog(AnchorDynamicDetailFragment.this.getActivity(), "删除中……", false);
        }
        AnchorDynamicDetailFragment.this.mDialog.show();
      }
      
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawData, CommentResult mDeleteDynamicResult)
      {
        if (AnchorDynamicDetailFragment.this.mDialog != null) {
          AnchorDynamicDetailFragment.this.mDialog.dismiss();
        }
        // Success needs both a parsed body and code 200. A parsed non-200 body shows its code and
        // message in a toast; a null body shows nothing.
        if ((mDeleteDynamicResult != null) && (200 == mDeleteDynamicResult.getCode()))
        {
          NSLog.i("SquareFragment", "通知删除数据");
          Bundle refreshBundle = new Bundle();
          refreshBundle.putString("uid", AnchorDynamicDetailFragment.this.mdata.getInfo().getUid());
          refreshBundle.putLong("dynamicid", AnchorDynamicDetailFragment.this.mdata.getDynamicid());
          // Receivers registered for this action get the deleted post's uid and dynamicid in the
          // bundle.
          AppBroadcastHelper.getInstance().sendBroadcast("android.dynamic.square.refersh", 1048581, refreshBundle);
          // After a confirmed delete the hosting activity closes, returning the user to the
          // previous screen.
          AnchorDynamicDetailFragment.this.getActivity().finish();
          return;
        }
        if (mDeleteDynamicResult != null)
        {
          MyToast.MakeToast(AnchorDynamicDetailFragment.this.getActivity(), "code == " + mDeleteDynamicResult.getCode() + " message == " + mDeleteDynamicResult.getMessage());
          return;
        }
      }
    });
  }
  
  // Loads the details of post this.id through the fragment's own client. flag is false on the
  // first load, which shows the full-screen loading view, and true on pull-to-refresh, which keeps
  // the loading view hidden. A 200 response with data is rendered by setData; failures show the
  // empty view.
  private void getAnchorDynamicDetailDatas(final boolean flag)
  {
    if (getActivity() == null) {
      return;
    }
    NSRequestParams params = new NSRequestParams();
    params.put("id", this.id);
    if (NsApp.mUserBase != null) {
      params.put("token", NsApp.mUserBase.getToken());
    }
    this.asyncHttpClient.get("http://api.liveshow.example/dynamic/dynamic/getDynamicDetail", params, new BaseJsonHttpResponseHandler<AnchorDynamicDetailResult>()
    {
      @Override
      public AnchorDynamicDetailResult parseResponse(String rawJsonData, boolean isFailure)
      {
        NSLog.i("AnchorDynamicFragment", "rawJsonData" + rawJsonData);
        AnchorDynamicDetailResult detailResult;
        Gson gson = new GsonBuilder().create();
        try
        {
          detailResult = gson.fromJson(rawJsonData, AnchorDynamicDetailResult.class);
        }
        catch (JsonSyntaxException e)
        {
          e.printStackTrace();
          detailResult = null;
        }
        return detailResult;
      }
      
      @Override
      public void onFailure(int responseCode, Header[] headers, Throwable responseThrowable, String rawData, AnchorDynamicDetailResult errorResult)
      {
        // A network failure replaces the loading view with the empty view and shows a timeout
        // toast.
        AnchorDynamicDetailFragment.this.loadingView.setVisibility(View.GONE);
        AnchorDynamicDetailFragment.this.ns_emptyview.setVisibility(View.VISIBLE);
        Utils.MakeToast("网络连接超时，请重试");
      }
      
      @Override
      public void onStart()
      {
        super.onStart();
        if (!flag) {
          AnchorDynamicDetailFragment.this.loadingView.setVisibility(View.VISIBLE);
        }
      }
      
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawData, AnchorDynamicDetailResult mAnchorDynamicDetailResult)
      {
        AnchorDynamicDetailFragment.this.loadingView.setVisibility(View.GONE);
        if ((mAnchorDynamicDetailResult != null) && (mAnchorDynamicDetailResult.getCode() == 200))
        {
          // setData reads resources through getActivity(), so a response that arrives after the
          // fragment has detached is not rendered.
          if ((mAnchorDynamicDetailResult.getData() != null) && (AnchorDynamicDetailFragment.this.getActivity() != null)) {
            AnchorDynamicDetailFragment.this.setData(mAnchorDynamicDetailResult.getData());
          }
        }
        else if (mAnchorDynamicDetailResult != null)
        {
          // A parsed non-200 body also shows the empty view, with its code and message in a toast.
          // A null body only hides the loading view.
          AnchorDynamicDetailFragment.this.ns_emptyview.setVisibility(View.VISIBLE);
          MyToast.MakeToast(AnchorDynamicDetailFragment.this.getActivity(), "code = " + mAnchorDynamicDetailResult.getCode() + " message = " + mAnchorDynamicDetailResult.getMessage());
        }
      }
    });
  }
  
  // Builds the photo grid for a post with one CENTER_CROP ImageView per photo. Each view loads its
  // thumbnail with mOptions and, on click, opens the album browser at its own index. For a single
  // photo the grid also gets that thumbnail's width and height. An empty list gives a grid with no
  // children, but setData calls this only when there is at least one photo.
  private AutoSplitGraidView getAutoSplitView(List<DynamicPhotoInfo> infos)
  {
    AutoSplitGraidView autoSplitGraidView = new AutoSplitGraidView(getActivity());
    if (infos.size() == 1)
    {
      DynamicPhotoInfo info = infos.get(0);
      autoSplitGraidView.setOneImageInfo(info.getThumbw(), info.getThumbh());
    }
    autoSplitGraidView.setGraidCount(infos.size());
    // The loop header has no condition; the loop returns the grid as soon as i reaches the list
    // size.
    for (int i = 0;; i++)
    {
      if (i >= infos.size()) {
        return autoSplitGraidView;
      }
      ImageView imageView = new ImageView(getActivity());
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.mImageLoader.displayImage(infos.get(i).getPhotothumburl(), imageView, this.mOptions);
      imageView.setOnClickListener(new AutoSplitGraidViewItemClick(infos, i));
      autoSplitGraidView.addView(imageView);
    }
  }
  
  // Sets up the shared input bar for comments. The bar starts hidden, the send button is shown,
  // and the gift and face-delete buttons are hidden. The face manager is bound to the input field
  // and to the stub that inflates the face panel. This must run before setListener, which attaches
  // handlers to faceBtn, input_comment and tv_send_comment.
  private void initFaceView(View rootView)
  {
    this.faceBtn = (ImageView)rootView.findViewById(R.id.live_face_icon);
    this.input_edittext = rootView.findViewById(R.id.input_edittext);
    this.input_comment = (EditText)rootView.findViewById(R.id.live_chat_input);
    this.input_edittext.setVisibility(View.GONE);
    this.tv_send_comment = ((TextView)rootView.findViewById(R.id.live_chat_send));
    this.tv_send_comment.setVisibility(View.VISIBLE);
    rootView.findViewById(R.id.live_chat_gift).setVisibility(View.GONE);
    rootView.findViewById(R.id.live_face_del).setVisibility(View.GONE);
    this.faceManager = new DynamicCommentLiveFaceManager(getActivity(), this.input_comment, (ViewStub)rootView.findViewById(R.id.live_face_stub));
  }
  
  // Shows the bottom sheet that confirms deletion. The view is inflated and the PopupWindow built
  // only on the first call; later calls reuse them. It reuses the album browser's popup layout,
  // relabels the save button as delete and hides report. The three click listeners are set again
  // on every call before the popup is shown.
  private void initPopupWindow()
  {
    if ((this.popView == null) && (getActivity() != null)) {
      this.popView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_albumbrower, null);
    }
    if (this.popupWindow == null)
    {
      // Both sizes are -1, which is MATCH_PARENT, so the popup fills the screen. The background
      // drawable together with outside-touchable lets a tap outside dismiss it.
      this.popupWindow = new PopupWindow(this.popView, -1, -1);
      this.popupWindow.setFocusable(true);
      this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
      this.popupWindow.setOutsideTouchable(true);
      this.tv_delete = ((TextView)this.popView.findViewById(R.id.tv_save));
      this.tv_delete.setText("删除");
      this.popView.findViewById(R.id.tv_report).setVisibility(View.GONE);
      this.tv_cancel = ((TextView)this.popView.findViewById(R.id.tv_cancel));
      this.tv_out_cacle = ((LinearLayout)this.popView.findViewById(R.id.popuwindow_ll));
    }
    // Delete dismisses the popup first; the request then shows its own progress dialog in onStart.
    this.tv_delete.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (AnchorDynamicDetailFragment.this.popupWindow != null) {
          AnchorDynamicDetailFragment.this.popupWindow.dismiss();
        }
        AnchorDynamicDetailFragment.this.deleteDynamicTask();
      }
    });
    this.tv_cancel.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (AnchorDynamicDetailFragment.this.popupWindow != null) {
          AnchorDynamicDetailFragment.this.popupWindow.dismiss();
        }
      }
    });
    // Tapping the dimmed container around the buttons dismisses the popup, the same as cancel.
    this.tv_out_cacle.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (AnchorDynamicDetailFragment.this.popupWindow != null) {
          AnchorDynamicDetailFragment.this.popupWindow.dismiss();
        }
      }
    });
    // 80 is Gravity.BOTTOM, so the sheet is anchored to the bottom of the fragment's root view.
    this.popupWindow.showAtLocation(this.view, 80, 0, 0);
  }
  
  // Reads the launch extras, looks up every view, creates this fragment's HTTP client and the two
  // child fragments, and installs the pull-to-refresh handler. The extras must be read before the
  // children are created because id, type and toPage are passed to them here. The comments page is
  // made current and highlighted, and fragmentType is set to match.
  private void initView(View rootView)
  {
    // Without extras, id stays 0, type 0 and toPage 1 from the field initialisers.
    Bundle extras = getActivity().getIntent().getExtras();
    if (extras != null)
    {
      this.id = extras.getLong("id", 0L);
      this.type = extras.getInt("type", 0);
      this.toPage = extras.getInt("toPage", 1);
    }
    this.mSmileyParser = SmileyParser.getInstance();
    this.title = ((TextView)rootView.findViewById(R.id.title));
    this.title.setText("详情");
    rootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (AnchorDynamicDetailFragment.this.getActivity() != null) {
          AnchorDynamicDetailFragment.this.getActivity().finish();
        }
      }
    });
    rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
    this.deleteBtn = ((TextView)rootView.findViewById(R.id.right_tv));
    this.deleteBtn.setText("删除");
    // This client serves only the detail request. Delete, like and comment use
    // NSAsyncHttpClient.getInstance().
    this.asyncHttpClient = new NSAsyncHttpClient();
    this.ptrClassicFrameLayout = ((PtrClassicFrameLayout)rootView.findViewById(R.id.ptrpFrameLayout));
    this.mScrollView = ((NSScrollView)rootView.findViewById(R.id.anchor_scrollview));
    this.anchor_icon = ((CircularImageView)rootView.findViewById(R.id.iv_header));
    this.anchor_name = ((TextView)rootView.findViewById(R.id.owner_name));
    this.anchor_level = ((ImageView)rootView.findViewById(R.id.anchor_level));
    this.refresh_time = ((TextView)rootView.findViewById(R.id.freshnews_time));
    this.loadingView = rootView.findViewById(R.id.loading_layout);
    rootView.findViewById(R.id.ll_freshnews_describe).setVisibility(View.GONE);
    rootView.findViewById(R.id.fl_freshnews_icon).setVisibility(View.GONE);
    this.fl_system_icon = ((FrameLayout)rootView.findViewById(R.id.fl_system_icon));
    this.iv_dynamic_anchor_icon = ((CircularImageView)rootView.findViewById(R.id.iv_dynamic_anchor_icon));
    this.iv_system_tag = ((ImageView)rootView.findViewById(R.id.iv_system_tag));
    rootView.findViewById(R.id.fl_dynamic_textAndImage).setVisibility(View.VISIBLE);
    this.ll_textAndImage = ((LinearLayout)rootView.findViewById(R.id.ll_dynamic_textAndImage));
    this.ll_textAndImage_text = ((LinearLayout)rootView.findViewById(R.id.ll_dynamic_textAndImage_text));
    this.textAndImage_text = ((TextView)rootView.findViewById(R.id.tv_dynamic_textAndImage_text));
    // Integer.MAX_VALUE as the line limit means the post text is never cut short by a line count.
    this.textAndImage_text.setMaxLines(2147483647);
    this.textAndImage_image = ((FrameLayout)rootView.findViewById(R.id.fl_textAndImage_image2));
    this.ll_dynamic_text = ((RelativeLayout)rootView.findViewById(R.id.rl_dynamic_text));
    this.text_text = ((TextView)rootView.findViewById(R.id.tv_dynamic_text));
    this.ll_freshnews_love = ((LinearLayout)rootView.findViewById(R.id.ll_freshnews_love));
    this.love_num = ((TextView)rootView.findViewById(R.id.love_num));
    this.ll_freshnews_comment = ((LinearLayout)rootView.findViewById(R.id.ll_freshnews_comment));
    this.comment_num = ((TextView)rootView.findViewById(R.id.comment_num));
    this.top_love_comment_ll = ((LinearLayout)rootView.findViewById(R.id.top_love_comment_ll));
    this.top_love_ll = ((LinearLayout)rootView.findViewById(R.id.top_love_ll));
    this.top_love_num_tv = ((TextView)rootView.findViewById(R.id.top_love_num_tv));
    this.top_love_icon_iv = ((ImageView)rootView.findViewById(R.id.top_love_icon_iv));
    this.top_left_up_arrow_ll = ((LinearLayout)rootView.findViewById(R.id.top_left_up_arrow_ll));
    this.top_right_up_arrow_ll = ((LinearLayout)rootView.findViewById(R.id.top_right_up_arrow_ll));
    this.top_comment_ll = ((LinearLayout)rootView.findViewById(R.id.top_comment_ll));
    this.top_comment_num_tv = ((TextView)rootView.findViewById(R.id.top_comment_num_tv));
    this.rl_freshnew_commentoredit = ((RelativeLayout)rootView.findViewById(R.id.rl_freshnew_commentoredit));
    this.middle_left_up_arrow_ll = ((LinearLayout)rootView.findViewById(R.id.left_up_arrow_ll));
    this.middle_right_up_arrow_ll = ((LinearLayout)rootView.findViewById(R.id.right_up_arrow_ll));
    this.middle_love_iv = ((ImageView)rootView.findViewById(R.id.love_iv));
    this.bottom_love_ll = ((LinearLayout)rootView.findViewById(R.id.bottom_love_ll));
    this.bottom_comment_ll = ((LinearLayout)rootView.findViewById(R.id.bottom_comment_ll));
    this.bottom_love_icon_iv = ((ImageView)rootView.findViewById(R.id.bottom_love_icon_iv));
    this.ns_emptyview = ((LinearLayout)rootView.findViewById(R.id.ns_emptyview));
    this.viewPager = ((StopScrollViewpager)rootView.findViewById(R.id.tab_viewpager));
    // A limit of 2 keeps both pages alive, so neither child's list is torn down when the user
    // switches tabs.
    this.viewPager.setOffscreenPageLimit(2);
    this.anchorDynamicLoveFragment = new AnchorDynamicLoveFragment();
    // Both children share the pull-to-refresh layout and the smiley parser, and get this fragment
    // as their host for height and state callbacks.
    this.anchorDynamicLoveFragment.setFragment(this, this.mSmileyParser, this.ptrClassicFrameLayout, this.id, this.toPage);
    this.fragements[0] = this.anchorDynamicLoveFragment;
    this.anchorDynamicCommentFragment = new AnchorDynamicCommentFragment();
    this.anchorDynamicCommentFragment.setFragment(this, this.mSmileyParser, this.ptrClassicFrameLayout, this.id, this.type, this.toPage);
    // Reply requests from the comment list come back through replyComment(CommentData).
    this.anchorDynamicCommentFragment.setReplyDynamicCommentListener(this);
    this.fragements[1] = this.anchorDynamicCommentFragment;
    this.viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
    // The page-change listener is attached later in setListener, so this initial selection does
    // not fire onPageSelected.
    setTabSelect(1);
    this.viewPager.setCurrentItem(1);
    this.fragmentType = 1;
    // One pull reloads the post and both lists, each called with true as its flag.
    this.ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler()
    {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame)
      {
        AnchorDynamicDetailFragment.this.getAnchorDynamicDetailDatas(true);
        if (AnchorDynamicDetailFragment.this.anchorDynamicLoveFragment != null) {
          AnchorDynamicDetailFragment.this.anchorDynamicLoveFragment.getAnchorDynamicLoveDatas(true);
        }
        if (AnchorDynamicDetailFragment.this.anchorDynamicCommentFragment != null) {
          AnchorDynamicDetailFragment.this.anchorDynamicCommentFragment.getAnchorDynamicCommentDatas(true);
        }
      }
    });
  }
  
  // Renders a loaded post and stores it in mdata. Counters show the number when it is non-zero and
  // a word label when it is zero. The three like icons and isPraise follow ispraise. Types 0 and 1
  // use the text-and-image layout, type 4 parses the content as a system message, and every other
  // type shows the content as plain text with smiley spans.
  @SuppressLint({"NewApi"})
  private void setData(Dynamic dynamic)
  {
    NsApp.displayImage(this.anchor_icon, dynamic.getInfo().getHeadimage());
    this.anchor_name.setText(dynamic.getInfo().getNickname());
    String addTime = TimeUtil.getDescriptionTimeFromTimestamp2(dynamic.getAddtime()) + "";
    this.refresh_time.setText(addTime);
    Utils.setHostLevel(dynamic.getInfo().getCreditLevel() + "", this.anchor_level);
    if (dynamic.getUpnum() != 0)
    {
      this.love_num.setText(dynamic.getUpnum() + "");
      this.top_love_num_tv.setText(dynamic.getUpnum() + "");
    }
    else
    {
      this.love_num.setText("喜欢");
      this.top_love_num_tv.setText("喜欢");
    }
    if (dynamic.getReplynum() != 0)
    {
      this.comment_num.setText(dynamic.getReplynum() + "");
      this.top_comment_num_tv.setText(dynamic.getReplynum() + "");
    }
    else
    {
      this.comment_num.setText("评论");
      this.top_comment_num_tv.setText("评论");
    }
    // isPraise is reset from the server on every load, pull-to-refresh included, so it always
    // matches the latest response.
    if (dynamic.getIspraise() == 1)
    {
      this.isPraise = true;
      this.top_love_icon_iv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
      this.bottom_love_icon_iv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
      this.middle_love_iv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
    }
    else
    {
      this.isPraise = false;
      this.top_love_icon_iv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.freshnews_praise__icon_unselect));
      this.bottom_love_icon_iv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.freshnews_praise__icon_unselect));
      this.middle_love_iv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.freshnews_praise__icon_unselect));
    }
    // Only the anchor who posted the dynamic may delete it
    if ((NsApp.mUserBase != null) && (NsApp.mUserBase.getIs_anchor() == 1) && (!TextUtils.isEmpty(dynamic.getInfo().getUid())) && (dynamic.getInfo().getUid().equals(NsApp.mUserBase.getUid() + ""))) {
      this.deleteBtn.setVisibility(View.VISIBLE);
    } else {
      this.deleteBtn.setVisibility(View.GONE);
    }
    // mdata is assigned only after the header has been filled. The author uid then goes into the
    // broadcast bundle and to the comment fragment.
    this.mdata = dynamic;
    this.bundle.putString("uid", this.mdata.getInfo().getUid());
    this.anchorDynamicCommentFragment.setUid(dynamic.getInfo().getUid());
    if ((dynamic.getType() == 0) || (dynamic.getType() == 1))
    {
      this.ll_textAndImage.setVisibility(View.VISIBLE);
      this.ll_dynamic_text.setVisibility(View.GONE);
      // Empty text hides the text row, leaving only the photo grid.
      if (!TextUtils.isEmpty(dynamic.getContent()))
      {
        this.ll_textAndImage_text.setVisibility(View.VISIBLE);
        this.builder = new SpannableStringBuilder(dynamic.getContent());
        this.textAndImage_text.setText(this.mSmileyParser.addSmileySpans1(this.builder));
      }
      else
      {
        this.ll_textAndImage_text.setVisibility(View.GONE);
      }
      if ((dynamic.getPhoto() != null) && (dynamic.getPhoto().size() > 0))
      {
        this.textAndImage_image.setVisibility(View.VISIBLE);
        // The container width is the screen width minus 20dp; its height depends on how many
        // photos there are.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.textAndImage_image.getLayoutParams();
        layoutParams.width = (NsApp.getScreenWidth(getActivity()) - Utils.dip2px(getActivity(), 20.0F));
        // Example for one photo: a 400x200 thumbnail is landscape, so the height is
        // dip2px(200*200/400) = dip2px(100). A 300x500 thumbnail gets dip2px(200). The division is
        // integer, so fractions are dropped.
        if (dynamic.getPhoto().size() == 1)
        {
          int thumbWidth = dynamic.getPhoto().get(0).getThumbw();
          int thumbHeight = dynamic.getPhoto().get(0).getThumbh();
          if (thumbWidth > thumbHeight) {
            layoutParams.height = Utils.dip2px(getActivity(), thumbHeight * this.MAXWIDTH_HEIGH / thumbWidth);
          } else {
            layoutParams.height = Utils.dip2px(getActivity(), this.MAXWIDTH_HEIGH);
          }
        }
        else if ((dynamic.getPhoto().size() > 1) && (dynamic.getPhoto().size() <= 3))
        {
          layoutParams.height = ((NsApp.getScreenWidth(getActivity()) - Utils.dip2px(getActivity(), 20.0F)) / 3);
        }
        else if ((dynamic.getPhoto().size() > 3) && (dynamic.getPhoto().size() <= 6))
        {
          layoutParams.height = ((NsApp.getScreenWidth(getActivity()) - Utils.dip2px(getActivity(), 20.0F)) * 2 / 3);
        }
        else if (dynamic.getPhoto().size() > 6)
        {
          layoutParams.height = (NsApp.getScreenWidth(getActivity()) - Utils.dip2px(getActivity(), 20.0F));
        }
        this.textAndImage_image.setLayoutParams(layoutParams);
        // The old grid is removed first so a refresh does not add a second grid beside it.
        this.textAndImage_image.removeAllViews();
        AutoSplitGraidView autoSplitGraidView = getAutoSplitView(dynamic.getPhoto());
        this.textAndImage_image.addView(autoSplitGraidView);
      }
      else
      {
        this.textAndImage_image.setVisibility(View.GONE);
      }
    }
    else if (dynamic.getType() == 4)
    {
      // System message: the content is a JSON-encoded DynamicSystemMsg
      this.ll_textAndImage.setVisibility(View.GONE);
      this.ll_dynamic_text.setVisibility(View.VISIBLE);
      Gson gson = new GsonBuilder().create();
      DynamicSystemMsg systemMsg;
      try
      {
        // Content that is not valid JSON for DynamicSystemMsg leaves systemMsg null, which clears
        // the text and hides the icon.
        systemMsg = gson.fromJson(dynamic.getContent(), DynamicSystemMsg.class);
      }
      catch (JsonSyntaxException e)
      {
        e.printStackTrace();
        systemMsg = null;
      }
      if (systemMsg != null)
      {
        // Subtype 1 shows the author's avatar with the level-up tag and draws the level as an
        // image.
        if (systemMsg.getType() == 1)
        {
          this.fl_system_icon.setVisibility(View.VISIBLE);
          this.mImageLoader.displayImage(dynamic.getInfo().getHeadimage(), this.iv_dynamic_anchor_icon, this.mOptions);
          this.iv_system_tag.setImageResource(R.drawable.system_msg_leveup);
          // Example: with level 12, content "...level 12" becomes "...level  12". The span starts
          // at the first index of "12" and runs to the end of the string, so the level image is
          // drawn in place of the digits and anything after them. replace() inserts a space before
          // every occurrence of the number.
          String level = systemMsg.getLevel() + "";
          String content = systemMsg.getContent().replace(level, " " + level);
          int levelIndex = content.indexOf(level);
          SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
          int levelDrawable = Utils.getHostLevelDrawable(systemMsg.getLevel());
          VerticalImageSpan levelSpan = new VerticalImageSpan(getActivity(), levelDrawable, 0);
          spannableStringBuilder.setSpan(levelSpan, levelIndex, content.length(), 17);
          this.text_text.setText(spannableStringBuilder);
        }
        else if (systemMsg.getType() == 2)
        {
          this.fl_system_icon.setVisibility(View.VISIBLE);
          this.mImageLoader.displayImage(dynamic.getInfo().getHeadimage(), this.iv_dynamic_anchor_icon, this.mOptions);
          this.iv_system_tag.setImageResource(R.drawable.system_msg_guard);
          this.text_text.setText(systemMsg.getContent());
        }
        else
        {
          this.fl_system_icon.setVisibility(View.GONE);
          this.text_text.setText(systemMsg.getContent());
        }
      }
      else
      {
        this.fl_system_icon.setVisibility(View.GONE);
        this.text_text.setText("");
      }
    }
    else
    {
      this.ll_textAndImage.setVisibility(View.GONE);
      this.ll_dynamic_text.setVisibility(View.VISIBLE);
      this.fl_system_icon.setVisibility(View.GONE);
      this.builder = new SpannableStringBuilder(dynamic.getContent());
      this.text_text.setText(this.mSmileyParser.addSmileySpans1(this.builder));
    }
  }
  
  // Attaches click handling to every interactive view. It also installs the page-change loader,
  // the scroll listener that toggles the sticky counter bar, and the touch listener that pages
  // lists at the bottom. It needs the views from both initView and initFaceView.
  private void setListener()
  {
    this.deleteBtn.setOnClickListener(this);
    this.ll_freshnews_comment.setOnClickListener(this);
    this.ll_freshnews_love.setOnClickListener(this);
    this.top_love_ll.setOnClickListener(this);
    this.top_comment_ll.setOnClickListener(this);
    this.bottom_comment_ll.setOnClickListener(this);
    this.bottom_love_ll.setOnClickListener(this);
    this.tv_send_comment.setOnClickListener(this);
    this.textAndImage_image.setOnClickListener(this);
    this.input_comment.setOnClickListener(this);
    this.faceBtn.setOnClickListener(this);
    this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageScrollStateChanged(int state) {}
      
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      
      @Override
      public void onPageSelected(int position)
      {
        if (position == 0)
        {
          // On its first visit the likes page loads with false and the comments page with true.
          // Each flag is cleared first, so the load happens once until a child re-arms it.
          if (AnchorDynamicDetailFragment.this.isFirstLoadPraiseDatas)
          {
            AnchorDynamicDetailFragment.this.isFirstLoadPraiseDatas = false;
            AnchorDynamicDetailFragment.this.anchorDynamicLoveFragment.getAnchorDynamicLoveDatas(false);
          }
        }
        else if ((position == 1) && (AnchorDynamicDetailFragment.this.isFirstLoadDynamicDatas))
        {
          AnchorDynamicDetailFragment.this.isFirstLoadDynamicDatas = false;
          AnchorDynamicDetailFragment.this.anchorDynamicCommentFragment.getAnchorDynamicCommentDatas(true);
        }
      }
    });
    this.mScrollView.setOnScrollListener(new NSScrollView.OnScrollListener()
    {
      @Override
      public void onScrollChanged(int l, int t, int oldl, int oldt)
      {
        // The top copy of the like/comment bar appears once the inline bar's top edge on screen
        // rises above half its layout height. Example: with a height of 100px, the inline bar at
        // y=40 shows the top bar and at y=60 hides it.
        AnchorDynamicDetailFragment.this.rl_freshnew_commentoredit.getLocationOnScreen(AnchorDynamicDetailFragment.this.location);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)AnchorDynamicDetailFragment.this.rl_freshnew_commentoredit.getLayoutParams();
        if (AnchorDynamicDetailFragment.this.location[1] < layoutParams.height / 2)
        {
          AnchorDynamicDetailFragment.this.top_love_comment_ll.setVisibility(View.VISIBLE);
          return;
        }
        AnchorDynamicDetailFragment.this.top_love_comment_ll.setVisibility(View.GONE);
      }
    });
    this.mScrollView.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // Any touch on the scroll area removes focus from the input, hides the keyboard and hides
        // the input bar.
        AnchorDynamicDetailFragment.this.input_comment.clearFocus();
        Utils.hiddenKeyBoard(AnchorDynamicDetailFragment.this.input_edittext.getContext());
        AnchorDynamicDetailFragment.this.input_edittext.setVisibility(View.GONE);
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
          // The bottom is reached when the content's measured height is no more than the scroll
          // offset plus the visible height, for example 3000 <= 2100 + 900.
          View childView = ((NSScrollView)v).getChildAt(0);
          NSLog.i("AnchorDynamicDetailFragment", "mScrollView   setOnTouchListener");
          // Scrolled to the bottom: load the next page of the current tab
          if (childView.getMeasuredHeight() <= v.getScrollY() + v.getHeight())
          {
            Logger.i("PersonalHomePageFragment", "高度2" + AnchorDynamicDetailFragment.this.fragmentType);
            // Only the list on the visible tab is asked for more items, with false as its flag,
            // unlike the true that pull-to-refresh uses.
            switch (AnchorDynamicDetailFragment.this.fragmentType)
            {
            case 0: 
              AnchorDynamicDetailFragment.this.anchorDynamicLoveFragment.getAnchorDynamicLoveDatas(false);
              break;
            case 1: 
              AnchorDynamicDetailFragment.this.anchorDynamicCommentFragment.getAnchorDynamicCommentDatas(false);
              break;
            default: 
              break;
            }
          }
        }
        // Returning false leaves the event to the scroll view, so scrolling still works.
        return false;
      }
    });
  }
  
  // Highlights one tab in both the inline and the sticky bars. The chosen counter turns black, the
  // other takes text_color_title_2, and the arrow under the chosen side becomes visible. Values
  // other than 0 and 1 change nothing.
  private void setTabSelect(int tab)
  {
    switch (tab)
    {
    case 0: 
      this.love_num.setTextColor(getResources().getColor(R.color.black));
      this.comment_num.setTextColor(getResources().getColor(R.color.text_color_title_2));
      this.top_love_num_tv.setTextColor(getResources().getColor(R.color.black));
      this.top_comment_num_tv.setTextColor(getResources().getColor(R.color.text_color_title_2));
      this.top_left_up_arrow_ll.setVisibility(View.VISIBLE);
      // INVISIBLE instead of GONE keeps the arrow's space, so the bar layout stays the same on
      // both tabs.
      this.top_right_up_arrow_ll.setVisibility(View.INVISIBLE);
      this.middle_left_up_arrow_ll.setVisibility(View.VISIBLE);
      this.middle_right_up_arrow_ll.setVisibility(View.INVISIBLE);
      return;
    case 1: 
      this.love_num.setTextColor(getResources().getColor(R.color.text_color_title_2));
      this.comment_num.setTextColor(getResources().getColor(R.color.black));
      this.top_love_num_tv.setTextColor(getResources().getColor(R.color.text_color_title_2));
      this.top_comment_num_tv.setTextColor(getResources().getColor(R.color.black));
      this.top_left_up_arrow_ll.setVisibility(View.INVISIBLE);
      this.top_right_up_arrow_ll.setVisibility(View.VISIBLE);
      this.middle_left_up_arrow_ll.setVisibility(View.INVISIBLE);
      this.middle_right_up_arrow_ll.setVisibility(View.VISIBLE);
      return;
    default: 
      return;
    }
  }
  
  // Switches the visible tab: updates the highlight, resizes the pager to b (the cached list
  // height of that tab) and records the tab so later reset callbacks and bottom loads target it.
  public void changeTab(int type, int b)
  {
    setTabSelect(type);
    resetViewPagerHeight(type, b);
    this.fragmentType = type;
  }
  
  // Likes the given post; a user who is not logged in is sent to login instead. On code 200 the
  // screen updates without a reload. It adds a local entry to the likes list, raises upnum by one,
  // selects all three icons, shakes the bottom icon and broadcasts a praise refresh. A transport
  // failure is ignored, and a non-200 code is shown in a toast. onClick passes mdata, so data and
  // mdata are the same object there.
  public void doPraiseTask(final Dynamic data)
  {
    if (!NsApp.mAccountManager.isUserLogin())
    {
      Utils.startLogin(getActivity(), getString(R.string.login_dynam));
      return;
    }
    NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
    httpClient.setURLEncodingEnabled(false);
    NSRequestParams params = new NSRequestParams();
    params.put("subid", data.getDynamicid());
    if (NsApp.mUserBase != null) {
      params.put("token", NsApp.mUserBase.getToken());
    }
    httpClient.get("http://api.liveshow.example/dynamic/praise/addPraise", params, new BaseJsonHttpResponseHandler<CommentResult>()
    {
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, CommentResult errorResult) {}
      
      @Override
      public void onStart()
      {
        super.onStart();
      }
      
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawData, CommentResult result)
      {
        if ((result != null) && (200 == result.getCode()))
        {
          AnchorDynamicDetailFragment.this.isPraise = true;
          CommentData praiseData = new CommentData();
          // The local list entry, ispraise and the counter change only when a user profile exists.
          // The icons, animation and broadcast happen either way.
          if (NsApp.mUserBase != null)
          {
            praiseData.setHeadimage(NsApp.mUserBase.getAvatarUrl120());
            praiseData.setNickname(NsApp.mUserBase.getNickname());
            // Current time in whole seconds, as a string.
            praiseData.setAddtime(System.currentTimeMillis() / 1000L + "");
            praiseData.setContent("喜欢了这条动态");
            data.setIspraise(1);
            AnchorDynamicDetailFragment.this.anchorDynamicLoveFragment.updateDadas(praiseData);
            Dynamic dynamic = AnchorDynamicDetailFragment.this.mdata;
            dynamic.setUpnum(1L + dynamic.getUpnum());
            // upnum has just been raised, so it is at least 1 after any non-negative value and the
            // number branch runs. The label branch uses the same zero wording as setData.
            if ((AnchorDynamicDetailFragment.this.mdata.getUpnum() > 0) && (AnchorDynamicDetailFragment.this.getActivity() != null))
            {
              AnchorDynamicDetailFragment.this.love_num.setText(AnchorDynamicDetailFragment.this.mdata.getUpnum() + "");
              AnchorDynamicDetailFragment.this.top_love_num_tv.setText(AnchorDynamicDetailFragment.this.mdata.getUpnum() + "");
            }
            else
            {
              AnchorDynamicDetailFragment.this.love_num.setText("喜欢");
              AnchorDynamicDetailFragment.this.top_love_num_tv.setText("喜欢");
            }
          }
          NSLog.i("doPraiseTask", "设置完成");
          AnchorDynamicDetailFragment.this.top_love_icon_iv.setBackgroundDrawable(AnchorDynamicDetailFragment.this.getActivity().getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
          AnchorDynamicDetailFragment.this.bottom_love_icon_iv.setBackgroundDrawable(AnchorDynamicDetailFragment.this.getActivity().getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
          AnchorDynamicDetailFragment.this.middle_love_iv.setBackgroundDrawable(AnchorDynamicDetailFragment.this.getActivity().getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
          Animation animation = AnimationUtils.loadAnimation(AnchorDynamicDetailFragment.this.getActivity(), R.anim.praise_scale_shake);
          AnchorDynamicDetailFragment.this.bottom_love_icon_iv.startAnimation(animation);
          AnchorDynamicDetailFragment.this.refreshPraise();
          AnchorDynamicDetailFragment.this.isPraise = true;
        }
        else if (result != null)
        {
          MyToast.MakeToast(AnchorDynamicDetailFragment.this.getActivity(), "code == " + result.getCode() + " message == " + result.getMessage());
        }
      }
      
      @Override
      public CommentResult parseResponse(String rawJsonData, boolean isFailure)
        throws Throwable
      {
        CommentResult mAddPraiseResult;
        Gson gson = new GsonBuilder().create();
        try
        {
          mAddPraiseResult = gson.fromJson(rawJsonData, CommentResult.class);
        }
        catch (JsonSyntaxException e)
        {
          e.printStackTrace();
          mAddPraiseResult = null;
        }
        return mAddPraiseResult;
      }
    });
  }
  
  // Reports whether the face panel is open, or false if the face manager does not exist yet.
  public boolean getIsShow()
  {
    if ((this.faceManager != null) && (this.faceManager != null)) {
      return this.faceManager.getIsShow();
    }
    return false;
  }
  
  // Restores the face icon on the button and hides the panel, returning the manager's result;
  // without a manager it returns false.
  public boolean goneFace()
  {
    this.faceBtn.setImageResource(R.drawable.live_input_face_icon);
    if ((this.faceManager != null) && (this.faceManager != null)) {
      return this.faceManager.goneFaceView();
    }
    return false;
  }
  
  @Override
  public View inflate(LayoutInflater inflater)
  {
    return inflater.inflate(R.layout.anchor_dynamic_detail_layout, null, false);
  }
  
  // Dispatches clicks for the views registered in setListener. Nothing happens without an
  // activity. Any click from a user who is not logged in opens login instead, tab switches
  // included. Otherwise the view id selects one action: delete popup, tab switch, like, open
  // comment input, send, open album, toggle the face panel or close it.
  @Override
  public void onClick(View view)
  {
    if (getActivity() == null) {
      return;
    }
    if (!NsApp.mAccountManager.isUserLogin())
    {
      Utils.startLogin(getActivity(), getString(R.string.login_dynam));
      return;
    }
    if (view.getId() == R.id.right_tv)
    {
      // Ownership is checked again here, with the same rule that controls the button's visibility
      // in setData, before the delete popup opens.
      if ((NsApp.mUserBase == null) || (NsApp.mUserBase.getIs_anchor() != 1) || (this.mdata == null) || (TextUtils.isEmpty(this.mdata.getInfo().getUid())) || (!this.mdata.getInfo().getUid().equals(NsApp.mUserBase.getUid() + ""))) {
        return;
      }
      initPopupWindow();
      return;
    }
    if ((view.getId() == R.id.top_love_ll) || (view.getId() == R.id.ll_freshnews_love))
    {
      // Tapping a counter switches pages and applies that list's last reported height so the pager
      // fits it.
      this.viewPager.setCurrentItem(0);
      changeTab(0, this.praiseListViewHeight);
      return;
    }
    if ((view.getId() == R.id.top_comment_ll) || (view.getId() == R.id.ll_freshnews_comment))
    {
      this.viewPager.setCurrentItem(1);
      changeTab(1, this.commentListViewHeight);
      return;
    }
    if (view.getId() == R.id.bottom_love_ll)
    {
      if (NsApp.mUserBase == null)
      {
        TDLoginListener loginListener = NsLive.loginListener;
        if (loginListener != null) {
          loginListener.stratLogin();
        }
      }
      // isFastDoubleClick filters rapid repeated taps. isPraise blocks a second like, because this
      // screen only ever sends addPraise.
      if (Utils.isFastDoubleClick()) {
        return;
      }
      if (this.isPraise) {
        return;
      }
      if (this.mdata != null) {
        doPraiseTask(this.mdata);
      }
      return;
    }
    if (view.getId() == R.id.bottom_comment_ll)
    {
      // Clearing the reply target makes the next send a top-level comment.
      this.mcommentData = null;
      this.input_edittext.setVisibility(View.VISIBLE);
      this.input_comment.requestFocus();
      Utils.showAndHideKeyBoard(this.input_comment.getContext());
      this.input_comment.setHint("发表评论");
      return;
    }
    if (view.getId() == R.id.live_chat_send)
    {
      NSLog.i("AnchorDynamicDetailFragment", "点击");
      // A send needs a loaded post and non-empty text; otherwise a toast appears and the input bar
      // stays open.
      if ((this.mdata == null) || (TextUtils.isEmpty(this.input_comment.getText().toString())))
      {
        if (getActivity() != null) {
          MyToast.MakeToast(getActivity(), "您输入的数据为空");
        }
        return;
      }
      this.input_edittext.setVisibility(View.GONE);
      Utils.hiddenKeyBoard(getActivity());
      NSLog.i("AnchorDynamicDetailFragment", "发送数据");
      // replyComment reads the reply target from its commentData argument: null posts a top-level
      // comment, otherwise a reply to that comment's uid.
      if (this.mcommentData == null) {
        replyComment(this.type, this.mdata.getDynamicid(), this.mcommentData, this.input_comment.getText().toString());
      } else {
        replyComment(this.type, this.mdata.getDynamicid(), this.mcommentData, this.input_comment.getText().toString());
      }
      return;
    }
    if (view.getId() == R.id.fl_textAndImage_image2)
    {
      // The container's own click opens the album at the first photo. It passes the post id and
      // owner uid along with every thumbnail URL.
      Intent intent = new Intent(getActivity(), AlbumBrowerActivity.class);
      intent.putExtra("curPosition", 0);
      intent.putExtra("dynamicType", 1);
      intent.putExtra("eId", this.mdata.getDynamicid());
      intent.putExtra("owerId", this.mdata.getInfo().getUid());
      ArrayList<String> photoList = new ArrayList<>();
      if ((this.mdata.getPhoto() != null) && (this.mdata.getPhoto().size() > 0)) {
        for (int i = 0; i < this.mdata.getPhoto().size(); i++) {
          photoList.add(this.mdata.getPhoto().get(i).getPhotothumburl());
        }
      }
      intent.putStringArrayListExtra("photoList", photoList);
      getActivity().startActivity(intent);
      getActivity().overridePendingTransition(R.anim.zoom_in, 0);
      return;
    }
    if (view.getId() == R.id.live_face_icon)
    {
      // If the panel is open, the tap closes it and brings back the keyboard. Otherwise the button
      // switches to the keyboard icon and the panel opens 50ms later, through a runnable posted on
      // faceBtn.
      if (getIsShow())
      {
        this.faceBtn.setImageResource(R.drawable.live_input_face_icon);
        this.faceManager.goneFaceView();
        NSLog.e("live_face_icon  getIsShow true");
        this.input_comment.requestFocus();
        Utils.showAndHideKeyBoard(this.input_comment.getContext());
      }
      else
      {
        this.faceBtn.setImageResource(R.drawable.live_input_icon);
        this.faceBtn.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            AnchorDynamicDetailFragment.this.faceManager.showLiveFaceView();
          }
        }, 50L);
      }
      return;
    }
    if (view.getId() == R.id.live_chat_input) {
      // Tapping the text field closes the face panel so only the keyboard remains.
      goneFace();
    }
  }
  
  // Runs before onCreateView, so the image loader and display options that setData and the photo
  // grid use exist before the first response arrives. Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN,
  // which keeps the keyboard closed when the screen opens.
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getActivity().getWindow().setSoftInputMode(3);
    this.mSmileyParser = SmileyParser.getInstance();
    this.mImageLoader = NsApp.getImageLoaderConfig();
    // Every image uses the same placeholder while loading, for an empty URI and on failure,
    // decodes as RGB_565 and is cached on disk.
    this.mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
  }
  
  // The root view is built once and kept in this.view; later calls return it without repeating the
  // setup, so views, listeners and loaded data survive view recreation. Order matters: initView
  // creates the client and the children, initFaceView creates the input views, setListener needs
  // both, and only then is the first detail request sent.
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if (this.view == null)
    {
      this.view = super.onCreateView(inflater, container, savedInstanceState);
      initView(this.view);
      initFaceView(this.view);
      setListener();
      getAnchorDynamicDetailDatas(false);
    }
    return this.view;
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    // The statistics page timing for getFragmentTag is closed here and opened again in onResume.
    StatisticsUtil.onPageEnd(getFragmentTag());
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    StatisticsUtil.onPageStart(getFragmentTag());
  }
  
  // Announces a comment change, with the author uid from bundle once the post has loaded.
  public void refreshComment()
  {
    AppBroadcastHelper.getInstance().sendBroadcast("com.nineshow.dynamic.comment", 1048581, this.bundle);
  }
  
  // Announces a like change, using the same bundle as the comment refresh.
  public void refreshPraise()
  {
    AppBroadcastHelper.getInstance().sendBroadcast("com.nineshow.dynamic.praise", 1048581, this.bundle);
  }
  
  // Posts a comment on post subid. touid is 0 for a top-level comment or the target comment's uid
  // for a reply. The token goes in the URL query and the other fields go in the POST body. On code
  // 200 a local comment built from the current user and the input text is added to the list, and
  // replynum rises. The input is then cleared, a refresh is broadcast and the reply target is
  // reset. Without a user profile, only a toast appears.
  public void replyComment(int type, long subid, final CommentData commentData, String content)
  {
    if (NsApp.mUserBase == null)
    {
      MyToast.MakeToast(getActivity(), "请先登录！");
      return;
    }
    NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
    NSRequestParams params = new NSRequestParams();
    params.put("type", type);
    params.put("subid", subid);
    if (commentData == null) {
      params.put("touid", 0);
    } else {
      params.put("touid", commentData.getUid());
    }
    params.put("content", content);
    httpClient.post("http://api.liveshow.example/dynamic/comment/addComment?token=" + NsApp.mUserBase.getToken(), params, new BaseJsonHttpResponseHandler<CommentResult>()
    {
      @Override
      public CommentResult parseResponse(String rawJsonData, boolean isFailure)
        throws Throwable
      {
        Logger.i("AnchorDynamicDetailFragment", "rawJsonData+" + rawJsonData);
        CommentResult mReplyCommentResult;
        Gson gson = new GsonBuilder().create();
        try
        {
          mReplyCommentResult = gson.fromJson(rawJsonData, CommentResult.class);
        }
        catch (JsonSyntaxException e)
        {
          e.printStackTrace();
          mReplyCommentResult = null;
          // A parse failure shows its own toast as well as returning null.
          MyToast.MakeToast(AnchorDynamicDetailFragment.this.getActivity(), "数据解析异常，请重试");
        }
        return mReplyCommentResult;
      }
      
      @Override
      public void onFailure(int responseCode, Header[] headers, Throwable responseThrowable, String rawData, CommentResult errorResult)
      {
        if ((AnchorDynamicDetailFragment.this.mDialog != null) && (AnchorDynamicDetailFragment.this.mDialog.isShowing())) {
          AnchorDynamicDetailFragment.this.mDialog.dismiss();
        }
        MyToast.MakeToast(AnchorDynamicDetailFragment.this.getActivity(), "网络连接超时，请重试");
      }
      
      @Override
      public void onStart()
      {
        super.onStart();
        Logger.i("AnchorDynamicDetailFragment", "onStart+");
        // As with delete, the shared dialog is shown only while the activity is alive and not
        // finishing.
        if ((AnchorDynamicDetailFragment.this.getActivity() == null) || (AnchorDynamicDetailFragment.this.getActivity().isFinishing())) {
          return;
        }
        if (AnchorDynamicDetailFragment.this.mDialog == null) {
          AnchorDynamicDetailFragment.this.mDialog = Utils.showProgressDialog(AnchorDynamicDetailFragment.this.getActivity(), "发送中……", false);
        }
        AnchorDynamicDetailFragment.this.mDialog.show();
      }
      
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawData, CommentResult mReplyCommentResult)
      {
        if (AnchorDynamicDetailFragment.this.mDialog != null) {
          AnchorDynamicDetailFragment.this.mDialog.dismiss();
        }
        if ((mReplyCommentResult != null) && (mReplyCommentResult.getCode() == 200))
        {
          CommentData newComment = new CommentData();
          // The new entry is stamped in seconds. Its text is read from the input field, which
          // still holds the sent text because it is cleared only after this point.
          newComment.setCurtime(System.currentTimeMillis() / 1000L);
          newComment.setUid(NsApp.mUserBase.getUid());
          newComment.setHeadimage(NsApp.mUserBase.getAvatarUrl120());
          newComment.setNickname(NsApp.mUserBase.getNickname());
          if (commentData != null)
          {
            newComment.setTouid(commentData.getUid());
            newComment.setToguardgid(commentData.getGuardgid());
            newComment.setTonickname(commentData.getNickname());
          }
          // The hint after clearing matches the mode just used: reply wording after a reply,
          // new-comment wording after a top-level post.
          if (commentData != null)
          {
            newComment.setContent(AnchorDynamicDetailFragment.this.input_comment.getText().toString());
            AnchorDynamicDetailFragment.this.input_comment.setText("");
            AnchorDynamicDetailFragment.this.input_comment.setHint("回复评论");
          }
          else
          {
            newComment.setContent(AnchorDynamicDetailFragment.this.input_comment.getText().toString());
            AnchorDynamicDetailFragment.this.input_comment.setText("");
            AnchorDynamicDetailFragment.this.input_comment.setHint("发表评论");
          }
          AnchorDynamicDetailFragment.this.anchorDynamicCommentFragment.updateDadas(newComment);
          AnchorDynamicDetailFragment.this.mdata.setReplynum(1L + AnchorDynamicDetailFragment.this.mdata.getReplynum());
          // After a send the labels show the count in parentheses after the word, for example 3
          // becoming 4 shows the word with (4), while setData shows a bare number.
          if ((AnchorDynamicDetailFragment.this.mdata.getReplynum() > 0) && (AnchorDynamicDetailFragment.this.getActivity() != null))
          {
            AnchorDynamicDetailFragment.this.comment_num.setText("评论 （" + AnchorDynamicDetailFragment.this.mdata.getReplynum() + "）");
            AnchorDynamicDetailFragment.this.top_comment_num_tv.setText("评论 （" + AnchorDynamicDetailFragment.this.mdata.getReplynum() + "）");
          }
          else
          {
            AnchorDynamicDetailFragment.this.comment_num.setText("评论");
            AnchorDynamicDetailFragment.this.top_comment_num_tv.setText("评论");
          }
          AnchorDynamicDetailFragment.this.refreshComment();
          AnchorDynamicDetailFragment.this.mcommentData = null;
          return;
        }
        if (mReplyCommentResult != null) {
          MyToast.MakeToast(AnchorDynamicDetailFragment.this.getActivity(), "code = " + mReplyCommentResult.getCode() + " message = " + mReplyCommentResult.getMessage());
        }
      }
    });
  }
  
  // Handles a height report from a child list, where type 0 means likes and any other value means
  // comments. The pager is resized only when the reporting tab is the visible one. The height is
  // always cached for the next changeTab.
  @Override
  public void reset(int type, int i)
  {
    if (type == this.fragmentType) {
      resetViewPagerHeight(type, i);
    }
    if (type == 0) {
      this.praiseListViewHeight = i;
    } else {
      this.commentListViewHeight = i;
    }
  }
  
  // The single-argument callback has no effect on this screen.
  @Override
  public void reset(int type) {}
  
  // Sizes the pager to fit its list, but never shorter than the screen height minus the status bar
  // and a 48dp bar. Example: a 1920px screen, a 60px status bar and 48dp = 144px give a minimum of
  // 1716. A 1000px list then gets 1716 and a 2000px list gets 2002. Nothing changes without an
  // activity or when the pager has no child view at index type.
  public void resetViewPagerHeight(int type, int listViewHeigh)
  {
    if (getActivity() == null) {
      return;
    }
    int minHeight = NsApp.getScreenHeight(getActivity()) - NsApp.getStatusBarHeight(getActivity()) - Utils.dip2px(getActivity(), 48.0F);
    NSLog.i("resetViewPagerHeight", "params.height" + NsApp.getScreenHeight(getActivity()) + "::" + NsApp.getStatusBarHeight(getActivity()) + "::" + Utils.dip2px(getActivity(), 48.0F));
    if (this.viewPager.getChildAt(type) != null)
    {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.viewPager.getLayoutParams();
      if (listViewHeigh < minHeight) {
        params.height = minHeight;
      } else {
        params.height = (listViewHeigh + 2);
      }
      this.viewPager.setLayoutParams(params);
    }
  }
  
  // Re-arms or disarms the first-visit load of the comments page in onPageSelected.
  public void setFristSatate2Dynamic(boolean isFirstLoadDynamicDatas)
  {
    this.isFirstLoadDynamicDatas = isFirstLoadDynamicDatas;
  }
  
  // Re-arms or disarms the first-visit load of the likes page in onPageSelected.
  public void setFristSatate2Praise(boolean isFirstLoadPraiseDatas)
  {
    this.isFirstLoadPraiseDatas = isFirstLoadPraiseDatas;
  }
  
  // Handles a reply request from the comment list. It stores the target, opens the input bar with
  // the keyboard and shows the target's nickname as the hint. The next send then posts with that
  // comment's uid as touid.
  @Override
  public void replyComment(CommentData commentData)
  {
    this.mcommentData = commentData;
    this.input_edittext.setVisibility(View.VISIBLE);
    this.input_comment.requestFocus();
    Utils.showAndHideKeyBoard(this.input_comment.getContext());
    this.input_comment.setHint("回复   " + commentData.getNickname());
  }
  
  // Page name that onResume and onPause report to StatisticsUtil.
  @Override
  public String getFragmentTag()
  {
    return "主播动态详情";
  }
  
  // Click handler for one photo cell. It opens the album browser at that cell's index with all of
  // the post's thumbnail URLs and a zoom-in transition. Unlike the container click, it passes no
  // post id or owner uid.
  public class AutoSplitGraidViewItemClick
    implements View.OnClickListener
  {
    public int index;
    public List<DynamicPhotoInfo> dyPhotoList;
    
    public AutoSplitGraidViewItemClick(List<DynamicPhotoInfo> dyPhotoList, int index)
    {
		this.index = index;
		this.dyPhotoList = dyPhotoList;
	}

    
    @Override
    public void onClick(View v)
    {
		// Every URL is collected again on each click from the list captured when the grid was
		// built.
		Intent intent = new Intent(getContext(), AlbumBrowerActivity.class);
		intent.putExtra("curPosition", this.index);
		intent.putExtra("dynamicType", 1);
		ArrayList<String> urlList = new ArrayList<String>();
		for (int i = 0; i < this.dyPhotoList.size(); i++) {
			urlList.add(dyPhotoList.get(i).getPhotothumburl());
		}
		intent.putStringArrayListExtra("photoList", urlList);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.zoom_in, 0);
	}
  }
  
  // Fixed two-page adapter: getItem returns the instances from fragements built in initView, with
  // position 0 for likes and 1 for comments.
  public class MyPagerAdapter
    extends FragmentPagerAdapter
  {
    @Override
    public Fragment getItem(int position)
    {
      return AnchorDynamicDetailFragment.this.fragements[position];
    }
    
    @Override
    public int getCount()
    {
      return 2;
    }
    
    public MyPagerAdapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }
  }
}
