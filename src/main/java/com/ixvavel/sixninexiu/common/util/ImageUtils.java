/*
 * Decodes images with a sample size, saves a compressed JPEG copy, draws four bitmaps into one,
 * and uploads a file as a multipart HTTP POST. getCompressedPhotoPath builds on
 * getCompressedBitmap, which does a bounds-only decode and then has getSimpleSizeByMaxValue pick
 * the sample size. uploadToServer starts a thread that builds the request and hands it to
 * sendHttpPost. Results reach the caller only as Messages on the given Handler, with what set to
 * an UPLOADIMAGE code.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.ixvavel.sixninexiu.application.NsApp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 图片处理工具类
 */
public class ImageUtils {
	/** 上传成功 **/
	public static final int UPLOADIMAGE_SUCCESS = 1000;
	/** 上传失败 **/
	public static final int UPLOADIMAGE_FAIL = 1001;
	/** 上传出现异常 **/
	public static final int UPLOADIMAGE_ERROR = 1002;
	
	/**
	 * For getCompressedBitmap, THUMB caps the sample calculation at 200 and NOMARL at 1024, and
	 * any other type decodes at full size.
	 */
	public final static int TYPE_COMPRESS_THUMB = 0;
	public final static int TYPE_COMPRESS_NOMARL = 1;
	public final static int THUMB_IMAGE_MAX_SIZE = 200;
	public final static int IMAGE_MAX_SIZE = 1024;

	/**
	 * 按比例缩放图片
	 * 
	 * @param mBitmap
	 *            原图
	 * @param mWidth
	 *            缩放比例
	 * @return 缩放之后的图像
	 */
	public static Bitmap big(Bitmap mBitmap, float mWidth) {
		// 1.定义一个Matrix
		Matrix matrix = new Matrix();

		// 2.设置缩放比例
		matrix.postScale(mWidth, mWidth);

		// 3.按Matrix生成新的图像
		Bitmap newBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);

