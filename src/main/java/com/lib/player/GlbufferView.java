/*
 * A GLSurfaceView whose renderer hands every frame and every resize to the shared Player, tagged
 * with mIndex so the native side gets the channel to use. Because the renderer reads mIndex on
 * each callback, setChannelIndex takes effect on the next frame drawn.
 */
package com.lib.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlbufferView extends GLSurfaceView {

	public String TAG = "GlbufferView";

	public int mIndex = 0;

	public GlbufferView(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		// GLSurfaceView renders continuously by default, so onDrawFrame runs repeatedly on the GL
		// thread once the surface exists.
		setRenderer(new MyRenderer());
		requestFocus();
	}
	
	public void setChannelIndex(int index){
		mIndex = index;
	}

	public class MyRenderer implements GLSurfaceView.Renderer {
		public long time = 0;
		public short framerate = 0;
		public float avgFPS = 0.0F;

		public long frameTime = 0;
		public long fpsTime = 0;

		public void onDrawFrame(GL10 gl) {
			// The counters below only track timing; the actual drawing is done by the native
			// glrender call at the end.
			time = SystemClock.uptimeMillis();
			if (time >= (frameTime + 1000.0F)) {
				frameTime = time;
				avgFPS += framerate;
				framerate = 0;
			}
			if (time >= (fpsTime + 3000.0F)) {
				fpsTime = time;
				avgFPS /= 3;
				avgFPS = 0;
			}
			framerate++;
			Player.getInstance().glrender(mIndex);
		}

		public void onSurfaceChanged(GL10 gl, int w, int h) {
			Log.d(TAG, "onSurfaceChanged w="+w+" h="+h);
			// The native side is told the new size before the viewport is set to the full surface.
			Player.getInstance().glresize(w, h, mIndex);
			gl.glViewport(0, 0, w, h);
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		}
	}
}
