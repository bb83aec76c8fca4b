/*
 * Lets the signed-in user edit nickname, sex, province and city, and replace the avatar, keeping
 * edits in the views and fields until they are saved. onCreate fills the views from
 * NsApp.mUserBase, falling back to values stored in the "user_edit" preferences. The nickname and
 * sex dialogs and the location picker's result change the labels and set the two modification
 * flags, which decide whether leaving asks to save. Saving sends the edits through
 * NSAsyncHttpClient and, on code 200, writes them back to the user object, the account manager and
 * the preferences, then finishes. An avatar goes from camera or gallery through a square crop into
 * uploadUri, and is then uploaded through ImageUtils; mHandler receives the outcome.
 */
package com.ixvavel.sixninexiu.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.inter.BaseInputDialogOnclickListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ImageUtils;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;

/**
 * 
 * 类说明 ：编辑用户信息
 */
public class EditUserInfoActivity extends BaseActivity implements
		OnClickListener,PermissionCallbacks {
	/**
	 * Keys for the "user_edit" preferences; the province and city keys also name the extras read
	 * back from the location picker's result.
	 */
	public static final String KEY_USERINFO_SEX = "sex";
	public static final String KEY_USERINFO_PROVICE = "provice";
	public static final String KEY_USERINFO_CITY = "city";
	public static final String SP_NAME_USEREDIT = "user_edit";
	public static final int LOC_REQUEST_CODE = 110;

	public TextView tv_right;
	public TextView tvNickName;
	public TextView tvSex;
	public TextView tvAddress;

	public TextView tvUserId;
	public TextView tvAccountName;
	public TextView tvShortNextLevel;
	public ImageView ivUserLevelIcon;

	public ImageView ivHead; // 头像

	/**
	 * Defaults kept until initLocationInfo replaces them; the current pair is sent as province and
	 * city on save.
	 */
	public String mProvice = "北京";// 地理位置中的省
	public String mCity = "北京";// 地理位置中的市
	public Dialog mDilaog;
	/**
	 * Set by any nickname, sex or location edit and checked on back; isModifyUserName is set only
	 * by a nickname edit and decides whether the nickname is validated and sent.
	 */
	public boolean hasContentModify = false; // 是否有内容变化 昵称
	public boolean isModifyUserName = false;

	public SharedPreferences userInfoSp;
	/**
	 * Holds the avatar URL returned by a successful upload.
	 */
	public String headImg = null;
	// 图像上传
	public int REQUEST_PHOTO = 1;
	public int REQUEST_CAMERA = 2;
	public int REQUEST_PICKED = 3;

	public String[] sexArray;

	/**
	 * Holds only the camera permission, used for both the check and the request.
	 */
	public String[] locPermissionList = {Manifest.permission.CAMERA};
	/**
	 * Crop output and upload source, fixed once in onCreate, so every crop in one activity
	 * instance writes the same file.
	 */
	public Uri uploadUri;
	/**
	 * MediaStore entry created by takePhoto as the camera's output target.
	 */
	public Uri photoUri;

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * activity; message 1000 carries the upload response text in obj.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000://显示上传结果
			{
				String returnString = (String) msg.obj;
				if (returnString != null) {
					try {

						JSONObject jsonObj = new JSONObject(returnString);
						// A missing "code" throws JSONException, which is caught below, so no
						// toast is shown.
						int code = jsonObj.getInt("code");

						if (code == 200) {//上传成功并且已写入用户资料
							String url = jsonObj.optString("imgurl");
							Utils.MakeToast("头像上传并保存成功");
							headImg = url;
							// Updates the shared user object in memory so the new avatar is
							// visible elsewhere; the URL is not written to the preferences here.
							NsApp.mUserBase.setAvatarUrl120(headImg);
							displayImage(ivHead, headImg);
						} else {
							Utils.MakeToast("头像上传失败    code = " + jsonObj.getInt("code") + " message = " + jsonObj.getString("message"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			break;

			// Both codes show the same network error toast; falling through into default does
			// nothing further.
			case 1001:
			case 1002:
				Utils.MakeToast("网络异常，请重试");

			default:
				break;
			}
		};
	};

	/**
	 * 显示图片
	 */
	private void displayImage(ImageView iv, String url) {
		NsApp.displayImage(iv, url);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.edit_user_info_layout);
	}

	@Override
	public String getActStatisticsTag() {
		return EditUserInfoActivity.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_right = (TextView) findViewById(R.id.right_tv);
		tv_right.setText("保存");
		tv_title.setText("编辑资料");
		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);

		tvNickName = (TextView) findViewById(R.id.tv_nickname);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		sexArray = getResources().getStringArray(R.array.sex_select);
		tvAddress = (TextView) findViewById(R.id.tv_city);
		ivHead = (ImageView) findViewById(R.id.iv_user_head);
		ivHead.setImageResource(R.drawable.icon_default_avatar);
		
		tvShortNextLevel = (TextView) findViewById(R.id.tv_short_next_level);
		tvUserId = (TextView) findViewById(R.id.tv_user_id);
		tvAccountName = (TextView) findViewById(R.id.tv_account_name);
		ivUserLevelIcon = (ImageView) findViewById(R.id.iv_userlevel_icon);
		
		if(NsApp.mUserBase != null){
			tvUserId.setText(""+NsApp.mUserBase.getUid());
			tvAccountName.setText(""+NsApp.mUserBase.getAccountid());
			// Wealth still needed for the next level, e.g. next level 5000 with wealth 3200 gives
			// 1800, formatted into the string resource.
			long shortValue = NsApp.mUserBase.getNextlevelvalues()-NsApp.mUserBase.getWealth();
			tvShortNextLevel.setText(getResources().getString(R.string.personal_short_gold, shortValue));
			ivUserLevelIcon.setImageResource(Utils.getUserLevelDrawable(NsApp.mUserBase.getWealthlevel()));
		}else{
			tvUserId.setText("");
			tvAccountName.setText("");
			tvShortNextLevel.setVisibility(View.GONE);
			ivUserLevelIcon.setVisibility(View.GONE);
			
		}
		
		
		findViewById(R.id.layout_city).setOnClickListener(this);
		findViewById(R.id.layout_nickname).setOnClickListener(this);
		findViewById(R.id.layout_head).setOnClickListener(this);
		findViewById(R.id.layout_sex).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		tv_right.setOnClickListener(this);

		// The preferences must be opened before initSexTextView and initLocationInfo, which read
		// their fallbacks from them.
		userInfoSp = getSharedPreferences(SP_NAME_USEREDIT, Context.MODE_PRIVATE);

		initSexTextView();
		if (NsApp.mUserBase != null
				&& Utils.isNotEmptyString(NsApp.mUserBase.getNickname())) {
			tvNickName.setText(NsApp.mUserBase.getNickname());
		} else {
			tvNickName.setText("未填写");
		}
		initLocationInfo(); 
		if (NsApp.mUserBase != null) {
			displayImage(ivHead, NsApp.mUserBase.getAvatarUrl120());
		}

		File destDir = Utils.getDynamicPicCachDirFile(this); // 获取到 存放的文件夹
		// The file name comes from the creation time in milliseconds, for example "<millis>.jpg"
		// inside the dynamic picture cache folder.
		uploadUri = Uri.parse("file://"
				+ new File(destDir, System.currentTimeMillis() + ".jpg")
						.toString());

	}

	public void initSexTextView() {
		if (NsApp.mUserBase == null) {
			tvSex.setText("未知");
		} else {
			// An empty server value falls back to the stored label (default "男"); otherwise "1"
			// shows "男" and any other value shows "女".
			String sexTxt = TextUtils.isEmpty(NsApp.mUserBase.getSex()) ? userInfoSp.getString(KEY_USERINFO_SEX, "男") : (NsApp.mUserBase.getSex().equals("1") ? "男" : "女");
			tvSex.setText(sexTxt);
		}
	}
	/**
	 * 初始化城市信息
	 */
	public void initLocationInfo(){
		// Server values are used only when both province and city are non-empty; otherwise both
		// come from the preferences, each defaulting to "北京".
		if(NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getProvince()) && !TextUtils.isEmpty(NsApp.mUserBase.getCity()) ){
			mProvice = NsApp.mUserBase.getProvince();
			mCity = NsApp.mUserBase.getCity();
		}else{
			mProvice = userInfoSp.getString(KEY_USERINFO_PROVICE, "北京");
			mCity = userInfoSp.getString(KEY_USERINFO_CITY, "北京");
		}
		tvAddress.setText(mProvice+"  "+mCity);
		
		// The label is blank after trimming only when both stored values are empty strings.
		if (tvAddress.getText().toString().trim().equals("")) {
			tvAddress.setText("北京 北京");
		}
	}

	/**
	 * 修改昵称
	 */
	public void showEditNickNameDialog() {
		Utils.showInputDialog(this, "修改昵称",
				new BaseInputDialogOnclickListener() {

					@Override
					public void onConfirm(String result) {
						// An empty nickname is rejected here; the 3 to 7 character length rule is
						// checked only when saving.
						if (TextUtils.isEmpty(result)) {
							Utils.MakeToast("您还没有输入昵称呢");
						} else {
							tvNickName.setText(result);
							hasContentModify = true;
							isModifyUserName = true;

							// Both flags were just set, so this always makes the save button
							// visible.
							if (hasContentModify || isModifyUserName) {
								tv_right.setVisibility(View.VISIBLE);
							} else {
								tv_right.setVisibility(View.GONE);
							}

						}
					}

					@Override
					public void onCancel() {
					}
				});

	}

	/**
	 * 选择性别
	 */
	public void showModifySixDialog() {
		// The dialog is shown first so that its window content exists; the custom list layout then
		// replaces it.
		final AlertDialog dialog = new AlertDialog.Builder(this,R.style.CustomBgTransparentDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
		window.setContentView(view);
		((TextView) view.findViewById(R.id.vipName)).setText("选择性别");
		ListView listvew = (ListView) view.findViewById(R.id.shop_pop_listview);
		PopAdapter adapter = new PopAdapter(this, sexArray);
		listvew.setAdapter(adapter);

		listvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hasContentModify = true;
				if (hasContentModify || isModifyUserName) {
					tv_right.setVisibility(View.VISIBLE);
				} else {
					tv_right.setVisibility(View.GONE);
				}

				// Positions 0 and 1 copy the matching sexArray label; on save, "男" is sent as "1"
				// and any other label as "2".
				switch (position) {
				case 0:
					tvSex.setText(sexArray[position]);
					break;
				case 1:
					tvSex.setText(sexArray[position]);
					break;
				default:
					break;
				}

				dialog.dismiss();
			}
		});
	}

	// 上传头像
	private void uploadHeadIcon() {

		// Three rows: camera, gallery and cancel; cancel (position 2) only dismisses the dialog.
		String[] itmes = {
				getString(R.string.update_icon_camera),
				getString(R.string.update_icon_gallery),
				getString(R.string.cancel) };// 更新头像
		final AlertDialog dialog = new AlertDialog.Builder(this,R.style.CustomBgTransparentDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
		window.setContentView(view);
		((TextView) view.findViewById(R.id.vipName)).setText("上传头像");

		ListView listvew = (ListView) view.findViewById(R.id.shop_pop_listview);
		PopAdapter adapter = new PopAdapter(this, itmes);
		listvew.setAdapter(adapter);

		listvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == 0) {// 拍照

					// Both photo sources need mounted external storage; returning early here
					// leaves the chooser dialog open.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(EditUserInfoActivity.this, "未检测到sd卡",
								Toast.LENGTH_SHORT).show();
						return;
					}

					toAccessCameraPer();
				} else if (position == 1) {// 从相册选取

					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(EditUserInfoActivity.this, "未检测到sd卡",
								Toast.LENGTH_SHORT).show();
						return;
					}

					invokePhoto();

				}

				dialog.dismiss();

			}
		});

	}
	/**
	 * EasyPermissions calls this again once the permission for LOC_REQUEST_CODE is granted, so the
	 * photo is taken without any code in onPermissionsGranted.
	 */
	@AfterPermissionGranted(LOC_REQUEST_CODE)
	private void toAccessCameraPer() {
		if (!checkCameraPermisson()) {
			EasyPermissions.requestPermissions(this,"为了能正常使用该功能，需要打开相机权限",LOC_REQUEST_CODE,locPermissionList);
		}else {
			takePhoto();
		}
	}
	public boolean checkCameraPermisson(){
		return EasyPermissions.hasPermissions(this,locPermissionList);
	}

	public void takePhoto() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The title uses a yyyy_MM_dd_HH_mm_ss timestamp so that each capture gets its own
		// MediaStore entry.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String filename = dateFormat.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		// The inserted row's URI is passed as EXTRA_OUTPUT, and onActivityResult falls back to it
		// when the camera returns no data URI.
		photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从相册中获取
	 */
	public void invokePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		// If no picker app exists, the exception is swallowed and nothing happens.
		try {
			startActivityForResult(intent, REQUEST_PHOTO);
		} catch (ActivityNotFoundException e) {

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_tv) {// 保存
			// Passes the current nickname flag, so an unchanged nickname is neither validated nor
			// sent.
			doUpateUserInfoTask(isModifyUserName);

		} else if (v.getId() == R.id.layout_head) {// 头像

			uploadHeadIcon();

		} else if (v.getId() == R.id.left_btn) {
			// Like onBackPressed, asks to save only after an edit; otherwise the screen closes
			// right away.
			if (hasContentModify) {
				showModifyDialog();
			} else {
				finish();
			}

		} else if (v.getId() == R.id.layout_nickname) {
			showEditNickNameDialog();

		} else if (v.getId() == R.id.layout_sex) {
			showModifySixDialog();

		} else if (v.getId() == R.id.layout_city) {
			Intent intent = new Intent(this, PositionActivity.class);
			// The result arrives in onActivityResult under request code 200.
			startActivityForResult(intent, 200);
		}
	}

	private void doUpateUserInfoTask(final boolean isUpdateUserName) {
		// Without a signed-in user, nothing is sent and no feedback is shown.
		if (NsApp.mUserBase == null) {
			return;
		}
		NSRequestParams params = new NSRequestParams();
		params.put("token", NsApp.mUserBase.getToken());

		final String newName = tvNickName.getText().toString().trim();

		if (isUpdateUserName) {
			// The trimmed nickname must be 3 to 7 characters, e.g. "ab" is refused here before any
			// request.
			if (newName.length() < 3 || newName.length() > 7) {
				Utils.MakeToast("昵称长度只能是3~7个字符");
				return;
			}

			params.put("nickname", newName);
		}

		if (tvSex.getText().toString().equals("男")) {
			params.put("sex", "1");
		} else {
			params.put("sex", "2");
		}

		params.put("province", mProvice);
		params.put("city", mCity);

		// onStart creates and shows the progress dialog stored in mDilaog; onFailure and onSuccess
		// dismiss it.
		new NSAsyncHttpClient().get("https://api.service.example/user/updateuserinfo", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				if (mDilaog.isShowing()) {
					mDilaog.dismiss();
				}
				Utils.MakeToast("网络连接超时");
			}

			@Override
			public void onStart() {
				super.onStart();
				mDilaog = Utils.showProgressDialog(EditUserInfoActivity.this, "保存中...", true);
				mDilaog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				if (mDilaog.isShowing()) {
					mDilaog.dismiss();
				}
				// A null body returns quietly after the dialog has been dismissed.
				if (responseBody == null) {
					return;
				}
				try {

					JSONObject jsonObj = new JSONObject(responseBody);
					int code = jsonObj.getInt("code");

					// Only code 200 applies the edits locally and closes the screen; codes 4501 to
					// 4505 map to specific nickname messages, and any other code shows the
					// server's message or a generic fallback.
					if (code == 200) {
						Utils.MakeToast("更新成功");

						SharedPreferences.Editor editor = userInfoSp.edit();
						if (isUpdateUserName) {
							NsApp.mUserBase.setNickname(newName);
							editor.putString("nickname",newName);
						}

						// The user object stores sex as "1" or "2", while the preferences keep the
						// label text that initSexTextView reads back as is.
						NsApp.mUserBase.setSex(tvSex.getText().toString().equals("男") ? "1":"2");
						NsApp.mUserBase.setProvince(mProvice);
						NsApp.mUserBase.setCity(mCity);
						// Persists the updated user through the account manager, separately from
						// the local preferences written below.
						NsApp.mAccountManager.updateAccountInfo(NsApp.mUserBase);
						
						editor.putString(KEY_USERINFO_SEX, tvSex.getText().toString());
						editor.putString(KEY_USERINFO_PROVICE, mProvice);
						editor.putString(KEY_USERINFO_CITY, mCity);
						editor.commit();

						finish();

					} else if (code == 4501) {
						Utils.MakeToast("新昵称不能为空");
					} else if (code == 4502) {
						Utils.MakeToast("新昵称含敏感词，请重新输入");
					} else if (code == 4503) {
						Utils.MakeToast("昵称长度只能是3~7个字符");
					} else if (code == 4504) {
						Utils.MakeToast("该昵称已被占用");
					} else if (code == 4505) {
						Utils.MakeToast("修改昵称失败，请重新提交");
					} else {
						// A missing "message" throws here and is caught below, so no toast
						// appears.
						String returnStr = jsonObj.getString("message").toString();
						Utils.MakeToast(TextUtils.isEmpty(returnStr) ? "修改失败！" : returnStr);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
	}

	@SuppressWarnings("rawtypes")
	public class PopAdapter extends BaseAdapter {

		public String[] contents;

		public Context context;

		@SuppressWarnings("unused")
		public PopAdapter(Context context, String[] contents) {
			this.context = context;
			this.contents = contents;
		}

		@Override
		public int getCount() {

			return contents.length;
		}

		@Override
		public Object getItem(int position) {

			return contents.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			// A recycled row already carries its ViewHolder as its tag, so it is inflated and
			// looked up only on first use.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.edit_popitem, null);

				holder.textView = (TextView) convertView
						.findViewById(R.id.shop_mounth);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(contents[position]);

			return convertView;
		}

		public class ViewHolder {
			public TextView textView;
		}

	}

	/**
	 * 弹出提示窗口是否保存
	 */
	public void showModifyDialog() {
		// "保存" runs the save, which closes the screen only on code 200; "不保存" closes right away
		// and discards the edits.
		Utils.remindUserDialog(EditUserInfoActivity.this, "保存", "不保存",
				"是否保存修改内容？",2, new Utils.CustomDialogListenner() {
					@Override
					public void confirm(String result) {// 保存
						doUpateUserInfoTask(isModifyUserName);
					}

					@Override
					public void cancle() {// 不保存
						finish();

					}
				});
	}

	@Override
	public void onBackPressed() {
		if (hasContentModify) {
			showModifyDialog();
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses any progress dialog still showing, so it is not left attached when the
		// activity is destroyed during a save.
		if (mDilaog != null) {
			mDilaog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 裁剪图片
	 */
	@SuppressWarnings("rawtypes")
	private Intent getCropImageIntent(Uri orignalFile) {
		// Asks a crop app for a 1:1, 200x200 JPEG written to uploadUri instead of being returned
		// in the result intent; doCropPhoto handles the case where no app accepts the action.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(orignalFile, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		intent.putExtra("noFaceDetection", true);

		return intent;
	}

	// 上传头像
	public String uploadImageMakePostURL() {
		// The same reqtime goes both into the query and into the auth input, which is token + IMEI
		// + "1" + reqtime when a token exists, and IMEI + "1" + reqtime otherwise.
		String reqtime = Utils.getCurrentTime();
		StringBuffer sb = new StringBuffer("http://upload.service.example/uploadImage.php");
		sb.append("?os=1&imei=" + NsApp.IMEIcode);
		sb.append("&reqtime=" + reqtime);
		if (null != NsApp.mUserBase && !TextUtils.isEmpty(NsApp.mUserBase.getToken())) {
			sb.append("&token=" + NsApp.mUserBase.getToken() + "&ncode="
					+ Utils.getAuthValue(NsApp.mUserBase.getToken()
							+ NsApp.IMEIcode + "1" + reqtime));
		} else {
			sb.append("&ncode="
					+ Utils.getAuthValue(NsApp.IMEIcode + "1" + reqtime));
		}
		sb.append( "&img_path=" + "headimage");
	    sb.append("&way=" + 1);
		return sb.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


		// The picker's extras use the same province and city keys that this activity uses in its
		// preferences.
		if (requestCode == 200) {//定位
			if (resultCode == RESULT_OK) {
				hasContentModify = true;
				if (hasContentModify || isModifyUserName) {
					tv_right.setVisibility(View.VISIBLE);
				} else {
					tv_right.setVisibility(View.GONE);
				}

				// Clears the label, then appends province, a single space and the city.
				tvAddress.setText("");
				mProvice = data.getStringExtra(KEY_USERINFO_PROVICE);
				tvAddress.append(mProvice);
				tvAddress.append(" ");
				mCity = data.getStringExtra(KEY_USERINFO_CITY);
				tvAddress.append(mCity);
			}

		} else if (requestCode == REQUEST_CAMERA) {
			// Uses the data URI if the camera app returns one, otherwise the MediaStore entry made
			// in takePhoto; this branch returns before super.onActivityResult.
			if (resultCode == RESULT_OK) {
				Uri imageUri = null;
				if (data != null && data.getData() != null) {
					imageUri = data.getData();
				}

				if (imageUri == null) {
					if (photoUri != null) {
						imageUri = photoUri;
					}
				}
				doCropPhoto(imageUri);
			}

			return;

		} else if (requestCode == REQUEST_PHOTO) {
			if (resultCode == RESULT_OK && data != null) {
				doCropPhoto(data.getData());
			}

		} else if (requestCode == REQUEST_PICKED) {
			// The cropped file must exist at uploadUri's path before it is uploaded; the outcome
			// comes back through mHandler.
			if (resultCode == RESULT_OK && uploadUri != null) {
				File file = new File(uploadUri.getPath());
				if (file.exists()) {
					ImageUtils.uploadToServer(uploadImageMakePostURL(),
							uploadUri.getPath(), mHandler);
				} else {
					Utils.MakeToast("图片存储异常");
				}

			}
		} else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			if (checkCameraPermisson()) {
				takePhoto();
			} else {
				Toast.makeText(this, "由于您相机的权限未打开，暂时不能使用拍照功能。", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void doCropPhoto(Uri path) {
		Intent intent = getCropImageIntent(path);
		try {
			// On success, the crop result comes back under REQUEST_PICKED.
			startActivityForResult(intent, REQUEST_PICKED);

		} catch (ActivityNotFoundException e) {
			Utils.MakeToast("未找到可用的图片裁剪程序，头像上传失败");
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// The settings dialog appears only for permanent denial, and its return is handled by the
		// DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale("请到设置-应用权限中打开应用的相机权限").build().show();
		}
	}

}
