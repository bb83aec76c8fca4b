package com.torbedor.iReader.read.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.GlobalObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigChangerTest {

    @Test
    public void nightModeSwitchesThemeBackAndIsKept() {
        final int[] told = {0};
        GlobalObserver.getInstance().registerNightChangeObserver(new GlobalObserver.NightChangeObserver() {
            @Override
            public void onNightChanged() {
                told[0]++;
            }
        });
        ConfigMgr mgr = ConfigMgr.getInstance();
        mgr.load();
        ConfigChanger changer = new ConfigChanger();
        mgr.getReadConfig().changeReadNight("theme_bg3");

        changer.enableNightMode(true, false);
        changer.enableShowSysBar(true);
        assertTrue(mgr.getGeneralConfig().mEnableNight);
        assertTrue(mgr.getReadConfig().isNightMode());

        mgr.getReadConfig().mEnableShowSysBar = false;
        mgr.load();
        assertTrue(mgr.getReadConfig().mEnableShowSysBar);
        assertTrue(mgr.getGeneralConfig().mEnableNight);

        changer.enableNightMode(false, false);
        assertFalse(mgr.getGeneralConfig().mEnableNight);
        assertEquals("theme_bg3", mgr.getReadConfig().mUseTheme);
        assertEquals(2, told[0]);
    }
}
