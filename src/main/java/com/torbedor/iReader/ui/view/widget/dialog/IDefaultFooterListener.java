package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Hears which way an alert closed: 11 the right (confirm) button, 12 the left button, 13 the
 * middle one, 1 closed with back or outside. data is what the dialog was shown with.
 */
public interface IDefaultFooterListener {

    int EVENT_CANCEL = 1;
    int EVENT_RIGHT = 11;
    int EVENT_LEFT = 12;
    int EVENT_CENTER = 13;

    void onEvent(int event, Object data);
}
