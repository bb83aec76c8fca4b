/*
 * Shows a bookshelf popup that recommends up to three books and lets the user add the checked
 * ones. A caller starts with showRecommend or showSdCardImport, which read a stored config and go
 * on only when the current time lies strictly between its start and end. They then request the
 * book list; the request listener parses the reply and posts showBooks to the UI thread. showBooks
 * consumes the config, inflates the popup hidden into the current activity's decor view and calls
 * hide; show fades it in, and dismiss fades it out, removes it and runs resetState. contentView is
 * the state that show, dismiss, isShowing and dismissOnBack all test.
 */
package popwindow;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.AnimImageView;

import java.util.ArrayList;
import java.util.Map;

import app.account.login.LoginBase;
import config.SysInitRequest;

import config.ConfigManager;

import basewindow.BaseWindow;

import app.http.HttpRequest;
import app.http.HttpEventListener;

import prefs.PreferenceManager2;

import util.BitmapUtil;


import org.json.JSONArray;
import org.json.JSONObject;

public class BookshelfRecommendWindow extends BaseWindow {

    /**
     * Decor view of the activity that was current when showWithConfig ran; the popup is added to
     * it in showBooks and removed from it in dismiss.
     */
    public ViewGroup container;
    /**
     * Set once showBooks has attached a popup, after which autoShowIfNeeded calls hide again.
     */
    public boolean autoShow;
    /**
     * Id from the active config; sent as the request id and used as the low bits of the type
     * switch in showBooks.
     */
    public int showType;
    /**
     * Non-null from showBooks until resetState clears it after the fade-out.
     */
    public View contentView;
    public WindowListener listener;
    /**
     * Chosen by the load path: true only for the old-user config, false for the plain one.
     */
    public boolean isOldUser;

    public BookshelfRecommendWindow(BaseFragment fragment) {
        super(fragment);
    }

    public static final int TYPE_NONE = 0;
    public static final int TYPE_OLD_USER = 1;
    /**
     * Shares the value 1 with TYPE_OLD_USER: showBooks shifts TYPE_OLD_USER into bit 30 and the
     * switch shifts it back, so this is the value an old-user show yields.
     */
    public static final int TYPE_FIRST_SHOW = 1;
    public static final int MAX_SHOW_TIMES = 3;
    /**
     * Appended to the config id "10" to form the old-user config key, which loadOldUserConfig
     * reads and showBooks removes.
     */
    public static final String SHOW_KEY_SUFFIX = "oduf";
    /**
     * showBooks writes MAX_SHOW_TIMES under this key on each old-user show.
     */
    public static final String OLD_USER_FIRST_SHOW_KEY = "oldUsrAndFirstShow";
    public static final int INTERVAL_DAYS = 30;
    public static final String RUN_TIMES_KEY = "RunTimes" + Device.APP_UPDATE_VERSION;

    /**
     * Clears the view reference and notifies the listener once, then detaches it so it is not
     * notified again. It also passes null to WindowActionManager.setSysInitRequest.
     */
    private void resetState(){
        contentView = null;
        if (listener != null) {
            listener.onHidden();
            setListener(null);
        }
        WindowActionManager.getInstance().setSysInitRequest(null);
    }

    @Override
    public void hide() {
        // While Util.inQuickClick() reports true the call is dropped, so a rapid repeat never
        // reaches super.hide.
        if (Util.inQuickClick()) {
            return;
        }
        super.hide();
    }

    @Override
    public void dismiss() {
        // All three checks must pass; a popup that was never built or never attached is left
        // alone, and resetState does not run, so the listener is not notified.
        if (container != null   && contentView != null && contentView.getParent() != null) {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            // Fill-after keeps the view at zero alpha from the end of the fade until it is
            // removed.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted instead of being done inside the animation callback, so
                    // the view leaves its parent on a later handler pass.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            container.removeView(contentView);
                            resetState();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setDuration(200);
            contentView.startAnimation(anim);

        }
    }

