/*
 * Renders the comments on an anchor video. Each row shows avatar, nickname, an optional @reply
 * target, content with smiley spans, and time. Delete and reply taps are passed to the owning
 * AnchorVideoInfoFragment. Delete first asks for confirmation, then calls delComment with the
 * comment id as a string. Reply calls setReplyUserbase with a UserBase built from the comment's
 * uid and nickname. The isOwner value, taken from the constructor's isHost argument, decides
 * whether delete icons appear.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorViedoComment;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class VideoCommentAdapter extends BaseAdapter 
{
	public Context context;
	public List<AnchorViedoComment> commmentList;
	/**
	 * 0 hides every delete icon, and any other value shows them.
	 */
	public int isOwner;
	public AnchorVideoInfoFragment parentFragment;
	
	public ImageLoader mImageLoader = null;
	public DisplayImageOptions mOptions;
	public SmileyParser mSmileyParser;
	
	public class ChildViewHolder{
		public CircularImageView commentIcon;
		public TextView commentName;
		public TextView commentReplay;
		public TextView commentContent;
		public TextView commentTime;
		public ImageView comment_del;
		public ImageView comment_rep;

		private ChildViewHolder() {}
	}
	
	
	public VideoCommentAdapter(AnchorVideoInfoFragment parentFragment,
			Context context, List<AnchorViedoComment> commmentList,int isHost) {
		super();
		this.parentFragment = parentFragment;
		this.context = context;
		this.commmentList = commmentList;
		this.isOwner = isHost;
		mImageLoader = NsApp.getImageLoaderConfig();
		// Avatars fade in over 200 ms and are cached on disk. resetViewBeforeLoading clears a
		// recycled CircularImageView before the new load, so the previous user's avatar is not
		// shown while the next one loads.
		mOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(200))
			.showImageForEmptyUri(R.drawable.anthor_moren)
			.showImageOnFail(R.drawable.anthor_moren)
			.showImageOnLoading(R.drawable.anthor_moren)
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
		mSmileyParser = SmileyParser.getInstance();
	}

	
	@Override
	public int getCount() {
		// The comment list must not be null here, because size() is called without a check.
		return commmentList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return commmentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view;
		ChildViewHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildViewHolder();
			view = View.inflate(context, R.layout.ns_anchorvideocomment_item, null);
			childHolder.commentIcon = (CircularImageView) view.findViewById(R.id.comment_icon);
			childHolder.commentName = (TextView) view.findViewById(R.id.tv_commentName);
			childHolder.commentReplay = (TextView) view.findViewById(R.id.tv_comment_replay);
			childHolder.commentContent = (TextView) view.findViewById(R.id.tv_comment_content);
			childHolder.commentTime = (TextView) view.findViewById(R.id.tv_comment_time);
			childHolder.comment_del = (ImageView) view.findViewById(R.id.iv_comment_del);
			childHolder.comment_rep = (ImageView) view.findViewById(R.id.iv_comment_rep);
			view.setTag(childHolder);
		} else {
			view = convertView;
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		// A null entry skips all binding, and the row view is returned as it is.
		final AnchorViedoComment com = commmentList.get(position);
		if(com != null)
		{
			mImageLoader.displayImage(com.getHeadimage(), childHolder.commentIcon, mOptions);
			childHolder.commentName.setText(com.getNickname());
			// The content is wrapped in a SpannableStringBuilder so that the smiley parser can add
			// image spans to the text before it is shown.
			SpannableStringBuilder sb = new SpannableStringBuilder(com.getContent());
			childHolder.commentContent.setText(mSmileyParser.addSmileySpans1(sb));
			childHolder.commentTime.setText(com.getTimes());
			//当前主播是否是主播
			if(isOwner == 0){
				childHolder.comment_del.setVisibility(View.GONE);
			}else{
				childHolder.comment_del.setVisibility(View.VISIBLE);
			}
			
			// The "@name " reply label is shown only when tonickname is non-empty. Otherwise it is
			// GONE, which also resets recycled rows.
			if(!TextUtils.isEmpty(com.getTonickname()))
			{
				childHolder.commentReplay.setVisibility(View.VISIBLE);
				childHolder.commentReplay.setText("@"+com.getTonickname()+" ");
			}
			else
			{
				childHolder.commentReplay.setVisibility(View.GONE);
			}
			
			
			// The listeners are set on every bind, so the captured com always matches the row's
			// current position.
			childHolder.comment_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Confirming calls delComment with the comment id as a string. Cancel does
					// nothing.
					Utils.remindUserDialog(context,
							"确定要删除此条评论？",
							1,
							new Utils.CustomDialogListenner() {
								
								@Override
								public void confirm(String toushu) {
									parentFragment.delComment( com.getId()+"");
								}
								
								@Override
								public void cancle() {
									
								}
							});
				}
			});
			
			childHolder.comment_rep.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only uid and nickname are copied into the UserBase handed to the fragment as
					// the reply target.
					UserBase bean = new UserBase();
					bean.setUid(com.getUid());
					bean.setNickname(com.getNickname());
					
					parentFragment.setReplyUserbase(bean);
					
				}
			});
			
			
		}
		
		return view;
	}

	
	
}
