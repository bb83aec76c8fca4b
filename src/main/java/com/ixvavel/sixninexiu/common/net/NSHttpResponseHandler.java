package com.ixvavel.sixninexiu.common.net;

import android.util.Log;

import com.ixvavel.sixninexiu.common.util.NSLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;

/**
 * 用于直接返回String数据，无需再做解析操作
 * 
 */
public abstract class NSHttpResponseHandler extends AsyncHttpResponseHandler {

    /**
     * The tag, constant value TextHttpResponseHandler
     */
    public static final String LOG_TAG = "TextHttpResponseHandler";

    /**
     * Creates a new NSHttpResponseHandler, with default charset "UTF-8"
     */
    public NSHttpResponseHandler() {
        this("UTF-8");
    }

    /**
     * Creates a new NSHttpResponseHandler with given string encoding value
     *
     * @param encoding the string encoding, which will be used in conversion
     *                 from byte array to text
     */
    public NSHttpResponseHandler(String encoding) {
        super();
        this.setCharset(encoding);
    }

    /**
     * Returns string version of response body
     *
     * @param responseBody response body bytes
     * @param charset      charset of string
     * @return String of null if no valid conversion
     */
    public static String getResponseString(byte[] responseBody, String charset) {
        try {
            String result = (responseBody == null ? null : new String(responseBody, charset));
            // we need to check for the byte order mark in utf-8 encoded content
            if(result != null && result.startsWith("\uFEFF")) {
                return result.substring(1);
            } else {
                return result;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Encoding response into string failed", e);
            return null;
        }
    }

    /**
     * Fired when request failed, override to handle in your own code
     *
     * @param statusCode   http response status line
     * @param headers      response headers if any
     * @param responseBody the response body, if any
     * @param error        the underlying cause of the failure
     */
    public abstract void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error);

    /**
     * Fired when request was successful, override to handle in your own code
     *
     * @param statusCode   the status code of the response
     * @param headers      the headers of the HTTP response
     * @param responseBody the body of the HTTP response from the server
     */
    public abstract void onSuccess(int statusCode, Header[] headers, String responseBody);

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    	NSLog.e(statusCode+"");
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    	NSLog.e(statusCode+"");
        onSuccess(statusCode, headers, getResponseString(responseBody, getCharset()));
    }

}
