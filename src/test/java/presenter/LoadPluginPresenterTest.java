package presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.activity.LoadPluginActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The plug-in loading page: no plug-in is loaded here, so it falls back to the page's web address, or closes. */
@RunWith(RobolectricTestRunner.class)
public class LoadPluginPresenterTest {

    static final String PAGE = "https://api.example/zybook3/app/app.php?ca=Channel.Index&key=ch_cartoon";

    static Bundle args(String url) {
        Bundle args = new Bundle();
        args.putString(LoadPluginPresenter.KEY_URL, url);
        args.putString(LoadPluginPresenter.KEY_PLUGIN_ID, "pluginwebdiff_cartoon");
        args.putDouble(LoadPluginPresenter.KEY_PLUGIN_VERSION, 1.0);
        return args;
    }

    @Test
    public void theLoadingScreenOpensTheWebAddressInstead() {
        Intent intent = new Intent().putExtras(args(PAGE));
        LoadPluginActivity loading = Robolectric.buildActivity(LoadPluginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent online = shadowOf(loading).getNextStartedActivity();
        assertEquals(ActivityOnline.class.getName(), online.getComponent().getClassName());
        assertEquals(PAGE, online.getStringExtra("url"));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void theLoadingScreenWithNoPluginCloses() {
        Intent intent = new Intent().putExtra(LoadPluginPresenter.KEY_URL, PAGE);
        LoadPluginActivity loading = Robolectric.buildActivity(LoadPluginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isFinishing());
    }

    @Test
    public void aLoadingPageGivesWayToTheWebPageOrClosesWithoutOne() {
        ActivityBase screen = Robolectric.buildActivity(ActivityBase.class).setup().get();
        LoadPluginFragment loading = new LoadPluginFragment();
        loading.setArguments(args(PAGE));
        screen.getCoverFragmentManager().startFragment(loading);
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment top = screen.getCoverFragmentManager().getTopFragment();
        assertTrue(top instanceof WebFragment);
        assertEquals(PAGE, top.getArguments().getString("url"));

        LoadPluginFragment noAddress = new LoadPluginFragment();
        noAddress.setArguments(args("plugin://pluginwebdiff_cartoon/CartoonFragment"));
        screen.getCoverFragmentManager().startFragment(noAddress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("插件加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.getCoverFragmentManager().getTopFragment() != noAddress);
    }
}
