package com.ixvavel.sixninexiu.view.magicindicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MagicIndicatorTest {

    @Test
    public void selectingAPageMovesTheSelectedColourToItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicIndicator magicIndicator = new MagicIndicator(activity);
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorFlipPagerTitleView title = new ColorFlipPagerTitleView(context);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.RED);
                title.setText("tab " + index);
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(Color.RED);
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        activity.setContentView(magicIndicator);
        FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, title(navigator, 0).getCurrentTextColor());

        helper.handlePageSelected(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(Color.GRAY, title(navigator, 0).getCurrentTextColor());
        assertEquals(Color.GRAY, title(navigator, 1).getCurrentTextColor());
        assertEquals(Color.RED, title(navigator, 2).getCurrentTextColor());
    }

    private static TextView title(CommonNavigator navigator, int index) {
        return (TextView) navigator.getTitleContainer().getChildAt(index);
    }
}
