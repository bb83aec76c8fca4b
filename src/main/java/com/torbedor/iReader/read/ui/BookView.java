/*
 * Draws the book page on a translucent 8-bit RGBA GL surface whose renderer draws only on request.
 * Surface callbacks go either to the view itself or to an external SurfaceHolder.Callback chosen
 * by setSurfaceCallback. When the view handles them itself, the first surfaceChanged after each
 * surfaceCreated blocks the surface thread on surfaceLock until notifySurfaceLock is called or two
 * seconds pass.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.torbedor.iReader.JNI.ui.JNIGLRender;
import com.torbedor.iReader.tools.LOG;

public class BookView extends GLSurfaceView implements JNIGLRender {
   public boolean rendererSet;
   public SurfaceHolder surfaceHolder;
   public SurfaceHolder.Callback surfaceCallback;
   public boolean useOwnCallback;
   public SurfaceEventListener surfaceListener;
   /**
    * Monitor shared by surfaceChanged, which waits on it, and notifySurfaceLock, which wakes that
    * wait.
    */
   public Object surfaceLock = new Object();
   /**
    * Set by each surfaceCreated and cleared by the next surfaceChanged, so the wait happens once
    * per created surface, not on every resize.
    */
   public boolean surfaceCreatedPending;

   public BookView(Context context) {
      super(context);
      this.init();
   }

   public BookView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   private void init() {
      this.surfaceHolder = this.getHolder();

      // Eight bits per colour and alpha channel, a 16-bit depth buffer and no stencil; the alpha
      // bits match the translucent holder format set next.
      this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
      if(this.surfaceHolder != null) {
         this.surfaceHolder.setFormat(-3);
      }

   }

   public void setSurfaceCallback(SurfaceHolder.Callback callback) {
      if(callback != null) {
         // A non-null callback replaces this view as holder listener, which turns off the wait in
         // surfaceChanged; null puts the view back.
         this.useOwnCallback = false;
         this.surfaceCallback = callback;
         this.getHolder().removeCallback(this);
         this.getHolder().addCallback(callback);
      } else {
         this.useOwnCallback = true;
         if(this.surfaceCallback != null) {
            this.getHolder().removeCallback(this.surfaceCallback);
         }

         this.getHolder().addCallback(this);
      }

   }

   public void setSurfaceListener(SurfaceEventListener listener) {
      this.surfaceListener = listener;
   }

   public void initRenderer(Renderer renderer) {
      // GLSurfaceView rejects a second setRenderer call, so repeated calls are ignored; mode 0
      // draws frames only when a render is requested.
      if(!this.rendererSet) {
         this.setRenderer(renderer);
         this.setRenderMode(0);
         this.rendererSet = true;
      }

   }

   public boolean isRendererSet() {
      return this.rendererSet;
   }

   public SurfaceHolder getSurfaceHolder() {
      return this.surfaceHolder;
   }

   @Override
   public boolean gatherTransparentRegion(Region region) {
      return true;
   }

   @Override
   public void addRectF(RectF rect) {
   }

   @Override
   public void delRectF(RectF rect) {
   }

   @Override
   public void clrShap() {
   }

   public void notifySurfaceLock() {
      synchronized(this.surfaceLock) {
         this.surfaceLock.notifyAll();
      }
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
      if(this.surfaceListener != null) {
         this.surfaceListener.onSizeChanged(holder, format, w, h);
      }

      super.surfaceChanged(holder, format, w, h);
      if(this.useOwnCallback && this.surfaceCreatedPending) {
         this.surfaceCreatedPending = false;
         synchronized(this.surfaceLock) {
            try {
               // If notifySurfaceLock never comes, the surface thread resumes after two seconds
               // instead of hanging.
               this.surfaceLock.wait(2000L);
            } catch (InterruptedException e) {
               LOG.e(e);
            }
         }
      }

   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      try {
         super.surfaceCreated(holder);
      } catch (Throwable e) {
         LOG.e(e);
      }

      this.surfaceCreatedPending = true;
   }

   public interface SurfaceEventListener {
      void onStart();

      void onSizeChanged(SurfaceHolder holder, int format, int width, int height);

      void onStop();
   }
}
