/*
 * Renders one note card in a chapter's note list and handles taps on it. The two-argument
 * constructor inflates the layout and copies the book, text color and icon color from the page
 * config. bindData then fills the avatar, name, badges, date, content, quoted chapter text and
 * like and reply counts from a Note, and recolors everything through applyThemeColor. Tapping the
 * card or the reply area opens the note, and tapping the header opens the author's profile.
 * Tapping like updates the view at once and sends a request; the result either commits the change
 * to the Note or redraws the view from it.
 */
package com.torbedor.iReader.read.ui.chap.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.idea.bean.Quotation;
import com.torbedor.iReader.idea.bean.User;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.view.widget.FixedImageView;

import app.account.login.LoginBase;

import app.http.HttpRequest;
import app.http.HttpEventListener;

import com.cherry.entertainment.R;

import book.BookBase;

import idea.model.NoteIdea;

import ideas.IdeaExtras;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import notes.ChapListNotesPage;

import org.json.JSONException;
import org.json.JSONObject;

import util.BitmapUtil;


import router.ActivityRouter;

public class WonderfulNoteHolder extends BaseHolder<IdeaExtras> implements View.OnClickListener {

    public View         briefInfoView;
    public AnimateCircleImageView avatarView;
    public TextView     nameText;
    
    public ImageView vipIcon;
    public TextView  levelText;

    public TextView     dateText;
    public FixedImageView authorIcon;

    public TextView     contentText;
    
    public TextView     chapterNameText;
    public TextView     quotationText;

    public View         replyRoot;
    public TextView     replyCountText;

    public View         likeRoot;
    public ImageView    likeIcon;
    public TextView     likeCountText;
    public TextView     likeCountPlusText;
    
    public View         divider;
    public View         verticalDivider;
    
    /**
     * Book the list belongs to. trackNoteClick reads its note ideas and book id, so it must be set
     * before the card body is tapped.
     */
    public BookBase readerContext;
    /**
     * Note last bound by bindData. The click handlers and the like flow read and update it.
     */
    public Note         currentNote;
    /**
     * Color used for the like count when the note is not liked. Every applyThemeColor call sets
     * it, either to the derived title color or to the color the like count already shows.
     */
    public int          defaultTextColor;

    /**
     * ARGB text color from the page config. When it is 0, applyThemeColor leaves the layout's own
     * text and divider colors alone.
     */
    public int baseColor;
    /**
     * ARGB icon color from the config. getMaskColor derives a translucent tint from it, and a
     * value of 0 turns tinting off.
     */
    public int avatarColor;
    /**
     * Main-looper handler, so HTTP callback results change views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The config may be null; then both colors stay 0 and readerContext stays null.
     */
    public WonderfulNoteHolder(Context c, ChapListNotesPage config) {
        this(c, View.inflate(c, R.layout.wonderful_note_item_layout, null));
        if (config != null) {
            readerContext = config.getBook();
            baseColor = config.getTextColor();
            avatarColor = config.getIconColor();
        }
    }

    public WonderfulNoteHolder(Context context, View view) {
        super(context, view);
    }

    /**
     * Looks up every child view and registers this holder as the click listener for the whole
     * card, the header strip, the reply area and the like area. onClick tells them apart by
     * identity.
     */
    @Override
    public void initView(View v) {
        rootView.setOnClickListener(this);

        briefInfoView = v.findViewById(R.id.brief_info);
        briefInfoView.setOnClickListener(this);

        avatarView = (AnimateCircleImageView) v.findViewById(R.id.avatar);
        // The avatar mask uses the same translucent tint that applyThemeColor puts on the badges.
        avatarView.setMaskColor(getMaskColor());
        avatarView.setDefBitmap(R.drawable.icon_photo_cover);
        nameText = (TextView) v.findViewById(R.id.name);
        
        vipIcon =  (ImageView) v.findViewById(R.id.vip);
        levelText = (TextView) v.findViewById(R.id.level);

        dateText = (TextView) v.findViewById(R.id.date);
        authorIcon = (FixedImageView) v.findViewById(R.id.is_author);

        contentText = (TextView) v.findViewById(R.id.content);
        
        chapterNameText = (TextView) v.findViewById(R.id.chapter_name);
        quotationText = (TextView) v.findViewById(R.id.quotation);

        replyRoot = v.findViewById(R.id.reply_root);
        replyRoot.setOnClickListener(this);
        replyCountText = (TextView) v.findViewById(R.id.reply_count);

        likeRoot = v.findViewById(R.id.like_root);
        likeRoot.setOnClickListener(this);

        likeIcon = (ImageView) v.findViewById(R.id.like_icon);
        likeCountText = (TextView) v.findViewById(R.id.like_count);
        likeCountPlusText = (TextView) v.findViewById(R.id.like_count_plus);
        
        divider = v.findViewById(R.id.divider);
        verticalDivider = v.findViewById(R.id.vertical_divider);
    }

