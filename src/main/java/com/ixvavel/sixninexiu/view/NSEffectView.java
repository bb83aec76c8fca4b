/*
 * Plays a queue of SVGA animation paths through two SVGAImageView players inflated from a layout.
 * startPlay appends a path to the dtss queue and gives the oldest entry to the first player when
 * that player is neither animating nor parsing; once more than five entries wait, the newest goes
 * to the second player. Parsing state is kept as a view tag that is set before decoding and
 * cleared on completion or error. Each player's finish callback calls startPlay(null), so the
 * queue keeps draining without further calls. Remote files are fetched with OkHttp on a new
 * thread.
 */
package com.ixvavel.sixninexiu.view;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NSEffectView extends FrameLayout{

    public SVGAImageView mGiftIv;

    public SVGAParser parser;

    public SVGAImageView mGiftSecIv;

    /**
     * Pending animation paths, oldest first; startPlay takes from the head for the first player
     * and from the tail for the second.
     */
    public LinkedList<String> dtss = new LinkedList<>();

    public Context mContext;

    public NSEffectView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NSEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NSEffectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    // Whether an animation is currently being parsed for this view
    private boolean getSvgaIvLoading(SVGAImageView iv) {
        Object param = iv.getTag(R.id.tag_svg_loading);
        // A view that has never loaded has no tag, which reads as not loading.
        return param != null ? (boolean) param : false;
    }

    private void init(Context context) {
        mContext = context;
        parser = new SVGAParser(mContext);
        // Installed before any decode so that URL paths are fetched through the OkHttp downloader
        // below.
        resetDownloader(parser);
        View view = LayoutInflater.from(context).inflate(R.layout.ns_effect_palyer_layout,this,true);
        mGiftIv = (SVGAImageView) view.findViewById(R.id.il_gift_effect);
        // Both players get the same finish handling, so either one finishing pulls the next queued
        // path.
        setSvgaImageView(mGiftIv);
        mGiftSecIv =  (SVGAImageView) view.findViewById(R.id.il_gift_second_effect);
        setSvgaImageView(mGiftSecIv);
    }

    private void loadAnimation(String effectPath, final SVGAImageView mSVGAImageView) {
        final long tt=System.currentTimeMillis();
        // Set before decoding starts so that a startPlay call during parsing skips this view;
        // onComplete, onError and the malformed-URL branch each clear it again.
        mSVGAImageView.setTag(R.id.tag_svg_loading,true);
        SVGAParser.ParseCompletion callback = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                // Logs how many milliseconds the parse took.
                Log.e("ns","time  1111  = "+(System.currentTimeMillis()-tt));
                SVGADrawable drawable = new SVGADrawable(videoItem);
                mSVGAImageView.setImageDrawable(drawable);
                mSVGAImageView.startAnimation();
                // The flag is cleared only after playback has begun.
                mSVGAImageView.setTag(R.id.tag_svg_loading,false);
            }

            @Override
            public void onError() {
                mSVGAImageView.setTag(R.id.tag_svg_loading,false);
            }
        };
        // Remote paths are parsed from a URL, anything else as a local asset
        if (effectPath.startsWith("http") || effectPath.startsWith("https")) {
            // A path that starts with http but is not a valid URL lands in the catch, which clears
            // the flag so the view can take another path.
            try {
                parser.decodeFromURL(new URL(effectPath),callback);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mSVGAImageView.setTag(R.id.tag_svg_loading,false);
            }
        }else {
            parser.decodeFromAssets(effectPath, callback);
        }
    }

    // Downloads remote files with OkHttp on a background thread
    private void resetDownloader(SVGAParser parser) {
        parser.setFileDownloader(new SVGAParser.FileDownloader() {
            @Override
         public Function0<Unit> resume(final URL url, final Function1<? super InputStream, Unit> complete, final Function1<? super Exception, Unit> failure) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        Request.Builder builder = new Request.Builder().url(url).get();
                        Request request = builder.build();
                        try {
                            Response response = client.newCall(request).execute();
                            // The whole response body is buffered into memory and handed to the
                            // parser as a stream.
                            complete.invoke(new ByteArrayInputStream(response.body().bytes()));
                        } catch (IOException e) {
                            e.printStackTrace();
                            failure.invoke(e);
                        }
                    }
                }).start();
                // The returned action is a no-op.
                return new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return Unit.INSTANCE;
                    }
                };

            }
        });
    }

    private void setSvgaImageView(final SVGAImageView mSv) {
        // Clears the drawn frame once playback stops, so a finished effect does not stay on
        // screen.
        mSv.setClearsAfterStop(true);
        mSv.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onFinished() {
                Log.e("ns"," onFinished -----");
                mSv.clearAnimation();
                // A null argument queues nothing and only hands waiting paths to idle players.
                // This chaining keeps the queue moving after the first call.
                startPlay(null);
            }

            @Override
            public void onPause() {
            }
        });
    }

    public void loadGiftEffect(String path) {
        loadAnimation(path, mGiftIv);
    }

    public void loadGiftSecEffect(String path) {
      loadAnimation(path, mGiftSecIv);
    }

    public void release() {
        // Stops both players; with clearsAfterStop set, their frames are cleared too.
        if (mGiftIv != null)
            mGiftIv.stopAnimation();
        if (mGiftSecIv != null)
            mGiftSecIv.stopAnimation();
    }

    /**
     * A null filename only retries starting queued paths. A view is fed only when isAnimating() is false and
     * it is not loading.
     */
    public void startPlay(String filename) {
        // Example: while the first player is busy, paths B to G arrive one at a time; when G makes
        // the queue six long, G goes to the second player and B to F wait.
        if (filename != null) {
            dtss.add(filename);
        }
        if (!mGiftIv.isAnimating() && !getSvgaIvLoading(mGiftIv)) {
            String current = dtss.pollFirst();
            if (current != null) {
                Log.e("ns","filename  1111  = "+current);
                loadGiftEffect(current);
            }
        }
        // The second view takes the newest entry once the queue backs up
        if (dtss.size() > 5 && !mGiftSecIv.isAnimating() && !getSvgaIvLoading(mGiftSecIv)) {
            String current = dtss.pollLast();
            if (current != null) {
                Log.e("ns","filename 2222 = "+current);
                loadGiftSecEffect(current);
            }
        }
    }
}
