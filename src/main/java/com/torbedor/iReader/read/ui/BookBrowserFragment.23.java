package com.torbedor.iReader.read.ui;

import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import app.magazine.BookBrowserCallback;
import app.reading.fee.FeeOrderPresenter;
import download.JalteZoQueue;
import java.lang.reflect.Field;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {
    public BookView bookView;
    public LayoutCore layoutCore;
    public ReadMenu_Bar readMenuBar;
    public int pageCount;

    public class ReaderGestureDetector extends GestureDetector {

        public ReaderGestureDetector( OnGestureListener listener ) {
            // getActivity() is read at construction, so the fragment must already be attached.
            super( getActivity(), listener );
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector#onTouchEvent(android.view.MotionEvent)
         */
        @Override
        public boolean onTouchEvent( MotionEvent event ) {
            if (event == null) {
                return false;
            }

            boolean ret = false;
            int action = Util.getJNIMotionEventAction( event );
            int x = (int) event.getX();
            int y = (int) event.getY();
            int vX = x;
            int vY = y;
            // From SDK 14 on, the offsets from measureView are added to the view coordinates. On
            // older versions vX and vY equal x and y.
            if (Build.VERSION.SDK_INT >= 14) {
                vX = (int) (x + BookBrowserFragment.measureView( BookBrowserFragment.this, bookView, true ));
                vY = (int) (y + BookBrowserFragment.measureView( BookBrowserFragment.this, bookView, false ));
            }

            // The layout core sees every event first. If it consumes one, the gesture detector
            // never gets that event and none of the listener callbacks fire for it.
            ret = layoutCore.onTouchEventBeforeGST( x, y, vX, vY, action );
            if (ret) {
                return true;
            }

            // Exceptions from the detector are logged and count as not consumed, so the event
            // still goes on to onTouchEventAfterGST.
            try {
                ret = super.onTouchEvent( event );
            } catch (Exception e) {
                LOG.e( e );
            }

            // onTouchEventAfterGST runs only for events that neither the core nor the detector
            // consumed. The method then returns false so the event can propagate.
            if (!ret) {
                layoutCore.onTouchEventAfterGST( x, y, vX, vY, action );
            } else {
                return true;
            }

            return false;
        }
    }

    public class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {

        /* (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
         * 拖动释放之后
         */
        @Override
        public boolean onFling( MotionEvent e1, MotionEvent e2, float vlX, float vlY ) {
            if (e1 == null || e2 == null) {
                return false;
            }

            int e1x = (int) e1.getX();
            int e1y = (int) e1.getY();
            int e2x = (int) e2.getX();
            int e2y = (int) e2.getY();

            // The core gets the fling first. The default listener runs only if the core did not
            // handle it.
            boolean ret = layoutCore.onFliping( e1x, e1y, e2x, e2y, vlX, vlY );
            return ret || super.onFling( e1, e2, vlX, vlY );
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onLongPress(android.view.MotionEvent)
         */
        @Override
        public void onLongPress( MotionEvent e ) {
            if (e == null) {
                return;
            }

            // Long presses are ignored entirely while isV1 is true.
            if (BookBrowserFragment.isV1( BookBrowserFragment.this )) {
                return;
            }

            int ex = (int) e.getX();
            int ey = (int) e.getY();

            if (!layoutCore.onLongPress( ex, ey )) {
                super.onLongPress( e );
            }
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
         * 拖动滑动事件
         */
        @Override
        public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
            if (e1 == null || e2 == null) {
                return false;
            }

            int e1x = (int) e1.getX();
            int e1y = (int) e1.getY();
            int e2x = (int) e2.getX();
            int e2y = (int) e2.getY();

            boolean ret = layoutCore.onScroll( e1x, e1y, e2x, e2y, distanceX, distanceY );
            return ret || super.onScroll( e1, e2, distanceX, distanceY );
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp(android.view.MotionEvent)
         * 单击
         */
        @Override
        public boolean onSingleTapUp( MotionEvent e ) {
            if (e == null) {
                return false;
            }
            int ex = (int) e.getX();
            int ey = (int) e.getY();

            boolean ret = layoutCore.onSingleTap( ex, ey );
            return ret || super.onSingleTapUp( e );
        }
    }

    public class CancelDownloadCallback implements APP.DialogCancelListener {

        @Override
        public void onCancel( final Object data ) {
            // data must be a String, or the cast throws ClassCastException. The queue is cancelled
            // before auto scroll stops and the core is told the download did not finish.
            JalteZoQueue.getInstance().cancel( (String) data );
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish( false );
        }
    }

    public class ExitOnCancelListener implements APP.DialogCancelListener {

        @Override
        public void onCancel( Object data ) {
            // The exit state is set before finish() so it is already in place while the activity
            // shuts down.
            BookBrowserFragment.setExitState( BookBrowserFragment.this, 2 );
            BookBrowserFragment.this.getActivity().finish();
        }

    }

    public class KeyEventHandler implements View.OnKeyListener {

        /* (non-Javadoc)
         * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
         */
        @Override
        public boolean onKey( View v, int keyCode, KeyEvent event ) {
            // While hasShowWindow() is true, volume keys are left unconsumed and never reach
            // layoutCore. Other keys still go through.
            if (BookBrowserFragment.getControl8( BookBrowserFragment.this ).hasShowWindow() &&
                    ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))) {
                return false;
            }

            int code = Util.getJNIKeyEventCode( event );
            int action = Util.getJNIKeyEventAction( event );
            return layoutCore.onKey( code, action );
        }
    }

    /**
     * Sets the hidden WindowManager.LayoutParams.buttonBrightness field through reflection.
     */
    public static class ButtonBrightnessHelper {
        public static Field buttonBrightnessField = null;

        public static boolean init() {
            // The field is cached after the first successful lookup. A failed lookup leaves it
            // null, so every later call tries again and returns false again.
            if (buttonBrightnessField != null) {
                return true;
            }

            try {
                Class<?> clazz = Class.forName( "android.view.WindowManager$LayoutParams" );
                // getField finds only public fields. A missing field is logged and reported as
                // false rather than thrown.
                buttonBrightnessField = clazz.getField( "buttonBrightness" );
                return true;
            } catch (ClassNotFoundException e) {
                LOG.e( e );
            } catch (NoSuchFieldException e) {
                LOG.e( e );
            }

            return false;
        }

        public static void setButtonBrightness( WindowManager.LayoutParams attrs, float buttonBrightness ) {
            // Does nothing until init() has returned true at least once.
            if (buttonBrightnessField == null) {
                return;
            }

            try {
                // A null attrs throws NullPointerException, which is not caught here.
                buttonBrightnessField.setFloat( attrs, buttonBrightness );
            } catch (IllegalArgumentException e) {
                LOG.e( e );
            } catch (IllegalAccessException e) {
                LOG.e( e );
            }
        }
    }

}
