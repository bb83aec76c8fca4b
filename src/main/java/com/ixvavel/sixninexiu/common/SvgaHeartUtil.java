/*
 * Plays a queue of SVGA animations one at a time in a single SVGAImageView, filling named slots in
 * each animation with avatars, nicknames, mic numbers, hat images and levels taken from
 * GrapHatInfoBean items. startAnimator appends to mStringList and starts parsing only when the
 * list was empty; parseSVGA then loads the head item from a local stream or a URL, and
 * parseCompletion picks a layout by the head's file name and starts playback. When playback
 * finishes, the view callback drops the head, thins out surplus MVP entries and parses the next
 * item; a parse error also drops the head. Avatars are downloaded on a thread pool, cropped to
 * circles and applied back through handler. initAnimator must run first, because it creates the
 * list, the parser and the pool.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADynamicEntity;

import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按队列依次播放心动和团战MVP的SVGA动画，并替换其中的头像、昵称和等级
 */
public class SvgaHeartUtil {
    /**
     * Null until initAnimator runs; startAnimator and stopSVGA check it and do nothing while it is
     * null.
     */
    public SVGAParser mSVGAParser;
    /**
     * The single view that plays every queued item; initAnimator installs the callback on it that
     * advances the queue.
     */
    public SVGAImageView mSvgaImage;
    //列表
    public ArrayList<GrapHatInfoBean> mStringList, mTemporaryList;

    public Context mContext;
    //多线程
    public ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * posted avatar bitmaps are applied on that thread.
     */
    public Handler handler = new Handler();

    /**
     * Only stores the context and view; until initAnimator is called, startAnimator silently drops
     * items because mStringList is still null.
     */
    public SvgaHeartUtil(Context context, SVGAImageView imageView) {
        this.mContext = context;
        this.mSvgaImage = imageView;
    }

