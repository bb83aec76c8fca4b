/*
 * Shows an image or animation from a URI through Fresco. setImage builds a controller for the URI
 * and installs it on this view, and animations autoplay only when isNetGif is true.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class NSGifView extends SimpleDraweeView {

	public NSGifView(Context context) {
		super(context);
	}

	public NSGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Uri uri, boolean isNetGif) {
		PipelineDraweeControllerBuilder controllerBuilder = Fresco
				.newDraweeControllerBuilder().setUri(uri)
				.setAutoPlayAnimations(isNetGif);
		DraweeController draweeController = controllerBuilder.build();
		this.setController(draweeController);
	}
}
