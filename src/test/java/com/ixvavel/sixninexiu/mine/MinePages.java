package com.ixvavel.sixninexiu.mine;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** How the personal centre's tests reach its pages: logged in through the host, hosted as the app hosts them. */
public final class MinePages {

    private MinePages() {
    }

    /** Starts the SDK and logs in with the host's account (the seed's openid and access token). */
    public static void login(String openid, String accessToken) throws Exception {
        initSdk();
        MyDialogs.isShow = false;
        Utils.lastFastClickTime = 0; // initSdk resets the other tap guards

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        NsLive.addLoginListener(new TDLoginListener() {
            @Override
            public void LoginResult(int state, String message) {
            }

            @Override
            public void stratLogin() {
            }
        });
        NsLive.loginIxvaVel(openid, accessToken, view);
        waitUntil(() -> NsApp.mUserBase != null);
    }

    /** Opens a page the way the app does: SubPageActivity with the fragment's class and its "bundle". */
    public static SubPageActivity open(Class<? extends Fragment> page, Bundle bundle) {
        Intent intent = new Intent(NsApp.applicationContext, SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", page);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
            intent.putExtras(bundle);
        }
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(SubPageActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    /** Every view under root whose text is text. */
    public static List<TextView> withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** The first view of a kind under root (depth first). */
    public static <T extends View> T first(View root, Class<T> kind) {
        if (kind.isInstance(root)) {
            return kind.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