		// 4.返回图片
		return newBitmap;
	}

	/**
	 * 按压缩类型对图片进行采样压缩
	 * 
	 * @param type
	 *            压缩类型
	 * @param pathName
	 * @return
	 */
	public static Bitmap getCompressedBitmap(int type, String pathName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);
		// Get bitmap info, but notice that bitmap is null now
		int w = opts.outHeight;
		// w holds the height and h the width, but getSimpleSizeByMaxValue keeps the larger of the
		// two ratios, so the order does not change the result.
		int h = opts.outWidth;
		int initialSize = 1;
		if (type == TYPE_COMPRESS_THUMB) {
			initialSize = getSimpleSizeByMaxValue(h, w, THUMB_IMAGE_MAX_SIZE);
		}
		else if (TYPE_COMPRESS_NOMARL == type) {
			initialSize = getSimpleSizeByMaxValue(h, w, IMAGE_MAX_SIZE);
		}
		opts.inJustDecodeBounds = false;// 这里一定要将其设置回false，因为之前我们将其设置成了true
		// For example, a 4000x3000 photo with NOMARL gives round(3.91)=4 and round(2.93)=3, so 4
		// is used and the decode returns about 1000x750.
		opts.inSampleSize = initialSize;
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
		return bitmap;
	}

	/**
	 * 动态计算采样比例，取两边比例中较大的一个
	 * 
	 * @param height
	 * @param width
	 * @param reqSize
	 * @return
	 */
	public static int getSimpleSizeByMaxValue(int height, int width, int reqSize) {
		int initialSize = 1;
		// Returns 1 when both sides fit. Because of rounding, a side slightly over the limit can
		// still give 1 (1200/1024 rounds to 1), so the decoded size may exceed reqSize.
		if (height > reqSize || width > reqSize) {
			final int heightRatio = Math.round((float) height / (float) reqSize);
			final int widthRatio = Math.round((float) width / (float) reqSize);
			initialSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return initialSize;
	}

	/**
	 * 根据参数生成对应的裁剪后的文件压缩路径
	 * 
	 * @param type
	 *            裁剪类型
	 * @param srcPath
	 *            原始文件路径
	 * @param dirPath
	 *            裁剪路径
	 * @return
	 */
	public static String getCompressedPhotoPath(int type, String srcPath, String dirPath) {
		Bitmap bitmap = getCompressedBitmap(type, srcPath);
		// decodeFile gives null when the source cannot be decoded, and this reaches the caller as
		// a null path, the same as a failed write.
		if (bitmap == null) {
			return null;
		}
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory, so dirPath's parent must exist or the write
			// below fails and null is returned.
			dirFile.mkdir();
		}
		String fileName = dirPath + File.separator + System.currentTimeMillis() + ".jpg";
		File file = new File(fileName);
		try {
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// 写完后关闭输出流，确保缓冲的数据写入文件
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return fileName;

	}

	/**
	 * 合成4张图片
	 */
	public static Bitmap mergeBitmap(Bitmap header, Bitmap tv, Bitmap image, Bitmap header_border) {
		if (header == null || header.isRecycled() || tv == null || tv.isRecycled() || header_border == null
				|| header_border.isRecycled() || image == null || image.isRecycled()) {
			NSLog.e("QRcord", "二维码生成失败！！");
			return null;
		}
		// 1.复制一份可修改的背景图
		Bitmap bitmap = header.copy(Bitmap.Config.ARGB_8888, true);
		// 2.定义一个画布
		Canvas canvas = new Canvas(bitmap);
		// 3.定义第二张图在底部的显示区域
		int srcLeft = 0, srcTop = header.getHeight() - tv.getHeight();
		int srcRight = tv.getWidth();
		int srcBottom = header.getHeight();
		Rect src = new Rect(srcLeft, srcTop, srcRight, srcBottom);
		Rect des = new Rect(0, 0, tv.getWidth(), tv.getHeight());
		// tv is drawn whole, because des is its full bounds and is passed as the source rectangle,
		// into src, a tv-sized area at header's bottom-left corner.
		canvas.drawBitmap(tv, des, src, null);

		// 第三张图水平居中，距底部8dp
		int desLeft = (header.getWidth() - image.getWidth()) / 2;
		// Example: with header 600 tall, image 100 tall and 8dp as 24px, the image top is
		// 600-100-24=476 and its center is 526.
		int desTop = header.getHeight() - image.getHeight() - Utils.dip2px(NsApp.applicationContext, 8);
		int desRight = (header.getWidth() + image.getWidth()) / 2;
		int desBottom = desTop + image.getHeight();
		Rect des_ = new Rect(desLeft, desTop, desRight, desBottom);
		Rect src2 = new Rect(0, 0, image.getWidth(), image.getHeight());
		canvas.drawBitmap(image, src2, des_, null);

		// 第四张图水平居中，与第三张图中心对齐
		int headerleft = (header.getWidth() - header_border.getWidth()) / 2;
		// This top puts the border's center on the image's center: for a border 140 tall in the
		// example above, the top is 600-24-(100+140)/2=456 and the center is 456+70=526.
		int headerRight = header.getHeight() - Utils.dip2px(NsApp.applicationContext, 8) - (image.getHeight() + header_border.getHeight())
				/ 2;
		int headerTop_left = (header.getWidth() + header_border.getWidth()) / 2;
		int headerRight_RightRight = headerRight + header_border.getHeight();
		Rect src_image = new Rect(headerleft, headerRight, headerTop_left, headerRight_RightRight);
		Rect des_image = new Rect(0, 0, header_border.getWidth(), header_border.getHeight());
		canvas.drawBitmap(header_border, des_image, src_image, null);
		return bitmap;
	}

	/**
	 * 发送http上传信息
	 */
	public static void sendHttpPost(HttpPost httppost, final Handler handler) {
		HttpResponse httpResponse;
		int HTTPSTATUS_OK = 200;
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		try {
			defaultHttpClient.getParams().setParameter("http.connection.timeout", 15000);
			defaultHttpClient.getParams().setParameter("http.socket.timeout", 15000);
			// execute blocks until the response arrives, so this must run off the main thread, as
			// uploadToServer does.
			httpResponse = defaultHttpClient.execute(httppost);

			if (httpResponse.getStatusLine().getStatusCode() == HTTPSTATUS_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				NSLog.i("UploadImage", "上传文件结束");
				// Success carries the status in arg1 and the body text in obj, while the failure
				// branch below carries only the status.
				Message msg = handler.obtainMessage();
				msg.what = UPLOADIMAGE_SUCCESS;
				msg.arg1 = httpResponse.getStatusLine().getStatusCode();
				msg.obj = strResult;
				handler.sendMessage(msg);
			}
			else {
				NSLog.i("UploadImage", "上传文件失败");
				NSLog.d("UploadImage", "Register Http Response Status Code:" + httpResponse.getStatusLine().getStatusCode());

				Message msg = handler.obtainMessage();
				msg.what = UPLOADIMAGE_FAIL;
				msg.arg1 = httpResponse.getStatusLine().getStatusCode();
				handler.sendMessage(msg);
			}
		} catch (IllegalStateException e) {
			NSLog.i("UploadImage", "上传文件失败，IllegalStateException == " + e.toString());
			Message msg = handler.obtainMessage();
			msg.what = UPLOADIMAGE_ERROR;
			handler.sendMessage(msg);
			e.printStackTrace();
		} catch (IOException e) {
			NSLog.i("UploadImage", "上传文件失败，IOException == " + e.toString());
			Message msg = handler.obtainMessage();
			msg.what = UPLOADIMAGE_ERROR;
			handler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			// Runs on every path and closes the client's connections, so a new client is created
			// on each call.
			defaultHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 上传图片
	 */
	public static void uploadToServer(final String uploadUrl, String uploadFile, final Handler handler) {
		final String UPLOAD_FILE = uploadFile;
		final HttpMultipartMode mode = HttpMultipartMode.BROWSER_COMPATIBLE;

		new Thread(new Runnable() {

			@Override
			public void run() {
				NSLog.e("打印上传地址"+uploadUrl);
				HttpPost post = new HttpPost(uploadUrl);

				// The same random boundary goes into both the Content-Type header and the entity,
				// so the parts can be split on it.
				String randomString = "---------------" + UUID.randomUUID().toString();

				post.setHeader("Content-Type", "multipart/form-data; boundary=" + randomString);

				try {
					MultipartEntity multipartEntity = new MultipartEntity(mode, randomString, Charset
						.forName("UTF-8"));

					// Takes the text after the last dot, so photo.jpg gives jpg. With no dot,
					// lastIndexOf returns -1 and the whole path is passed as the extension.
					String filename = UPLOAD_FILE.substring(UPLOAD_FILE.lastIndexOf(".") + 1);
					String type = getMimeTypeFromExtension(filename);

					multipartEntity.addPart("upload_file", new FileBody(new File(UPLOAD_FILE), type));
					post.setEntity(multipartEntity);

					sendHttpPost(post, handler);
				} catch (Exception e) {
					// Failures while building the request are reported to handler as errors.
					e.printStackTrace();
					// Unchecked exceptions other than IllegalStateException that escape
					// sendHttpPost also land here.
					Message msg = handler.obtainMessage();
					msg.what = UPLOADIMAGE_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 获取文件格式
	 * 
	 * @param extension
	 * @return
	 */
	public static String getMimeTypeFromExtension(String extension) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (type == null) {
			if ("amr".equals(extension)) {
				type = "audio/amr-wb";
			}
			else {
				type = "*/*";
			}
		}
		return type;
	}
}
