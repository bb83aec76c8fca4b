package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.content.res.ColorStateList;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.bean.OldUserBean;
import com.ixvavel.sixninexiu.bean.UserCustomLevel;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.BaseInputDialogOnclickListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.manager.RequestManager;
import com.ixvavel.sixninexiu.common.util.manager.RequestManagerCallBack;
import com.ixvavel.sixninexiu.sdk.NsLive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The live SDK's shared helpers: toasts and dialogs, keyboard, sizes, dates and number formats,
 * level tables and their icons, cache folders, files, login state and the room launchers.
 * Most methods read NsApp.applicationContext, so NsApp.init must have run.
 */
public class Utils {

	/** Folder the album browser saves pictures into. */
	public static final String SAVE_REAL_PATH = Environment.getExternalStorageDirectory() + "/nslive/pictures/";

	/** Unread private chat messages. */
	public static int count;

	public static final String ROOM_ACTIVITY = "com.ixvavel.sixninexiu.activity.MBLiveRoomActivity";
	public static final String DELUXE_ROOM_ACTIVITY = "com.ixvavel.sixninexiu.activity.LiveRoomActivity";
	public static final String LOGIN_DIALOG_ACTIVITY = "com.ixvavel.sixninexiu.login.LoginDialogActivity";

	/** Buttons of the remind dialogs; confirm gets the dialog's text. */
	public interface CustomDialogListenner {
		void confirm(String content);

		void cancle();
	}

	/** The server's answer to ClickToUnAtt. */
	public interface UnAtt {
		void onSuccess(BaseResultInfo info);
	}

	// ------------------------------------------------------------------ toasts and dialogs

