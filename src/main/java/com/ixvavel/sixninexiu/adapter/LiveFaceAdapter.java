/*
 * Builds one page of the live-room emoji grid. The constructor takes up to 20 faces from the
 * common or VIP set and records, for each, an index into Constants.liveFaceListRes and the tag
 * string sent to the server. getView draws those faces plus a trailing delete cell at position
 * ids.size(), where getItem returns an empty string and getItemId returns 0.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.Constants;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;

/**直播间表情Adapter
 *
 */
public class LiveFaceAdapter extends BaseAdapter {

	/**
	 * These are indexes into Constants.liveFaceListRes, and VIP entries are shifted past the
	 * length of the common list.
	 */
	public ArrayList<Integer> ids;
	// 表情提供给服务器的标识
	public ArrayList<String> iconStrs;
	public Context context;
	public LiveFaceAdapter(Context context,int pageNum,boolean vipface){
		this.context = context;
		ids = new ArrayList<Integer>();
		iconStrs = new ArrayList<String>();
		
		
		int count = 0;
		count = Constants.liveFaceCommonListRes.length;
		
		if (vipface) {
			count = Constants.liveFaceVipListRes.length;
		}
		// Page n covers indices 20n to 20n+19, cut off at count; for example, if count were 45,
		// page 2 would hold indices 40 to 44. Tag numbers start at 1 for common faces and at 88
		// for VIP faces, so common index 0 gives "[#imgface1#]" and VIP index 0 gives
		// "[#imgface88#]".
		for (int i = pageNum*20; i < (pageNum+1) * 20; i++) {
			if (i < count ) {
				ids.add(i+(vipface? Constants.liveFaceCommonListRes.length : 0));
				iconStrs.add("[#imgface"+((vipface? 87 : 0)+i+1)+"#]");
			}
		}
	}


	@Override
	public int getCount() {
		// The extra cell is the delete button drawn after the faces.
		return ids.size()+1;
	}

	@Override
	public Object getItem(int position) {
		if (position == ids.size()) {
			return "";
		}else {
			return iconStrs.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Position -1 and the delete cell both map to id 0.
		if(position==ids.size()||position==-1){
			return 0;
		}
		return ids.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if(convertView==null){
			imageView = new ImageView(context);
			int cellWidth = Utils.dip2px(context, 30);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(cellWidth, cellWidth);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}else{
			imageView = (ImageView)convertView;
		}
		if(position==ids.size()){
			imageView.setImageResource(R.drawable.live_face_del);
		}else{
			imageView.setImageResource(Constants.liveFaceListRes[ids.get(position)]);
		}
		return imageView;
	}

}
