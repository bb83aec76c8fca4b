package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.setting.ui.ActivitySettingAccountSafetyTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.account.model.LoginFor;
import readingserver.ReadingBackEnd;
import ui.idea.IdeaDialog;

/** The pending login (its delay and request code) and the auth check a public idea goes through. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    String written;

    @Test
    public void theDelayedLoginRunsItsTaskAfterTheDelay() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        final boolean[] ran = new boolean[1];
        LoginHelper.startLoginWithDelay(activity, () -> ran[0] = true, 3000);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        assertEquals("the delay is no request code", 0, LoginHelper.finishLogin(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ran[0]);
    }

    IdeaDialog publicIdea(ActivityBase activity) {
        IdeaDialog dialog = new IdeaDialog(activity, (content, summary, onlyForSelf) -> written = content,
                IdeaDialog.createArguments("街口的原文", "", true, true));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.permissionLayout.performClick();
        dialog.editText.setText("公开的想法");
        dialog.findViewById(R.id.zyeditor_submit).performClick();
        return dialog;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    void awaitAnswer(ActivityBase activity) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (written == null && activity.getAlertDialogController().getDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void anAccountWithoutAPhoneIsAskedToBindOneAndOneWithAPhonePublishes() throws Exception {
        ActivitySettingAccountSafetyTest.signInByPlatform("wxreader");
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        publicIdea(activity);
        awaitAnswer(activity);
        assertNull(written);
        assertTrue(shows(activity.getAlertDialogController().getDialog().getWindow().getDecorView(), APP.getString(R.string.dialog_idea_content_phone)));
        activity.getAlertDialogController().getDialog().findViewById(R.id.btn_ok).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginFor.BIND_PHONE, bind.getSerializableExtra("LauncherFor"));

        ActivitySettingAccountSafetyTest.signInByPlatform("reader");
        ActivityBase again = Robolectric.buildActivity(ActivityBase.class).setup().get();
        publicIdea(again);
        awaitAnswer(again);
        assertEquals("公开的想法", written);
    }
}
