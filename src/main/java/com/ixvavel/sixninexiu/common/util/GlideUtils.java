package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide: plain, and round for head pictures.
 */
public class GlideUtils {

	public static void loadImageView(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}

	public static void loadCirclePic(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
	}

	/** Round, with placeholder shown while loading and when the load fails. */
	public static void loadCircleNomalPic(Context context, String url, ImageView imageView, int placeholder) {
		Glide.with(context).load(url)
				.apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
				.into(imageView);
	}
}
