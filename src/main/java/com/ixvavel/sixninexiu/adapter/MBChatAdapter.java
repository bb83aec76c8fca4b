/*
 * Shows a live room's public chat as a list. Each ChatMessage in publicChatMsg is turned into
 * styled text in getView, with the layout picked by getItemViewType and the format picked by
 * message id. Messages arrive one at a time through addChatMsg, or in batches through
 * buildCacheChatList followed by mergeCacheDataAndNotify. Both paths run filterEnterRoomMsg first
 * and fold runs of low-level enter-room messages into one line. Formats hold tags such as
 * "[level]": removeTagForContent deletes the tags a message doesn't need, and setSrcNameTag lays
 * pictures over the rest and returns the nickname's start offset, which the other span helpers
 * count from. Tapping a line leads through MyOnClickListener and onClickItem to an
 * MBOperationManager dialog, or to a two-user chooser popup.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Badge;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserCustomLevel;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.ixvavel.sixninexiu.sdk.TDPayListener;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.values.Global;
import com.ixvavel.sixninexiu.view.NSGifView;
import com.ixvavel.sixninexiu.view.VerticalImageSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import cz.msebera.android.httpclient.Header;

public class MBChatAdapter extends BaseAdapter {

    /**
     * Backing list for the ListView; getCount returns its size. checkClearData trims it once it
     * grows past 180 entries. getView and getItemViewType both read it by position, so any change
     * to it must be followed by notifyDataSetChanged before the list draws again.
     */
    public List<ChatMessage> publicChatMsg;

    /**
     * Activity used to inflate rows, read colors and strings, and start activities and the
     * download service. ActivityLink also checks whether it is an MBLiveRoomActivity and finishes
     * it for one kind of redirect link.
     */
    public Activity mContext;

    /**
     * Batch buffer filled by buildCacheChatList. It stays null until the first call creates it,
     * and mergeCacheDataAndNotify copies its contents into publicChatMsg and then clears it.
     */
    public List<ChatMessage> chatCaches;

    /**
     * Room type given in the constructor; RoomLink passes it to Utils.openLiveRoom as the current
     * room type when a room link in a system notice is tapped.
     */
    public int mCurrentRoomType;

    /**
     * Placeholder tags found in the format strings. removeTagForContent strips the tags a message
     * has no picture for, and setSrcNameTag covers each remaining tag with a picture span. The tag
     * lengths set every later offset: "[level]" is 7 characters, so with only that tag and a space
     * the nickname starts at index 8.
     */
    public String mLevelTag = "[level]";
    public String mVipTag = "[vip]";
    public String mGuardTag = "[guard]";
    public String mLoveTag = "[love]";
    public String mRankTag = "[rank]";
    public String mSignTag = "[badge]";
    public String mOperator = "[yunying]";
    /**
     * Counters for filterModifyRobotMsg. robotTime goes up once for each robot enter message,
     * converted or not. robotTimeSpeak counts the messages turned into speech, and once it passes
     * 4 no more conversions happen.
     */
    public int robotTime = 0;
    public int robotTimeSpeak = 0;
    public SmileyParser mSmileyParser;
    /**
     * Small span caches, 10 entries each as set in the constructor. Gift icons are keyed by gift
     * id or drawable id as a string, and cars by car id. The level cache is shared by the level,
     * vip, guard, rank and love pictures. The love-title cache remembers which title was drawn
     * into the love picture cached under the same drawable id. The emotion-result cache holds
     * badge pictures, and the operator cache holds the operator icon and the dice and morra
     * pictures.
     */
    public LruCache<String, VerticalImageSpan> littleGiftIconCache;
    public LruCache<Integer, VerticalImageSpan> littleUserLevelCache;
    public LruCache<Integer, VerticalImageSpan> littleCarCache;
    public LruCache<Integer, String> littleLoveTittle;
    public LruCache<Integer, VerticalImageSpan> emotionResultCache;
    public LruCache<Integer, VerticalImageSpan> littleUserOperaterCache;

    /**
     * Set only through setRoomInfo and read only by GameLink. The other code reads room data from
     * fragment.getRoomInfo() instead.
     */
    public RoomInfo roomInfo;
    /**
     * Chooser popup and its views, inflated once by initPopupWindow and reused for every later
     * two-user click.
     */
    public View popView;
    public PopupWindow popupWindowChoseUser;
    public LinearLayout ll_pop;
    public TextView firstUser;
    public TextView secondUser;
    public TextView tv_cancel;
    /**
     * Gives robot enter messages a random level from 0 to 3 in filterModifyRobotMsg.
     */
    public Random mRandom;
    /**
     * When true, checkEnterRoomMsg returns false for every message, so enter-room lines are never
     * merged.
     */
    public boolean isPlayLive = false;


    /**
     * fragment supplies the room info, room id and anchor view used when rendering and clicking,
     * so it must be non-null before rows are drawn. The two lists are created empty here, while
     * chatCaches stays null until buildCacheChatList runs.
     */
    public MBChatAdapter(Activity context, LiveBaseInterface fragment, boolean isPlayLive, int roomType) {
        this.isPlayLive = isPlayLive;
        this.mContext = context;
        mCurrentRoomType = roomType;
        publicChatMsg = new ArrayList<>();
        tempChatMsg = new ArrayList<>();
        mSmileyParser = SmileyParser.getInstance();
        mRandom = new Random();
        this.fragment = fragment;
        mbOperationManager = new MBOperationManager();
        littleGiftIconCache = new LruCache<String, VerticalImageSpan>(10);
        littleUserLevelCache = new LruCache<Integer, VerticalImageSpan>(10);
        littleCarCache = new LruCache<Integer, VerticalImageSpan>(10);
        littleLoveTittle = new LruCache<Integer, String>(10);
        littleUserOperaterCache = new LruCache<Integer, VerticalImageSpan>(10);
        emotionResultCache = new LruCache<Integer, VerticalImageSpan>(10);
    }

    @Override
    public int getCount() {
        return publicChatMsg.size();
    }

    /**
     * Returns the position itself boxed as an Integer, not the message; code that needs the
     * ChatMessage reads publicChatMsg directly.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    //默认文本消息
    public static final int TYPE_ITEM_TEXT = 0;

    public static final int TYPE_ITEM_CAITIAO = 2;  //彩条

    public static final List item_types = new ArrayList<>(Arrays.asList(
            TYPE_ITEM_TEXT,
            TYPE_ITEM_CAITIAO
    ));

    /**
     * 得到有多少种类型的item
     *
     * @return
     */
    @Override
    public int getViewTypeCount() {
        // 类型值直接作为下标使用，数量要覆盖到最大的类型值
        return TYPE_ITEM_CAITIAO + 1;
    }

    /**
     * 根据position返回相应的Item类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // A position at or past the end of the list falls back to the text type, which lets
        // getView's out-of-range guard run on a text holder.
        if (position >= publicChatMsg.size()) {
            return TYPE_ITEM_TEXT;
        }
        ChatMessage msg = publicChatMsg.get(position);
        // The color-bar type is returned only for public chat ids 3 or -33 whose content holds
        // "<img style=" while the room type is 8. Every other combination, including the emoji
        // check, ends at the text type.
        if (msg.getMsgId() == -33 || msg.getMsgId() == 3) {
            if (!TextUtils.isEmpty(msg.getContent())) {
                if (msg.getContent().indexOf("<img style=") != -1) {
                    if (fragment.getRoomInfo().getRoomType() == 8) {
                        return TYPE_ITEM_CAITIAO;
                    } else if (msg.getEmojiId() == -1) {
                        return TYPE_ITEM_TEXT;
                    }
                }
            }
        }
        return TYPE_ITEM_TEXT;
    }


    /**
     * 清理聊天记录时使用的临时列表
     */
    public List<ChatMessage> tempChatMsg;

    public MBOperationManager mbOperationManager;
    public LiveBaseInterface fragment;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        DouTuViewHolder douTuViewHolder = null;
        // The type is fixed before inflating so that a recycled convertView carries the matching
        // holder in its tag. The ListView hands back views only of the same type, within the count
        // that getViewTypeCount reports.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {

                case TYPE_ITEM_TEXT:
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(mContext, R.layout.mb_item_liveroom_chat, null);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_ITEM_CAITIAO:
                    douTuViewHolder = new DouTuViewHolder();
                    convertView = View.inflate(mContext, R.layout.mb_item_liveroom_chat_caitiao, null);
                    douTuViewHolder.mNameContent = (TextView) convertView.findViewById(R.id.tv_content);
                    douTuViewHolder.mDoutuContentView = (NSGifView) convertView.findViewById(R.id.iv_liveroom_doutu_face);
                    convertView.setTag(douTuViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_ITEM_TEXT:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_ITEM_CAITIAO:
                    douTuViewHolder = (DouTuViewHolder) convertView.getTag();
                    break;
            }
        }
        // If the list became shorter than the requested position, the row is returned without
        // binding. Text rows are hidden and color-bar rows keep whatever they showed before.
        if (publicChatMsg != null && publicChatMsg.size() <= position) {
            if (type == TYPE_ITEM_TEXT && viewHolder != null && viewHolder.content != null) {
                NSLog.bfE("chat IndexOutOfBoundsException");
                viewHolder.content.setVisibility(View.GONE);
            }
            return convertView;
        }
        ChatMessage msg = publicChatMsg.get(position);
        // Filled only by the gift and public chat branches. A non-empty name later removes the
        // link movement method and lets the row's click listener act; an empty name makes that
        // listener return at once.
        String userName = "";
        boolean isUseDrawable = false;
        boolean isDstUser = true;
        // Color-bar row: the text view shows only the sender prefix, with empty content, and the
        // bar itself is shown as a picture in the NSGifView. isDstUser turns false when there is
        // no target user, so no target name span is set.
        if (TYPE_ITEM_CAITIAO == type) {
            if (fragment.getRoomInfo().getRoomType() == 8) {
                String desc;
                if (msg.getDstuid() > 0) {
                    desc = mContext.getString(R.string.mb_live_chat_user_say2b, dealName(msg.getNickname()),
                            msg.getDstusername(), "");
                } else {
                    desc = mContext.getString(R.string.mb_live_chat_user_say, dealName(msg.getNickname()), "");
                    isDstUser = false;
                }
                desc = removeTagForContent(desc, msg);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(desc);
                setChatContentSpan(desc, msg, spannableStringBuilder, isDstUser);
                douTuViewHolder.mNameContent.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
                douTuViewHolder.mNameContent.setText(spannableStringBuilder);
                // 彩条图片
                Object object = douTuViewHolder.mDoutuContentView.getTag(R.id.tag_caitiao);
                // 12 is the length of "//color_bar/", so the substring is the file name between
                // that marker and the last dot. "…//color_bar/abc.gif" gives "abc" and the
                // drawable name "live_abc". Without the marker the name starts after the last
                // slash, and without a later dot it runs to the end.
                int marker = msg.getContent().lastIndexOf("//color_bar/");
                int sendStartIndex = marker < 0 ? msg.getContent().lastIndexOf("/") + 1 : marker + 12;
                int sendEndIndex = msg.getContent().lastIndexOf(".");
                if (sendEndIndex < sendStartIndex) {
                    sendEndIndex = msg.getContent().length();
                }
                int drawable = UIUtils.getImageResourceId("live_" + msg.getContent().substring(sendStartIndex, sendEndIndex));
                Uri mUri = Uri.parse("res://com.nineshow.nineshowsdk/" + drawable);
                // The drawable id is stored in the view's tag, so a recycled row that already
                // shows the same bar skips the reload; any other id resets the controller and
                // updates the tag.
                if (object == null || !object.equals(drawable)) {
                    UIUtils.reSetControllerListener(douTuViewHolder.mDoutuContentView, mUri);
                    douTuViewHolder.mDoutuContentView.setTag(R.id.tag_caitiao, drawable);
                }
            }
        } else {
            // Visibility, movement method and color are reset on every bind because rows are
            // recycled and several branches below hide the view or change its color.
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
            // Unknown message ids show an empty line rather than stale text from a recycled view.
            switch (msg.getMsgId()) {
                default:
                    viewHolder.content.setText("");
                    break;
                case 1001:
                case 1100: {//进入房间
                    viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_user_enter));
                    String item_text1;
                    // Car ids below 2000000 use the plain enter format. Larger ids use the car
                    // format and set isUseDrawable, so setEnterRoomTextSpan puts the car picture
                    // over the car name.
                    if (msg.getCarId() < 2000000) {
                        item_text1 = mContext.getString(R.string.mb_play_live_enter_room_nomal, msg.getIntoRoomIdentity() + msg.getNickname(), getBeautifulNumbers(msg), msg.getWelcome());
                    } else {
                        item_text1 = mContext.getString(R.string.mb_play_live_enter_room_car, msg.getIntoRoomIdentity() + msg.getNickname(), getBeautifulNumbers(msg), msg.getCarName(), msg.getWelcome());
                        isUseDrawable = true;
                    }
                    // Tags are stripped before the builder is made so that the offsets computed
                    // from the string match the builder's characters.
                    item_text1 = removeTagForContent(item_text1, msg);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(item_text1);
                    setEnterRoomTextSpan(item_text1, msg, spannableStringBuilder, isUseDrawable);
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 8:
                case 11:
                case 23:
                case 61:
                case 1008: {//赠送礼物
                    NSLog.d("sdvsdvsdv", "" + msg.getMsgId());
                    NSLog.d("sdvsdvsdv", "" + msg.getNickname());
                    NSLog.d("sdvsdvsdv", "" + msg.getWealthlevel());
                    viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_description_gift));
                    // Gift line offsets come from the name start that setSrcNameTag returns. The
                    // name runs to userNameSpanDstLen, the two characters at +1..+3 are white, and
                    // the target name starts at +4. With only "[level] " and the name "Amy", the
                    // name spans 8–11, the white span 12–14 and the target name starts at 15. The
                    // positions assume the layout of the format string.
                    String chatContent = mContext.getString(R.string.mb_live_chat_send_gift, dealName(msg.getNickname()), msg.getDstusername(), msg.getGiftName(), msg.getGiftCount() + "");
                    chatContent = removeTagForContent(chatContent, msg);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(chatContent);
                    int macthStrLen = setSrcNameTag(chatContent, msg, spannableStringBuilder);
                    int userNameSpanDstLen = macthStrLen + dealName(msg.getNickname()).length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), userNameSpanDstLen + 1, userNameSpanDstLen + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), macthStrLen, userNameSpanDstLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), userNameSpanDstLen + 4, userNameSpanDstLen + 4 + msg.getDstusername().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    userName = dealName(msg.getNickname());
                    // 礼物图片
                    int giftImageIndexStart = userNameSpanDstLen + 4 + msg.getDstusername().length() + msg.getGiftName().length() + 1;
                    int giftImageIndexEnd = giftImageIndexStart + 1;
                    VerticalImageSpan verticalImageSpan;
                    // Id 8 uses the downloaded file "mgift<gid>" in the cache directory and asks
                    // for a re-download when that file is missing, leaving the line without a
                    // picture. Ids 11, 23 and 1008 use fixed drawables. Id 61 gets no picture.
                    if (msg.getMsgId() == 8) {
                        File file = new File(Utils.getCachDir(mContext), "/mgift" + msg.getGid());
                        //文件存在
                        if (file.exists()) {
                            // A cache miss decodes the file synchronously while the row binds and
                            // stores the span under the gift id. Later rows reuse that same span
                            // object in their own builders.
                            if (littleGiftIconCache.get("" + msg.getGid()) == null) {
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
                                verticalImageSpan = new VerticalImageSpan(mContext, bitmap, 1);
                                spannableStringBuilder.setSpan(verticalImageSpan, giftImageIndexStart, giftImageIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                littleGiftIconCache.put("" + msg.getGid(), verticalImageSpan);
                            } else {
                                spannableStringBuilder.setSpan(littleGiftIconCache.get("" + msg.getGid()), giftImageIndexStart, giftImageIndexEnd,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            reDownloadGiftResource();
                        }
                    } else if (msg.getMsgId() == 11) {
                        // The fixed drawables share the gift icon cache, keyed by the drawable id
                        // turned into a string so they can't collide with numeric gift id keys.
                        if (littleGiftIconCache.get("" + R.drawable.ns_live_chat_sendheart) == null) {
                            verticalImageSpan = new VerticalImageSpan(mContext, R.drawable.ns_live_chat_sendheart, 1);
                            spannableStringBuilder.setSpan(verticalImageSpan, giftImageIndexStart, giftImageIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            littleGiftIconCache.put("" + R.drawable.ns_live_chat_sendheart, verticalImageSpan);
                        } else {
                            spannableStringBuilder.setSpan(littleGiftIconCache.get("" + R.drawable.ns_live_chat_sendheart), giftImageIndexStart, giftImageIndexEnd,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } else if (msg.getMsgId() == 23) {
                        if (littleGiftIconCache.get("" + R.drawable.ns_live_chat_sendsofa) == null) {
                            verticalImageSpan = new VerticalImageSpan(mContext, R.drawable.ns_live_chat_sendsofa, 1);
                            spannableStringBuilder.setSpan(verticalImageSpan, giftImageIndexStart, giftImageIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            littleGiftIconCache.put("" + R.drawable.ns_live_chat_sendsofa, verticalImageSpan);
                        } else {
                            spannableStringBuilder.setSpan(littleGiftIconCache.get("" + R.drawable.ns_live_chat_sendsofa), giftImageIndexStart, giftImageIndexEnd,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } else if (msg.getMsgId() == 1008) {
                        if (littleGiftIconCache.get("" + R.drawable.pic_gift_flower_chat) == null) {
                            verticalImageSpan = new VerticalImageSpan(mContext, R.drawable.pic_gift_flower_chat, 1);
                            spannableStringBuilder.setSpan(verticalImageSpan, giftImageIndexStart, giftImageIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            littleGiftIconCache.put("" + R.drawable.pic_gift_flower_chat, verticalImageSpan);
                        } else {
                            spannableStringBuilder.setSpan(littleGiftIconCache.get("" + R.drawable.pic_gift_flower_chat), giftImageIndexStart, giftImageIndexEnd,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 3:
                case -33: {//公聊
                    NSLog.d("MESSAGE_PUBLIC_CHAT   " + msg);
                    String item_text = "";
                    // 守护
                    if (handlerGuardCPL(msg)) {
                        // Guard holders who are not mystery users get a text color by guard id:
                        // 90001 or 90002 uses the normal guard color and 90003 or 90004 the higher
                        // one. Vip seat holders without a guard get the vip color.
                        if (isNorGuard(msg.getGuardId())) {
                            viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_liveroom_chat_guard_normal));
                        } else if (isMasonryGuard(msg.getGuardId())) {
                            viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_liveroom_chat_guard_higher));
                        }
                    } else if (msg.getIsVipSeat() == 1) {
                        viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_liveroom_chat_vip_higher));
                    }
                    // Content with an image tag and ".gif", outside room type 8, is shown as the
                    // sender prefix with empty content plus the color bar picture appended.
                    // Messages with an emotion id show a dice or morra result. Everything else
                    // shows the text with smileys.
                    if (msg.getContent() != null && msg.getContent().indexOf("<img style=") != -1
                            && msg.getContent().indexOf(".gif") != -1 && fragment.getRoomInfo().getRoomType() != 8) {
                        if (msg.getDstuid() > 0) {
                            item_text = mContext.getString(R.string.mb_live_chat_user_say2b, dealName(msg.getNickname()), msg.getDstusername(), "");
                            isUseDrawable = true;
                        } else {
                            item_text = mContext.getString(R.string.mb_live_chat_user_say, dealName(msg.getNickname()), "");
                        }
                        item_text = removeTagForContent(item_text, msg);
                        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(item_text);
                        setChatContentSpan(item_text, msg, spannableStringBuilder2, isUseDrawable);
                        spannableStringBuilder2.append(getColorBarText(msg));
                        viewHolder.content.setText(spannableStringBuilder2);
                    } else if (msg.getEmotionId() != -1) {
                        // Emotion results use a separate format. setEmotionResultContentSpan
                        // colors the name and lays the result picture over a fixed run of
                        // characters after it.
                        item_text = getMoreMicEmotionGifResultTips(msg);
                        item_text = removeTagForContent(item_text, msg);
                        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(item_text);
                        setEmotionResultContentSpan(item_text, msg, spannableStringBuilder2);
                        viewHolder.content.setText(spannableStringBuilder2);
                    } else {
                        // A target uid above zero switches to the "to someone" format.
                        // isUseDrawable is then passed as the isDstUser argument, so the target
                        // name is colored as well.
                        if (msg.getDstuid() > 0) {
                            item_text = mContext.getString(R.string.mb_live_chat_user_say2b, dealName(msg.getNickname()), msg.getDstusername(), msg.getContent());
                            isUseDrawable = true;
                        } else {
                            item_text = mContext.getString(R.string.mb_live_chat_user_say, dealName(msg.getNickname()), msg.getContent());
                        }
                        item_text = removeTagForContent(item_text, msg);
                        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(item_text);
                        setChatContentSpan(item_text, msg, spannableStringBuilder1, isUseDrawable);
                        // Smiley pictures are added after the name spans, on the same builder, so
                        // both kinds of span stay on the line.
                        viewHolder.content.setText(mSmileyParser.addSmileySpans1(spannableStringBuilder1));
                    }
                    userName = dealName(msg.getNickname());
                    break;
                }
                case 78: {
                    // Offsets start at time length + 3 and step once more before the name. With
                    // time "12:30", name "Bob" and prizes "2个A", the name spans 9–12, the
                    // 5-character game name 14–19 and the prizes 23–26. All positions assume the
                    // format string's fixed wording.
                    int itemStartIndex = msg.getTime().length() + 1 + 2;
                    StringBuffer giftNames = new StringBuffer();
                    List<GiftInfo> eggReward = msg.getEggRewardList();
                    // Rewards are joined as count, "个" and name, separated by ", ". The prize span
                    // length is taken from this joined text, so it must match what the format
                    // string inserted.
                    if (eggReward != null && eggReward.size() > 0) {
                        for (int j = 0; j < eggReward.size(); j++) {
                            if (j == eggReward.size() - 1) {
                                giftNames.append(eggReward.get(j).getNum() + "个" + eggReward.get(j).getName());
                            } else {
                                giftNames.append(eggReward.get(j).getNum() + "个" + eggReward.get(j).getName() + ", ");
                            }
                        }
                    }
                    String saleFormat;
                    // A positive award count selects the longer "luck" format, and the extra spans
                    // further down are added only in that case.
                    if (msg.getAwardCount() > 0) {
                        saleFormat = mContext.getString(R.string.live_chat_big_sailing_luck, msg.getTime(), msg.getNickname(),
                                giftNames.toString(), msg.getAwardCount() + "", msg.getAwardGiftName());
                    } else {
                        saleFormat = mContext.getString(R.string.live_chat_big_sailing,
                                msg.getTime(), msg.getNickname(), giftNames.toString());
                    }
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(saleFormat);
                    itemStartIndex++;
                    int itemEndIndex = itemStartIndex + msg.getNickname().length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemStartIndex = itemEndIndex + 2;
                    itemEndIndex = itemStartIndex + 5;
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemStartIndex = itemEndIndex + 4;
                    itemEndIndex = itemStartIndex + giftNames.toString().length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The award extras are a 7-character run after one separator (for example a
                    // "10连中" style phrase), then a 5-character congratulation, then the award name
                    // plus the count's digits plus 3 characters.
                    if (msg.getAwardCount() > 0) {
                        itemStartIndex = itemEndIndex + 1;
                        itemEndIndex = itemStartIndex + 7;//比如10连中
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemStartIndex = itemEndIndex;
                        itemEndIndex = itemStartIndex + 5;
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemStartIndex = itemEndIndex + 1;
                        itemEndIndex = itemStartIndex + msg.getAwardGiftName().length() + (msg.getAwardCount() + "").length() + 3;
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 26: {
                    int itemStartIndex = msg.getTime().length() + 1 + 2;   //时间
                    StringBuffer giftNames = new StringBuffer();
                    List<GiftInfo> eggReward = msg.getEggRewardList();
                    if (eggReward != null && eggReward.size() > 0) {
                        for (int j = 0; j < eggReward.size(); j++) {
                            if (j == eggReward.size() - 1) {
                                giftNames.append(eggReward.get(j).getNum() + "个" + eggReward.get(j).getName());
                            } else {
                                giftNames.append(eggReward.get(j).getNum() + "个" + eggReward.get(j).getName() + ", ");
                            }
                        }
                    }
                    String saleFormat;
                    if (msg.getAwardCount() > 0) {
                        saleFormat = mContext.getString(R.string.live_chat_glod_egg_luck, msg.getTime(), msg.getNickname(),
                                giftNames.toString(), msg.getAwardCount() + "", msg.getAwardGiftName());
                    } else {
                        saleFormat = mContext.getString(R.string.live_chat_glod_egg,
                                msg.getTime(), msg.getNickname(), giftNames.toString());
                    }
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(saleFormat);
                    // Unlike id 78, this branch colors the time text itself. Its game name is 3
                    // characters, placed one character after the name, and the prizes start 4
                    // characters after that.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)),
                            0, msg.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemStartIndex++;
                    int itemEndIndex = itemStartIndex + msg.getNickname().length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemStartIndex = itemEndIndex + 1;
                    itemEndIndex = itemStartIndex + 3;
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemStartIndex = itemEndIndex + 4;
                    itemEndIndex = itemStartIndex + giftNames.toString().length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (msg.getAwardCount() > 0) {
                        itemStartIndex = itemEndIndex + 1;
                        itemEndIndex = itemStartIndex + 7;         //比如10连中
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemStartIndex = itemEndIndex;
                        itemEndIndex = itemStartIndex + 5;
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemStartIndex = itemEndIndex + 1;
                        itemEndIndex = itemStartIndex + msg.getAwardGiftName().length() + (msg.getAwardCount() + "").length() + 3;
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 74: {
                    // The name span starts at time length + 3 even though this format is built
                    // from the name and prizes only. The game name is 5 characters starting 2
                    // after the name, and the prizes start 5 after the game name.
                    int itemStartIndex = msg.getTime().length() + 1 + 2;
                    StringBuffer giftNames = new StringBuffer();
                    List<GiftInfo> eggReward = msg.getEggRewardList();
                    if (eggReward != null && eggReward.size() > 0) {
                        for (int j = 0; j < eggReward.size(); j++) {
                            if (j == eggReward.size() - 1) {
                                giftNames.append(eggReward.get(j).getNum() + "个" + eggReward.get(j).getName());
                            } else {
                                giftNames.append(eggReward.get(j).getNum() + "个" + eggReward.get(j).getName() + ", ");
                            }
                        }
                    }
                    String dartsFormat = mContext.getString(R.string.live_chat_shoot_darts, msg.getNickname(), giftNames.toString());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(dartsFormat);
                    int userNameEndIndex = itemStartIndex + msg.getNickname().length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                            itemStartIndex, userNameEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int gameNameStartIndex = userNameEndIndex + 2;
                    int gameNameEndIndex = gameNameStartIndex + 5;
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)),
                            gameNameStartIndex, gameNameEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int prizeStartIndex = gameNameEndIndex + 5;
                    int prizeEndIndex = prizeStartIndex + giftNames.toString().length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)),
                            prizeStartIndex, prizeEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 90: {//系统足球
                    // Football result: with time "12:30" the name starts at 9, the 4-character
                    // game name starts 3 after the name, and the prize span starts 7 later,
                    // covering the gift name plus the count's digits plus 3.
                    int itemStartIndex = msg.getTime().length() + 1 + 2;   //时间
                    String itemText;
                    if (msg.getAwardCount() > 0) {
                        itemText = mContext.getString(R.string.live_chat_luck_football_luck,
                                msg.getTime(), msg.getNickname(), msg.getGiftCount() + "", msg.getGiftName(), msg.getAwardCount() + "", msg.getAwardGiftName());
                    } else {
                        itemText = mContext.getString(R.string.live_chat_luck_football,
                                msg.getTime(), msg.getNickname(), msg.getGiftCount() + "", msg.getGiftName());
                    }
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(itemText);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)),
                            0, msg.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemStartIndex = itemStartIndex + 1;
                    int itemEndIndex = itemStartIndex + msg.getNickname().length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemStartIndex = itemEndIndex + 3;
                    itemEndIndex = itemStartIndex + 4;
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemStartIndex = itemEndIndex + 7;
                    itemEndIndex = itemStartIndex + msg.getGiftName().length() + (msg.getGiftCount() + "").length() + 3;
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (msg.getAwardCount() > 0) {
                        itemStartIndex = itemEndIndex + 1;
                        itemEndIndex = itemStartIndex + 7;         //比如10连中
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemStartIndex = itemEndIndex;
                        itemEndIndex = itemStartIndex + 5;
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemStartIndex = itemEndIndex + 1;
                        itemEndIndex = itemStartIndex + msg.getAwardGiftName().length() + (msg.getAwardCount() + "").length() + 3;
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 9: {//系统幸运广播
                    // The name starts 5 characters after the time. The picture goes on the
                    // character at time length + 1, which is itemStartIndex - 4. With time "12:30"
                    // the picture sits at 6–7 and the name starts at 10.
                    int itemStartIndex = msg.getTime().length() + 5;   //时间
                    int itemEndIndex;
                    if (msg.getNickname() != null) {
                        itemEndIndex = itemStartIndex + msg.getNickname().length();
                    } else {
                        itemEndIndex = 0;
                    }
                    // The target name is taken to start 4 characters after the nickname, and its
                    // color span is shifted back one character.
                    int dstStartIndex = itemEndIndex + 4;
                    int dstEndIndex = dstStartIndex + msg.getDstusername().length();
                    String winFormat = mContext.getString(R.string.live_chat_win_prize_text, msg.getTime(), msg.getNickname(), msg.getDstusername(),
                            msg.getGiftName(), msg.getWin_beishu() + "", msg.getWin_num() + "", msg.getWin_price() + "");
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(winFormat);
                    spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_live_chat_xixun),
                            itemStartIndex - 4, itemStartIndex - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                            dstStartIndex - 1, dstEndIndex - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The prize span covers the win price digits and ends 2 characters before the
                    // end of the formatted text.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)),
                            winFormat.length() - 2 - (msg.getWin_price() + "").length(), winFormat.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The gift picture, when its file exists, covers as many characters after the
                    // target name as the gift name has. This branch does not ask for a re-download
                    // when the file is missing.
                    File file = new File(Utils.getCachDir(mContext), "/mgift" + msg.getGid());
                    if (file.exists()) {
                        if (littleGiftIconCache.get("" + msg.getGid()) == null) {
                            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
                            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(mContext, bitmap, 1);
                            spannableStringBuilder.setSpan(verticalImageSpan, dstEndIndex + 1, dstEndIndex + msg.getGiftName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            littleGiftIconCache.put("" + msg.getGid(), verticalImageSpan);
                        } else {
                            spannableStringBuilder.setSpan(littleGiftIconCache.get("" + msg.getGid()), dstEndIndex + 1, dstEndIndex + msg.getGiftName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 212: {//连麦消息
                    String item_text1;
                    String tempTip;
                    // Link-mic type 0 shows an apply tip. Type 1 shows a tip only for actRes 6 or
                    // 7, and type 21 shows a disconnect tip. Any other combination leaves the tip
                    // empty, which hides the row.
                    int lianMaiType = msg.getVoiceLianMaiInfo().type;
                    if (lianMaiType == 0) {
                        tempTip = mContext.getString(R.string.mb_voice_audience_send_apply, msg.getVoiceLianMaiInfo().srcNickname);
                    } else if (lianMaiType == 1) {
                        if (msg.getVoiceLianMaiInfo().actRes == 6) {
                            tempTip = mContext.getString(R.string.mb_voice_audience_connected, msg.getVoiceLianMaiInfo().srcNickname);
                        } else if (msg.getVoiceLianMaiInfo().actRes == 7) {
                            tempTip = mContext.getString(R.string.mb_voice_audience_connected_eror, msg.getVoiceLianMaiInfo().srcNickname);
                        } else {
                            tempTip = "";
                        }
                    } else if (lianMaiType == 21) {
                        tempTip = mContext.getString(R.string.mb_voice_audience_disconnected, msg.getVoiceLianMaiInfo().srcNickname);
                    } else {
                        tempTip = "";
                    }
                    if (!TextUtils.isEmpty(tempTip)) {
                        item_text1 = removeTagForContent(tempTip, msg);
                        // A wealth level of -1 also removes the level tag, in addition to the
                        // rules in removeTagForContent.
                        if (msg.getWealthlevel() == -1) {
                            item_text1 = item_text1.replace(mLevelTag, "");
                        }
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(item_text1);
                        setVoiceSpan(item_text1, msg, spannableStringBuilder);
                        viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_user_enter));
                        viewHolder.content.setText(spannableStringBuilder);
                    } else {
                        NSLog.bfE("chat content null ------");
                        viewHolder.content.setText("");
                        viewHolder.content.setVisibility(View.GONE);
                    }
                    break;
                }
                case -6:
                case -5: {//十二生肖彩蛋
                    // The congratulation span covers 2 characters right after the time and a
                    // space, and the name starts one character later. With time "12:30", the
                    // congratulation spans 6–8 and the name starts at 9.
                    int itemStartIndex = msg.getTime().length() + 1;
                    int userNameEndIndex = itemStartIndex + 2;
                    // Each gift message is appended followed by one space. That space is the
                    // character later replaced by the gift picture.
                    String item_time_text = mContext.getString(R.string.live_chat_zodiac, msg.getTime(), msg.getNickname()) + " ";
                    for (ZodiacGiftInfo info : msg.getGifts()) {
                        item_time_text += (info.getMessage() + " ");
                    }
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(item_time_text);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)),
                            0, msg.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), itemStartIndex, userNameEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemStartIndex = userNameEndIndex + 1;
                    int itemEndIndex = itemStartIndex + msg.getNickname().length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                            itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int gameNameStartIndex = itemEndIndex + 1;
                    int gameNameEndIndex = gameNameStartIndex + 4;
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_gamename)),
                            gameNameStartIndex, gameNameEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The first gift message starts 4 characters after the 4-character game name.
                    itemEndIndex = gameNameEndIndex + 4;
                    //彩蛋奖励,+彩蛋图片前面的空格
                    for (ZodiacGiftInfo info : msg.getGifts()) {
                        // Each gift message is colored, and its trailing space gets the picture.
                        // The cursor then moves past message and space: a 2-character message at
                        // 20 is colored 20–22, gets its picture at 22–23, and the next message
                        // starts at 23.
                        int itemEndIndex1 = itemEndIndex + info.getMessage().length();
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_prizename)),
                                itemEndIndex, itemEndIndex1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        File cachDir = Utils.getCachDir(mContext);
                        String gid = info.getGid();
                        File file1 = new File(cachDir, "/mgift" + gid);
                        if (file1.exists()) {
                            if (littleGiftIconCache.get(gid) == null) {
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + file1.getAbsolutePath());
                                VerticalImageSpan verticalImageSpan = new VerticalImageSpan(mContext, bitmap, 0);
                                // Zodiac pictures use alignment argument 0 rather than 1, and they
                                // share the gift icon cache, keyed by the gid string alone.
                                spannableStringBuilder.setSpan(verticalImageSpan, itemEndIndex1, itemEndIndex1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                littleGiftIconCache.put(gid, verticalImageSpan);
                            } else {
                                spannableStringBuilder.setSpan(littleGiftIconCache.get(gid), itemEndIndex1, itemEndIndex1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            reDownloadGiftResource();
                        }
                        itemEndIndex = itemEndIndex1 + 1;
                    }
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case -7: {
                    String forbiddenFormat = msg.getTime() + " " + msg.getContent();
                    // Gift messages start right after "time content", and each is followed by a
                    // space that carries its picture.
                    int itemEndIndex = forbiddenFormat.length();
                    for (ZodiacGiftInfo info : msg.getGifts()) {
                        forbiddenFormat += (info.getMessage() + " ");
                    }
                    SpannableStringBuilder spannableStringBuilder11 = new SpannableStringBuilder(forbiddenFormat);
                    spannableStringBuilder11.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)),
                            0, msg.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    for (ZodiacGiftInfo info : msg.getGifts()) {
                        int itemEndIndex1 = itemEndIndex + info.getMessage().length();
                        // Here gid is read as a drawable resource id, so it must be numeric;
                        // Integer.parseInt throws NumberFormatException otherwise.
                        VerticalImageSpan verticalImageSpan = new VerticalImageSpan(mContext, Integer.parseInt(info.getGid()), 1);
                        itemEndIndex = itemEndIndex1 + 1;
                        spannableStringBuilder11.setSpan(verticalImageSpan, itemEndIndex1, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.content.setText(spannableStringBuilder11);
                    break;
                }
                case 34: {//系统通知
                    viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    // System notice. An empty type shows the generic "system message" line. Types
                    // "1", "2", "3" and "5" are red-envelope lines with level and envelope
                    // pictures, type "4" is a timed notice, and any other type falls back to the
                    // generic line.
                    if (TextUtils.isEmpty(msg.getType())) {
                        String itemText = mContext.getString(R.string.mb_live_chat_item_text_public, "系统消息：", msg.getContent());
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(itemText);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)),
                                0, msg.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // A room id that is set and not "0" makes the whole line a room link;
                        // otherwise an activity URL makes it an activity link. A game id is added
                        // over the same range on top of either.
                        if (!TextUtils.isEmpty(msg.getRid()) && !TextUtils.equals(msg.getRid(), "0")) {
                            //跳转到指定房间
                            spannableStringBuilder.setSpan(new RoomLink(msg.getRid(), msg.getIsplay(), msg.getRoomType()),
                                    0, itemText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (!TextUtils.isEmpty(msg.getActivityUrl())) {
                            spannableStringBuilder.setSpan(new ActivityLink(msg.getActivityUrl()),
                                    0, itemText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        if (!TextUtils.isEmpty(msg.getGame_id()) && !TextUtils.equals(msg.getGame_id(), "0")) {
                            // 跳转指定游戏
                            spannableStringBuilder.setSpan(new GameLink(msg.getGame_id()),
                                    0, itemText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        viewHolder.content.setText(spannableStringBuilder);
                        break;
                    }
                    String bonusesType = msg.getType();
                    if ("1".equals(bonusesType)) {
                        String bonusesFormat = mContext.getString(R.string.mblive_chat_bonuses_text4, msg.getNickname(), msg.getDstusername(), msg.getGiftCount() + "", msg.getDstusername());
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bonusesFormat);
                        // The sender level picture covers characters 5–6. Mystery users get the
                        // mystery icon, and a sender whose nickname equals the target name is
                        // shown with the host level drawable of dstlevel; everyone else gets the
                        // user level of wealthlevel.
                        if (isMysteryMen(msg)) {
                            setLevelDrawable(spannableStringBuilder, -1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                        } else if (msg.getNickname().equals(msg.getDstusername())) {
                            setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), 5, 6, msg.getUid() + "");
                        } else {
                            setLevelDrawable(spannableStringBuilder, 1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                        }
                        // The target's level picture sits one character after the nickname that
                        // starts at 6. With nickname "Bob" it covers 10–11.
                        int itemStartIndex = 6 + msg.getNickname().length() + 1;
                        int itemEndIndex = itemStartIndex + 1;
                        setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemEndIndex, msg.getUid() + "");
                        // The envelope picture follows the target name, 5 characters of wording,
                        // the count's digits and one more character. A last level picture is
                        // placed 5 characters after the envelope.
                        itemStartIndex = itemEndIndex + msg.getDstusername().length() + 5 + (msg.getGiftCount() + "").length() + 1;
                        itemEndIndex = itemStartIndex + 1;
                        spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_small_bonuses, 1),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemStartIndex = itemEndIndex + 5;
                        setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemStartIndex + 1, msg.getUid() + "");
                        viewHolder.content.setText(spannableStringBuilder);
                        break;
                    }
                    if ("2".equals(bonusesType)) {
                        // For each envelope type "2", "3" and "5", seconds equal to 3 selects the
                        // password format with a room link, seconds above 0 the countdown format,
                        // and anything else the plain format.
                        if (msg.getSeconds() == 3) {//口令红包
                            String bonusesFormat = mContext.getString(R.string.mblive_chat_bonuses_text1, msg.getNickname(), msg.getDstusername(), msg.getSeconds() + "", msg.getGiftCount() + "", "大红包");
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bonusesFormat);
                            if (isMysteryMen(msg)) {
                                setLevelDrawable(spannableStringBuilder, -1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            } else if (msg.getNickname().equals(msg.getDstusername())) {
                                setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), 5, 6, msg.getUid() + "");
                            } else {
                                setLevelDrawable(spannableStringBuilder, 1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            }
                            int itemStartIndex = 6 + msg.getNickname().length() + 1;
                            int itemEndIndex = itemStartIndex + 1;
                            setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemEndIndex, msg.getUid() + "");
                            // The password format adds the seconds' digits and 6 more characters
                            // before the count. The room link then runs from the end of the time
                            // text to 15 characters past the picture.
                            itemStartIndex = itemEndIndex + msg.getDstusername().length() + 5 + (msg.getSeconds() + "").length() + 6 + (msg.getGiftCount() + "").length() + 1;
                            itemEndIndex = itemStartIndex + 1;
                            spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_big_bonuses, 1),
                                    itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // The link starts at the time's length and ends 15 characters past the
                            // envelope picture, which is a fixed span length for this wording.
                            spannableStringBuilder.setSpan(new RoomLink(msg.getRid(), msg.getIsplay(), msg.getRoomType()),
                                    msg.getTime().length(), itemEndIndex + 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            viewHolder.content.setText(spannableStringBuilder);
                            break;
                        }
                        if (msg.getSeconds() > 0) {//口令倒计时
                            String bonusesFormat = mContext.getString(R.string.mblive_chat_bonuses_text2, msg.getNickname(), msg.getSeconds() + "", msg.getGiftCount() + "", "大红包");
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bonusesFormat);
                            if (isMysteryMen(msg)) {
                                setLevelDrawable(spannableStringBuilder, -1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            } else if (msg.getNickname().equals(msg.getDstusername())) {
                                setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), 5, 6, msg.getUid() + "");
                            } else {
                                setLevelDrawable(spannableStringBuilder, 1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            }
                            // The countdown offset adds the gift count's digit length twice, plus
                            // fixed runs of 6, 2 and 1 characters, to reach the envelope picture.
                            int itemStartIndex = 6 + msg.getNickname().length() + 2 + (msg.getGiftCount() + "").length() + 6 + (msg.getGiftCount() + "").length() + 1;
                            spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_big_bonuses, 1),
                                    itemStartIndex, itemStartIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            viewHolder.content.setText(spannableStringBuilder);
                            break;
                        }
                        //大红包
                        String bonusesFormat = mContext.getString(R.string.mblive_chat_bonuses_text3, msg.getNickname(), msg.getDstusername(), msg.getGiftCount() + "", "大红包", msg.getNickname());
                        // The plain format puts 11 characters of wording between the target name
                        // and the count. The closing level picture sits 6 characters after the
                        // envelope here, against 7 for types "3" and "5", whose label is one
                        // character longer.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bonusesFormat);
                        if (isMysteryMen(msg)) {
                            setLevelDrawable(spannableStringBuilder, -1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                        } else if (msg.getNickname().equals(msg.getDstusername())) {
                            setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), 5, 6, msg.getUid() + "");
                        } else {
                            setLevelDrawable(spannableStringBuilder, 1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                        }
                        int itemStartIndex = 6 + msg.getNickname().length() + 1;
                        int itemEndIndex = itemStartIndex + 1;
                        setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemEndIndex, msg.getUid() + "");
                        itemStartIndex = itemEndIndex + msg.getDstusername().length() + 11 + (msg.getGiftCount() + "").length() + 1;
                        itemEndIndex = itemStartIndex + 1;
                        spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_big_bonuses, 1),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemStartIndex = itemEndIndex + 6;
                        setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemStartIndex + 1, msg.getUid() + "");
                        viewHolder.content.setText(spannableStringBuilder);
                        break;
                    }
                    // Same three layouts as type "2", with a different label and picture; the
                    // password link runs to 16 characters past the picture instead of 15.
                    if ("3".equals(bonusesType)) {
                        if (msg.getSeconds() == 3) {
                            String bonusesFormat = mContext.getString(R.string.mblive_chat_bonuses_text1, msg.getNickname(), msg.getDstusername(), msg.getSeconds() + "", msg.getGiftCount() + "", "财神红包");
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bonusesFormat);
                            if (isMysteryMen(msg)) {
                                setLevelDrawable(spannableStringBuilder, -1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            } else if (msg.getNickname().equals(msg.getDstusername())) {
                                setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), 5, 6, msg.getUid() + "");
                            } else {
                                setLevelDrawable(spannableStringBuilder, 1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            }
                            int itemStartIndex = 6 + msg.getNickname().length() + 1;
                            int itemEndIndex = itemStartIndex + 1;
                            setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemEndIndex, msg.getUid() + "");
                            itemStartIndex = itemEndIndex + msg.getDstusername().length() + 5 + (msg.getSeconds() + "").length() + 6 + (msg.getGiftCount() + "").length() + 1;
                            itemEndIndex = itemStartIndex + 1;
                            spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1),
                                    itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(new RoomLink(msg.getRid(), msg.getIsplay(), msg.getRoomType()),
                                    msg.getTime().length(), itemEndIndex + 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            viewHolder.content.setText(spannableStringBuilder);
                            break;
                        }
                        if (msg.getSeconds() > 0) {
                            String bonusesFormat = mContext.getString(R.string.mblive_chat_bonuses_text2, msg.getNickname(), msg.getSeconds() + "", msg.getGiftCount() + "", "财神红包");
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bonusesFormat);
                            if (isMysteryMen(msg)) {
                                setLevelDrawable(spannableStringBuilder, -1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            } else if (msg.getNickname().equals(msg.getDstusername())) {
                                setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), 5, 6, msg.getUid() + "");
                            } else {
                                setLevelDrawable(spannableStringBuilder, 1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            }
                            int itemStartIndex = 6 + msg.getNickname().length() + 2 + (msg.getGiftCount() + "").length() + 6 + (msg.getGiftCount() + "").length() + 1;
                            spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1),
                                    itemStartIndex, itemStartIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            viewHolder.content.setText(spannableStringBuilder);
                            break;
                        }
                        String bonusesFormat = mContext.getString(R.string.mblive_chat_bonuses_text3, msg.getNickname(), msg.getDstusername(), msg.getGiftCount() + "", "财神红包", msg.getNickname());
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bonusesFormat);
                        if (isMysteryMen(msg)) {
                            setLevelDrawable(spannableStringBuilder, -1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                        } else if (msg.getNickname().equals(msg.getDstusername())) {
                            setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), 5, 6, msg.getUid() + "");
                        } else {
                            setLevelDrawable(spannableStringBuilder, 1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                        }
                        int itemStartIndex = 6 + msg.getNickname().length() + 1;
                        int itemEndIndex = itemStartIndex + 1;
                        setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemEndIndex, msg.getUid() + "");
                        itemStartIndex = itemEndIndex + msg.getDstusername().length() + 11 + (msg.getGiftCount() + "").length() + 1;
                        itemEndIndex = itemStartIndex + 1;
                        spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemStartIndex = itemEndIndex + 7;
                        setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemStartIndex + 1, msg.getUid() + "");
                        viewHolder.content.setText(spannableStringBuilder);
                        break;
                    }
                    // Same layouts and offsets as type "3"; only the label text differs.
                    if ("5".equals(bonusesType)) {
                        if (msg.getSeconds() == 3) {
                            String bonusesFormat = mContext.getString(R.string.mblive_chat_bonuses_text1, msg.getNickname(), msg.getDstusername(), msg.getSeconds() + "", msg.getGiftCount() + "", "家族红包");
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bonusesFormat);
                            if (isMysteryMen(msg)) {
                                setLevelDrawable(spannableStringBuilder, -1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            } else if (msg.getNickname().equals(msg.getDstusername())) {
                                setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), 5, 6, msg.getUid() + "");
                            } else {
                                setLevelDrawable(spannableStringBuilder, 1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            }
                            int itemStartIndex = 6 + msg.getNickname().length() + 1;
                            int itemEndIndex = itemStartIndex + 1;
                            setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemEndIndex, msg.getUid() + "");
                            itemStartIndex = itemEndIndex + msg.getDstusername().length() + 5 + (msg.getSeconds() + "").length() + 6 + (msg.getGiftCount() + "").length() + 1;
                            itemEndIndex = itemStartIndex + 1;
                            spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1),
                                    itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(new RoomLink(msg.getRid(), msg.getIsplay(), msg.getRoomType()),
                                    msg.getTime().length(), itemEndIndex + 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            viewHolder.content.setText(spannableStringBuilder);
                            break;
                        }
                        if (msg.getSeconds() > 0) {
                            String bonusesFormat = mContext.getString(R.string.mblive_chat_bonuses_text2, msg.getNickname(), msg.getSeconds() + "", msg.getGiftCount() + "", "家族红包");
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bonusesFormat);
                            if (isMysteryMen(msg)) {
                                setLevelDrawable(spannableStringBuilder, -1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            } else if (msg.getNickname().equals(msg.getDstusername())) {
                                setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), 5, 6, msg.getUid() + "");
                            } else {
                                setLevelDrawable(spannableStringBuilder, 1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                            }
                            int itemStartIndex = 6 + msg.getNickname().length() + 2 + (msg.getGiftCount() + "").length() + 6 + (msg.getGiftCount() + "").length() + 1;
                            spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1),
                                    itemStartIndex, itemStartIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            viewHolder.content.setText(spannableStringBuilder);
                            break;
                        }
                        String bonusesFormat = mContext.getString(R.string.mblive_chat_bonuses_text3, msg.getNickname(), msg.getDstusername(), msg.getGiftCount() + "", "家族红包", msg.getNickname());
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bonusesFormat);
                        if (isMysteryMen(msg)) {
                            setLevelDrawable(spannableStringBuilder, -1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                        } else if (msg.getNickname().equals(msg.getDstusername())) {
                            setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), 5, 6, msg.getUid() + "");
                        } else {
                            setLevelDrawable(spannableStringBuilder, 1, msg.getWealthlevel(), 5, 6, msg.getUid() + "");
                        }
                        int itemStartIndex = 6 + msg.getNickname().length() + 1;
                        int itemEndIndex = itemStartIndex + 1;
                        setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemEndIndex, msg.getUid() + "");
                        itemStartIndex = itemEndIndex + msg.getDstusername().length() + 11 + (msg.getGiftCount() + "").length() + 1;
                        itemEndIndex = itemStartIndex + 1;
                        spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1),
                                itemStartIndex, itemEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemStartIndex = itemEndIndex + 7;
                        setLevelDrawable(spannableStringBuilder, 0, msg.getDstlevel(), itemStartIndex, itemStartIndex + 1, msg.getUid() + "");
                        viewHolder.content.setText(spannableStringBuilder);
                        break;
                    }
                    if ("4".equals(bonusesType)) {
                        String itemText = mContext.getString(R.string.live_chat_item_text_public, msg.getTime(), "【系统消息】", msg.getContent());
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(itemText);
                        // This description span starts and ends at 0, so it covers no characters.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)),
                                0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (!TextUtils.isEmpty(msg.getRid()) && !"0".equals(msg.getRid())) {
                            spannableStringBuilder.setSpan(new RoomLink(msg.getRid(), msg.getIsplay(), msg.getRoomType()),
                                    0, itemText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (!TextUtils.isEmpty(msg.getActivityUrl())) {
                            spannableStringBuilder.setSpan(new ActivityLink(msg.getActivityUrl()),
                                    0, itemText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        viewHolder.content.setText(spannableStringBuilder);
                        break;
                    }
                    // Fallback for unrecognized types: the generic line colored from 0 up to the
                    // time's length, with the same room or activity link choice.
                    String itemText = mContext.getString(R.string.mb_live_chat_item_text_public, "系统消息：", msg.getContent());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(itemText);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)),
                            0, msg.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (!TextUtils.isEmpty(msg.getRid()) && !"0".equals(msg.getRid())) {
                        spannableStringBuilder.setSpan(new RoomLink(msg.getRid(), msg.getIsplay(), msg.getRoomType()),
                                0, itemText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (!TextUtils.isEmpty(msg.getActivityUrl())) {
                        spannableStringBuilder.setSpan(new ActivityLink(msg.getActivityUrl()),
                                0, itemText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case -8: {//通用提示广播
                    viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    String itemText = mContext.getString(R.string.mb_live_chat_item_text_public, "系统消息：", msg.getContent());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(itemText);
                    // Type "248" adds a picture at characters 5–6. getType() must be non-null
                    // here, because equals is called on it.
                    if (msg.getType().equals("248")) {
                        spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.mb_chat_share_caidan),
                                5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(msg.getRid()) && !"0".equals(msg.getRid())) {
                        spannableStringBuilder.setSpan(new RoomLink(msg.getRid(), msg.getIsplay(), msg.getRoomType()),
                                0, itemText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (!TextUtils.isEmpty(msg.getActivityUrl())) {
                        spannableStringBuilder.setSpan(new ActivityLink(msg.getActivityUrl()),
                                0, itemText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 18: {//T人
                    // Moderation lines (ids 18, 14, 15, 16, 17) color the whole formatted text in
                    // a single color.
                    String kickFormat = mContext.getString(R.string.mb_live_chat_item_kick, msg.getNickname(), msg.getDstusername());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(kickFormat);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)),
                            0, kickFormat.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 14: {//设为管理员
                    String setManagerFormat = mContext.getString(R.string.mb_live_chat_item_set_manager, msg.getDstusername());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(setManagerFormat);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)),
                            0, setManagerFormat.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 15: {//取消管理员
                    String cancelManagerFormat = mContext.getString(R.string.mb_live_chat_item_cancel_manager, msg.getDstusername());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(cancelManagerFormat);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)),
                            0, cancelManagerFormat.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 16: {//禁言
                    String banSpeakFormat = mContext.getString(R.string.mb_live_chat_item_banspeak, msg.getDstusername());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(banSpeakFormat);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)),
                            0, banSpeakFormat.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 17: {//恢复发言
                    String recoverSpeakFormat = mContext.getString(R.string.mb_live_chat_item_recoverspeak, msg.getDstusername());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(recoverSpeakFormat);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)),
                            0, recoverSpeakFormat.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case 1000: {//默认欢迎语
                    viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    String welcomeFormat = msg.getContent();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(welcomeFormat);
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case -2:
                case -4: {
                    viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    String announcement = msg.getContent();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(announcement);
                    // The link positions are fixed offsets into the announcement text, so the
                    // content must be at least 79 characters long; setSpan throws when an end
                    // index passes the text length.
                    spannableStringBuilder.setSpan(new DefaultLink(2),
                            77, 79, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
                case -3:
                case -1: {
                    viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    String announcement = msg.getContent();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(announcement);
                    // Links 0 and 1 cover characters 56–58 and 59–61, and id -1 also gets link 2
                    // at 109–111. See DefaultLink for what each number does when tapped.
                    spannableStringBuilder.setSpan(new DefaultLink(0),
                            56, 58, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new DefaultLink(1),
                            59, 61, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (-1 == msg.getMsgId()) {
                        spannableStringBuilder.setSpan(new DefaultLink(2),
                                109, 111, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.content.setText(spannableStringBuilder);
                    break;
                }
            }

            // Rows with a user name drop the link movement method, so taps reach the row's click
            // listener. Rows without one keep it so their clickable spans respond.
            if (!TextUtils.isEmpty(userName)) {
                viewHolder.content.setMovementMethod(null);
            }
            // The holder and its listener are reused across binds, so the listener is handed the
            // current name and message each time.
            viewHolder.onClickListener.setData(userName, msg);
            viewHolder.content.setOnClickListener(viewHolder.onClickListener);
        }
        return convertView;
    }

    /**
     * Matches the exact nickname "神秘人". Many branches use this to hide identity pictures and show
     * the mystery icon instead.
     */
    public boolean isMysteryMen(ChatMessage msg) {
        if ("神秘人".equals(msg.getNickname())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Guard ids 90001 and 90002 take the normal guard color; removeTagForContent treats these and
     * the two higher ids as the only guards.
     */
    public boolean isNorGuard(int guardId) {
        return (guardId == 90001 || guardId == 90002);
    }

    /**
     * Guard ids 90003 and 90004 take the higher guard color.
     */
    public boolean isMasonryGuard(int guardId) {
        return (guardId == 90003 || guardId == 90004);
    }

    /**
     * 非神秘人且有守护
     */
    public boolean handlerGuardCPL(ChatMessage msg) {
        // A guard id of zero or below counts as no guard.
        return (!isMysteryMen(msg) && msg.getGuardId() > 0);
    }

    /**
     * One per recycled text row. The listener is created with the holder and rebound through
     * setData on every bind instead of being replaced.
     */
    public class ViewHolder {
        public TextView content;
        public MyOnClickListener onClickListener = new MyOnClickListener();
    }

    /**
     * Holder for color-bar rows: the sender prefix text and the GIF view for the bar picture.
     * getView does not attach its listener.
     */
    public class DouTuViewHolder {
        public ImageView mcollectIv;
        public TextView mNameContent;
        public NSGifView mDoutuContentView;
        public MyOnClickListener onClickListener = new MyOnClickListener();

    }

    /**
     * Keeps the name and message of the row it is bound to; setData must run before any click.
     */
    public class MyOnClickListener implements View.OnClickListener {
        public String fname;
        public ChatMessage fmsg;

        @Override
        public void onClick(View v) {
            // Without a logged-in user the tap opens the login prompt. With one, an empty name
            // ends the tap, and a non-empty name is debounced through Utils.isNotClickable.
            String userName = fname;
            if (NsApp.mUserBase == null) {
                Utils.startLogin(mContext,
                        NsApp.applicationContext.getResources()
                                .getString(R.string.live_login_audience));
            } else {
                if (!TextUtils.isEmpty(userName)) {
                    if (Utils.isNotClickable()) {
                        return;
                    }
                } else {
                    return;
                }

                // A message with a target uid other than 0 opens a chooser of both users. A plain
                // message goes straight to onClickItem with the sender.
                String dstuid = "" + fmsg.getDstuid();
                if (!TextUtils.isEmpty(dstuid) && !"0".equals(dstuid)) {
                    UserBase user1 = null;
                    UserBase user2 = null;
                    // When the current user sent the message, the other party is listed first. If
                    // uid 5 wrote to uid 9, the first entry is 9's name and the second shows "我".
                    if (fmsg.getUid() == NsApp.mUserBase.getUid()) {
                        user1 = new UserBase(fmsg.getDstuid(), fmsg.getDstusername());
                        user2 = new UserBase(fmsg.getUid(), fmsg.getNickname());
                    } else {
                        user1 = new UserBase(fmsg.getUid(), fmsg.getNickname());
                        user2 = new UserBase(fmsg.getDstuid(), fmsg.getDstusername());
                    }

                    initPopupWindow(fragment.getCurrentView(), mContext, user1, user2);

                } else {
                    String uid = String.valueOf(fmsg.getUid());
                    onClickItem(uid, userName);

                }

            }


        }

        /**
         * Called on every bind in getView; for rows without a name, fname is empty and onClick
         * returns without acting.
         */
        public void setData(String fname, ChatMessage fmsg) {
            this.fname = fname;
            this.fmsg = fmsg;
        }
    }

    /**
     * Inflates the view and window once, then rebinds the texts and listeners to the new pair on
     * each call. It returns early on a null context.
     */
    private void initPopupWindow(final View currentView, Context context, final UserBase userFist, final UserBase userSecond) {
        if (context == null) {
            return;
        }

        if (popView == null) {
            popView = View.inflate(context, R.layout.popupwindow_report, null);
        }

        if (popupWindowChoseUser == null) {
            // -1 by -1 is MATCH_PARENT in both directions, so the popup covers the whole window.
            // The background drawable and outside-touch flag let taps outside close it.
            popupWindowChoseUser = new PopupWindow(popView, -1, -1);
            popupWindowChoseUser.setFocusable(true);
            popupWindowChoseUser.setBackgroundDrawable(new BitmapDrawable());
            popupWindowChoseUser.setOutsideTouchable(true);
            popupWindowChoseUser.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
            firstUser = (TextView) popView.findViewById(R.id.tv_report);
            secondUser = (TextView) popView.findViewById(R.id.tv_pushto_backlist);
            tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        }

        firstUser.setText(userFist.getNickname());
        // Needs a logged-in user, which MyOnClickListener checks before calling; the current user
        // is labelled "我" instead of by name.
        secondUser.setText((userSecond.getUid() == NsApp.mUserBase.getUid()) ? "我" : userSecond.getNickname());

        // Picking a user opens the operation dialog for that uid and registers onChatOrSendGift,
        // so the manager can close the popup later.
        firstUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(userFist.getUid() + "", userFist.getNickname());
                if (mbOperationManager == null) {
                    mbOperationManager = new MBOperationManager();
                }
                mbOperationManager.setOnChatOrSendGift(onChatOrSendGift);
                popupWindowChoseUser.dismiss();
            }
        });

        secondUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(userSecond.getUid() + "", userSecond.getNickname());
                if (mbOperationManager == null) {
                    mbOperationManager = new MBOperationManager();
                }
                mbOperationManager.setOnChatOrSendGift(onChatOrSendGift);
                popupWindowChoseUser.dismiss();
            }
        });

        // Both the cancel text and the backdrop layout only dismiss the popup.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowChoseUser != null) {
                    popupWindowChoseUser.dismiss();
                }
            }
        });

        ll_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowChoseUser != null) {
                    popupWindowChoseUser.dismiss();
                }
            }
        });


        // The popup is shown anchored to the bottom of the fragment's current view.
        popupWindowChoseUser.showAtLocation(currentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Callback handed to MBOperationManager; it closes the chooser popup if it is still showing.
     */
    public MBOperationManager.OnChatOrSendGift onChatOrSendGift = new MBOperationManager.OnChatOrSendGift() {
        @Override
        public void dismiss() {
            if (popupWindowChoseUser != null) {
                if (popupWindowChoseUser.isShowing()) {
                    popupWindowChoseUser.dismiss();
                }
            }
        }
    };

    /**
     * Chooses the MBOperationManager dialog arguments from who is tapping and who was tapped. It
     * reads NsApp.mUserBase without a null check, so callers must have passed the login check.
     */
    public void onClickItem(String uid, String name) {
        if (mbOperationManager == null) {
            mbOperationManager = new MBOperationManager();
        }

        // When the viewer is the artist, the first argument is 1, and the second is 4 with room
        // info for the artist's own uid, or 5 for anyone else.
        if (NsApp.mUserBase.getUid() == fragment.getRoomInfo().getArtistuid()) {
            if (!TextUtils.isEmpty(uid) && uid.equals(fragment.getRoomInfo().getArtistuid() + "")) {
                mbOperationManager.showOperationDialog(mContext,
                        1,
                        4,
                        fragment.getRoomInfo(), null, fragment.getRoomId(),
                        uid, null, null, name, fragment, 1);
            } else {
                mbOperationManager.showOperationDialog(mContext,
                        1,
                        5,
                        null, null, fragment.getRoomId(),
                        uid, null, null, name, fragment, 1);
            }
        } else {
            // Other viewers pass 2 when their manager level is above 0 and 3 otherwise. Tapping
            // the artist passes 4 with room info and an empty uid; tapping anyone else passes 5
            // with the tapped uid.
            if (TextUtils.isEmpty(uid) || !uid.equals(fragment.getRoomInfo().getArtistuid() + "")) {//普通用户
                mbOperationManager.showOperationDialog(mContext,
                        NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3,
                        5,
                        null, null, fragment.getRoomId(), uid, null, null, name, fragment, 1);
            } else {//主播
                mbOperationManager.showOperationDialog(mContext,
                        NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3,
                        4,
                        fragment.getRoomInfo(), null, fragment.getRoomId(), "", null, null, name, fragment, 1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Trims the list first, then adds the message. When both the new message and the current last
     * one can be merged as enter-room messages, the last is replaced, so a run of entries shows as
     * one line. If the list ends with a level-2 entry A and a level-1 entry B arrives, A is
     * removed and B added.
     */
    private void addChatMsgNoNotify(ChatMessage msg) {
        if (publicChatMsg != null) {
            checkClearData();
            // 进入房间消息与上一条进入房间消息合并
            if (publicChatMsg.size() > 0 && checkEnterRoomMsg(msg)) {
                ChatMessage tempMsg = publicChatMsg.get(publicChatMsg.size() - 1);
                if (checkEnterRoomMsg(tempMsg)) {
                    publicChatMsg.remove(tempMsg);
                    publicChatMsg.add(msg);
                    NSLog.e("rm  ---  ad ");
                } else {
                    publicChatMsg.add(msg);
                    NSLog.e(" ad 1");
                }
            } else {
                publicChatMsg.add(msg);
                NSLog.e(" ad 2");
            }
        }
    }

    /**
     * 公聊信息入库
     *
     * @param msg
     */
    public void addChatMsg(ChatMessage msg) {
        // Runs the robot and welcome filter, stores the message, and refreshes the list at once.
        msg = filterEnterRoomMsg(msg);
        addChatMsgNoNotify(msg);
        notifyDataSetChanged();
    }

    /**
     * 检测当前进入房间的消息是否可以合并
     * 大于3级不能被合并
     *
     * @param msg
     * @return
     */
    public boolean checkEnterRoomMsg(ChatMessage msg) {
        NSLog.e("checkEnterRoomMsg", "msg id = " + msg.getMsgId() + " getWealthlevel =  " + msg.getWealthlevel());
        // Robot enter messages that stay enter messages are given a wealth level of 0–3 by
        // filterModifyRobotMsg, so they always pass the level check here when not playing live.
        if ((msg.getMsgId() == 1001
                || msg.getMsgId() == 1100) && msg.getWealthlevel() <= 3
                && !isPlayLive) {
            return true;
        }
        return false;
    }

    /**
     * Past 180 entries, only the items from index 160 on are kept: 181 entries leave 21.
     * tempChatMsg is a reused scratch list, and the list is refreshed right away.
     */
    public void checkClearData() {
        if (publicChatMsg.size() > 180) {
            tempChatMsg.clear();
            for (int i = 160; i < publicChatMsg.size(); i++) {
                tempChatMsg.add(publicChatMsg.get(i));
            }
            publicChatMsg.clear();
            publicChatMsg.addAll(tempChatMsg);
            notifyDataSetChanged();
        }
    }

    /**
     * Trimming runs before the batch is appended, so the list can stand above 180 until the next
     * trim. Enter messages are merged only inside the batch, not with the last line already shown.
     */
    public void mergeCacheDataAndNotify() {
        if (publicChatMsg == null) {
            return;
        }
        if (chatCaches != null && chatCaches.size() > 0) {
            checkClearData();
            publicChatMsg.addAll(chatCaches);
            notifyDataSetChanged();
            chatCaches.clear();
        }
    }

    /**
     * Filters the message like addChatMsg but stores it in the batch buffer without refreshing;
     * the same enter-message merge is applied to the buffer's last entry.
     */
    public void buildCacheChatList(ChatMessage msg) {
        msg = filterEnterRoomMsg(msg);
        if (chatCaches == null) {
            chatCaches = new ArrayList<>();
        }
        if (chatCaches.size() > 0 && checkEnterRoomMsg(msg)) {
            ChatMessage tempMsg = chatCaches.get(chatCaches.size() - 1);
            if (checkEnterRoomMsg(tempMsg)) {
                chatCaches.remove(tempMsg);
                chatCaches.add(msg);
                NSLog.e("rm  ---  ad ");
            } else {
                chatCaches.add(msg);
                NSLog.e(" ad 1");
            }
        } else {
            chatCaches.add(msg);
            NSLog.e(" ad 2");
        }
    }

    private ChatMessage filterEnterRoomMsg(ChatMessage message) {
        ChatMessage finalMsg = filterModifyRobotMsg(message);
        // 富人和普通人进入房间的默认欢迎语
        if (finalMsg.getMsgId() == 1001 && TextUtils.isEmpty(finalMsg.getWelcome())) {
            // Plain enter messages (id 1001) without a welcome get the rich or normal default
            // welcome, depending on Utils.isRich of their wealth. The message is changed in place.
            if (Utils.isRich(finalMsg.getWealth())) {
                finalMsg.setWelcome(NsApp.applicationContext.getString(R.string.chat_enter_room_rich));
            } else {
                //普通人
                finalMsg.setWelcome(NsApp.applicationContext.getString(R.string.chat_enter_room_nomal));
            }
        }

        return finalMsg;
    }

    /**
     * Handles robot enter messages (id 1100). Each one either stays an enter line with a welcome
     * or becomes a public chat line with a random phrase, and in both cases gets a random level
     * from 0 to 3.
     */
    private ChatMessage filterModifyRobotMsg(ChatMessage message) {
        if (message != null && message.getMsgId() == 1100) {
            // randomNum falls in 5..11, so besides the fixed count of 5, conversion can happen
            // when robotTime equals the random draw.
            int randomNum = new Random().nextInt(7) + 5;

            // The message stays an enter line unless robotTime is 5 or equals randomNum, at most 4
            // conversions have happened, and a phrase is available. With robotTime 7 and a draw of
            // 7, it becomes speech if robotTimeSpeak is at most 4.
            if (!(robotTime == 5 || randomNum == robotTime) || robotTimeSpeak > 4 ||
                    (TextUtils.isEmpty(getSpeak()))) {
                if (TextUtils.isEmpty(message.getWelcome())) {
                    if (TextUtils.isEmpty(getWelcome())) {
                        message.setWelcome("进入房间");
                    } else {
                        message.setWelcome(getWelcome());
                    }
                }
                robotTime++;
            } else {
                // 机器人改为发言
                robotTimeSpeak++;
                // The phrase is drawn again here, separately from the check, so only the phrase
                // list being non-empty matters to the check. The id becomes -33 and the emoji id
                // -1, so the public chat branch renders it as plain text.
                message.setContent(getSpeak());
                message.setMsgId(-33);
                message.setEmojiId(-1);
                robotTime++;
            }

            // Both levels are overwritten, for both outcomes, which keeps unconverted robot
            // entries mergeable in checkEnterRoomMsg.
            int level = mRandom.nextInt(4);
            message.setSrclevel(level);
            message.setWealthlevel(level);
        }
        return message;
    }

    /**
     * Returns a random phrase, or null when none are set.
     */
    private String getSpeak() {
        if (sPeaks == null || sPeaks.size() == 0) {
            return null;
        }
        int j = new Random().nextInt(sPeaks.size());
        String str = sPeaks.get(j);
        return str;
    }

    /**
     * Robot welcome lines and phrases, replaced as a whole by setRobaticManegers.
     */
    public ArrayList<String> welcomes = new ArrayList<>();
    public ArrayList<String> sPeaks = new ArrayList<>();

    /**
     * welcome must be non-null, since ArrayList.addAll throws NullPointerException on null; speak
     * may be null and then leaves the phrase list empty.
     */
    public void setRobaticManegers(ArrayList<String> welcome, ArrayList<String> speak) {
        welcomes.clear();
        sPeaks.clear();
        welcomes.addAll(welcome);
        if (speak != null) {
            sPeaks.addAll(speak);
        }
    }

    /**
     * Returns a random welcome, or null when none are set; the caller then uses the literal
     * "进入房间".
     */
    private String getWelcome() {
        if (welcomes == null || welcomes.size() == 0) {
            return null;
        }
        int j = new Random().nextInt(welcomes.size());
        return welcomes.get(j);
    }

    /**
     * Evicts the car, level and gift icon caches. The love-title, badge and operator caches keep
     * their entries.
     */
    public void cleanCache() {
        littleCarCache.evictAll();
        littleUserLevelCache.evictAll();
        littleGiftIconCache.evictAll();
    }

    /**
     * Account ids of 1 to 7 characters are shown in brackets, for example "1234" becomes "[1234]".
     * Empty or longer ids give "", and setEnterRoomTextSpan then skips the red span.
     */
    private String getBeautifulNumbers(ChatMessage msg) {
        if (!TextUtils.isEmpty(msg.getAccountid()) && msg.getAccountid().length() >= 1 && msg.getAccountid().length() <= 7) {
            return "[" + msg.getAccountid() + "]";
        }
        return "";
    }

    /**
     * When a user is logged in, the name goes through Utils.convertNickname together with the
     * current user's nickname; otherwise it is returned unchanged.
     */
    private String dealName(String name) {
        UserBase userBase = NsApp.mUserBase;
        return userBase != null ? Utils.convertNickname(name, userBase.getNickname()) : name;
    }

    /**
     * 按消息属性去掉不需要显示的标签
     */
    public String removeTagForContent(String tmp, ChatMessage msg) {
        // The level tag is removed without a trailing space, and only when both the level and the
        // wealth are -1. getSrcwealth must be non-null because doubleValue is called on it.
        if (msg.getSrclevel() == -1 && msg.getSrcwealth().doubleValue() == -1.0) {
            tmp = tmp.replace(mLevelTag, "");
        }
        // The guard, vip, love, rank, operator and badge tags are removed together with their
        // trailing space. Example: "[guard] [vip] Bob" with no guard and vip 800002 becomes "[vip]
        // Bob".
        if (msg.getGuardId() != 90001 && msg.getGuardId() != 90002 && msg.getGuardId() != 90003
                && msg.getGuardId() != 90004) {
            tmp = tmp.replace(mGuardTag + " ", "");
        }
        if (msg.getVipId() != 800001 && msg.getVipId() != 800002 && msg.getVipId() != 800003
                && msg.getVipId() != 800004) {
            tmp = tmp.replace(mVipTag + " ", "");
        }
        // The love tag goes when either the love level or the love badge is 0, so it stays only
        // when both are set.
        if (msg.getLoveLevel() == 0) {
            tmp = tmp.replace(mLoveTag + " ", "");
        }
        // The rank tag goes when dan or grade is 0, or when no rank picture exists for the
        // combination.
        if (msg.getDan() == 0 || msg.getGrade() == 0
                || Utils.getUserRankLevelId(msg.getDan(), msg.getGrade(), msg.getStar()) == -1) {
            tmp = tmp.replace(mRankTag + " ", "");
        }
        if (msg.getSrcLoveBadge() == 0) {
            tmp = tmp.replace(mLoveTag + " ", "");
        }
        // The operator tag stays only for identity "3" on a user who is not a mystery user.
        if (TextUtils.isEmpty(msg.getSrcidentity()) || !msg.getSrcidentity().equals("3")
                || isMysteryMen(msg)) {
            tmp = tmp.replace(mOperator + " ", "");
        }
        // Mystery users and users without badges lose the badge tag.
        if (msg.getBadge() == null || msg.getBadge().size() < 1 || isMysteryMen(msg)) {
            return tmp.replace(mSignTag + " ", "");
        }
        return tmp;
    }

    /**
     * 设置进入房间数据
     *
     * @param tmp
     * @param msg
     * @param spannableStringBuilder
     * @param hasCar
     */
    public void setEnterRoomTextSpan(String tmp, ChatMessage msg, SpannableStringBuilder spannableStringBuilder, boolean hasCar) {
        // Colors the identity prefix and nickname, puts the bracketed account id in red one
        // character later, and, with a car, lays the car picture over the car name. With the name
        // start at 8, no identity and "Amy", the name spans 8–11, "[123]" spans 12–17 and the car
        // name starts at 11+5+5 = 21.
        int macthStrLen = setSrcNameTag(tmp, msg, spannableStringBuilder);
        int temp = macthStrLen;
        // Errors from this span are swallowed, so a layout mismatch drops the name color but the
        // line still shows.
        if (msg.getNickname() != null) {
            macthStrLen = macthStrLen + msg.getIntoRoomIdentity().length() + msg.getNickname().length();
            try {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                        temp, macthStrLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
        }
        // The identity prefix gets the same name color over its own length, starting where the
        // name span starts.
        if (!TextUtils.isEmpty(msg.getIntoRoomIdentity())) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                    temp, temp + msg.getIntoRoomIdentity().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (getBeautifulNumbers(msg).length() > 0)
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)),
                    macthStrLen + 1, macthStrLen + 1 + getBeautifulNumbers(msg).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The car picture comes from "car<carId>" in the cache directory and is cached by car id.
        // Without the file the car name is colored red and a re-download is requested; any
        // exception here is ignored.
        if (hasCar) {
            File file = new File(Utils.getCachDir(mContext), "/car" + msg.getCarId());
            try {
                if (file.exists()) {
                    if (littleCarCache.get(msg.getCarId()) == null) {
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
                        VerticalImageSpan verticalImageSpan = new VerticalImageSpan(mContext, bitmap, 1);
                        spannableStringBuilder.setSpan(verticalImageSpan,
                                macthStrLen + 5 + getBeautifulNumbers(msg).length(),
                                macthStrLen + getBeautifulNumbers(msg).length() + 5 + msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        littleCarCache.put(msg.getCarId(), verticalImageSpan);
                    } else {
                        spannableStringBuilder.setSpan(littleCarCache.get(msg.getCarId()),
                                macthStrLen + 5 + getBeautifulNumbers(msg).length(),
                                macthStrLen + getBeautifulNumbers(msg).length() + 5 + msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else {//没有图片资源用字体颜色区分
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_nickname_red)),
                            macthStrLen + 5 + getBeautifulNumbers(msg).length(),
                            macthStrLen + getBeautifulNumbers(msg).length() + 5 + msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    reDownloadGiftResource();
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends an explicit intent with the gift-list action and isReload set to DownLoadService.
     * getView calls this whenever a picture file is missing, so it can fire on every bind of such
     * a row; exceptions are only logged.
     */
    private void reDownloadGiftResource() {
        try {
            ComponentName service = new ComponentName(mContext, DownLoadService.class);
            Intent intent = new Intent("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
            intent.setComponent(service);
            intent.putExtra("isReload", true);
            mContext.startService(intent);
        } catch (Exception e) {
            NSLog.e("e = " + e.toString());
        }

    }

    /**
     * 同步收藏表情到服务器
     */
    private void storeEmotionToServer(int pid) {
        // Sends a GET request with the photo id. The response is parsed with Gson and becomes null
        // on a syntax error. A non-200 code shows the server's message in a toast, a null response
        // shows a fixed failure toast, and network failures are silent.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("pid", pid);
        client.get("https://api.live.example/v2/room_live/recordPhoto", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (response != null) {
                    if (response.getCode() != 200) {
                        MyToast.MakeSysToast(NsApp.applicationContext, response.getMessage());
                    }
                } else {
                    MyToast.MakeSysToast(NsApp.applicationContext, "同步收藏表情失败");
                }
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo info;
                try {
                    info = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    info = null;
                }
                return info;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
            }
        });
    }

    /**
     * Colors the name plus one character, then lays the dice or morra picture over 9 characters
     * starting 5 past the name span. With the name start at 8 and "Amy", the name spans 8–12 and
     * the picture 17–26. Emotion type 0 gets no picture. Span errors are logged with the offsets
     * and rethrown.
     */
    public void setEmotionResultContentSpan(String tmp, ChatMessage msg, SpannableStringBuilder spannableStringBuilder) {
        int macthStrLen = setSrcNameTag(tmp, msg, spannableStringBuilder);
        int srcEndIndex = macthStrLen;
        int srcStartIndex = macthStrLen;
        srcEndIndex = srcStartIndex + dealName(msg.getNickname()).length() + 1;
        try {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                    srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            NSLog.bfE("content = " + tmp + "msg =" + msg.toString() + "srcStartIndex = " + srcStartIndex + "srcEndIndex = " + srcEndIndex);
            NSLog.bfE("err  = " + e.toString());
            throw e;
        }
        try {
            if (msg.getEmotionType() == 1) {
                int res = get1DiceDrawing(msg);
                setEmotionResultDrawable(spannableStringBuilder, res, srcEndIndex + 5, srcEndIndex + 5 + 9);
            } else if (msg.getEmotionType() == 2) {
                int res = get2MorraDrawing(msg);
                setEmotionResultDrawable(spannableStringBuilder, res, srcEndIndex + 5, srcEndIndex + 5 + 9);
            }
        } catch (Exception e) {
            NSLog.bfE("content = " + tmp + "msg =" + msg.toString() + "srcStartIndex = " + srcStartIndex + "srcEndIndex = " + srcEndIndex);
            NSLog.bfE("err  = " + e.toString());
            throw e;
        }
    }

    /**
     * 设置聊天内容
     *
     * @param tmp
     * @param msg
     * @param spannableStringBuilder
     */
    public void setChatContentSpan(String tmp, ChatMessage msg, SpannableStringBuilder spannableStringBuilder, boolean isDstUser) {
        // Colors the name plus one character. For a private line it skips 2 characters and colors
        // the target name plus one: with the name start at 8, "Amy" spans 8–12 and target "Bo"
        // spans 14–17. The first span's errors are logged and rethrown.
        int macthStrLen = setSrcNameTag(tmp, msg, spannableStringBuilder);
        int nickNameLength = dealName(msg.getNickname()).length() + 1;
        int srcEndIndex = macthStrLen + nickNameLength;
        int srcStartIndex = macthStrLen;
        try {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                    srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            NSLog.bfE("content = " + tmp + "msg =" + msg.toString() + "srcStartIndex = " + srcStartIndex + "srcEndIndex = " + srcEndIndex);
            NSLog.bfE("err  = " + e.toString());
            throw e;
        }
        //私密聊天处理样式
        if (isDstUser) {
            srcEndIndex = srcEndIndex + 2;
            srcStartIndex = srcEndIndex;
            srcEndIndex = srcEndIndex + (msg.getDstusername().length() + 1);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                    srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Clickable span that opens a room. It does nothing for a logged-out user, and room id "99001"
     * forces room type 2 before opening.
     */
    public class RoomLink extends ClickableSpan {

        public String rid;
        public String isPlay;
        public int roomtype;

        public RoomLink(String rid, String isPlay, int roomtype) {
            this.rid = rid;
            this.isPlay = isPlay;
            this.roomtype = roomtype;
        }

        @Override
        public void onClick(View view) {
            if (NsApp.mUserBase == null) {
                return;
            }
            if ("99001".equals(rid + "")) {
                roomtype = 2;
            }
            Utils.openLiveRoom(mContext, mCurrentRoomType, roomtype, rid, 1, "");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Clickable span for an activity URL. A URL containing the redirect page address finishes the
     * live room activity when the context is one; any other URL opens AdvertiseActivity with the
     * URL as an extra.
     */
    public class ActivityLink extends ClickableSpan {

        public String url;

        public ActivityLink(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            NSLog.e("ActivityLink onClick " + url);
            if (url.contains("https://g.live.example/redirect.html")) {
                if (mContext instanceof MBLiveRoomActivity) {
                    MBLiveRoomActivity liveRoomActivity = (MBLiveRoomActivity) mContext;
                    liveRoomActivity.finish();
                }
            } else {
                Intent intent = new Intent(mContext,
                        AdvertiseActivity.class);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Clickable span for a game. It is debounced, then scans the room's game list and opens each
     * entry whose id matches, passing the roomInfo field set through setRoomInfo.
     */
    public class GameLink extends ClickableSpan {

        public String game_id;

        public GameLink(String game_id) {
            this.game_id = game_id;
        }

        @Override
        public void onClick(View view) {
            if (Utils.isFastDoubleClick()) {
                return;
            }

            List<Version> databeen = GameCenterHelper.getRoomVersionListData();

            for (Version itemGameCenterBeen : databeen) {
                if (TextUtils.equals(itemGameCenterBeen.getGameId(), game_id)) {
                    GameCenterHelper.onClick(mContext, itemGameCenterBeen, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
                }
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Clickable span for announcement links, drawn without an underline. Type 0 opens registration
     * for a result through the fragment's activity, type 1 starts login, and type 2 starts login
     * when logged out or payment when logged in. A missing listener makes the tap do nothing.
     */
    public class DefaultLink extends ClickableSpan {

        public int type;

        public DefaultLink(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            if (Utils.isNotClickable()) {
                return;
            }
            if (type == 0) {
                // 注册
                Intent intent = new Intent(mContext, RegisterActivity.class);
                intent.putExtra("isfromliveroom", true);
                fragment.getContext().startActivityForResult(intent, 0);
            } else if (type == 1) {
                // 登录
                TDLoginListener loginListener = NsLive.loginListener;
                if (loginListener != null) {
                    loginListener.stratLogin();
                }
            } else if (type == 2) {
                // 未登录先登录，已登录去充值
                if (NsApp.mUserBase == null) {
                    TDLoginListener loginListener = NsLive.loginListener;
                    if (loginListener != null) {
                        loginListener.stratLogin();
                    }
                } else {
                    TDPayListener payListener = NsLive.payListener;
                    if (payListener != null) {
                        payListener.nsPay();
                    }
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
            ds.setUnderlineText(false);
        }
    }

    //骰子数据
    private int get1DiceDrawing(ChatMessage msg) {
        //根据结果匹配一张图片
        int dataResult = msg.getEmotionResult();
        // Results 0 to 5 map to dice faces 1 to 6; any other value gives -1.
        switch (dataResult) {
            case 0:
                return R.drawable.phiz_dice_1_icon;
            case 1:
                return R.drawable.phiz_dice_2_icon;
            case 2:
                return R.drawable.phiz_dice_3_icon;
            case 3:
                return R.drawable.phiz_dice_4_icon;
            case 4:
                return R.drawable.phiz_dice_5_icon;
            case 5:
                return R.drawable.phiz_dice_6_icon;
        }
        return -1;
    }

    /**
     * Type 1 uses the dice label, type 2 the morra label, and every other type uses the message
     * content.
     */
    public String getMoreMicEmotionGifResultTips(ChatMessage msg) {
        String tipsResult;
        switch (msg.getEmotionType()) {
            case 0:
            default:
                tipsResult = mContext.getString(R.string.mb_live_chat_user_gif_result, dealName(msg.getNickname()), msg.getContent());
                break;
            case 1:
                tipsResult = mContext.getString(R.string.mb_live_chat_user_gif_result, dealName(msg.getNickname()), "骰子结果");
                break;
            case 2:
                tipsResult = mContext.getString(R.string.mb_live_chat_user_gif_result, dealName(msg.getNickname()), "猜拳结果");
                break;
        }
        return tipsResult;
    }

    /**
     * Results 0, 1 and 2 map to cloth, scissors and stone; anything else gives -1.
     */
    public int get2MorraDrawing(ChatMessage msg) {
        int result = -1;
        switch (msg.getEmotionResult()) {
            case 0:
                //布
                result = R.drawable.phiz_morra_cloth_icon;
                break;
            case 1:
                //剪刀
                result = R.drawable.phiz_morra_scissor_icon;
                break;
            case 2:
                //石头
                result = R.drawable.phiz_morra_stone_icon;
                break;
        }
        return result;
    }

    /**
     * Result pictures are cached by resource id in the operator cache, which they share with the
     * operator icon.
     */
    public void setEmotionResultDrawable(SpannableStringBuilder builder, int result, int strat, int end) {
        if (littleUserOperaterCache.get(result) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), result);
            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(mContext, bitmap);
            builder.setSpan(verticalImageSpan, strat, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            littleUserOperaterCache.put(result, verticalImageSpan);
        } else {
            builder.setSpan(littleUserOperaterCache.get(result), strat, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 设置连麦信息
     *
     * @param tmp
     * @param msg
     * @param spannableStringBuilder
     */
    public void setVoiceSpan(String tmp, ChatMessage msg, SpannableStringBuilder spannableStringBuilder) {
        // Draws the tag pictures through setSrcNameTag; the name color span added after it starts
        // and ends at the same offset.
        int macthStrLen = setSrcNameTag(tmp, msg, spannableStringBuilder);
        int srcStartIndex = macthStrLen;
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)),
                srcStartIndex, srcStartIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置头像左侧成员等级
     */
    public void setLevelDrawable(SpannableStringBuilder spannableStringBuilder, int levelType, int wealthlevel, int srcStartIndex, int srcEndIndex, String uid) {
        // levelType -1 selects the mystery icon, 0 a host level picture and 1 a user level
        // picture; any other value leaves drawable 0.
        VerticalImageSpan verticalImageSpan;
        int level_drawable = 0;
        if (levelType == -1) {
            level_drawable = R.drawable.mystery_level_icon;
        } else if (levelType == 0) {
            level_drawable = Utils.getHostLevelDrawable(wealthlevel);
        } else if (levelType == 1) {
            level_drawable = Utils.getUserLevelDrawable(wealthlevel);
        }
        // Level pictures, except per-user custom ones, are cached by drawable id in
        // littleUserLevelCache. Vip, guard, rank and love pictures share it, 10 entries in all.
        // Only user levels above 31 look up a per-user custom picture by uid. Without one, the
        // default drawable is used.
        UserCustomLevel levelBean = (wealthlevel > 31 && levelType == 1) ? Utils.getUserCustomLevel(uid) : null;
        if (levelBean != null || littleUserLevelCache.get(level_drawable) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), level_drawable);
            if (levelBean != null) {
                bitmap = NsApp.displayImageBitmap(levelBean.getLevelUrl(), bitmap);
            }
            verticalImageSpan = new VerticalImageSpan(mContext, bitmap);
            spannableStringBuilder.setSpan(verticalImageSpan, srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (levelBean == null) {
                littleUserLevelCache.put(level_drawable, verticalImageSpan);
            }
        } else {
            spannableStringBuilder.setSpan(littleUserLevelCache.get(level_drawable), srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 设置贵族开通位置
     */
    public void setVipLevelDrawable(SpannableStringBuilder spannableStringBuilder, long guardId, int srcStartIndex, int srcEndIndex) {
        // Called with the message's vip id. A drawable of 0 means no vip picture, so nothing is
        // set and the tag characters stay as text.
        int level_drawable = Utils.getVipIdDrawable(guardId);
        if (level_drawable == 0) {
            return;
        }
        VerticalImageSpan verticalImageSpan;
        if (littleUserLevelCache.get(level_drawable) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), level_drawable);
            verticalImageSpan = new VerticalImageSpan(mContext, bitmap);
            spannableStringBuilder.setSpan(verticalImageSpan, srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            littleUserLevelCache.put(level_drawable, verticalImageSpan);
        } else {
            spannableStringBuilder.setSpan(littleUserLevelCache.get(level_drawable), srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 设置守护 等级图片
     */
    public void setGuardLevelDrawable(SpannableStringBuilder spannableStringBuilder, long guardId, int level, int srcStartIndex, int srcEndIndex) {
        // The guard picture depends on both the guard id and the guard level and is cached by the
        // resulting drawable id in the shared level cache.
        int level_drawable = Utils.getGuardLevelDrawable(guardId, level);
        VerticalImageSpan verticalImageSpan;
        if (littleUserLevelCache.get(level_drawable) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), level_drawable);
            verticalImageSpan = new VerticalImageSpan(mContext, bitmap);
            spannableStringBuilder.setSpan(verticalImageSpan, srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            littleUserLevelCache.put(level_drawable, verticalImageSpan);
        } else {
            spannableStringBuilder.setSpan(littleUserLevelCache.get(level_drawable), srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 设置段位等级图片
     */
    public void setRankLevelDrawable(SpannableStringBuilder spannableStringBuilder, int dan, int grade, int star, int srcStartIndex, int srcEndIndex) {
        // The rank picture comes from dan, grade and star, and is cached in the shared level
        // cache.
        int level_drawable = Utils.getUserRankLevelId(dan, grade, star);
        VerticalImageSpan verticalImageSpan;
        if (littleUserLevelCache.get(level_drawable) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), level_drawable);
            verticalImageSpan = new VerticalImageSpan(mContext, bitmap);
            spannableStringBuilder.setSpan(verticalImageSpan, srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            littleUserLevelCache.put(level_drawable, verticalImageSpan);
        } else {
            spannableStringBuilder.setSpan(littleUserLevelCache.get(level_drawable), srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
    /**
     * 设置爱意粉位置
     */
    public void setLoveFansLevelDrawable(SpannableStringBuilder spannableStringBuilder, int loveLevel, int srcStartIndex, int srcEndIndex, String loveTitle, int badge) {
        // Builds the love picture by drawing the title onto the badge drawable. The level cache
        // entry is reused only when the remembered title matches; a different title for the same
        // drawable redraws it and replaces both entries. A null bitmap sets no span.
        int level_drawable = Utils.getLoveFansLeve(loveLevel, badge);
        VerticalImageSpan verticalImageSpan;
        if (littleUserLevelCache.get(level_drawable) == null) {
            Bitmap bitmap = drawTextToBitmap(mContext, level_drawable, loveTitle);
            if (bitmap != null) {
                verticalImageSpan = new VerticalImageSpan(mContext, bitmap);
                spannableStringBuilder.setSpan(verticalImageSpan, srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                littleUserLevelCache.put(level_drawable, verticalImageSpan);
                littleLoveTittle.put(level_drawable, loveTitle);
            }
        } else {
            if (littleLoveTittle.get(level_drawable).equals(loveTitle)) {
                spannableStringBuilder.setSpan(littleUserLevelCache.get(level_drawable), srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                Bitmap bitmap = drawTextToBitmap(mContext, level_drawable, loveTitle);
                if (bitmap != null) {
                    verticalImageSpan = new VerticalImageSpan(mContext, bitmap);
                    spannableStringBuilder.setSpan(verticalImageSpan, srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    littleUserLevelCache.put(level_drawable, verticalImageSpan);
                    littleLoveTittle.put(level_drawable, loveTitle);
                }
            }
        }
    }

    /**
     * Copies the resource into a mutable bitmap and draws the title in white at 8 dp. Positions
     * use a grid of 82 units across and 23 down: a 164×46 bitmap gives 2-pixel units, so a
     * two-character title starts at x = 52+18+1 = 71. Any exception returns null.
     */
    public Bitmap drawTextToBitmap(Context context, int gResId, String gText) {
        try {
            Resources resources = context.getResources();
            float scale = resources.getDisplayMetrics().density;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);


            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            bitmap = bitmap.copy(bitmapConfig, true);

            Canvas canvas = new Canvas(bitmap);
            // new antialised Paint
            Paint tmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // text color - white
            tmpPaint.setColor(Color.WHITE);
            // text size in pixels
            tmpPaint.setTextSize((int) (8 * scale));

            Rect bounds = new Rect();
            tmpPaint.getTextBounds(gText, 0, gText.length(), bounds);

            // baseY uses integer halving of the height, then moves up two grid rows: for a height
            // of 46 it is 23 − 4 = 19. Text is drawn at baseY + half the text height + 3.
            double height = bitmap.getHeight() / 23.0;
            double unitW = bitmap.getWidth() / 82.0;
            double baseY = bitmap.getHeight() / 2 - height * 2;
            // Numbers, phonetic names and two-character titles start 9 rows' worth of units past
            // 26 columns, single characters 13, and longer titles right at 26 columns.
            if (Utils.isNumeric(gText)) {
                canvas.drawText(gText, (float) (unitW * 26 + height * 9) + 1, (float) (baseY + bounds.height() / 2 + 3), tmpPaint);
            } else if (Utils.isPhonticName(gText)) {
                canvas.drawText(gText, (float) (unitW * 26 + height * 9) + 1, (float) (baseY + bounds.height() / 2 + 3), tmpPaint);
            } else if (gText.length() == 1) {
                canvas.drawText(gText, (float) (unitW * 26 + height * 13) + 1, (float) (baseY + bounds.height() / 2 + 3), tmpPaint);
            } else if (gText.length() == 2) {
                canvas.drawText(gText, (float) (unitW * 26 + height * 9) + 1, (float) (baseY + bounds.height() / 2 + 3), tmpPaint);
            } else {
                canvas.drawText(gText, (float) (unitW * 26) + 1, (float) (baseY + bounds.height() / 2 + 3), tmpPaint);
            }

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设置名字前的等级、段位、守护、贵族、爱意粉、运营和徽章图标，返回名字开始的位置
     *
     * @param tmp
     * @param msg
     * @param spannableStringBuilder
     * @return
     */
    public int setSrcNameTag(String tmp, ChatMessage msg, SpannableStringBuilder spannableStringBuilder) {
        // Lays the tag pictures over the front of the line and returns where the nickname starts,
        // counting the space after the last tag.
        int i = 0;
        int macthStrLen;
        // A mystery user gets one mystery icon covering every remaining tag: level counts its
        // length, the other tags their length + 1. "[level]" plus "[vip] " gives 7 + 6 = 13, so 14
        // is returned.
        if (isMysteryMen(msg)) {
            if (tmp.contains(mLevelTag)) {
                i = mLevelTag.length();
            }
            if (tmp.contains(mRankTag)) {
                i += mRankTag.length() + 1;
            }
            if (tmp.contains(mGuardTag)) {
                i += mGuardTag.length() + 1;
            }
            if (tmp.contains(mVipTag)) {
                i += mVipTag.length() + 1;
            }
            if (tmp.contains(mLoveTag)) {
                i += mLoveTag.length() + 1;
            }
            if (tmp.contains(mSignTag)) {
                i += mSignTag.length() + 1;
            }
            setLevelDrawable(spannableStringBuilder, -1, msg.getSrclevel(), 0, i, "" + msg.getUid());
            macthStrLen = i;
        } else {
            // For other users each present tag sets the offset to its own end, so the result is
            // the end of the last tag checked in the order level, rank, guard, vip, love,
            // operator, badge.
            if (tmp.contains(mLevelTag)) {
                macthStrLen = mLevelTag.length();
                int type;
                // The artist gets host level pictures (type 0); everyone else gets user level
                // pictures (type 1).
                if (fragment.getRoomInfo() != null && msg.getUid() == fragment.getRoomInfo().getArtistuid()) {
                    type = 0;
                } else {
                    type = 1;
                }
                // A level of -1 with a wealth of -1 returns 1 at once, drawing nothing. Otherwise
                // the level is worked out from the wealth and stored back in the message, so later
                // binds skip this step.
                if (msg.getSrclevel() == -1) {
                    if (msg.getSrcwealth().doubleValue() == -1.0) {
                        return 1;
                    }
                    if (type == 0) {
                        msg.setSrclevel(Utils.getHostLevel("" + msg.getSrcwealth()));
                    } else {
                        msg.setSrclevel(Utils.getUserLevel((long) msg.getSrcwealth().doubleValue()));
                    }
                }
                setLevelDrawable(spannableStringBuilder, type, msg.getSrclevel(), 0, macthStrLen, "" + msg.getUid());
            } else {
                macthStrLen = 0;
            }
            if (tmp.contains(mRankTag)) {
                int startIndex = tmp.indexOf(mRankTag);
                macthStrLen = startIndex + mRankTag.length();
                setRankLevelDrawable(spannableStringBuilder, msg.getDan(), msg.getGrade(), msg.getStar(), startIndex, macthStrLen);
            }
            if (tmp.contains(mGuardTag)) {
                int indexGuard = tmp.indexOf(mGuardTag);
                macthStrLen = indexGuard + mGuardTag.length();
                setGuardLevelDrawable(spannableStringBuilder, msg.getGuardId(), msg.getGuardLevel(), indexGuard, macthStrLen);
            }
            if (tmp.contains(mVipTag)) {
                int indexVip = tmp.indexOf(mVipTag);
                macthStrLen = indexVip + mVipTag.length();
                setVipLevelDrawable(spannableStringBuilder, msg.getVipId(), indexVip, macthStrLen);
            }
            if (tmp.contains(mLoveTag)) {
                int start = tmp.indexOf(mLoveTag);
                macthStrLen = start + mLoveTag.length();
                setLoveFansLevelDrawable(spannableStringBuilder, msg.getLoveLevel(), start, macthStrLen, msg.getSrcLoveTitle(), msg.getSrcLoveBadge());
            }
            // The operator icon is cached in the operator cache under its drawable id.
            if (tmp.contains(mOperator)) {
                int startIndex = tmp.indexOf(mOperator);
                macthStrLen = startIndex + mOperator.length();
                //运营标识
                int operator = R.drawable.chat_operator_icon;
                VerticalImageSpan verticalImageSpan;
                if (littleUserOperaterCache.get(operator) == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), operator);
                    verticalImageSpan = new VerticalImageSpan(mContext, bitmap);
                    spannableStringBuilder.setSpan(verticalImageSpan, startIndex, macthStrLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    littleUserOperaterCache.put(operator, verticalImageSpan);
                } else {
                    spannableStringBuilder.setSpan(littleUserOperaterCache.get(operator), startIndex, macthStrLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // i is still 0 here, because only the mystery branch changes it. At most 7 badges are
            // drawn, the tag's length, each on one character of the tag.
            if (tmp.contains(mSignTag)) {
                int strIndex = tmp.indexOf(mSignTag);
                int sizeBadge = msg.getBadge().size() > mSignTag.length() ? mSignTag.length() : msg.getBadge().size();
                // Badges without a resource (-1) are skipped. The last badge stretches to the end
                // of the tag: with 3 badges and the tag at 20, they cover 20–21, 21–22 and 22–27.
                for (; i < sizeBadge; i++) {
                    int firatId = Utils.getFirstChargeResId(msg.getBadge().get(i).getId());
                    if (firatId != -1) {
                        int startIndex = strIndex + i;
                        if (i == msg.getBadge().size() - 1) {
                            // 最后一个徽章占满标签剩下的位置
                            macthStrLen = mSignTag.length() - i + startIndex;
                        } else {
                            macthStrLen = startIndex + 1;
                        }
                        setBadgeResultDrawable(spannableStringBuilder, firatId, startIndex, macthStrLen);
                    }
                }
            }
        }
        return macthStrLen + 1;
    }

    /**
     * Badge pictures are cached by resource id in the emotion result cache.
     */
    public void setBadgeResultDrawable(SpannableStringBuilder spannableStringBuilder, int firatId, int startIndex, int index) {
        NSLog.e("tabchar", "drawableId =" + firatId);
        if (emotionResultCache.get(firatId) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), firatId);
            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(mContext, bitmap);
            spannableStringBuilder.setSpan(verticalImageSpan, startIndex, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            emotionResultCache.put(firatId, verticalImageSpan);
        } else {
            spannableStringBuilder.setSpan(emotionResultCache.get(firatId), startIndex, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public SpannableStringBuilder getColorBarText(ChatMessage msg) {
        int colorBarStartIndex = msg.getContent().indexOf(".gif");
        int colorBarEndIndex = msg.getContent().lastIndexOf("_", colorBarStartIndex);
        // The bar id is the text between the last "_" before the first ".gif" and that ".gif".
        // "…bar_7.gif" gives " [#colorbar7#] ", which getExpressionString turns into a picture by
        // the [#word#] pattern. The caller passes only content that holds ".gif".
        String desc = " [#colorbar" + (msg.getContent().substring(colorBarEndIndex + 1, colorBarStartIndex)) + "#] ";
        SpannableStringBuilder spannableStringBuilder = Utils.getExpressionString(mContext, desc, "\\[#\\w+#\\]");
        return spannableStringBuilder;
    }



    /**
     * Asks the user to unlock the feature. Confirming opens SubPageActivity with ShopFragment on
     * page 3, and cancelling does nothing.
     */
    public void showByDouTuCard() {
        Utils.remindUserDialog(mContext,
                "亲，您还没有开通斗图的功能,立即开通?",
                Global.REMIND_USER_TYPE_SHOP,
                new Utils.CustomDialogListenner() {
                    @Override
                    public void confirm(String m) {
                        // 打开商城页面
                        Intent intent = new Intent(mContext, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                        intent.putExtra("toPage", 3);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void cancle() {
                    }
                });
    }

    /**
     * Stores the room info that GameLink passes to GameCenterHelper; until this is called that
     * value is null.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }


}
