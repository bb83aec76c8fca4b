package ui.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An idea written on a selection: a private one is handed on at once, a public one waits for the login check. */
@RunWith(RobolectricTestRunner.class)
public class IdeaDialogTest {

    String written;
    Boolean privately;

    IdeaDialog open(ActivityBase activity) {
        IdeaDialog dialog = new IdeaDialog(activity, new IdeaDialog.SubmitListener() {
            @Override
            public void onSubmit(String content, String summary, boolean onlyForSelf) {
                written = content;
                privately = onlyForSelf;
            }
        }, IdeaDialog.createArguments("街口的原文", "", true, true));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPrivateIdeaIsHandedOnAndAPublicOneNeedsTheLogin() {
        APP.init(RuntimeEnvironment.getApplication());
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();

        IdeaDialog dialog = open(activity);
        com.ixvavel.sixninexiu.LiveTestSupport.assertReads(dialog.permissionText, dialog.findViewById(R.id.zyeditor_submit));
        dialog.editText.setText("写下的想法");
        dialog.findViewById(R.id.zyeditor_submit).performClick();
        assertEquals("写下的想法", written);
        assertTrue(privately);
        assertFalse(dialog.isShowing());

        written = null;
        dialog = open(activity);
        dialog.permissionLayout.performClick();
        assertEquals(APP.getString(R.string.booklist_detail_for_all), dialog.permissionText.getText().toString());
        com.ixvavel.sixninexiu.LiveTestSupport.assertReads(dialog.permissionText);
        dialog.editText.setText("公开的想法");
        dialog.findViewById(R.id.zyeditor_submit).performClick();
        assertNull("a reader not logged in does not publish", written);
    }
}
