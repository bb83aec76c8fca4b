/*
 * Receives a request's result, type and data source, for delivery to same-tag requests.
 */
package cache;

import http.Listener.DataSource;
import http.Request;
import http.ResultType;

/**
 * 此回调只用作分发到 多个(Request ) 同一个Request(tag)--> Callback
 */
public interface ResultCallback {
	void onResult(Request rq, ResultType rt, Object result,DataSource ds);
}
