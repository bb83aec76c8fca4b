/*
 * Shows a live room's fan-group panel and loads its state from the server. The first onCreateView
 * inflates the layout once, binds the views, builds the ad banner and the five daily task rows,
 * and then requests the group info for roomId. fillView uses that response to choose one of three
 * states. A group member sees their own points, level, task list and notice marquee. An anchor who
 * is not a member sees a fan rank list. Any other viewer sees a join prompt. Clicks open web pages
 * in AdvertiseActivity or bottom dialogs for renewal, payment and renaming the group, and a
 * pay-success broadcast reloads everything; setLiveBaseInterface must run before the view is
 * created, because requests and handlers read roomId, mLiveBaseInterface and
 * mbContentFloatManager.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.adapter.MBLoveFansListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.LoveFansListResult;
import com.ixvavel.sixninexiu.bean.MBLoveFansResult;
import com.ixvavel.sixninexiu.bean.TrueLoveFansInfo;
import com.ixvavel.sixninexiu.bean.TrueLoveTaskResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;
import com.ixvavel.sixninexiu.view.PopupWindowHelper;
import com.ixvavel.sixninexiu.view.marqueetextview.MarqueeFactory;
import com.ixvavel.sixninexiu.view.marqueetextview.MarqueeView;
import com.ixvavel.sixninexiu.view.marqueetextview.TrueLoveNotic;
import com.ixvavel.sixninexiu.view.mzbanner.MZBannerView;
import com.ixvavel.sixninexiu.view.mzbanner.holder.MZHolderCreator;
import com.ixvavel.sixninexiu.view.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one inflated view for the fragment's lifetime, so its fields hold view references and
 * response data that the network callbacks, dialogs and click handlers all share.
 */
@SuppressLint("SimpleDateFormat")
public class ActiveFansFragment extends BasePagerFragment implements View.OnClickListener {
    public Context mContext;
    public View activefansView;
    public ViewPager viewPager;
    public TextView tv_anchor_love_fans;
    public PagerAdapter adapter;
    /**
     * The same list instance is handed to MBLoveFansListAdapter in initViews, so the rank request
     * must clear and refill it in place rather than assign a new list, or the adapter would keep
     * showing stale rows.
     */
    public List<UserBase> loveFansList = new ArrayList<UserBase>();
    public TextView tv_anchor_rank, tv_loveactive_title, tv_renew;
    public ListView mbop_activefans_lv;
    /**
     * Holds the last group-info response that returned code 200. It stays null until then, which
     * is why showChargeDialog checks it before reading the expiry.
     */
    public TrueLoveFansInfo loveAnchorinfo;
    public MBContentFloatManager mbContentFloatManager;
    public boolean isOnDestroy = false;
    public LiveBaseInterface mLiveBaseInterface;
    public int currentItem = 0;
    public Button bt_recharge;
    public TextView tv_true_love_name;
    public String roomId;
    public View my_truelove_info;
    public TextView tv_title_nickname, tv_value, tv_rank, tv_fas_num, my_love_value;
    public FrameLayout fl_content;
    public CircularImageView mb_lovefans_icon;
    public ImageView rank_list, iv_fans_rank_list;
    /**
     * Three drawable ids that serve as the pages of both banners and as the page count of
     * PagerAdapter.
     */
    public int[] ads ={R.drawable.true_love_ad_1,R.drawable.true_love_ad_2,R.drawable.true_love_ad_3};
    public TextView tv_my_fans_count, iv_love_level;

    public MyRoundCornerProgressBar pb_loveactive_progress;
    public TextView tv_progress;
    public LinearLayout ll_anchor_rank, ll_anchor_true_love, ll_my_rank, ll_user_true_love, ll_no_one_love_you, ll_anchor_rank_content,true_love_list_layout;
    public FrameLayout fl_progress;
    public LinearLayout fans_priority, ll_loading,ll_nodata;
    public PopupWindowHelper popupWindowHelper;
    public View popView;
    public MBLoveFansListAdapter mbLoveFansListAdapter;
    public MBLoveFansResult mbLoveFansResult;
    public ImageView iv_note;
    public TextView tv_join_group, tv_group_title, tv_my_rank;
    public RelativeLayout rl_anchor_edit;
    public PopupWindow mMorePopupWindow;
    public int mShowMorePopupWindowWidth;
    public int mShowMorePopupWindowHeight;
    public MZBannerView mMZBanner;
    public ScrollView fans_view_scroll;
    public ImageView iv_edit_group_title;
    public MarqueeView marquee_textview;
    public MarqueeFactory<TextView, String> marqueeFactory;
    public View task_bottom, active_fans_task_layout;
    public ThreadPoolExecutor executor;
    // 底部任务栏
    public String itemTitles[];
    public String itemDescribe[];
    /**
     * Icons for the five task rows, indexed 0 to 4 in the same order as the task string arrays and
     * buttonList.
     */
    public int iconResIDs[] = {R.drawable.fans_task_watch, R.drawable.fans_task_activity, R.drawable.fans_task_share, R.drawable.fans_task_gift, R.drawable.fans_task_recharge};
    public String itemValue[];
    public String itemAction[];
    public TextView dailyWatchBtn, dailyChatBtn, dailyShareBtn, dailyGiftBtn, dailyChargeBtn;


