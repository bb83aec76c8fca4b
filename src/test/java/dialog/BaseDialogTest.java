package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.ui.ActivityBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reader's list dialog keeps what its constructors are given: gravity, theme, cancelable and cancel listener. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    ActivityBase screen() {
        return Robolectric.buildActivity(ActivityBase.class).setup().get();
    }

    @Test
    public void aCentredDialogShowsCentredAndWrapsItsWidth() {
        ListDialog dialog = new ListDialog(screen(), R.style.DialogYesDimEnabled, 0, Gravity.CENTER);
        dialog.show();
        assertEquals(Gravity.CENTER, dialog.getWindow().getAttributes().gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.getWindow().getAttributes().width);
    }

    @Test
    public void theCallersCancelListenerHearsTheBackKey() {
        List<String> heard = new ArrayList<>();
        ListDialog dialog = new ListDialog(screen(), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                heard.add("cancel");
            }
        }, R.style.DialogYesDimEnabled);
        dialog.show();
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }

    @Test
    public void theThemeAndCancelableAreKept() {
        ListDialog dialog = new ListDialog(screen(), false, null, R.style.DialogYesDimEnabled);
        TypedValue background = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(android.R.color.transparent, background.resourceId);
        dialog.show();
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aTitledListShowsItsTitleAboveItsRows() {
        ListDialog dialog = new ListDialog(screen());
        ArrayList<Aliquot> rows = new ArrayList<>();
        rows.add(new Aliquot(R.string.plugin_load_fail, 0, 0));
        dialog.showList("字号", rows, 0, 0, new ListenerSlideText() {
            @Override
            public void onSlideClick(View view) {
            }
        });
        TextView title = (TextView) dialog.barLayout.getChildAt(0);
        assertEquals("字号", title.getText().toString());
        assertTrue(title.isShown());
    }
}
