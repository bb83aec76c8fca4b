/*
 * A full-screen, bottom-anchored dialog where the user writes a note with a rich editor and then
 * submits it. The constructor inflates and binds the views, and onCreate fills them from an
 * arguments Bundle built with createArguments and putBookInfo. On submit, the trimmed text, the
 * summary and the visibility flag go to a SubmitListener after the dialog is dismissed; a public
 * submission first passes through LoginHelper.checkAndAuth, and its fallback paths switch to
 * private. Closing by button or back key compares the text with its starting content and asks for
 * confirmation before discarding changes. Touch, key and trackball events are also forwarded to
 * the host activity's onUserInteraction.
 */
package ui.idea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.DiffShapeScreenUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditText;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

import java.util.HashMap;

import app.account.login.LoginHelper;

import util.StringUtil;

/**
 * 书评公共ui
 *
 */
public class IdeaDialog extends Dialog {
    public static final String KEY_BOOK_ID = "bookID";
    public static final String KEY_BOOK_NAME = "bookName";
    public static final String KEY_CONTENT = "Content";
    public static final String KEY_HINT = "Hint";
    public static final String KEY_SUMMARY = "Summary";
    public static final String KEY_ONLY_FOR_SELF = "OnlyForSelf";
    public static final String KEY_ONLINE_BOOK = "onlineBook";
    public static final boolean DEFAULT_ONLINE_BOOK = true;
    /**
     * Read once, when the class is initialised, from the reading config. Later config changes do
     * not alter this default.
     */
    public static final boolean DEFAULT_ONLY_FOR_SELF = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
    public Activity activity;
    /**
     * Zero means show leaves the window animation unchanged.
     */
    public int    animationStyle;
    public int    gravity;
    public ZyEditText  editText;
    public ZyEditorView editorView;
    public String      summary;
    public String      hint;
    public TextView    summaryText;
    public ViewGroup   summaryLayout;
    public RelativeLayout rootView;
    public ViewGroup      headLayout;
    public ViewGroup      permissionLayout;
    public ViewGroup      bottomLayout;
    /**
     * Only checked and hidden here; a visible popup is closed first, before any click or close
     * request does anything else.
     */
    public ViewGroup      popupView;
    public ImageView      closeButton;
    public TextView permissionText;
    public ImageView    permissionIcon;
    public Bundle             arguments;
    public TextView         hintView;
    public ScrollView       scrollView;
    /**
     * Overwritten in onCreate from the arguments. updatePermissionState forces it to true for
     * books that are not online, and the fallback paths in submitIdea force it true as well.
     */
    public boolean          onlyForSelf = DEFAULT_ONLY_FOR_SELF;
    public boolean          onlineBook = DEFAULT_ONLINE_BOOK;
    public int colorForSelf;
    public int colorForAll;

    /**
     * Starting text from the arguments, and the baseline requestClose compares against. Null
     * counts as "".
     */
    public String content;
    public boolean submitted;   //主动触发提交
    public SubmitListener listener;
    /**
     * Every click first hides a visible popup. The permission row flips the flag, redraws it and
     * logs "privState" with tg "1" for private and "0" for public.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
                popupView.setVisibility(View.INVISIBLE);
            }
            if (v == closeButton) {
                requestClose();
            } else if (v == permissionLayout) {
                onlyForSelf = !onlyForSelf;
                updatePermissionState();
                HashMap<String, String> map = new HashMap<>();
                map.put("tg",onlyForSelf?"1":"0");
                BEvent.event("privState",map);
            }
        }
    };
    /**
     * Only submit does anything, and it routes the editor bar's submit action into submitIdea.
     */
    public ZyEditorHelper.IInteractListener interactListener = new ZyEditorHelper.IInteractListener() {
        @Override
        public void submit(ZyEditorView zyEditorView, String html) {
            submitIdea();
        }

        @Override
        public void insertBook(ZyEditorView zyEditorView, String html) {
        }

        @Override
        public void insertImg(ZyEditorView zyEditorView) {

        }
    };
    /**
     * Views are bound here, so every view field is set before onCreate or show uses it. Window
     * size, gravity and animation are applied later, in show.
     */
    public IdeaDialog(Activity context, SubmitListener listener, Bundle extras) {
        super(context, R.style.DialogYesDimEnabled);
        this.activity = context;
        this.animationStyle = R.style.Animation_menuAnim;
        this.gravity = Gravity.BOTTOM;
        this.listener = listener;
        this.arguments = extras;
        initViews(context);
    }

