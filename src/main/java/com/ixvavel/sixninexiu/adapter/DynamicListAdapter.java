/*
 * Binds a list of feed posts to recycled list rows and handles every tap inside a row. Each bound
 * row picks one of three layouts from the post type: types 0 and 1 get text plus a photo grid,
 * type 4 gets a system notice parsed from JSON in the content, and any other type gets plain text.
 * Up to three comment previews are then filled in with badge images and coloured names. The praise
 * button sends a network request that updates both the post and the row's views. Most taps open
 * the detail screen inside SubPageActivity, and most detail-opening handlers first store the
 * tapped post in mdynamic so getData can return it.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.TimeUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.AnchorDynamicDetailFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.AutoSplitGraidView;
import com.ixvavel.sixninexiu.view.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint's API-level warnings for calls such as setBackground; getView still checks the
 * SDK version itself before choosing the background setter.
 */
@SuppressLint("NewApi")
public class DynamicListAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, reading resources and starting activities; the login and photo-tap
     * paths cast it to Activity, so it must be an Activity for those taps to work.
     */
    public Context mContext;
    /**
     * The caller's list is kept by reference, so items added or removed by the caller show up
     * after notifyDataSetChanged; getCount treats null as empty.
     */
    public List<Dynamic> dynamicList;
    /**
     * Written by most of the click handlers right before they open the detail screen, and read
     * back through getData; it stays null until one of those handlers runs.
     */
    public Dynamic mdynamic;
    /**
     * Cap in dp for a single photo's display height; landscape photos are scaled under it by their
     * aspect ratio.
     */
    public int MAXWIDTH_HEIGH = 200;
    /**
     * Placeholders that the comment format strings are expected to contain; getNameStartIndex and
     * getToNameStartIndex replace them with a badge image or delete them.
     */
    public String mLevelTag = "[managelevel]";
    public String mToLevelTag = "[tomanagelevel]";
    /**
     * Cached lengths of the two placeholders, 13 and 15 characters, which are used as span widths
     * and as index shifts when a placeholder is deleted.
     */
    public int mLevelTagLength = mLevelTag.length();
    public int mToLevelTagLength = mToLevelTag.length();
    /**
     * Turns smiley codes in post text and comment lines into image spans.
     */
    public SmileyParser mSmileyParser;
    public Bundle bundle = new Bundle();
    /**
     * Only the value 1 leaves personalHomePageFragment unset; any other value makes the
     * constructor cast the passed fragment.
     */
    public int flag = 1;
    public List<DynamicCommentSimple> dynamicCommentSimples;
    public Dynamic dynamicData;
    /**
     * Assigned only when flag is not 1, in which case the constructor's cast needs the passed
     * fragment to really be a PersonalHomePageFragment.
     */
    public PersonalHomePageFragment personalHomePageFragment;
    /**
     * Decides what a tap on the row header does: true opens the poster's home page, false opens
     * the post's detail screen.
     */
    public boolean isEnterAnchorPagehome;

    public DisplayImageOptions mOptions;
    public ImageLoader mImageLoader;

    /**
     * Stores the shared collaborators and builds one set of image options that every row reuses,
     * so avatars and photos all share the same placeholder and caching behaviour.
     */
    public DynamicListAdapter(Context c, List<Dynamic> dynamicList, SmileyParser
            smileyParser, boolean isEnterAnchorPagehome, Fragment xfragment, int flag) {
        super();
        this.dynamicList = dynamicList;
        this.mContext = c;
        this.mSmileyParser = smileyParser;
        this.isEnterAnchorPagehome = isEnterAnchorPagehome;
        this.flag = flag;
        if (flag != 1) {
            personalHomePageFragment = (PersonalHomePageFragment) xfragment;
        }
        mImageLoader = NsApp.getImageLoaderConfig();
        // RGB_565 uses two bytes per pixel instead of four, and the same drawable is shown while
        // loading, for an empty URL and on failure. Decoded images are subsampled by an integer
        // factor and cached on disk.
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

    //动态
    public class HolderView {
        /**
         * Holds the views of one inflated row. It is created once per new row and stored in the
         * row's tag so recycled rows skip findViewById.
         */
        public LinearLayout ll_anchor_info;//主播信息
        public CircularImageView anthor_icon;//主播头像
        public TextView anthor_name;//主播昵称
        public ImageView anthor_level;//主播等级
        public TextView sendTime;//发布时间

        /**
         * This avatar-and-tag group is only made visible for type 4 system notices.
         */
        public FrameLayout fl_system_icon;
        public CircularImageView iv_dynamic_anchor_icon;
        public ImageView iv_system_tag;

        public LinearLayout ll_textAndImage;//文字加图片背景
        public LinearLayout ll_textAndImage_text;//文字加图片文字
        public TextView textAndImage_text;//文字加图片文字
        public TextView textAndImage_text_more;//文字加图片展开全文
        public FrameLayout textAndImage_image;//文字加图片图片

        public RelativeLayout ll_dynamic_text;//文字
        public TextView text_text;//文字

        /**
         * The comment block has room for three preview lines plus a "more" link.
         */
        public LinearLayout ll_dynamic_comment;
        public TextView comment_01;//评论一
        public TextView comment_02;//评论二
        public TextView comment_03;//评论三
        public TextView comment_more;//评论全部

        public TextView tv_send_love;//喜欢的数量
        public TextView tv_send_comment;//评论的数量
        public LinearLayout ll_freshnews_love;
        public ImageView love_iv;
        public LinearLayout ll_freshnews_comment;
    }

    /**
     * Builds a new grid for one post's photos on every bind. Each photo gets its own
     * centre-cropped ImageView that loads asynchronously and opens the album at its own index when
     * tapped. The caller only passes non-empty lists.
     */
    private AutoSplitGraidView getAutoSplitView(List<DynamicPhotoInfo> photoInfo) {
        //自定义网格GridView
        AutoSplitGraidView autoSplitGraidView = new AutoSplitGraidView(mContext);
        if (photoInfo.size() == 1) {
            // For a single photo the grid gets the thumbnail's own width and height so it can size
            // that one cell itself.
            DynamicPhotoInfo onePhoto = photoInfo.get(0);
            autoSplitGraidView.setOneImageInfo(onePhoto.getThumbw(), onePhoto.getThumbh());
        }
        autoSplitGraidView.setGraidCount(photoInfo.size());
        for (int i = 0; i < photoInfo.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageLoader.displayImage(photoInfo.get(i).getPhotothumburl(), imageView, mOptions);
            imageView.setOnClickListener(new AutoSplitGraidViewItemClick(photoInfo, i));
            autoSplitGraidView.addView(imageView);
        }
        return autoSplitGraidView;
    }

    /**
     * Reassigned on each text bind, so it only ever holds the content of the most recently bound
     * row.
     */
    public SpannableStringBuilder builder;

    /**
     * Standard view-holder binding. Because rows are recycled, every branch below has to set each
     * visibility and text it relies on, or the values left over from an earlier post would show
     * through.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created below capture this row's post and not a
        // later one.
        final Dynamic dynamic = dynamicList.get(position);

        final HolderView holdview;
        if (convertView == null) {
            holdview = new HolderView();
            // Inflated without a parent, so the item layout's root layout params are not applied
            // against the list.
            convertView = View.inflate(mContext, R.layout.dynamic_list_item, null);
            holdview.ll_anchor_info = (LinearLayout) convertView.findViewById(R.id.ll_anchor_info);
            holdview.anthor_icon = (CircularImageView) convertView.findViewById(R.id.ahthor_head_portrait);
            holdview.anthor_name = (TextView) convertView.findViewById(R.id.tv_anthor_name);
            holdview.anthor_level = (ImageView) convertView.findViewById(R.id.anthor_level);
            holdview.sendTime = (TextView) convertView.findViewById(R.id.tv_dynamic_sendTime);

            holdview.fl_system_icon = (FrameLayout) convertView.findViewById(R.id.fl_system_icon);
            holdview.iv_dynamic_anchor_icon = (CircularImageView) convertView.findViewById(R.id.iv_dynamic_anchor_icon);
            holdview.iv_system_tag = (ImageView) convertView.findViewById(R.id.iv_system_tag);

            holdview.ll_textAndImage = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_textAndImage);
            holdview.ll_textAndImage_text = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_textAndImage_text);
            holdview.textAndImage_text = (TextView) convertView.findViewById(R.id.tv_dynamic_textAndImage_text);
            holdview.textAndImage_text_more = (TextView) convertView.findViewById(R.id
                    .tv_textAndImage_more);
            holdview.textAndImage_image = (FrameLayout) convertView.findViewById(R.id
                    .fl_textAndImage_image);

            holdview.ll_dynamic_text = (RelativeLayout) convertView.findViewById(R.id.rl_dynamic_text);
            holdview.text_text = (TextView) convertView.findViewById(R.id.tv_dynamic_text);

            holdview.ll_dynamic_comment = (LinearLayout) convertView.findViewById(R.id
                    .ll_dynamic_comment);
            holdview.comment_01 = (TextView) convertView.findViewById(R.id.dynamic_comment_01);
            holdview.comment_02 = (TextView) convertView.findViewById(R.id.dynamic_comment_02);
            holdview.comment_03 = (TextView) convertView.findViewById(R.id.dynamic_comment_03);
            holdview.comment_more = (TextView) convertView.findViewById(R.id
                    .dynamic_comment_more);
            //底部信息
            holdview.tv_send_love = (TextView) convertView.findViewById(R.id.love_num);
            holdview.tv_send_comment = (TextView) convertView.findViewById(R.id.comment_num);
            holdview.ll_freshnews_love = (LinearLayout) convertView.findViewById(R.id.ll_freshnews_love);
            holdview.love_iv = (ImageView) convertView.findViewById(R.id.love_iv);
            holdview.ll_freshnews_comment = (LinearLayout) convertView.findViewById(R.id.ll_freshnews_comment);
            convertView.setTag(holdview);
        } else {
            // A recycled row comes with the holder it was given when it was first inflated.
            holdview = (HolderView) convertView.getTag();
        }

        //主播信息
        if (dynamic.getInfo() != null) {
            //只有图片的URL地址不同的时候才重新加载图片，否则重用原图片对象
            if (holdview.anthor_icon.getTag() == null || !holdview.anthor_icon.getTag().equals
                    (dynamic.getInfo().getHeadimage())) {
                mImageLoader.displayImage(dynamic.getInfo().getHeadimage(),
                        holdview.anthor_icon, mOptions);
                holdview.anthor_icon.setTag(dynamic.getInfo().getHeadimage());
            }
            holdview.anthor_name.setText(dynamic.getInfo().getNickname());
            holdview.anthor_level.setImageDrawable(mContext.getResources().getDrawable
                    (Utils.getHostLevelDrawable(dynamic.getInfo()
                            .getCreditLevel())));
        } else {
            // An empty URI makes the loader show the placeholder drawable. Clearing the tag means
            // the next post that has poster info will load its avatar again.
            mImageLoader.displayImage("", holdview.anthor_icon, mOptions);
            holdview.anthor_icon.setTag(null);
            holdview.anthor_name.setText("");
        }
        holdview.sendTime.setText(TimeUtil.getDescriptionTimeFromTimestamp2(dynamic
                .getAddtime()));
        //动态类型：type :0、1--文字加图片   4--系统消息
        if (dynamic.getType() == 1 || dynamic.getType() == 0) {
            holdview.ll_dynamic_text.setVisibility(View.GONE);
            holdview.ll_textAndImage.setVisibility(View.VISIBLE);
            // Tapping the text opens the detail screen and passes the post's real type, unlike the
            // other detail taps, which pass 0.
            holdview.textAndImage_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", dynamic.getDynamicid());
                    mdynamic = dynamic;
                    bundle.putInt("type", dynamic.getType());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            // With no text, only the photo area of this layout stays visible.
            if (!TextUtils.isEmpty(dynamic.getContent())) {
                holdview.ll_textAndImage_text.setVisibility(View.VISIBLE);
                builder = new SpannableStringBuilder(dynamic.getContent());
                holdview.textAndImage_text.setText(
                        mSmileyParser.addSmileySpans1(builder));
                holdview.textAndImage_text_more.setVisibility(View.GONE);
                holdview.textAndImage_text_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击跳入详情页面
                        Intent intent = new Intent(mContext, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", dynamic.getDynamicid());
                        bundle.putInt("type", dynamic.getType());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holdview.ll_textAndImage_text.setVisibility(View.GONE);
            }

            // Without photos the image container is hidden, so a text-only post of type 0 or 1
            // shows no empty grid.
            if (dynamic.getPhoto() != null && dynamic.getPhoto().size() > 0) {
                holdview.textAndImage_image.setVisibility(View.VISIBLE);
                // 设置高宽
                ViewGroup.LayoutParams params = holdview.textAndImage_image.getLayoutParams();
                // The container is the screen width minus a 20dp margin. For example, a 1080px
                // screen at density 3 gives 1080 - 60 = 1020px.
                params.width = NsApp.getScreenWidth(mContext) - Utils.dip2px(mContext, 20);

                //图片是单个时单独设置大小
                if (dynamic.getPhoto().size() == 1) {
                    int thumbWidth = dynamic.getPhoto().get(0).getThumbw();
                    int thumbHeight = dynamic.getPhoto().get(0).getThumbh();
                    if (thumbWidth > thumbHeight) {
                        params.height = Utils.dip2px(mContext, thumbHeight * MAXWIDTH_HEIGH / thumbWidth);
                    } else {
                        params.height = Utils.dip2px(mContext, MAXWIDTH_HEIGH);
                    }
                } else if (dynamic.getPhoto().size() > 1 && dynamic.getPhoto().size() <= 3) {
                    params.height = (NsApp.getScreenWidth(mContext) - Utils
                            .dip2px(mContext, 20)) / 3;

                } else if (dynamic.getPhoto().size() > 3 && dynamic.getPhoto().size() <= 6) {
                    params.height = (NsApp.getScreenWidth(mContext) - Utils
                            .dip2px(mContext, 20)) * 2 / 3;

                } else if (dynamic.getPhoto().size() > 6) {
                    params.height = (NsApp.getScreenWidth(mContext) - Utils
                            .dip2px(mContext, 20));

                }


                holdview.textAndImage_image.setLayoutParams(params);
                // A recycled container still holds the grid of the post it showed before, so it
                // must be emptied before the new grid is added.
                holdview.textAndImage_image.removeAllViews();

                AutoSplitGraidView autoSplitGraidView = getAutoSplitView(dynamic.getPhoto());
                holdview.textAndImage_image.addView(autoSplitGraidView);

            } else {
                holdview.textAndImage_image.setVisibility(View.GONE);
            }

        } else if (dynamic.getType() == 4) {//系统消息
            // Type 4 stores its notice as JSON in the content field. A JsonSyntaxException leaves
            // the notice null, which the else branch below turns into an empty line with no icon.
            holdview.ll_textAndImage.setVisibility(View.GONE);
            holdview.ll_dynamic_text.setVisibility(View.VISIBLE);
            Gson gson = new GsonBuilder().create();
            DynamicSystemMsg dynamicSystemMsg = null;
            try {
                dynamicSystemMsg = gson.fromJson(dynamic.getContent(), DynamicSystemMsg.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (dynamicSystemMsg != null) {
                // If the post has no poster info, the avatar gets a null URL and the loader shows
                // its placeholder.
                String headimage = dynamic.getInfo() != null ? dynamic.getInfo().getHeadimage() : null;
                // Notice subtype 1 is a level-up message; its level number is drawn as a level
                // icon.
                if (dynamicSystemMsg.getType() == 1) {
                    //主播升级提示
                    holdview.fl_system_icon.setVisibility(View.VISIBLE);
                    //只有图片的URL地址不同的时候才重新加载图片，否则重用原图片对象
                    if (holdview.iv_dynamic_anchor_icon.getTag() == null || !holdview
                            .iv_dynamic_anchor_icon.getTag().equals(headimage)) {

                        mImageLoader.displayImage(headimage,
                                holdview.iv_dynamic_anchor_icon, mOptions);
                        holdview.iv_dynamic_anchor_icon.setTag(headimage);
                    }

                    holdview.iv_system_tag.setImageResource(R.drawable.system_msg_leveup);
                    // A space is put before every occurrence of the level digits, and the image
                    // span starts at the first one and runs to the end of the string. For "reached
                    // 12 now" with level 12, the text becomes "reached  12 now" and everything
                    // from index 9 onward is drawn as the icon. The content must contain the level
                    // digits, because an index of -1 would make setSpan throw.
                    String level = "" + dynamicSystemMsg.getLevel();
                    String str = dynamicSystemMsg.getContent().replace(level, " " +level);
                    //找到等级数字的位置，从这里开始显示等级图标
                    int startNumIndex = str.indexOf(level);

                    SpannableStringBuilder spanText = new SpannableStringBuilder(str);
                    int drawable = Utils.getHostLevelDrawable(dynamicSystemMsg.getLevel());

                    spanText.setSpan(new VerticalImageSpan(mContext, drawable, 0),
                            startNumIndex, str.length(), (Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
                    holdview.text_text.setText(spanText);
                } else if (dynamicSystemMsg.getType() == 2) {
                    //守护提示
                    holdview.fl_system_icon.setVisibility(View.VISIBLE);

                    // This branch only compares the avatar tag; the tag itself is written in the
                    // level-up branch above and in the header code for other avatars.
                    if (holdview.iv_dynamic_anchor_icon.getTag() == null || !holdview
                            .iv_dynamic_anchor_icon.getTag().equals(headimage)) {
                        mImageLoader.displayImage(headimage,
                                holdview.iv_dynamic_anchor_icon, mOptions);
                    }
                    holdview.iv_system_tag.setImageResource(R.drawable.system_msg_guard);
                    holdview.text_text.setText(dynamicSystemMsg.getContent());

                } else {
                    holdview.fl_system_icon.setVisibility(View.GONE);
                    holdview.text_text.setText(dynamicSystemMsg.getContent());
                }
            } else {
                holdview.fl_system_icon.setVisibility(View.GONE);
                holdview.text_text.setText("");
            }
            // Tapping a system notice always opens the detail screen with type 0, whatever the
            // post's own type is.
            holdview.ll_dynamic_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击跳入详情页面
                    Intent intent = new Intent(mContext, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", dynamic.getDynamicid());
                    mdynamic = dynamic;
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {// 其他类型：只显示文字
            holdview.ll_textAndImage.setVisibility(View.GONE);
            holdview.ll_dynamic_text.setVisibility(View.VISIBLE);
            holdview.fl_system_icon.setVisibility(View.GONE);
            builder = new SpannableStringBuilder(dynamic.getContent());
            holdview.text_text.setText(mSmileyParser.addSmileySpans1
                    (builder));
        }

        //评论
        if (dynamic != null && dynamic.getComment() != null && dynamic.getComment().size() > 0) {
            holdview.ll_dynamic_comment.setVisibility(View.VISIBLE);
            // Each size branch sets all four preview views, so a recycled row never keeps a stale
            // preview line. Lists longer than three show the first three plus the "more" link.
            if (dynamic.getComment().size() == 1) {
                holdview.comment_01.setVisibility(View.VISIBLE);
                holdview.comment_02.setVisibility(View.GONE);
                holdview.comment_03.setVisibility(View.GONE);
                holdview.comment_more.setVisibility(View.GONE);
                setCommentData(dynamic.getComment().get(0),holdview.comment_01);
            } else if (dynamic.getComment().size() == 2) {
                holdview.comment_01.setVisibility(View.VISIBLE);
                holdview.comment_02.setVisibility(View.VISIBLE);
                holdview.comment_03.setVisibility(View.GONE);
                holdview.comment_more.setVisibility(View.GONE);
                setCommentData(dynamic.getComment().get(0),holdview.comment_01);
                setCommentData(dynamic.getComment().get(1),holdview.comment_02);
            } else if (dynamic.getComment().size() == 3) {
                holdview.comment_01.setVisibility(View.VISIBLE);
                holdview.comment_more.setVisibility(View.GONE);
                holdview.comment_02.setVisibility(View.VISIBLE);
                holdview.comment_03.setVisibility(View.VISIBLE);
                setCommentData(dynamic.getComment().get(0),holdview.comment_01);
                setCommentData(dynamic.getComment().get(1),holdview.comment_02);
                setCommentData(dynamic.getComment().get(2),holdview.comment_03);
            } else if (dynamic.getComment().size() > 3) {
                holdview.comment_01.setVisibility(View.VISIBLE);
                holdview.comment_02.setVisibility(View.VISIBLE);
                holdview.comment_03.setVisibility(View.VISIBLE);
                setCommentData(dynamic.getComment().get(0),holdview.comment_01);
                setCommentData(dynamic.getComment().get(1),holdview.comment_02);
                setCommentData(dynamic.getComment().get(2),holdview.comment_03);
                holdview.comment_more.setVisibility(View.VISIBLE);
            }

        } else {
            holdview.ll_dynamic_comment.setVisibility(View.GONE);
        }
        // Setting a listener makes these lines clickable, so taps on a comment preview land here
        // and do nothing, instead of reaching the row.
        holdview.comment_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holdview.comment_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holdview.comment_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // An ispraise value of 1 shows the selected heart icon. setBackground only exists from API
        // 16, so older devices get the older setter.
        if (dynamic.getIspraise() == 1) {
            if (Build.VERSION.SDK_INT < 16) {
                holdview.love_iv.setBackgroundDrawable(mContext.getResources().getDrawable
                        (R.drawable.freshnews_praise__icon_select));
            } else {
                holdview.love_iv.setBackground(mContext.getResources().getDrawable
                        (R.drawable.freshnews_praise__icon_select));
            }

        } else {
            if (Build.VERSION.SDK_INT < 16) {
                holdview.love_iv.setBackgroundDrawable(mContext.getResources().getDrawable
                        (R.drawable.freshnews_praise__icon_unselect));
            } else {
                holdview.love_iv.setBackground(mContext.getResources().getDrawable
                        (R.drawable.freshnews_praise__icon_unselect));
            }
        }
        // A count of zero shows the word label instead of the number; the comment count below
        // works the same way.
        if (dynamic.getUpnum() > 0) {
            holdview.tv_send_love.setText(dynamic.getUpnum() + "");
        } else {
            holdview.tv_send_love.setText("喜欢");
        }
        if (dynamic.getReplynum() > 0) {
            holdview.tv_send_comment.setText(dynamic.getReplynum() + "");
        } else {
            holdview.tv_send_comment.setText("评论");
        }

        // "More" opens the detail screen with type 0, the same as the other detail taps.
        holdview.comment_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //点击跳入详情页面
                Intent intent = new Intent(mContext, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                Bundle bundle = new Bundle();
                bundle.putLong("id", dynamic.getDynamicid());
                mdynamic = dynamic;
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });
        //点赞
        holdview.ll_freshnews_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isFastDoubleClick()){
                    return;
                }
                if (!NsApp.mAccountManager.isUserLogin()) {
                    // startLogin needs an Activity, so this cast depends on the adapter having
                    // been given an Activity context.
                    Utils.startLogin(
                        (Activity) mContext,
                        NsApp.applicationContext.getString(R.string.login_dynam));
                    return;
                }
                if (dynamic.getIspraise() == 0) {
                    doPraiseTask(dynamic, holdview.tv_send_love, holdview.love_iv);
                }

            }
        });
        // Same as the other detail taps, but the toPage extra of 1 also asks the detail screen to
        // open on a specific page.
        holdview.ll_freshnews_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳入详情页面
                Intent intent = new Intent(mContext, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                Bundle bundle = new Bundle();
                bundle.putLong("id", dynamic.getDynamicid());
                mdynamic = dynamic;
                bundle.putInt("type", 0);
                bundle.putInt("toPage", 1);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // When isEnterAnchorPagehome is true, the header opens the poster's home page using their
        // uid. Otherwise it opens the post's detail. Either way, nothing happens if the post has
        // no poster info.
        holdview.ll_anchor_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //点击头部 跳入主播主页
                if(isEnterAnchorPagehome && dynamic.getInfo() != null){
                    Intent intent = new Intent(mContext, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("roomType", 1);
                    bundle.putString("uid", dynamic.getInfo().getUid());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else{
                    if (dynamic.getInfo() != null) {
                        //点击跳入详情页面
                        Intent intent = new Intent(mContext, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", AnchorDynamicDetailFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", dynamic.getDynamicid());
                        mdynamic = dynamic;
                        bundle.putInt("type", 0);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Sends a GET with the post id and, if the user is known, their token. On a result code of 200
     * it marks the post as praised, adds one to its count, updates the views passed in and plays
     * the praise animation. Any other code shows that code and message in a toast, and transport
     * errors show a retry message.
     */
    public void doPraiseTask(final Dynamic dynamic, final TextView loveNum, final ImageView love_iv) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("subid", dynamic.getDynamicid());
        // The token is only added when a user object exists; otherwise the request carries just
        // the post id.
        if (NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        client.get("https://api.example/dynamic/praise/addPraise", params, new BaseJsonHttpResponseHandler<CommentResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, CommentResult obj) {
                MyToast.MakeToast(mContext, "网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, CommentResult obj) {
                // A null result comes from a response body that could not be parsed, and it falls
                // through with no change and no message.
                if (obj != null && 200 == obj.getCode()) {
                    dynamic.setIspraise(1);
                    dynamic.setUpnum(dynamic.getUpnum() + 1);
                    loveNum.setText(dynamic.getUpnum() + "");
                    // The post object itself is updated as well, so later rebinds of this row show
                    // the praised icon and the new count.
                    love_iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
                    //点赞动画

                    Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.praise_scale_shake);
                    love_iv.startAnimation(loadAnimation);

                } else if (obj != null) {
                    MyToast.MakeToast(mContext, "code == " + obj.getCode() + " message == " + obj.getMessage());
                }
            }

            @Override
            public CommentResult parseResponse(String rawData, boolean isCache) throws Throwable {
                CommentResult requestResultModel = null;
                Gson gson = new GsonBuilder().create();
                try {
                    requestResultModel = gson.fromJson(rawData, CommentResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return requestResultModel;
            }
        });
    }

    public List<DynamicCommentSimple> getCommentDatas() {
        return dynamicCommentSimples;
    }

    /**
     * Returns the post most recently stored by a detail-opening click handler, or null if no such
     * tap has happened.
     */
    public Dynamic getData() {
        return mdynamic;
    }

    @Override
    public int getCount() {
        if (dynamicList != null) {
            return dynamicList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return dynamicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Click handler for one cell of a photo grid. It keeps that post's whole photo list and the
     * index of the cell it belongs to.
     */
    public class AutoSplitGraidViewItemClick implements View.OnClickListener {
        public int index;
        public List<DynamicPhotoInfo> dyPhotoList;

        public AutoSplitGraidViewItemClick(List<DynamicPhotoInfo> dyPhotoList, int index) {
            this.index = index;
            this.dyPhotoList = dyPhotoList;
        }

        @Override
        public void onClick(View view) {

            Intent intent = new Intent(mContext, AlbumBrowerActivity.class);
            intent.putExtra("curPosition", index);
            intent.putExtra("dynamicType", 1);
            ArrayList<String> photoList = new ArrayList<>();
            for (int i = 0; i < dyPhotoList.size(); i++) {
                // Builds the large-image URL by swapping every "_s." in the thumbnail URL for
                // "_b.". The tapped index goes along as curPosition so the album starts on that
                // photo.
                String bigUrl = dyPhotoList.get(i).getPhotothumburl().replace("_s.", "_b.");
                if (!bigUrl.contains("_s.")) {
                    photoList.add(bigUrl);
                }
            }
            intent.putStringArrayListExtra("photoList", photoList);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
        }
    }

    /**
     * Returns the commenter's badge level: 0 for none, 1 when a guard id is set, and 2 when they
     * are the owner. A guard id wins over ownership, so guardgid 5 with isowner 1 gives 1.
     */
    private int getNickNameTagLevel(DynamicCommentSimple simpleComment) {
        if (simpleComment.getGuardgid() == 0 && simpleComment.getIsowner() != 1) {
            return 0;
        }
        if (simpleComment.getGuardgid() != 0) {
            return 1;
        }
        if (simpleComment.getIsowner() == 1) {
            return 2;
        }
        return 0;
    }
    /**
     * Same ranking as getNickNameTagLevel, applied to the person being replied to.
     */
    private int getToNickNameTagLevel(DynamicCommentSimple simpleComment) {
        if (simpleComment.getToguardgid() == 0 && simpleComment.getToisowner() != 1) {
            return 0;
        }
        if (simpleComment.getToguardgid() != 0) {
            return 1;
        }
        if (simpleComment.getToisowner() == 1) {
            return 2;
        }
        return 0;
    }
    /**
     * Finds the sender placeholder in the formatted text. With no badge, it deletes the
     * placeholder from the builder and returns 0. With a badge, it draws the badge over the
     * placeholder and returns 13, so the caller can include those characters in the coloured name
     * range. The format string must contain the placeholder, since an index of -1 would make
     * replace or setSpan throw.
     */
    public int getNameStartIndex(String str, DynamicCommentSimple simpleComment, SpannableStringBuilder builder) {
        int index = str.indexOf(mLevelTag);
        int lengTmp = index + mLevelTagLength;
        //没有徽章
        if (getNickNameTagLevel(simpleComment) == 0) {
            builder.replace(index, lengTmp, "");
            return 0;
        } else {
            int res = Utils.getDynamicCommentLevelDrawable(getNickNameTagLevel(simpleComment));
            builder.setSpan(new VerticalImageSpan(mContext, res, 0),
                    index, lengTmp, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return mLevelTagLength;
        }
    }

    /**
     * The index is looked up in the original string, not the builder. If the sender placeholder
     * was already deleted, 13 is subtracted to match builder positions. For example, a target tag
     * at index 20 in the string sits at 7 in the builder. A kept target tag is drawn as a badge;
     * otherwise it is deleted.
     */
    public int getToNameStartIndex(String str, DynamicCommentSimple simpleComment, SpannableStringBuilder builder) {
        int index = str.indexOf(mToLevelTag);
        if (getNickNameTagLevel(simpleComment) == 0) {
            index = index - mLevelTagLength;
        }
        int lengTmp = index + mToLevelTagLength;
        //没有徽章
        if (getToNickNameTagLevel(simpleComment) == 0) {
            builder.replace(index, lengTmp, "");
            return 0;
        } else {
            int res = Utils.getDynamicCommentLevelDrawable(getToNickNameTagLevel(simpleComment));
            builder.setSpan(new VerticalImageSpan(mContext, res, 0),
                    index, lengTmp, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return mToLevelTagLength + 1;
        }
    }

    /**
     * Formats one comment preview from a string resource, either plain or reply-to. It replaces
     * the placeholders with badges or deletes them, colours the names, and finally adds smiley
     * spans.
     */
    private void setCommentData(DynamicCommentSimple dynamicCommentSimple,TextView textView) {
        // A missing nickname becomes an empty string, which adds nothing to the coloured lengths
        // below.
        String str = "";
        if ((!TextUtils.isEmpty(dynamicCommentSimple.getNickname()))) {
            str = dynamicCommentSimple.getNickname();
        }
        //没有回复人的名字
        String tmpStr;
        SpannableStringBuilder tmpBuilder;
        // An empty target uid, or one that parses to 0, means the comment is not a reply. Any
        // other value must be numeric, or parseInt throws.
        if (TextUtils.isEmpty(dynamicCommentSimple.getTouid()) || Integer.parseInt(dynamicCommentSimple.getTouid()) == 0) {
            tmpStr = mContext.getString(R.string.dynamic_comment_01, str, dynamicCommentSimple.getContent());
            tmpBuilder = new SpannableStringBuilder(tmpStr);
            // The coloured prefix is the badge length (0 or 13), plus the nickname length, plus
            // three more characters of the format. For example, a kept badge and the name "Amy"
            // give 13 + 3 + 3 = 19 characters from the start.
            int len = getNameStartIndex(tmpStr, dynamicCommentSimple, tmpBuilder);

            if ((!TextUtils.isEmpty(dynamicCommentSimple.getNickname()))) {
                len += dynamicCommentSimple.getNickname().length();
            }
            len = len + 3;
            tmpBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_title_2)), 0,
                    len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            tmpStr = mContext.getString(R.string.dynamic_comment_02, str, dynamicCommentSimple.getTonickname(), dynamicCommentSimple.getContent());
            tmpBuilder = new SpannableStringBuilder(tmpStr);
            // Here len first reaches the end of the sender's badge and name. The extra 5 then
            // moves it past the format text to where the reply target's name starts.
            int len = getNameStartIndex(tmpStr, dynamicCommentSimple, tmpBuilder);
            int offset = 0;
            if ((!TextUtils.isEmpty(dynamicCommentSimple.getNickname()))) {
                offset = dynamicCommentSimple.getNickname().length();
                len = len + offset;
                tmpBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_title_2)), 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            len = len + 5;
            // Handles the target placeholder after the sender's, because its index adjustment
            // depends on whether the sender placeholder was deleted.
            getToNameStartIndex(tmpStr, dynamicCommentSimple, tmpBuilder);

            tmpBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_title_2)), 0,
                    str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //再处理to Name的颜色
            if ((!TextUtils.isEmpty(dynamicCommentSimple.getTonickname()))) {
                tmpBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_title_2)), len,
                        len + dynamicCommentSimple.getTonickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Smiley spans are added last, on top of the badge and colour spans already placed.
        textView.setText(mSmileyParser.addSmileySpans1(tmpBuilder));
    }
}
