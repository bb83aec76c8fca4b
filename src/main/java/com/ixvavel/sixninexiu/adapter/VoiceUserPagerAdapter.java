/*
 * Shows a voice room's main page and, once a background is set, a second page holding that
 * background image. pagerNum (1 or 2) decides the page count. setBackground, cancelBackground and
 * the cancel button change it and then call notifyDataSetChanged. Because getItemPosition returns
 * POSITION_NONE, that call makes the ViewPager rebuild every page through instantiateItem. A
 * page-change listener registered in the constructor shows or hides the title view and the right
 * arrow while the user scrolls. It uses the arrow view that instantiateItem saved for page 0.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MyAnimationUtils;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity;

public class VoiceUserPagerAdapter extends PagerAdapter {
    public Context mContext;
    /**
     * Page count: 1 without a background, 2 with one; getCount returns it directly.
     */
    public int pagerNum = 1;
    public View cv_title;
    public ViewPager aloneRootVP;
    public RoomInfo roomInfo;
    public ImageLoaderConfiguration configuration;
    public ImageLoader mImageLoader;
    public boolean isAnchor;
    public MBLiveVoiceManeger.AdapterCallBack adapterCallBack;
    public MyAnimationUtils myAnimationUtils;
    /**
     * Image address for page 1, set by setBackground and cleared on cancel.
     */
    public String pagerBgStr;
    public ImageView pagerImageView;
    public View pagerInflate;
    public View iv_voice_pager_right;
    public View iv_voice_pager_left;
    public DisplayImageOptions options;

    public VoiceUserPagerAdapter(Context mContext, MBLiveVoiceManeger.AdapterCallBack adapterCallBack, boolean isAnchor, RoomInfo roomInfo, ViewPager aloneRootVP, View cv_title) {
        this.aloneRootVP = aloneRootVP;
        this.cv_title = cv_title;
        this.roomInfo = roomInfo;
        this.mContext = mContext;
        this.adapterCallBack = adapterCallBack;
        this.isAnchor = isAnchor;
        // Initializes the shared ImageLoader singleton with one download thread and a
        // weak-reference memory cache.
        configuration = new ImageLoaderConfiguration.Builder(mContext).threadPoolSize(1)
                .memoryCache(new WeakMemoryCache()).build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(configuration);
        myAnimationUtils = new MyAnimationUtils();
        // Registers the scroll listener at construction, so aloneRootVP must be non-null when the
        // adapter is built.
        viewPagerVisible();
    }

    @Override
    public int getCount() {
        return pagerNum;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages. This is
        // how a new pagerNum or pagerBgStr reaches the views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int i, Object object) {
        // The object is the inflated root returned by instantiateItem, so it can be removed as a
        // view.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int i) {


        View inflate = View.inflate(mContext, R.layout.voice_pager_item, null);
        final ImageView iv_pager_bg = (ImageView) inflate.findViewById(R.id.iv_pager_bg);
        ImageView user_icon = (ImageView) inflate.findViewById(R.id.user_icon);
        View cv_change_background = inflate.findViewById(R.id.cv_change);
        View cv_cancel_show = inflate.findViewById(R.id.cv_cancel_show);
        View iv_voice_pager_right_ico = inflate.findViewById(R.id.iv_voice_pager_right_ico);
        View iv_voice_pager_left_ico = inflate.findViewById(R.id.iv_voice_pager_left_ico);
        // The inflated root is added to the container and also returned as the page key, which is
        // why isViewFromObject compares by identity.
        container.addView(inflate);
        Log.e("RRRRRR", "instantiateItem  position=" + i + " pagerNum=" + pagerNum);
        // Page 0 shows the room's head image and hides the background, change and cancel controls.
        // Its right arrow is shown only when a second page exists. With a single page, the title
        // is shown to the anchor.
        if (i == 0) {
            iv_voice_pager_right = iv_voice_pager_right_ico;
            UIShowsUtils.showsMeaneger(iv_pager_bg, cv_change_background, cv_cancel_show, View.GONE);
            NsApp.displayImage(user_icon, roomInfo.getHeadimage());
            if (pagerNum == 2) {
                iv_voice_pager_left_ico.setVisibility(View.GONE);
                iv_voice_pager_right_ico.setVisibility(View.VISIBLE);
            } else if (pagerNum == 1) {
                if (cv_title != null && isAnchor) {
                    cv_title.setVisibility(View.VISIBLE);
                }
            }
        } else if (i == 1) {
            // Page 1 shows the background with a left arrow. Its image view and root are kept so
            // the cancel button can remove this page directly.
            iv_voice_pager_left = iv_voice_pager_left_ico;
            iv_voice_pager_left_ico.setVisibility(View.VISIBLE);
            iv_voice_pager_right_ico.setVisibility(View.GONE);
            pagerImageView = iv_pager_bg;
            pagerInflate = inflate;
            NSLog.e("设置图片" + pagerBgStr);
            NsApp.displayImage(iv_pager_bg, pagerBgStr);
        }
        // Cancel drops back to one page and clears the background. It removes the saved second
        // page at once, informs the callback, then triggers a rebuild.
        cv_cancel_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerNum = 1;
                pagerBgStr = null;
                container.removeView(pagerInflate);
                adapterCallBack.cancelShowImage();
                VoiceUserPagerAdapter.this.notifyDataSetChanged();
            }
        });
        // Opens the photo screen in PLAY_POTOTYPE_CARSUL mode. FLAG_ACTIVITY_NEW_TASK lets the
        // start work even when mContext is not an Activity.
        cv_change_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhtotoWingsActivity.class);
                intent.putExtra("potoType", PhtotoWingsActivity.PLAY_POTOTYPE_CARSUL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // Non-anchors never see the change or cancel controls on any page.
        if (!isAnchor) {
            UIShowsUtils.showsMeaneger(cv_change_background, cv_cancel_show, View.GONE);
        }
        return inflate;
    }

    private void viewPagerVisible() {

        aloneRootVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

                // With two pages, i is the page at the left edge during a scroll, so i == 0 covers
                // both resting on page 0 and dragging toward page 1. For example, halfway to page
                // 1, i is still 0 and the right arrow stays visible; it hides only once page 1 is
                // in place.
                if (getCount() == 2) {
                    if (i == 0) {
                        Log.e("RRRRRR", "i= 0 ~~");
                        // Viewers lose the title on page 0 when the room status is 0; everyone
                        // else sees it.
                        if (roomInfo.getStatus() == 0 && !isAnchor) {
                            cv_title.setVisibility(View.GONE);
                        }else{
                            cv_title.setVisibility(View.VISIBLE);
                        }
                        iv_voice_pager_right.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("RRRRRR", "i= " + i);
                        cv_title.setVisibility(View.GONE);
                        iv_voice_pager_right.setVisibility(View.GONE);
                    }
                } else {
                    if (isAnchor && cv_title != null) {
                        cv_title.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Switches to two pages; the rebuild creates page 1 and loads this image into it.
     */
    public void setBackground(String str) {
        pagerNum = 2;
        pagerBgStr = str;
        notifyDataSetChanged();

    }

    /**
     * Same reset as the cancel button, but the second page is removed only through the rebuild and
     * the callback is not called.
     */
    public void cancelBackground() {
        pagerNum = 1;
        pagerBgStr = null;
        Log.e("RRRRRR", "cancelBackground");
        this.notifyDataSetChanged();
    }
}
