package appcontext;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.torbedor.iReader.app.APP;

import bootstrap.ReflectUtil;

/**
 * The SDK application's own context. attach() runs when the SDK's application (IreaderApplication)
 * gets the host's base context: the host's resources become the SDK's current and original ones
 * (its mNowResources and mOrgResources) and APP gets the SDK's application as its context.
 */
public class AppContextHelper extends ContextWrapper {

    public AppContextHelper(Application app) {
        super(app);
    }

    public static void attach(Application app) {
        Context base = app.getBaseContext();
        if (base == null) return;
        ReflectUtil.setField(app, "mOrgResources", base.getResources());
        ReflectUtil.setField(app, "mNowResources", base.getResources());
        APP.init(app);
    }

    /** Keeps the host's resources, class loader and package name as the host's. */
    public static void init(Application app) {
        Context base = app.getBaseContext();
        if (base == null) return;
        ReflectUtil.setField(app, "mHostResources", base.getResources());
        ReflectUtil.setField(app, "mHostClassLoader", base.getClassLoader());
        ReflectUtil.setField(app, "mHostPackageName", base.getPackageName());
        APP.init(app);
    }

    public static void setField(Object obj, String name, Object value) {
        ReflectUtil.setField(obj, name, value);
    }
}