    @Override
    public boolean isShowing() {
        // isShown is true only when the view and every ancestor are visible and attached, so a
        // popup added as GONE reports false until show makes it visible.
        if (contentView != null && contentView.isShown()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    public boolean isWindowShowing() {
        // Same test as isShowing.
        if (contentView != null && contentView.isShown()) {
            return true;
        }
        return false;
    }

    public boolean dismissOnBack() {
        // Returning true consumes the back press; during a quick repeat it is consumed without
        // hiding the popup.
        if (contentView != null && contentView.isShown()) {
            if (Util.inQuickClick()) return true;
            onHidden();
            return true;
        }
        return false;
    }

    public void autoShowIfNeeded() {
        // autoShow is false until showBooks attaches a popup, so earlier calls do nothing.
        if (autoShow) {
            hide();
        }
    }

    public void loadConfig() {
        int wdId = 10; // 书架推荐弹窗
        String configStr = ConfigManager.getInstance().getConfig(wdId + "");
        JSONObject jsonObject = WindowConfigHelper.parseConfig(configStr);
        // No usable config means no request and no popup.
        if (jsonObject == null) {
            return;
        }
        ActivityWindowConfig config = new ActivityWindowConfig();
        config.parse(jsonObject);

        // Both bounds are exclusive. With start 1000 and end 2000, now 1500 requests data, now
        // 2500 removes the config and now 500 keeps it for later. A config lacking both times
        // parses them as 0, so it is removed on the first check.
        long now = System.currentTimeMillis();
        if (now > config.startTime && now < config.endTime) {
            // 在范围内 请求数据
            showWithConfig(jsonObject,false);
            return;
        }
        if (now > config.endTime) {
            // 结束了 删除config
            WindowConfigHelper.removeConfigById(config.id);
        }
    }

    public void loadOldUserConfig() {
        String imp = ConfigManager.getInstance().getConfig("10" + SHOW_KEY_SUFFIX);
        try {
            // The stored value must be a JSON array whose first element is the config; a missing
            // string, bad JSON or an empty array throws and is only logged.
            JSONArray array = new JSONArray(imp);
            JSONObject object = array.getJSONObject(0);
            ActivityWindowConfig config = new ActivityWindowConfig();
            config.parse(object);
            long now = System.currentTimeMillis();
            if (now > config.startTime && now < config.endTime) {
                // 在范围内 请求数据
                showWithConfig(object, true);
                return;
            }
            // Here the config is removed by its key, not by its id as in loadConfig.
            if (now > config.endTime) {
                // 结束了 删除config
                WindowConfigHelper.removeConfigByKey("10" + SHOW_KEY_SUFFIX);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    public void show() {
        // Nothing happens before showBooks has built the popup.
        if (contentView != null) {
            AlphaAnimation cloudAnimation = new AlphaAnimation(0, 1);
            cloudAnimation.setDuration(200);
            contentView.startAnimation(cloudAnimation);
            contentView.setVisibility(View.VISIBLE);
            Map<String, String> params = new ArrayMap<>();
            params.put("page_type", "bookshelf");
            params.put("cli_res_type", "expose");
            params.put("block_type", "window");
            params.put("block_name", "书架推荐书籍弹窗");
            // An exposure event is sent each time show runs on a built popup.
            BEvent.showEvent(params, true, null);
        }
    }

    private void showWithConfig(JSONObject json, boolean oldUser) {
        // Without a current activity there is no decor view to attach to, so no request is made.
        if (APP.getCurrActivity() == null) {
            return;
        }
        container = (ViewGroup) APP.getCurrActivity().getWindow().getDecorView();
        ActivityWindowConfig config = new ActivityWindowConfig();
        // The JSON is parsed again here to take its id; a missing id becomes -1 and is sent as
        // such.
        config.parse(json);
        isOldUser = oldUser;
        showType = config.id;
        requestRecommend(showType + "");
    }

    /**
     * Shows the window of the old-user config ("10oduf"), the shelf's popup 0.
     */
    public void showRecommend() {
        loadOldUserConfig();
    }

    /**
     * Shows the window of the recommend config ("10"), the shelf's popup 1.
     */
    public void showSdCardImport() {
        loadConfig();
    }

    public void setListener(WindowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHidden() {
        super.onHidden();
    }

    private void showBooks(RecommendWindowData data) {
        if (data == null || data.books == null) {
            return;
        }

        // The date from Util.getCurrDate() is saved right after the null check, before the
        // empty-list test, so an empty reply still records it.
        SPHelperTemp.getInstance().setString("window_showed_time", Util.getCurrDate() + "");
        int whichType = showType;
        if (isOldUser) {
            // Old-user shows set bit 30 (1 << 30 = 1073741824) on top of the id.
            whichType |= (TYPE_OLD_USER << 30);
        }
        // The shift keeps only the high bits. Id 10 alone gives 0 and goes to default, while id 10
        // from the old-user path gives (10 | 1073741824) >> 30 = 1 and takes the first case. A
        // negative id gives -1 and also lands in default.
        switch (whichType >> 30) {
            case TYPE_FIRST_SHOW:
                SPHelperTemp.getInstance().setInt(OLD_USER_FIRST_SHOW_KEY, MAX_SHOW_TIMES);
                WindowConfigHelper.removeConfigByKey("10" + SHOW_KEY_SUFFIX);
                BEvent.event("pop04", "1");
                break;
            default:
                WindowConfigHelper.reportEvent("pop05", whichType);
                // On the plain path whichType is just the id, so that config is the one reported
                // and removed.
                WindowConfigHelper.removeConfigById(whichType);
                break;
        }

        // The config was already consumed above, so an empty book list ends with no popup.
        if (data.books.size() <= 0) {
            return;
        }
        contentView = View.inflate(APP.getAppContext(), R.layout.bookshelf_add_book, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，避免穿透到下层
            }
        });
        TextView title = (TextView) contentView.findViewById(R.id.add_book_title);
        TextView secTitle = (TextView) contentView.findViewById(R.id.add_book_se_text);
        // An empty title or description keeps the text the layout already has.
        if (!TextUtils.isEmpty(data.title)) {
            title.setText(data.title);
        }
        if (!TextUtils.isEmpty(data.desc)) {
            secTitle.setText(data.desc);
        }
        TextView labelOne = (TextView) contentView.findViewById(R.id.left_book_name);
        TextView labelTwo = (TextView) contentView.findViewById(R.id.middle_book_name);
        TextView labelThree = (TextView) contentView.findViewById(R.id.right_book_name);

        final AnimImageView leftImage = (AnimImageView) contentView.findViewById(R.id.left_image_view);
        final AnimImageView middleImage = (AnimImageView) contentView.findViewById(R.id.middle_image_view);
        final AnimImageView rightImage = (AnimImageView) contentView.findViewById(R.id.right_image_view);
        leftImage.setNeedShadow(true);
        leftImage.setNeedAnim(true);
        leftImage.setRatio(1.3333334F);

        middleImage.setNeedShadow(true);
        middleImage.setNeedAnim(true);
        middleImage.setRatio(1.3333334F);

        rightImage.setNeedShadow(true);
        rightImage.setNeedAnim(true);
        rightImage.setRatio(1.3333334F);

        final View know = contentView.findViewById(R.id.cloud_btn_know);
        final View containerOne = contentView.findViewById(R.id.left_book_container);
        final View containerTwo = contentView.findViewById(R.id.middle_book_container);
        final View containerThree = contentView.findViewById(R.id.right_book_container);
        final ImageView checkOne = (ImageView) contentView.findViewById(R.id.left_check_image);
        final ImageView checkTwo = (ImageView) contentView.findViewById(R.id.middle_check_image);
        final ImageView checkThree = (ImageView) contentView.findViewById(R.id.right_check_image);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkOne is the fallback, so a click from any other view id toggles the first
                // book.
                ImageView image = checkOne;
                int id = v.getId();
                if (id == R.id.left_book_container) {
                    image = checkOne;
                } else if (id == R.id.middle_book_container) {
                    image = checkTwo;
                } else if (id == R.id.right_book_container) {
                    image = checkThree;
                }
                // The tag holds the checked state; a null tag counts as unchecked.
                if (image.getTag() != null && (boolean) image.getTag()) {
                    image.setImageResource(R.drawable.bookshelf_edit_unselected);
                    image.setTag(false);
                } else {
                    image.setImageResource(R.drawable.bookshelf_edit_selected);
                    image.setTag(true);
                }
                boolean one = (boolean) checkOne.getTag();
                boolean two = (boolean) checkTwo.getTag();
                boolean three = (boolean) checkThree.getTag();
                // The confirm button looks clickable only while at least one book is checked.
                if (one || two || three) {
                    know.setBackgroundResource(R.drawable.bg_shape_ring_blue_selector);
                } else {
                    know.setBackgroundResource(R.drawable.bg_shape_ring_cannot_click);
                }

            }
        };

        // Tags are set before any listener is attached, so the boolean casts in both click
        // handlers never unbox null. The first book starts checked, and the second and third are
        // checked below only when they exist.
        checkOne.setTag(true);
        checkTwo.setTag(false);
        checkThree.setTag(false);
        containerOne.setOnClickListener(clickListener);
        // Reading index 0 is safe because an empty list returned above.
        labelOne.setText(data.books.get(0).name);
        String img = data.books.get(0).cover;
        if (!TextUtils.isEmpty(img)) {
            String file = FileDownloadConfig.getDownloadFullIconPath(img);
            // The cover is fetched to a local icon path; errors and invalid bitmaps are ignored,
            // leaving the image view as inflated.
            VolleyLoader.getInstance().get(img, file, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley volleyError) {
                }

                @Override
                public void onResponse(ImageContainer request, boolean isImmediate) {
                    if (!BitmapUtil.isInvalidBitmap(request.mBitmap)) {
                        leftImage.setCoverBitmap(request.mBitmap, true);
                    }
                }
            });
        }

        // The second and third slots get a listener and become visible only when the list has that
        // many books; books past the third are never shown.
        if (data.books.size() > 1) {
            checkTwo.setTag(true);
            containerTwo.setOnClickListener(clickListener);
            containerTwo.setVisibility(View.VISIBLE);
            labelTwo.setText(data.books.get(1).name);
            img = data.books.get(1).cover;
            if (!TextUtils.isEmpty(img)) {
                String file = FileDownloadConfig.getDownloadFullIconPath(img);
                VolleyLoader.getInstance().get(img, file, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley volleyError) {
                    }

                    @Override
                    public void onResponse(ImageContainer request, boolean isImmediate) {
                        if (!BitmapUtil.isInvalidBitmap(request.mBitmap)) {
                            middleImage.setCoverBitmap(request.mBitmap, true);
                        }
                    }
                });
            }
        }

        if (data.books.size() > 2) {

            checkThree.setTag(true);
            containerThree.setOnClickListener(clickListener);
            containerThree.setVisibility(View.VISIBLE);
            labelThree.setText(data.books.get(2).name);
            img = data.books.get(2).cover;
            if (!TextUtils.isEmpty(img)) {
                String file = FileDownloadConfig.getDownloadFullIconPath(img);
                VolleyLoader.getInstance().get(img, file, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley volleyError) {
                    }

                    @Override
                    public void onResponse(ImageContainer request, boolean isImmediate) {
                        if (!BitmapUtil.isInvalidBitmap(request.mBitmap)) {
                            rightImage.setCoverBitmap(request.mBitmap, true);
                        }
                    }
                });
            }
        }

        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.inQuickClick()) {
                    return;
                }

                boolean one = (boolean) checkOne.getTag();
                boolean two = (boolean) checkTwo.getTag();
                boolean three = (boolean) checkThree.getTag();
                // With nothing checked the tap does nothing, and without a network it only shows a
                // toast, leaving the popup open.
                if (one || two || three) { // 至少选择一本
                    if (Device.getNetType() == -1) // 无法链接网络
                    {
                        APP.showToast(R.string.online_net_error_tip);
                        return;
                    }
                    JavascriptAction javascriptAction = new JavascriptAction();
                    // Each book is added only if it exists and its slot is checked; the size
                    // checks repeat the guards used when the slots were filled.
                    if (data.books.size() > 0 && one) {
                        performJoin(javascriptAction, data.books.get(0));
                    }
                    if (data.books.size() > 1 && two) {
                        performJoin(javascriptAction, data.books.get(1));
                    }
                    if (data.books.size() > 2 && three) {
                        performJoin(javascriptAction, data.books.get(2));
                    }
                    // The popup is hidden only after every checked book's action has been issued.
                    onHidden();
                    Map<String, String> params = new ArrayMap<>();
                    params.put("page_type", "bookshelf");
                    params.put("cli_res_type", "join_bookshelf");
                    params.put("block_type", "window");
                    params.put("block_name", "书架推荐书籍弹窗");
                    BEvent.clickEvent(params, true, null);
                }
            }
        });

        View close = contentView.findViewById(R.id.close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.inQuickClick()) {
                    return;
                }
                onHidden();
                Map<String, String> params = new ArrayMap<>();
                params.put("page_type", "bookshelf");
                params.put("cli_res_type", "close");
                params.put("block_type", "window");
                params.put("block_name", "书架推荐书籍弹窗");
                BEvent.clickEvent(params, true, null);
            }
        });

        // The popup is attached as GONE, and within this class only show sets it VISIBLE.
        contentView.setVisibility(View.GONE);
        if (container != null) {
            container.addView(contentView);
        }
        autoShow = true;
        this.hide();
    }

    private void performJoin(JavascriptAction javascriptAction, RecommendWindowData.RecommendBook book) {
        // A flag keyed by the book id is stored before the book's action command runs.
        PreferenceManager2.getInstance().setBoolean("sp_key_bk_wd_origin_" + book.id, true);
        javascriptAction.do_command(book.action);
    }

    private void requestRecommend(String id) {
        String url = URL.appendURLParamNoSign(URL.URL_BOOKSHELF_SEND_BOOK);

        Map<String, String> param = new ArrayMap<>();
        param.put("id", id);
        String userName = Account.getInstance().getUserName();
        param.put("usr", userName);
        LoginBase.signParams(param);
        // Each map entry, including any that signParams added, is appended as &key=value with no
        // encoding.
        for (String key : param.keySet()) {
            url = url + "&" + key + "=" + param.get(key);
        }

        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int Event, Object Obj) {
                // Only event 5 with a non-null body is handled; every other event is ignored.
                if (Event != 5) {
                    return;
                }
                if (null == Obj) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject((String) Obj);
                    int code = jsonObject.optInt("code", -1);
                    // A non-zero code ends here silently, and a missing body or any parse error is
                    // logged; in either case no window is shown.
                    if (code == 0) {
                        final RecommendWindowData data = new RecommendWindowData();
                        JSONObject body = jsonObject.optJSONObject("body");
                        data.id = body.optString("id");
                        data.title = body.optString("title");
                        data.desc = body.optString("desc");
                        JSONArray books = body.optJSONArray("books");
                        // A missing books array leaves data.books null, and showBooks then returns
                        // before recording anything.
                        if (books != null) {
                            data.books = new ArrayList<>();
                            for (int i = 0; i < books.length(); i++) {
                                RecommendWindowData.RecommendBook book = new RecommendWindowData.RecommendBook();
                                JSONObject bookVal = books.optJSONObject(i);
                                // A null element in the books array throws here and drops the
                                // whole reply through the catch below.
                                book.id = bookVal.optString("id", "");
                                book.name = bookVal.optString("name");
                                book.cover = bookVal.optString("cover");
                                book.action = bookVal.optString("action");
                                data.books.add(book);
                            }
                        }
                        // Parsing stays in the listener; only showBooks, which touches views, is
                        // run on the UI thread.
                        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showBooks(data);
                            }
                        });
                    }

                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        });
        request.get(url);
    }
}
