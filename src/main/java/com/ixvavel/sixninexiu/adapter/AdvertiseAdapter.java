package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.List;

/**
 * The hall's ad banner: one picture per ad, turning round without end (position % count) when
 * there is more than one. Tapping an ad opens its room (focus_rid) or else its page (focus_link_url).
 */
public class AdvertiseAdapter extends PagerAdapter {

    public List<AdvertiseInfo> ads;
    public Activity activity;

    public AdvertiseAdapter(List<AdvertiseInfo> ads, Activity activity) {
        this.ads = ads;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return ads.size() > 1 ? Integer.MAX_VALUE : ads.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdvertiseInfo ad = ads.get(position % ads.size());
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        NsApp.displayImage(image, ad.getFocus_pic_url());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ad);
            }
        });
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    public void open(AdvertiseInfo ad) {
        if (Utils.isNotClickable()) {
            return;
        }
        if (ad.getFocus_rid() > 0) {
            Utils.openLiveRoom(activity, RoomUtils.ROOM_TYPE_MOBILE, String.valueOf(ad.getFocus_rid()), 1, "");
        } else if (!TextUtils.isEmpty(ad.getFocus_link_url())) {
            Intent intent = new Intent(activity, AdvertiseActivity.class);
            intent.putExtra("url", ad.getFocus_link_url());
            intent.putExtra("title", ad.getFocus_title());
            intent.putExtra("advertiseMentTitle", ad.getFocus_title());
            activity.startActivity(intent);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
