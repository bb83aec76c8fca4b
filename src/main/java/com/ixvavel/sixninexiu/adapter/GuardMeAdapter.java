/*
 * Fills one list row per guard entry with an avatar, a nickname, a wealth-level icon, a guard-type
 * icon and an optional badge. The constructor takes the shared image loader from NsApp and builds
 * one set of display options that every row reuses. getView inflates a row only when the list
 * offers no recycled view, and stores the row's child views in a ViewHolder kept as the view's
 * tag. It then rebinds every field from the entry at that position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MyGuardInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class GuardMeAdapter extends BaseAdapter{

    public Context context ;
    public  List<MyGuardInfo.DataBean> data;
    public ImageLoader mImageLoader = null;
    /**
     * Built once in the constructor. RGB_565 decoding uses two bytes per pixel, and the same
     * default avatar covers the stub, empty-URI, failed and loading states. Images are cached on
     * disk and decoded with integer sub-sampling.
     */
    public DisplayImageOptions mOptions;


    public GuardMeAdapter(Context context, List<MyGuardInfo.DataBean> data) {
        this.context = context;
        this.data = data;
        this.mImageLoader = NsApp.getImageLoaderConfig();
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
        ViewHolder holder = null;
        // The entry is read before the recycle check, so the position must be within the bounds of
        // data.
        MyGuardInfo.DataBean bean = data.get(position);
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.ns_guard_me_item,null);
            holder.avatar = (CircularImageView) convertView.findViewById(R.id.ns_guard_me_avatar);
            holder.name =  (TextView) convertView.findViewById(R.id.tv_name);
            holder.level = (ImageView) convertView.findViewById(R.id.iv_level);
            holder.type = (ImageView) convertView.findViewById(R.id.iv_guard_item_type);
            holder.badge = (TextView) convertView.findViewById(R.id.tv_badge);
            convertView.setTag(holder);
        }else{
           holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(bean.getNickname());
        mImageLoader.displayImage(bean.getHeadimage(),	holder.avatar,mOptions);
        // The wealth level is passed as a string, built by appending an empty string to the value.
        Utils.setHostLevel(bean.getWealthlevel()+"", holder.level);
        // gid must hold a decimal integer; otherwise Integer.parseInt throws NumberFormatException
        // and the row is never returned.
        Utils.setGuardLevel(bean.getLevel(),Integer.parseInt(bean.getGid()),holder.type);
        // Both branches set the visibility, so a recycled row that showed a badge hides it when
        // this entry's badge is null or empty.
        if(!TextUtils.isEmpty(bean.getFbadge())){
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(bean.getFbadge());
        }else {
            holder.badge.setVisibility(View.GONE);
        }
        return convertView;
    }


    public class ViewHolder{
        public CircularImageView avatar;
        public TextView name;
        public ImageView level;
        public ImageView type;
        public TextView badge;
    }

}
