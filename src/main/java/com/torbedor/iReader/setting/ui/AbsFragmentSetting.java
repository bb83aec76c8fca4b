/*
 * Base class for preference-fragment settings screens. Each lifecycle callback is forwarded to an
 * optional presenter, and handler messages are routed through it. A HandlerMessageHelper, built in
 * onAttach or onActivityCreated, supplies the Handler returned by getHandler and is paused,
 * resumed, stopped and destroyed with the fragment. handleMessage offers each message first to the
 * presenter, then to the host activity when that activity is a Handler.Callback. Helper methods
 * find, add or remove preferences and show or hide the host ActivityBase's progress dialog.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;

import java.lang.ref.WeakReference;

import app.settings.SettingHelper;

public abstract class AbsFragmentSetting<P extends FragmentPresenter> extends PreferenceFragment
        implements Handler.Callback, BaseView<P> {

    /**
     * Null until onAttach. onPause, onResume, onStop and onDestroy call it without a null check,
     * so it must exist by then.
     */
    public HandlerMessageHelper messageHelper = null;
    public SettingHelper settingHelper;

    public ListView listView;

    public P presenter;
    /**
     * Held weakly so the fragment does not keep its activity reachable. It is set only when the
     * attached activity implements Handler.Callback.
     */
    public WeakReference<Handler.Callback> callbackRef;

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    /**
     * The host must be an ActivityBase, or this cast throws ClassCastException; the same holds for
     * hideProgress and showProgressDialogWithListener.
     */
    public void showProgress(String text) {
        ((ActivityBase) getActivity()).showProgressDialog(text);
    }

    public HandlerMessageHelper createMessageHelper() {
        // Each call builds a new helper from the current activity, passing this fragment in both
        // remaining arguments. Callers store the result in messageHelper.
        HandlerMessageHelper helper = new HandlerMessageHelper<>(getActivity(), this, this);
        return helper;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (presenter != null) {
            if (presenter.handleMessage(message)) {
                return true;
            }
        }
        if (callbackRef != null && callbackRef.get() != null) {
            return callbackRef.get().handleMessage(message);
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs unconditionally, so it replaces any helper onAttach built earlier.
        messageHelper = createMessageHelper();
        if (presenter != null) {
            presenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Handler.Callback) {
            callbackRef = new WeakReference< Handler.Callback>((Handler.Callback) activity);
        }
        if (presenter != null) {
            presenter.onAttach(activity);
        }
        // Builds a helper only when none exists, so getHandler is non-null from attach onward.
        if (messageHelper == null) {
            messageHelper = createMessageHelper();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new SettingHelper is made on each creation, so settingHelper stays null before
        // onCreate.
        settingHelper = new SettingHelper();
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The message helper is shut down first. Then the presenter gets onDestroy, and destroyUI
        // runs last.
        messageHelper.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter.destroyUI();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroyView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.onDetach();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        messageHelper.onPause();
        if (presenter != null) {
            presenter.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        messageHelper.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // Relies on onViewCreated having found android.R.id.list. The list background is cleared
        // again on every resume.
        listView.setBackgroundDrawable(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        messageHelper.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // PreferenceFragment's layout keeps its list under android.R.id.list. The null check skips
        // styling for layouts without one.
        listView = (ListView) view.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setPadding(0, 0, 0, 0);
            // Below Lollipop the theme's item selector is set here. Lollipop and later keep the
            // list's default selector.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                listView.setSelector(R.drawable.theme_item_bg_selector);
            }
        }
        if (presenter != null) {
            presenter.onViewCreated(view, savedInstanceState);
        }
    }

    public Handler getHandler() {
        // Returns null before any helper exists, for example before onAttach.
        return messageHelper != null ? messageHelper.getHandler() : null;
    }

    public void hideProgress() {
        ((ActivityBase) getActivity()).hideProgressDialog();
    }

    public void showProgressDialogWithListener(String text, APP.DialogCancelListener listener,
            Object obj) {
        ((ActivityBase) getActivity()).showProgressDialog(text, listener, obj);
    }

    /**
     * The lookup searches the whole hierarchy, but removal goes through the root screen. Only
     * preferences held directly by that screen are removed, and an unknown key does nothing.
     */
    public void removePreferenceByKey(String key) {
        Preference p = findPreference(key);
        if (p != null) {
            getPreferenceScreen().removePreference(p);
        }
    }

    /**
     * When key is unused, a nested PreferenceScreen titled title is appended under the group named
     * parentKey. parentKey must name a PreferenceGroup, because that cast runs before the absence
     * check. A second call with the same key adds nothing.
     */
    public void addPreferenceIfAbsent(String parentKey, String key, String title) {
        Preference p = findPreference(key);
        PreferenceGroup parent = (PreferenceGroup) findPreference(parentKey);
        if (p == null) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            screen.setTitle(title);
            screen.setKey(key);
            parent.addPreference(screen);
        }
    }

    /**
     * An existing preference of any type is returned unchanged. Otherwise a PreferenceRightIcon is
     * appended to the root screen. For example, two calls with key "k" return the same object and
     * add one row.
     */
    public Preference getOrCreateRightIconPreference(String key, String title) {
        Preference p = findPreference(key);
        if (p == null) {
            PreferenceRightIcon preference = new PreferenceRightIcon(getActivity());
            p = preference;
            p.setTitle(title);
            p.setKey(key);
            getPreferenceScreen().addPreference(preference);
        }
        return p;
    }

}
