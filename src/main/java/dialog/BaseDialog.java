/*
 * A dialog shell, bottom-anchored by default, that loads one fixed layout with a title bar, a
 * button area and a centre area. Subclasses fill these in onInit or through setBarTitle and
 * setCenterView. Every key, touch and trackball event is reported to an owning Activity as user
 * interaction. The size, gravity and animation fields reach the window only in show(), which also
 * installs cancel and dismiss listeners that notify the book browser activity and the
 * DialogCallback.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import callback.DialogCallback;
import com.cherry.entertainment.R;

public class BaseDialog extends Dialog {

    public ViewGroup       barLayout;
    public LinearLayout buttomLayout;
    public LinearLayout centerLayout;

    public int width;
    public int height;
    public int gravity;
    public int animation;


    public Context context;

    public DialogCallback listener;
    public Object tag;
    /**
     * By default this forwards the tag to the DialogCallback. A constructor may replace it, and
     * show() uses the class check to tell the two apart.
     */
    public DialogInterface.OnCancelListener cancelListener = new CancelListener();


    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    private class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (listener != null) {
                listener.onCallback(tag);
            }
        }
    }

    /**
     * Only an Activity context is told; any other context is ignored.
     */
    private void notifyUserInteraction() {
        Context context = this.context;
        if (context instanceof Activity)
            ((Activity) context).onUserInteraction();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int theme) {
        super(context, theme);
        // A null cancelListener keeps the default CancelListener.
        if (cancelListener != null) this.cancelListener = cancelListener;
        init(context);
        setCancelable(cancelable);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public void onInit(Context context) {

    }

    public BaseDialog(Context context, int theme, int animation, int gravity) {
        super(context, theme);
        this.animation = animation;
        // Gravity must be set before init, since init turns NO_GRAVITY into BOTTOM.
        this.gravity = gravity;
        init(context);
    }

    public BaseDialog(Context context, int theme, int animation) {
        super(context, theme);
        this.animation = animation;
        // With no gravity given, init makes this dialog bottom-anchored.
        init(context);
    }

    /**
     * A zero in either value keeps show()'s default for that side.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sets gravity to BOTTOM unless a constructor gave one. onInit() runs last, so subclasses can rely on
     * barLayout, buttomLayout and centerLayout being looked up.
     */
    public void init(Context context) {
        if (gravity == Gravity.NO_GRAVITY) gravity = Gravity.BOTTOM;
        this.context = context;
        try {
            // A failure here is swallowed so the rest of the dialog is still built.
            setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }

        // The overridden setContentView below loads the base layout whatever id is passed.
        setContentView(R.layout.zy_dialog_base);
        barLayout = (ViewGroup) findViewById(R.id.zy_dialog_bar_layout);
        buttomLayout = (LinearLayout) findViewById(R.id.zy_dialog_buttom_layout);
        centerLayout = (LinearLayout) findViewById(R.id.zy_dialog_center_layout);
        setOnCancelListener(cancelListener);

        onInit(context);
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    /**
     * Every layout id is ignored and the base layout is loaded, so the view ids looked up in init
     * always exist.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.zy_dialog_base);
    }

    /**
     * The bar's first child is cast to TextView and used as the title.
     */
    public void setBarTitle(String title1) {
        barLayout.setVisibility(View.VISIBLE);
        TextView title = (TextView) barLayout.getChildAt(0);
        title.setText(title1);
    }

    /**
     * The view replaces every child of the centre area's parent, centerLayout included, so a
     * second call removes the first view.
     */
    public void setCenterView(View view) {
        ViewGroup view2 = (ViewGroup) centerLayout.getParent();
        view2.removeAllViews();
        view2.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        // Window sizing runs only when the dialog is not already showing, while the listeners
        // below are reset on every call.
        if (!isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (width != 0) {
                params.width = width;
            } else {
                // With no width set, a centred dialog wraps its content and any other gravity
                // fills the parent's width.
                params.width = gravity == Gravity.CENTER ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.FILL_PARENT;
            }
            if (height != 0) {
                params.height = height;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            params.gravity = gravity;
            getWindow().setAttributes(params);
            try {
                if (animation != 0) {
                    getWindow().setWindowAnimations(animation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Replaces the listener that init() registered, still calling one a constructor gave.
            // Cancelling a Dialog also dismisses it, so onDialogClosed() can be called once from
            // here and once from the dismiss listener.
            setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    if (BaseDialog.this.context != null && BaseDialog.this.context instanceof Activity_BookBrowser_TXT) {
                        ((Activity_BookBrowser_TXT) BaseDialog.this.context).onDialogClosed();
                    }
                    if (BaseDialog.this.listener != null) {
                        BaseDialog.this.listener.onCallback(BaseDialog.this.tag);
                    }
                    // The custom listener runs only when a constructor supplied one; the default
                    // CancelListener is skipped because the callback above has already run.
                    if (!(BaseDialog.this.cancelListener instanceof CancelListener)) BaseDialog.this.cancelListener.onCancel(arg0);

                }
            });
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (BaseDialog.this.context != null && BaseDialog.this.context instanceof Activity_BookBrowser_TXT) {
                        ((Activity_BookBrowser_TXT) BaseDialog.this.context).onDialogClosed();
                    }

                }
            });
            // Any exception from installing the listeners or showing is printed and not rethrown.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