    /**
     * Creates the parser, both lists, the download pool and the playback callback; calling it
     * again replaces the lists and discards anything queued. Because the pool's
     * LinkedBlockingQueue is unbounded, extra tasks wait in that queue, so the pool never grows
     * past its 3 core threads and the limit of 10 is not reached.
     */
    public void initAnimator() {
        mSVGAParser = new SVGAParser(mContext);
        mStringList = new ArrayList<>();
        mTemporaryList = new ArrayList<>();
        //启动多线程
        mThreadPoolExecutor = new ThreadPoolExecutor(3, 10,
                60000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        // The head item stays at index 0 for as long as it plays, so onFinished is where the queue
        // advances.
        mSvgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // A size of 1 here means only the finished item remains; the remove(0) below then
                // empties the list, and stopSVGA runs.
                if (mStringList != null && mStringList.size() > 0) {
                    if (mSvgaImage != null) {
                        // Clears the tint that onComplete set for heart-success, failure and MVP
                        // items, so the next item starts on a transparent background.
                        mSvgaImage.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    // This assigns the same ArrayList object rather than a copy, so every removal
                    // in the loop below also changes mStringList.
                    mTemporaryList = mStringList;
                    //通过移除数据构建队列任务队列
                    for (int i = mTemporaryList.size() - 1; i >= 1; i--) {
                        // MVP entries after the finished head are dropped unless they sit in the last three positions, and
                        // the bound shrinks as items go. For example, [heart, mvp×5] keeps
                        // i=5,4,3, then drops i=2 (size 5), drops i=1 (size 4) and keeps the
                        // heart, giving [heart, mvp, mvp, mvp]. The later remove(0) then leaves
                        // the three newest MVP items.
                        if ((TextUtils.equals(mTemporaryList.get(i).getSvga(), "teampk_mvp_woman.svga") ||
                                TextUtils.equals(mTemporaryList.get(i).getSvga(), "teampk_mvp_man.svga") ||
                                TextUtils.equals(mTemporaryList.get(i).getSvga(), "teampk_mvp_up_woman.svga") ||
                                TextUtils.equals(mTemporaryList.get(i).getSvga(), "teampk_mvp_up_man.svga")
                        ) && i < mTemporaryList.size() - 3) {
                            // Walking the indexes downward means a removal only shifts items that
                            // have already been checked, so no element is skipped.
                            mTemporaryList.remove(i);
                        }
                    }
                    mStringList = mTemporaryList;
                    // Drops the finished head; the next queued item moves to index 0 and becomes
                    // the one parseSVGA loads.
                    mStringList.remove(0);
                    if (mStringList != null && mStringList.size() > 0) {
                        parseSVGA();
                    } else {
                        stopSVGA();
                    }
                } else {
                    stopSVGA();
                }
            }

            @Override
            public void onRepeat() {
                // stopSVGA acts only when the view is animating and the queue is empty, so this
                // call has no effect while the head is still queued.
                stopSVGA();
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    /**
     * 开始播放Svga
     *
     * @param hatInfoBean 戴帽子信息
     */
    public void startAnimator(GrapHatInfoBean hatInfoBean) {
        // The item is always added at the tail. Parsing starts only when the list goes from empty
        // to one item; for example, two calls made while an item is playing raise the size to 2
        // and then 3 without starting a parse, and onFinished reaches those items later.
        if (mStringList != null && mSVGAParser != null && mSvgaImage != null) {
            mStringList.add(hatInfoBean);
            if (mStringList.size() == 1) {
                parseSVGA();
            }
        }
    }

    /**
     * White, fake-bold text at the given size, used for nicknames and levels.
     */
    private TextPaint getTextPaint(int textSize) {
        TextPaint tPaint = new TextPaint();
        tPaint.setTextSize(textSize);
        tPaint.setFakeBoldText(true);
        tPaint.setColor(Color.parseColor("#ffffff"));
        return tPaint;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so callers
     * pass fixed "#RRGGBB" values.
     */
    private TextPaint getTextPaint(int textSize, String color) {
        TextPaint tPaint = new TextPaint();
        tPaint.setTextSize(textSize);
        tPaint.setFakeBoldText(true);
        tPaint.setColor(Color.parseColor(color));
        return tPaint;
    }

    /**
     * 解析队首的SVGA，本地没有缓存时从网络加载
     */
    private void parseSVGA() {
        // A non-null stream from BigResourcesDownManage is decoded directly. A null stream means
        // the file is fetched from a remote address built by appending the head's file name.
        // Exceptions from either path are caught and printed, and the head stays in the list.
        if (mStringList != null && mStringList.size() > 0) {
            try {
                String ActiveSvga = mStringList.get(0).getSvga();
                FileInputStream inputStream = BigResourcesDownManage.Companion.get().getSvga(ActiveSvga);
                if (inputStream == null) {
                    mSVGAParser.decodeFromURL(new URL("https://img.example/resource/mobile/activeSvga/" + ActiveSvga), parseCompletion);
                } else {
                    mSVGAParser.decodeFromInputStream(inputStream, ActiveSvga, parseCompletion, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty list means there is nothing to load, so this only tries to stop playback.
            stopSVGA();
        }
    }

    /**
     * onComplete reads the head item again and chooses one of seven layouts by its exact file
     * name. Each layout fills keyed slots through an SVGADynamicEntity before it calls
     * startAnimation.
     */
    public SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {
        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            // The success layout shows both sides: up-side data goes into one set of slots with a
            // red mic number, and down-side data goes into another set with a blue mic number. The
            // background 0x7f alpha is 127 of 255, which is roughly half-transparent black.
            if (TextUtils.equals(mStringList.get(0).getSvga(), "heart_correct_success.svga")) {
                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                TextPaint textPaint = getTextPaint(20);
                TextPaint textPaint1 = getTextPaint(18, "#EF5256");
                TextPaint textPaint2 = getTextPaint(18, "#4E5EE3");
                String upMaxHeadImage = mStringList.get(0).getUpMaxHeadImage();
                String downMaxHeadImage = mStringList.get(0).getDownMaxHeadImage();
                String upMaxNickname = mStringList.get(0).getUpMaxNickname();
                String downMaxNickname = mStringList.get(0).getDownMaxNickname();
                String upMaxMicNum = String.valueOf(mStringList.get(0).getUpMaxMicNum());
                String downMaxMicNum = String.valueOf(mStringList.get(0).getDownMaxMicNum());
                if (!TextUtils.isEmpty(upMaxHeadImage)) {
                    // returnBitmap downloads on the pool, so the avatar reaches dynamicItem only
                    // after startAnimation below has already run; until then the slot keeps its
                    // original image.
                    returnBitmap(dynamicItem, upMaxHeadImage, "Bitmap7");
                }
                if (!TextUtils.isEmpty(downMaxHeadImage)) {
                    returnBitmap(dynamicItem, downMaxHeadImage, "icon_head_default1");
                }
                if (!TextUtils.isEmpty(upMaxNickname)) {
                    dynamicItem.setDynamicText(upMaxNickname, textPaint, "Bitmap5");// 替换昵称
                }
                if (!TextUtils.isEmpty(downMaxNickname)) {
                    dynamicItem.setDynamicText(downMaxNickname, textPaint, "Bitmap1");// 替换昵称
                }
                if (!TextUtils.isEmpty(upMaxMicNum)) {
                    dynamicItem.setDynamicText(upMaxMicNum, textPaint1, "Bitmap2");// 替换号麦
                }
                if (!TextUtils.isEmpty(downMaxMicNum)) {
                    dynamicItem.setDynamicText(downMaxMicNum, textPaint2, "Bitmap6");// 替换号麦
                }
                mSvgaImage.setVideoItem(videoItem, dynamicItem);
                mSvgaImage.startAnimation();
                if (mSvgaImage != null) {
                    mSvgaImage.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            } else if (TextUtils.equals(mStringList.get(0).getSvga(), "heart_correct_failure.svga")) {
                mSvgaImage.setVideoItem(videoItem);
                mSvgaImage.startAnimation();
                if (mSvgaImage != null) {
                    mSvgaImage.setBackgroundColor(Color.parseColor("#000000"));
                }
            } else if (TextUtils.equals(mStringList.get(0).getSvga(), "heart_correct_woman.svga")) {
                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                TextPaint textPaint = getTextPaint(16);
                TextPaint textPaint1 = getTextPaint(13);
                TextPaint textPaint2 = getTextPaint(18, "#EF5256");
                String maxHeadimage = mStringList.get(0).getUpMaxHeadImage();
                String maxNickname = mStringList.get(0).getUpMaxNickname();
                String micNum = String.valueOf(mStringList.get(0).getUpMaxMicNum());
                // The level text and hat drawable id both come from MBLiveVoiceGrabHatManeger; an
                // id of -1 means no hat image is set.
                String hatLv = MBLiveVoiceGrabHatManeger.getHeartWomanHatLevel(mStringList.get(0));
                int hatId = MBLiveVoiceGrabHatManeger.getHeartWomanHat(mStringList.get(0));
                if (mContext != null && hatId != -1) {
                    Bitmap bit8 = BitmapFactory.decodeResource(mContext.getResources(), hatId, null);
                    dynamicItem.setDynamicImage(bit8, "74400306504af6184403a363de338640"); // 替换帽子
                }
                if (!TextUtils.isEmpty(maxHeadimage)) {
                    returnBitmap(dynamicItem, maxHeadimage, "icon_head_default");
                }
                if (!TextUtils.isEmpty(maxNickname)) {
                    dynamicItem.setDynamicText(maxNickname, textPaint, "Bitmap4");// 替换昵称
                }
                if (!TextUtils.isEmpty(micNum)) {
                    dynamicItem.setDynamicText(micNum, textPaint2, "Bitmap1");// 替换号麦
                }
                if (!TextUtils.isEmpty(hatLv)) {
                    dynamicItem.setDynamicText(hatLv, textPaint1, "Bitmap2");// 替换等级
                }
                mSvgaImage.setVideoItem(videoItem, dynamicItem);
                mSvgaImage.startAnimation();
            } else if (TextUtils.equals(mStringList.get(0).getSvga(), "heart_correct_man.svga")) {
                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                TextPaint textPaint = getTextPaint(16);
                TextPaint textPaint1 = getTextPaint(13);
                TextPaint textPaint2 = getTextPaint(18, "#4E5EE3");
                String maxHeadimage = mStringList.get(0).getDownMaxHeadImage();
                String maxNickname = mStringList.get(0).getDownMaxNickname();
                String micNum = String.valueOf(mStringList.get(0).getDownMaxMicNum());
                String hatLv = MBLiveVoiceGrabHatManeger.getHeartManHatLevel(mStringList.get(0));
                int hatId = MBLiveVoiceGrabHatManeger.getHeartManHat(mStringList.get(0));
                if (mContext != null && hatId != -1) {
                    Bitmap bit8 = BitmapFactory.decodeResource(mContext.getResources(), hatId, null);
                    dynamicItem.setDynamicImage(bit8, "74400306504af6184403a363de338640"); // 替换帽子
                }
                if (!TextUtils.isEmpty(maxHeadimage)) {
                    returnBitmap(dynamicItem, maxHeadimage, "icon_head_default");
                }
                if (!TextUtils.isEmpty(maxNickname)) {
                    dynamicItem.setDynamicText(maxNickname, textPaint, "Bitmap4");// 替换昵称
                }
                if (!TextUtils.isEmpty(micNum)) {
                    dynamicItem.setDynamicText(micNum, textPaint2, "Bitmap1");// 替换号麦
                }
                if (!TextUtils.isEmpty(hatLv)) {
                    dynamicItem.setDynamicText(hatLv, textPaint1, "Bitmap2");// 替换等级
                }
                mSvgaImage.setVideoItem(videoItem, dynamicItem);
                mSvgaImage.startAnimation();
            } else if (TextUtils.equals(mStringList.get(0).getSvga(), "teampk_mvp_woman.svga")) {
                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                TextPaint textPaint = getTextPaint(26);
                TextPaint textPaint1 = getTextPaint(14);
                String maxHeadimage = mStringList.get(0).getMaxHeadimage();
                String maxNickname = mStringList.get(0).getMaxNickname();
                String micNum = String.format("LV%s-%s", mStringList.get(0).getMaxHatGrade(), mStringList.get(0).getMaxHatLevel());

                if (!TextUtils.isEmpty(maxHeadimage)) {
                    returnBitmap(dynamicItem, maxHeadimage, "c7ca097c18010b39651b837ff3866355");
                }
                if (!TextUtils.isEmpty(maxNickname)) {
                    dynamicItem.setDynamicText(maxNickname, textPaint, "Bitmap1");// 替换昵称
                }
                if (!TextUtils.isEmpty(micNum)) {
                    dynamicItem.setDynamicText(micNum, textPaint1, "Bitmap2");// 替换等级
                }
                mSvgaImage.setVideoItem(videoItem, dynamicItem);
                mSvgaImage.startAnimation();
                if (mSvgaImage != null) {
                    mSvgaImage.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            } else if (TextUtils.equals(mStringList.get(0).getSvga(), "teampk_mvp_man.svga")) {
                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                TextPaint textPaint = getTextPaint(26);
                TextPaint textPaint1 = getTextPaint(14);
                String maxHeadimage = mStringList.get(0).getMaxHeadimage();
                String maxNickname = mStringList.get(0).getMaxNickname();
                String micNum = String.format("LV%s-%s", mStringList.get(0).getMaxHatGrade(), mStringList.get(0).getMaxHatLevel());

                if (!TextUtils.isEmpty(maxHeadimage)) {
                    returnBitmap(dynamicItem, maxHeadimage, "c7ca097c18010b39651b837ff3866355");
                }
                if (!TextUtils.isEmpty(maxNickname)) {
                    dynamicItem.setDynamicText(maxNickname, textPaint, "Bitmap1");// 替换昵称
                }
                if (!TextUtils.isEmpty(micNum)) {
                    dynamicItem.setDynamicText(micNum, textPaint1, "Bitmap2");// 替换等级
                }
                mSvgaImage.setVideoItem(videoItem, dynamicItem);
                mSvgaImage.startAnimation();
                if (mSvgaImage != null) {
                    mSvgaImage.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            } else if (TextUtils.equals(mStringList.get(0).getSvga(), "teampk_mvp_up_woman.svga")) {
                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                TextPaint textPaint = getTextPaint(26);
                TextPaint textPaint1 = getTextPaint(14);
                String maxHeadimage = mStringList.get(0).getMaxHeadimage();
                String maxNickname = mStringList.get(0).getMaxNickname();
                String micNum = String.format("LV%s-%s", mStringList.get(0).getMaxHatGrade(), mStringList.get(0).getMaxHatLevel());
                if (!TextUtils.isEmpty(maxHeadimage)) {
                    returnBitmap(dynamicItem, maxHeadimage, "c7ca097c18010b39651b837ff3866355");
                }
                if (!TextUtils.isEmpty(maxNickname)) {
                    dynamicItem.setDynamicText(maxNickname, textPaint, "Bitmap1");// 替换昵称
                }
                if (!TextUtils.isEmpty(micNum)) {
                    dynamicItem.setDynamicText(micNum, textPaint1, "Bitmap2");// 替换等级
                }
                mSvgaImage.setVideoItem(videoItem, dynamicItem);
                mSvgaImage.startAnimation();
                if (mSvgaImage != null) {
                    mSvgaImage.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            } else if (TextUtils.equals(mStringList.get(0).getSvga(), "teampk_mvp_up_man.svga")) {
                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                TextPaint textPaint = getTextPaint(26);
                TextPaint textPaint1 = getTextPaint(14);
                String maxHeadimage = mStringList.get(0).getMaxHeadimage();
                String maxNickname = mStringList.get(0).getMaxNickname();
                String micNum = String.format("LV%s-%s", mStringList.get(0).getMaxHatGrade(), mStringList.get(0).getMaxHatLevel());
                if (!TextUtils.isEmpty(maxHeadimage)) {
                    returnBitmap(dynamicItem, maxHeadimage, "c7ca097c18010b39651b837ff3866355");
                }
                if (!TextUtils.isEmpty(maxNickname)) {
                    dynamicItem.setDynamicText(maxNickname, textPaint, "Bitmap1");// 替换昵称
                }
                if (!TextUtils.isEmpty(micNum)) {
                    dynamicItem.setDynamicText(micNum, textPaint1, "Bitmap2");// 替换等级
                }
                mSvgaImage.setVideoItem(videoItem, dynamicItem);
                mSvgaImage.startAnimation();
                if (mSvgaImage != null) {
                    mSvgaImage.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            }
        }

        @Override
        public void onError() {
            // The failed head is dropped and the next item is tried at once; for example, [a, b]
            // with a failing becomes [b], and parsing of b starts.
            if (mStringList.size() > 0) {
                if (mSvgaImage != null) {
                    mSvgaImage.setBackgroundColor(Color.parseColor("#00000000"));
                }
                mStringList.remove(0);
                parseSVGA();
            } else {
                stopSVGA();
            }
        }
    };

    /**
     * Each call queues one download task, which opens a GET connection with a 20-second connect
     * timeout, decodes the body, crops it round and posts the result to handler, where it is set
     * under bitmapString. A null pool, meaning initAnimator has not run, returns without
     * downloading, and IOExceptions are only printed.
     */
    private void returnBitmap(SVGADynamicEntity dynamicItem, final String url, final String bitmapString) {
        if (mThreadPoolExecutor == null) {
            return;
        }
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection mHttpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    mHttpURLConnection.setConnectTimeout(20000);
                    mHttpURLConnection.setRequestMethod("GET");
                    mHttpURLConnection.connect();
                    InputStream inputStream = mHttpURLConnection.getInputStream();
                    // BitmapFactory.decodeStream returns null for data it cannot decode;
                    // toRoundBitmap passes that null through, and the posted task then sets
                    // nothing.
                    final Bitmap finalBitmap = toRoundBitmap(BitmapFactory.decodeStream(inputStream));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalBitmap != null) {
                                dynamicItem.setDynamicImage(finalBitmap, bitmapString);
                            }
                        }
                    });
                    // The stream is closed after posting; the bitmap is already fully decoded by
                    // then, so the posted task does not read from it.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stretches the input to 400x400 regardless of its aspect ratio, then draws an opaque circle
     * of radius 200 centred at (200, 200). SRC_IN keeps the scaled pixels only where the circle
     * made the destination opaque, which leaves the corners transparent. If an exception occurs
     * before the target bitmap is created, the result is null.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap finalBitmap = null;
        try {
            Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
            finalBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(400 / 2, 400 / 2, 400 / 2, paint);
            paint.reset();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(resizeBitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalBitmap;
    }

    /**
     * Stops playback only when the view is animating and the queue is empty; with items still
     * queued it leaves the view alone.
     */
    public void stopSVGA() {
        if (mStringList != null && mSVGAParser != null && mSvgaImage != null) {
            if (mSvgaImage.isAnimating() && mStringList.size() == 0) {
                mSvgaImage.stopAnimation();
            }
        }
    }
}