    public String getHint(Bundle args) {
        // A null Bundle gives "". A Bundle without the key gives null, which onCreate tolerates
        // through TextUtils.isEmpty.
        return args == null ? "" : args.getString(KEY_HINT);
    }

    public boolean isOnlineBook(Bundle args) {
        return args == null ? DEFAULT_ONLINE_BOOK : args.getBoolean(KEY_ONLINE_BOOK,DEFAULT_ONLINE_BOOK);
    }

    public boolean isOnlyForSelf(Bundle args) {
        return args == null ? DEFAULT_ONLY_FOR_SELF : args.getBoolean(KEY_ONLY_FOR_SELF,DEFAULT_ONLY_FOR_SELF);
    }

    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_idea, null);
        // Left and right padding take entries 0 and 2 of the padding array; top and bottom padding
        // stay 0.
        rootView.setPadding(DiffShapeScreenUtil.getPaddingArray()[0], 0,
                DiffShapeScreenUtil.getPaddingArray()[2], 0);
        setContentView(rootView);
        closeButton = (ImageView) this.findViewById(R.id.iv_idea_close);
        hintView = (TextView) this.findViewById(R.id.tv_content_tint);
        permissionIcon = (ImageView) this.findViewById(R.id.iv_for_permission);
        editText = (ZyEditText) this.findViewById(R.id.share_edit_note);
        editorView = (ZyEditorView) this.findViewById(R.id.zyeditor_view);
        permissionText = (TextView) this.findViewById(R.id.tv_for_permission);
        summaryText = (TextView) this.findViewById(R.id.tv_edit_summary);
        summaryLayout = (ViewGroup) this.findViewById(R.id.ll_edit_summary);
        headLayout = (ViewGroup) this.findViewById(R.id.ll_head);
        permissionLayout = (ViewGroup) this.findViewById(R.id.ll_for_permission);
        scrollView = (ScrollView) this.findViewById(R.id.center_layout);
        bottomLayout = (ViewGroup) this.findViewById(R.id.ll_bottom);
        closeButton.setOnClickListener(clickListener);
        permissionLayout.setOnClickListener(clickListener);
        // With the UGC switch off, the row is hidden, but onlyForSelf still takes its value from
        // the arguments.
        if(!PluginRely.getUGCSwitch()){
            permissionLayout.setVisibility(View.GONE);
        }
        colorForSelf = context.getResources().getColor(R.color.color_A6222222);
        colorForAll = context.getResources().getColor(R.color.color_FF60a6f8);
    }

    /**
     * For an online book, the text, colour and icon follow onlyForSelf. Otherwise the flag is
     * forced to true and the row is disabled, so clicks cannot toggle it back.
     */
    private void updatePermissionState() {
        if (onlineBook) {
            if (onlyForSelf) {
                permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
                permissionText.setTextColor(colorForSelf);
                permissionIcon.setImageResource(R.drawable.icon_for_self);
            } else {
                permissionText.setText(APP.getString(R.string.booklist_detail_for_all));
                permissionText.setTextColor(colorForAll);
                permissionIcon.setImageResource(R.drawable.icon_for_all);
            }
        } else {
            onlyForSelf = true;
            permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
            permissionIcon.setImageResource(R.drawable.icon_for_self);
        }
        permissionLayout.setEnabled(onlineBook);
    }

    /**
     * When a popup is visible, only the popup is hidden. Otherwise the trimmed editor text is
     * compared with content. For example, content "abc" and text "abc  " trim to equal values and
     * the dialog closes at once, while "abcd" opens the discard alert and dismisses only on its
     * right button.
     */
    private void requestClose() {
        BEvent.event("idear_close");
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            popupView.setVisibility(View.INVISIBLE);
        } else {
            if (!(content == null ? "" : content).equals(editText.getTextFormated().trim())) {
                // When the activity is not an ActivityBase, showAlert shows nothing, so a changed
                // note keeps the dialog open.
                showAlert(APP.getString(R.string.abandon_change), APP.getString(R.string.dialog_idea_content_close), R.array.alert_btn_d, new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            } else {
                dismiss();
            }
        }
    }
    private String getBookId(Bundle args) {
        // getString with a default also returns "" when the stored value is null.
        return args != null ? args.getString(KEY_BOOK_ID, "") : "";
    }
    /**
     * Forwards the host's pause and resume to the editor view.
     */
    public void pauseEditor() {
        editorView.onPause();
    }

    public void resumeEditor() {
        editorView.onResume();
    }
    /**
     * Same null rules as getHint. A missing key yields null, which is passed on unchanged to the
     * listener as summary.
     */
    public String getSummary(Bundle args) {
        return args == null ? "" : args.getString(KEY_SUMMARY);
    }

    public String getContent(Bundle args) {
        return args == null ? "" : args.getString(KEY_CONTENT);
    }

    private String getBookName(Bundle args) {
        return args != null ? args.getString(KEY_BOOK_NAME, "") : "";
    }

    /**
     * Logs "idear_complete" with tg "1" when the trimmed text is non-empty, plus the user name.
     * Empty text is not blocked. A private note is dismissed and submitted at once; a public one
     * goes through LoginHelper.checkAndAuth.
     */
    public void submitIdea() {
        submitted = true;
        HashMap<String,String> map = new HashMap<>();
        map.put("tg",editText.getTextFormated().trim().length()>0?"1":"0");
        map.put("uname", Account.getInstance().getUserName());
        BEvent.event("idear_complete",map);
        if (onlyForSelf) {
            dismissAndSubmit();
        } else {
            // The first runnable submits as is. The second shows an alert whose right button
            // submits as private. The last submits as private directly. LoginHelper decides which
            // one runs.
            LoginHelper.checkAndAuth("idea", new Runnable() {
                @Override
                public void run() {
                    performSubmit(IdeaDialog.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    showAlert(APP.getString(R.string.ask_tital), APP.getString(R.string.dialog_idea_content_phone_net), R.array.alert_btn_d, new Runnable() {
                        @Override
                        public void run() {
                            onlyForSelf = true;
                            performSubmit(IdeaDialog.this);
                        }
                    });
                }
            }, APP.getString(R.string.dialog_idea_content_login), APP.getString(R.string.dialog_idea_content_phone), editText.getTextFormated().trim(), new Runnable() {
                @Override
                public void run() {
                    onlyForSelf = true;
                    performSubmit(IdeaDialog.this);
                }
            });
        }
    }

    /**
     * Sets the flag without redrawing the row; call refreshPermission afterwards to update it.
     */
    public static boolean setOnlyForSelf(IdeaDialog target, boolean value) {
        target.onlyForSelf = value;
        return value;
    }

    public static void refreshPermission(IdeaDialog target) {
        target.updatePermissionState();
    }

    public static boolean isForSelf(IdeaDialog target) {
        return target.onlyForSelf;
    }

    public static ViewGroup getPermissionLayout(IdeaDialog target) {
        return target.permissionLayout;
    }

    /**
     * Goes straight to dismissAndSubmit, skipping the event logging and the login check in
     * submitIdea.
     */
    public static void performSubmit(IdeaDialog target) {
        target.dismissAndSubmit();
    }

    public static void performClose(IdeaDialog target) {
        target.requestClose();
    }

    public static ImageView getCloseButton(IdeaDialog target) {
        return target.closeButton;
    }

    public static ViewGroup getPopupView(IdeaDialog target) {
        return target.popupView;
    }

    public static Activity getActivity(IdeaDialog target) {
        return target.activity;
    }

    public static ScrollView getScrollView(IdeaDialog target) {
        return target.scrollView;
    }

    /**
     * Runs on the first show, after the constructor has bound the views this method uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getWindow()!=null){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            getWindow().setAttributes(lp);
        }
        // One summary line in landscape, two in portrait.
        summaryText.setMaxLines(ZyEditorHelper.isLandscape() ? 1 : 2);
        // Hands editText, hintView and the submit listener to the editor bar so it can work on
        // them.
        editorView.initControlBar(4, editText, 500, hintView,interactListener, true);
        editorView.initBEvent(getBookId(arguments), getBookName(arguments), 4);
        editorView.setVisibility(View.VISIBLE);
        summary = getSummary(arguments);
        // The summary block is hidden when the summary is null or empty.
        if (StringUtil.isEmpty(summary)) {
            summaryLayout.setVisibility(View.GONE);
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            summaryText.setText(summary);
        }
        hint = getHint(arguments);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        content = getContent(arguments);
        if (!TextUtils.isEmpty(content)) {
            editText.setTextFormated(content);
            // Scrolls to the bottom 400 ms later, so the end of the prefilled text is in view.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IdeaDialog.getScrollView(IdeaDialog.this).fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 400L);
        }
        // onlineBook must be read before updatePermissionState, which uses it to decide whether to
        // force the private state.
        onlineBook = isOnlineBook(arguments);
        onlyForSelf = isOnlyForSelf(arguments);
        updatePermissionState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and routed to requestClose, so unsaved changes get the same
            // confirmation as the close button.
            case KeyEvent.KEYCODE_BACK:
                requestClose();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses before notifying. The listener receives the trimmed text, and the onlyForSelf
     * value sent may already have been forced true by a fallback path.
     */
    private void dismissAndSubmit() {
        dismiss();
        if (listener != null) {
            listener.onSubmit(editText.getTextFormated().trim(), summary, onlyForSelf);
        }
    }

    /**
     * Events handled by the dialog's window do not pass through the activity's own dispatch, so
     * the activity is told of the interaction here.
     */
    private void notifyUserInteraction() {
        activity.onUserInteraction();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch clears the flag, so it stays true only from submitIdea until the next touch on
        // the dialog.
        submitted = false;
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(event);
    }

    /**
     * Null or empty strings are stored as "". No hint and no book info are added; use
     * createArgumentsWithHint and putBookInfo for those.
     */
    public static Bundle createArguments(String summary, String content, boolean onlyForSelf, boolean onlineBook) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, StringUtil.isEmpty(content) ? "" : content);
        bundle.putString(KEY_SUMMARY, StringUtil.isEmpty(summary) ? "" : summary);
        bundle.putBoolean(KEY_ONLY_FOR_SELF, onlyForSelf);
        bundle.putBoolean(KEY_ONLINE_BOOK, onlineBook);
        return bundle;
    }

    public static Bundle createArgumentsWithHint(String summary, String hint, String content, boolean onlyForSelf, boolean onlineBook) {
        Bundle bundle = createArguments(summary, content, onlyForSelf, onlineBook);
        bundle.putString(KEY_HINT, StringUtil.isEmpty(hint) ? "" : hint);
        return bundle;
    }

    /**
     * A null Bundle is ignored. Null values may be stored, and getBookId and getBookName then
     * return "".
     */
    public static void putBookInfo(Bundle bundle, String bookId, String bookName) {
        if (bundle != null) {
            bundle.putString(KEY_BOOK_ID, bookId);
            bundle.putString(KEY_BOOK_NAME, bookName);
        }
    }

    /**
     * 当系统多窗口模式改变时，相应的处理
     *
     * @param isInMultiWindowMode Activity是否进入多窗口模式
     */
    public void handleMultiWindowChange(boolean isInMultiWindowMode) {
        // Only the editor view reacts to the multi-window change.
        editorView.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public void show() {
        // Window size, gravity and animation are set only when the dialog is not already showing.
        if (!isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = gravity;
            getWindow().setAttributes(params);
            if (animationStyle != 0) {
                getWindow().setWindowAnimations(animationStyle);
            }
        }
        // The cancel and dismiss listeners are set on every call, replacing any set earlier by
        // callers. Both close the navigation bar when the host is Activity_BookBrowser_TXT.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(getActivity(IdeaDialog.this) !=null && getActivity(IdeaDialog.this) instanceof Activity_BookBrowser_TXT) {
                    SystemBarUtil.closeNavigationBar(getActivity(IdeaDialog.this));
                }
            }
                                 });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(getActivity(IdeaDialog.this) !=null && getActivity(IdeaDialog.this) instanceof Activity_BookBrowser_TXT) {
                    SystemBarUtil.closeNavigationBar(getActivity(IdeaDialog.this));
                }
            }
        });
        // An exception from showing is logged and not rethrown, so callers cannot tell that the
        // dialog failed to appear.
        try {
            super.show();
        }catch (Exception e){
            LOG.e(e);
        }
    }

    /**
     * 设置内容完全提交后的监听处理
     *
     * @param listener 提交监听器
     */
    public void setListener(final SubmitListener listener) {
        this.listener = listener;
    }

    /**
     * 提示弹窗
     *
     * @param title    弹窗标题
     * @param content  提示正文
     * @param blackBtn 按钮资源
     * @param callBack 点击之后操作
     */
    public void showAlert(String title, String content, int blackBtn, final Runnable callBack) {
        if (activity != null && activity instanceof ActivityBase) {
            ((ActivityBase) activity).getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int msgType, Object obj) {
                    if (callBack != null && msgType == IDefaultFooterListener.EVENT_RIGHT) {
                        callBack.run();
                    }
                }
            });
            ((ActivityBase) activity).getAlertDialogController().showDialog(activity, content, title, blackBtn);
        }
    }

    /**
     * Called after the dialog has already been dismissed.
     */
    public interface SubmitListener {
        /**
         * 用户提交发表时触发的回调
         *
         * @param content     提交的内容
         * @param summary     摘要
         * @param onlyForSelf 是否仅自己可见
         */
        void onSubmit(String content, String summary, boolean onlyForSelf);
    }
}
