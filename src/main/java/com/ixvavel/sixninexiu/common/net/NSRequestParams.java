package com.ixvavel.sixninexiu.common.net;

import com.loopj.android.http.RequestParams;

/**
 * loopj's request parameters with reads of what was put: getValue for one key and
 * getRelevantParams for the values of several keys joined in order (the input of the ncode
 * signature).
 */
public class NSRequestParams extends RequestParams {

	/** The value put under key, or null. Numbers put with put(key, int|long) come back as text. */
	public Object getValue(String key) {
		Object value = urlParams.get(key);
		if (value == null) {
			value = urlParamsWithObjects.get(key);
		}
		return value;
	}

	/** The values of keys joined in the given order; a key with no value adds nothing. */
	public String getRelevantParams(String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			Object value = getValue(key);
			if (value != null) {
				sb.append(value);
			}
		}
		return sb.toString();
	}
}
