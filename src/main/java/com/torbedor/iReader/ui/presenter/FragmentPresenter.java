package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * The logic behind one screen (a fragment). The screen forwards its lifecycle here after its own
 * work; the presenter holds the screen until destroyUI.
 */
public class FragmentPresenter<V> {

    public V mView;

    public FragmentPresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    /** True while the screen is held and added to its activity. */
    public boolean isViewAttached() {
        if (mView instanceof androidx.fragment.app.Fragment) return ((androidx.fragment.app.Fragment) mView).isAdded();
        if (mView instanceof android.app.Fragment) return ((android.app.Fragment) mView).isAdded();
        return mView != null;
    }

    /** Messages of the screen's handler come here first; true when handled. */
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** Lets go of the screen. */
    public void destroyUI() {
        mView = null;
    }
}
