/*
 * Shows live-room gift and event effects on the caller's views and wraps a few server calls for
 * the room. Gift chat messages enter through showGiftWithMobileLive, which either plays an svga
 * file through the NSEffectView or queues messages on mHandler. The handler then builds a stacked
 * group of small images whose coordinates come from an XML asset, or opens a luxury-gift HTML
 * page. Most other effects add a GiftWebView or scrolling text to a parent view and post a delayed
 * removal. The static methods fetch room data, file a report and change the blacklist over
 * NSAsyncHttpClient, reporting back by toast or callback.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.Position;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.view.GiftWebView;
import com.ixvavel.sixninexiu.view.NSEffectView;
import com.ixvavel.sixninexiu.view.ScrollTextView;
import com.ixvavel.sixninexiu.view.TextViewRunway;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LiveUtil {
	/**
	 * Upper bound on a parent's children: showGiftOnScreen adds nothing once the parent already
	 * holds more than this many views.
	 */
	public static final int MAX_CHILD_COUNT = 60;
	/**
	 * Message code for a stacked group-gift display; msg.obj must be a ChatMessage.
	 */
	public static final int SHOWGIFT_COMMENTGROUP_START = 4003;
	/**
	 * Message code for one luxury-gift playback; msg.obj must be a ChatMessage.
	 */
	public static final int SHOWGIFT_LUXURY_START = 4005;
	public TextView countDown;
	/**
	 * Written by readXML from the first attribute of the points tag, on the thread started by
	 * showGroupGift.
	 */
	public int leftPosition;
	public RelativeLayout surfaceView;
	/**
	 * Last surface size given to setWidthHight or showGiftWithMobileLive; the handler passes the
	 * width on to showGroupGift.
	 */
	public int surfaceWidth;
	public int surfaceHeight;
	/**
	 * Step multiplier for luxury-gift delays. It grows by one per scheduled message while gifts
	 * come close together, stops at 5, and goes back to 0 after a gap of 10 seconds or more.
	 */
	public int showTime = 0;
	public FrameLayout groupGiftView;
	/**
	 * Time in milliseconds when the last luxury batch was scheduled; it is set when the batch is
	 * queued, not when it plays.
	 */
	public long lastPlayTime = 0;
	public long currentTime = 0;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			synchronized (msg) {
				ChatMessage chatMessage = (ChatMessage) msg.obj;
				switch (msg.what) {
					case SHOWGIFT_COMMENTGROUP_START :
						// The gift image is read from the cache directory as mgift plus the gift
						// id. The count is rounded down to a bucket here, and showGroupGift
						// buckets it again; that changes nothing, because every bucket value maps
						// to itself.
						showGroupGift(new File(Utils.getCachDir(surfaceView.getContext()).getAbsolutePath() + "/mgift" + chatMessage.getGid()), giftCountManage(chatMessage.getGiftCount()), 12000, groupGiftView, surfaceWidth);
						break;
					case SHOWGIFT_LUXURY_START :
						showHaoHuaGift(groupGiftView, chatMessage);
						break;
				}
			}
		}

	};

	/**
	 * The relative layout is the surface used to find the cache directory, and the frame layout
	 * receives group gifts, luxury pages and activity effects.
	 */
	public LiveUtil(RelativeLayout surfaceView2, FrameLayout groupGiftView2) {
		this.surfaceView = surfaceView2;
		this.groupGiftView = groupGiftView2;
	}

	/**
	 * 获取房间token
	 */
	public static void getRoomToken(final RoomInfo info, final RoomInfoCallBack callback) {
		// A null room returns at once, and the callback is never called.
		if (info == null) {
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", info.getRid());
		client.get("http://api.liveapp.example/api/getroomc/get", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, EnterRoomResultInfo result) {
				callback.onFailure();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, EnterRoomResultInfo result) {
				// A null result means parseResponse could not read the JSON, so it is reported as
				// a failure.
				if (result != null) {
					callback.onSuccess(result.getData());
				} else {
					callback.onFailure();
				}
			}

			@Override
			public EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFail) throws Throwable {
				NSLog.i("LiveUtil", "获取token 信息 " + rawJsonData);
				EnterRoomResultInfo info = null;
				Gson gson = new GsonBuilder().create();
				try {
					// A JsonSyntaxException is caught and leaves info null, which onSuccess then
					// turns into callback.onFailure.
					info = gson.fromJson(rawJsonData, EnterRoomResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return info;
			}

		});
	}

	public void setNSEffectView(NSEffectView mNSEffectView) {
		this.mNSEffectView = mNSEffectView;
	}

	private void showGiftAnimBySvga(String giftJsonPath) {
		// No effect view means no playback, including after release until setNSEffectView is
		// called again.
		if (mNSEffectView != null) {
			mNSEffectView.startPlay(giftJsonPath);
		}
	}

	public void release() {
		if (mNSEffectView != null) {
			// Releases the player and drops the reference, which makes later svga requests do
			// nothing.
			mNSEffectView.release();
			mNSEffectView = null;
		}
	}

	public void setWidthHight(int surfaceWidth, int surfaceHeight) {
		this.surfaceWidth = surfaceWidth;
		this.surfaceHeight = surfaceHeight;
	}

	/**
	 * 礼物显示模块
	 * 
	 * resType = 1 且 giftCount 不少于 50 时显示礼物堆叠；
	 * resType = 2 时播放 svga 动画，或按价格播放豪华礼物动画（每次最多 20 个）
	 */
	public void showGiftWithMobileLive(ChatMessage obj, int surfaceWidth, int surfaceHeight) {
		this.surfaceWidth = surfaceWidth;
		this.surfaceHeight = surfaceHeight;
		// resType 1 is a stacked gift; fewer than 50 items shows nothing.
		if (obj.getResType() == 1) {// 礼物堆叠
			if (obj.getGiftCount() >= 50) {
				Message msg = mHandler.obtainMessage();
				msg.what = SHOWGIFT_COMMENTGROUP_START;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		} else if (obj.getResType() == 2) {// svga 或豪华礼物
			// Svga gifts are played directly from a URL built from the gift id and do not go
			// through the handler or the timing rules below.
			if (obj.getIssvg() == 1) {
				NSLog.e("gid = " + obj.getGid());
				showGiftAnimBySvga("https://img.liveapp.example/resource/mobile/svga/mgift" + obj.getGid() + ".svga");
			} else if (obj.getGiftPrice() >= 20000) {// 价格不低于 20000 时播放
				currentTime = System.currentTimeMillis();
				long diff = currentTime - lastPlayTime;
				// Fewer than 10 seconds since the last batch: every message in this batch is
				// delayed, and showTime rises once per message. Example with a gap of 3 s and
				// showTime 0: diff is raised to 5000; message 0 waits 5000×1 = 5 s, message 1
				// waits 20000 + 5000×2 = 30 s, message 2 waits 40000 + 5000×3 = 55 s.
				if (diff < 10 * 1000) {
					// Each call queues at most 20 plays, whatever the gift count.
					for (int i = 0; i < obj.getGiftCount() && i < 20; i++) {
						if (showTime < 5) {
							showTime++;
						}

						Message msg = mHandler.obtainMessage();
						msg.what = SHOWGIFT_LUXURY_START;
						msg.obj = obj;
						// The gap is raised to at least 5 seconds so that every delayed start is
						// at least 5 s × showTime.
						if (diff < 5 * 1000) {
							diff = 5 * 1000;
						}
						if (i == 0) {
							mHandler.sendMessageDelayed(msg, diff * showTime);
							lastPlayTime = System.currentTimeMillis();
						} else {
							mHandler.sendMessageDelayed(msg, 20 * 1000 * i + diff * showTime);
						}
					}
				} else {
					// After a quiet spell of 10 s or more, the multiplier resets. The first play
					// starts at once and the rest follow 20 s apart, so with 3 gifts they play at
					// 0, 20 and 40 s.
					showTime = 0;
					Message msg;
					for (int i = 0; i < obj.getGiftCount() && i < 20; i++) {
						msg = mHandler.obtainMessage();
						msg.what = SHOWGIFT_LUXURY_START;
						msg.obj = obj;
						if (i == 0) {
							mHandler.sendMessage(msg);
							lastPlayTime = System.currentTimeMillis();
						} else {
							mHandler.sendMessageDelayed(msg, 20 * 1000 * i);
						}
					}
				}
			}
		}
	}

	private void addGroupGift(final FrameLayout groupGiftView, final List<Position> ceshi, Uri imageUri, final int leftPosition, int groupCount) {
		final List<ImageView> imageViews = new ArrayList<ImageView>();
		// Coordinates in the asset are in a 720 by 540 design space and are scaled to a view as
		// wide as the screen and three quarters as tall. Example: screenWidth 1080 gives 1080/4 =
		// 270, ×3 = 810, /540 = 1.5 on both axes. The integer division by 4 comes first.
		float multipX = NsApp.screenWidth / 720.0f;
		float multipY = NsApp.screenWidth / 4 * 3 / 540.0f;
		Random mRandom = new Random();
		// One random shift of 0 to 79 design units is taken off both x and y of every point, so
		// the whole shape moves together.
		int leftMarg = mRandom.nextInt(80);
		for (int i = 0; i < ceshi.size(); i++) {
			ImageView imageView = new ImageView(groupGiftView.getContext());
			imageView.setImageURI(imageUri);
			// Each point becomes a 20 dp image of the gift.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utils.dip2px(groupGiftView.getContext(), 20), Utils.dip2px(groupGiftView.getContext(), 20));
			lp.leftMargin = (int) ((ceshi.get(i).getX() - leftMarg) * multipX);
			lp.topMargin = (int) ((ceshi.get(i).getY() - leftMarg) * multipY);
			imageView.setLayoutParams(lp);
			imageViews.add(imageView);
		}
		// The image views are built on the worker thread, but resizing the container and adding
		// them is posted to groupGiftView's UI thread.
		groupGiftView.post(new Runnable() {
			@Override
			public void run() {
				// The cast requires groupGiftView's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) groupGiftView.getLayoutParams();
				layoutParams.width = NsApp.screenWidth;
				layoutParams.height = NsApp.screenWidth / 4 * 3;
				groupGiftView.setLayoutParams(layoutParams);
				// Any earlier group gift is cleared before the new points are added.
				groupGiftView.removeAllViews();
				for (int i = 0; i < ceshi.size(); i++) {
					groupGiftView.addView(imageViews.get(i));
				}
				Animation load = AnimationUtils.loadAnimation(groupGiftView.getContext(), R.anim.alpha);
				load.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Once the alpha animation ends, the images are removed, and the container
						// stays empty until the next group gift.
						groupGiftView.removeAllViews();
					}
				});
				groupGiftView.startAnimation(load);
			}
		});

	}

	/**
	 * Rounds a gift count down to a bucket that has a coordinate asset. Example: 600 becomes 520
	 * and 5000 becomes 3344. Counts below 99, even below 50, become 50.
	 */
	public int giftCountManage(int groupCount) {
		if (groupCount < 99) {
			groupCount = 50;
		} else if (groupCount < 188) {
			groupCount = 99;
		} else if (groupCount < 520) {
			groupCount = 188;
		} else if (groupCount < 1314) {
			groupCount = 520;
		} else if (groupCount < 3344) {
			groupCount = 1314;
		} else {
			groupCount = 3344;
		}
		return groupCount;
	}

	public void showGroupGift(final File bitmap, final int counts, final int duration, final FrameLayout groupGiftView, double surfaceWidth) {

		// Reading and parsing the asset happens on a new thread, and addGroupGift posts the view
		// changes back to the UI thread.
		Thread thread = new Thread() {
			public void run() {
				super.run();

				int groupCount = giftCountManage(counts);
				NSLog.e("groupCount = " + groupCount);
				Uri imageUri = Uri.fromFile(bitmap);
				AssetManager manager = groupGiftView.getContext().getAssets();
				InputStream is = null;
				try {
					// Every value giftCountManage can return has an asset here, named v_ plus the
					// bucket.
					switch (groupCount) {
						case 50 :
							is = manager.open("v_50.xml");
							break;
						case 99 :
							is = manager.open("v_99.xml");
							break;
						case 188 :
							is = manager.open("v_188.xml");
							break;
						case 520 :
							is = manager.open("v_520.xml");
							break;
						case 1314 :
							is = manager.open("v_1314.xml");
							break;
						case 3344 :
							is = manager.open("v_3344.xml");
							break;
					}
					if (is != null) {
						List<Position> ceshi = readXML(is);
						is.close();
						addGroupGift(groupGiftView, ceshi, imageUri, leftPosition, groupCount);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}

	/**
	 * 解析 xml 中的坐标数据，封装成 Position 列表
	 */
	private List<Position> readXML(InputStream in) {
		// The list is created at START_DOCUMENT, so it stays null only if that event never
		// arrives.
		List<Position> als = null;
		Position position = null;
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(in, "UTF-8"); // 为 Pull 解析器设置要解析的 XML 数据
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT :
						als = new ArrayList<Position>();

						break;
					case XmlPullParser.START_TAG :

						if (pullParser.getName().equals("points")) {
							// Attributes are read by position, not by name: the first attribute of
							// points goes into leftPosition, and a point's first and second
							// attributes are x and y.
							leftPosition = Integer.parseInt(pullParser.getAttributeValue(0));
						} else if (pullParser.getName().equals("point")) {
							position = new Position();
							position.setX(Integer.parseInt(pullParser.getAttributeValue(0)));
							position.setY(Integer.parseInt(pullParser.getAttributeValue(1)));
						}
						break;
					case XmlPullParser.END_TAG :
						if (pullParser.getName().equals("point")) {
							// A point joins the list only when its end tag is reached, so each
							// point is added once, in document order.
							als.add(position);
							position = null;
						}
						break;
				}
				event = pullParser.next(); // 将当前解析器光标往下一步移
			}
		} catch (Exception e) {
			NSLog.e("Exception = " + e.toString());
			// A parse or number error drops the whole result and returns null rather than a
			// partial list.
			return null;
		}
		return als;
	}

	public NSEffectView mNSEffectView = null;
	public boolean isDissmissAirDrop = false;

	@SuppressLint("NewApi")
	private GiftWebView getWebView(Context context) {
		GiftWebView webview = new GiftWebView(context);
		// Effect pages run JavaScript and draw on a transparent background, because color 0 has
		// zero alpha.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.setBackgroundColor(0);
		if (Build.VERSION.SDK_INT >= 11) {
			// On API 11 and above the view is drawn in a software layer.
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A page that fails to load is hidden instead of left blank on top of the stream.
				view.setVisibility(View.GONE);
			}
		});
		return webview;

	}

	/*
	 * 活动礼物
	 */
	public void showActivityGift(final ViewGroup surfaceView) {
		final GiftWebView webview = getWebView(surfaceView.getContext());
		// The page fills the given parent and is removed after 20 seconds.
		webview.loadUrl("https://img.liveapp.example/resource/mobile/html5/mgift2000165/index.html");
		RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.addView(webview, mWebViewParams);
		surfaceView.postDelayed(new Runnable() {
			@Override
			public void run() {
				surfaceView.removeView(webview);
			}
		}, 20 * 1000);
	}

	/**
	 * 按资源名播放活动特效
	 */
	public void showEffect(ChatMessage obj) {
		final GiftWebView webview = getWebView(groupGiftView.getContext());
		// The page path is built from the message's resource name; it is added to groupGiftView
		// and removed after 20 seconds.
		webview.loadUrl("https://img.liveapp.example/resource/mobile/activity/h5/" + obj.getResource() + "/index.html");
		RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mWebViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		groupGiftView.addView(webview, mWebViewParams);
		groupGiftView.postDelayed(new Runnable() {
			@Override
			public void run() {
				groupGiftView.removeView(webview);
			}
		}, 20 * 1000);
	}

	public void showHaoHuaGift(final ViewGroup surfaceView, ChatMessage chatMsg) {
		final GiftWebView webview = getWebView(surfaceView.getContext());
		// The page path is built from the gift id, as for stacked gifts. It stays for the
		// message's playTime in milliseconds, or 20 seconds when playTime is -1.
		webview.loadUrl("https://img.liveapp.example/resource/mobile/html5/mgift" + chatMsg.getGid() + "/index.html");
		RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mWebViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		surfaceView.addView(webview, mWebViewParams);
		surfaceView.postDelayed(new Runnable() {
			@Override
			public void run() {
				surfaceView.removeView(webview);
			}
		}, chatMsg.getPlayTime() == -1 ? 20 * 1000 : chatMsg.getPlayTime());
	}

	/**
	 * 走马灯文字设置
	 * 
	 * @param builder
	 * @param context
	 * @param barrage
	 * @param chatContent
	 * @return
	 */
	public SpannableStringBuilder setMarqueSource(SpannableStringBuilder builder, Context context, String barrage, String chatContent) {
		final int BARRAGE_COLOR = context.getResources().getColor(R.color.mb_live_chat_user_name);
		final int BARRAGE_CHAT_COLOR = context.getResources().getColor(R.color.white);
		// Builds nickname, a colon and a space, and the content. Span offsets count from the start
		// of builder, so the colors line up only when builder starts empty, as it does in
		// showBroadCast.
		StringBuffer myString = new StringBuffer();
		myString.append(barrage + ": " + chatContent);
		builder.append(myString);
		int userColorEndPosition = barrage.length();
		ForegroundColorSpan barrageColorSpan = new ForegroundColorSpan(BARRAGE_COLOR);
		// Example: nickname "abc" and content "hi" give "abc: hi"; [0,3) gets the nickname color
		// and [3,7) gets white, including ": ".
		builder.setSpan(barrageColorSpan, 0, userColorEndPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan barrageChatColorSpan = new ForegroundColorSpan(BARRAGE_CHAT_COLOR);
		builder.setSpan(barrageChatColorSpan, userColorEndPosition, myString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public void showBroadCast(Context context, final LinearLayout mBraodCastLayout, TextViewRunway tvTextViewRunway, ChatMessage message, LiveBaseInterface baseInterface) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String chatContent = message.getContent();
		// 去掉设置字体颜色的 <em style=...> 标签
		if (chatContent.startsWith("<em style=") && chatContent.endsWith("</em>")) {
			NSLog.i("LiveUtil", "chatContent 更改前 == " + chatContent);
			int fromIndex = chatContent.indexOf(">");
			int endIndex = chatContent.lastIndexOf("</em>");
			chatContent = chatContent.substring(fromIndex + 1, endIndex);
			// The stripped text is written back into the message, which is then passed to the
			// runway as well.
			message.setContent(chatContent);
			NSLog.i("LiveUtil", "chatContent 更改后 == " + chatContent);
		}
		builder = setMarqueSource(builder, tvTextViewRunway.getContext(), message.getNickname(), message.getContent());
		mBraodCastLayout.setVisibility(View.VISIBLE);
		tvTextViewRunway.setBaseInterface(context, baseInterface);
		// The broadcast layout is made visible before the text is queued and hidden again when the
		// runway reports it is done.
		tvTextViewRunway.setDismissListenner(new TextViewRunway.Dismiss() {

			@Override
			public void onDismiss() {
				mBraodCastLayout.setVisibility(View.GONE);
			}
		});
		tvTextViewRunway.addBroadCastTextView(SmileyParser.getInstance().addSmileySpans1(builder), message);

	}

	/**
	 * 飞屏消息
	 */
	public void showFly(final RelativeLayout surfaceView, String chatContent, int surfaceWidth, int surfaceHeight) {
		SpannableStringBuilder builder = new SpannableStringBuilder(chatContent);
		final ScrollTextView flyWindowTextView = new ScrollTextView(surfaceView.getContext());
		// Scrolling is paused while width, text and style are set, then started.
		flyWindowTextView.pauseScroll();
		flyWindowTextView.setScrollWidth(surfaceWidth);
		flyWindowTextView.setText(SmileyParser.getInstance().addSmileySpans2(builder));
		flyWindowTextView.setTextColor(surfaceView.getContext().getResources().getColor(R.color.fly_color));
		flyWindowTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, surfaceView.getResources().getDimensionPixelSize(R.dimen.fly_text_size));
		flyWindowTextView.startScroll();
		RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The text is placed at a random lane from getRandomBarageHeight and removed after 14
		// seconds.
		mWebViewParams.topMargin = getRandomBarageHeight(surfaceHeight);
		Log.e("height___", mWebViewParams.topMargin + "");
		flyWindowTextView.setLayoutParams(mWebViewParams);
		surfaceView.addView(flyWindowTextView);
		surfaceView.postDelayed(new Runnable() {
			@Override
			public void run() {
				surfaceView.removeView(flyWindowTextView);
			}
		}, 14 * 1000);
	}

	/**
	 * 活动礼物的弹雨
	 * 
	 * @param count
	 * @param surfaceView
	 */
	public void showGiftOnScreen(String path, int count, final ViewGroup surfaceView, int surfaceWidth, int surfaceHeight) {
		if (surfaceView.getChildCount() > MAX_CHILD_COUNT) {
			return;
		}
		Random mRandom = new Random();
		// Positions come from 20 grid steps, each 1/30 of the surface. Example: width 720 gives a
		// step of 24, so left margins range from 0 to 456.
		int sheWidth = surfaceWidth / 30;
		int sheHeight = surfaceHeight / 30;
		LinkedList<Integer> xArray = new LinkedList<Integer>();
		LinkedList<Integer> yArray = new LinkedList<Integer>();
		for (int i = 0; i < 20; i++) {
			xArray.add(i * sheWidth);
			yArray.add(i * sheHeight);
		}
		// Each placement removes one value from each 20-entry list, so the views in one call never
		// share an x or a y, and one call can place at most 20 views.
		for (int i = 0; i < count; i++) {
			final GiftWebView gifView = getWebView(surfaceView.getContext());
			gifView.loadUrl(path);
			RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Each effect view is as large as the surface and is then shifted by its random
			// margins.
			mWebViewParams.width = surfaceWidth;
			mWebViewParams.height = surfaceHeight;
			int[] position = randomXY(mRandom, xArray, yArray);
			mWebViewParams.leftMargin = position[0];
			mWebViewParams.topMargin = position[1];
			gifView.setLayoutParams(mWebViewParams);
			surfaceView.addView(gifView);
			surfaceView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Each view is hidden and removed 5 seconds after it was added.
					gifView.setVisibility(View.GONE);
					surfaceView.removeView(gifView);
				}
			}, 5 * 1000);
		}
	}

	/**
	 * 获取距离顶部的高度
	 * 
	 * @param surfaceH
	 * @return
	 */
	private int getRandomBarageHeight(int surfaceH) {
		Random mRandom = new Random();
		// Splits the height below a 50 px top band into five lanes and returns the top of one of
		// them at random. Example: height 550 gives a lane size of 100 and results of 50, 150,
		// 250, 350 or 450.
		int width = (surfaceH - 50) / 5;
		Log.e("surfaceHeight", surfaceH + "");
		Log.e("qwertyuiop", width + "");
		LinkedList<Integer> yArray = new LinkedList<Integer>();
		for (int i = 0; i < 5; i++) {
			yArray.add(i * width);
		}
		// The lane list is rebuilt on every call, so removing from it here does not stop two calls
		// from picking the same lane.
		return yArray.remove(mRandom.nextInt(yArray.size())) + 50;
	}

	private int[] randomXY(Random mRandom, LinkedList<Integer> xArray, LinkedList<Integer> yArray) {
		int[] point = new int[2];
		// Removing the chosen entries stops them from being used again within one showGiftOnScreen
		// call; both lists must still be non-empty.
		point[0] = xArray.remove(mRandom.nextInt(xArray.size()));
		point[1] = yArray.remove(mRandom.nextInt(yArray.size()));
		return point;
	}

	public void setSubscribe(TextView mTvFansNum, TextView mTvHotNum) {
		// Only the fans label is changed: its text is set and its compound drawables are cleared.
		// The second view is not changed.
		mTvFansNum.setText("粉丝数");
		mTvFansNum.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * 举报娱乐直播
	 * 
	 * @param type
	 * @param scid
	 */
	public static void reportEntertainment(int type, final long scid) {
		// Without a logged-in user, a toast asks the user to log in and no request is sent.
		if (NsApp.mUserBase == null) {
			MyToast.MakeToast(NsApp.applicationContext, "请先登录！");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		// The reported item is sent as subid, with the user token and os set to 1.
		params.put("type", type);
		params.put("subid", scid);
		UserBase userBase = NsApp.mUserBase;
		if (userBase != null) {
			params.put("token", userBase.getToken());
		}
		params.put("os", 1);
		client.get("https://api.liveapp.example/homepage/addReport", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResultInfo result) {
				// The same toast is shown on failure, on success and when the response cannot be
				// parsed.
				MyToast.MakeToast(NsApp.applicationContext, "举报成功");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResultInfo result) {
				MyToast.MakeToast(NsApp.applicationContext, "举报成功");
			}

			@Override
			public BaseResultInfo parseResponse(String rawJsonData, boolean isFail) throws Throwable {

				BaseResultInfo info = null;
				Gson gson = new GsonBuilder().create();
				try {
					info = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					MyToast.MakeToast(NsApp.applicationContext, "举报成功");
				}
				return info;
			}
		});
	}

	/**
	 * 拉黑用户和移出黑名单
	 * 
	 * @param type
	 *            1 为添加黑名单，其他为移除黑名单
	 * @param uid
	 * @param ptblListener
	 */
	public static void pushToBlacklist(final int type, long uid, final PushToBlackListListener ptblListener) {
		// A login is required, as for reports, and otherwise no request is sent.
		if (NsApp.mUserBase == null) {
			MyToast.MakeToast(NsApp.applicationContext, "请先登录！");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		params.put("type", type);
		client.get("http://api.liveapp.example/user/setBlack", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Utils.MakeToast("操作失败！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				// The result is read from the code field of the JSON body. 200 is success, the
				// other listed codes each have their own message, and any other code is shown with
				// its value.
				if (responseString != null) {
					try {
						JSONObject job = new JSONObject(responseString);
						String code = job.optString("code");
						NSLog.e("LiveUtil", "responseString=" + responseString);
						if ("200".equals(code)) {
							// The listener is notified only when a user is added (type 1). Removal
							// shows a toast but does not notify it.
							if (type == 1) {
								Utils.MakeToast("拉黑成功！");
								if (ptblListener != null) {
									ptblListener.isPushToBlackListSuccess(true);
								}
							} else {
								Utils.MakeToast("移出黑名单成功！");
							}
						} else if ("4403".equals(code)) {
							Utils.MakeToast("用户不存在！");
						} else if ("405".equals(code)) {
							Utils.MakeToast("不能将自己加入黑名单！");
						} else if ("401".equals(code)) {
							Utils.MakeToast("您黑名单数量已达上限！");
						} else if ("402".equals(code)) {
							Utils.MakeToast("此用户已经在您的黑名单！");
						} else if ("400".equals(code)) {
							Utils.MakeToast("操作失败！");
						} else {
							Utils.MakeToast("操作失败！code=" + code);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Utils.MakeToast("数据解析出错！");
					}
				} else {
					Utils.MakeToast("服务端异常！");
				}
			}
		});

	}

	/**
	 * Called after a user is added to the blacklist, always with true.
	 */
	public interface PushToBlackListListener {
		public void isPushToBlackListSuccess(boolean isSuccess);
	}


	public void showAchieveEffect(ChatMessage obj) {
		// An achievement effect uses the luxury-gift page for the message's gift id and shows it
		// on groupGiftView.
		showHaoHuaGift(groupGiftView, obj);
	}

	/**
	 * Result of getRoomToken. onSuccess receives the data of the parsed reply, and onFailure
	 * covers HTTP failures and unreadable replies.
	 */
	public interface RoomInfoCallBack {
		public void onSuccess(RoomInfo data);

		public void onFailure();
	}

	/**
	 * 等级升级后效果展示
	 * 
	 * @param surfaceView
	 * @param level
	 */
	public void showActLevelAnim(final ViewGroup surfaceView, int level) {
		final GiftWebView webview = getWebView(surfaceView.getContext());
		// The page path is mgift plus the level, and the page is removed after 20 seconds.
		webview.loadUrl("https://img.liveapp.example/resource/mobile/html5/" + "mgift" + level + "/index.html");
		RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mWebViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		surfaceView.addView(webview, mWebViewParams);
		surfaceView.postDelayed(new Runnable() {
			@Override
			public void run() {
				surfaceView.removeView(webview);
			}
		}, 20000);

	}

	/**
	 * 财富值500 2000 转换效果
	 * 
	 * @param surfaceView
	 * @param level
	 */
	public void showAward(final ViewGroup surfaceView, int level) {
		final GiftWebView webview = getWebView(surfaceView.getContext());
		String giftWebViewFile = "";
		// Only levels 500 and 2000 pick a page URL.
		switch (level) {
			case 500 :
				giftWebViewFile = "https://img.liveapp.example/resource/mobile/html5/effect_wealth_god/index.html";
				break;
			case 2000 :
				giftWebViewFile = "https://img.liveapp.example/resource/mobile/html5/effect_wealth_2000god/index.html";
				break;
		}
		webview.loadUrl(giftWebViewFile);
		RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.addView(webview, mWebViewParams);
		surfaceView.postDelayed(new Runnable() {
			@Override
			public void run() {
				surfaceView.removeView(webview);
			}
		}, 20 * 1000);
	}

	public void showHeart(Context context, final ViewGroup surfaceView, int height, final int type) {
		final GiftWebView webview = getWebView(context);
		// Type 1 and type 10 each pick their own page and their own removal delay.
		if (type == 1) {
			webview.loadUrl("https://img.liveapp.example/resource/mobile/ios_html5/ingot/index.html");
		} else if (type == 10) {
			webview.loadUrl("https://img.liveapp.example/resource/mobile/ios_html5/ingot_10/index.html");
		}
		RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The bottom margin lifts the full-size page above a bar of the given height at the bottom
		// of the parent.
		mWebViewParams.setMargins(0, 0, 0, height);
		mWebViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		webview.setLayoutParams(mWebViewParams);
		surfaceView.addView(webview);
		if (type == 1) {
			// Type 1 is removed after 5 seconds and type 10 after 4 seconds.
			surfaceView.postDelayed(new Runnable() {
				@Override
				public void run() {
					surfaceView.removeView(webview);
				}
			}, 5000);
		} else if (type == 10) {
			surfaceView.postDelayed(new Runnable() {
				@Override
				public void run() {
					surfaceView.removeView(webview);
				}
			}, 4000);
		}
	}

}
