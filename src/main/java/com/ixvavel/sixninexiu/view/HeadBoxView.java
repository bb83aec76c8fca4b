/*
 * Puts an animated frame image around an existing round avatar. bindHead supplies the avatar. The
 * first loadBoxImage with a name moves the avatar out of its parent into this FrameLayout, lays a
 * full-size ImageView over it for the frame and shrinks the avatar to fit inside. A later empty
 * name restores the avatar's saved size, and the frame GIF is loaded with Glide into the overlay.
 */
package com.ixvavel.sixninexiu.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

import com.bumptech.glide.Glide;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.UIUtil;

public class HeadBoxView extends FrameLayout {

    public static final String TAG = "HeadBoxView";

    public ImageView iv_head_box;

    public CircularImageView imageView;

    /**
     * True once bindView has moved the avatar into this layout; that reparenting happens at most
     * once.
     */
    public boolean isBind;

    /**
     * True while the avatar is shrunk for a frame; it lets narrow and reset run only when the
     * state changes.
     */
    public boolean isExpand;

    public static final float REFER_IMAGE_SIZE_VALUE = 86;

    public static final float REFER_HEAD_BOX_SIZE_VALUE = 28;

    /**
     * Avatar width and height from before narrow, restored by reset.
     */
    public int w;

    public int h;


    public HeadBoxView(@NonNull Context context) {
        super(context);
    }

    public HeadBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindView() {
        // The wrapper takes the avatar's params before the avatar gets new ones, so when it is
        // added at the saved index it fills the avatar's old slot with the same size and margins.
        // bindHead must have been called, and the avatar must have a parent.
        setLayoutParams(imageView.getLayoutParams());
        ViewGroup parent = (ViewGroup) imageView.getParent();
        int index = parent.indexOfChild(imageView);
        parent.removeView(imageView);
        removeAllViews();
        addView(imageView, new LayoutParams(imageView.getLayoutParams()));

        iv_head_box = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv_head_box.setLayoutParams(layoutParams);
        iv_head_box.setId(R.id.iv_head_box);

        addView(iv_head_box);
        parent.addView(this, index);
        ((LayoutParams) imageView.getLayoutParams()).gravity = Gravity.CENTER;
        setId(imageView.getId());

        isBind = true;
    }


    public void bindHead(CircularImageView imageView) {
        this.imageView = imageView;
    }

    public CircularImageView getIv_head() {
        return imageView;
    }

    public ImageView getHeadBox() {
        return iv_head_box;
    }

    public void loadBoxImage(String url) {

        if (!TextUtils.isEmpty(url) && !isExpand) {

            if (!isBind) {
                bindView();
            }

            narrow();
            isExpand = true;
        } else if (TextUtils.isEmpty(url) && isExpand) {
            isExpand = false;

            reset();
            Log.e(TAG, "loadBoxImage: reset");
        }

        Log.e(TAG, "loadBoxImage: " + "http://img1.img.example/public/img/headframe/" + url + ".gif");

        // Glide refuses to start a load for a destroyed Activity, so the load is skipped there; it
        // is also skipped while the overlay does not exist yet.
        if (iv_head_box != null) {
            if (!(getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())) {
                Glide.with(getContext()).asGif().load("http://img1.img.example/public/img/headframe/" + url + ".gif").into(iv_head_box);
            }
        }
    }

    private void expand(ViewGroup headFrame, int heightInc, int widthInc) {
        ViewGroup parent = (ViewGroup) headFrame.getParent();
        ViewGroup.LayoutParams headLP = headFrame.getLayoutParams();

        if (headLP == null || parent.getLayoutParams() == null) return;
        boolean ret = false;
        if (parent.getLayoutParams().height > 0 && parent.getLayoutParams().height < headLP.height) {
            Log.d(TAG, "bindHead:height " + parent.getLayoutParams().height + "-" + headLP.height);
            parent.getLayoutParams().height += heightInc;
            ret = true;
        }

        if (parent.getLayoutParams().width > 0 && parent.getLayoutParams().width < headLP.width) {
            parent.getLayoutParams().width += widthInc;
            ret = true;
        }

        if (ret) {
            expand(parent, heightInc, widthInc);
        }
    }

    private void narrow() {
        final float imageSize = UIUtil.dip2px(getContext(), REFER_IMAGE_SIZE_VALUE);
        final float headBoxSize = UIUtil.dip2px(getContext(), REFER_HEAD_BOX_SIZE_VALUE);
        FrameLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        w = lp.width;
        h = lp.height;
        // Removes the share headBoxSize/imageSize of each dimension. For example, if the 86 and 28
        // dp values come to 258 and 84 px, a 258 px width loses 84 px and ends at 174. The float
        // result is truncated back to int.
        lp.width -= ((lp.width / imageSize) * headBoxSize);
        lp.height -= ((lp.height / imageSize) * headBoxSize);

        // Margins are cleared so the shrunk avatar sits centred inside the frame.
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.bottomMargin = 0;
        lp.rightMargin = 0;

        imageView.setLayoutParams(lp);
    }

    private void reset() {
        FrameLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        imageView.setLayoutParams(lp);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Once an avatar is attached, clicks go to it rather than to this layout.
        if (imageView != null) {
            imageView.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }
}
