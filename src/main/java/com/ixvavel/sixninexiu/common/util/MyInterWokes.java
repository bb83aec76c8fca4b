/*
 * Provides network helpers for JSON requests and image uploads. The GET and POST wrappers send a
 * parameter map through the shared NSAsyncHttpClient and parse the body with Gson into the
 * caller's class. Each result then passes through requstProcessing, which checks the JSON code
 * field and, on success, dismisses the static dialog opened by showProgressDialog. Image upload
 * runs as a chain: startUploadPhoto shrinks large files with compressImage, uploadToServer builds
 * a multipart request on a new thread, and sendHttpPost executes it with a blocking Apache client
 * and reports to an UploadImageCallback. Upload callbacks therefore run on that worker thread, and
 * UIThrerd moves work onto the main thread.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R.anim;
import com.ixvavel.sixninexiu.R.id;
import com.ixvavel.sixninexiu.R.layout;
import com.ixvavel.sixninexiu.R.style;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ImageSuccessfullyUploadBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInterWokes {
	/**
	 * The loading dialog shared by showProgressDialog and dissmissDialog; a new one replaces the
	 * old after the old is cancelled.
	 */
	public static Dialog dialog;
	
/**
 * gson解析(单例bean类型重写putreponse方法接口回调)
 */
public static <T> void getNetWokeSingle(String url, final NetWokeCallBack netwokecallback, HashMap<String, String> params, final Class<T> acceptBeanClass){
	final Class<T> cls = acceptBeanClass;
	NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
	NSRequestParams rp = new NSRequestParams();
	// Null or empty params send the request without parameters; otherwise each entry is copied
	// into the client's parameter object.
	if(params != null && params.size() > 0) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			rp.put(entry.getKey(), entry.getValue());
		}
	}
	httpClient.get(url, rp, new BaseJsonHttpResponseHandler<T>() {
		
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable arg0, String content, T response) {
			// An empty body, or a Gson parse failure thrown from parseResponse, goes straight to
			// error(). Any other failure with a body is still read for its code, so an HTTP error
			// whose body carries {"code":200} reaches succeed with a null bean.
			if(TextUtils.isEmpty(content) || arg0 instanceof JsonSyntaxException){
				netwokecallback.error();
			}else{
				requstProcessing(null, content, netwokecallback);
			}
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,String content, T response) {
			requstProcessing(response, content, netwokecallback);
		}
		
		// Runs before onSuccess or onFailure; rethrowing the parse error is what lets onFailure
		// see a JsonSyntaxException.
		@Override
		public T parseResponse(String content , boolean response) throws Throwable {
			Gson gson = new GsonBuilder().create();
            T bt = null;
            try {
                bt = gson.fromJson(content, cls);
            } catch (JsonSyntaxException e) {
            	NSLog.e("数据解析出错" + e);
                e.printStackTrace();
                throw e;
            }
			return bt;
		}
		

});
}
/**
 * gson解析(多例bean接口请求封装类)
 * @param url
 * @param netwokecallback
 * @param params
 * @param acceptBeanClass
 */
	public static <T> void postNetWokeSingle(String url, final NetWokeCallBack netwokecallback, HashMap<String, String> params, final Class<T> acceptBeanClass){
		// Same flow as getNetWokeSingle but sent as POST, and parse errors are only printed, not
		// written to NSLog.
		final Class<T> cls = acceptBeanClass;
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams rp = new NSRequestParams();
		if(params != null && params.size() > 0) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				rp.put(entry.getKey(), entry.getValue());
			}
		}
		httpClient.post(url, rp, new BaseJsonHttpResponseHandler<T>() {
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable arg0, String content, T response) {
				if(TextUtils.isEmpty(content) || arg0 instanceof JsonSyntaxException){
					netwokecallback.error();
				}else{
					requstProcessing(null, content, netwokecallback);
				}
			}
					  
			@Override
			public void onSuccess(int statusCode, Header[] headers,String content, T response) {
				requstProcessing(response, content, netwokecallback);
			}
					  
			@Override
			public T parseResponse(String content , boolean response) throws Throwable {
				Gson gson = new GsonBuilder().create();
				T bt = null;
	            try {
	                bt =gson.fromJson(content, cls);
	            } catch (JsonSyntaxException e) {
	                e.printStackTrace();
	                throw e;
	            }
				return bt;
			}
		});
	}
	/**
	 * Reads code and message from the raw body. Code 200 calls succeed with the bean, any other
	 * code calls defeated, and a body that is not a JSON object calls error. For example,
	 * {"code":401,"message":"x"} gives defeated(401, "x"), and a body without a code field gives
	 * defeated(0, …) because optInt defaults to 0.
	 */
	public static <T> void requstProcessing(T bt,String content, final NetWokeCallBack netwokecallback) {
		try {
			JSONObject json = new JSONObject(content);
			int code = json.optInt("code");
			/**
			 * 失败逻辑
			 */
			String msg = json.optString("message");
			if(code == 200){
				netwokecallback.succeed(bt, content);
				// The dialog is dismissed only on code 200, after the callback has run; on other
				// outcomes it stays up for the caller to close.
				dissmissDialog();
			}else{
				netwokecallback.defeated(code, msg);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
			netwokecallback.error();
		}
	}
	/**
	 * 	关闭弹窗
	 */
	public static void dissmissDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.cancel();
		}
	}
	
	
	
	
	 /**
	  * 这个方法里的回调会运行主线程
	  * @param activity
	  */
	 public static void UIThrerd(final Activity activity,final UICallback mUICallback){
		 // runOnUiThread runs the callback at once if already on the main thread; otherwise it
		 // posts the callback to the main thread.
		 activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mUICallback.uicallback();
				}
			});
	 }
	/**
	 * apache http post请求
	 * @param httppost
	 */
	public static void sendHttpPost(HttpPost httppost,UploadImageCallback callback) {
		HttpResponse response;
		DefaultHttpClient client = new DefaultHttpClient();
		String code;
		// The connect and read timeouts are both 15000 ms; execute blocks, so this must run off
		// the main thread, as uploadToServer arranges.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		try {
			response = client.execute(httppost);
			// Only HTTP 200 is parsed, and the body then needs its own code of 200 before the
			// image URL is read through ImageSuccessfullyUploadBean.
			if (response.getStatusLine().getStatusCode() == 200) {
				String json_string = EntityUtils.toString(response.getEntity());
				code = json_string;
				try {
					JSONObject json = new JSONObject(code);
					int cods = json.optInt("code");
					/**
					 * 失败逻辑
					 */
					String msg = json.optString("message");
					if(cods == 200){
						Gson mGson = new Gson();
						ImageSuccessfullyUploadBean mImageSuccessfullyUploadBean = mGson.fromJson(code, ImageSuccessfullyUploadBean.class);
						String imgurl = mImageSuccessfullyUploadBean.getImgurl();
						callback.succeeed(imgurl);
					}else{
						callback.defeated(""+msg, "服务器返回图片上传出错");
					}
				} catch (Exception e2) {
					// Any exception while parsing the body, not just JSONException, is reported
					// through defeated.
					e2.printStackTrace();
					callback.defeated(""+e2, "返回内容解析出错");
				}
			} else {
				NSLog.i("UploadImage", "上传文件失败");
				NSLog.d("UploadImage","Register Http Response Status Code:"+ response.getStatusLine().getStatusCode());
				response.getStatusLine().getStatusCode();
				callback.defeated(response.getStatusLine().getStatusCode()+"", "上传失败，网络错误！");
			}
		} catch (IllegalStateException e) {
			NSLog.i("UploadImage","上传文件失败，IllegalStateException == "+ e.toString());
			callback.defeated(e.toString(), "上传失败，网络上传操作失败！");
			e.printStackTrace();
		} catch (IOException e) {
			NSLog.i("UploadImage","上传文件失败，IOException == "+ e.toString());
			callback.defeated(e.toString(), "上传失败，网络上传操作失败！");
			e.printStackTrace();
		} finally {
			// The client is created per call, so its connection manager is shut down on every
			// path.
			client.getConnectionManager().shutdown();
		}
	}
	
	public static void startUploadPhoto(String crop_path, UploadImageCallback callback,String httpUrl) {
		// A null path returns without calling the callback.
		if(crop_path == null){
			return;
		}
		File file = new File(crop_path);
		// Files of 2,000,000 bytes or more are compressed first; the byte length is narrowed to
		// int for compressImage, which uses it to choose a sample size.
		if(file.length() >= 2000000L){
			   long length = file.length();
			   int pics = (int) length;
			   crop_path = compressImage(crop_path, pics);//压缩图片
			}
    	// file still points at the original, so the log shows the original size followed by the
    	// size at the possibly compressed path.
    	long length = file.length();
    	long length2 = new File(crop_path).length();
    	NSLog.e("打印上传图片大小"+length+"---"+length2);
		File fileCopp = new File(crop_path);
		String imagepath = null;
		// If no file exists at the resulting path, the callback gets a failure instead of an
		// upload.
		if(fileCopp.exists()){
			imagepath = crop_path;
		}
		if(imagepath != null){
			// An empty httpUrl falls back to the default upload URL, which is built fresh per
			// call.
			if(!TextUtils.isEmpty(httpUrl)){
				uploadToServer(httpUrl,imagepath,callback);
			}else{
				uploadToServer(uploadImageMakePostURL(),imagepath,callback);
			}
		}else{
			callback.defeated("压缩失败", "图片操作失败，请重试！");
		}
	}
	 /**
	  * 制造上传图片的请求路由
	  * @return
	  */
	public static String uploadImageMakePostURL() {
		// Builds the default upload URL with a fixed os of 1, the device id, the request time and
		// a signature from Utils.getAuthValue. The signed text is token + device id + "1" + time
		// when a user token exists, and device id + "1" + time otherwise; the token is also added
		// as its own parameter.
		String timeFormat = Utils.getCurrentTime();
		StringBuffer sb = new StringBuffer("https://upload.liveapp.example/uploadImage.php"); 
		sb.append("?os="+1);
		sb.append("&imei="+NsApp.IMEIcode);//设备标识
		sb.append("&reqtime="+timeFormat);
		//唯一字段，服务器验证时使用，由token+imei+os+reqtime生成
		if(NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getToken())){
			sb.append("&token="+NsApp.mUserBase.getToken());
			String userTicket=  NsApp.mUserBase.getToken()+NsApp.IMEIcode+1+timeFormat;
			sb.append("&ncode="+Utils.getAuthValue(userTicket));
		}else{
			String userTicket= NsApp.IMEIcode+"1"+timeFormat;
			sb.append("&ncode="+Utils.getAuthValue(userTicket));
		}
		sb.append("&img_path=videobgimg");
		sb.append("&way="+1);
		return sb.toString();
	}
	/**  
     * 压缩图片（尺寸压缩），返回压缩后的文件路径  
     * @param pic  
     */   
    public static String compressImage(String pic,int length) {   
        if(TextUtils.isEmpty(pic)){
        	return "";
        }
        FileInputStream inputStream = null;
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        File file = null;
		try {
			inputStream = new FileInputStream(pic);
			file = new File(Utils.getReportPicCachDirPath(),"report_" +Utils.getTimeDateYMDHMS()+".jpg");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 数值越高，图片像素越低
			options.inSampleSize = length / 1200000;
			// Integer division picks the sample size from the byte length: 3,000,000 bytes gives
			// 2, halving each side, and 2,000,000 gives 1, full size.
			bitmap = BitmapFactory.decodeStream(inputStream, null , options);
			inputStream.close();  
			// The decoded bitmap is reduced again by BitMapUtil.getSmallBitamp with 500, then
			// written as JPEG at quality 100 to a new timestamp-named file in the report cache
			// directory.
			Bitmap smallBitmap = BitMapUtil.getSmallBitamp(bitmap,500);//尺寸压缩
		    fos = new FileOutputStream(file);
		    smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);   
		    fos.flush();
		    fos.close();
		    if(bitmap != null && !bitmap.isRecycled()){
		    	bitmap.recycle();
		    	System.gc();
		    }
		    if(smallBitmap != null && !smallBitmap.isRecycled()){
		    	smallBitmap.recycle();
		    	System.gc();
		    }
		} catch ( IOException e) {
			// An I/O failure returns an empty path instead of throwing.
			e.toString();
			return "";
		} finally {
			if (inputStream != null) {
				try { inputStream.close(); } catch (IOException e) { }
			}
			if (fos != null) {
				try { fos.close(); } catch (IOException e) { }
			}
		}
		return file.getPath(); 
    }  
	
	/**
	 * HttpMime上传文件
	 * @param fileString
	 */
	public static void uploadToServer(final String httpPath,
			final String fileString, final UploadImageCallback mUploadImageCallback) {
		// The upload runs on a new plain thread, so the caller returns at once and the callback is
		// invoked from this thread.
		Thread loaddataThead = new Thread(new Runnable() {
			public void run() {
				String CONTENT_TYPE = "multipart/form-data"; // 内容类型
				HttpPost httppost = new HttpPost(httpPath);
				// The same random boundary goes into both the header and the multipart entity, so
				// the body parts are split on the declared boundary.
				String BOUNDARY = "---------------" + UUID.randomUUID().toString(); // 数据分隔线
				httppost.setHeader("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY); 
				try {
					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, Charset.forName(HTTP.UTF_8));
					// The MIME type comes from the text after the last dot, so "a.jpg" gives
					// "jpg"; the file is sent in the form field upload_file.
					String imageFormatName = fileString.substring(fileString.lastIndexOf(".") + 1);
					String mimeTypeFromExtension = ImageUtils.getMimeTypeFromExtension(imageFormatName);
					FileBody bin1 = new FileBody(new File(fileString),mimeTypeFromExtension);
					entity.addPart("upload_file", bin1);
					httppost.setEntity(entity);
					MyInterWokes.sendHttpPost(httppost,mUploadImageCallback);
					
				} catch (Exception e) {
					// Errors while building the request are only printed here; errors during
					// sending are reported to the callback by sendHttpPost.
					e.printStackTrace();
				}
			}
		});

		loaddataThead.start();
	}
	public interface UICallback {
		void uicallback();
	}
	/**
	 * succeed gets the parsed bean and the raw body, defeated gets the server code and message,
	 * and error covers an empty or unparseable body.
	 */
	public static interface NetWokeCallBack{
		 <T> void succeed(T bt, String content);
		 void defeated(int code,String msg);
		 void error();
	}
	public static interface UploadImageCallback{
		void succeeed(String imgurl);
		void defeated(String failureinfo,String uifailureinfo);
	}
	public static void showProgressDialog(Context context, String msg, boolean cancelable) {
		// Closes any previous loading dialog first, so replacing the static field does not leave
		// the old one on screen.
		dissmissDialog();
		dialog = new Dialog(context, style.loading_dialog);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		View v = LayoutInflater.from(context).inflate(layout.ns_loading,null);
		dialog.setContentView(v);
		TextView tipTextView = (TextView) v.findViewById(id.tipTextView);
		tipTextView.setText(msg);
		ImageView img = (ImageView) v.findViewById(id.img);
		// 加载旋转动画
		Animation rotateAnimation = AnimationUtils.loadAnimation(context, anim.loading_animation);
		img.startAnimation(rotateAnimation);
		dialog.show();
	}
}
