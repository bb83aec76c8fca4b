package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityRouterTest {

    @Test
    public void pagesOpenByClassOverTheActivityAndPluginsDoNot() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        Bundle args = new Bundle();
        args.putString("k", "v");

        BaseFragment page = ActivityRouter.findFragment(ActivityRouter.buildUrl(BaseFragment.class.getName()), args);
        assertSame(BaseFragment.class, page.getClass());
        assertEquals("v", page.getArguments().getString("k"));
        assertNull(ActivityRouter.findFragment(ActivityRouter.buildUrl("NoSuchFragment"), null));
        assertSame(BaseFragment.class, ActivityRouter.findFragment("page://main/" + BaseFragment.class.getName(), null).getClass());

        assertTrue(ActivityRouter.open(activity, ActivityRouter.buildUrl(BaseFragment.class.getName()), null));
        assertSame(BaseFragment.class, activity.getCoverFragmentManager().getTopFragment().getClass());
        assertFalse(ActivityRouter.open(activity, ActivityRouter.getPluginPath("pluginwebdiff_bookstore") + "/X", null));
    }
}
