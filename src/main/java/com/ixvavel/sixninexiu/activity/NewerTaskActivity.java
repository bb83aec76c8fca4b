/*
 * Shows the newcomer task list and lets the user claim each task's reward after passing an image
 * captcha. onStart fetches the tasks with the user's token, and setData wraps them in TaskAdapter.
 * A row's button shows a progress dialog and calls getAuthentic; a code 200 reply passes the image
 * URL to showAuthenticDialog, whose confirm button sends the typed code to drawCoin. A successful
 * claim sets that task's draw flag to "2" in the shared list and refreshes the adapter. The
 * refresh icon, captcha dialog and edit text are fields shared across these callbacks, and refresh
 * is disabled while a captcha request or image load is running.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.TaskInfo;
import com.ixvavel.sixninexiu.common.SystemBarTintManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.sixninexiu.sdk.NsLive;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 新手任务
 */
@SuppressLint("NewApi")
public class NewerTaskActivity extends FragmentActivity  {
	public ListView listView;
	/**
	 * Tasks from the last loadTask reply, and the same list object the adapter shows, so changes
	 * made in drawCoin reach the rows; it is null until a reply arrives or when a reply carries no
	 * data.
	 */
	public ArrayList<TaskInfo> list;
	/**
	 * Captcha dialog width, set in onCreate to six tenths of the display width.
	 */
	public int dialogWidth;
	public Dialog authticDialog = null;	//图片验证码弹窗
	public ImageView refresh = null;	//刷新图片验证码
	public EditText editText = null;	//图片验证码EditText
	public TaskAdapter taskAdapter;
	
