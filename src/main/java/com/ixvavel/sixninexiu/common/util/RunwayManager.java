/*
 * Turns a ChatMessage into styled marquee text and hands it to a TextViewRunway for display.
 * handleMessage and show are the entry points: show uses setGameSource for types "4" and "22" and
 * setMarqueSource2 for every other type, then display makes the view visible and queues the text
 * with addAndPop. Both builders fill a SpannableStringBuilder from the context's string and color
 * resources, tint user names, and lay gift icons loaded from the app cache directory over computed
 * character offsets. A constructor must run first, since it binds the view to the context and
 * LiveBaseInterface and stores the context that both builders read.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.VerticalImageSpan;

import java.io.File;

public class RunwayManager {
	public static int TYPE_MOBILE_ROOM  = 1;

    /**
     * Source of string resources, colors and the cache directory for every builder; set by both
     * constructors.
     */
    public Context context = null;
	
	/**
	 * View that receives each finished marquee line through display.
	 */
	public TextViewRunway sTextView = null;

    /**
     * The view is bound to the context and interface before the context is stored, so nothing here
     * reads the field during setup.
     */
    public RunwayManager(TextViewRunway sRunwayText,Context context,LiveBaseInterface lInterface) {
        sTextView = sRunwayText;
        sTextView.setBaseInterface(context,lInterface);
        this.context = context;
    }

	/**
	 * Same as the other constructor but also forwards roomtype to the view; the call goes through
	 * the parameter, which is the same object just stored in sTextView.
	 */
	public RunwayManager(TextViewRunway sRunwayText,Context context,LiveBaseInterface lInterface,int roomtype) {
		sTextView = sRunwayText;
		sRunwayText.setBaseInterface(context,lInterface,roomtype);
        this.context = context;
	}

	/**
	 * Null messages are dropped before show.
	 */
	public void handleMessage(ChatMessage bean) {
		if (bean == null) {
			return;
		}

		show(bean);
	}
	
	public void show(ChatMessage bean) {


		SpannableStringBuilder spb;

		spb = new SpannableStringBuilder("");
		int number = 0;
		if(bean == null){
			return;
		}
		// The price packs two counts: whole hundred-thousands become number1 and the next
		// thousands become number2, e.g. 234567 gives 234567/100000 = 2 and 34567/1000 = 34, while
		// the last three digits are discarded.
		if("4".equals(bean.getType())){
			long sourcePrice = bean.getPrice();
			int number1 = (int)(sourcePrice/100000);
			int number2 = (int)(sourcePrice%100000/1000);
			spb = setGameSource(spb, bean.getNickname(), "十二生肖", number1, number2);
		}else  if("22".equals(bean.getType())){
			long sourcePrice = bean.getPrice();
			int number1 = (int)(sourcePrice/100000);
			int number2 = (int)(sourcePrice%100000/1000);
			spb = setGameSource(spb, bean.getNickname(), "爱神之箭", number1, number2);
		}else{
			// A zero or negative count becomes 1; this value is passed in the roomId slot of
			// setMarqueSource2, which only type "17" reads.
			if(bean.getNumber() > 0){
				number = bean.getNumber();
			}else{
				number = 1;
			}
			spb = setMarqueSource2(spb, bean.getType(), bean.getSubType(), bean.getNickname(),
					bean.getDstusername(), bean.getGiftName(), "" + bean.getGid(), "" + bean.getGiftCount(),"" + bean.getWin_beishu(),"" + bean.getWin_price(),"" + number,bean.getGameName());

		}
		// setMarqueSource2 appends nothing for a type it has no branch for, so such messages end
		// here without touching the view.
		if (TextUtils.isEmpty(spb.toString())) {
			return;
		}

		display(spb, bean);
	}


	/**
	 * The view is made visible before the text is queued, so a line added to a hidden view still
	 * appears.
	 */
	private void display(SpannableStringBuilder spb, ChatMessage bean) {
		sTextView.setVisibility(View.VISIBLE);

		sTextView.addAndPop(spb, bean);

	}

	/**
	 * Picks one branch by msg_type, formats the matching string resource, paints it white, then
	 * tints names and places icons by character index. The constants added to startcolor count the
	 * template's fixed characters between arguments, so they must change with the resource text;
	 * setSpan throws IndexOutOfBoundsException if a computed end passes the text length.
	 */
	private SpannableStringBuilder setMarqueSource2(SpannableStringBuilder spb,
			String msg_type, int subType,
			String srcname, String dstname, String giftname,
			String gid, String giftnum,String win_beishu,String win_price,
			String roomId,String gameName

	) {
		String text = "";
		// 普通礼物
		if (msg_type.equals("1")) {

			text = context.getString(R.string.runway_sendgift, srcname, dstname,
					giftnum, giftname);

			spb.append(text);
			// The white span covers the whole line first; the name-colored spans set afterwards
			// sit on top of it over their ranges.
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// The sender name is taken to begin at index 0 of the formatted text.
			int startcolor = srcname.length();// 消息开始颜色

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 0, startcolor,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// 设置结束颜色
			startcolor += 4;
			// Java evaluates arguments left to right, so the start is the old startcolor and the
			// end the value after adding dstname's length, leaving startcolor at the end of the
			// receiver name.
			spb.setSpan(
					new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)),
					startcolor, startcolor += dstname.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// Example: srcname "Ann", dstname "Bo", giftnum "5": 3, +4 gives 7, receiver spans 7
			// to 9, +3 gives 12, +1 gives 13, so the icon covers 13 to 15.
			startcolor += 3;
			startcolor += giftnum.length();

			// 添加图片--本地图片
			File f = Utils.getCachDir(context);

			// Each gift icon is read from a file named "mgift" plus the gift id in the cache
			// directory; loadImageSync blocks the calling thread until the image is decoded.
			File icon = new File(f, "/mgift" + gid);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());

			// The span draws the bitmap in place of the two characters it covers.
			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		else if (msg_type.equals("2")) {
			text = context.getString(R.string.runway_egg, srcname,
					giftnum, giftname);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startcolor = srcname.length();// 消息开始颜色

			// Only the sender is tinted here; e.g. srcname "Ann" and giftnum "10" put the icon at
			// 3 + 9 + 2 = 14.
			startcolor += 9;
			startcolor += giftnum.length();
			// 添加图片--本地图片
			File f = Utils.getCachDir(context);

			File icon = new File(f, "/mgift" + gid);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());
			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 0, srcname.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// 红包雨
		else if (msg_type.equals("6")) {
			text = context.getString(R.string.runway_redpacket, srcname, dstname,
					giftnum, giftname);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startcolor = srcname.length();// 消息开始颜色

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 0, startcolor,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// 设置结束颜色
			startcolor += 3;
			spb.setSpan(
					new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)),
					startcolor, startcolor += dstname.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			startcolor += 9;
			startcolor += giftnum.length();

			// 添加图片--本地图片
			File f = Utils.getCachDir(context);

			File icon = new File(f, "/mgift" + gid);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());

			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// 幸运转盘
		else if (msg_type.equals("7")) {
			text = context.getString(R.string.runway_luckywheel, srcname,
					giftnum, giftname);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startcolor = srcname.length();// 消息开始颜色

			// Ten template characters lie between the sender name and the count in this template.
			startcolor += 10;
			startcolor += giftnum.length();

			// 添加图片--本地图片
			File f = Utils.getCachDir(context);

			File icon = new File(f, "/mgift" + gid);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());

			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 0, srcname.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// 活动
		else if (msg_type.equals("13")) {
			String activity = "";
			// A subType other than 1, 2 or 3 leaves the phrase empty; dstname fills two slots of
			// this template.
			if(subType==1){
				activity = "瞬间士气大增！";
			}else if(subType==2){
				activity = "瞬间气势如虹！";
			}else if(subType==3){
				activity = "瞬间霸气侧漏！";
			}
			text = context.getString(R.string.runway_activity, srcname, dstname,
					giftnum, giftname, dstname, activity);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startcolor = srcname.length();// 消息开始颜色

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 0, startcolor,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// 设置结束颜色
			startcolor += 4;
			spb.setSpan(
					new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)),
					startcolor, startcolor += dstname.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			startcolor += 3;
			startcolor += giftnum.length();
			// 添加图片--本地图片
			File f = Utils.getCachDir(context);

			File icon = new File(f, "/mgift" + gid);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());
			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// 中奖
		else if (msg_type.equals("17")) {


			// roomId here carries the count string that show derived from getNumber.
			text = context.getString(R.string.runway_winning, srcname, giftname,
					win_beishu, roomId,win_price);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// In this template the sender name starts at index 3, so the tint runs from 3 to
			// length + 3; e.g. "Ann" tints 3 to 6, then +4 puts the icon at 10 to 12.
			int startcolor = srcname.length();
			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 3, startcolor += 3,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			startcolor += 4;

			// 添加图片--本地图片
			File f = Utils.getCachDir(context);

			File icon = new File(f, "/mgift" + gid);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());

			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		}

		// 开通守护
		else if (msg_type.equals("9")) {
			// This branch tints both names but places no icon.
			text = context.getString(R.string.runway_buyguard, srcname, dstname,
					giftnum, giftname);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startcolor = srcname.length();// 消息开始颜色

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 0, startcolor,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// 设置结束颜色
			startcolor += 3;
			spb.setSpan(
					new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)),
					startcolor, startcolor += dstname.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			startcolor += 9;
			startcolor += giftnum.length();

		}

		// 足球
		else if (msg_type.equals("18")) {

			text = context.getString(R.string.runway_football, srcname,
					giftnum, giftname);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startcolor = srcname.length();// 消息开始颜色

			// Fourteen fixed template characters sit between the sender name and the count.
			startcolor += 14;
			startcolor += giftnum.length();


			File f = Utils.getCachDir(context);

			File icon = new File(f, "/mgift" + gid);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());

			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 0, srcname.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}


		// 第三方游戏
		else if (msg_type.equals("20")) {

			// No icon here; the sender is tinted from index 3, then after three more characters
			// the game name is tinted, e.g. "Ann" and "Dice" tint 3 to 6 and 9 to 13.
			text = context.getString(R.string.runway_thirdgame, srcname,
					gameName, win_price);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startcolor = srcname.length();// 消息开始颜色

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 3, startcolor += 3,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			startcolor += 3;
			spb.setSpan(
					new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)),
					startcolor, startcolor += gameName.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// 娃娃
		else if (msg_type.equals("23")) {

			// Only the sender and gift name fill this template; its name also starts at index 3.
			text = context.getString(R.string.runway_babydoll, srcname, giftname);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startcolor = srcname.length();// 消息开始颜色

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 3, startcolor += 3,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			startcolor += 15;

			int start;
			int end;
			start = startcolor;
			// The icon span here covers giftname.length() characters starting at srcname.length()
			// + 18, not a fixed two.
			end = startcolor += (giftname.length());

			File f = Utils.getCachDir(context);

			File icon = new File(f, "/mgift" + gid);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());

			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			// The icon replaces the whole gift name text rather than two placeholder characters.
			spb.setSpan(span, start, end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		}
		else if (msg_type.equals("26")) {
			text = context.getString(R.string.runway_big_sailing, srcname, giftnum,
					giftname);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startcolor = srcname.length();// 消息开始颜色

			// Thirteen fixed characters lie between the sender name and the count in this
			// template.
			startcolor += 13;
			startcolor += giftnum.length();

			// 添加图片--本地图片
			File f = Utils.getCachDir(context);

			File icon = new File(f, "/mgift" + gid);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());

			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 0, srcname.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// 掷飞镖
		else if (msg_type.equals("29")) {
			text = context.getString(R.string.runway_shoot_darts, srcname, giftnum,
					giftname);

			spb.append(text);
			spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
					text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startcolor = srcname.length();// 消息开始颜色

			// Eleven fixed characters lie between the sender name and the count in this template.
			startcolor += 11;
			startcolor += giftnum.length();

			// 添加图片--本地图片
			File f = Utils.getCachDir(context);

			File icon = new File(f, "/mgift" + gid);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());

			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// 设置开始颜色
			spb.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_live_chat_user_name)), 0, srcname.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		return spb;
	}

	
	
	/**
	 * Builds the game-win line: nickname, game name, then an item with a car count and an item
	 * with a second count, each listed only when above zero and each ending in two spaces that an
	 * icon later covers.
	 */
	public SpannableStringBuilder setGameSource(SpannableStringBuilder spb,String nickname,String gameName,int count1,int count2){
		StringBuffer sb = new StringBuffer();
		sb.append(nickname+"在"+gameName+"中获得");
		if(count1>0){
			sb.append(count1+"辆兰博基尼  ");
		}
		if(count2>0){
			sb.append(count2+"个小色孩  ");
		}
		spb.append(sb);
		// The later +8 is 1 for "在", 4 for the game name and 3 for "中获得", which fits only
		// four-character names such as the two show passes.
		int startcolor = nickname.length();// 消息开始颜色
		// 设置开始颜色
		spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, startcolor,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// 跳过"在"、游戏名和"中获得"
		startcolor += 8;
		// Example: nickname "Ann", count1 2 gives "Ann在十二生肖中获得2辆兰博基尼  "; startcolor goes 3, 11,
		// 12, then 17, so the icon covers the two trailing spaces at 17 and 18.
		if(count1>0){
			startcolor += (count1+"").length();
			startcolor += 5;
			// 添加图片--本地图片
			File f = Utils.getCachDir(context);
			// Each item uses a fixed cached gift id rather than the message's gid.
			File icon = new File(f, "/mgift"+100024);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());
			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// Stepping past the two covered spaces puts startcolor on the first character of the
			// second item.
			startcolor += 2;
		}

		if(count2>0){
			// "个小色孩" is 1 + 3 characters after the digits, so +4 lands on the first of its two
			// trailing spaces, which the icon covers.
			startcolor += (count2+"").length();
			startcolor += 4;
			// 添加图片--本地图片
			File f = Utils.getCachDir(context);
			File icon = new File(f, "/mgift"+2000214);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + icon.getAbsolutePath());
			VerticalImageSpan span = new VerticalImageSpan(context, bitmap, 1);
			spb.setSpan(span, startcolor, startcolor + 2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spb;
	}
}
