package router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Opens the reading SDK's pages by URL:
 * page://<class> - a page (BaseFragment) of the SDK, by class name (a simple name is looked up
 * in the SDK's page packages);
 * plugin://<plug-in>/<page> - a page of a plug-in; no plug-in is loaded, so these open nothing,
 * nor does a page:// URL whose page is not in this app;
 * http(s)://... - a web page, in the SDK's web page when it has one, else in the browser.
 * A page opens over the current screen of an ActivityBase; any other activity hands the URL to
 * the SDK's shelf activity, which opens it.
 */
public class ActivityRouter {

    public static final String PAGE_SCHEME = "page://";
    public static final String PLUGIN_SCHEME = "plugin://";
    public static final String SHELF_ACTIVITY = "com.torbedor.iReader.bookshelf.ui.ActivityBookShelf";
    public static final String WEB_FRAGMENT = "com.torbedor.iReader.ui.fragment.WebFragment";

    /** Where pages named by a simple class name are looked for. */
    public static final String[] PAGE_PACKAGES = {"com.torbedor.iReader.ui.fragment.", "com.torbedor.iReader.cloud3.ui.",
            "com.torbedor.iReader.bookshelf.ui.", "com.torbedor.iReader.read.ui.", "com.torbedor.iReader.setting.ui."};

    public static String buildUrl(String pageClass) {
        return PAGE_SCHEME + pageClass;
    }

    public static String getPluginPath(String pluginId) {
        return PLUGIN_SCHEME + pluginId;
    }

    /** The page of a page:// URL, made with the arguments; null for any other URL. */
    public static BaseFragment findFragment(String url, Bundle args) {
        if (url == null || !url.startsWith(PAGE_SCHEME)) return null;
        String name = url.substring(PAGE_SCHEME.length());
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        // page://main/CloudFragment: the page is the last part, after the module's name
        name = name.substring(name.lastIndexOf('/') + 1);
        Class<?> cls = pageClass(name);
        if (cls == null || !BaseFragment.class.isAssignableFrom(cls)) return null;
        try {
            BaseFragment fragment = (BaseFragment) cls.newInstance();
            if (args != null) fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    private static Class<?> pageClass(String name) {
        if (name.indexOf('.') > 0) return load(name);
        for (String pkg : PAGE_PACKAGES) {
            Class<?> cls = load(pkg + name);
            if (cls != null) return cls;
        }
        return null;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * Where the URL leads: a page (type 2) for page:// URLs, the SDK's shelf activity (type 1)
     * for web addresses; null for a plug-in page, none being loaded.
     */
    public static PluginRoute resolve(String url, Bundle args) {
        if (url == null || url.startsWith(PLUGIN_SCHEME)) return null;
        BaseFragment page = findFragment(url, args);
        if (page != null) return new PluginRoute(PluginRoute.TYPE_FRAGMENT, page.getClass(), url, args);
        if (url.startsWith(PAGE_SCHEME)) return null;
        Class<?> shelf = load(SHELF_ACTIVITY);
        return shelf == null ? null : new PluginRoute(PluginRoute.TYPE_ACTIVITY, shelf, url, args);
    }

    public static boolean open(Activity activity, String url, Bundle args) {
        return open(false, activity, url, args, -1, true);
    }

    public static boolean open(Activity activity, String url, Bundle args, int requestCode, boolean animate) {
        return open(false, activity, url, args, requestCode, animate);
    }

    /** Opens the URL's page; true when something opened. A page that needs a login checks it itself. */
    public static boolean open(boolean needLogin, Activity activity, String url, Bundle args, int requestCode, boolean animate) {
        if (activity == null || url == null) return false;
        if (url.startsWith(PLUGIN_SCHEME)) {
            LOG.I("ActivityRouter", "plug-in not loaded: " + url);
            return false;
        }
        BaseFragment fragment = findFragment(url, args);
        if (fragment == null && url.startsWith(PAGE_SCHEME)) {
            LOG.I("ActivityRouter", "page not in this app: " + url);
            return false;
        }
        if (fragment == null && (url.startsWith("http://") || url.startsWith("https://"))) {
            fragment = webFragment(url, args);
            if (fragment == null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        }
        if (fragment != null && activity instanceof ActivityBase) {
            ((ActivityBase) activity).getCoverFragmentManager().startFragment(fragment);
            return true;
        }
        Intent intent = new Intent().setClassName(activity, SHELF_ACTIVITY).setData(Uri.parse(url));
        if (args != null) intent.putExtras(args);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        if (!animate) activity.overridePendingTransition(0, 0);
        return true;
    }

    private static BaseFragment webFragment(String url, Bundle args) {
        Class<?> cls = load(WEB_FRAGMENT);
        if (cls == null) return null;
        try {
            BaseFragment fragment = (BaseFragment) cls.newInstance();
            Bundle bundle = args == null ? new Bundle() : new Bundle(args);
            bundle.putString("url", url);
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }
}