    /**
     * Filled by initTaskData in the fixed order watch, chat, share, gift, recharge.
     * setTaskBackGround matches the server's task list to it by index, so the server order and
     * this order must agree.
     */
    public ArrayList<TextView> buttonList = new ArrayList<TextView>();
    public List<String> noticList = new ArrayList<String>();
    /**
     * Default payment code. The dialog's option rows overwrite it with their own code, and
     * dismissing the pay dialog puts it back to 160.
     */
    public int payType=160;

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requires activefansView to be already inflated, since every lookup goes through it. It also
     * sets mContext, which initTaskData later depends on.
     */
    private void initViews() {
        mContext = getActivity();
        // In portrait the root is stretched to match its parent in both directions; in landscape
        // the layout's own size is kept.
        Configuration configuration = getResources().getConfiguration();
        if (configuration != null) {
            switch (configuration.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    LinearLayout ll_root = (LinearLayout) activefansView.findViewById(R.id.ll_root);
                    ll_root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
            }
        }
        FrameLayout fl_fans_content = (FrameLayout) activefansView.findViewById(R.id.fl_fans_content);
        ViewGroup.LayoutParams param = fl_fans_content.getLayoutParams();
        // The content area takes half the screen height; for example, a 1920-pixel screen gives a
        // 960-pixel area.
        param.height = NsApp.getScreenHeight(NsApp.applicationContext)/2;
        fl_fans_content.setLayoutParams(param);

        tv_title_nickname = (TextView) activefansView.findViewById(R.id.tv_title_nickname);
        tv_loveactive_title = (TextView) activefansView.findViewById(R.id.tv_loveactive_title);
        tv_renew = (TextView) activefansView.findViewById(R.id.tv_renew);
        tv_value = (TextView) activefansView.findViewById(R.id.tv_value);
        tv_rank = (TextView) activefansView.findViewById(R.id.tv_rank);
        tv_fas_num = (TextView) activefansView.findViewById(R.id.tv_fas_num);
        active_fans_task_layout = activefansView.findViewById(R.id.task_layout);

        ll_loading = (LinearLayout) activefansView.findViewById(R.id.ll_loading);
        ll_no_one_love_you = (LinearLayout) activefansView.findViewById(R.id.ll_no_one_love_you);
        marquee_textview = (MarqueeView) activefansView.findViewById(R.id.marquee_textview);
        // The marquee stays hidden until startMarqueen receives a non-empty log list.
        marquee_textview.setVisibility(View.GONE);
        marqueeFactory = new TrueLoveNotic(getActivity());
        marquee_textview.setMarqueeFactory(marqueeFactory);
        tv_anchor_love_fans = (TextView) activefansView.findViewById(R.id.tv_anchor_love_fans);
        tv_anchor_love_fans.setVisibility(View.GONE);
        my_truelove_info = activefansView.findViewById(R.id.my_truelove_info);
        iv_love_level = (TextView) activefansView.findViewById(R.id.iv_love_level);
        my_love_value = (TextView) activefansView.findViewById(R.id.my_love_value);

        iv_fans_rank_list = (ImageView) activefansView.findViewById(R.id.iv_fans_rank_list);
        fans_priority = (LinearLayout) activefansView.findViewById(R.id.fans_priority);
        // INVISIBLE rather than GONE keeps the join prompt's space in the layout until fillView
        // decides which state to show.
        fans_priority.setVisibility(View.INVISIBLE);
        bt_recharge = (Button) activefansView.findViewById(R.id.bt_recharge);
        tv_renew.setOnClickListener(this);
        bt_recharge.setOnClickListener(this);
        tv_loveactive_title.setOnClickListener(this);
        mb_lovefans_icon = (CircularImageView) activefansView.findViewById(R.id.mb_lovefans_icon);
        tv_true_love_name = (TextView) activefansView.findViewById(R.id.tv_username);

        rank_list = (ImageView) activefansView.findViewById(R.id.rank_list);
        rank_list.setOnClickListener(this);
        iv_fans_rank_list.setOnClickListener(this);


        mMZBanner = (MZBannerView) activefansView.findViewById(R.id.banner);
        // setPages takes a List, so the int array is boxed into Integer entries one by one.
        List<Integer> images = new ArrayList<>();
        for(int i=0;i<ads.length;i++){
            images.add(ads[i]);
        }
        mMZBanner.setIndicatorVisible(false);
        mMZBanner.setPages(images, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });

