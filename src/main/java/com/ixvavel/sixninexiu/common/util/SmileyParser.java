/*
 * Turns smiley codes inside chat or danmu text into inline image spans. The constructor loads two
 * code arrays from string resources and an icon array from Constants, then pairs each code with
 * the icon at the same index in a map. It also compiles one alternation regex for each array. The
 * addSmiley* methods scan the text with a pattern, look up each match's drawable id and set a
 * VerticalImageSpan over the matched characters. They differ only in how the image is built: from
 * a resource id with flags, or from a bitmap decoded and scaled to 40 dp. One instance is created
 * lazily and shared through getInstance; building it reads NsApp.applicationContext.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.view.VerticalImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {

    public final Context mContext;

    /**
     * Entry i of this array pairs with sIconIds[i]; mSmileyNames is paired with the icons in the
     * same way.
     */
    public String[] mSmileyTexts;
    public String[] mSmileyNames;
    public Integer[] sIconIds;
    public final Pattern mPatternId;
    public Pattern mPatternName;
    /**
     * A single options object is reused and changed on every match in addSmileySpans2.
     */
    public BitmapFactory.Options options = new BitmapFactory.Options();
    public final HashMap<String, Integer> mSmileyIdToRes;
    public final HashMap<String, Integer> mSmileyNameToRes;

    public static SmileyParser sInstance = null;

    /**
     * The arrays must be loaded before the maps and patterns are built, because both builders read
     * them.
     */
    public SmileyParser() {
        mContext = NsApp.applicationContext;

        mSmileyTexts = mContext.getResources().getStringArray(R.array.live_face_list);
        mSmileyNames = mContext.getResources().getStringArray(R.array.comment_face_list);
        sIconIds = Constants.liveFaceListRes;
        mSmileyIdToRes = buildSmileyToRes();
        mSmileyNameToRes = buildSmileyNameToRes();

        mPatternId = buildIDPattern();
        mPatternName = buildNamePattern();
    }

    /**
     * Returns a width by height region whose top-left corner is at (x, y). Bitmap.createBitmap
     * throws if the region extends past the source bitmap.
     */
    public Bitmap BitmapClipBitmap(Bitmap bitmap, int x, int y, int width,
                                   int height) {
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, x, y, width,
                height);
        return bitmap2;
    }

    /**
     * 创造一个id表达式匹配器
     */
    private Pattern buildIDPattern() {
        // Length times 3 is only the starting capacity; the builder grows as needed.
        StringBuilder patternString = new StringBuilder(mSmileyTexts.length * 3);
        patternString.append('(');
        for (String s : mSmileyTexts) {
            // Quoting makes regex metacharacters match literally; for example, codes "a" and "b."
            // produce (\Qa\E|\Qb.\E). At any position the first listed code that matches wins, so
            // a code that is a prefix of a later one shadows it.
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Swaps the trailing '|' for ')'. With an empty array the builder holds only "(", which
        // becomes ")", and Pattern.compile then throws.
        patternString.replace(patternString.length() - 1,
                patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * 创造一个Name表达式匹配器
     */
    private Pattern buildNamePattern() {
        StringBuilder patternString = new StringBuilder(mSmileyNames.length * 3);
        patternString.append('(');
        for (String s : mSmileyNames) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1,
                patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    private HashMap<String, Integer> buildSmileyNameToRes() {
        if (sIconIds.length != mSmileyNames.length) {
            throw new IllegalStateException("Smiley resource ID/name mismatch");
        }

        HashMap<String, Integer> smileyNameToResourcesIds = new HashMap<String, Integer>(
                mSmileyTexts.length);
        for (int i = 0; i < mSmileyTexts.length; i++) {
            // If a name appears more than once, the last index wins, because put overwrites the
            // earlier entry.
            smileyNameToResourcesIds.put(mSmileyNames[i], sIconIds[i]);
        }
        return smileyNameToResourcesIds;
    }

    /**
     * 一个Hashmap，将Text和表情id联系在一起
     */
    private HashMap<String, Integer> buildSmileyToRes() {
        if (sIconIds.length != mSmileyTexts.length) {
            // Icon ids and smiley texts must have the same length
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        }

        HashMap<String, Integer> smileyToResourcesIds = new HashMap<String, Integer>(
                mSmileyTexts.length);
        for (int i = 0; i < mSmileyTexts.length; i++) {
            // If a text code appears more than once, it maps to the icon at its last index.
            smileyToResourcesIds.put(mSmileyTexts[i], sIconIds[i]);
        }
        return smileyToResourcesIds;
    }

    /**
     * Lazy creation. The first call does all the resource loading and regex compiling.
     */
    public static SmileyParser getInstance() {
        if (null == sInstance) {
            sInstance = new SmileyParser();
        }

        return sInstance;
    }

    /**
     * 为弹幕中表情根据id显示对应的图像
     */
    public CharSequence addSmileyDanmuSpans(CharSequence text) {
        // Null or empty input returns an empty String, not a Spannable.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPatternId.matcher(text);
        while (matcher.find()) {
            // Every match comes from the same mSmileyTexts array that filled this map, so get
            // finds a key and unboxing to int succeeds.
            int resId = mSmileyIdToRes.get(matcher.group());
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match outside the
            // image span.
            builder.setSpan(new VerticalImageSpan(mContext, resId, 1, true), matcher.start(),
                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 为表情设置imagespan，正则表达的意思是： \\添加转义字符；(|)中的意思表示“或”。 该函数自动为文本中的表情id上表情
     */
    public CharSequence addSmileySpans(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPatternId.matcher(text);
        while (matcher.find()) {
            int resId = mSmileyIdToRes.get(matcher.group());
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
                    resId);
            // Target edge length in pixels; at density 2.0 it is 80, so an 80×80 bitmap is made
            // whatever the source's aspect ratio.
            int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            bmp = Bitmap.createScaledBitmap(bmp, size, size, true);

            builder.setSpan(new VerticalImageSpan(mContext, bmp, 0), matcher.start(),
                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 为表情设置imagespan，正则表达的意思是： \\添加转义字符；(|)中的意思表示“或”。 该函数自动为文本中的表情id上表情
     */
    public CharSequence addSmileySpans1(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPatternId.matcher(text);
        while (matcher.find()) {
            int resId = mSmileyIdToRes.get(matcher.group());
            builder.setSpan(new VerticalImageSpan(mContext, resId, 1), matcher.start(),
                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 为表情设置imagespan，正则表达的意思是： \\添加转义字符；(|)中的意思表示“或”。 该函数自动为文本中的表情id上表情
     */
    public CharSequence addSmileySpans2(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPatternId.matcher(text);
        while (matcher.find()) {
            int resId = mSmileyIdToRes.get(matcher.group());
            // The first decode fills only outWidth and outHeight and returns no pixels. The flag
            // is reset before the real decode below.
            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
                    resId, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            // An inSampleSize of 0 is treated like 1, so the bitmap is decoded at full size before
            // being scaled.
            options.inSampleSize = 0;
            bmp = BitmapFactory.decodeResource(mContext.getResources(), resId,
                    options);
            int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            bmp = Bitmap.createScaledBitmap(bmp, size, size, true);

            builder.setSpan(new VerticalImageSpan(mContext, bmp, 0), matcher.start(),
                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 为表情设置imagespan，正则表达的意思是： \\添加转义字符；(|)中的意思表示“或”。 该函数自动为文本中的表情名称上表情
     */
    public CharSequence addSmileySpans3(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Matches the name codes instead of the text codes, and resolves them through the name
        // map.
        Matcher matcher = mPatternName.matcher(text);
        while (matcher.find()) {
            int resId = mSmileyNameToRes.get(matcher.group());
            builder.setSpan(new VerticalImageSpan(mContext, resId, 0), matcher.start(),
                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Returns the internal array itself, so changes made by a caller affect this parser.
     */
    public String[] getSmileyTexts() {
        return mSmileyTexts;
    }
}
