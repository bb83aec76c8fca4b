/*
 * Turns each ChatMessage of a live room into one styled TextView row for a list, and handles taps
 * on those rows. getView chooses a layout by message id, formats a string resource with the
 * message fields, then lays colour spans, badge images and clickable spans over character ranges.
 * Those ranges are counted from field lengths plus fixed gaps, so changing the wording of a
 * template shifts every later range. Sender badges work through placeholder tags:
 * removeTagForContent drops the tags a message does not qualify for, and setSrcNameTag covers the
 * rest with image spans and returns where the name starts. Row taps go to MyOnClickListener, which
 * opens the MBOperationManager dialog directly or through a two-user popup, while small LruCaches
 * shared by all rows keep decoded badge and gift spans.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserCustomLevel;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.ixvavel.sixninexiu.sdk.TDPayListener;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.view.VerticalImageSpan;

import java.io.File;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	
	/**
	 * Used for resources, intents and services. Login, the operation dialog and the popup cast it
	 * to Activity, so taps on rows only work when the adapter is built with an Activity.
	 */
	public Context mContext;
	/**
	 * Held by reference and only read here. Whoever changes it must call notifyDataSetChanged. A
	 * null list gives a count of zero.
	 */
	public List<ChatMessage> mChatList;
	/**
	 * Used only for ordinary chat lines (ids 3, 4 and -33 without a gif), to turn emoticon codes
	 * into image spans.
	 */
	public SmileyParser mSmileyParser;
	public View root;
	/**
	 * Supplies room info, room id, the view the popup anchors to and the context for activity
	 * results. RoomLink finishes it before opening another room.
	 */
	public LiveBaseInterface fragment;
	
	/**
	 * Placeholder tags carried by the string templates in front of a sender's name. Each tag's
	 * character length becomes the width of the badge image span that replaces it, so the tag text
	 * must stay in step with the offsets in setSrcNameTag.
	 */
	public String mLevelTag = "[level]";
	public String mVipTag = "[vip]";
	public String mGuardTag = "[guard]";
	public String mLoveTag = "[love]";

	public String mRankTag = "[rank]";
	public String mDoutuTag = "[doutu]";

	/**
	 * Operator badge tag. removeTagForContent keeps it only when the sender identity equals "3".
	 */
	public String mOperator = "[yunying]";
	/**
	 * Created here and created again on demand in onClickItem and the popup handlers if it is ever
	 * null.
	 */
	public MBOperationManager operationManager;
	/**选择用户的弹出框***/
	public PopupWindow popupWindowChoseUser;
	/**
	 * Found once, when the popup window is first built, and then reused for every later popup.
	 */
	public TextView firstUser,secondUser,tv_cancel;
	public LinearLayout ll_pop;
	public View popView;
	/**
	 * All four span caches hold at most ten entries each, so views that go past ten distinct
	 * badges or gifts evict the oldest and decode them again on the next use.
	 */
	public ChatAdapter(Context mContext, List<ChatMessage> mChatList,SmileyParser sp,View view,LiveBaseInterface liveFragmentBase,boolean isPlay) {
		super();
		this.mContext = mContext;
		root = view;
		this.mChatList = mChatList;
		mSmileyParser = sp;
		fragment = liveFragmentBase;
		littleGiftIconCache = new LruCache<String, VerticalImageSpan>(10);
		littleUserLevelCache = new LruCache<Integer, VerticalImageSpan>(10);
		littleCarCache = new LruCache<Integer, VerticalImageSpan>(10);
		littleUserOperaterCache = new LruCache<Integer, VerticalImageSpan>(10);
		operationManager = new MBOperationManager();
	}

	/**
	 * Passes the nickname through Utils.convertNickname together with the logged-in user's
	 * nickname. When nobody is logged in, the text comes back unchanged.
	 */
	private String dealName(String content){
		UserBase mUserBase = NsApp.mUserBase;
		if(mUserBase != null)
			return Utils.convertNickname(content,mUserBase.getNickname());
		else
			return content;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return null != mChatList ? mChatList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Has no bounds guard. An index out of range throws from List.get.
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Caches of built image spans, keyed by gift id string or resource id (gift icons), by
	 * drawable resource id (guard, VIP and love-fans badges all share littleUserLevelCache), by
	 * car id, and by the operator icon's resource id.
	 */
	public LruCache<String, VerticalImageSpan> littleGiftIconCache;
	public LruCache<Integer, VerticalImageSpan> littleUserLevelCache;
	public LruCache<Integer, VerticalImageSpan> littleCarCache;
	public LruCache<Integer, VerticalImageSpan> littleUserOperaterCache;
	public LruCache<Integer, VerticalImageSpan> littleUserDoutuCache;
	
	/**
	 * Only account ids of 1 to 7 characters count as special numbers and get wrapped in corner
	 * brackets, so "12345" becomes a 7-character string. Longer or empty ids give "", which the
	 * enter-room offsets then treat as zero width.
	 */
	private String getBeautifulNumbers(ChatMessage message){
		if(! TextUtils.isEmpty(message.getAccountid()) && message.getAccountid().length() >= 1 && message.getAccountid().length() <= 7){
			return "【"+ message.getAccountid() +"】";
		}
		return "";
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root is the TextView itself. A Holder is stored as the view's tag so a
		// recycled view keeps its TextView and per-row click listener.
		Holder holder;
		View view;
		if (convertView == null) {
		    holder = new Holder();
		    view = View.inflate(mContext, R.layout.ns_live_chat_item_text, null);
		    holder.content = (TextView) view;
		    view.setTag(holder);
		}else{
	    	holder = (Holder) convertView.getTag();
	    	view = convertView;
	    }
		// Only a non-empty list reaches the rendering path. Otherwise the row is hidden at the
		// end.
		if (null != mChatList && 0 < mChatList.size()) {
		    ChatMessage message;
		    // If the position is no longer inside the list, the row is hidden and the adapter asks
		    // for a full refresh instead of throwing.
		    try{
		        message = mChatList.get(position);
		    }catch(IndexOutOfBoundsException e){
		        NSLog.e("ChatAdapter", "ChatAdapter："+"e.getMessage()="+e.getMessage()+";捕捉到IndexOutOfBoundsException");
		        // Makes the list view ask again for count and rows, so it matches the list's
		        // present size.
		        notifyDataSetChanged();
		        holder.content.setVisibility(View.GONE);
			    return view;
		    }
			holder.content.setVisibility(View.VISIBLE);
			// Needed so the ClickableSpans (DefaultLink, ActivityLink, RoomLink) receive taps. It
			// is set again on every bind because a previous binding of this recycled view may have
			// cleared it below.
			holder.content.setMovementMethod(LinkMovementMethod
					.getInstance());
			// Resets the base colour on every bind, since several cases override it and a recycled
			// view would otherwise keep the last case's colour.
			holder.content.setTextColor(mContext.getResources().getColor(R.color.live_chat_description));
			
			// 可点击的用户名，为空时保留文字中的链接点击
			String fname = "";
			// Every case builds a SpannableStringBuilder and sets it as the row text. The only
			// exceptions are -10, which sets nothing, and default, which clears the text.
			switch(message.getMsgId()){
			case -7: {
				// Example: time "12:00" and content "abc" give "12:00 abc", so index is 9. Each
				// gift message is then appended followed by a space, and that space is later
				// covered by the gift's image.
				String publicNews = message.getTime() + " " + message.getContent();
				int index = publicNews.length();
				for(ZodiacGiftInfo zGift : message.getGifts()){
					publicNews += zGift.getMessage() + " ";
				}
				SpannableStringBuilder ssMystick = new SpannableStringBuilder(publicNews);
				for(ZodiacGiftInfo zGift : message.getGifts()){
					// Worked step: gift message "xy" starting at 9 gives nextindex 11. The image
					// span covers char 11, the trailing space, and the next gift starts at 12.
					int nextindex = index + zGift.getMessage().length();
					// The gift id is parsed as a drawable resource number. A non-numeric gid
					// throws NumberFormatException here.
					VerticalImageSpan vSpan = new VerticalImageSpan(mContext, Integer.parseInt(zGift.getGid()),1);
					ssMystick.setSpan(vSpan, nextindex, nextindex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					index = nextindex + 1;
				}
				ForegroundColorSpan fSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_system_default));
				// Set last and over the whole line, so every character, gift images included, gets
				// the system colour.
				ssMystick.setSpan(fSpan, 0, ssMystick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.content.setText(ssMystick);
				break;
			}
			case -6:
			case -5: {
				// Offsets for time "12:00" (length 5): the time is coloured 0..5, second..second1
				// is 6..8, and the nickname runs from third, 9, to four, 9 plus the nickname
				// length.
				int second = message.getTime().length() + 1;
				int second1 = second + 2;
				int third = second1 + 1;
				int four = third + message.getNickname().length();
				
				String gameNews = mContext.getString(R.string.live_chat_game, message.getTime(),message.getNickname(),message.getGameName())+ " ";
				for(ZodiacGiftInfo zGift : message.getGifts()){
					gameNews += zGift.getMessage() + " ";
				}
				
				SpannableStringBuilder ssGame = new SpannableStringBuilder(gameNews);
				ssGame.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ssGame.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), second, second1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ssGame.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_username)), third, four, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// The game-name colour covers the four characters after one gap past the nickname.
				// The gift list is assumed to start eight characters after the nickname, at four +
				// 9.
				ssGame.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_gamename)), four + 1, four + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				int index = four + 9;
				for(ZodiacGiftInfo zGift : message.getGifts()){
					int nextindex = index + zGift.getMessage().length();
					ssGame.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_prizename)), index, nextindex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// Gift images come from files named mgift plus the gid in the app cache dir.
					// If a file is missing, the gift text keeps only its colour and the gift list
					// download is requested again.
					File localFile = new File(Utils.getCachDir(mContext),
							"/mgift"+zGift.getGid());
					if(localFile.exists()){
						VerticalImageSpan localDrawable = new VerticalImageSpan(mContext,Uri.fromFile(localFile),0);	
						ssGame.setSpan(localDrawable, nextindex, nextindex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}else{
						reDownloadGiftResource();
					}
					index = nextindex + 1;
				}
				holder.content.setText(ssGame);
				break;
			}
			case -4:
			case -2: {
				// These system notices use fixed link positions in their content, which must be at
				// least 78 characters long, or setSpan throws IndexOutOfBoundsException.
				holder.content.setTextColor(mContext.getResources().getColor(R.color.live_chat_system_default));
				String text1 = message.getContent();
				SpannableStringBuilder ssb1 = new SpannableStringBuilder(text1);
				// DefaultLink(2) starts login when nobody is logged in, otherwise payment.
				ssb1.setSpan(new DefaultLink(2), 76, 78,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.content.setText(ssb1);
				break;
			}
			case -3:
			case -1: {
				holder.content.setTextColor(mContext.getResources().getColor(R.color.live_chat_system_default));
				String text = message.getContent();
				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				// Ranges 56..58 and 59..61 become the register and login links. Content for -1
				// must reach 110 characters and content for -3 must reach 61, or setSpan throws.
				ssb.setSpan(new DefaultLink(0), 56, 58,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new DefaultLink(1), 59, 61,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// Only -1 also gets the login-or-pay link at 108..110.
				if(-1 == message.getMsgId()){
					ssb.setSpan(new DefaultLink(2), 108, 110,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				holder.content.setText(ssb);
				break;
			}
			case 14: {
				// Cases 14 to 17 format one template with the target user's name and colour the
				// whole line. Only the template differs between them.
				String managerText = mContext.getString(R.string.mb_live_chat_item_set_manager, message.getDstusername());
				SpannableStringBuilder managerSpan = new SpannableStringBuilder(managerText);
				managerSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, managerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.content.setText(managerSpan);
				break;
			}
			case 15: {
				String managerText = mContext.getString(R.string.mb_live_chat_item_cancel_manager, message.getDstusername());
				SpannableStringBuilder managerSpan = new SpannableStringBuilder(managerText);
				managerSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, managerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.content.setText(managerSpan);
				break;
			}
			case 16: {
				String managerText = mContext.getString(R.string.mb_live_chat_item_banspeak, message.getDstusername());
				SpannableStringBuilder managerSpan = new SpannableStringBuilder(managerText);
				managerSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, managerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.content.setText(managerSpan);
				break;
			}
			case 17: {
				String managerText = mContext.getString(R.string.mb_live_chat_item_recoverspeak, message.getDstusername());
				SpannableStringBuilder managerSpan = new SpannableStringBuilder(managerText);
				managerSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, managerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.content.setText(managerSpan);
				break;
			}
			case 18: {
				// Kick notices also pass the acting user's nickname before the target's.
				String managerText = mContext.getString(R.string.mb_live_chat_item_kick, message.getNickname(), message.getDstusername());
				SpannableStringBuilder managerSpan = new SpannableStringBuilder(managerText);
				managerSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, managerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.content.setText(managerSpan);
				break;
			}
			case 34: {
				holder.content.setTextColor(mContext.getResources().getColor(R.color.live_chat_system_default));
				// An empty type means a plain system notice, built the same way as type "4"
				// further down.
				if(TextUtils.isEmpty(message.getType()))
				{
				String noticeSystem = mContext.getString(R.string.live_chat_item_text_public,
						message.getTime(), "【系统消息】",message.getContent());
				SpannableStringBuilder noticeName = new SpannableStringBuilder(
						noticeSystem);
				int index = message.getTime().length();
				noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// A rid other than empty or "0" turns the whole line into a room link. Otherwise a
				// non-empty activity URL turns it into a URL link. The room link wins when both
				// are set.
				if(!TextUtils.isEmpty(message.getRid()) && !"0".equals(message.getRid())){
					noticeName.setSpan(new RoomLink(message.getRid(),message.getIsplay(),message.getRoomType()), 0, noticeSystem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}else if(! TextUtils.isEmpty(message.getActivityUrl())){
					noticeName.setSpan(new ActivityLink(message.getActivityUrl()), 0, noticeSystem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				holder.content.setText(noticeName);
				break;
				}
				// All typed notices start from index equal to the time length. The branches move
				// it forward through fixed gaps and field lengths to place level badges and
				// red-packet icons.
				String noticeSystem;
				SpannableStringBuilder noticeName;
				int index = message.getTime().length();
				int index1;
				String highbross = message.getType();
				
				// Worked offsets with time "12:00" and nickname "Ann": the first level badge is at
				// 12..13, the second at 17..18, and with target "Bo" and gift count 10 the bonus
				// image lands at 18+2+5+2+1 = 28.
				if("1".equals(highbross)){
					noticeSystem = mContext.getString(R.string.live_chat_bonuses_text4,
							message.getTime(), message.getNickname(),message.getDstusername(),""+message.getGiftCount(),message.getDstusername());
					noticeName = new SpannableStringBuilder(
							noticeSystem);
					noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

					/**设置等级*/
					index = index + 7;
					index1 = index + 1;
					// Badge choice for the sender slot: the nickname literal 神秘人 gets the mystery
					// icon, a sender equal to the target gets a host-level badge from dstlevel,
					// and anyone else gets a user-level badge from wealthlevel.
					if(message.getNickname().equals("神秘人")){
						setLevelDrawable(noticeName, -1, message.getWealthlevel(), index, index1,""+message.getUid());
					}else if(message.getNickname().equals(message.getDstusername())){
						setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
					}else{
						setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
					}

                    /**设置等级*/
                    index = index1 + message.getNickname().length() + 1;
                    index1 = index + 1;
                    // The target always gets a host-level badge. Every call passes the message
                    // uid, which only matters for the user-level custom-icon lookup.
                    setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
					
					// The bonus image goes on the character after the target name, five fixed
					// characters, the gift count's digits and one more gap.
					index = index1 + message.getDstusername().length() + 5 + (""+(message.getGiftCount())).length() + 1;
					index1 = index + 1;
					noticeName.setSpan(new VerticalImageSpan(mContext,R.drawable.ns_small_bonuses,1), index, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					/**设置等级*/
                    index = index1 + 5;
                    index1 = index + 1;
                    // A third host-level badge sits five characters after the bonus image.
                    setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
					
                    holder.content.setText(noticeName);
				}
				else if("2".equals(highbross)){
					// Gift id 2000257 swaps the standard large red-packet icon for a different
					// drawable.
					int bigbonus = R.drawable.ns_big_bonuses;
					if(message.getGid() == 2000257) {
						bigbonus = R.drawable.ns_god_wealth_bonuses;
					}
					String sencond = "3";
					// The seconds field picks one of three templates: exactly 3, any other
					// positive value, or zero and below. Each one places the badges at different
					// offsets.
					if(message.getSeconds()==3){
						noticeSystem = mContext.getString(R.string.live_chat_bonuses_text1,
								message.getTime(), message.getNickname(),message.getDstusername(),sencond,""+message.getGiftCount(),message.getGiftName());
						noticeName = new SpannableStringBuilder(
								noticeSystem);
						noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        /**设置等级*/
                        index = index + 7;
                        index1 = index + 1;
                        if(message.getNickname().equals("神秘人")){
                            setLevelDrawable(noticeName, -1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }else if(message.getNickname().equals(message.getDstusername())){
                            setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
                        }else{
                            setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }

                        /**设置等级*/
                        index = index1 + message.getNickname().length() + 1;
                        index1 = index + 1;
                        setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());

                        // Offset of the red-packet image counted over the target name, the seconds
                        // digits, the gift count digits and fixed gaps of 5, 6 and 1.
                        index = index1 + message.getDstusername().length() + 5+ (""+(message.getSeconds())).length() + 6 + (""+(message.getGiftCount())).length() + 1;
						index1 = index + 1;
						noticeName.setSpan(new VerticalImageSpan(mContext, bigbonus,1), index, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						
						index = message.getTime().length();
						// The room link runs from the end of the time to past the gift name plus a
						// fixed literal phrase. Only that phrase's length is used, so changing the
						// template's tail means changing this literal.
						noticeName.setSpan(new RoomLink(message.getRid(),message.getIsplay(),message.getRoomType()), index, index1 + (message.getGiftName() + "，见者有份，速来领红包！").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						
						holder.content.setText(noticeName);
						
					}else if(message.getSeconds()>0){
						// This template has no target name, so only the sender badge is drawn
						// before the red-packet image.
						noticeSystem = mContext.getString(R.string.live_chat_bonuses_text2,
								message.getTime(), message.getNickname(),""+message.getSeconds(),""+message.getGiftCount(),message.getGiftName());
						noticeName = new SpannableStringBuilder(
								noticeSystem);
						noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        /**设置等级*/
                        index = index + 7;
                        index1 = index + 1;
                        if(message.getNickname().equals("神秘人")){
                            setLevelDrawable(noticeName, -1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }else if(message.getNickname().equals(message.getDstusername())){
                            setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
                        }else{
                            setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }

                        index = index1 + message.getNickname().length() + 2+ (""+(message.getGiftCount())).length() + 6 + (""+(message.getGiftCount())).length() + 1;
                        
						noticeName.setSpan(new VerticalImageSpan(mContext, bigbonus,1), index, index+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						
						holder.content.setText(noticeName);
					}else{
						// The last template names the sender twice. Its second badge after the
						// gift name is placed by measuring the gift name plus a fixed literal.
						noticeSystem = mContext.getString(R.string.live_chat_bonuses_text3,
								message.getTime(), message.getNickname(),message.getDstusername(),""+message.getGiftCount(),message.getGiftName(),message.getNickname());
						noticeName = new SpannableStringBuilder(
								noticeSystem);
						noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        /**设置等级*/
                        index = index + 7;
                        index1 = index + 1;
                        if(message.getNickname().equals("神秘人")){
                            setLevelDrawable(noticeName, -1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }else if(message.getNickname().equals(message.getDstusername())){
                            setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
                        }else{
                            setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }

                        /**设置等级*/
                        index = index1 + message.getNickname().length() + 1;
                        index1 = index + 1;
                        setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());

                        index = index1 + message.getDstusername().length() + 11 + (""+(message.getGiftCount())).length() + 1;
						index1 = index + 1;
						noticeName.setSpan(new VerticalImageSpan(mContext, bigbonus,1), index, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						
						// The position after the gift name and the fixed thanks text, where the
						// final host-level badge goes.
						index = index1 + (message.getGiftName() + "，感谢").length();
						
						/**设置等级*/
                        setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index+1,""+message.getUid());
                        
						holder.content.setText(noticeName);
					}
				}else if("3".equals(highbross)){
					// Type "3" uses the mammon drawable and passes a fixed gift-name literal
					// instead of the message's gift name, so its offsets use that literal's
					// length.
					int bigbonus = R.drawable.ns_mammon_bonuses;

					String sencond = "3";
					if(message.getSeconds()==3){
						noticeSystem = mContext.getString(R.string.live_chat_bonuses_text1,
								message.getTime(), message.getNickname(),message.getDstusername(),sencond,""+message.getGiftCount(),"财神红包");
						noticeName = new SpannableStringBuilder(
								noticeSystem);
						noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        /**设置等级*/
                        index = index + 7;
                        index1 = index + 1;
                        if(message.getNickname().equals("神秘人")){
                            setLevelDrawable(noticeName, -1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }else if(message.getNickname().equals(message.getDstusername())){
                            setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
                        }else{
                            setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }

                        /**设置等级*/
                        index = index1 + message.getNickname().length() + 1;
                        index1 = index + 1;
                        setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());

                        index = index1 + message.getDstusername().length() + 5+ (""+(message.getSeconds())).length() + 6 + (""+(message.getGiftCount())).length() + 1;
                        index1 = index + 1;
						noticeName.setSpan(new VerticalImageSpan(mContext, bigbonus,1), index, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						index = message.getTime().length();
						// Here the link end is a fixed 16 characters past the image, which stands
						// for the literal gift name plus the trailing text.
						noticeName.setSpan(new RoomLink(message.getRid(),message.getIsplay(),message.getRoomType()), index, index1 + 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						holder.content.setText(noticeName);

					}else if(message.getSeconds()>0){
						noticeSystem = mContext.getString(R.string.live_chat_bonuses_text2,
								message.getTime(), message.getNickname(),""+message.getSeconds(),""+message.getGiftCount(),"财神红包");
						noticeName = new SpannableStringBuilder(
								noticeSystem);
						noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        /**设置等级*/
                        index = index + 7;
                        index1 = index + 1;
                        if(message.getNickname().equals("神秘人")){
                            setLevelDrawable(noticeName, -1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }else if(message.getNickname().equals(message.getDstusername())){
                            setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
                        }else{
                            setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }

                        index = index1 + message.getNickname().length() + 2+ (""+(message.getGiftCount())).length() + 6 + (""+(message.getGiftCount())).length() + 1;

						noticeName.setSpan(new VerticalImageSpan(mContext, bigbonus,1), index, index+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						holder.content.setText(noticeName);
					}else{
						noticeSystem = mContext.getString(R.string.live_chat_bonuses_text3,
								message.getTime(), message.getNickname(),message.getDstusername(),""+message.getGiftCount(),"财神红包",message.getNickname());
						noticeName = new SpannableStringBuilder(
								noticeSystem);
						noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        /**设置等级*/
                        index = index + 7;
                        index1 = index + 1;
                        if(message.getNickname().equals("神秘人")){
                            setLevelDrawable(noticeName, -1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }else if(message.getNickname().equals(message.getDstusername())){
                            setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
                        }else{
                            setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }

                        /**设置等级*/
                        index = index1 + message.getNickname().length() + 1;
                        index1 = index + 1;
                        setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());

                        index = index1 + message.getDstusername().length() + 11 + (""+(message.getGiftCount())).length() + 1;
						index1 = index + 1;
						noticeName.setSpan(new VerticalImageSpan(mContext, bigbonus,1), index, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // The final badge is a fixed 7 characters past the image, matching the
                        // fixed-length gift-name literal.
                        index = index1 + 7;

                        /**设置等级*/
                        setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index+1,""+message.getUid());

                        holder.content.setText(noticeName);
					}
				}else if("5".equals(highbross)){
					// Type "5" uses the same drawable as type "3" with another fixed gift-name
					// literal, and passes the message's seconds value as text.
					int bigbonus = R.drawable.ns_mammon_bonuses;

					if(message.getSeconds()==3){
						noticeSystem = mContext.getString(R.string.live_chat_bonuses_text1,
								message.getTime(), message.getNickname(),message.getDstusername(),""+message.getSeconds(),""+message.getGiftCount(),"家族红包");
						noticeName = new SpannableStringBuilder(
								noticeSystem);
						noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        /**设置等级*/
                        index = index + 7;
                        index1 = index + 1;
                        if(message.getNickname().equals("神秘人")){
                            setLevelDrawable(noticeName, -1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }else if(message.getNickname().equals(message.getDstusername())){
                            setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
                        }else{
                            setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }

                        /**设置等级*/
                        index = index1 + message.getNickname().length() + 1;
                        index1 = index + 1;
                        setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());

                        index = index1 + message.getDstusername().length() + 5+ (""+(message.getSeconds())).length() + 6 + (""+(message.getGiftCount())).length() + 1;
                        index1 = index + 1;
						noticeName.setSpan(new VerticalImageSpan(mContext, bigbonus,1), index, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						index = message.getTime().length();
						noticeName.setSpan(new RoomLink(message.getRid(),message.getIsplay(),message.getRoomType()), index, index1 + 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						holder.content.setText(noticeName);

					}else if(message.getSeconds()>0){
						noticeSystem = mContext.getString(R.string.live_chat_bonuses_text2,
								message.getTime(), message.getNickname(),""+message.getSeconds(),""+message.getGiftCount(),"家族红包");
						noticeName = new SpannableStringBuilder(
								noticeSystem);
						noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        /**设置等级*/
                        index = index + 7;
                        index1 = index + 1;
                        if(message.getNickname().equals("神秘人")){
                            setLevelDrawable(noticeName, -1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }else if(message.getNickname().equals(message.getDstusername())){
                            setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
                        }else{
                            setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }

                        index = index1 + message.getNickname().length() + 2+ (""+(message.getGiftCount())).length() + 6 + (""+(message.getGiftCount())).length() + 1;

						noticeName.setSpan(new VerticalImageSpan(mContext, bigbonus,1), index, index+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						holder.content.setText(noticeName);
					}else{
						noticeSystem = mContext.getString(R.string.live_chat_bonuses_text3,
								message.getTime(), message.getNickname(),message.getDstusername(),""+message.getGiftCount(),"家族红包",message.getNickname());
						noticeName = new SpannableStringBuilder(
								noticeSystem);
						noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        /**设置等级*/
                        index = index + 7;
                        index1 = index + 1;
                        if(message.getNickname().equals("神秘人")){
                            setLevelDrawable(noticeName, -1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }else if(message.getNickname().equals(message.getDstusername())){
                            setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
                        }else{
                            setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
                        }

                        /**设置等级*/
                        index = index1 + message.getNickname().length() + 1;
                        index1 = index + 1;
                        setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());

                        index = index1 + message.getDstusername().length() + 11 + (""+(message.getGiftCount())).length() + 1;
						index1 = index + 1;
						noticeName.setSpan(new VerticalImageSpan(mContext, bigbonus,1), index, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        index = index1 + 7;

                        /**设置等级*/
                        setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index+1,""+message.getUid());

                        holder.content.setText(noticeName);
					}
				}else if("4".equals(highbross)){
					// Type "4" renders like the untyped notice: time coloured, and the whole line
					// linked to a room or an activity URL.
					noticeSystem = mContext.getString(R.string.live_chat_item_text_public,
							message.getTime(), "【系统消息】",message.getContent());
					noticeName = new SpannableStringBuilder(
							noticeSystem);
					index = message.getTime().length();
					noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					if(!TextUtils.isEmpty(message.getRid())&& !"0".equals(message.getRid())){
						noticeName.setSpan(new RoomLink(message.getRid(),message.getIsplay(),message.getRoomType()), 0, noticeSystem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}else if(! TextUtils.isEmpty(message.getActivityUrl())){
						noticeName.setSpan(new ActivityLink(message.getActivityUrl()), 0, noticeSystem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					holder.content.setText(noticeName);
				}else if("6".equals(highbross)){
					// Type "6" has no badges. The whole line gets the system colour and a room
					// link, and seconds only chooses among three templates.
					if(message.getSeconds()==3){
						 String noticeStatus = mContext.getString(R.string.live_chat_bonuses_text11,
									message.getTime(), message.getDstusername(),""+message.getSeconds());
						 SpannableStringBuilder noticeInfo = new SpannableStringBuilder(
							        noticeStatus);
						 noticeInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_system_default)), 0, noticeStatus.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						 noticeInfo.setSpan(new RoomLink(message.getRid(),message.getIsplay(),message.getRoomType()), 0, noticeStatus.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						 holder.content.setText(noticeInfo);
					}else if(message.getSeconds() > 0){
						String noticeStatus = mContext.getString(R.string.live_chat_bonuses_text12,
								message.getTime(), ""+message.getSeconds());
						 SpannableStringBuilder noticeInfo = new SpannableStringBuilder(
									noticeStatus);
						 noticeInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_system_default)), 0, noticeStatus.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						 noticeInfo.setSpan(new RoomLink(message.getRid(),message.getIsplay(),message.getRoomType()), 0, noticeStatus.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						 holder.content.setText(noticeInfo);
					}else{
						 String noticeStatus = mContext.getString(R.string.live_chat_bonuses_text13,message.getTime(), message.getDstusername());
						 SpannableStringBuilder noticeInfo = new SpannableStringBuilder(
							    noticeStatus);
						 noticeInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_system_default)), 0, noticeStatus.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						 noticeInfo.setSpan(new RoomLink(message.getRid(),message.getIsplay(),message.getRoomType()), 0, noticeStatus.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						 holder.content.setText(noticeInfo);
					}
				}
				break;
			}
			case 35: {
				holder.content.setTextColor(mContext.getResources().getColor(R.color.live_chat_system_default));
				// Null or empty type gives a plain public notice with only the time coloured.
				if(message.getType()==null||"".equals(message.getType())){
					String createMsg = mContext.getString(R.string.live_chat_item_text_public,
							message.getTime(), "【系统消息】",message.getContent());
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(createMsg);
					spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.content.setText(spannableStringBuilder);
					break;
				}
				int index = message.getTime().length();
				
				String highbross1 = message.getType();
				// The icon is chosen by type; any type not listed keeps the small red-packet icon.
				int userDrawble = R.drawable.ns_small_bonuses;
				if("1".equals(highbross1)){
					userDrawble = R.drawable.ns_small_bonuses;
				}else if("2".equals(highbross1)){
					userDrawble = message.getGid() == 2000257 ? R.drawable.ns_god_wealth_bonuses : R.drawable.ns_big_bonuses;
				}else if("3".equals(highbross1)){
					userDrawble = R.drawable.ns_mammon_bonuses;
				}else if("5".equals(highbross1)){
					userDrawble = R.drawable.ns_mammon_bonuses;
				}else if("6".equals(highbross1)){
					userDrawble = R.drawable.ns_newyear_bonuses;
				}
				String noticeSystem = mContext.getString(R.string.live_chat_bonuses_text5,
						message.getTime(), message.getNickname(),message.getGiftName(),""+message.getGiftCount());
				SpannableStringBuilder noticeName = new SpannableStringBuilder(
						noticeSystem);
				noticeName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				/**设置等级*/
                index = index + 11;
		        int index1 = index + 1;
				// The less flag equal to 1 selects a host-level badge from dstlevel; otherwise a
				// user-level badge from wealthlevel.
				if(message.getLess()==1){
					setLevelDrawable(noticeName, 0, message.getDstlevel(), index, index1,""+message.getUid());
				}else{
					setLevelDrawable(noticeName, 1, message.getWealthlevel(), index, index1,""+message.getUid());
				}
                // Example: time "12:00" puts the badge at 16..17. Nickname "Ann" then puts the
                // red-packet icon at 17+3+3 = 23.
                index = index1 + message.getNickname().length() + 3;
                
				noticeName.setSpan(new VerticalImageSpan(mContext,userDrawble,1), index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				holder.content.setText(noticeName);
				break;
			}
		    case 9: {
                // With time "12:00", congratulations is 10, so the name starts at char 10. A null
                // nickname sets nameEnd to 0, which also drags dstStart down to 4.
                int congratulations = message.getTime().length() + 5;
                int nameEnd;
                if(message.getNickname() != null){
                	nameEnd = congratulations + message.getNickname().length();
                }else{
                	nameEnd = 0;
                }
                int dstStart = nameEnd + 4;
                int dstEnd = message.getDstusername().length() + dstStart;
                String winPrizeNews = mContext.getString(R.string.live_chat_win_prize_text,message.getTime(), message.getNickname(),message.getDstusername(),message.getGiftName(),""+message.getWin_beishu(),""+message.getWin_num(),""+message.getWin_price());
                SpannableStringBuilder ssWinPrize = new SpannableStringBuilder(winPrizeNews);
                // The icon covers the character right after the time and a gap (index time+1), and
                // the next colour covers time+2..time+4.
                ssWinPrize.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_live_chat_xixun), congratulations - 4, congratulations - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssWinPrize.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), message.getTime().length()+2, message.getTime().length()+4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssWinPrize.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_username)), congratulations, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The target name is coloured one character earlier than dstStart, that is from
                // dstStart-1 to dstEnd-1.
                ssWinPrize.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_username)), dstStart - 1, dstEnd - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                //图片
                File localFile = new File(Utils.getCachDir(mContext),
                        "/mgift"+message.getGid());
                if(localFile.exists()){
                    VerticalImageSpan localDrawable = new VerticalImageSpan(mContext,Uri.fromFile(localFile),1);
                    // The gift image span covers every character of the gift name, so the name
                    // shows as one image. Without the cached file the name stays as plain text.
                    ssWinPrize.setSpan(localDrawable, dstEnd + 1, dstEnd + message.getGiftName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.content.setText(ssWinPrize);
                break;
		    }
            case 26: {
                // The time is coloured first, then two characters after one gap.
                int time1 = message.getTime().length()+1;
                int time2 = time1 + 2;
                StringBuffer coins = new StringBuffer();
                List<GiftInfo> eggReward = message.getEggRewardList();
                // Builds "count个name" entries joined by ", " with no separator after the last. For
                // example rewards 2 A and 1 B give "2个A, 1个B", whose length sets the prize span.
                if (eggReward != null && eggReward.size() > 0) {
                    for (int i = 0; i < eggReward.size(); i++) {
                        if (i == eggReward.size() - 1) {
                            coins.append(eggReward.get(i).getNum() + "个" + eggReward.get(i).getName());
                        } else {
                            coins.append(eggReward.get(i).getNum() + "个" + eggReward.get(i).getName() + ", ");
                        }
                    }
                }
                String gold;
                // A positive award count picks the template that also names the award gift.
                if(message.getAwardCount()>0){
                	gold = mContext.getString(R.string.live_chat_glod_egg_luck, message.getTime(),message.getNickname(),coins.toString(),""+message.getAwardCount(),message.getAwardGiftName());
                }else{
                	gold = mContext.getString(R.string.live_chat_glod_egg, message.getTime() ,message.getNickname() ,coins.toString());
                }
                SpannableStringBuilder gold_egg = new SpannableStringBuilder(gold);
                gold_egg.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                gold_egg.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_congratulations)), time1, time2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int nameStart = time2 + 1;
                int nameEnd = message.getNickname().length() + nameStart;
                gold_egg.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_username)), nameStart, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int gameStart = nameEnd + 1;
                int gameEnd = gameStart + 3;
                gold_egg.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_gamename)), gameStart, gameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The prize text is assumed to start four characters after the three-character
                // game label.
                int prizeStart = gameEnd + 4;
                int prizeEnd = coins.toString().length() + prizeStart;
                gold_egg.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_prizename)), prizeStart, prizeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if(message.getAwardCount()>0){
                	// The award colour covers 7 characters, the next 5 get the congratulations
                	// colour, and the award gift span is the name plus count digits plus 3.
                	int awardStart = prizeEnd + 1;
                	int awardEnd = awardStart + 7;
                	gold_egg.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_gamename)), awardStart, awardEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                	int congratulationEnd = awardEnd + 5;
                	gold_egg.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_congratulations)), awardEnd, congratulationEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                	int awardGiftStart = congratulationEnd + 1;
                	int awardGiftEnd = message.getAwardGiftName().length() + awardGiftStart + String.valueOf(message.getAwardCount()).length() + 3;
                	gold_egg.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_prizename)), awardGiftStart, awardGiftEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.content.setText(gold_egg);
                break;
            }
            case 90: {
                // Same layout as case 26, but the game label spans 10 characters and the prize is
                // the gift name, its count digits and 3 more.
                int time1 = message.getTime().length()+1;
                int time2 = time1 + 2;
                String football;
                if(message.getAwardCount()>0){
                	football = mContext.getString(R.string.live_chat_luck_football_luck, message.getTime(), message.getNickname(), ""+message.getGiftCount(), message.getGiftName(), ""+message.getAwardCount(), message.getAwardGiftName());
                }else{
                	football = mContext.getString(R.string.live_chat_luck_football, message.getTime(), message.getNickname(), ""+message.getGiftCount(), message.getGiftName());
                }
                SpannableStringBuilder ssFootball = new SpannableStringBuilder(football);
                ssFootball.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssFootball.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_congratulations)), time1, time2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int nameStart = time2 + 1;
                int nameEnd = message.getNickname().length() + nameStart;
                ssFootball.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_username)), nameStart, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int gameStart = nameEnd + 1;
                int gameEnd = gameStart + 10;
                ssFootball.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_gamename)), gameStart, gameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int prizeStart = gameEnd + 1;
                int prizeEnd = message.getGiftName().length() + prizeStart + String.valueOf(message.getGiftCount()).length() + 3;
                ssFootball.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_prizename)), prizeStart, prizeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if(message.getAwardCount()>0){
                	int awardStart = prizeEnd + 1;
                	int awardEnd = awardStart + 7;
                	ssFootball.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_gamename)), awardStart, awardEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                	int congratulationEnd = awardEnd + 5;
                	ssFootball.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_congratulations)), awardEnd, congratulationEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                	int awardGiftStart = congratulationEnd + 1;
                	int awardGiftEnd = message.getAwardGiftName().length() + awardGiftStart + String.valueOf(message.getAwardCount()).length() + 3;
                	ssFootball.setSpan(new ForegroundColorSpan (mContext.getResources().getColor(R.color.live_chat_prizename)), awardGiftStart, awardGiftEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.content.setText(ssFootball);
                break;
            }
			case -33:
			case 3:
			case 4:
				// Content holding an img tag that points at a gif is rendered as the sender prefix
				// with empty content, followed by a colour-bar expression taken from the gif file
				// name.
				if(message.getContent().indexOf("<img style=") != -1 && message.getContent().indexOf(".gif") != -1){
					String sender1 = null;
					boolean haveDsrName = false;
					// A blank target name picks the one-party template. Otherwise the two-party
					// one is used, and haveDsrName tells setChatContentSpan to colour the target
					// too.
					if ("".equals(message.getDstusername().trim())) {
						sender1 = this.mContext.getString(R.string.live_chat_user_say,
								dealName(message.getNickname()),"");
					} else {
						sender1 = this.mContext
								.getString(R.string.live_chat_user_say2b,
										dealName(message.getNickname()),
										message.getDstusername(),"");
						haveDsrName = true;
					}
					sender1 = removeTagForContent(sender1, message);
					SpannableStringBuilder ssb = new SpannableStringBuilder(sender1);
					setChatContentSpan(sender1, message, ssb, haveDsrName);
					
					// Appended after the spans are set, so it does not shift the name offsets
					// computed by setChatContentSpan.
					ssb.append(getColorBarText(message));
					
					holder.content.setText(ssb);
				}else{
					String sender1 = null;
					boolean haveDsrName = false;
					if ("".equals(message.getDstusername().trim())) {
						sender1 = this.mContext.getString(R.string.live_chat_user_say,
								dealName(message.getNickname()),message.getContent());
					} else {
						sender1 = this.mContext
								.getString(R.string.live_chat_user_say2b,
										dealName(message.getNickname()),
										message.getDstusername(),message.getContent());
						haveDsrName = true;
					}
					sender1 = removeTagForContent(sender1, message);
					SpannableStringBuilder ssb = new SpannableStringBuilder(sender1);
					setChatContentSpan(sender1, message, ssb, haveDsrName);
					// Emoticon spans are added after the name spans, over the same builder.
					holder.content.setText(mSmileyParser.addSmileySpans1(ssb));
					// Only non-empty fname makes a row tap open user actions, and it also clears
					// the link movement method below.
					fname = dealName(message.getNickname());
				}
				break;
			// Sets no text, so the row shows whatever the view held before.
			case -10:
				break;
			case 1001:
			case 1100: {
				// 普通进入房间消息
				String sender;
				boolean isCar;
				// Car ids below 2000000 use the templates without a car. The rich templates are
				// used when Utils.isRich accepts the wealth value.
				if (message.getCarId() < 2000000) {
					if (Utils.isRich(message.getWealth())) {
						sender = this.mContext.getString(
								R.string.live_enter_room_rich,
								 message.getIntoRoomIdentity() + message.getNickname(),
								getBeautifulNumbers(message));
					} else {
						sender = this.mContext.getString(
								R.string.live_enter_room_nomal,
								 message.getIntoRoomIdentity() + message.getNickname(),
								getBeautifulNumbers(message));
					}
					isCar = false;
				} else {
					if (Utils.isRich(message.getWealth())) {
						sender = this.mContext.getString(
								R.string.live_enter_room_rich_car,
								message.getIntoRoomIdentity() + message.getNickname(),
								getBeautifulNumbers(message), message.getCarName());
					} else {
						sender = this.mContext.getString(
								R.string.live_enter_room_car,
								message.getIntoRoomIdentity() + message.getNickname(),
								getBeautifulNumbers(message), message.getCarName());
					}
					isCar = true;
				}
				// Tags must be removed before the builder is made, since setSrcNameTag finds what
				// is left by searching the text.
				sender = removeTagForContent(sender, message);
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						sender);
				setEnterRoomTextSpan(sender,message, ssb,isCar);
				holder.content.setText(ssb);
				break;
			}
			case 11:
			case 23:
			case 1008:
			case 8: {
				// Gift lines format the sender, target, gift name and count, and drop unearned
				// tags before styling.
				String sender1 = removeTagForContent(this.mContext.getString(R.string.live_chat_send_gift,
						dealName(message.getNickname()), message.getDstusername(),
						message.getGiftName(), ""+message.getGiftCount()), message);
				SpannableStringBuilder ssb1 = new SpannableStringBuilder(sender1);
				// Worked offsets: if setSrcNameTag returns 8 and the nickname is "Ann", red covers
				// 8..11. Target "Bo" then spans 14..16, and the icon goes at 19..20.
				int index2 = setSrcNameTag(sender1, message, ssb1);
				ssb1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), index2,
						index2 + dealName(message.getNickname()).length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				index2 = index2 + dealName(message.getNickname()).length();
				index2 = index2 + 3;//  说： 的位置
				ssb1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), index2,
						index2 + message.getDstusername().length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				fname = dealName(message.getNickname());
				index2 = index2 + message.getDstusername().length();
				index2 = index2 + 3;
				
				// Gift id 8 uses the downloaded image file; ids 11, 23 and 1008 use bundled
				// drawables.
				if(message.getMsgId() == 8){
					File localFile = new File(Utils.getCachDir(mContext),
							"/mgift"+message.getGid());
					if(localFile.exists()){
						if(littleGiftIconCache.get(message.getGid()+"") == null){
							// The first time a gid is seen, the file is decoded synchronously on
							// this thread and the span is cached. Later rows reuse that span
							// object.
							Bitmap bitmap =  ImageLoader.getInstance().loadImageSync("file://"+localFile.getAbsolutePath());
							VerticalImageSpan localDrawable = new VerticalImageSpan(mContext, bitmap,1);
							ssb1.setSpan(localDrawable, index2, index2+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							littleGiftIconCache.put(message.getGid()+"",localDrawable);
						}else{
							ssb1.setSpan(littleGiftIconCache.get(message.getGid()+""), index2, index2+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}else{
						reDownloadGiftResource();
					}
				} else if (message.getMsgId() == 11) {
					// Bundled icons are cached under their resource id as a string, in the same
					// cache as gift ids.
					if(littleGiftIconCache.get(R.drawable.ns_live_chat_sendheart+"") == null){
						VerticalImageSpan localDrawable = new VerticalImageSpan(mContext, R.drawable.ns_live_chat_sendheart,1);
						ssb1.setSpan(localDrawable, index2, index2+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						littleGiftIconCache.put(R.drawable.ns_live_chat_sendheart+"",localDrawable);
					}else{
						ssb1.setSpan(littleGiftIconCache.get(R.drawable.ns_live_chat_sendheart+""), index2, index2+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				} else if (message.getMsgId() == 23) {
					if(littleGiftIconCache.get(R.drawable.ns_live_chat_sendsofa+"") == null){
						VerticalImageSpan localDrawable = new VerticalImageSpan(mContext, R.drawable.ns_live_chat_sendsofa,1);
						ssb1.setSpan(localDrawable, index2, index2+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						littleGiftIconCache.put(R.drawable.ns_live_chat_sendsofa+"",localDrawable);
					}else{
						ssb1.setSpan(littleGiftIconCache.get(R.drawable.ns_live_chat_sendsofa+""), index2, index2+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				} else if (message.getMsgId() == 1008) {
					if(littleGiftIconCache.get(R.drawable.pic_gift_flower_chat+"") == null){
						VerticalImageSpan localDrawable = new VerticalImageSpan(mContext, R.drawable.pic_gift_flower_chat,1);
						ssb1.setSpan(localDrawable, index2, index2+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						littleGiftIconCache.put(R.drawable.pic_gift_flower_chat+"",localDrawable);
					}else{
						ssb1.setSpan(littleGiftIconCache.get(R.drawable.pic_gift_flower_chat+""), index2, index2+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				holder.content.setText(ssb1);
				break;
			}
			default:
				// Unknown ids clear the text so a recycled row does not show the last message.
				holder.content.setText("");
				break;
			}
			// Rows with a clickable user name drop the link movement method, so taps reach the
			// row's click listener instead of text spans.
			if(!TextUtils.isEmpty(fname)){
				holder.content.setMovementMethod(null);
			}
 			// The recycled holder's single listener is pointed at the current message on every
 			// bind, so a tap always acts on what is shown.
 			holder.onClickListener.setData(fname,message);
			holder.content.setOnClickListener(holder.onClickListener);
	    }else{
	        // With an empty list the row is hidden, though the count would normally keep this from
	        // being reached.
	        holder.content.setVisibility(View.GONE);
	    }
		return view;
	}
	
    /**
     * Starts DownLoadService with an explicit component and its gift-list action, and sets
     * isReload to true. It is called whenever a needed gift or car file is missing from the cache
     * dir.
     */
    private void reDownloadGiftResource(){
        ComponentName componentName=new ComponentName(mContext, DownLoadService.class); 
        Intent mintent = new Intent("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
        mintent.setComponent(componentName);
        mintent.putExtra("isReload", true);
        mContext.startService(mintent);
    }
	
	public SpannableStringBuilder getColorBarText(ChatMessage msg){
		// The bar id is taken from between the last "_" before ".gif" and ".gif", so "..._12.gif"
		// gives " [#colorbar12#] ". The caller passes only content that holds ".gif".
		int len = msg.getContent().lastIndexOf("_", msg.getContent().indexOf(".gif"));
		String s = msg.getContent().substring(len+1, msg.getContent().indexOf(".gif"));
		// The pattern matches bracketed hash tokens, which Utils.getExpressionString turns into an
		// expression image span.
		return Utils.getExpressionString(mContext, " [#colorbar"+s+"#] ", "\\[#\\w+#\\]");
	}
	
	/**
	 * Colours the identity prefix and the special number, and places the car image or a red car
	 * name. Offsets start where setSrcNameTag says the name begins.
	 */
	public void setEnterRoomTextSpan(String totalText,ChatMessage msg,SpannableStringBuilder ssb,boolean isCar){
		int tagEnd = setSrcNameTag(totalText, msg, ssb);
		int index = tagEnd;
        if (null != msg.getNickname()) {
            // Moves index to the end of the identity text plus the nickname. With a null nickname
            // it stays at the tag end.
            index = index + msg.getIntoRoomIdentity().length() + msg.getNickname().length();
        }

        /** 设置身份文字颜色 */
        if (!TextUtils.isEmpty(msg.getIntoRoomIdentity())) {
            ssb.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.mb_live_chat_user_name)), tagEnd, tagEnd
                    + msg.getIntoRoomIdentity().length()
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // 靓号
		if(getBeautifulNumbers(msg).length()>0){
			// The special number is assumed to begin one character after the name.
			ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), index + 1, index +getBeautifulNumbers(msg).length() +1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// 座驾图标
		if(isCar){
			// The car name is assumed to start five characters past the name and special number,
			// and the car image covers all of the car name's characters.
			File localFile1 = new File(Utils.getCachDir(mContext),"/car"+msg.getCarId());
			if (localFile1.exists()) {
			    VerticalImageSpan localDrawable1;
                // Spans are cached per car id, so each car file is decoded only once while it
                // stays in the cache.
                if(littleCarCache.get(msg.getCarId()) == null){
                    Bitmap bitmap =  ImageLoader.getInstance().loadImageSync("file://"+localFile1.getAbsolutePath());
                    localDrawable1 = new VerticalImageSpan(mContext, bitmap,1);
                    ssb.setSpan(localDrawable1, index + getBeautifulNumbers(msg).length() + 5, index + getBeautifulNumbers(msg).length() + 5 + msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    littleCarCache.put(msg.getCarId(),localDrawable1);
                }else{
                    ssb.setSpan(littleCarCache.get(msg.getCarId()), index + getBeautifulNumbers(msg).length() + 5, index + getBeautifulNumbers(msg).length() + 5 + msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
			} else {

				// Without the car file the car name is shown in red and a download of the
				// resources is requested.
				ForegroundColorSpan fSpan = new ForegroundColorSpan(mContext
						.getResources()
						.getColor(R.color.live_chat_nickname_red));
				ssb.setSpan(fSpan, index + getBeautifulNumbers(msg).length() + 5, index + getBeautifulNumbers(msg).length() + 5
						+ msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				reDownloadGiftResource();
			}
		}
	}
	
	/**
	 * Covers the tags left in content with badge images and returns the index where the nickname
	 * begins (last tag end plus one for the trailing space). For example, a mystery sender with
	 * [level] and [vip] gives 7 + 6 = 13 and returns 14.
	 */
	public int setSrcNameTag(String content,ChatMessage msg,SpannableStringBuilder ssb){
		int index1 = 0;
		// For a mystery sender, one mystery icon spans every kept tag together, from 0 to the
		// summed tag widths.
		if("神秘人".equals(msg.getNickname())){
			if(content.contains(mLevelTag)){
				index1 = index1 + mLevelTag.length();
			}
			if(content.contains(mGuardTag)){
				index1 = index1 + mGuardTag.length() + 1;
			}
			if(content.contains(mVipTag)){
				index1 = index1 + mVipTag.length() + 1;
			}
			if(content.contains(mLoveTag)){
				index1 = index1 + mLoveTag.length() + 1;
			}
			setLevelDrawable(ssb, -1, msg.getSrclevel(), 0, index1,""+msg.getUid());
		}else{
			if(content.contains(mLevelTag)){
			    int type = 1;
                // A sender whose uid equals the room's artist uid gets a host-level badge (type
                // 0); otherwise a user-level badge.
                if(fragment.getRoomInfo() != null){
                    if(msg.getUid() == fragment.getRoomInfo().getArtistuid()){
                        type = 0;
                    }
                }
               index1 = index1 + mLevelTag.length();
               // A level of -1 is filled in from the source wealth, using the host or user scale,
               // and written back into the message so later binds skip this step.
               if(msg.getSrclevel() == -1){
                   if(msg.getSrcwealth().doubleValue() == -1.0D){
                       // With no level and no wealth the tag was already stripped by
                       // removeTagForContent. The method returns 1 here before any guard, VIP,
                       // love or operator badge is placed.
                       return 1;
                   }
                  if(type==0){
                      msg.setSrclevel(Utils.getHostLevel(msg.getSrcwealth()+""));
                  }else{
                      msg.setSrclevel(Utils.getUserLevel((long) msg.getSrcwealth().doubleValue()));
                  }
               }
               setLevelDrawable(ssb, type, msg.getSrclevel(), 0, index1,""+msg.getUid());
			}
			// Each later tag is found by position and sets index1 to its own end, so the returned
			// index follows the last tag present in this fixed order.
			if(content.contains(mGuardTag)){
				int guardIndex = content.indexOf(mGuardTag);
				index1 = guardIndex+ mGuardTag.length();
				setGuardLevelDrawable(ssb, msg.getGuardId(), msg.getGuardLevel(), guardIndex, index1);
			}
			if(content.contains(mVipTag)){
				int vipIndex = content.indexOf(mVipTag);
				index1 = vipIndex+ mVipTag.length();
				setVipLevelDrawable(ssb, msg.getVipId(), vipIndex, index1);
			}
			
			if(content.contains(mLoveTag)){
				int loveIndex = content.indexOf(mLoveTag);
				index1 = loveIndex+ mLoveTag.length();
				setLoveFansLevelDrawable(ssb, msg.getLoveLevel(), loveIndex, index1);
			}

			// The operator icon is decoded once and its span cached by resource id.
			if(content.contains(mOperator)){
				int operIndex = content.indexOf(mOperator);
				index1 = operIndex+mOperator.length();
				int drawableId = R.drawable.chat_operator_icon;
				if(littleUserOperaterCache.get(drawableId) == null){
					Bitmap bitmap =  BitmapFactory.decodeResource(mContext.getResources(),drawableId);
					VerticalImageSpan localDrawable = new VerticalImageSpan(mContext, bitmap);
					ssb.setSpan(localDrawable, operIndex, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					littleUserOperaterCache.put(drawableId,localDrawable);
				}else{
					ssb.setSpan(littleUserOperaterCache.get(drawableId), operIndex, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
		// One past the last tag's end, which skips the space after it. With no tags this is 1.
		return index1 + 1;
	}

	/**
	 * Must run before building the builder, so only tags that get a badge stay in the text. Every
	 * tag except level is removed together with its trailing space.
	 */
	public String removeTagForContent(String content,ChatMessage msg){
		// The level tag is dropped only when both level and wealth are -1, the same case in which
		// setSrcNameTag returns early.
		if(msg.getSrclevel() == -1 && msg.getSrcwealth().doubleValue() == -1.0D){
			content = content.replace(mLevelTag, "");
		}
		// Only guard ids 90001 to 90004 keep the guard tag, and only VIP ids 800001 to 800004 keep
		// the VIP tag below.
		if (!(msg.getGuardId() == 90001 || msg.getGuardId() == 90002
				|| msg.getGuardId() == 90003 || msg.getGuardId() == 90004 )) {
			content = content.replace(mGuardTag + " ", "");
		}
		if (!(msg.getVipId() == 800001 || msg.getVipId() == 800002
				|| msg.getVipId() == 800003 || msg.getVipId() == 800004)) {
			content = content.replace(mVipTag + " ", "");
		}
		if(msg.getLoveLevel() == 0){
			content = content.replace(mLoveTag + " ", "");
		}

		// The operator tag stays only for sender identity "3"; null or empty identities lose it.
		if(TextUtils.isEmpty(msg.getSrcidentity()) || !msg.getSrcidentity().equals("3")){
			content = content.replace(mOperator+" ", "");
		}
		return content;
	}
	
	/**
	 * The drawable is chosen from guard id and level by Utils, then decoded once and cached by
	 * resource id.
	 */
	public void setGuardLevelDrawable(SpannableStringBuilder spanBuilder,long gid,int guardLevel,int startIndex,int endIndex){
		int levelDrawable = Utils.getGuardLevelDrawable(gid, guardLevel);
		 if(littleUserLevelCache.get(levelDrawable) == null){
             Bitmap bitmap =  BitmapFactory.decodeResource(mContext.getResources(),levelDrawable);
			 VerticalImageSpan localDrawable = new VerticalImageSpan(mContext, bitmap);
			 spanBuilder.setSpan(localDrawable, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			 littleUserLevelCache.put(levelDrawable,localDrawable);
		 }else{
			 spanBuilder.setSpan(littleUserLevelCache.get(levelDrawable), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		 }
		
	}
	/**
	 * A VIP id with no drawable (0) leaves the tag text as plain characters.
	 */
	public void setVipLevelDrawable(SpannableStringBuilder spanBuilder,long vipId,int startIndex,int endIndex){
		int levelDrawable = Utils.getVipIdDrawable(vipId);
		  if(levelDrawable == 0){
		    return;
		  }
		 if(littleUserLevelCache.get(levelDrawable) == null){
			 Bitmap bitmap =  BitmapFactory.decodeResource(mContext.getResources(),levelDrawable);
			 VerticalImageSpan localDrawable = new VerticalImageSpan(mContext, bitmap);
			 spanBuilder.setSpan(localDrawable, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			 littleUserLevelCache.put(levelDrawable,localDrawable);
		 }else{
			 spanBuilder.setSpan(littleUserLevelCache.get(levelDrawable), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		 }
		
	}
	
	
	/**
	 * Type -1 gives the mystery icon, 0 a host-level drawable, 1 a user-level drawable, and
	 * anything else resource 0. Unlike the other badge helpers, it decodes a fresh bitmap on every
	 * call without a cache.
	 */
	public void setLevelDrawable(SpannableStringBuilder spanBuilder,int type,int level,int startIndex,int endIndex,String uid){
		int drawableId;
		if(type == -1){
			drawableId = R.drawable.mystery_level_icon;
		}else if(type == 0){
			drawableId = Utils.getHostLevelDrawable(level);
		}else if(type == 1){
			drawableId = Utils.getUserLevelDrawable(level);
		}else{
			drawableId = 0;
		}
		Bitmap bitmap =  BitmapFactory.decodeResource(mContext.getResources(),drawableId);
		// 高等级用户使用自定义等级图标
		if ((level > (type == 0 ? 31 : 31)) && type == 1) {
			// Only user-level badges above 31 look up a custom level for the uid. When one exists,
			// the bitmap becomes the result of NsApp.displayImageBitmap for its URL, with the
			// decoded default passed in.
			UserCustomLevel ucl = Utils.getUserCustomLevel(uid);
			if (ucl != null) {
				bitmap = NsApp.displayImageBitmap(ucl.getLevelUrl(),bitmap);
			}
		}

		VerticalImageSpan localDrawable = new VerticalImageSpan(mContext, bitmap);
		spanBuilder.setSpan(localDrawable, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * Love-fans badges share littleUserLevelCache with guard and VIP badges, keyed by the drawable
	 * id.
	 */
	public void setLoveFansLevelDrawable(SpannableStringBuilder spanBuilder,int level,int startIndex,int endIndex){
		int drawableId;
		drawableId = Utils.getLoveFansLevelDrawable(level);
		 if(littleUserLevelCache.get(drawableId) == null){
			 Bitmap bitmap =  BitmapFactory.decodeResource(mContext.getResources(),drawableId);
			 VerticalImageSpan localDrawable = new VerticalImageSpan(mContext, bitmap);
			 spanBuilder.setSpan(localDrawable, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			 littleUserLevelCache.put(drawableId,localDrawable);
		 }else{
			 spanBuilder.setSpan(littleUserLevelCache.get(drawableId), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		 }
		
	}
	
	/**
	 * Worked example: kh 8 and nickname "Ann" make start 11, so colour covers 8..12, one character
	 * past the name. With target "Bo", endIndex is 16 and the target colour covers 14..17.
	 */
	public void setChatContentSpan(String totalText,ChatMessage msg,SpannableStringBuilder ssb,boolean isSay){
		int kh = setSrcNameTag(totalText, msg, ssb);
		int start = kh + dealName(msg.getNickname()).length();
		ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.public_selece_textcolor)), kh, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if(isSay){
			int endIndex = start +  msg.getDstusername().length() + 3;
			ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.public_selece_textcolor)), start+3, 
					endIndex + 1,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	/**
	 * One per recycled row. Its listener object lives as long as the view and is rebound to each
	 * new message.
	 */
	public class Holder {
		public TextView content;
		public MyOnClickListener onClickListener = new MyOnClickListener();
	}
	public class MyOnClickListener implements
			View.OnClickListener {
		public String fname;
		public ChatMessage fmsg;
		@Override
		public void onClick(View v) {
			// A tap while logged out always leads to the login screen, even on rows with no user
			// name.
			if(NsApp.mUserBase == null){
				Utils.startLogin((Activity)mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
				return;
			}
			// Rows without fname, or taps refused by Utils.isNotClickable, do nothing.
			if(!TextUtils.isEmpty(fname) && !Utils.isNotClickable()){
				String touristID = ""+fmsg.getDstuid();
				// A destination uid of 0 means a single-user message, so the sender's actions open
				// directly. Otherwise the user picks one of the two people in a popup.
				if(TextUtils.isEmpty(touristID) || "0".equals(touristID)){//点击用户名
					String uid = String.valueOf(fmsg.getUid());
					onClickItem(uid,fname);
				}else{
					UserBase user1,user2;
					// When the current user sent the message, the other party is listed first and
					// the current user second.
					if(fmsg.getUid() == NsApp.mUserBase.getUid()){
						user1 = new UserBase(fmsg.getDstuid(),fmsg.getDstusername());
						user2 = new UserBase(fmsg.getUid(),fmsg.getNickname());
					}else{
						user1 = new UserBase(fmsg.getUid(),fmsg.getNickname());
						user2 = new UserBase(fmsg.getDstuid(),fmsg.getDstusername());
					}
					initPopupWindow(fragment.getCurrentView(),mContext,user1,user2);
				}
			
			}
			
		}

		/**
		 * Called on every bind so this listener follows the row's present message.
		 */
		public void setData(String fname,ChatMessage fmsg) {
			this.fname = fname;
			this.fmsg = fmsg;
		}
		
	}
    /**
     * The dialog arguments depend on whether the current user is the room artist and whether the
     * clicked id is the artist. getRoomInfo and NsApp.mUserBase must both be non-null here, as
     * neither is checked.
     */
    public void onClickItem(String id,String name){
        if(operationManager == null)
        operationManager = new MBOperationManager();

        // The artist viewer gets mode 1 with target 4 for themselves (room info passed) or target
        // 5 for others (room info null).
        if(NsApp.mUserBase.getUid() == fragment.getRoomInfo().getArtistuid()){
            if(!TextUtils.isEmpty(id) && id.equals(""+fragment.getRoomInfo().getArtistuid())){
                NSLog.e("ChatAdapter","主主fragment.getRoomInfo()="+fragment.getRoomInfo()+";fragment.getRoomId()="+fragment.getRoomId()+";uid="+id);
                operationManager.showOperationDialog((Activity) mContext, 1,4, fragment.getRoomInfo(), null, fragment.getRoomId(), id,null,null,name,fragment, 0);
            }else{
                NSLog.e("ChatAdapter","主普fragment.getRoomInfo()="+fragment.getRoomInfo()+";fragment.getRoomId()="+fragment.getRoomId()+";uid="+id);
                operationManager.showOperationDialog((Activity) mContext, 1,5, null, null, fragment.getRoomId(), id,null,null,name,fragment, 0);
            }
        }else{
            if(!TextUtils.isEmpty(id) && id.equals(""+fragment.getRoomInfo().getArtistuid())){
                NSLog.e("ChatAdapter","普主fragment.getRoomInfo()="+fragment.getRoomInfo()+";fragment.getRoomId()="+fragment.getRoomId()+";uid="+id);
                // For other viewers the mode is 2 when their manager level is above zero, else 3.
                // Tapping the artist passes room info and an empty uid.
                operationManager.showOperationDialog((Activity) mContext, (NsApp.mUserBase.getManagerLevel() > 0 )?2:3,4, fragment.getRoomInfo(), null, fragment.getRoomId(), "",null,null,name,fragment,0);
            }else{
                NSLog.e("ChatAdapter","普普fragment.getRoomInfo()="+fragment.getRoomInfo()+";fragment.getRoomId()="+fragment.getRoomId()+";uid="+id);
                operationManager.showOperationDialog((Activity) mContext, (NsApp.mUserBase.getManagerLevel() > 0 )?2:3,5, null, null, fragment.getRoomId(), id,null,null,name,fragment,0);
            }
        }
    }
	 
	
	/**
	 * Builds the popup and finds its views once, then on each call rewrites the two names and
	 * rebinds every listener to the new users.
	 */
	private void initPopupWindow(View view, Context context,final UserBase userFist,final UserBase userSecond){
		
		if(context == null){
			return;
		}
		if(popView == null){
			popView = View.inflate(context, R.layout.popupwindow_report, null);
		}
		
		if(popupWindowChoseUser == null){
			popupWindowChoseUser = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    popupWindowChoseUser.setFocusable(true);
		    // A background drawable together with outside-touchable lets a touch outside the popup
		    // dismiss it.
		    popupWindowChoseUser.setBackgroundDrawable(new BitmapDrawable());
		    popupWindowChoseUser.setOutsideTouchable(true);
		    popupWindowChoseUser.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		    ll_pop = (LinearLayout)popView.findViewById(R.id.ll_pop);
		    firstUser = (TextView)popView.findViewById(R.id.tv_report);//第一个用户
		    secondUser = (TextView)popView.findViewById(R.id.tv_pushto_backlist);//第二个用户
		    tv_cancel = (TextView)popView.findViewById(R.id.tv_cancel);//取消
		}

		firstUser.setText(userFist.getNickname());
		// The second entry shows a fixed label instead of the nickname when it is the current
		// user.
		secondUser.setText((userSecond.getUid() == NsApp.mUserBase.getUid())? "我":userSecond.getNickname());
		//第一个用户的事件处理
		firstUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickItem(""+userFist.getUid(),userFist.getNickname());
				if(operationManager == null)
					operationManager = new MBOperationManager();
				// Registered after the dialog is opened, so the operation manager can close this
				// popup through onChatOrSendGift.
				operationManager.setOnChatOrSendGift(onChatOrSendGift);
			}
		});
		//第二个用户的点击事件处理
		secondUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickItem(""+userSecond.getUid(),userSecond.getNickname());
                if(operationManager == null)
                    operationManager = new MBOperationManager();
                operationManager.setOnChatOrSendGift(onChatOrSendGift);
			}
		});
		// Cancel and taps on the outer layout both just dismiss the popup.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindowChoseUser != null){
					popupWindowChoseUser.dismiss();
				}
			}
		});

		ll_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindowChoseUser != null){
					popupWindowChoseUser.dismiss();
				}
			}
		});
		
		// Shown at the bottom of the view from the fragment's getCurrentView.
		popupWindowChoseUser.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}


    /**
     * Given to MBOperationManager so it can close the user-choice popup; it does nothing if the
     * popup is not showing.
     */
    public MBOperationManager.OnChatOrSendGift onChatOrSendGift = new MBOperationManager.OnChatOrSendGift() {
        @Override
        public void dismiss() {
            if(popupWindowChoseUser != null && popupWindowChoseUser.isShowing()){
                popupWindowChoseUser.dismiss();
            }
        }
    };
    /**
     * Link for the fixed ranges of system notices. Type 0 opens registration, type 1 starts login,
     * and type 2 starts login when logged out, otherwise payment.
     */
    public class DefaultLink  extends ClickableSpan{
        public int type;
        public DefaultLink(int type) {
            this.type = type;
        }
        @Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Drawn in the selection text colour without underline, unlike ActivityLink and
			// RoomLink.
			ds.setColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
			ds.setUnderlineText(false);
		}

		@Override
        public void onClick(View widget) {
            switch (type) {
            case 0:
                Intent intent = new Intent(mContext,RegisterActivity.class);
                intent.putExtra("isfromliveroom",true);
                // The registration screen is started for a result from the fragment's context,
                // with a flag saying it came from a live room.
                fragment.getContext().startActivityForResult(intent, 0);
                break;
            case 1:
                TDLoginListener loginListener = NsLive.loginListener;
                // Login and payment go through listeners on NsLive and do nothing when no listener
                // is set.
                if(loginListener!= null){
                    loginListener.stratLogin();
                }
                break;
            case 2:
                if(NsApp.mUserBase == null){
                    TDLoginListener listener = NsLive.loginListener;
                    if(listener!= null){
                        listener.stratLogin();
                    }
                }else{
                    TDPayListener payListener = NsLive.payListener;
                    if(payListener!= null){
                        payListener.nsPay();
                    }
                }
                break;
            default:
                break;
            }
        }
	}
    
    /**
     * Opens AdvertiseActivity with the notice's activity URL as the url extra.
     */
    public class ActivityLink extends ClickableSpan{
    	public String url;
    	public ActivityLink(String url) {
			this.url = url;
		}
    	@Override
    	public void onClick(View widget) {
    		Intent intent = new Intent(mContext, AdvertiseActivity.class);
    		intent.putExtra("url", url);
    		mContext.startActivity(intent);
    	}
    	
    	@Override
    	public void updateDrawState(TextPaint ds) {
    		super.updateDrawState(ds);
    		ds.setColor(mContext.getResources().getColor(R.color.live_chat_system_default));
    		ds.setUnderlineText(true);
    	}
    }
    
    /**
     * Opens another live room. The current fragment is finished first, so the old room closes
     * before the new one starts.
     */
    public class RoomLink extends ClickableSpan{
    	public String rid;
        public String isPlay;
        public int roomtype;
    	public RoomLink(String rid, String isPlay, int type) {
			this.rid = rid;
			this.isPlay = isPlay;
			this.roomtype = type;
		}
    	@Override
    	public void onClick(View widget) {
            if(fragment != null){
                fragment.finish();
            }
            // Room id 99001 always opens as room type 2, whatever type the message carried.
            if("99001".equals(""+rid)){
            	roomtype = 2;
            }
            // Passes the room type, the room id as text, the fixed value 1 and an empty string to
            // Utils.openLiveRoom.
            Utils.openLiveRoom(mContext, roomtype, ""+rid, 1, "");
    	}
    	@Override
    	public void updateDrawState(TextPaint ds) {
    		super.updateDrawState(ds);
    		ds.setColor(mContext.getResources().getColor(R.color.live_chat_system_default));
    		ds.setUnderlineText(true);
    	}
    }

}