        mbop_activefans_lv = (ListView) activefansView.findViewById(R.id.mbop_activefans_lv);
        // The adapter reads loveFansList directly, so later changes only need
        // notifyDataSetChanged.
        mbLoveFansListAdapter = new MBLoveFansListAdapter(getActivity(), loveFansList);
        mbop_activefans_lv.setAdapter(mbLoveFansListAdapter);
        iv_edit_group_title = (ImageView) activefansView.findViewById(R.id.iv_edit_group_title);
        task_bottom = activefansView.findViewById(R.id.task_bottom);
        iv_edit_group_title.setOnClickListener(this);
        // Must come after mContext is assigned above, because it loads the task string arrays
        // through mContext.
        initTaskData();
    }

    /**
     * Builds the popup lazily on first use and reuses it afterwards; each later call toggles it.
     * The content is measured with UNSPECIFIED specs to get its natural size, with 20 pixels added
     * to the width. The popup is then shifted left by its full width and up by half of its height
     * plus the anchor's height. For example, a 100-pixel popup under a 40-pixel anchor gets a y
     * offset of -(140)/2 = -70.
     */
    private void showMore(View view) {
        if (mMorePopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.true_love_note_popup_view,null, false);
            mMorePopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A PopupWindow only reacts to outside touches when it has a background, so an empty
            // BitmapDrawable is set to let setOutsideTouchable dismiss it.
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);

            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mShowMorePopupWindowWidth = contentView.getMeasuredWidth() + 20;
            mShowMorePopupWindowHeight = contentView.getMeasuredHeight();
            mMorePopupWindow.getContentView();
        }
        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {
            int corner = view.getHeight();
            mMorePopupWindow.showAsDropDown(view, -mShowMorePopupWindowWidth,
                    -(mShowMorePopupWindowHeight + corner) / 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view setup and the first info request happen only when no view is cached.
        // Later calls return the same view without refetching, so data shown after recreation
        // comes from the earlier responses or from broadcast-triggered reloads.
        if (activefansView == null) {
            activefansView = inflater.inflate(R.layout.mblive_activefans_layout, null);
            initViews();
            getLoveFansInfo();
        }
        return activefansView;
    }

    /**
     * Fetches the group info for roomId. On code 200 the whole body is parsed into
     * TrueLoveFansInfo, stored in loveAnchorinfo and rendered through fillView. Any other code is
     * ignored without UI change, and parse or rendering exceptions are only printed.
     */
    private void getLoveFansInfo() {

        NSAsyncHttpClient http = new NSAsyncHttpClient();
        NSRequestParams requestParam = new NSRequestParams();
        requestParam.put("rid", roomId);
        http.get("https://api.live.example/api/truelove/getTrueLoveInfo", requestParam , new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if (code == 200) {
                        Gson gson = new Gson();
                        TrueLoveFansInfo result = gson.fromJson(content, TrueLoveFansInfo.class);
                        if (result != null) {
                            loveAnchorinfo = result;
                            fillView(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                // On a failed request the server's message is toasted only when the body is
                // non-empty JSON; otherwise nothing is shown.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(content);
                    String msg = object.optString("message");
                    MyToast.MakeSysToast(NsApp.applicationContext,msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
  /**
   * Runs only from fillView's member branch. It fetches the task list for roomId and hands the
   * task statuses to setTaskBackGround and the log entries to startMarqueen. A missing data object
   * makes getData() throw inside the try, so the exception is printed and the task views keep
   * their previous state.
   */
  private void getLoveTaskInfo() {

      NSAsyncHttpClient http = new NSAsyncHttpClient();
      NSRequestParams requestParam = new NSRequestParams();
      requestParam.put("rid", roomId);
      http.get("https://api.live.example/api/truelove/taskList", requestParam, new TextHttpResponseHandler() {
          @Override
          public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
              if (TextUtils.isEmpty(content)) {
                  return;
              }
              try {
                  JSONObject object = new JSONObject(content);
                  String msg = object.optString("message");
                  MyToast.MakeSysToast(NsApp.applicationContext,msg);

              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }

          @Override
          public void onSuccess(int i, Header[] headers, String content) {
              if (TextUtils.isEmpty(content)) {
                  return;
              }
              try {
                  if (content == null) {
                      MyToast.MakeToast(NsApp.applicationContext, "获取列表失败");
                  }
                  JSONObject jsonObject = new JSONObject(content);
                  int code = jsonObject.optInt("code");
                  String msg = jsonObject.optString("message");
                  if (code == 200) {
                      Gson gson = new Gson();
                      TrueLoveTaskResult result = gson.fromJson(content, TrueLoveTaskResult.class);
                      if (result != null) {
                          // The list drives the button styles and the log list drives the marquee;
                          // both come from the same data object.
                          List<TrueLoveTaskResult.DataBean.ListBean> list = result.getData().getList();
                          setTaskBackGround(list);
                          startMarqueen(result.getData().getLogList());
                      }
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
      });
  }

    /**
     * Acts only when the server returns exactly five tasks, mapping task i to buttonList entry i.
     * Status 1 gives the finished shape, grey text and a completed label; every other status gives
     * the normal shape and keeps the existing text. For example, statuses [1,0,0,1,0] mark the
     * watch and gift buttons as finished. The TargetApi annotation covers View.setBackground,
     * which needs API 16.
     */
    @TargetApi(16)
    private void setTaskBackGround(List<TrueLoveTaskResult.DataBean.ListBean> list) {
        if(list.size()==5){
            for(int i=0;i<list.size();i++){
                if(list.get(i).getStatus()==1){
                    TextView view=buttonList.get(i);
                    view.setBackground(mContext.getResources().getDrawable(R.drawable.fans_task_finished_btn_shape));
                    view.setText("已完成");
                    view.setTextColor(mContext.getResources().getColor(R.color.active_fans_task_grey));
                }else{
                    buttonList.get(i).setBackground(mContext.getResources().getDrawable(R.drawable.fans_task_btn_shape));
                }
            }
        }
    }


    /**
     * Fills the header, then decides what to show from the membership flag and whether the current
     * user owns the room. Points and fan counts go through Long.parseLong on their string form.
     * For example, 12345 becomes "12345" and then 12345L before money formatting, and any
     * non-numeric value throws NumberFormatException into the caller's catch. mLiveBaseInterface
     * must already be set, since it is dereferenced here.
     */
    private void fillView(final TrueLoveFansInfo result) {
        tv_title_nickname.setText(result.getData().getAnchorNickname());
        tv_true_love_name.setText(result.getData().getBadge());
        NsApp.displayImage(mb_lovefans_icon, result.getData().getAnchorHeadimage());

        tv_value.setText(Utils.getMoneyFormat(Long.parseLong(result.getData().getPoints() +"")));
        tv_rank.setText(result.getData().getMonthrank() + "");
        tv_fas_num.setText(Utils.getMoneyFormat(Long.parseLong(result.getData().getFans()+"")));
        // The user counts as the anchor when the room's artist uid equals the logged-in user's
        // uid.
        boolean isAnchor = mLiveBaseInterface.getRoomInfo().getArtistuid() == NsApp.mUserBase.getUid() ? true : false;
        // Member state: the rank list and join prompt are hidden, the user's own points, level,
        // tasks, marquee and renew entry are shown, and the task list is then requested to fill in
        // statuses and notices.
        if (result.getData().isIsTrueLove()) {
            tv_anchor_love_fans.setVisibility(View.GONE);
            mbop_activefans_lv.setVisibility(View.GONE);
            my_truelove_info.setVisibility(View.VISIBLE);
            fans_priority.setVisibility(View.GONE);
            active_fans_task_layout.setVisibility(View.VISIBLE);
            marquee_textview.setVisibility(View.VISIBLE);
            tv_renew.setVisibility(View.VISIBLE);
            my_love_value.setText(Utils.getMoneyFormat(Long.parseLong(result.getData().getUserData().getPoints() + "")));
            Utils.setLoveFansLevel(result.getData().getBadge(), result.getData().getUserData().getLoveLevel(), iv_love_level);

            iv_love_level.setText(result.getData().getBadge());
            getLoveTaskInfo();

        } else {
            // The anchor, who is not a member of their own group, gets the editable group title
            // and the fan rank list, loaded from page 0. A plain viewer gets only the join prompt.
            if (isAnchor) {
                iv_edit_group_title.setVisibility(View.VISIBLE);
                mbop_activefans_lv.setVisibility(View.VISIBLE);
                tv_anchor_love_fans.setVisibility(View.VISIBLE);
                fans_priority.setVisibility(View.GONE);
                getAnchorLoveFansRank();
            } else {
                tv_anchor_love_fans.setVisibility(View.GONE);
                iv_edit_group_title.setVisibility(View.GONE);
                fans_priority.setVisibility(View.VISIBLE);
                mbop_activefans_lv.setVisibility(View.GONE);
            }
            // Both non-member states hide every member-only view, so switching from member to
            // non-member after a reload leaves no stale member widgets.
            tv_renew.setVisibility(View.GONE);
            my_truelove_info.setVisibility(View.GONE);
            active_fans_task_layout.setVisibility(View.GONE);
            marquee_textview.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the first page (index 0) of up to 20 ranked fans for the room. The no-fans hint is
     * shown for an empty list, a non-200 code or a failed request; nothing here hides it again.
     */
    private void getAnchorLoveFansRank() {
        NSAsyncHttpClient http = new NSAsyncHttpClient();
        NSRequestParams requestParam = new NSRequestParams();
        requestParam.put("page", 0);
        requestParam.put("pagesize", 20);
        requestParam.put("rid", roomId);
        http.get("https://api.live.example/api/truelove/fansRankList", requestParam, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    if (content == null) {
                        ll_no_one_love_you.setVisibility(View.VISIBLE);
                    }
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if (code == 200) {
                        Gson gson = new Gson();
                        LoveFansListResult result = gson.fromJson(content, LoveFansListResult.class);
                        if (result != null) {
                            // Clearing before addAll stops repeated loads from duplicating rows in
                            // the shared list.
                            loveFansList.clear();
                            loveFansList.addAll(result.getData().getRankList());
                            mbLoveFansListAdapter.notifyDataSetChanged();
                            if (loveFansList.size() <= 0) {
                                ll_no_one_love_you.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        ll_no_one_love_you.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                ll_no_one_love_you.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Must be called before the view is created. getLoveFansInfo sends roomId, fillView reads
     * mLiveBaseInterface, and the task rows call mbContentFloatManager.
     */
    public void setLiveBaseInterface(String roomId, LiveBaseInterface liveBaseInterface, MBContentFloatManager mbContentFloatManager) {
        this.roomId = roomId;
        this.mLiveBaseInterface = liveBaseInterface;
        this.mbContentFloatManager = mbContentFloatManager;
    }


    /**
     * Dispatches by view id. The web-page entries first return if the fragment is detached, then
     * skip clicks that Utils.isNotClickable rejects. They open AdvertiseActivity with a page
     * address that carries roomId and the user's token as query values.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_loveactive_title) {
            if( null == getActivity()){
                return;
            }
            if(Utils.isNotClickable()) return;
            Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            intent.putExtra("url", "https://www.live.example/mobileapp/mobile_love?rid=" + roomId + "&token=" + NsApp.mUserBase.getToken());
            intent.putExtra("title", "真爱团");
            intent.putExtra("advertiseMentTitle", "真爱团");
            intent.putExtra("noShare", true);
            startActivity(intent);


        } else if (id == R.id.tv_anchoranchorlovefans_rang) {//主播粉丝榜
            Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            intent.putExtra("url", "https://www.live.example/activity/activity_trueLove?tab=1");
            intent.putExtra("title", "主播真爱粉丝榜");
            intent.putExtra("advertiseMentTitle", "主播真爱粉丝榜");
            startActivity(intent);
        } else if (id == R.id.iv_edit_group_title) {
            showEditNickNameDialog();//设置主播团勋昵称
        } else if (id == R.id.true_love_list_layout || id == R.id.fl_content) {
            // no action for these views
        } else if (id == R.id.tv_renew) {
            // Renewal first shows the charge dialog, whose button leads on to the pay dialog.
            if(Utils.isNotClickable()) return;
            showChargeDialog();
        } else if (id == R.id.bt_recharge) {
            if(Utils.isNotClickable()) return;
            showPayDialog();
        }  else if (id == R.id.rank_list) {
            if( null == getActivity()){
                return;
            }
            if(Utils.isNotClickable()) return;
            Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            intent.putExtra("url", "https://www.live.example/mobileapp/mobile_charm?rid=" + roomId + "&token=" + NsApp.mUserBase.getToken());
            intent.putExtra("title", "魅力排行榜");
            intent.putExtra("advertiseMentTitle", "魅力排行榜");
            intent.putExtra("noShare", true);
            startActivity(intent);
        } else if (id == R.id.iv_fans_rank_list) {
            if( null == getActivity()){
                return;
            }
            if(Utils.isNotClickable()) return;
            Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            intent.putExtra("url", "https://www.live.example/mobileapp/mobile_fans?rid=" + roomId + "&token=" + NsApp.mUserBase.getToken());
            intent.putExtra("title", "真爱粉丝排行榜");
            intent.putExtra("advertiseMentTitle", "真爱粉丝排行榜");
            intent.putExtra("noShare", true);

            startActivity(intent);
        }
    }

    /**
     * Shows a full-width bottom dialog for choosing a payment option and starting the payment.
     * Each option row records its own payType code and shows only its own check mark. If neither
     * row is tapped, the default 160 is sent. The dialog is shown before its window is adjusted
     * and its content set, because the layout replaces the AlertDialog's default content.
     */
    private void showPayDialog() {
        final AlertDialog payDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.active_fans_pay_layout, null);
        payDialog.show();
        Window window = payDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        payDialog.setContentView(view);
        final ImageView pay_ali_checked=(ImageView) view.findViewById(R.id.pay_ali_checked);
        final ImageView pay_wechat_checked=(ImageView) view.findViewById(R.id.pay_wechat_checked);
        RelativeLayout rl_alipay=(RelativeLayout) view.findViewById(R.id.rl_alipay);
        RelativeLayout rl_wechat=(RelativeLayout) view.findViewById(R.id.rl_wechat);

        Button bt_recharge =(Button) view.findViewById(R.id.bt_recharge);

        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_ali_checked.setVisibility(View.VISIBLE);
                pay_wechat_checked.setVisibility(View.GONE);
                // Selecting this row stores code 182 for the payment request.
                payType=182;
            }
        });

        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_ali_checked.setVisibility(View.GONE);
                pay_wechat_checked.setVisibility(View.VISIBLE);
                // Selecting this row stores code 181 for the payment request.
                payType=181;
            }
        });

        // Starts TranslucentPayActivity with a count of "1", the chosen payType, the room id as an
        // int and formType 10001. Integer.parseInt throws if roomId is not numeric. Cancelling the
        // dialog afterwards runs the dismiss listener, which resets payType.
        bt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TranslucentPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("count",1+"");
                bundle.putInt("type", payType);
                bundle.putInt("rid", Integer.parseInt(roomId));
                bundle.putInt("formType", 10001);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                MyToast.MakeSysToast(NsApp.applicationContext,"正在启动支付,请稍等...");
                payDialog.cancel();
            }
        });
        // Resetting here means every new pay dialog starts from 160, even after an option was
        // picked and the dialog was closed without paying.
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                payType = 160;
            }
        });
    }

    /**
     * Bottom dialog for renewing membership. It shows the expiry date from the last loaded group
     * info and the same ad pages as the main banner. Its button closes this dialog and opens the
     * pay dialog, so renewal always ends in the same payment flow.
     */
    private void showChargeDialog() {
        final AlertDialog updateBalanceDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.mblive_activefans_charge, null);
        updateBalanceDialog.show();
        Window window = updateBalanceDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        updateBalanceDialog.setContentView(view);

        TextView tv_deadline = (TextView) view.findViewById(R.id.tv_deadline);
        // Without a loaded response, the expiry text keeps whatever the layout defines.
        if(loveAnchorinfo!=null){
            tv_deadline.setText(Html.fromHtml("到期时间 : "+"<font color=\"#FD265C\">" + Utils.getFormatDate2(loveAnchorinfo.getData().getUserData().getExpire()) + "</font>"));
        }
        MZBannerView banner=(MZBannerView) view.findViewById(R.id.banner);

        List<Integer> images = new ArrayList<>();
        for(int i=0;i<ads.length;i++){
            images.add(ads[i]);
        }
        banner.setIndicatorVisible(false);
        banner.setPages(images, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });

        Button bt_recharge = (Button) view.findViewById(R.id.bt_recharge);
        bt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBalanceDialog.dismiss();
                showPayDialog();
            }
        });
    }


    /**
     * Sends the new group title and does nothing for an empty string. The header name changes only
     * when both the JSON code and the parsed BaseResultInfo code are 200. A parsed result toasts
     * the server's message whatever its inner code, while an outer non-200 code or a failed
     * request toasts a generic network error.
     */
    private void setGroupTitle(final String trim) {

        if (TextUtils.isEmpty(trim)) {
            return;
        }
        NSAsyncHttpClient http = new NSAsyncHttpClient();
        NSRequestParams requestParam = new NSRequestParams();
        requestParam.put("title", trim);
        http.get("https://api.live.example/ucenter/lovefans/setGroupFans", requestParam, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    if (content == null) {
                        MyToast.MakeSysToast(getActivity(), "网络连接错误!");
                    }
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        Gson gson = new Gson();
                        BaseResultInfo result = gson.fromJson(content, BaseResultInfo.class);
                        if (result != null) {
                            // Checked again on the parsed object; when it is not 200, only the
                            // server's message is shown and the displayed name stays unchanged.
                            if (result.getCode() == 200) {
                                tv_true_love_name.setText(trim);
                            }
                            MyToast.MakeSysToast(getActivity(), result.getMessage());

                        }
                    } else {
                        MyToast.MakeSysToast(getActivity(), "网络连接错误!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                MyToast.MakeSysToast(getActivity(), "网络连接错误!");
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Marks the fragment destroyed, sends the action_show_chat_and_footer_view broadcast through
     * AppBroadcastHelper, and stops the marquee. The null check covers the case where no view was
     * ever created.
     */
    @Override
    public void onDestroy() {
        isOnDestroy = true;
        AppBroadcastHelper.getInstance().sendBroadcast("action_show_chat_and_footer_view");
        NSLog.i("ActiveFans", "onDestroy " + " initFillView " + "  isOnDestroy = " + isOnDestroy);
        if (marquee_textview != null) {
            marquee_textview.stopFlipping();
        }
        super.onDestroy();

    }

    /**
     * Returns true; setBroadcastFilter adds the single action that onReceive handles.
     */
    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("act_love_fans_pay_success");
    }


    /**
     * A successful payment reloads the group info, and fillView then switches the panel to the
     * member state if the server now reports membership.
     */
    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        if (action.equals("act_love_fans_pay_success")) {
            getLoveFansInfo();
        }
    }


    /**
     * Bottom dialog for the anchor to rename the group, built with the same show-then-configure
     * window steps as the other dialogs. The three tip lines are HTML so that key phrases appear
     * in the highlight colour. Save sends the field's text through setGroupTitle and leaves the
     * dialog open.
     */
    public void showEditNickNameDialog() {
        AlertDialog updateBalanceDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.mblive_activefans_edit_title, null);
        updateBalanceDialog.show();
        Window window = updateBalanceDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        updateBalanceDialog.setContentView(view);

        TextView tv_tip_01 = (TextView) view.findViewById(R.id.tv_tip_01);
        TextView tv_tip_02 = (TextView) view.findViewById(R.id.tv_tip_02);
        TextView tv_tip_03 = (TextView) view.findViewById(R.id.tv_tip_03);
        tv_tip_01.setText(Html.fromHtml("1.设置珍爱团昵称后,真爱粉可以为您在 <font color=\"#FD265C\">全站代言</font>"));
        tv_tip_02.setText(Html.fromHtml("2.团勋章昵称格式最多为<font color=\"#FD265C\">3个汉字</font>或数字、英文,也可以中英结合"));
        tv_tip_03.setText(Html.fromHtml("3.每月(30天)仅限<font color=\"#FD265C\">一次</font>修改机会,如果有不符合命名标准的昵称,官方有权修改."));


        final TextView et_love_name = (TextView) view.findViewById(R.id.et_love_name);

        TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending an empty string turns the field's CharSequence into a String.
                setGroupTitle(et_love_name.getText() + "");
            }
        });
    }


    /**
     * Static holder for one banner page. createView inflates the item and keeps its image view,
     * and onBind uses the page's Integer as a drawable resource for that view's background.
     */
    public static class BannerViewHolder implements MZViewHolder<Integer> {
        public ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.active_fans_banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);

            return view;
        }

        @Override
        public void onBind(Context context, int position, Integer data) {
            // 数据绑定
            mImageView.setBackgroundResource(data);
        }
    }

    /**
     * Pager adapter over the ads array: each page is inflated on demand and removed from the
     * container when destroyed. It needs an attached activity, because instantiateItem inflates
     * through getActivity().
     */
    public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public ImageLoader mImageLoader = null;
        public DisplayImageOptions mOptions;

        public PagerAdapter() {
            mImageLoader = NsApp.getImageLoaderConfig();
            mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showStubImage(R.drawable.advertise_banner_moren).showImageForEmptyUri(R.drawable.advertise_banner_moren)
                    .showImageOnFail(R.drawable.advertise_banner_moren).showImageOnLoading(R.drawable.advertise_banner_moren)
                    .cacheOnDisc().cacheInMemory(false).cacheOnDisk(false).build();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // ads is non-null from construction, so the count is its length, three.
            if (ads != null) {
                return ads.length;
            }
            return 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.ns_activefans_ad_pageitem, container, false);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(ads[position]);
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
            // keeping cached ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Fills one task row from the parallel arrays at index pos: icon, title, description and
     * value. The action text goes on the button passed in, which is the same view the caller
     * stores in buttonList.
     */
    private void initItem(View view, int pos, TextView button) {

        ImageView iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
        iv_left_icon.setImageResource(iconResIDs[pos]);

        TextView iv_cell_title = (TextView) view.findViewById(R.id.iv_cell_title);
        iv_cell_title.setText(itemTitles[pos]);

        TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
        tv_describe.setText(itemDescribe[pos]);

        TextView tv_task_value = (TextView) view.findViewById(R.id.tv_task_value);
        tv_task_value.setText(itemValue[pos]);

        TextView tv_task_btn = button;
        tv_task_btn.setText(itemAction[pos]);
    }

    /**
     * Loads the four task string arrays, which must each hold at least five entries because rows
     * use indexes 0 to 4. It then wires the five rows. Every row hides the floating panel through
     * mbContentFloatManager. Share also shares the room, gift opens the gift panel only when
     * mLiveBaseInterface is set, and recharge calls NsLive.payListener only when the fragment is
     * attached and a listener exists. The click listeners sit on the row views, not on the
     * buttons.
     */
    private void initTaskData() {

        this.itemTitles = mContext.getResources().getStringArray(R.array.true_love_tasks);
        this.itemDescribe = mContext.getResources().getStringArray(R.array.true_love_tasks_desc);
        this.itemValue = mContext.getResources().getStringArray(R.array.true_love_tasks_value);
        this.itemAction = mContext.getResources().getStringArray(R.array.true_love_tasks_action);

        View view1 = activefansView.findViewById(R.id.task_daily_watch);
        dailyWatchBtn = (TextView) view1.findViewById(R.id.tv_task_btn);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The watch and chat rows only hide the floating panel; they trigger no other action.
            mbContentFloatManager.goneFloat();
            }
        });
        initItem(view1, 0, dailyWatchBtn);

        View view2 = activefansView.findViewById(R.id.task_daily_chat);
        dailyChatBtn = (TextView) view2.findViewById(R.id.tv_task_btn);
        initItem(view2, 1, dailyChatBtn);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbContentFloatManager.goneFloat();
            }
        });

        View view3 = activefansView.findViewById(R.id.task_daily_share);
        dailyShareBtn = (TextView) view3.findViewById(R.id.tv_task_btn);
        initItem(view3, 2, dailyShareBtn);
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbContentFloatManager.goneFloat();
                mLiveBaseInterface.shareRoom();
            }
        });

        View view4 = activefansView.findViewById(R.id.task_daily_send_gift);
        dailyGiftBtn = (TextView) view4.findViewById(R.id.tv_task_btn);
        initItem(view4, 3, dailyGiftBtn);
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLiveBaseInterface!=null){
                    mbContentFloatManager.goneFloat();
                    mLiveBaseInterface.showGift();
                }
            }
        });

        View view5 = activefansView.findViewById(R.id.task_daily_recharge);
        dailyChargeBtn = (TextView) view5.findViewById(R.id.tv_task_btn);
        initItem(view5, 4, dailyChargeBtn);
        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( null == getActivity() ){
                    return ;
                }
                mbContentFloatManager.goneFloat();
                // A null payListener makes recharge only hide the panel.
                if(NsLive.payListener!=null){
                    NsLive.payListener.nsPay();
                }

            }
        });

        // This order must match both the server's task order and the icon and string array order
        // used by setTaskBackGround and initItem.
        buttonList.add(dailyWatchBtn);
        buttonList.add(dailyChatBtn);
        buttonList.add(dailyShareBtn);
        buttonList.add(dailyGiftBtn);
        buttonList.add(dailyChargeBtn);


    }
    /**
     * An empty log list hides the marquee and the task footer. Otherwise the entries are copied
     * into noticList, both views are shown and flipping starts. A null list throws inside
     * getLoveTaskInfo's try and is printed there.
     */
    private void startMarqueen(List<String> logList){

        if(logList.size()<=0){
            marquee_textview.setVisibility(View.GONE);
            task_bottom.setVisibility(View.GONE);
        }else{
            // Clearing first keeps notices from earlier task loads out of the new list.
            noticList.clear();
            noticList.addAll(logList);
            marquee_textview.setVisibility(View.VISIBLE);
            marquee_textview.startFlipping();
            marqueeFactory.setData(noticList);
            task_bottom.setVisibility(View.VISIBLE);
        }

    }
}
