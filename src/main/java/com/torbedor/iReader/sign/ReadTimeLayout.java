/*
 * A bookshelf panel that shows this week's reading minutes, tinted to match the reader skin. init
 * inflates the layout, tries to load a number font, binds the views and colors them. refresh asks
 * the server for the count and posts the result to the UI thread, showing either the number or an
 * error text. showReadTime rebuilds the number view on every call.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;

public class ReadTimeLayout extends LinearLayout {

    public TextView weekView;
    public TextView minuteView;
    public LinearLayout timeContainer;
    public int textColor;
    /**
     * Last value passed to setReadMinutes. showError leaves it unchanged.
     */
    public int readMinutes;
    public Typeface numberTypeface;

    public ReadTimeLayout(Context context) {
        super(context);
        init(context);
    }

    public ReadTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadTimeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.bookshelf_readtime_layout, this);
        try {
            // createFromAsset throws when the font asset is missing. numberTypeface then stays
            // null, and showReadTime checks for that.
            numberTypeface = Typeface.createFromAsset(context.getAssets(), "Number.ttf");
        } catch (Exception e) {
            // font asset missing: keep the default typeface
        }
        bindViews();
        // Must run after bindViews, because it colors the views found there.
        applySkinColor();
    }

    private void bindViews() {
        weekView = (TextView) findViewById(R.id.read_time_week);
        minuteView = (TextView) findViewById(R.id.read_time_minute);
        timeContainer = (LinearLayout) findViewById(R.id.time_container);
    }

    private void applySkinColor() {
        String skinType = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
        // An unrecognized skin name falls back to the same color as the first case.
        switch (skinType) {
            case "经典白":
                textColor = APP.getResources().getColor(R.color.time_color_jingdianbai);
                break;
            case "艾绿":
                textColor = APP.getResources().getColor(R.color.time_color_ailv);
                break;
            case "经典木纹":
                textColor = APP.getResources().getColor(R.color.time_color_jingdianmuwen);
                break;
            case "银灰":
                textColor = APP.getResources().getColor(R.color.time_color_yinhui);
                break;
            case "原木简约":
                textColor = APP.getResources().getColor(R.color.time_color_yuanmujianyue);
                break;
            case "新春":
                textColor = APP.getResources().getColor(R.color.time_color_xinchun);
                break;
            case "鹅卵灰":
                textColor = APP.getResources().getColor(R.color.time_color_eluanhui);
                break;
            case "青蓝":
                textColor = APP.getResources().getColor(R.color.time_color_qinglan);
                break;
            case "缤纷粉":
                textColor = APP.getResources().getColor(R.color.time_color_binfencai);
                break;
            default:
                textColor = APP.getResources().getColor(R.color.time_color_jingdianbai);
        }
        weekView.setTextColor(textColor);
        minuteView.setTextColor(textColor);
    }

    /**
     * Reads this week's reading minutes from the server (bookshelf/readTime) and shows them, or
     * the error text when there is no answer. force asks the server past its cache.
     */
    public void refresh(boolean force) {
        HttpRequest request = new HttpRequest();
        request.listener = new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int event, Object param) {
                // Only event 5 has its payload parsed. Every other event becomes -1 and ends in
                // showError. A negative count from the server also shows the error.
                final int minutes = event == 5 ? parseMinutes((String) param) : -1;
                // post queues the update on the view's UI thread, because the views are touched
                // there.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (minutes < 0) {
                            showError();
                        } else {
                            setReadMinutes(minutes);
                        }
                    }
                });
            }
        };
        // The force flag is appended to the path before appendURLParam adds its own parameters.
        request.get(URL.appendURLParam(URL.URL_BASE_API + "bookshelf/readTime" + (force ? "?force=1" : "")));
    }

    /**
     * {"code":0,"body":{"minutes":n}} gives n; any other answer -1.
     */
    public static int parseMinutes(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // For example, {"code":0,"body":{"minutes":35}} gives 35, and {"code":2} gives -1.
            // Code 0 without a body makes getJSONObject throw, and the catch turns that into -1.
            return root.optInt("code", -1) == 0 ? root.getJSONObject("body").getInt("minutes") : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public void setReadMinutes(int minutes) {
        readMinutes = minutes;
        showReadTime(minutes);
    }

    private void showReadTime(int time) {
        // The container is cleared first so that repeated refreshes replace the number instead of
        // stacking new views. The new view uses size 22 and the skin color.
        timeContainer.removeAllViews();
        minuteView.setVisibility(VISIBLE);
        weekView.setText(R.string.shelf_digest_readtime_week);

        TextView tv = new TextView(getContext());
        if (numberTypeface != null) {
            tv.setTypeface(numberTypeface);
        }
        tv.setText(String.valueOf(time));
        tv.setTextColor(textColor);
        tv.setTextSize(22);
        timeContainer.addView(tv);
    }

    public void showError() {
        // The error text takes the week label's place (showReadTime puts the label back); the
        // minutes' unit hides with the number.
        weekView.setText(APP.getString(R.string.shelf_digest_readtime_error));
        // Clearing the number and hiding the unit leaves only the error text visible until the
        // next successful refresh.
        timeContainer.removeAllViews();
        minuteView.setVisibility(GONE);
    }
}