	public SystemBarTintManager mTintManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, because window features can't be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(false);
		}
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.status_bar_color);
        
		setContentView(R.layout.ns_newertask);
		// Example: a 1080-pixel-wide display gives 1080 / 10 * 6 = 648 pixels.
		dialogWidth = (int) ((this.getWindowManager().getDefaultDisplay()
				.getWidth() / 10f) * 6);
		initTitleBar();
		// The list gets its adapter only later, in setData, after the request started in onStart
		// returns.
		listView = (ListView)findViewById(R.id.tasklist);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	

	/**
	 * Fills the shared title bar layout: sets the title text, makes the left button close the
	 * activity and shows the shadow line.
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("新手任务");
		ImageView back = (ImageView)findViewById(R.id.left_btn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Gson target for the task list reply: a code string and the list of tasks under data.
	 */
	public class  TaskResultInfo implements Serializable{
		public static final long serialVersionUID = 1L;
		public String code;
		public ArrayList<TaskInfo> data;
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public ArrayList<TaskInfo> getData() {
			return data;
		}
		public void setData(ArrayList<TaskInfo> data) {
			this.data = data;
		}
	}
	
	/**
	 * Requests the user's tasks of type 1 and hands the parsed list to setData.
	 */
	public void loadTask(){
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("token", NsApp.mUserBase.getToken());
		params.put("tasktype", "1");
		client.get("http://api.live.example/user/getusertask", params,
				new BaseJsonHttpResponseHandler<TaskResultInfo>() {
					@Override
					public TaskResultInfo parseResponse(String responseString, boolean asJsonArray) throws Throwable {
						Gson gson = new GsonBuilder().create();
						TaskResultInfo temp = null;
						try {
							// A malformed body is logged and yields null instead of an exception,
							// so onSuccess still runs with a null result.
							temp = gson.fromJson(responseString, TaskResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return temp;
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							TaskResultInfo tasks) {
						// With a null result, setData stores null and returns without touching the
						// current adapter.
						ArrayList<TaskInfo> data = tasks == null ? null : tasks.getData();
						setData(data);
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, Throwable arg2,
							String arg3, TaskResultInfo arg4) {
						arg2.printStackTrace();
					}
		});
	}
	
	public Dialog dialog;
	/**
	 * Creates the progress dialog on first use and reuses it afterwards; cancleDialog dismisses it
	 * only while it is showing.
	 */
	private void showDialog(){
		if(dialog == null){
			dialog = Utils.showProgressDialog(this, "", false);
		}
		dialog.show();
	}
	private void cancleDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 * 获取图形验证码
	 */
	private void getAuthentic(final String taskid,final int position){
		// Fetches a captcha image URL. On code 200 the data field goes to showAuthenticDialog with
		// the task id and row position; any other code, or a body that can't be parsed, shows a
		// retry toast and re-enables refresh.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		client.get("http://api.live.example/api/getverifyimg/getImg", params,
				new TextHttpResponseHandler(){
					@Override
					public void onFailure(int arg0, Header[] arg1,String res, Throwable arg3) {
						cancleDialog();
						Utils.MakeToast("网络连接超时");
						if (refresh != null) {
							refresh.setEnabled(true);
						}
					}

					@Override
					public void onStart() {
						// Refresh stays disabled from the start of the request until it fails here
						// or the image load in showAuthenticDialog ends.
						super.onStart();
						if (refresh != null) {
							refresh.setEnabled(false);
						}
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, String res) {
						// The progress dialog is closed on every reply, whatever its content.
						cancleDialog();
						if( res != null){
							try {
								JSONObject json = new JSONObject(res);
								int code = json.optInt("code");
								if(200 == code){
									String data = json.optString("data");
									showAuthenticDialog(data,taskid,position);
								}else{
									Utils.MakeToast("获取验证码失败，请重试！");
									if (refresh != null) {
										refresh.setEnabled(true);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.MakeToast("获取验证码失败，请重试！");
								if (refresh != null) {
									refresh.setEnabled(true);
								}
							}
						}
					}
				}		
		);
	}
	
	/**
	 * Stores the list, then builds a new adapter and row click handler for each reply; a null list
	 * is stored but leaves the previous adapter in place.
	 */
	private void setData(ArrayList<TaskInfo> data){
		this.list = data;
		if(list == null)return;
		taskAdapter = new TaskAdapter(list);
		listView.setAdapter(taskAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Rows act only while their finish flag is "1", which the adapter shows as
				// unfinished; finished rows ignore taps and use their claim button instead.
				TaskInfo task = taskAdapter.getTaskInfo(position);
				if (!task.getFinish().equals("1")) {
					return;
				}
				// The action depends on row position, not task id. Row 1 opens profile editing, or
				// starts the login listener when nobody is logged in. Rows 5 and 6 start the pay
				// listener, and other rows do nothing.
				switch (position) {
				case 0:
					break;
				case 1:
					if(NsApp.mUserBase == null){
						if(NsLive.loginListener!=null)
							NsLive.loginListener.stratLogin();
						else
							MyToast.makeToastMiddle(NewerTaskActivity.this, "调起合作方登录");
						return;
					}
					Intent intent = new Intent(NewerTaskActivity.this, EditUserInfoActivity.class);
					startActivity(intent);
					// The list is disabled after leaving for another screen, so a second tap can't
					// launch it twice; onResume enables it again.
					listView.setEnabled(false);
					break;
				case 2:
	         	case 3:
	         	case 4:
	         		break;
	         	case 5:
	         	case 6:
	         		if(NsLive.payListener!=null){
	         			NsLive.payListener.nsPay();
	         		}
	         		listView.setEnabled(false);
					break;
				}
			}
		});
	}
	
	/**
	 * 图片验证码弹窗
	 */
	private void showAuthenticDialog(String url,final String taskid,
			final int position){
		ImageView authenticcode;
		TextView confirm;
		// The dialog is built once and kept in authticDialog; later calls show it again, look its
		// views up through the window and clear the typed code.
		if(authticDialog == null){
			authticDialog = new Dialog(this);
			authticDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// show() runs before the content is set; the inflated layout is then put on the window
			// with dialogWidth as its width.
			authticDialog.show();
			Window window = authticDialog.getWindow();
			LayoutInflater inflator = LayoutInflater.from(this);
			View layout = inflator.inflate(R.layout.ns_authenticcode_layout,
					null);
			authenticcode = (ImageView) layout
					.findViewById(R.id.authenticcode);
			refresh = (ImageView) layout.findViewById(R.id.refresh);
			confirm = (TextView) layout
					.findViewById(R.id.confirm);
			editText = (EditText) layout
					.findViewById(R.id.edittext);
			// This listener is attached only when the dialog is first built, so refresh requests
			// again with the taskid and position of that first call.
			refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getAuthentic(taskid, position);
				}
			});
			window.setContentView(layout, new android.view.ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}else{
			authticDialog.show();
			authenticcode = (ImageView) authticDialog.getWindow()
					.findViewById(R.id.authenticcode);
			confirm = (TextView) authticDialog.getWindow()
					.findViewById(R.id.confirm);
			editText.setText("");
		}
		// The confirm listener is replaced on every call, so it carries the current task id and
		// position.
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The part of the captcha URL after "t=" is sent as parameter t; for a URL ending
				// in "?t=abc" that is "abc".
				drawCoin(taskid,position,editText.getText().toString(),url.split("t=")[1]);
			}
		});
		// Refresh is disabled while the image loads and re-enabled when the load completes, fails
		// or is cancelled.
		NsApp.displayImage(authenticcode, url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (refresh != null) {
					refresh.setEnabled(false);
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (refresh != null) {
					refresh.setEnabled(true);
				}
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (refresh != null) {
					refresh.setEnabled(true);
				}
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (refresh != null) {
					refresh.setEnabled(true);
				}
			}
		});

	}
	
	/**
	 * 领取任务奖励
	 */
	public void drawCoin(final String taskid,final int position,String authcode,String t){
		// Claims the reward for taskid with the typed captcha code and the t value; parseResponse
		// reduces the reply to "200" or to a message to toast.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("token", NsApp.mUserBase.getToken());
		params.put("taskid", taskid);
		params.put("authcode", authcode);
		params.put("t", t);
		client.get("http://api.live.example/user/new_finishtask",params,new BaseJsonHttpResponseHandler<String>() {
            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,String arg4) {
                Utils.MakeToast("网络连接超时，请重试！");
            }
            
			@Override
			public String parseResponse(String res, boolean arg1) throws Throwable {
				// Returns "200" on success, the server's message for any other code, or a fixed
				// retry text when the body can't be parsed or lacks a field.
				String code = null;
				try {
					JSONObject json = new JSONObject(res);
					int i = json.getInt("code");
					if (200 == i) {
						code = "200";
					}else{
						code = json.getString("message");
					}
				} catch (Exception e) {
					e.printStackTrace();
					code = "领取奖励失败，请重试！";
				}
				return code;
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, String code) {
				if("200".equals(code)){
					// Setting draw to "2" makes the adapter show the row as claimed with its
					// button hidden, since only "1" keeps the button.
					list.get(position).setDraw("2");
					// notifyDataSetChanged is posted to the UI thread to redraw the changed row.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(taskAdapter != null){
								taskAdapter.notifyDataSetChanged();
							}
						}
					});
					Utils.MakeToast("领取奖励成功！");
					if(authticDialog != null && authticDialog.isShowing()){
						authticDialog.dismiss();
					}
				}else{
					// An empty message from the server is replaced with the daily error limit
					// text.
					if(TextUtils.isEmpty(code)){
						code = "已超出今天错误次数限制！";
					}
					Utils.MakeToast(code);
				}
			}
        });
	}
	
	/**
	 * Returns the title up to its first comma; for "Bind phone,extra" it gives "Bind phone".
	 */
	private String dealTaskName(String taskName){
		int last = taskName.indexOf(",");
		return taskName.substring(0, last);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loading in onStart fetches the tasks again each time the activity becomes visible, such
		// as after returning from profile editing or payment.
		loadTask();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this);
		StatisticsUtil.onResume(this);
		// Undoes the disable applied when a row launched another screen.
		listView.setEnabled(true);
	}
	  
	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this);
		StatisticsUtil.onPause(this);
	}
	
	/**
	 * Binds each TaskInfo to a row, with icon, gap lines and currency chosen by position; it holds
	 * the activity's list object itself, so the activity's changes to that list reach it directly.
	 */
	public class TaskAdapter extends BaseAdapter{
		public ArrayList<TaskInfo> tempList = new ArrayList<TaskInfo>();
		public LinearLayout.LayoutParams lParams;
		
		public class TaskHolder{
			public TextView taskName;
			public ImageView taskIcon;
			public TextView taskState;
			public TextView taskPrice;
			public TextView taskBtn;
			public View bottomGap;
			public View topGap;
			public View taskArrow;
		}
		public TaskAdapter(ArrayList<TaskInfo> list){
			this.tempList= list;
			lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		
		
		@Override
		public int getCount() {
			return tempList.size();
		}

		
		public TaskInfo getTaskInfo(int index){
			// Returns null for an index past the end or when no list is set.
			if(tempList != null && index < tempList.size()){
				return tempList.get(index);
			}else{
				return null;
			}
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			TaskHolder holder = null;
			final TaskInfo taskInfo = getItem(position);
			// On first use, inflates the row and caches its views in a TaskHolder; recycled rows
			// reuse the holder from the view's tag.
			if (convertView == null) {
				holder = new TaskHolder();
				view = getLayoutInflater().inflate(R.layout.ns_newertask_item, null);
				holder.taskName = (TextView) view.findViewById(R.id.taskname);
				holder.taskIcon = (ImageView) view.findViewById(R.id.iv_task_icon);
				holder.taskState = (TextView) view.findViewById(R.id.taskstate);
				holder.taskPrice = (TextView) view.findViewById(R.id.taskprice);
				holder.taskBtn = (TextView) view.findViewById(R.id.taskbtn);
				holder.bottomGap = view.findViewById(R.id.ns_newertask_bottom_gap_layout);
				holder.topGap = view.findViewById(R.id.ns_newertask_top_gap_layout);
				holder.taskArrow = view.findViewById(R.id.icon_newertask_arrow);
				view.setTag(holder);
			} else {
				holder = (TaskHolder)convertView.getTag();
			}
			
			setTaskIcon(holder.taskIcon, position);
			
			// The first row shows the top gap and hides the arrow, the last row shows the bottom
			// gap, and middle rows show neither gap.
			if (position == 0) {
				holder.bottomGap.setVisibility(View.GONE);
				holder.topGap.setVisibility(View.VISIBLE);
				holder.taskArrow.setVisibility(View.INVISIBLE);
			}  else if (position == getCount()-1){
				holder.bottomGap.setVisibility(View.VISIBLE);
				holder.topGap.setVisibility(View.GONE);
				holder.taskArrow.setVisibility(View.VISIBLE);
			} else {
				holder.bottomGap.setVisibility(View.GONE);
				holder.topGap.setVisibility(View.GONE);
				holder.taskArrow.setVisibility(View.VISIBLE);
			}
			
			holder.taskName.setText(dealTaskName(taskInfo.getTask_title()));
			
			// A finish value of "1" means unfinished, with no button. Otherwise a draw value of
			// "1" means finished and claimable, with the button shown. Any other draw value means
			// already claimed.
			if("1".equals(taskInfo.getFinish())){
				holder.taskState.setText("未完成");
				holder.taskBtn.setVisibility(View.GONE);
			}else{
				holder.taskBtn.setVisibility(View.VISIBLE);
				if("1".equals(taskInfo.getDraw())){
					holder.taskBtn.setVisibility(View.VISIBLE);
					holder.taskState.setText("已完成");
				}else{
					holder.taskBtn.setVisibility(View.GONE);
					holder.taskState.setText("已领取");
				}
			}
			
			holder.taskBtn.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		         	// The button starts the captcha flow for this row's task.
		         	showDialog();
					getAuthentic(taskInfo.getTaskid(), position);
				}
			});
			
			// The last two rows are priced in 九币 and the others in 财富值; with seven tasks, rows 0
			// to 4 show 财富值 and rows 5 and 6 show 九币.
			if(position < getCount()-2){
				holder.taskPrice.setText(taskInfo.getGive_num()+"财富值");
			}else{
				holder.taskPrice.setText(taskInfo.getGive_num()+"九币");
			}
			return view;
		}
		
		/**
		 * Maps positions 0 to 6 to their icons; any other position keeps whatever image the
		 * recycled view already had.
		 */
		public void setTaskIcon(ImageView icon, int position) {
			switch (position) {
			case 0:
				icon.setImageResource(R.drawable.icon_newer_task_01);
				break;
			case 1:
				icon.setImageResource(R.drawable.icon_newer_task_02);
				break;
			case 2:
				icon.setImageResource(R.drawable.icon_newer_task_03);
				break;
			case 3:
				icon.setImageResource(R.drawable.icon_newer_task_04);
				break;
			case 4:
				icon.setImageResource(R.drawable.icon_newer_task_05);
				break;
			case 5:
				icon.setImageResource(R.drawable.icon_newer_task_06);
				break;
			case 6:
				icon.setImageResource(R.drawable.icon_newer_task_07);
				break;
			}
		}
		
		public TaskInfo getItem(int position) {
			return tempList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
	}
}
