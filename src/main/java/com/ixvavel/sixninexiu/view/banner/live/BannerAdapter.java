/*
 * Binds carousel pages for the banner pager: each item's type picks a layout in getLayoutId and
 * showContent fills it, with types 1, 2 and 4 as fixed images, type 3 as a BannerBean with text
 * and a countdown, and any other type as an ActivityInformation poster. One BannerCountDownTimer
 * is shared by the pages. It holds a map from page view to time text, which showContent adds to
 * and destroyItem removes from. When the countdown ends it removes its bean from the list shared
 * with BannerView, asks that view to rebuild, and broadcasts whether any banners remain.
 */
package com.ixvavel.sixninexiu.view.banner.live;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BannerAdapter extends BaseAdapter<IBanner> {

    public Context context;
    public BannerView mBannerView;


    public BannerAdapter(List<IBanner> datas, Context mContext, BannerView bannerView) {
        super(datas, mContext);
        context = mContext;
        this.mBannerView = bannerView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
        // Unregisters the page's countdown text so the shared timer stops writing into a view the
        // pager has discarded; mRunable is null until a type-3 page has been bound and again after
        // the timer finishes.
        if (mRunable != null) {
            mRunable.destroyTextView((View) object);
        }
    }

    @Override
    public int getLayoutId(int mType) {

        // Types 2 and 4 share one layout, and any other type, including ActivityInformation
        // posters, falls back to that same layout.
        switch (mType) {
            case 1:
                return R.layout.item_live_banner2;
            case 2:
            case 4:
                return R.layout.item_live_banner;
            case 3:
                return R.layout.item_banner1;

        }
        return R.layout.item_live_banner;
    }


    @Override
    public int getType(int position) {
        // position here is already a data index, reduced modulo the list size by
        // BaseAdapter.instantiateItem.
        return getData().get(position).getType();
    }

    public BannerCountDownTimer mRunable = null;

    @Override
    public void showContent(View mParentView, int position) {
        IBanner mIBanner = getData().get(position);
        ImageView mImageView = (ImageView) mParentView
                .findViewById(R.id.iv_img);
        switch (mIBanner.getType()) {
            case 1:
                mImageView.setImageResource(R.drawable.back_to_users);
                break;
            case 2:
                mImageView.setImageResource(R.drawable.first_recharge);
                break;
            case 3:
                BannerBean mBgBean = (BannerBean) mIBanner;
                ((TextView) mParentView.findViewById(R.id.tv_content))
                        .setText(mBgBean.getContent());
                TextView mTvTime = (TextView) mParentView
                        .findViewById(R.id.tv_time);


                // One timer serves every type-3 page: the first one bound creates and starts it,
                // and later ones only register their own page view and time text, so every copy
                // shows the same countdown.
                if (mRunable == null) {
                    // getTime() is in seconds: 60 becomes a 60000 ms timer ticking every 1000 ms.
                    mRunable = new BannerCountDownTimer(mBgBean.getTime() * 1000, 1000, mTvTime, mParentView,
                            mBgBean);
                    mRunable.start();
                } else {
                    mRunable.setTvTime(mTvTime, mParentView);
                }
                break;
            case 4:
                mImageView.setImageResource(R.drawable.first_recharge1);
                break;
            default:
                // Any other type is cast to ActivityInformation and its poster URL is loaded into
                // the image view.
                ActivityInformation mInformation = (ActivityInformation) mIBanner;
                NsApp.getImageLoaderConfig().displayImage(
                        mInformation.getPosterbg(),
                        mImageView);

        }

    }

    /**
     * The map is keyed by page view, so binding the same page again replaces its entry and a
     * destroyed page drops only its own.
     */
    public class BannerCountDownTimer extends CountDownTimer {

        public BannerBean mBannerBean;
        public HashMap<View, TextView> mTvTime = new HashMap<>();

        public BannerCountDownTimer(long millisInFuture, long countDownInterval, TextView tvTime, View view,
                                    BannerBean mBannerBean) {
            super(millisInFuture, countDownInterval);
            mTvTime.put(view, tvTime);
            this.mBannerBean = mBannerBean;
        }

        public void destroyTextView(View view) {
            mTvTime.remove(view);
        }

        @Override
        public void onFinish() {
            // Zeroing the time, removing the bean from the shared list and having BannerView
            // rebuild its adapter takes the expired banner out of the carousel.
            mBannerBean.setTime(0);
            getData().remove(mBannerBean);
            mBannerView.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            // isShow is true only when the removal emptied the list, e.g. one banner left before
            // removal gives size 0 and true.
            boolean isShow = getData().size() == 0 ? true : false;
            bundle.putBoolean("isShow", isShow);
            AppBroadcastHelper
                    .getInstance()
                    .sendBroadcast(
                            "action_red_package_hint",
                            1048581,
                            bundle);
            // Cleared so a type-3 page bound later on this adapter starts a fresh timer instead of
            // reusing the finished one.
            mRunable = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            Set<Map.Entry<View, TextView>> mEntrySet = mTvTime.entrySet();
            for (Map.Entry<View, TextView> mEntry : mEntrySet) {
                mEntry.getValue()
                        .setText(TimeUtil.formatTime(millisUntilFinished));
            }
            // Keeps the bean's remaining seconds in step with the timer, one per 1000 ms tick, so
            // a timer created later starts from what is left.
            mBannerBean.setTime(mBannerBean.getTime() - 1);
        }

        /**
         * Also replaces the entry when the same page view is bound again.
         */
        public void setTvTime(TextView mTvTime, View view) {
            this.mTvTime.put(view, mTvTime);
        }
    }
}
