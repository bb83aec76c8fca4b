/*
 * Wraps one Universal Image Loader instance and a shared set of display options behind static
 * helpers. getInstance or initImageLoader must run before any displayImage overload, because those
 * forward to mImageLoader, which is null until initImageLoader assigns it. The two- and
 * three-argument displayImage calls fall back to mOptions. getDefaultOptions, getOptionsRGB565 and
 * getDefaultOptionsNotRounded each replace mOptions, so whichever ran last decides how later
 * default-option calls render.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtils {
	public static final String TAG="ImageLoaderUtils";
	public static DisplayImageOptions mOptions;
	public static volatile ImageLoaderUtils instance;
	public static ImageLoader mImageLoader;

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the options and loader are set up inside the lock before instance is
	 * published, so the setup runs once even when threads race.
	 */
	public static ImageLoaderUtils getInstance() {
		if (instance == null) {
			synchronized (ImageLoaderUtils.class) {
				if (instance == null) {
					mOptions = getDefaultOptions();
					initImageLoader();
					instance = new ImageLoaderUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader() {
		// A loader already held by NsApp is reused. Otherwise the library singleton is taken, and
		// init runs with NsApp.configuration only when that configuration was still null before
		// getImageLoaderConfig was called.
		if (NsApp.mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
			if (NsApp.configuration == null) {
				NsApp.getImageLoaderConfig();
				mImageLoader.init(NsApp.configuration);
			}
		} else {
			mImageLoader = NsApp.mImageLoader;
		}
	}


	/**
	 * 自定义显示图片
	 * @param url
	 * @param imageView
	 * @param options
	 * @param listener
	 */
	public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		mImageLoader.displayImage(url, imageView, options, listener);
	}
	
	/**
	 * 显示图片
	 * 
	 * @param url
	 * @param imageView
	 *            控件
	 */
	public static void displayImage(String url, ImageView imageView) {
		// Passing null here makes the three-argument overload fall back to
		// mOptions.
		displayImage(url, imageView, null);
	}
	/**
	 * 显示图片，options为null时使用当前的mOptions
	 * 
	 * @param url
	 * @param imageView
	 *            控件
	 */
	public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		displayImage(url, imageView, options != null ? options : mOptions, null);
	}
	
	
	/**
	 * 获取默认配置
	 * 
	 * @return
	 */
	public static DisplayImageOptions getDefaultOptions() {
		// The anthor_moren placeholder covers loading, an empty URI and failure, and corners are
		// rounded with radius 11. RGB_565 uses two bytes per pixel instead of four.
		mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(11)).build();
		return mOptions;
	}
	
	public static DisplayImageOptions getOptionsRGB565(){
		// Sets only the bitmap format, with no placeholders, disk cache or rounding, yet it still
		// becomes the shared default.
		mOptions=new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build();
		return mOptions;
	}
	
	/**
	 * 获取默认配置 自定义圆角
	 * 
	 * @return
	 */
	public static DisplayImageOptions getDefaultOptionsRounded(int radius) {
		// Builds a fresh object on each call and leaves mOptions untouched, so the radius here
		// never leaks into the default displayImage calls.
		return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren_item)
				.showImageForEmptyUri(R.drawable.anthor_moren_item).showImageOnFail(R.drawable.anthor_moren_item)
				.showImageOnLoading(R.drawable.anthor_moren_item).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	/**
	 * 获取默认配置 无圆角
	 * @return
	 */
	public static DisplayImageOptions getDefaultOptionsNotRounded() {
		mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		return mOptions;
	}
}