    /**
     * Null and non-Note items are ignored after the base class records the item and position. The
     * name, badges, date and counts are each hidden or cleared when their value is missing, so a
     * recycled card does not keep the previous note's values for them.
     */
    @Override
    public void bindData(IdeaExtras p, int position) {
        super.bindData(p, position);
        if (p == null || !(p instanceof Note)) {
            return;
        }
        
        currentNote = (Note) p;
        if (currentNote.getUser() != null) {
            User user = currentNote.getUser();
            loadAvatar(user, avatarView);
            nameText.setText(user.getNickName());

            if (user.isVip()) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }

            // The badge reads, for example, LV3 for level 3; a level of 0 or below hides it.
            if (user.getLevel() > 0) {
                levelText.setText("LV" + user.getLevel());
                levelText.setVisibility(View.VISIBLE);
            } else {
                levelText.setVisibility(View.GONE);
            }
        } else {
            nameText.setText(null);
            vipIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(currentNote.getTs())) {
            dateText.setText(currentNote.getTs());
            dateText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the date's space in the row when there is no
            // timestamp.
            dateText.setVisibility(View.INVISIBLE);
        }

        if (currentNote.isAuthor()) {
            authorIcon.setVisibility(View.VISIBLE);
        } else {
            authorIcon.setVisibility(View.INVISIBLE);
        }

        // Prefers the preformatted remark when present, otherwise the plain content.
        contentText.setText(currentNote.remarkFormat != null ? currentNote.remarkFormat :currentNote.getContent());
        
        if (currentNote.getExt() != null &&  currentNote.getExt().getQuotation() != null) {
            Quotation quotation = currentNote.getExt().getQuotation();
            // The chapter name is wrapped using the book_brackets format string.
            chapterNameText.setText(String.format(context.getResources().getString(R.string.book_brackets), quotation.getChapterName()));
            quotationText.setText(quotation.getText());
        }

        //喜欢图标
        if (currentNote.isLiked()) {
            // Liked notes show the pressed icon and the accent count color. When baseColor is set,
            // applyThemeColor at the end replaces this count color with the title color.
            likeIcon.setImageResource(R.drawable.up_press);
            likeCountText.setTextColor(APP.getResources().getColor(R.drawable.color_common_text_accent));
        } else {
            likeIcon.setImageResource(R.drawable.unlike);
            likeCountText.setTextColor(APP.getResources().getColor(R.drawable.color_common_text_secondary));
        }
        //点赞数
        if (currentNote.getLikeNum() > 0) {
            // Counts go through Util.getFormatNum, and a count of zero hides the label.
            likeCountText.setText(Util.getFormatNum(currentNote.getLikeNum()));
            likeCountText.setVisibility(View.VISIBLE);
        } else {
            likeCountText.setVisibility(View.GONE);
        }
        //回复数量
        if (currentNote.getReplyNum() > 0) {
            replyCountText.setText(Util.getFormatNum(currentNote.getReplyNum()));
            replyCountText.setVisibility(View.VISIBLE);
        } else {
            replyCountText.setVisibility(View.GONE);
        }

