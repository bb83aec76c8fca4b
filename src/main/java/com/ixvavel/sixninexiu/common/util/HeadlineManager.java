/*
 * Shows chat broadcast messages one at a time in a sliding headline banner for a live room.
 * handleMessage and show either render a message at once or, while the banner animation runs,
 * append it to msgQue. display builds the styled text through setGameSource or setMarqueSource2
 * into the one shared builder, sets it and a click listener on headLineTv, and starts
 * mAnimatorSet. The animator's start and end callbacks keep isAnimPlaying up to date, and the end
 * callback hides the view and drains msgQue, so queued messages play in arrival order.
 * TextListenner turns a tap on the banner into a login prompt, a game launch or a jump to another
 * room.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.view.VerticalImageSpan;

import java.io.File;
import java.util.ArrayDeque;
import java.util.List;

/**
 * One instance drives one banner view; the animator, text builder and queue are all bound to that
 * view at construction.
 */
public class HeadlineManager {

    public Context context = null;
    public TextView headLineTv;
    /**
     * Reused for every banner: display clears it, and both text builders append into this same
     * object and return it, so a banner's text lasts only until the next display call clears it.
     */
    public SpannableStringBuilder builder = null;
    /**
     * True from the set's start callback until its end or cancel callback; while it is true, show
     * queues messages instead of displaying them.
     */
    public boolean isAnimPlaying = false;
    /**
     * FIFO of messages that arrived during an animation: show appends at the tail and
     * displayFromMsgQue polls from the head.
     */
    public ArrayDeque<ChatMessage> msgQue = null;
    /**
     * Built once in initAnim and restarted for every banner rather than recreated.
     */
    public AnimatorSet mAnimatorSet;

    public LiveBaseInterface baseInterface;
    /**
     * headLineView must be a TextView, because it is cast here and is also the view the animator
     * moves and hides.
     */
    public HeadlineManager(Context pContext, View headLineView, LiveBaseInterface pBaseInterface) {
        context = pContext;
        builder = new SpannableStringBuilder();
        msgQue = new ArrayDeque<>();
        headLineTv = (TextView) headLineView;
        this.baseInterface = pBaseInterface;
        initAnim(headLineView);
    }

