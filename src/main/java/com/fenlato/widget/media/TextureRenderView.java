/*
 * Renders video into a TextureView: MeasureHelper sizes the view from the video's size, aspect
 * ratio and rotation, and surface lifecycle events are reported to registered render callbacks.
 * Each view has one SurfaceTextureHost, installed as its SurfaceTextureListener. It keeps the
 * latest SurfaceTexture and size, passes every create, change and destroy event to each callback,
 * and replays the current state to callbacks added later. RenderHolder bundles the view, texture
 * and host, and binds a player either by sharing the SurfaceTexture or by handing it a new
 * Surface. Ownership and detach flags decide whether TextureView or the host's
 * releaseSurfaceTexture frees a texture.
 */
package com.fenlato.widget.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.render.view.IRenderView;
import app.player.render.view.MeasureHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;
import tv.danmaku.ijk.media.player.ISurfaceTextureHost;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureRenderView extends TextureView implements IRenderView {
    public static final String TAG = "TextureRenderView";
    /**
     * Holds the video size, sample aspect ratio, aspect mode and rotation that onMeasure turns
     * into the view's measured size.
     */
    public MeasureHelper measureHelper;

    @Override
    public boolean shouldWaitForResize() {
        // Callers never need to wait for a layout pass before using the surface.
        return false;
    }

    public TextureRenderView(Context context) {
        super(context);
        initView(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Every constructor goes through here, so the helper and the single surface host exist
        // before any setter or callback registration can run.
        measureHelper = new MeasureHelper(this);
        surfaceListener = new SurfaceTextureHost(this);
        // 设置监听
        setSurfaceTextureListener(surfaceListener);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored, so a 0x0 report keeps the last known size. requestLayout
        // makes onMeasure pick up the new values.
        if (videoWidth > 0 && videoHeight > 0) {
            Log.e("NineShow", "--mVideoWidth = " + videoWidth + "mVideoHeight = " + videoHeight);
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // Both parts must be positive; for example 0/1 is ignored, so the previous sample aspect
        // ratio stays in effect.
        if (videoSarNum > 0 && videoSarDen > 0) {
            Log.e("NineShow", "mVideoSarNum = " + videoSarNum + "mVideoSarDen = " + videoSarDen);
            measureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }



    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility services see this class's name instead of the plain TextureView name.
        event.setClassName(TextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }

    //-------------------------
    // Layout & Measure
    //-------------------------

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
        // The rotation is recorded for measurement, and setRotation also rotates how the view is
        // drawn.
        setRotation(degree);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is skipped on purpose: the measured size comes entirely from
        // MeasureHelper.
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void onDetachedFromWindow() {
        Log.d(TAG, "onDetachedFromWindow");
        // The two flags bracket the superclass teardown. During it, releaseSurfaceTexture sees
        // willDetach, and after it sees didDetach, so it can tell whether TextureView is still
        // about to free its texture or has already finished.
        surfaceListener.onWillDetachFromWindow();
        super.onDetachedFromWindow();
        surfaceListener.onDidDetachFromWindow();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void addRenderCallback(IRenderView.IRenderCallback callback) {
        surfaceListener.addRenderCallback(callback);
    }

    @Override
    public void removeRenderCallback(IRenderView.IRenderCallback callback) {
        surfaceListener.removeRenderCallback(callback);
    }

    //-------------------------
    // TextureViewHolder
    //-------------------------
    public IRenderView.ISurfaceHolder getSurfaceHolder() {
        // Each call builds a fresh holder from the host's current texture. That texture is null
        // before the first onSurfaceTextureAvailable.
        return new RenderHolder(this, SurfaceTextureHost.getSurfaceTexture(surfaceListener), surfaceListener);
    }

    /**
     * A snapshot of one surface state. The texture it stores does not change later, even if the
     * host moves on to a new one.
     */
    public static final class RenderHolder implements IRenderView.ISurfaceHolder {
        public SurfaceTexture surfaceTexture;
        public ISurfaceTextureHost host;
        public TextureRenderView view;

        public RenderHolder(@NonNull TextureRenderView view, @Nullable SurfaceTexture surfaceTexture, @NonNull ISurfaceTextureHost host) {
            this.view = view;
            this.surfaceTexture = surfaceTexture;
            this.host = host;
        }

        @Override
        @Nullable
        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        @Override
        @Nullable
        public Surface openSurface() {
            // Returns null when there is no texture. Otherwise each call creates a new Surface,
            // which the caller then owns.
            if (surfaceTexture == null)
                return null;
            return new Surface(surfaceTexture);
        }

        @Override
        @Nullable
        public SurfaceHolder getSurfaceHolder() {
            // TextureView has no SurfaceHolder, so this is always null.
            return null;
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return view;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void bindToPlayer(IMediaPlayer mp) {
            if (mp == null)
                return;

            // A player that can hold a SurfaceTexture shares the texture with the view. Any other
            // player, or an older API level, gets a plain Surface instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    mp instanceof ISurfaceTextureHolder) {

                ISurfaceTextureHolder textureHolder = (ISurfaceTextureHolder) mp;
                // Takes ownership away from the view, so onSurfaceTextureDestroyed returns false
                // and TextureView does not free the texture while the player may still use it.
                TextureRenderView.getSurfaceListener(view).setOwnedByView(false);

                SurfaceTexture textureStored = textureHolder.getSurfaceTexture();
                // If the player kept a texture from an earlier binding, that texture is put back
                // into the view so it can be shown again. Otherwise the player receives this
                // holder's texture and the host, which it can later pass to releaseSurfaceTexture.
                if (textureStored != null) {
                    view.setSurfaceTexture(textureStored);
                } else {
                    textureHolder.setSurfaceTexture(surfaceTexture);
                    textureHolder.setSurfaceTextureHost(TextureRenderView.getSurfaceListener(view));
                }
            } else {
                // openSurface returns null when no texture is available yet, so the player is then
                // given a null surface.
                mp.setSurface(openSurface());
            }
        }
    }

    //-------------------------
    // SurfaceListener
    //-------------------------

    public SurfaceTextureHost surfaceListener;

    /**
     * Only this listener is installed on the view, so every surface event passes through it. It
     * also tells TextureView whether to free each texture.
     */
    public static final class SurfaceTextureHost implements TextureView.SurfaceTextureListener, ISurfaceTextureHost  {
        // 记录当前实例是否正在被TextureView 截留.如果字段是false, 当surface销毁时，我们需要手动释放surface
        public boolean ownedByView = true;
        public SurfaceTexture surfaceTexture;
        /**
         * willDetach and didDetach are set in that order by onDetachedFromWindow, and
         * releaseSurfaceTexture branches on them.
         */
        public boolean willDetach = false;
        public boolean didDetach = false;
        /**
         * Size from the last onSurfaceTextureSizeChanged call. onSurfaceTextureAvailable and
         * onSurfaceTextureDestroyed reset it to 0x0 and clear sizeChanged.
         */
        public int     width;
        public int     height;
        public boolean sizeChanged;


        /**
         * Held weakly so the host does not keep the view alive. viewRef.get() can return null, and
         * the holders built from it then carry a null view.
         */
        public WeakReference<TextureRenderView> viewRef;
        /**
         * Used as a set, with each callback mapped to itself, so adding a callback twice stores it
         * once. The concurrent map lets callbacks be added or removed while events are being
         * delivered, without a ConcurrentModificationException.
         */
        public Map<IRenderView.IRenderCallback, Object> renderCallbacks = new ConcurrentHashMap<>();

        public SurfaceTextureHost(@NonNull TextureRenderView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The destroyed texture stays stored, so a later releaseSurfaceTexture with the same
            // object is recognised as this view's texture.
            this.surfaceTexture = surface;
            sizeChanged = false;
            width = 0;
            height = 0;
            RenderHolder renderHolder = new RenderHolder(viewRef.get(), surface, this);
            Iterator<IRenderView.IRenderCallback> iterator = renderCallbacks.keySet().iterator();
            while (iterator.hasNext()) {
                IRenderView.IRenderCallback holder = iterator.next();
                holder.onSurfaceDestroyed(renderHolder);
                Log.d(TAG, "onSurfaceTextureDestroyed:  IRenderCallback = " + holder);
            }

            Log.d(TAG, "onSurfaceTextureDestroyed: "+ownedByView+"   mRenderCallbackMap  大小" + renderCallbacks.size());
            // TextureView releases the texture itself only while the view owns it. Otherwise
            // releasing it is left to releaseSurfaceTexture and the ownership flags.
            return ownedByView;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            this.surfaceTexture = surface;
            // Setting sizeChanged lets addRenderCallback replay this size to callbacks registered
            // later. Callbacks receive 0 as the format.
            sizeChanged = true;
            this.width = width;
            this.height = height;

            RenderHolder renderHolder = new RenderHolder(viewRef.get(), surface, this);
            Iterator<IRenderView.IRenderCallback> iterator = renderCallbacks.keySet().iterator();
            while (iterator.hasNext()) {
                IRenderView.IRenderCallback holder = iterator.next();
                holder.onSurfaceChanged(renderHolder, 0, width, height);
                Log.d(TAG, "onSurfaceTextureSizeChanged: IRenderCallback = " + holder);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width,
                                              int height) {
            this.surfaceTexture = surfaceTexture;
            // The width and height passed in are not forwarded: the stored size resets to 0x0 and
            // callbacks receive onSurfaceCreated with 0 and 0.
            sizeChanged = false;
            this.width = 0;
            this.height = 0;
            Log.d(TAG, "onSurfaceTextureAvailable: surface = " + surfaceTexture);
            RenderHolder renderHolder = new RenderHolder(viewRef.get(), surfaceTexture, this);
            Iterator<IRenderView.IRenderCallback> iterator = renderCallbacks.keySet().iterator();
            while (iterator.hasNext()) {
                IRenderView.IRenderCallback holder = iterator.next();
                holder.onSurfaceCreated(renderHolder, 0, 0);
                Log.d(TAG, "onSurfaceTextureAvailable: IRenderCallback = " + holder);
            }
        }


        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        @Override
        public void releaseSurfaceTexture(SurfaceTexture surfaceTexture) {

            Log.d(TAG, "releaseSurfaceTexture: 旧 mSurfaceTexture = " + this.surfaceTexture + " 新  surfaceTexture = " + surfaceTexture);
            if (surfaceTexture == null) {
                Log.d(TAG, "releaseSurfaceTexture: null");
            } else if (didDetach) {
                if (surfaceTexture != this.surfaceTexture) {
                    Log.d(TAG, "releaseSurfaceTexture: didDetachFromWindow(): release different SurfaceTexture");
                    surfaceTexture.release();
                } else if (!ownedByView) {
                    Log.d(TAG, "releaseSurfaceTexture: didDetachFromWindow(): release detached SurfaceTexture");
                    surfaceTexture.release();
                } else {
                    Log.d(TAG, "releaseSurfaceTexture: didDetachFromWindow(): already released by TextureView");
                }
            } else if (willDetach) {
                if (surfaceTexture != this.surfaceTexture) {
                    Log.d(TAG, "releaseSurfaceTexture: willDetachFromWindow(): release different SurfaceTexture");
                    surfaceTexture.release();
                } else if (!ownedByView) {
                    Log.d(TAG, "releaseSurfaceTexture: willDetachFromWindow(): re-attach SurfaceTexture to TextureView");
                    setOwnedByView(true);
                } else {
                    Log.d(TAG, "releaseSurfaceTexture: willDetachFromWindow(): will released by TextureView");
                }
            } else {
                if (surfaceTexture != this.surfaceTexture) {
                    Log.d(TAG, "releaseSurfaceTexture: alive: release different SurfaceTexture");
                    surfaceTexture.release();
                } else if (!ownedByView) {
                    Log.d(TAG, "releaseSurfaceTexture: alive: re-attach SurfaceTexture to TextureView");
                    setOwnedByView(true);
                } else {
                    Log.d(TAG, "releaseSurfaceTexture: alive: will released by TextureView");
                }
            }

        }

        /**
         * Controls the value onSurfaceTextureDestroyed returns, that is, whether TextureView
         * itself releases the texture.
         */
        public void setOwnedByView(boolean ownedByTextureView) {
            ownedByView = ownedByTextureView;
        }

        public void onWillDetachFromWindow() {
            Log.d(TAG, "willDetachFromWindow()");
            willDetach = true;
        }

        public void onDidDetachFromWindow() {
            Log.d(TAG, "didDetachFromWindow()");
            didDetach = true;
        }

        /**
         * Returns null until a texture becomes available.
         */
        public static SurfaceTexture getSurfaceTexture(SurfaceTextureHost host){
            return host.surfaceTexture;
        }

        /**
         * Brings a late callback up to date. If a texture exists, it gets onSurfaceCreated with
         * the stored size, then onSurfaceChanged if a size change was seen. For example, after a
         * 1280x720 size change it gets created(1280, 720) and then changed(0, 1280, 720).
         */
        public void addRenderCallback(@NonNull IRenderView.IRenderCallback callback) {
            RenderHolder holder = null;
            renderCallbacks.put(callback, callback);
            if (surfaceTexture != null) {
                holder = new RenderHolder(viewRef.get(), surfaceTexture, this);
                callback.onSurfaceCreated(holder, width, height);
            }

            if (sizeChanged) {
                // The holder is still null only when a size change was recorded but no texture is
                // stored. The replayed holder then carries a null texture.
                if (holder == null) {
                    holder = new RenderHolder(viewRef.get(), surfaceTexture, this);
                }

                callback.onSurfaceChanged(holder,0, width, height);
            }

        }

        public void removeRenderCallback(@NonNull IRenderView.IRenderCallback callback) {

            // Removal fires no callback. A removed callback just stops receiving events.
            renderCallbacks.remove(callback);
        }
    }

    /**
     * Static accessor that RenderHolder uses to reach the host of the view it was built for.
     */
    public static SurfaceTextureHost getSurfaceListener(TextureRenderView textureRenderView) {
        return textureRenderView.surfaceListener;
    }

}
