package com.torbedor.iReader.online;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import app.bookdownload.DownloadCommandDispatcher;

/**
 * Runs a command of the store's pages (a JSON object with its "Action" and "Data", such as a
 * book's download): it goes to the download commands' dispatcher. A command that is not JSON is
 * dropped.
 */
public class JavascriptAction {

    public void do_command(String command) {
        try {
            DownloadCommandDispatcher.dispatcher.dispatch(new JSONObject(command), false, false);
        } catch (JSONException e) {
            LOG.E("JavascriptAction", "not a command: " + command);
        }
    }
}
