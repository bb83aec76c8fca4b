package bootstrap;

import android.app.Application;

import com.torbedor.iReader.module.driver.account.AccountModule;
import com.torbedor.iReader.module.driver.main.MainModule;
import com.torbedor.iReader.module.driver.net.NetModule;
import com.torbedor.iReader.module.idriver.IModule;

import java.util.ArrayList;
import java.util.List;

/** Attaches the SDK's modules once, when the SDK's application is attached. */
public class ModuleInitializer {

    private static final List<IModule<?>> sModules = new ArrayList<IModule<?>>();

    public static synchronized void init(Application app) {
        if (!sModules.isEmpty()) return;
        sModules.add(new MainModule());
        sModules.add(new AccountModule());
        sModules.add(new NetModule());
        for (IModule<?> module : sModules) module.attach();
    }
}
