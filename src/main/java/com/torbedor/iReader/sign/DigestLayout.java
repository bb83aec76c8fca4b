/*
 * A bookshelf row that shows a sign-in strip (status text, icon and rotating tips) above a digest
 * excerpt with an optional picture. Each fill reads its data from the SignManager singleton:
 * refresh(flag) redraws parts of the row, and setSource redraws the whole row. Image loads tag the
 * target view with the local file path, and a response is applied only while that tag still
 * matches. Clicks on the sign strip, digest text, picture and title are forwarded to one external
 * listener, and the tip strip runs its own action handler.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.RoundImageView;

import signin.SignData;
import signin.SignData.Action;
import signin.SignManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.BitmapUtil;
import navigation.WebNavigator;
import stats.EventExt;

public class DigestLayout extends LinearLayout implements View.OnClickListener {

    public LinearLayout signLayout;
    public TextView digestText;
    public RoundImageView digestMedia;
    public AutoScrollTextView signTip;
    public TextView signView;
    public ImageView signIcon;
    public OnClickListener clickListener;
    public LinearLayout titleLayout;
    public ImageView rightArrow;
    public FrameLayout imageContainer;
    /**
     * True when the current digest's mDataType is 1. updateDigest sets it, and onClick attaches it
     * to the clicked view as a tag.
     */
    public boolean isMedia;
    public RelativeLayout bottomLayout;
    public View divider;
    public int source;

    public DigestLayout(Context context) {
        super(context);
        init(context);
    }

    public DigestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DigestLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LinearLayout getSignLayout() {
        return signLayout;
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public TextView getDigestText() {
        return digestText;
    }

    public ImageView getDigestMedia() {
        return digestMedia;
    }

    public TextView getSignView() {
        return signView;
    }

    public boolean isMedia() {
        return isMedia;
    }

    /**
     * Hides or shows the bottom bar and the divider together. Either view may be absent from the
     * inflated layout, so each one is checked for null.
     */
    public void setBottomVisibility(int visibility) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visibility);
        }
        if (divider != null) {
            divider.setVisibility(visibility);
        }
    }

    // bit 4: sign info changed, bit 1: digest changed
    public void refresh(int flag) {
        // Flags combine by OR. For example, refresh(5) (4|1) redraws the sign strip and then the
        // digest, refresh(4) redraws only the sign strip, and refresh(0) does nothing.
        if ((flag & 4) == 4) {
            refreshSign();
        }
        if ((flag & 1) == 1) {
            updateDigest();
        }
    }

    public void setClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * Where the digest shown comes from (7 the shelf, 1 a fresh update); the row is filled again.
     */
    public void setSource(int source) {
        // Unlike refresh, this always redraws both parts, whatever the previous source was.
        this.source = source;
        refreshSign();
        updateDigest();
    }

    /**
     * The row follows the shelf header as it scrolls.
     */
    public void updateOffset(int offset) {
        setTranslationY(offset);
    }

    public void bindSignData(final SignData signData) {
        // A null SignData leaves whatever sign data was bound before on screen.
        if (signData == null) {
            return;
        }

        // Non-empty server text wins in both states. Only the fallback string and the icon depend
        // on isSigned.
        String signTxt = "";
        int icoRes = 0;
        if (signData.isSigned) {
            if (!TextUtils.isEmpty(signData.signText)) {
                signTxt = signData.signText;
            } else {
                signTxt = APP.getString(R.string.sign_signed);
            }
            icoRes = R.drawable.get_welf;
        } else {
            if (!TextUtils.isEmpty(signData.signText)) {
                signTxt = signData.signText;
            } else {
                signTxt = APP.getString(R.string.sign_unsigned);
            }
            icoRes = R.drawable.gold;
        }
        signView.setText(signTxt);
        if (icoRes != 0) {
            signIcon.setImageResource(icoRes);
        }

        // Tips and actions are handed over as parallel lists. The click handler below uses the
        // strip's current index to pick the matching action.
        signTip.setTips(signData.getTips());
        signTip.setActions(signData.actions);

        // This local shadows the signIcon field, so the field is reached through
        // DigestLayout.this. The downloaded icon replaces the drawable set above, and on a load
        // error the drawable stays.
        final String signIcon = signData.signIconUrl;
        if (!TextUtils.isEmpty(signIcon)) {
            final String localPic = FileDownloadConfig.getDownloadFullIconPath(signIcon);
            // The tag records which icon was requested last. A slower response for an earlier bind
            // then fails the key check and is dropped.
            DigestLayout.this.signIcon.setTag(R.id.bitmap_str_key, localPic);
            VolleyLoader.getInstance().get(signIcon, localPic, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtil.isInvalidBitmap(response.mBitmap) && response.mCacheKey.equals(DigestLayout.this.signIcon.getTag(R.id.bitmap_str_key))) {
                        DigestLayout.this.signIcon.setImageBitmap(response.mBitmap);
                    }
                }
            });
        }

        // Each bind replaces the previous listener, so a click always acts on the actions of the
        // latest non-null SignData.
        signTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated clicks in quick succession are ignored.
                if (Util.inQuickClick()) {
                    return;
                }
                List<Action> stList = signData.actions;
                int index = signTip.getCurrentIndex();
                // If the actions list is null, or the strip shows an index beyond the list, the
                // click does nothing. For example, with 3 tips and 2 actions, the third tip is
                // inert.
                if (stList != null && index < stList.size()) {
                    Action action = stList.get(index);
                    if (action == null) {
                        return;
                    }
                    // 1001: watch a reward video
                    if (action.type == 1001) {
                        // If no ad proxy can be created, no video plays, but the click event below
                        // is still recorded.
                        final Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
                        if (proxy != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("reward_video_action", 100);
                            bundle.putString("reward_video_position", "video_bookshelf");
                            proxy.transact(bundle, new Callback() {
                                @Override
                                public void onReply(Bundle bundle, Object... params) {
                                    // Once the video flow replies, SignManager is told that the
                                    // reward was earned.
                                    SignManager.getInstance().onRewardDone();
                                }
                            });
                        }

                        EventMapData event = new EventMapData();
                        event.page_type = "bookshelf";
                        event.page_name = "书架页";
                        event.cli_res_type = "ad";
                        event.cli_res_id = "";
                        event.cli_res_name = "观看视频";
                        ArrayMap<String, String> ext = new ArrayMap<String, String>();
                        EventExt.putBookshelfExt(ext, "video_bookshelf");
                        event.ext = ext;
                        Util.clickEvent(event);
                    } else {
                        // An action without a URL returns before any navigation or click event.
                        String url = action.url;
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        Map<String, String> map = new ArrayMap<>();
                        WebNavigator.openUrl(URL.appendURLParam(url), "");
                        map.put("cli_res_id", action.id);
                        map.put("cli_res_name", action.name);
                        map.put("page_type", "digest");
                        map.put("page_name", "书摘");
                        map.put("cli_res_type", "link");
                        BEvent.clickEvent(map, true, null);
                    }
                }
            }
        });
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The layout must be inflated before initViews looks up its children, and the views must
        // be found before bindClickListeners uses them.
        inflate(context, R.layout.bookshelf_digest_layout, this);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        digestText.setOnClickListener(this);
        digestMedia.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
    }

    private void initViews() {
        signLayout = (LinearLayout) findViewById(R.id.sign_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.sign_bottom_layout_id);
        divider = findViewById(R.id.line);
        signIcon = (ImageView) findViewById(R.id.sign_icon);
        signView = (TextView) findViewById(R.id.sign_view);
        signTip = (AutoScrollTextView) findViewById(R.id.sign_tip);
        digestText = (TextView) findViewById(R.id.digest_text);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        rightArrow = (ImageView) findViewById(R.id.right_go);
        digestMedia = (RoundImageView) findViewById(R.id.digest_media);
        digestMedia.setCornerMode(2);
        RoundImageView.setCornerRadius(Util.dipToPixel(12));
        imageContainer = (FrameLayout) findViewById(R.id.fl_image);
    }

    @Override
    public void onClick(View v) {
        // The clicked digest views carry isMedia as a Boolean tag, so the listener can tell a
        // picture digest from a text one. Sign-strip clicks pass through untagged.
        if (v == digestText || v == digestMedia || v == titleLayout) {
            v.setTag(isMedia);
        }
        // setClickListener must have been called before the first click, because the listener is
        // invoked without a null check.
        clickListener.onClick(v);
    }

    private void updateDigest() {
        DigestData digest = SignManager.getInstance().getDigest();
        // With no digest available, the previous content and layout stay on screen.
        if (digest == null) {
            return;
        }
        isMedia = digest.mDataType == 1;

        // The cast requires titleLayout's parent to be a LinearLayout. The margins are edited in
        // place and then applied again below so that the change is laid out.
        LinearLayout.LayoutParams params = (LayoutParams) titleLayout.getLayoutParams();
        // The placeholder digest hides the picture, the arrow and the image frame, and it uses the
        // no-icon left margin and a 16dp right margin. Its text depends on whether there is a
        // network.
        if (digest.isDefault) {
            // -1: no network
            if (Device.getNetType() == -1) {
                digestText.setText(APP.getString(R.string.book_shelf_digest_no_network));
                digestText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
            } else {
                digestText.setText(APP.getString(R.string.sign_default_text1));
                digestText.setTextColor(getResources().getColor(R.color.color_common_text_primary));
            }
            params.leftMargin = (int) APP.getResources().getDimension(R.dimen.shelf_digest_linear_layout_margin_left_without_icon);
            params.rightMargin = Util.dipToPixel(16);
            digestMedia.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
            imageContainer.setVisibility(GONE);
        } else {
            // A real digest shows the picture frame and the arrow. The right margin is zeroed
            // because the arrow fills that edge.
            String digestTxt = digest.mDigest;
            digestMedia.setVisibility(VISIBLE);
            final String picUrl = digest.mPic;
            String localUrl = FileDownloadConfig.getDownloadFullIconPath(picUrl);
            // The same tag check as the sign icon keeps a late picture from an earlier digest out
            // of the view.
            digestMedia.setTag(R.id.bitmap_str_key, localUrl);
            VolleyLoader.getInstance().get(picUrl, localUrl, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtil.isInvalidBitmap(response.mBitmap) && response.mCacheKey.equals(getDigestMedia().getTag(R.id.bitmap_str_key))) {
                        getDigestMedia().setImageBitmap(response.mBitmap);
                    }
                }
            });
            imageContainer.setVisibility(VISIBLE);

            digestText.setText(digestTxt);
            digestText.setTextColor(getResources().getColor(R.color.color_common_text_primary));

            rightArrow.setVisibility(VISIBLE);
            params.leftMargin = (int) APP.getResources().getDimension(R.dimen.shelf_digest_linear_layout_margin_left);
            params.rightMargin = 0;
        }

        // Applying the params again makes the view pick up the edited margins.
        titleLayout.setLayoutParams(params);
    }

    private void refreshSign() {
        bindSignData(SignManager.getInstance().getSign());
    }

}