    private void initAnim(final View view){

        mAnimatorSet = new AnimatorSet();

        // The slide distance is the full screen width, read once, so the banner enters from just
        // past the right edge and leaves just past the left.
        int screenWidth =  NsApp.getScreenWidth(context);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", screenWidth, 0f);
        objectAnimator.setDuration(1200);

        ObjectAnimator outAnim = ObjectAnimator.ofFloat(view, "translationX", 0f, -screenWidth);
        outAnim.setDuration(1200);

        // Holds translationX at 0 for 6000 ms as the reading pause between slide-in and slide-out,
        // so one cycle lasts 1200 + 6000 + 1200 = 8400 ms.
        ObjectAnimator staticAnim = ObjectAnimator.ofFloat(view, "translationX", 0f, 0f);
        staticAnim.setDuration(6000);

        mAnimatorSet.playSequentially(objectAnimator, staticAnim, outAnim);

        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                isAnimPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the view and clearing the flag before draining lets display start the set
                // again for the next queued message.
                view.setVisibility(View.GONE);
                isAnimPlaying = false;

                displayFromMsgQue();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Only clears the flag; the queue is drained only from onAnimationEnd.
                isAnimPlaying = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Renders one message into the shared builder and starts the banner animation, or does nothing
     * if the message yields no text.
     */
    private void display(SpannableStringBuilder builder, ChatMessage msg){
        // Clearing first removes the previous text and spans, because both builders append rather
        // than replace.
        builder.clear();
        if(msg == null){
            return;
        }
        SpannableStringBuilder builder1 = null;
        // The price packs two counts: the quotient by 100000, and the thousands below that. For
        // example, 250000 gives carCount 2 and xsz 50 (50000 / 1000); any remainder under 1000 is
        // dropped.
        if("4".equals(msg.getType())) {
            long winprice = msg.getPrice();
            int carCount = (int) (winprice / 100000);
            int xsz = (int) ((winprice % 100000) / 1000);
            builder1 = setGameSource(builder, msg.getNickname(), "十二生肖", carCount,xsz);
        } else if("22".equals(msg.getType())){
            long winprice = msg.getPrice();
            int carCount = (int) (winprice / 100000);
            int xsz = (int) ((winprice % 100000) / 1000);
            builder1 = setGameSource(builder, msg.getNickname(), "爱神之箭", carCount,xsz);
        } else {
            // A missing or non-positive number falls back to 1 before it is passed on as text.
            int number = 1;
            if (msg.getNumber() > 0) {
                number = msg.getNumber();
            }
            // Arguments map by position, so the parameter named uid receives the gift count, val1
            // the win_beishu, val2 the win_price and val3 the number.
            builder1 = setMarqueSource2(builder, msg.getType(), msg.getSubType(), msg.getNickname(), msg.getDstusername(), msg.getGiftName(), msg.getGid() + "",
                    msg.getGiftCount() + "", msg.getWin_beishu() + "", msg.getWin_price() + "", number + "",msg.getGameName());
        }

        // An unhandled type leaves the builder empty. Returning here skips the animation, so
        // isAnimPlaying stays false and displayFromMsgQue moves on to the next message.
        if (TextUtils.isEmpty(builder1.toString())) {
            return;
        }

        headLineTv.setText(builder1);
        // The listener captures this message's room id, target name, room type and game name, so a
        // tap acts on the banner currently shown.
        headLineTv.setOnClickListener(new TextListenner(msg.getRid(), msg.getDstusername(), msg.getRoomType(),msg.getGameName()));

        startHeadlinOutAnim();
    }

    /**
     * Called from onAnimationEnd. It keeps polling until a message starts the animation or the
     * queue is empty, so messages that produce no text are dropped along the way.
     */
    private void displayFromMsgQue(){
        if(msgQue != null){
            ChatMessage message = msgQue.pollFirst();
            while(message != null){
                display(builder, message);
                if(isAnimPlaying){
                    break;
                }
                message = msgQue.pollFirst();
            }
        }
    }

    /**
     * Recreates the queue if it has been set to null, then hands off to show.
     */
    public void handleMessage(ChatMessage message){
        if(message == null){
            return;
        }
        if(msgQue == null){
            msgQue = new ArrayDeque<>();
        }

        show(message);
    }

    /**
     * Click target for the banner; each displayed message gets its own instance holding that
     * message's room data.
     */
    public class TextListenner implements View.OnClickListener {
        public String rid;
        public int roomType;
        public String anchorName;
        public String gameName;

        public TextListenner(String rid, String anchorName, int rType,String gameName) {
            this.rid = rid;
            this.anchorName = anchorName;
            this.roomType=rType;
            this.gameName=gameName;
            // The two fixed rid values force roomType to 2 or 22 whatever rType was, which routes
            // those taps to the game branches in onClick.
            if ("99001".equals(rid)) {
                roomType = 2;
            }else if("99002".equals(rid)){
                roomType = 22;
            }
        }

        @Override
        public void onClick(View v) {
            // A tap does nothing when baseInterface is null; the statistics event is sent only
            // after that check.
            if (baseInterface != null) {
                StatisticsUtil.onEvent("92901");
                // v.getContext() is cast to Activity here and below, so the banner must sit in a
                // view hosted by an Activity. This branch only prompts for login when no user is
                // set.
                if(roomType == 2) {
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin((Activity) v.getContext(), context.getResources().getString(R.string.live_login_game));
                        return;
                    }
                } else if(roomType == 22){
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin((Activity) v.getContext(), context.getResources().getString(R.string.live_login_game));
                    } else {
                        if(Utils.enterCupidRoom(v.getContext())){
                            baseInterface.finish();
                        }
                    }
                }else {
                    // 普通房间跳转
                    if(TextUtils.equals(gameName,"捕鱼达人")){
                        if (NsApp.mUserBase == null) {
                            Utils.startLogin((Activity) v.getContext(),context.getResources().getString(R.string.live_login_game));
                        }else{
                            Version version = null;
                            List<Version> gameList = GameCenterHelper.getRoomVersionListData();
                            for (int i = 0; i < gameList.size(); i++) {
                                Version ver = gameList.get(i);
                                if (TextUtils.equals(ver.getGame_name(), "捕鱼达人")) {
                                    version = ver;
                                    break;
                                }
                            }
                            if (version != null && baseInterface != null && baseInterface.getRoomInfo() != null) {
                                GameCenterHelper.onClick((Activity) v.getContext(), version, baseInterface.getRoomInfo(), GameCenterHelper.GAME_TYPE_LIVE,true);
                            }

                        }
                        return;
                    }
                    // An empty rid or "0" makes the tap do nothing; otherwise the current screen
                    // is finished before the target room is opened with roomType and rid.
                    if(!TextUtils.isEmpty(rid) && !"0".equals(rid)) {
                        baseInterface.finish();
                        Utils.openLiveRoom(v.getContext(), roomType, rid, 1,"");
                    }
                }
            }
        }
    }

    /**
     * 按消息类型拼装头条文本
     */
    private SpannableStringBuilder setMarqueSource2(SpannableStringBuilder builder, String type, int subtype1, String nickname, String dstname, String giftname, String gid, String uid, String val1, String val2, String val3,String gameName) {
        // Each branch formats a string resource, paints it white, then recolors the names and
        // overlays a gift image. Offsets are fixed counts of template characters between
        // arguments, so changing a runway_ resource means updating these numbers. Example for type
        // 1 with nickname "Tom", dstname "Ann" and uid "5": the first name spans 0..3, the second
        // 7..10, and the image 14..16.
        if (type.equals("1")) {// 送礼物
            String str = context.getString(R.string.runway_sendgift, nickname, dstname, uid, giftname);
            builder.append(str);
            // Base color for the whole line; the name spans below cover sub-ranges of it.
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int color1 = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    0, color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色

            int color2 = color1 + 4 + dstname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    color1 + 4, color2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色

            int giftnameindext = color2 + 3 + uid.length();
            // The gift icon is read synchronously on the calling thread from the cache file named
            // mgift plus gid, and the span draws it over two characters of the text.
            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            builder.setSpan(imgSpan, giftnameindext, giftnameindext + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("2")) {
            String str = context.getString(R.string.runway_egg, nickname, uid, giftname);
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int color1 = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    0, color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色

            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            // This template has no second name, so the image offset counts from the nickname end:
            // 9 fixed characters plus the gift count's length.
            int giftnameindext = (color1 + 9 + uid.length());
            builder.setSpan(imgSpan, giftnameindext, giftnameindext + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("6")) {// 红包
            String str = context.getString(R.string.runway_redpacket, nickname, dstname, uid, giftname);
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int color1 = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    0, color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色

            // Here the gap before the second name is 3 characters rather than the 4 used for type
            // 1, and 9 more characters sit before the image.
            int color2 = color1 + 3 + dstname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    color1 + 3, color2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色

            int giftnameindext = color2 + 9 + uid.length();
            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            builder.setSpan(imgSpan, giftnameindext, giftnameindext + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("7")) {// 幸运转盘
            String str = context.getString(R.string.runway_luckywheel, nickname, uid, giftname);
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int color1 = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    0, color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色
            int giftnameindext = color1 + 10 + uid.length();

            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            builder.setSpan(imgSpan, giftnameindext, giftnameindext + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("13")) {// 活动礼物
            String str1 = "";
            // subtype1 values 1 to 3 pick the closing phrase; any other value leaves it empty, but
            // the resource is still formatted with it.
            if (subtype1 == 1) {
                str1 = "瞬间士气大增！";
            } else if (subtype1 == 2) {
                str1 = "瞬间气势如虹！";
            } else if (subtype1 == 3) {
                str1 = "瞬间霸气侧漏！";
            }
            String str = context.getString(R.string.runway_activity, nickname, dstname, uid, giftname, dstname, str1);
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int color1 = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    0, color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色

            int color2 = color1 + 4 + dstname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    color1 + 4, color2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色

            int giftnameindext = color2 + 3 + uid.length();
            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            builder.setSpan(imgSpan, giftnameindext, giftnameindext + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("17")) { // 玩家押注中奖信息
            String str = context.getString(R.string.runway_winning, nickname, giftname, val1, val3, val2);
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // This template places 3 characters before the nickname, so the color range starts at
            // 3 and the image starts 4 characters after the name.
            int color1 = nickname.length() + 3;
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    3, color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色
            int giftnameindext = color1 + 4;

            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            builder.setSpan(imgSpan, giftnameindext, giftnameindext + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("18")) {// 足球礼物
            String str = context.getString(R.string.runway_football, nickname, uid, giftname);
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int color1 = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    0, color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色
            // Offset is 14 fixed characters plus the gift count's length after the nickname.
            int giftnameindext = color1 + 14 + uid.length();

            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            builder.setSpan(imgSpan, giftnameindext, giftnameindext + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("20")) {// 第三方游戏大奖广播
            String str = context.getString(R.string.runway_thirdgame, nickname, gameName,val2);
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int color1 = nickname.length() + 3;
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    3, color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色

            // No image for this type; the second colored range starts 3 characters after the
            // nickname and covers gameName's length.
            int color2 = color1 + 3;
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    color1+3, color2 + gameName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色
        } else if (type.equals("23")) {// babydoll第三方游戏大奖广播
            String str = context.getString(R.string.runway_babydoll, nickname,giftname);
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int color1 = nickname.length() + 3;
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    3, color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色

            // The image span starts 15 characters after the nickname's end and covers as many
            // characters as gameName has.
            int color2 = color1 + 15;

            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            builder.setSpan(imgSpan,color2,color2 + gameName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("26")) {
            String str = context.getString(R.string.runway_big_sailing, nickname, uid, giftname);
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int color1 = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),
                    0, color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色
            // Offset is 13 fixed characters plus the gift count's length after the nickname.
            int giftnameindext = color1 + 13 + uid.length();

            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            builder.setSpan(imgSpan, giftnameindext, giftnameindext + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        // Returns the builder it was given; an unmatched type returns it empty, which display
        // treats as nothing to show.
        return builder;
    }

    /**
     * 十二生肖、爱神之箭游戏中奖
     */
    public  SpannableStringBuilder setGameSource(SpannableStringBuilder builder, String name, String gameName, int carCount, int xsz) {
        // Builds the name and game prefix, then up to two count segments, each ending in two
        // spaces that the image spans cover. If both counts are 0, only the prefix is shown with
        // the name colored.
        StringBuffer sb = new StringBuffer();
        sb.append(name + "在" + gameName + "中获得");
        if (carCount > 0) {
            sb.append(carCount + "辆兰博基尼" + "  ");
        }
        if (xsz > 0) {
            sb.append(xsz + "个小色孩" + "  ");
        }
        builder.append(sb);
        int color1 = name.length();
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0,
                color1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 执行昵称颜色
        if (carCount > 0) {
            // The prefix is name plus 8 because both callers pass four-character game names (1 + 4
            // + 3 fixed characters). The count's digits plus 5 fixed characters reach the two
            // spaces. Example: name "Tom", carCount 2 gives 3 + 8 + 1 + 5 = 17, so the image sits
            // on 17..19.
            int coloradd = color1 + 8 + new StringBuilder().append(carCount).toString().length() + 5;
            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift100024");
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            builder.setSpan(imgSpan, coloradd, coloradd + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Moves color1 to the end of the car segment so the second segment is measured from
            // there.
            color1 = coloradd + 2;
        }
        if (xsz > 0) {
            // Without a car segment it measures from the prefix end (color1 + 8); the digits plus
            // 4 fixed characters reach the trailing spaces. Example: "Tom" with xsz 50 alone gives
            // 3 + 8 + 2 + 4 = 17; after a car segment ending at 19, it gives 19 + 2 + 4 = 25.
            int coloradd = (carCount > 0 ? color1 : color1 + 8) + new StringBuilder().append(xsz).toString().length() + 4;
            File cachDir = Utils.getCachDir(context);
            File imgFile = new File(cachDir, "/mgift2000214");
            Bitmap bitmap = ImageLoader.getInstance()
                    .loadImageSync("file://" + imgFile.getAbsolutePath());
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, bitmap, 1);
            builder.setSpan(imgSpan, coloradd, coloradd + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Displays at once when idle; otherwise queues the message for displayFromMsgQue to show after
     * the current animation ends.
     */
    public void show(ChatMessage msg){
        if(!isAnimPlaying){
            //显示
            display(builder, msg);
        }else{
            //入队列
            msgQue.addLast(msg);
        }
    }

    /**
     * 显示头条左右滚动
     */
    public void startHeadlinOutAnim() {
        // Restarts the shared set, so every banner runs the same slide-in, hold and slide-out
        // sequence from translationX equal to the screen width.
        mAnimatorSet.start();
        headLineTv.setVisibility(View.VISIBLE);
    }

}
