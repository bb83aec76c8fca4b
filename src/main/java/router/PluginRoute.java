package router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Where a URL leads (ActivityRouter.resolve): an activity (type 1) or a page (type 2) of the
 * target class, made with the URL and its arguments.
 */
public class PluginRoute {

    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_FRAGMENT = 2;

    public int type;
    public Class<?> targetClass;
    public String url;
    public Bundle args;

    public PluginRoute(int type, Class<?> targetClass, String url, Bundle args) {
        this.type = type;
        this.targetClass = targetClass;
        this.url = url;
        this.args = args;
    }

    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, targetClass).setData(Uri.parse(url));
        if (args != null) {
            intent.putExtras(args);
        }
        return intent;
    }

    public BaseFragment createFragment() {
        return ActivityRouter.findFragment(ActivityRouter.buildUrl(targetClass.getName()), args);
    }
}