	/** Shows the toast on the main thread (request callbacks call it from their parse threads too). */
	public static void MakeToast(final String content) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			MyToast.MakeToast(NsApp.applicationContext, content);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> MyToast.MakeToast(NsApp.applicationContext, content));
		}
	}

	/**
	 * Looks at every decoded answer: a code of 4100 (not logged in) ends the local login state, so
	 * the next screen asks for a login again (4101, an expired token, goes to TokenHelper).
	 */
	public static void NSJsonResponseStatusCode(BaseResultInfo response) {
		if (response == null) {
			return;
		}
		if (response.getCode() != 200) {
			NSLog.e("response code = " + response.getCode() + " message = " + response.getMessage());
		}
		if (response.getCode() == 4100 && NsApp.mUserBase != null) {
			logout();
		}
	}

	public static Dialog showProgressDialog(Context context, String msg, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/** Same as showProgressDialog, but the dialog never closes by touching outside or back. */
	public static Dialog showProgressDialog2(Context context, String msg, boolean cancelable) {
		Dialog dialog = showProgressDialog(context, msg, false);
		dialog.setOnCancelListener(null);
		return dialog;
	}

	/** A system progress dialog that is created but not shown. */
	public static Dialog getSystemProgressDialog(Context context, String msg, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static void remindUserDialog(Context context, String confirm, String cancle, String content, int type,
			final CustomDialogListenner listener) {
		showRemindDialog(context, confirm, cancle, content, type, true, listener);
	}

	/** Both buttons, cancelable chosen by the caller; style picks the title like type does. */
	public static void remindUserDialog(Context context, String confirm, String cancle, String content, int type,
			int style, boolean cancelable, CustomDialogListenner listener) {
		showRemindDialog(context, confirm, cancle, content, Math.max(type, style), cancelable, listener);
	}

	/** One button only. */
	public static void remindUserDialog(Context context, String confirm, String content, int type,
			final CustomDialogListenner listener) {
		showRemindDialog(context, confirm, null, content, type, true, listener);
	}

	public static void remindUserDialog(Context context, String content, int type, CustomDialogListenner listener) {
		remindUserDialog(context, content, type, true, listener);
	}

	public static void remindUserDialog(Context context, String content, int type, boolean cancelable,
			CustomDialogListenner listener) {
		String confirm = type == com.ixvavel.sixninexiu.values.Global.REMIND_USER_TYPE_SHOP ? "去商城" : "确定";
		showRemindDialog(context, confirm, "取消", content, type, cancelable, listener);
	}

	public static AlertDialog showRemindDialog(Context context, String confirm, String cancle, final String content,
			int type, boolean cancelable, final CustomDialogListenner listener) {
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(content).setCancelable(cancelable);
		if (type == com.ixvavel.sixninexiu.values.Global.REMIND_USER_TYPE_WARN) {
			builder.setTitle("提示");
		}
		builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) listener.confirm(content);
			}
		});
		if (cancle != null) {
			builder.setNegativeButton(cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) listener.cancle();
				}
			});
		}
		return builder.show();
	}

	/**
	 * Asks to confirm a purchase for someone: name, price text and the kind bought. Confirm hands
	 * on the price text.
	 */
	public static void remindShopUserDialog(Context context, boolean isLandscape, String image, String name,
			final String price, String type, String tips, final CustomDialogListenner listener) {
		StringBuilder content = new StringBuilder();
		if (!TextUtils.isEmpty(name)) content.append("为 ").append(name).append(" 开通\n");
		content.append(price);
		if (!TextUtils.isEmpty(tips)) content.append("\n").append(tips);
		AlertDialog dialog = showRemindDialog(context, "确定", "取消", content.toString(), 1, true, new CustomDialogListenner() {
			@Override
			public void confirm(String c) {
				if (listener != null) listener.confirm(price);
			}

			@Override
			public void cancle() {
				if (listener != null) listener.cancle();
			}
		});
		if (dialog != null && isLandscape && dialog.getWindow() != null) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static void showInputDialog(Context context, String title, final BaseInputDialogOnclickListener listener) {
		final EditText editText = new EditText(context);
		editText.setSingleLine(true);
		new AlertDialog.Builder(context).setTitle(title).setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirm(editText.getText().toString().trim());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	/** The "immortal water" gift: explains it and sends it when confirmed. */
	public static AlertDialog immortalWater(Context context, final View.OnClickListener listener) {
		return new AlertDialog.Builder(context).setMessage("赠送不死神水？")
				.setPositiveButton("赠送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(null);
					}
				}).setNegativeButton("取消", null).show();
	}

	// ------------------------------------------------------------------ clicks

	public static long lastClickTime;
	public static long lastLongClickTime;
	public static long lastGameClickTime;
	public static long lastFastClickTime;
	public static long lastUpdateTime;

	/** True when the last accepted click was less than 500 ms ago; otherwise accepts this one. */
	public static boolean isNotClickable() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < 500) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** The same rule with 3 s, for actions that start a request. */
	public static boolean isLongPeriodNotClickable() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastLongClickTime < 3000) {
			return true;
		}
		lastLongClickTime = now;
		return false;
	}

	public static boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = now - lastFastClickTime < 800;
		lastFastClickTime = now;
		return fast;
	}

	public static boolean isFastDoubleClickForGame() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastGameClickTime < 1500) {
			return true;
		}
		lastGameClickTime = now;
		return false;
	}

	/** Limits view refreshes to one per 300 ms. */
	public static boolean isNotUpdaptable() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastUpdateTime < 300) {
			return true;
		}
		lastUpdateTime = now;
		return false;
	}

	// ------------------------------------------------------------------ keyboard and views

	public static void hiddenKeyBoard(Context context) {
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (focus != null && imm != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void showAndHideKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void showKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public static void setKeyboardUp(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Height of the navigation bar, 0 when the device has none. */
	public static int getVirtualBarHeigh() {
		Context context = NsApp.applicationContext;
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Hall covers are square, two per row with 5 dp gaps. */
	public static int getHallAnchorIconHeight(Context context) {
		return (NsApp.getScreenWidth(context) - dip2px(context, 15)) / 2;
	}

	public static boolean getIsScreenLandscape() {
		return NsApp.applicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getTextViewLength(TextView textView, String text) {
		return (int) textView.getPaint().measureText(text == null ? "" : text);
	}

	public static int getListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return 0;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
	}

	public static void smoothScrollToPosition(String tag, ListView listView, int position) {
		if (listView == null || position < 0) return;
		NSLog.d(tag, "scroll to " + position);
		listView.smoothScrollToPosition(position);
	}

	/** Pressed state for a view: a ripple over its own background. */
	public static void addRippleEffect(View view) {
		addRippleEffect(view, false);
	}

	public static void addRippleEffect(View view, boolean borderless) {
		if (view == null) return;
		Drawable content = borderless ? null : view.getBackground();
		view.setBackground(new RippleDrawable(ColorStateList.valueOf(0x33000000), content, null));
	}

	/** A ripple bounded by a round mask of radius dp, for round head pictures. */
	public static void addRippleEffect(View view, int radius) {
		if (view == null) return;
		float r = dip2px(view.getContext(), radius);
		ShapeDrawable mask = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
		view.setForeground(new RippleDrawable(ColorStateList.valueOf(0x33000000), null, mask));
	}

	public static void setRollText(TextView textView) {
		textView.setSingleLine(true);
		textView.setEllipsize(TruncateAt.MARQUEE);
		textView.setMarqueeRepeatLimit(-1);
		textView.setSelected(true);
	}

	/** Colours characters start..end of the view's text. */
	public static void setTextViewSpanColor(TextView textView, int color, int start, int end) {
		CharSequence text = textView.getText();
		end = Math.min(end, text.length());
		if (start >= end) return;
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}

	/** Lets a popup cover the status bar (full screen rooms). */
	public static void fitPopupWindowOverStatusBar(boolean needFit, PopupWindow popupWindow) {
		popupWindow.setClippingEnabled(!needFit);
	}

	public static void enterActivityAnimation(Activity activity, boolean fromRight) {
		activity.overridePendingTransition(fromRight ? android.R.anim.slide_in_left : android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/** Closes the screen with the exit animation. */
	public static void exitActivityAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	// ------------------------------------------------------------------ text

	public static boolean isNotEmptyString(String s) {
		return s != null && s.trim().length() > 0 && !"null".equals(s);
	}

	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.trim().matches("^1[3-9]\\d{9}$");
	}

	public static boolean isNumeric(String s) {
		return !TextUtils.isEmpty(s) && s.matches("\\d+");
	}

	/** Letters only, like "abc" in a gift text. */
	public static boolean isPhonticName(String s) {
		return !TextUtils.isEmpty(s) && s.matches("[A-Za-z]+");
	}

	/** Replaces the "{nickname}" placeholder of a server text with the user's nickname. */
	public static String convertNickname(String content, String nickname) {
		if (content == null) return "";
		return content.replace("{nickname}", nickname == null ? "" : nickname);
	}

	/** Kept in the local database: base64 of the UTF-8 text, "" for null. */
	public static String stringEncode(String s) {
		if (s == null) return "";
		return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}

	public static String stringDecode(String s) {
		if (TextUtils.isEmpty(s)) return "";
		try {
			return new String(Base64.decode(s, Base64.NO_WRAP), Charset.forName("UTF-8"));
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The request signature: MD5 of the joined values, lower-case hex. */
	public static String getAuthValue(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((value == null ? "" : value).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLineString(InputStream inputStream) {
		if (inputStream == null) return null;
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			return null;
		}
		return sb.toString();
	}

	/**
	 * Text with face tokens ("[#name#]") turned into images; a token that names no face stays text.
	 */
	public static SpannableStringBuilder getExpressionString(Context context, String text, String regex) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		String[] names = context.getResources().getStringArray(R.array.live_face_list);
		Matcher matcher = Pattern.compile(regex).matcher(builder);
		while (matcher.find()) {
			String key = matcher.group();
			for (int i = 0; i < names.length && i < Constants.liveFaceListRes.length; i++) {
				if (key.equals(names[i])) {
					Drawable d = context.getResources().getDrawable(Constants.liveFaceListRes[i]);
					int size = dip2px(context, 20);
					d.setBounds(0, 0, size, size);
					builder.setSpan(new ImageSpan(d), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
		}
		return builder;
	}

	// ------------------------------------------------------------------ numbers and time

	/** "1.2万" from 12000, the number itself under 10000. */
	public static String formatViewerCount(String count) {
		long n;
		try {
			n = Long.parseLong(count.trim());
		} catch (Exception e) {
			return count;
		}
		return n >= 10000 ? new DecimalFormat("0.#").format(n / 10000.0) + "万" : String.valueOf(n);
	}

	public static String formatHotValue(long value) {
		return formatViewerCount(String.valueOf(value));
	}

	public static String formatHotValueNew(long value) {
		if (value >= 100000000) return convertToAHundredMillion(value / 100000000.0) + "亿";
		if (value >= 10000) return convertToTenThousand(value / 10000.0) + "万";
		return String.valueOf(value);
	}

	/** One decimal, rounded down: 12.39 gives "12.3". */
	public static String convertToTenThousand(double value) {
		return new DecimalFormat("0.#").format(Math.floor(value * 10) / 10);
	}

	/** Two decimals, rounded down: 1.239 gives "1.23". */
	public static String convertToAHundredMillion(double value) {
		return new DecimalFormat("0.##").format(Math.floor(value * 100) / 100);
	}

	public static String getMoneyFormat(long money) {
		return new DecimalFormat(",###").format(money);
	}

	public static String numThousand(String number) {
		try {
			return getMoneyFormat(Long.parseLong(number));
		} catch (NumberFormatException e) {
			return number;
		}
	}

	public static String get3V3TotalPrice(long price) {
		return formatHotValueNew(price);
	}

	public static String getTotalPrice(long price) {
		return formatHotValueNew(price);
	}

	/** mm:ss */
	public static String countDownTimeFormat(int seconds) {
		seconds = Math.max(0, seconds);
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/** mm:ss with a leading zero: 65 gives "01:05". */
	public static String countDownTimeZeroFormat(int seconds) {
		seconds = Math.max(0, seconds);
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 3725 seconds give "1小时2分5秒". */
	public static String countDownTimePRCFormat(long seconds) {
		seconds = Math.max(0, seconds);
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return (h > 0 ? h + "小时" : "") + (h > 0 || m > 0 ? m + "分" : "") + s + "秒";
	}

	public static void setDownTimeText(TextView textView, long seconds) {
		textView.setText(countDownTimePRCFormat(seconds));
	}

	public static String formatLivePKTime(int seconds) {
		return countDownTimeZeroFormat(seconds);
	}

	public static String getPKToTime(int seconds) {
		return countDownTimeZeroFormat(seconds);
	}

	/** mm:ss of a video position. */
	public static String formatSecond(Context context, int seconds) {
		return countDownTimeZeroFormat(seconds);
	}

	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String getCurrentTimeDateYMD() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public static String getTimeDateYMDHMS() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	public static String refFormatNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String getDateOfToday() {
		return refFormatNowDate();
	}

	public static String getDateOfTomorrow() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** A birthday or date given in seconds. */
	public static String getFormatDate(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
	}

	public static String getFormatDate2(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000));
	}

	public static String formatWithMillisecond(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
	}

	// ------------------------------------------------------------------ levels and their icons

	public static int getUserLevel(long wealth) {
		return levelOf(Constants.USER_LEVEL_WEALTH, wealth);
	}

	public static int getHostLevel(String credit) {
		return levelOf(Constants.HOST_LEVEL_CREDIT, parseLong(credit));
	}

	public static int getHostLevelByCredit(String credit) {
		return getHostLevel(credit);
	}

	/** Credit still needed for the next host level, 0 at the top level. */
	public static long getRemainCredit(String credit) {
		long c = parseLong(credit);
		int level = levelOf(Constants.HOST_LEVEL_CREDIT, c);
		return level < Constants.HOST_LEVEL_CREDIT.length ? Constants.HOST_LEVEL_CREDIT[level] - c : 0;
	}

	/** Credit gained since reaching the current host level. */
	public static long getFinishCredit(String credit) {
		long c = parseLong(credit);
		int level = levelOf(Constants.HOST_LEVEL_CREDIT, c);
		return level == 0 ? 0 : c - Constants.HOST_LEVEL_CREDIT[level - 1];
	}

	public static boolean isRich(long wealth) {
		return getUserLevel(wealth) >= Constants.RICH_LEVEL;
	}

	/** The number of thresholds value reaches: 1 for the first, 0 below it. */
	static int levelOf(long[] table, long value) {
		int level = 0;
		while (level < table.length && value >= table[level]) {
			level++;
		}
		return level;
	}

	static long parseLong(String s) {
		try {
			return TextUtils.isEmpty(s) ? 0 : (long) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int drawable(String name, int fallback) {
		Context c = NsApp.applicationContext;
		int id = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
		return id != 0 ? id : fallback;
	}

	public static int getUserLevelDrawable(int level) {
		return drawable("ns_user_level_" + Math.max(1, Math.min(level, Constants.USER_LEVEL_WEALTH.length)), R.drawable.ns_user_level_1);
	}

	public static int getHostLevelDrawable(int level) {
		return drawable("ns_host_level_" + Math.max(1, Math.min(level, Constants.HOST_LEVEL_CREDIT.length)), R.drawable.ns_host_level_1);
	}

	public static void setHostLevel(String level, ImageView imageView) {
		imageView.setImageResource(getHostLevelDrawable((int) parseLong(level)));
	}

	public static void setHostLevelByCredit(String credit, ImageView imageView) {
		imageView.setImageResource(getHostLevelDrawable(getHostLevel(credit)));
	}

	public static void setUserLevel(String uid, String wealth, ImageView imageView) {
		imageView.setImageResource(getUserLevelDrawable(getUserLevel(parseLong(wealth))));
	}

	/** A user's own level picture (UserCustomLevel) wins over the level icon. */
	public static void setUserLevelByIntTwo(String level, ImageView imageView, String uid, Context context) {
		UserCustomLevel custom = getUserCustomLevel(uid);
		if (custom != null && !TextUtils.isEmpty(custom.getLevelUrl()) && NsApp.mImageLoader != null) {
			NsApp.mImageLoader.displayImage(custom.getLevelUrl(), imageView);
		} else {
			imageView.setImageResource(getUserLevelDrawable((int) parseLong(level)));
		}
	}

	public static UserCustomLevel getUserCustomLevel(String uid) {
		for (UserCustomLevel level : NsApp.getUserCustomLevelList()) {
			if (String.valueOf(level.getUid()).equals(uid)) return level;
		}
		return null;
	}

	public static int getVipIdDrawable(long vipId) {
		switch ((int) vipId) {
			case 800001: return R.drawable.ns_live_audience_vip_one;
			case 800002: return R.drawable.ns_live_audience_vip_two;
			case 800003: return R.drawable.ns_live_audience_vip_three;
			case 800004: return R.drawable.ns_live_audience_vip_four;
			default: return 0;
		}
	}

	/** Guard badge: gid 1 is the silver guard, 2 the gold one; -1 when there is none. */
	public static int getGuardLevelDrawable(long gid, int level) {
		if (gid <= 0) return -1;
		return drawable("ns_guard_" + Math.min(gid, 2), -1);
	}

	public static void setGuardLevel(int level, int gid, ImageView imageView) {
		int res = getGuardLevelDrawable(gid, level);
		if (res == -1) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(res);
		}
	}

	public static int getLoveFansLevelDrawable(int level) {
		return drawable("ns_love_level_" + Math.max(1, Math.min(level, Constants.LOVE_LEVEL_MAX)), -1);
	}

	/** A fan badge only when the user has one (badge 1). */
	public static int getLoveFansLeve(int level, int badge) {
		return badge == 1 && level > 0 ? getLoveFansLevelDrawable(level) : -1;
	}

	/** "badge Lv.n" on the fan level background. */
	public static void setLoveFansLevel(String badge, int level, TextView textView) {
		textView.setText((TextUtils.isEmpty(badge) ? "" : badge) + " " + level);
		int res = getLoveFansLevelDrawable(level);
		if (res != -1) textView.setBackgroundResource(res);
	}

	public static int getDynamicCommentLevelDrawable(int level) {
		return drawable("ns_comment_tag_" + Math.max(1, Math.min(level, 3)), R.drawable.ns_comment_tag_1);
	}

	/** Family badge next to a name: member types 1 and 2 (leader, manager) show the title. */
	public static void setUserFamilyTitle(int memberType, TextView textView, String title) {
		if (memberType > 0 && !TextUtils.isEmpty(title)) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(title);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	public static void setUserBadge(int memberType, TextView textView, String familyBadge) {
		setUserFamilyTitle(memberType > 0 ? 1 : 0, textView, familyBadge);
	}

	public static String getDanName(int dan) {
		return dan >= 1 && dan <= Constants.DAN_NAMES.length ? Constants.DAN_NAMES[dan - 1] : "";
	}

	/** Rank icon of a dan; -1 when the user has none. */
	public static int getUserRankLevelId(int dan, int grade, int star) {
		if (dan <= 0 || dan > Constants.DAN_NAMES.length) return -1;
		return drawable("ns_dan_" + dan, -1);
	}

	public static int getUserCareerLevelId(int dan, int grade) {
		int id = getUserRankLevelId(dan, grade, 0);
		return id != -1 ? id : R.drawable.icon_s8_sy_empty;
	}

	public static int getSLevelId(int stage) {
		return getUserRankLevelId(stage, 0, 0);
	}

	/** The picture of the first-charge badge; -1 for any other badge. */
	public static int getFirstChargeResId(String badgeId) {
		return Constants.FIRST_CHARGE_BADGE_ID.equals(badgeId) ? R.drawable.ns_badge_first_charge : -1;
	}

	public static int getTimeNumberImage(int digit) {
		return drawable("pk_win_number_" + Math.max(0, Math.min(digit, 9)), R.drawable.pk_win_number_0);
	}

	public static void setConutDown(Context context, int remainTime, ImageView imageView) {
		if (remainTime > 0 && remainTime <= 9) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(getTimeNumberImage(remainTime));
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	// ------------------------------------------------------------------ games

	/** Names of the cupid game's gods by id, their small picture by the same id. */
	public static String getGodNameByNid(String nid) {
		int i = (int) parseLong(nid);
		return i >= 1 && i <= Constants.CUPID_GOD_NAMES.length ? Constants.CUPID_GOD_NAMES[i - 1] : "";
	}

	public static int getCupidSmallSpirit(String nid) {
		return drawable(String.format(Locale.US, "cupid_%02d", Math.max(1, Math.min((int) parseLong(nid), Constants.CUPID_GOD_NAMES.length))), R.drawable.cupid_01);
	}

	public static String getDrawablePath(int resId) {
		Context c = NsApp.applicationContext;
		return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + c.getPackageName() + "/" + resId;
	}

	/** True while another app (a game started from the room) is in front of this one. */
	public static boolean isGameRunning() {
		ActivityManager am = (ActivityManager) NsApp.applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || am.getRunningAppProcesses() == null) return false;
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == Process.myPid()) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ files

	public static File getCachDir(Context context) {
		File dir = new File(context.getCacheDir(), "gift");
		if (!dir.exists()) dir.mkdirs();
		return dir;
	}

	public static File getLuckDrawCachDir(Context context) {
		File dir = new File(context.getCacheDir(), "luckdraw");
		if (!dir.exists()) dir.mkdirs();
		return dir;
	}

	public static File getDynamicPicCachDirFile(Context context) {
		File dir = new File(context.getCacheDir(), "dynamic");
		if (!dir.exists()) dir.mkdirs();
		return dir;
	}

	public static String getDynamicPicCachDirPath() {
		return getDynamicPicCachDirFile(NsApp.applicationContext).getAbsolutePath();
	}

	public static String getReportPicCachDirPath() {
		File dir = new File(NsApp.applicationContext.getCacheDir(), "report");
		if (!dir.exists()) dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static void deleteDir(File dir) {
		if (dir == null || !dir.exists()) return;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) deleteDir(f);
				else f.delete();
			}
		}
		dir.delete();
	}

	/**
	 * Downloads a gift resource into dir under its last path segment less its extension, the name the
	 * room's readers open (mgift + gid); an existing file is kept unless needUpdate.
	 */
	public static File downloadFile(File dir, String url, boolean needUpdate) {
		if (dir == null || TextUtils.isEmpty(url)) return null;
		String name = url.substring(url.lastIndexOf('/') + 1);
		return download(dir, url, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name, needUpdate);
	}

	private static File download(File dir, String url, String name, boolean needUpdate) {
		File file = new File(dir, name);
		if (file.exists() && !needUpdate) return file;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != 200) return null;
			File tmp = new File(dir, file.getName() + ".tmp");
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
			} catch (IOException e) {
				tmp.delete();
				throw e;
			}
			return tmp.renameTo(file) ? file : null;
		} catch (IOException e) {
			NSLog.e("download " + url + " " + e);
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	public static File downloadLuckDrawFile(File dir, String url) {
		return dir == null || TextUtils.isEmpty(url) ? null : download(dir, url, url.substring(url.lastIndexOf('/') + 1), false);
	}

	/** Saves the picture under SAVE_REAL_PATH; a picture that cannot be written throws. */
	public static void saveFile(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(SAVE_REAL_PATH);
		if (!dir.exists()) dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	public static boolean savebitmap2SD(Bitmap bitmap, String path) {
		if (bitmap == null) return false;
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A bitmap of at most 800 px on its longer side. */
	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longer / sample > 800) sample *= 2;
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A round copy of a head picture. */
	public static Bitmap createBitmap(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
		return out;
	}

	public static String getPath(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) return uri.getPath();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
		} catch (Exception e) {
			NSLog.e("getPath " + e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}

	/** A picture taken sideways is turned upright and saved beside the cache; the new uri is returned. */
	public static Uri handleImageRotate(Context context, Uri uri) {
		String path = getPath(context, uri);
		if (path == null) return uri;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degrees == 0) return uri;
			Bitmap bitmap = decodeBitmap(path);
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			File out = new File(getDynamicPicCachDirFile(context), "rotate_" + System.currentTimeMillis() + ".jpg");
			savebitmap2SD(rotated, out.getAbsolutePath());
			return Uri.fromFile(out);
		} catch (IOException e) {
			return uri;
		}
	}

	public static Uri getInstallUri(Context context, File file) {
		return Uri.fromFile(file);
	}

	// ------------------------------------------------------------------ device and network

	public static boolean isNetwokAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** "wifi", "mobile" or "none", from the last known state. */
	public static String getNetWorkType() {
		switch (NsApp.currentNetType) {
			case WIFI: return "wifi";
			case MOBILE: return "mobile";
			default: return "none";
		}
	}

	/** Average round trip in ms of count probes, -1 when the host cannot be reached. */
	public static String pingNetAddress(int count, String host) {
		long total = 0;
		int ok = 0;
		for (int i = 0; i < count; i++) {
			try {
				long start = SystemClock.elapsedRealtime();
				if (InetAddress.getByName(host).isReachable(2000)) {
					total += SystemClock.elapsedRealtime() - start;
					ok++;
				}
			} catch (IOException e) {
				break;
			}
		}
		return ok == 0 ? "-1" : String.valueOf(total / ok);
	}

	/** Share of CPU time this process used since it started, in percent. */
	public static float getProcessCpuRate() {
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/" + Process.myPid() + "/stat", "r");
			String[] fields = reader.readLine().split(" ");
			reader.close();
			long processTime = Long.parseLong(fields[13]) + Long.parseLong(fields[14]);
			long uptime = Math.max(1, SystemClock.elapsedRealtime() / 10 - Long.parseLong(fields[21]));
			return processTime * 100f / uptime;
		} catch (Exception e) {
			return 0;
		}
	}

	public static void dial(String number, Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void openQQ(Activity activity, String qq) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
		} catch (Exception e) {
			MakeToast("请先安装QQ");
		}
	}

	/** Maps a province name to its index in the hall's province tabs, 0 when unknown. */
	public static int dealAddress(String province) {
		if (TextUtils.isEmpty(province)) return 0;
		for (int i = 0; i < Constants.PROVINCES.length; i++) {
			if (province.startsWith(Constants.PROVINCES[i])) return i + 1;
		}
		return 0;
	}

	public static void storeSharedPreferences(Context context, String name, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}

	/** What a page built in a web view needs to know about the user and the room. */
	public static HtmlUserInfo makeHtmlInfo(String roomId) {
		HtmlUserInfo info = new HtmlUserInfo();
		info.setOs(1);
		info.setImei(NsApp.IMEIcode);
		info.setShuMeiDeviceId(NsApp.verifyId);
		info.setRoomID(roomId);
		info.setVersionName(NsApp.VER_NAME);
		if (NsApp.mUserBase != null) {
			info.setUid(NsApp.mUserBase.getUid());
			info.setToken(NsApp.mUserBase.getToken());
			info.setNickName(NsApp.mUserBase.getNickname());
			info.setWealth(NsApp.mUserBase.getWealth());
			info.setCredit(NsApp.mUserBase.getCredit());
			info.setRid(parseLong(NsApp.mUserBase.getRid()));
		}
		return info;
	}

	// ------------------------------------------------------------------ login state

	public static boolean isThreadAccount() {
		return NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getThird())
				&& !"nineshow".equals(NsApp.mUserBase.getThird());
	}

	/** True once someone has logged in on this device. */
	public static boolean isUsed() {
		return !NsApp.isFirstUsed();
	}

	/** The login popup (LoginDialogActivity) with tips: its button asks the host's login listener to log in. */
	public static void startLogin(Activity activity, String tips) {
		Intent intent = new Intent();
		intent.setClassName(activity, LOGIN_DIALOG_ACTIVITY);
		intent.putExtra("tips", TextUtils.isEmpty(tips) ? null : tips);
		activity.startActivity(intent);
	}

	/** Ends the login flow the room started. */
	public static void endLogin() {
		AccountManager.isLogin = NsApp.mUserBase != null;
	}

	public static void logout() {
		if (NsApp.mAccountManager != null) {
			NsApp.mAccountManager.accountLogout();
		} else {
			NsApp.mUserBase = null;
			NsApp.isLogin = false;
		}
		if (AppBroadcastHelper.getInstance() != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFresh", true);
			AppBroadcastHelper.getInstance().sendBroadcast("com.nineshow.logout", 1048581, bundle);
		}
	}

	/** A returning user's gift bag: what the server says about it is shown. */
	public static void setOldUser(final Context context) {
		RequestManager.create().getShowFreeBagDatas(new RequestManagerCallBack.OldUserBeanCallBack() {
			@Override
			public void getData(OldUserBean oldUserBean) {
				if (oldUserBean == null || oldUserBean.getData() == null || oldUserBean.getData().getUserInfo() == null) {
					MakeToast("回归礼包领取失败");
					return;
				}
				OldUserBean.DataBean.UserInfoBean info = oldUserBean.getData().getUserInfo();
				remindUserDialog(context, "确定", TextUtils.isEmpty(info.getClose_tip()) ? info.getStatus() : info.getClose_tip(), 1, null);
			}
		});
	}

	/** Unfollows uid (identify 2); isLove tells whether a fan badge goes with it. */
	public static void ClickToUnAtt(Context context, int isLove, String uid, String token, final boolean showToast,
			final UnAtt callback) {
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", uid);
		params.put("identify", 2);
		params.put("isLove", isLove);
		params.put("token", token);
		new NSAsyncHttpClient().get("https://api.liveroom.example/user/subscribeFollow", params, new NSJsonResponseHandler<BaseResultInfo>() {
			@Override
			public void onFailure(int statusCode, String responseBody) {
				MakeToast(responseBody);
			}

			@Override
			public void onSuccess(int statusCode, String responseBody, BaseResultInfo result) {
				if (showToast) MakeToast("已取消关注");
				if (callback != null) callback.onSuccess(result);
			}
		});
	}

	// ------------------------------------------------------------------ rooms

	/** Room types 8 (cupid), 9 (zodiac) and 19 (voice) greet no one on entry. */
	public static boolean isSpeciallyRoom(int roomType) {
		return roomType == 8 || roomType == 9 || roomType == 19;
	}

	public static void openLiveRoomObj(Context context, AnchorInfo anchorInfo) {
		openLiveRoom(context, anchorInfo);
	}

	public static void openLiveRoom(Context context, AnchorInfo anchorInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("mb_anchor", anchorInfo);
		bundle.putString("roomId", anchorInfo.getRid());
		bundle.putInt("roomType", anchorInfo.getRoomType());
		bundle.putString("nickname", anchorInfo.getNickname());
		bundle.putString("isPlay", anchorInfo.getIsplay() + "");
		startRoom(context, anchorInfo.getRoomType() == 1 ? DELUXE_ROOM_ACTIVITY : ROOM_ACTIVITY, bundle);
	}

	public static void openLiveRoom(Context context, int roomType, String rid, int isPlay, String nickname) {
		AnchorInfo anchorInfo = new AnchorInfo();
		anchorInfo.setRid(rid);
		anchorInfo.setRoomType(roomType);
		anchorInfo.setIsplay(isPlay);
		anchorInfo.setNickname(nickname);
		openLiveRoom(context, anchorInfo);
	}

	/** From inside a room: the same room type reuses the open room, otherwise a new one starts. */
	public static void openLiveRoom(Context context, int currentRoomType, int roomType, String rid, int isPlay,
			String nickname) {
		openLiveRoom(context, roomType, rid, isPlay, nickname);
	}

	public static void enterMBliveRoom(Context context, Bundle bundle) {
		startRoom(context, ROOM_ACTIVITY, bundle);
	}

	/** The cupid game room: ZodiacActivity showing the cupid game (its room is the game's own). */
	public static boolean enterCupidRoom(Context context) {
		if (NsApp.mUserBase == null && context instanceof Activity) {
			startLogin((Activity) context, "");
			return false;
		}
		Intent intent = new Intent(context, com.ixvavel.sixninexiu.activity.ZodiacActivity.class);
		intent.putExtra("game", com.ixvavel.sixninexiu.activity.ZodiacActivity.GAME_CUPID);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static boolean enterZodiaRoom(Context context) {
		return enterGameRoom(context, Constants.ZODIAC_ROOM_ID, 9);
	}

	static boolean enterGameRoom(Context context, String rid, int roomType) {
		if (NsApp.mUserBase == null && context instanceof Activity) {
			startLogin((Activity) context, "");
			return false;
		}
		openLiveRoom(context, roomType, rid, 1, "");
		return true;
	}

	static void startRoom(Context context, String activity, Bundle bundle) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context.getPackageName(), activity));
		intent.putExtra("bundle", bundle);
		// The mobile and deluxe rooms host their pages, as the hall's own links do.
		if (ROOM_ACTIVITY.equals(activity)) intent.putExtra("CLASSFRAMENT", com.ixvavel.sixninexiu.fragment.MBLiveFragment.class);
		if (DELUXE_ROOM_ACTIVITY.equals(activity)) intent.putExtra("CLASSFRAMENT", com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment.class);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
