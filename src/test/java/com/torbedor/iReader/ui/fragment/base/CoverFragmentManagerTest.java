package com.torbedor.iReader.ui.fragment.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverFragmentManagerTest {

    @Test
    public void pagesCoverEachOtherAndBackUncovers() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        CoverFragmentManager pages = activity.getCoverFragmentManager();
        BaseFragment first = new BaseFragment();
        BaseFragment second = new BaseFragment();
        pages.startFragment(first);
        pages.startFragment(second);

        assertSame(second, pages.getTopFragment());
        assertTrue(first.isHidden());
        assertSame(pages, second.getCoverFragmentManager());

        activity.onBackPressed();
        assertSame(first, pages.getTopFragment());
        assertFalse(first.isHidden());
        assertFalse(second.isAdded());
        assertNull(second.getCoverFragmentManager());

        first.finish();
        assertNull(pages.getTopFragment());
        assertFalse(activity.isFinishing());
    }
}
