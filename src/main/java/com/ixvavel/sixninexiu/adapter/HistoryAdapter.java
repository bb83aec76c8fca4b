/*
 * Builds one styled line of text per history record by combining coloured text spans and inline
 * images in a SpannableStringBuilder. Each line starts with the record's time, followed by a label
 * string. gameType 1 then adds zodiac inner and outer names with their images, while gameType 2
 * adds the cupid winner's name with its image. Rows reuse their views through
 * HistoryListViewHolder.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.ZodiacHistoryItem;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.view.VerticalImageSpan;

import java.util.ArrayList;

/**历史纪录
 */
public class HistoryAdapter extends BaseAdapter {

	public ArrayList<ZodiacHistoryItem> list;
	public LayoutInflater inflater;
	/**
	 * Drawables are indexed by id minus one, so ids in the records are 1-based and must not exceed
	 * the array length.
	 */
	public int[] zodiacDrawable ;
	public Context mContext;
	/**
	 * 1生肖 2丘比特
	 */
	public int gameType = 1;

	public HistoryAdapter(Context mContext, ArrayList<ZodiacHistoryItem> list, LayoutInflater inflater,int[] zodiacDrawable){
		this.list = list;
		this.inflater = inflater;
		this.mContext = mContext;
		this.zodiacDrawable = zodiacDrawable;
	}
	
	public HistoryAdapter(Context mContext, ArrayList<ZodiacHistoryItem> list, LayoutInflater inflater,int[] zodiacDrawable,int gameType){
		this(mContext, list, inflater, zodiacDrawable);
		this.gameType = gameType;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position) ;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryListViewHolder holder = null ;
		if(convertView == null){
			holder = new HistoryListViewHolder() ;
			convertView = inflater.inflate(R.layout.zodiac_history_pop_item, null) ;
			holder.content = (TextView) convertView.findViewById(R.id.zodiac_history_pop_item_tv);
			convertView.setTag(holder) ;
		}else{
			holder = (HistoryListViewHolder) convertView.getTag();
		}
		ZodiacHistoryItem item = list.get(position) ;
		SpannableStringBuilder style = new SpannableStringBuilder();
		//处理时间
		String time = item.getTime().substring(0, item.getTime().lastIndexOf(":")) ;
		int timeLength = time.length() ;
		style.append(time) ;
		// Span end indices are tracked by hand in timeLength. Each append must be followed by
		// adding its length before the next span is set.
		style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.zodiac_history_time)), 
				0, timeLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if(gameType == 1){
			String avail = " " + mContext.getResources().getString(R.string.zodiac_history_content) ;
			style.append(avail) ;
			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.zodiac_history_black)), 
					timeLength, timeLength + avail.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			timeLength += avail.length() ;
			// Outer ids 13 and 14 show only the outer image after the label, with no inner or
			// outer names.
			if(item.getOuter_id() == 13 || item.getOuter_id() == 14){
				// The five characters of "image" are the placeholder that the image span replaces,
				// which is why the end offset is +5.
				style.append("image").setSpan(new VerticalImageSpan(mContext, zodiacDrawable[item.getOuter_id() -1],DynamicDrawableSpan.ALIGN_BASELINE), 
						timeLength, timeLength + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
			}else{
				//innerName
				style.append(item.getInner_name()).setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.zodiac_history_red)), 
						timeLength, timeLength + item.getInner_name().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
				timeLength += item.getInner_name().length() ;
				//inner 

				style.append("image").setSpan(new VerticalImageSpan(mContext, zodiacDrawable[item.getInner_id() -1],DynamicDrawableSpan.ALIGN_BASELINE), 
						timeLength, timeLength + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
				//outername
				String tmp = style.toString() ;
				// len equals timeLength plus 5, the position just after the inner image
				// placeholder.
				int len = tmp.length() ;
				//outername
				style.append(item.getOuter_name()).setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.zodiac_history_red)), 
						len, len + item.getOuter_name().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
				len += item.getOuter_name().length() ;
				//outer
				style.append("image").setSpan(new VerticalImageSpan(mContext, zodiacDrawable[item.getOuter_id() -1],DynamicDrawableSpan.ALIGN_BASELINE), 
						len, len + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
			}
			holder.content.setText(style); 
		}else if(gameType == 2){
			String avail = " " + mContext.getResources().getString(R.string.cupid_history_content) ;
			style.append(avail);
			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.zodiac_history_black)), 
					timeLength, timeLength + avail.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			timeLength += avail.length() ;
			//winname
			style.append(item.getWinName()).setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.zodiac_history_red)), 
					timeLength, timeLength + item.getWinName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
			timeLength += item.getWinName().length();
			// The cupid image comes from Utils.getCupidSmallSpirit for the winner id, not from
			// zodiacDrawable.
			style.append("image").setSpan(new VerticalImageSpan(mContext, Utils.getCupidSmallSpirit(item.getWinId()),DynamicDrawableSpan.ALIGN_BASELINE), 
					timeLength, timeLength + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ;
			holder.content.setText(style);
		}
		return convertView;
	}
	
	public class HistoryListViewHolder {
		public TextView content ;
	}

}
