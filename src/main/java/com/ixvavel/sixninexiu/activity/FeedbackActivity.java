/*
 * Collects a problem report from the user, attaches network diagnostics, and either posts the
 * report to a server or copies it to the clipboard. onCreate reads the room context from the
 * Intent and starts NetPing tasks that store ping results in shared fields. Each task's
 * onPostExecute checks whether every result its mode needs is present, and if so calls initData,
 * which fills the diagnostics text and re-enables the submit button. Submitting sends the contact,
 * the checked problem types, the description and the diagnostics text through submitDataToServer.
 * Its response handler shows progress and finishes the activity when the result code is 200.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	public TextView title;
	public CheckBox problem_select_1;
	public CheckBox problem_select_2;
	public CheckBox problem_select_3;
	public CheckBox problem_select_4;
	public EditText et_contactway;
	public EditText et_problem_content;
	public LinearLayout ll_selector_1;
	public LinearLayout ll_selector_2;
	public LinearLayout ll_selector_3;
	public LinearLayout ll_selector_4;
	public TextView tv_submit;
	public TextView tv_copy;
	public TextView tv_problem_info;
	public RelativeLayout rl_jianceNet;
	/**
	 * 1 selects the in-room mode, which also pings the chat and video servers and uses the
	 * six-argument diagnostics template; any other value, including the default 0 when the extra
	 * is absent, skips those two pings.
	 */
	public int intoType;
	public String roomId;
	public String chatIp;
	public String videoIp;
	public String cpu;
	/**
	 * Ping results are written by NetPing on a background thread and read on the main thread; an
	 * empty or null value means that check has not produced a result yet.
	 */
	public String chatPing;
	public String videoPing;
	public String apiPing;
	public String payPing;
	public String imagePing;
	public View left_btn;
	/**
	 * Created by the first upload's onStart and reused by later uploads.
	 */
	public Dialog mDialog;

	/**
	 * Joins the contact, checked types, description and diagnostics text into one labelled line
	 * for the clipboard; the submit path sends the same values as separate parameters instead.
	 */
	private String getProblemInfo() {
		StringBuffer info = new StringBuffer();
		info.append("联系方式：" + et_contactway.getText().toString()).append(
				"  问题类型：" + getProblemTag());
		info.append("  问题描述：" + et_problem_content.getText().toString());
		info.append("  用户状态详情：" + tv_problem_info.getText().toString());
		return info.toString();
	}

	/**
	 * Appends a label for each checked box in box order, and the first three labels end with a
	 * space. Example: boxes 1 and 3 checked give two labels with a trailing space; no boxes
	 * checked give an empty string.
	 */
	private String getProblemTag() {
		StringBuffer tag = new StringBuffer();
		tag.append(problem_select_1.isChecked() ? "视频卡顿 " : "");
		tag.append(problem_select_2.isChecked() ? "聊天卡顿 " : "");
		tag.append(problem_select_3.isChecked() ? "手机卡顿 " : "");
		tag.append(problem_select_4.isChecked() ? "其他" : "");
		return tag.toString();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.feedback_layout);
	}

	@Override
	public String getActStatisticsTag() {
		return FeedbackActivity.class.getSimpleName();
	}

	public void findViewById() {
		title = (TextView) this.findViewById(R.id.title);
		title.setText("网络诊断");
		left_btn = this.findViewById(R.id.left_btn);
		et_contactway = (EditText) this.findViewById(R.id.et_contactway);
		ll_selector_1 = (LinearLayout) this.findViewById(R.id.ll_selector_1);
		ll_selector_2 = (LinearLayout) this.findViewById(R.id.ll_selector_2);
		ll_selector_3 = (LinearLayout) this.findViewById(R.id.ll_selector_3);
		ll_selector_4 = (LinearLayout) this.findViewById(R.id.ll_selector_4);
		problem_select_1 = (CheckBox) this.findViewById(R.id.problem_select_1);
		problem_select_2 = (CheckBox) this.findViewById(R.id.problem_select_2);
		problem_select_3 = (CheckBox) this.findViewById(R.id.problem_select_3);
		problem_select_4 = (CheckBox) this.findViewById(R.id.problem_select_4);
		et_problem_content = (EditText) this
				.findViewById(R.id.et_problem_content);
		tv_submit = (TextView) this.findViewById(R.id.tv_submit);
		tv_copy = (TextView) this.findViewById(R.id.tv_copy);
		tv_problem_info = (TextView) this.findViewById(R.id.tv_problem_info);
		rl_jianceNet = (RelativeLayout) this.findViewById(R.id.rl_jianceNet);
	}

	/**
	 * Called only from NetPing.onPostExecute once the needed pings are present, so the submit
	 * button stays greyed and unclickable until then. It can run more than once if several tasks
	 * see the complete set; each run rewrites the same views.
	 */
	public void initData() {
		tv_submit.setFocusable(true);
		tv_submit.setClickable(true);
		tv_submit.setText("提交");
		tv_submit.setBackgroundResource(R.drawable.red_bt_01_normal);

		// The CPU rate is sampled here, after the network checks, not when the screen is created.
		cpu = Utils.getProcessCpuRate() + "";
		// The argument counts must match the templates: six values for the in-room template and
		// four for the other one.
		if (intoType == 1) {
			tv_problem_info.setText(getString(R.string.feedback_content_01,
					cpu, chatPing, videoPing, apiPing, payPing, imagePing));
		} else {
			tv_problem_info.setText(getString(R.string.feedback_content_02,
					cpu, apiPing, payPing, imagePing));
		}

		// Lets the diagnostics text scroll inside its own view.
		tv_problem_info.setMovementMethod(ScrollingMovementMethod.getInstance());
		rl_jianceNet.setVisibility(View.GONE);
	}

	public void setListener() {
		left_btn.setOnClickListener(this);
		ll_selector_1.setOnClickListener(this);
		ll_selector_2.setOnClickListener(this);
		ll_selector_3.setOnClickListener(this);
		ll_selector_4.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_copy.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// Missing extras leave intoType at 0 and leave roomId, chatIp and videoIp null.
		intoType = intent.getIntExtra("intoType", 0);
		roomId = intent.getStringExtra("roomId");
		chatIp = intent.getStringExtra("chatIp");
		videoIp = intent.getStringExtra("videoIp");
		// Views must be looked up before listeners are attached and before any NetPing task
		// touches tv_submit in onPreExecute.
		findViewById();
		setListener();
		// The chat and video pings need the IPs passed in, so they run only in mode 1, while the
		// api, pay and image pings run in every mode. execute() uses AsyncTask's default executor,
		// which runs the tasks one after another.
		if (intoType == 1) {
			new NetPing(1).execute();
			new NetPing(2).execute();
		}
		new NetPing(3).execute();
		new NetPing(4).execute();
		new NetPing(5).execute();
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (viewID == R.id.left_btn) {
			Utils.exitActivityAnimation(this);
		} else if (viewID == R.id.ll_selector_1) {
			problem_select_1.setChecked(!problem_select_1.isChecked());
		} else if (viewID == R.id.ll_selector_2) {
			problem_select_2.setChecked(!problem_select_2.isChecked());
		} else if (viewID == R.id.ll_selector_3) {
			problem_select_3.setChecked(!problem_select_3.isChecked());
		} else if (viewID == R.id.ll_selector_4) {
			problem_select_4.setChecked(!problem_select_4.isChecked());
		} else if (viewID == R.id.tv_submit) {
			// An empty contact field blocks submission before any ping result is checked.
			if (TextUtils.isEmpty(et_contactway.getText().toString())) {
				Toast.makeText(NsApp.applicationContext, "请输入联系方式",
						Toast.LENGTH_SHORT).show();
			} else {
				if (intoType == 1) {
					// The upload waits until the ping fields checked here are filled; until then
					// the user is told the check is still running.
					if (!TextUtils.isEmpty(chatPing)
							&& !TextUtils.isEmpty(videoPing)
							&& !TextUtils.isEmpty(apiPing)
							&& !TextUtils.isEmpty(payPing)) {
						submitDataToServer(roomId, et_contactway.getText()
								.toString(), getProblemTag(),
								et_problem_content.getText().toString(),
								tv_problem_info.getText().toString());
					} else {
						Toast.makeText(NsApp.applicationContext, "正在进行网络检测，请稍等",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (!TextUtils.isEmpty(apiPing)
							&& !TextUtils.isEmpty(payPing)) {
						submitDataToServer(roomId, et_contactway.getText()
								.toString(), getProblemTag(),
								et_problem_content.getText().toString(),
								tv_problem_info.getText().toString());
					} else {
						Toast.makeText(NsApp.applicationContext, "正在进行网络检测，请稍等",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		} else if (viewID == R.id.tv_copy) {
			// The content ClipboardManager's setText places the report as plain text on the system
			// clipboard.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(getProblemInfo());
			Toast.makeText(NsApp.applicationContext, "已将反馈信息复制到裁剪版",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the five values as request parameters; rid is null when the activity was opened
	 * without a roomId extra.
	 */
	private void submitDataToServer(String rid, String contactway,
			String problemType, String problemDescribe, String userDetails) {
		NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		params.put("contactway", contactway);
		params.put("problemType", problemType);
		params.put("problemDescribe", problemDescribe);
		params.put("userDetails", userDetails);
		httpClient.post("http://api.liveshow.example/api/statlog/appLog", params,
				new BaseJsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onStart() {
						super.onStart();
						// Lazy creation means one dialog instance serves repeated submits.
						if (mDialog == null)
							mDialog = Utils.showProgressDialog(
									FeedbackActivity.this, "正在上传信息……", false);
						mDialog.show();
					}

					// Malformed JSON yields null instead of an exception, and onSuccess then
					// reports a null result as a failed upload.
					@Override
					public BaseResultInfo parseResponse(String result,
							boolean isFromCache) throws Throwable {
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.create();
						try {
							BaseResultInfo resultInfo = gson.fromJson(
									result, BaseResultInfo.class);
							return resultInfo;
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							return null;
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							BaseResultInfo userInfoBaseContent) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// Only a parsed result with code 200 counts as success and closes the
						// screen; a null result or any other code leaves the form open for a
						// retry.
						if (userInfoBaseContent != null
								&& userInfoBaseContent.getCode() == 200) {
							Toast.makeText(NsApp.applicationContext, "上传成功",
									Toast.LENGTH_SHORT).show();
							FeedbackActivity.this.finish();
						} else {
							Toast.makeText(NsApp.applicationContext, "上传失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseResultInfo userInfoBaseContent) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// Every transport or HTTP failure shows the same timeout message, whatever
						// the statusCode is.
						MyToast.MakeToast(FeedbackActivity.this, "网络连接超时，请重试");
					}
				});
	}

	/**
	 * Each instance runs one background ping, chosen by pingIndex: 1 chat, 2 video, 3 api, 4 pay,
	 * 5 image. Results go into the outer fields rather than into the AsyncTask result, which is
	 * always an empty string.
	 */
	public class NetPing extends AsyncTask<String, String, String> {
		public int pingIndex = 0;

		public NetPing(int pingIndex) {
			this.pingIndex = pingIndex;
		}

		@Override
		public void onPreExecute() {
			// Each task greys out and disables submit when it starts; only initData turns it back
			// on.
			tv_submit.setText("网络检测中...");
			tv_submit.setFocusable(false);
			tv_submit.setClickable(false);
			tv_submit.setBackgroundResource(R.drawable.button_shape_grey);
		}

		@Override
		public String doInBackground(String... params) {
			if (pingIndex == 1) {
				chatPing = Utils.pingNetAddress(2, chatIp);
			} else if (pingIndex == 2) {
				videoPing = Utils.pingNetAddress(2, videoIp);
			} else if (pingIndex == 3) {
				apiPing = Utils.pingNetAddress(2, "api.liveshow.example");
			} else if (pingIndex == 4) {
				payPing = Utils.pingNetAddress(2, "pay.liveshow.example");
			} else if (pingIndex == 5) {
				imagePing = Utils.pingNetAddress(2, "upload.liveshow.example");
			}
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			// Mode 1 needs all five results, and other modes need the three shared ones. If any
			// required result stays empty, initData never runs and submit stays disabled.
			if (intoType == 1) {
				if (!TextUtils.isEmpty(chatPing)
						&& !TextUtils.isEmpty(videoPing)
						&& !TextUtils.isEmpty(apiPing)
						&& !TextUtils.isEmpty(payPing)
						&& !TextUtils.isEmpty(imagePing)) {
					initData();
				}
			} else {
				if (!TextUtils.isEmpty(apiPing) && !TextUtils.isEmpty(payPing)
						&& !TextUtils.isEmpty(imagePing)) {
					initData();
				}
			}

		}
	}
}
