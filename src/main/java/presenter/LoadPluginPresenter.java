/*
 * Drives a loading screen that gets a plugin installed and then opens the page the plugin serves.
 * onActivityCreated registers actionReceiver for download, install and info actions and reads url,
 * pluginId and pluginVersion from the fragment arguments. With no plugin id it closes at once;
 * otherwise it asks PluginLoader to load and shows the current progress. The receiver ignores
 * broadcasts for other plugins and handles the rest on the view's handler. A download updates the
 * progress, and an install resolves url to a route and starts an activity (type 1) or swaps in a
 * fragment (type 2). A failure goes to handleIntent, which falls back to a web page or reports to
 * the view.
 */
package presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.LoadPluginActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import com.torbedor.iReader.plugin.PluginLoader;

import util.StringUtil;

import router.ActivityRouter;
import router.PluginRoute;

/**
 * 加载插件presenter
 */
public class LoadPluginPresenter extends FragmentPresenter<LoadPluginFragment> {

    public static final String KEY_URL = "url";
    public static final String KEY_PLUGIN_ID = "pluginId";
    public static final String KEY_PLUGIN_VERSION = "pluginVersion";
    public static final String KEY_ACTION_SUCCESS = "actionSuccess";

    public String pluginId;
    public double pluginVersion;
    public String url;
    /**
     * Set once a type 1 or type 2 route has been opened, so that later install broadcasts are
     * ignored.
     */
    public boolean installDone;
    public ActionObservable.ActionReceiver actionReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getExtras() == null) {
                return;
            }

            // The plugin id is compared case-insensitively, so broadcasts about any other plugin
            // are dropped before reaching the handler.
            if (!intent.getExtras().getString(KEY_PLUGIN_ID).equalsIgnoreCase(pluginId)) {
                return;
            }

            // Posting runs all view work through the view's handler. mView is rechecked inside
            // because the view can be gone by the time the runnable runs.
            mView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mView == null) {
                        return;
                    }

                    // A missing success extra counts as success because the default is true.
                    if (!intent.getBooleanExtra(KEY_ACTION_SUCCESS, true)) {
                        // action 失败
                        handleIntent(intent);
                        return;
                    }
                    if ("action_plugin_download".equalsIgnoreCase(intent.getAction())) {
                        mView.showProgress("" + PluginLoader.getInstance().getProgress(pluginId));
                        return;
                    }

                    if ("action_plugin_install".equalsIgnoreCase(intent.getAction())) {
                        if (installDone) return;
                        // The route comes from url plus the fragment arguments. If it is null
                        // nothing happens and installDone stays false, so a later install
                        // broadcast tries again.
                        PluginRoute route = ActivityRouter.resolve(url, mView.getArguments());
                        if (route == null) {
                            return;
                        }
                        if (mView == null) {
                            return;
                        }

                        int type = route.type;
                        if (1 == type) {
                            // A route that targets this loader activity is skipped, and
                            // installDone stays false.
                            if (route.targetClass == LoadPluginActivity.class) {
                                return;
                            }
                            Intent intent = route.createIntent(mView.getActivity());

                            // Starts the target with no transition, then closes this screen 400 ms
                            // later. The host activity is finished if it is the loader activity,
                            // otherwise only this fragment is.
                            mView.startActivity(intent);
                            mView.getActivity().overridePendingTransition(0, 0);
                            mView.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mView == null) {
                                        return;
                                    }

                                    if (mView.getActivity() instanceof LoadPluginActivity) {
                                        mView.getActivity().finish();
                                    } else {
                                        mView.finishWithoutAnimation();
                                    }
                                }
                            }, 400);
                            installDone = true;
                        } else if (2 == type) {
                            if (route.targetClass == LoadPluginFragment.class) {
                                return;
                            }
                            // The new fragment gets this fragment's request code so results go to
                            // the same requester. A null fragment is reported as a load failure,
                            // and installDone is still set.
                            BaseFragment fragment = route.createFragment();
                            if (fragment != null) {
                                fragment.setRequestCode(mView.getRequestCode());
                                mView.getCoverFragmentManager().replaceFragment(mView, fragment);
                            } else {
                                PluginLoader.getInstance().reportLoadFailed(pluginId);
                            }
                            installDone = true;
                        }
                    }
                }
            });
        }
    };


    public LoadPluginPresenter(LoadPluginFragment view) {
        super(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_plugin_download");
        intentFilter.addAction("action_plugin_install");
        intentFilter.addAction("action_plugin_info");
        ActionManager.registerBroadcastReceiver(actionReceiver, intentFilter);

        // Without arguments every field keeps its default, so pluginId is null and the empty check
        // below closes the screen. Reaching the "isload" check therefore means arguments exist.
        if (mView.getArguments() != null) {
            url = mView.getArguments().getString(KEY_URL);
            pluginId = mView.getArguments().getString(KEY_PLUGIN_ID);
            pluginVersion = mView.getArguments().getDouble(KEY_PLUGIN_VERSION);
        }

        if (StringUtil.isEmpty(pluginId)) {
            if (mView.getActivity() instanceof LoadPluginActivity) {
                mView.getActivity().finish();
            } else if (mView.getCoverFragmentManager() != null) {
                mView.getCoverFragmentManager().finishFragment(mView);
            }
            return;
        }
        // "isload" defaults to true. When it is false the first load is skipped here, but onResume
        // still requests a load.
        if (mView.getArguments().getBoolean("isload", true)) {
            PluginLoader.getInstance().load(pluginId, pluginVersion, false);
        }
        mView.showProgress("" + PluginLoader.getInstance().getProgress(pluginId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(actionReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the load again on every resume while a plugin id is set.
        if (StringUtil.isEmpty(pluginId)) return;
        PluginLoader.getInstance().load(pluginId, pluginVersion, false);
    }

    /**
     * Both info and download actions simply request the load again, and any other action is
     * ignored.
     */
    public void handleAction(String action) {
        if ("action_plugin_info".equalsIgnoreCase(action)) {
            PluginLoader.getInstance().load(pluginId, pluginVersion, false);
            return;
        }
        if ("action_plugin_download".equalsIgnoreCase(action)) {
            PluginLoader.getInstance().load(pluginId, pluginVersion, false);
        }
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        // && binds tighter than ||, so the fallback covers an info action with noPlugin true, or
        // any failed install.
        if ("action_plugin_info".equalsIgnoreCase(action) && intent.getBooleanExtra("noPlugin", false) ||
                "action_plugin_install".equalsIgnoreCase(action)) {
            if (!StringUtil.isEmpty(url)) {
                // Inside the loader activity, the url opens in ActivityOnline and the loader
                // finishes. In a cover-fragment host, only an http or https url is replaced by a
                // WebFragment built from the same arguments.
                if (mView.getActivity() instanceof LoadPluginActivity) {
                    Intent onlineIntent = new Intent(mView.getActivity(), ActivityOnline.class);
                    onlineIntent.putExtra(KEY_URL, url);
                    mView.startActivity(onlineIntent);
                    Util.overridePendingTransition(mView.getActivity(), 0, 0);
                    mView.getActivity().finish();
                    return;
                } else if (mView.getCoverFragmentManager() != null && url.toLowerCase().startsWith("http")) {
                    // replace for Fragment
                    CoverFragmentManager coverFragmentManager = mView.getCoverFragmentManager();
                    coverFragmentManager.replaceFragment(mView, WebFragment.newInstance(mView.getArguments()));
                    return;
                }
            }
        }

        // Any case without a fallback is passed to the view as a failed action.
        mView.onActionFailed(action);
    }
}