        applyThemeColor();
    }

    /**
     * Shows the avatar from the image cache when possible, otherwise requests it. Both branches
     * set the view's tag to the cache key. A network response is applied only if its key still
     * matches the tag, so a reply for an earlier user that arrives after the view was rebound is
     * dropped.
     */
    private void loadAvatar(User user, final AnimateCircleImageView avatar) {
        if (!TextUtils.isEmpty(user.getAvatarFrame())) {
            avatar.setFrame(user.getAvatarFrame());
        }
        // Clears the old picture first, so a recycled view does not show the previous user while
        // the new avatar loads.
        avatar.setImageBitmap(null, false);
        String cacheKey = PluginRely.getDownloadFullIconPathHashCode(user.getAvatarUrl());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
        if (BitmapUtil.isInvalidBitmap(bitmap)) {
            avatar.setTag(cacheKey);
            VolleyLoader.getInstance().get(user.getAvatarUrl(), cacheKey, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer r, boolean isImmediate) {
                    Object tag = avatar.getTag();
                    if (tag == null || !(tag instanceof String)) {
                        return;
                    }
                    
                    String tagStr = (String) tag;
                    if (r.mCacheKey.equals(tagStr) && !BitmapUtil.isInvalidBitmap(r.mBitmap)) {
                        avatar.setImageBitmap(r.mBitmap, true);
                    }
                }
            });
        } else {
            avatar.setTag(cacheKey);
            avatar.setImageBitmap(bitmap, false);
        }
    }

    /**
     * Derives three tints from baseColor by scaling only its alpha byte and keeping its RGB: 10%
     * for dividers, 70% for titles and counts, and 50% for secondary text. For example, 0xFF333333
     * has alpha 255, giving a divider of 0x19333333 (25), a title of 0xB2333333 (178) and
     * secondary text of 0x7F333333 (127).
     */
    @Override
    public void applyThemeColor() {
        if (baseColor != 0) {
            // The unsigned shift keeps the alpha in 0..255; a signed shift would sign-extend any
            // alpha above 127.
            int alpha = baseColor >>> 24;
            int baseRGBColor = baseColor & 0x00FFFFFF;
            int dividerColor = ((int) (alpha * 0.1f) << 24) + baseRGBColor;
            int titleColor = ((int) (alpha * 0.7f) << 24) + baseRGBColor;
            int secondaryColor = ((int) (alpha * 0.5f) << 24) + baseRGBColor;

            nameText.setTextColor(titleColor);
            dateText.setTextColor(secondaryColor);
            contentText.setTextColor(baseColor);
            chapterNameText.setTextColor(titleColor);
            quotationText.setTextColor(secondaryColor);
            replyCountText.setTextColor(titleColor);
            likeCountText.setTextColor(titleColor);
            divider.setBackgroundColor(dividerColor);
            verticalDivider.setBackgroundColor(dividerColor);
            defaultTextColor = titleColor;
        } else {
            // Without a theme color, the method remembers the layout's current like-count color so
            // that reverting and un-liking can restore it.
            defaultTextColor = likeCountText.getCurrentTextColor();
        }

        int maskColor = getMaskColor();
        // Badges are tinted with the mask color. The level badge has both its background and its
        // text paint filtered with SRC_ATOP, which keeps each shape and replaces its color.
        if (maskColor != 0) {
            vipIcon.setColorFilter(maskColor);
            authorIcon.setColorFilter(maskColor);


            Drawable background = levelText.getBackground();
            if (background != null) {
                background.setColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP);
                levelText.setBackgroundDrawable(background);
            }

            levelText.getPaint().setColorFilter(new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Dispatches by view identity. Only a tap on the card body is tracked; the reply area opens
     * the same detail without tracking.
     */
    @Override
    public void onClick(View v) {
        if (v == rootView) {
            openNoteDetail();
            trackNoteClick();
        } else if (v == briefInfoView) {
            openUserProfile();
        } else if (v == likeRoot) {
            onLikeClicked();
        } else if (v == replyRoot) {
            openNoteDetail();
        }
    }

    /**
     * Opens the note's rel route. It needs an Activity context and otherwise does nothing.
     */
    private void openNoteDetail() {
        if (currentNote != null) {
            if (context != null && context instanceof Activity) {
                ActivityRouter.open((Activity)context, currentNote.getRel(), null, -1, true);
            }
        }
    }

    /**
     * Passes the author's user name, avatar URL and frame to the profile page in the book-detail
     * plugin.
     */
    private void openUserProfile() {
        if (currentNote != null) {
            if (context != null && context instanceof Activity && currentNote.getUser() != null) {
                Bundle args = new Bundle();
                args.putString("userName", currentNote.getUser().getUserName());
                args.putString("userIcon",currentNote.getUser().getAvatarUrl());
                args.putString("avatarFrame", currentNote.getUser().getAvatarFrame());
                ActivityRouter.open((Activity)context,
                        ActivityRouter.getPluginPath("pluginwebdiff_bookdetail") + "/PersonalFragment", args, -1, true);
            }
        }
    }

    /**
     * When getNetTypeImmediately returns -1, shows the failure toast for the intended action (the
     * cancel message if the note is already liked) and stops. Otherwise the view is updated
     * optimistically before praiseNote sends the request. Notes without a circle are skipped,
     * because the request needs the circle id.
     */
    private void onLikeClicked() {
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            if (currentNote.isLiked()) {
                PluginRely.showToast(R.string.detail_vote_cancel_fail);
            } else {
                PluginRely.showToast(R.string.detail_vote_fail);
            }
            return;
        }

        if (currentNote != null && currentNote.getCircle() != null) {
            updateLikeViewWithAnimation();
            praiseNote();
        }
    }

    /**
     * Posts the circle id and note id as a signed form. The listener re-enables the like area for
     * every event type. For type 0 it reverts the view; for type 5 with data it parses the JSON
     * body, where code 0 commits the toggle to the Note and any other code or a parse failure
     * reverts.
     */
    private void praiseNote() {
        if (currentNote.getCircle() != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("circleId", currentNote.getCircle().getId());
            params.put("topicId", ""+currentNote.getId());
            LoginBase.signParams(params);
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpRequest channel, int type, final Object data) {
                    likeRoot.setClickable(true);
                    switch (type) {
                        case 0:
                            // Posted to the main looper because view changes must run on the UI
                            // thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    revertLikeState();
                                }
                            });
                            break;
                        case 5:
                            if (data != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jObject = new JSONObject((String) data);
                                            int code = jObject.optInt("code");
                                            if (code == 0) { //操作成功。
                                                // The view already shows the new state from
                                                // updateLikeViewWithAnimation, so only the model
                                                // changes here.
                                                toggleVoteState();
                                            } else {
                                                revertLikeState();
                                            }
                                        } catch (JSONException e) {
                                            LOG.e(e);
                                            revertLikeState();
                                        }
                                    }
                                });
                            }
                            break;
                    }
                }
            });
            httpRequest.postForm(URL.appendURLParamNoSign(URL.URL_PRAISE_IDEA), params);
        }
    }

    /**
     * Redraws the like area from the unchanged Note, which undoes the optimistic view. It then
     * shows the failure toast for the attempted action: a liked note means un-liking failed.
     */
    private void revertLikeState() {
        likeCountText.setText(Util.getFormatNum(currentNote.getLikeNum()));
        if (currentNote.isLiked()) {
            likeIcon.setImageResource(R.drawable.up_press);
            likeCountText.setTextColor(APP.getResources().getColor(R.drawable.color_common_text_accent));
            APP.showToast(R.string.detail_vote_cancel_fail);
        } else {
            likeIcon.setImageResource(R.drawable.unlike);
            likeCountText.setTextColor(defaultTextColor);
            APP.showToast(R.string.detail_vote_fail);
        }
    }

    /**
     * Flips the liked flag and moves the count by one; for example, a liked note with 10 likes
     * becomes not liked with 9. The next bind or revert reads these values.
     */
    private void toggleVoteState() {
        if (currentNote.isLiked()) {
            currentNote.setLiked(false);
            APP.showToast(R.string.detail_vote_cancel_success);
            currentNote.setLikeNum(currentNote.getLikeNum() - 1);
        } else {
            currentNote.setLiked(true);
            APP.showToast(R.string.detail_vote_success);
            currentNote.setLikeNum(currentNote.getLikeNum() + 1);
        }
    }

    /**
     * Shows the expected result before the server answers, and disables the like area until the
     * request reports back. Un-liking swaps the icon and color and shows the count minus one.
     * Liking also shows the count plus one and runs the floating plus animation.
     */
    private void updateLikeViewWithAnimation() {
        likeRoot.setClickable(false);
        if (currentNote.isLiked()) { //如果已经点赞
            likeIcon.setImageResource(R.drawable.unlike);
            likeCountText.setTextColor(defaultTextColor);
            likeCountText.setText(Util.getFormatNum(currentNote.getLikeNum() - 1));
        } else {
            likeCountPlusText.setVisibility(View.VISIBLE);

            likeCountText.setVisibility(View.VISIBLE);
            likeCountText.setTextColor(APP.getResources().getColor(R.drawable.color_common_text_accent));
            likeCountText.setText(Util.getFormatNum(currentNote.getLikeNum() + 1));
            likeIcon.setImageResource(R.drawable.up_press);

            // Over 300 ms the plus label rises 20 dp and fades out; at the halfway value of 0.5 it
            // is 10 dp up at half opacity.
            final int offset = Util.dipToPixel(APP.getAppContext(), 20);
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    likeCountPlusText.setTranslationY(-offset *(float)animation.getAnimatedValue());
                    likeCountPlusText.setAlpha(1 - (float)animation.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE hides the label at the end while keeping its place in the layout.
                    likeCountPlusText.setVisibility(View.INVISIBLE);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Logs a card click, with the note's position adjusted by the book's note ideas. With 3 ideas
     * and itemPosition 5, cli_res_pos is 5 - 3 - 1 = 1 and block_pos is 4. With no ideas,
     * cli_res_pos is itemPosition - 1 and block_pos is 0.
     */
    private void trackNoteClick() {
        ArrayList<NoteIdea> noteIdeaList = readerContext.getNoteIdeas();
        int pos = itemPosition;
        if (noteIdeaList != null && noteIdeaList.size() != 0) {
            pos = pos - noteIdeaList.size();
        }
        pos--;

        int blockPos = 0;
        if (noteIdeaList != null && noteIdeaList.size() != 0) {
            blockPos = noteIdeaList.size() + 1;
        }

        ArrayMap<String, String> args = new ArrayMap<>();

        args.put("page_type", "read_note");
        args.put("page_name", "阅读页目录想法");
        args.put("page_key", String.valueOf(readerContext.getBookItem().mBookID));

        args.put("cli_res_type", "note");
        args.put("cli_res_name", "");
        args.put("cli_res_id", String.valueOf(currentNote.getId()));
        args.put("cli_res_pos", String.valueOf(pos));
        args.put("block_type", "note");
        args.put("block_name", "精彩想法");
        // block_id falls back to an empty string for notes without a circle.
        args.put("block_id", currentNote.getCircle() != null ? currentNote.getCircle().getId() : "");
        args.put("block_pos", String.valueOf(blockPos));

        BEvent.clickEvent(args, true, null);
    }

    /**
     * Returns avatarColor with its alpha scaled to 30% and its RGB kept, or 0 when no icon color
     * is set. For example, 0xFF000000 gives an alpha of (int)(255 * 0.3) = 76, so the result is
     * 0x4C000000.
     */
    private int getMaskColor() {
        int currentMaskColor = avatarColor;
        if (currentMaskColor != 0) {
            float alpha = 0.3f;
            int alphaInt = (int) ((currentMaskColor >>> 24) * alpha);
            int finalColor = (alphaInt << 24) + (currentMaskColor & 0x00FFFFFF);
            return finalColor;
        } else {
            return currentMaskColor;
        }
    }
}
