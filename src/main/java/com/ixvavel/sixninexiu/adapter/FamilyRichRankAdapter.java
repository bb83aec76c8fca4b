/*
 * Shows a ranked list of families. Each row has its 1-based rank, nickname, level badge and
 * avatar, and the first three ranks are drawn as medal images instead of numbers. Avatars load
 * through the shared Universal Image Loader instance using options built once in the constructor.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.Family;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class FamilyRichRankAdapter extends BaseAdapter {
	public DisplayImageOptions mOptions;
	public ImageLoader mImageLoader = null;
	public Context context;
	public ArrayList<Family> data;
	public Bitmap defaultBitmap;



	public FamilyRichRankAdapter(Activity context,ArrayList<Family> data) {
		this.context = context;
		this.data = data;
		mImageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel and drops alpha, the logo is shown while an avatar
		// loads, and images are cached on disk.
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.logo)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
	}
	
	
	private void displayImage(ImageView imageView, String path) {
		mImageLoader.displayImage(path, imageView, mOptions, null);
	}



	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Family getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Family info = data.get(position);
		RankViewHolder holder;
		if (convertView == null) {
			holder = new RankViewHolder();
			convertView = View.inflate(context, R.layout.family_richrank_list_item, null);
			holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_identity);
			holder.iv_poster = (ImageView) convertView.findViewById(R.id.iv_poster2);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_rank = (TextView)convertView.findViewById(R.id.tv_rank_num2);

			convertView.setTag(holder);;
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
		// Set first and then overwritten below, since the top three rows clear it and the others
		// set it again.
		holder.tv_rank.setText(""+(position +1));
		holder.tv_name.setText(info.getNickname());
		Utils.setUserLevelByIntTwo(""+info.getLevel(), holder.iv_level, ""+info.getUid(), context);
		displayImage(holder.iv_poster,  info.getAvatar());
		// Positions 0 to 2 show medal backgrounds with no text. Position 4, for example, falls to
		// the else branch and shows "5" on a gray circle.
		if (position < 3) {// 前三显示的排名图片需要换
			holder.tv_rank.setText("");
			switch (position) {
			case 0:
				holder.tv_rank.setBackgroundResource(R.drawable.one);
				break;
			case 1:
				holder.tv_rank.setBackgroundResource(R.drawable.two);
				break;
			case 2:
				holder.tv_rank.setBackgroundResource(R.drawable.three);
				break;
			default:
				break;
			}

		} else {// 不是前三的背景颜色是一样的
			// The background is reset here because a recycled row may still carry a medal from a
			// top-three position.
			holder.tv_rank.setBackgroundResource(R.drawable.gray_circle);
			holder.tv_rank.setText(""+(position+1));
		}
		return convertView;
	}
	
	public class RankViewHolder {
		 public ImageView iv_poster;
		 public ImageView iv_level;
		 public TextView tv_rank;
		 public TextView tv_name;


	}
	

}
