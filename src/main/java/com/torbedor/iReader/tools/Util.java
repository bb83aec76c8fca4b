package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.preference.Preference;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;

/** General helpers of the reading SDK: sizes, colours, dates, reflection, files and events. */
public class Util {

    /** Shared by the backup screen: the date of the last backup and its format. */
    public static Date mDate = new Date();
    public static SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /** Clicks closer together than this are taken as one. */
    public static final long QUICK_CLICK_TIME = 500;

    private static long sLastClickTime;

    // ---------------------------------------------------------------- sizes

    public static int dipToPixel(Context context, float dip) {
        return dipToPixel(context.getResources(), dip);
    }

    public static int dipToPixel(Resources res, float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics()) + 0.5f);
    }

    public static int dipToPixel(float dip) {
        return dipToPixel(APP.getResources(), dip);
    }

    public static int spToPixel(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return spToPixel(context, sp);
    }

    /** Inches to pixels with the screen's density. */
    public static int inToPixel(Context context, float inch) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inch, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getStatusBarHeight() {
        Resources res = APP.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The y of the text baseline that centres the paint's text in the view. */
    public static int getVerticalBaseLineY(View view, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return (view.getHeight() - fm.bottom - fm.top) / 2;
    }

    /** Gives a view that sits in an alert dialog the dialog's side margins. */
    public static void applyAlertDialogCenterMargin(View view) {
        int margin = dipToPixel(APP.getResources(), 20);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(-1, -2);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        view.setLayoutParams(lp);
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void hideView(View... views) {
        for (View v : views) {
            if (v != null) v.setVisibility(View.GONE);
        }
    }

    public static void showViews(View... views) {
        for (View v : views) {
            if (v != null) v.setVisibility(View.VISIBLE);
        }
    }

    public static void setContentDesc(View view, String desc) {
        if (view != null) view.setContentDescription(desc);
    }

    /** A preference has no view of its own until it is shown; it keeps no description. */
    public static void setContentDesc(Preference preference, String desc) {
    }

    public static void limitInputLength(EditText edit, int maxLength) {
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static void setCursorColor(EditText edit, int color) {
        if (Build.VERSION.SDK_INT >= 29 && edit.getTextCursorDrawable() != null) {
            edit.getTextCursorDrawable().mutate().setTint(color);
        }
    }

    public static void disableAccessibility(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null && am.isEnabled()) {
            invokeQuietly(am, "setState", new Class[]{int.class}, 0);
        }
    }

    // ---------------------------------------------------------------- colours

    public static ColorStateList createColorStateList(int normal, int pressed, int disabled) {
        return new ColorStateList(new int[][]{
                {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {-android.R.attr.state_enabled}, {}},
                new int[]{pressed, pressed, disabled, normal});
    }

    /** The colour as it shows in night mode: darkened by the night shadow. */
    public static int getNightColor(int color) {
        if (!isNight()) return color;
        return Color.argb(Color.alpha(color), Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2);
    }

    public static int getNightShadowColor() {
        return isNight() ? 0x80000000 : 0;
    }

    private static boolean isNight() {
        try {
            return com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        } catch (Throwable e) {
            return false;
        }
    }

    public static int getAlphaColor(float alpha, int color) {
        return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Blends from start to end; fraction 0 gives start, 1 gives end. */
    public static int getColor(float fraction, int start, int end) {
        int a = (int) (Color.alpha(start) + (Color.alpha(end) - Color.alpha(start)) * fraction);
        int r = (int) (Color.red(start) + (Color.red(end) - Color.red(start)) * fraction);
        int g = (int) (Color.green(start) + (Color.green(end) - Color.green(start)) * fraction);
        int b = (int) (Color.blue(start) + (Color.blue(end) - Color.blue(start)) * fraction);
        return Color.argb(a, r, g, b);
    }

    /** "RRGGBB" or "AARRGGBB" with its alpha replaced: returns "AARRGGBB". */
    public static String colorChangeAlpha(String color, String alpha) {
        if (color == null) return alpha + "000000";
        if (color.startsWith("#")) color = color.substring(1);
        if (color.length() == 8) color = color.substring(2);
        return alpha + color;
    }

    // ---------------------------------------------------------------- texts and dates

    /** 12345 gives "1.2万"; below ten thousand the number itself. */
    public static String getFormatNum(int num) {
        if (num < 10000) return String.valueOf(Math.max(num, 0));
        return String.format(Locale.US, "%.1f万", num / 10000f);
    }

    public static String fastFileSizeToM(long size) {
        return String.format(Locale.US, "%.2fM", size / 1048576f);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getFormatDuration(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String getyyyy_MM_dd(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    public static String getTimeFormatStr(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /** Today as yyyyMMdd, e.g. 20240131. */
    public static int getCurrDate() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isToday(int yyyyMMdd) {
        return yyyyMMdd == getCurrDate();
    }

    /** The start (midnight) of the day of the given time. */
    public static long getStartTimestamp(long time) {
        return DATE.getDayBegin(time);
    }

    /** The book name without the 《》 brackets around it. */
    public static String getClearBookName(String name) {
        if (name == null) return "";
        return name.replace("《", "").replace("》", "").trim();
    }

    /** The name with the characters a file name may not hold replaced by '_'. */
    public static String getLegalFileName(String name) {
        if (name == null) return "";
        return name.replaceAll("[\\\\/:*?\"<>|\\r\\n]", "_");
    }

    /** "a=1&b=2" of the params sorted by key. */
    public static String getSortedParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Appends a query string to the url with '?' or '&'. */
    public static String pinUrlParam(String url, String param) {
        if (url == null || param == null || param.length() == 0) return url;
        return url + (url.indexOf('?') < 0 ? "?" : "&") + param;
    }

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Where a chapter of a server book is downloaded from. */
    public static String getBookChapTmpDownloadURL(int bookId, int chapterId) {
        return com.torbedor.iReader.app.URL.URL_BASE_API + "book/chapter?bookId=" + bookId + "&chapterId=" + chapterId;
    }

    /** The page address of a plug-in (see ActivityRouter). */
    public static String makePluginUrl(String pluginId) {
        return router.ActivityRouter.getPluginPath(pluginId);
    }

    /** Shows the number (as getFormatNum gives it) in the first text of the layout. */
    public static void setNumText(ViewGroup layout, int num) {
        TextView text = firstText(layout);
        if (text != null) text.setText(getFormatNum(num));
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView t = firstText(group.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The items of incoming that have is missing, in incoming's order. */
    public static <T> List<T> getDifferent(List<T> have, List<T> incoming) {
        List<T> result = new ArrayList<T>();
        for (T item : incoming) {
            if (!have.contains(item)) result.add(item);
        }
        return result;
    }

    public static int getResArrayIndex(Context context, int arrayId, String value) {
        String[] values = context.getResources().getStringArray(arrayId);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) return i;
        }
        return -1;
    }

    public static String getResArrayValue(Context context, int arrayId, int index) {
        String[] values = context.getResources().getStringArray(arrayId);
        return index >= 0 && index < values.length ? values[index] : null;
    }

    // ---------------------------------------------------------------- clicks and events

    public static boolean inQuickClick() {
        return inQuickClick(QUICK_CLICK_TIME);
    }

    /** True when the previous click was less than interval ms ago; the click is recorded. */
    public static boolean inQuickClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean quick = now - sLastClickTime < interval;
        if (!quick) sLastClickTime = now;
        return quick;
    }

    public static void resetLastClickTime() {
        sLastClickTime = 0;
    }

    public static void clickEvent(EventMapData data) {
        BEvent.clickEvent(data.toMap(), true, null);
    }

    public static void showEvent(EventMapData data) {
        BEvent.showEvent(data.toMap(), true, null);
    }

    // ---------------------------------------------------------------- devices

    public static boolean isRunningInOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True on the given brand below Android 5.0. */
    public static boolean isBrandAndLowerAndroid50(String brand) {
        return Build.VERSION.SDK_INT < 21 && brand != null && brand.equalsIgnoreCase(Build.BRAND);
    }

    public static int getJNIMotionEventAction(MotionEvent event) {
        return event.getActionMasked();
    }

    public static int getJNIKeyEventAction(KeyEvent event) {
        return event.getAction();
    }

    public static int getJNIKeyEventCode(KeyEvent event) {
        return event.getKeyCode();
    }

    // ---------------------------------------------------------------- files and streams

    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static String readString(String path) {
        try {
            return readString(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** The stream's text as UTF-8; the stream is closed. */
    public static String readString(InputStream in) {
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            LOG.e(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void setSetting(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Writes and reads back a probe file in the cache folder; gives what went wrong, or "". */
    public static String testWriteFile() {
        File file = new File(APP.getAppContext().getCacheDir(), "write_test");
        try {
            if (!FILE.writeFile("ok".getBytes(), file.getAbsolutePath())) return "write failed; ";
            return "ok".equals(FILE.read(file.getAbsolutePath())) ? "" : "read failed; ";
        } finally {
            file.delete();
        }
    }

    /** Shows the storage tip and returns true when the app's storage can't be written. */
    public static boolean toastSdcard() {
        File dir = APP.getAppContext().getFilesDir();
        if (dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) return false;
        APP.showToast(com.cherry.entertainment.R.string.tip_sdcard_error);
        return true;
    }

    // ---------------------------------------------------------------- reflection

    public static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /** The field's value, null when the object has no such field. */
    public static Object getField(Object obj, String name) {
        try {
            Field f = obj == null ? null : findField(obj.getClass(), name);
            return f == null ? null : f.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static void setField(Object obj, String name, Object value) {
        try {
            Field f = findField(obj.getClass(), name);
            if (f != null) f.set(obj, value);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /** the method (hidden ones too), made accessible, or null when no class up the chain has it */
    public static Method getMethod(Class<?> cls, String name, Class<?>... types) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    private static void invokeQuietly(Object obj, String name, Class<?>[] types, Object... args) {
        try {
            getMethod(obj.getClass(), name, types).invoke(obj, args);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /** Loads the cover at url into the view (its default shows until then). */
    public static void setCover(final BookCoverView view, String url) {
        VolleyLoader.getInstance().get(url, String.valueOf(url == null ? 0 : url.hashCode()), new ImageListener() {
            @Override
            public void onResponse(ImageContainer container, boolean isImmediate) {
                if (container.mBitmap != null) {
                    view.setCoverBitmap(container.mBitmap);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }
        });
    }
}
