package com.torbedor.iReader.mine.widiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.mine.view.CircleImageView;

/**
 * The mine page's avatar: the round picture of the user, under the frame (an image from a url)
 * that the account may wear.
 */
public class AvatartFrameView extends FrameLayout {

    public CircleImageView avatar;
    public ImageView frame;
    public Bitmap avatarBitmap;
    public String frameUrl;

    public AvatartFrameView(Context context) {
        this(context, null);
    }

    public AvatartFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatar = new CircleImageView(context);
        int inset = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        addView(avatar, params);
        frame = new ImageView(context);
        frame.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The frame's image; an empty url takes the frame off. */
    public void setAvatarUrl(final String url) {
        frameUrl = url;
        if (TextUtils.isEmpty(url)) {
            frame.setImageBitmap(null);
            return;
        }
        VolleyLoader.getInstance().get(url, PATH.getCacheDir() + "avatar_frame_" + Integer.toHexString(url.hashCode()),
                new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (url.equals(frameUrl)) {
                            frame.setImageBitmap(response.mBitmap);
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                        // no frame
                    }
                });
    }

    public void setAvatarBitmap(Bitmap bitmap, boolean animation) {
        avatarBitmap = bitmap;
        avatar.setImage(bitmap, animation);
    }

    /** Draws the avatar and its frame again. */
    public void refreshAvatar() {
        avatar.invalidate();
        frame.invalidate();
    }

    /** Back to the logged-out look: the default picture and no frame. */
    public void resetAvatar() {
        avatarBitmap = null;
        avatar.setImage(null, false);
        setAvatarUrl(null);
    }
}
