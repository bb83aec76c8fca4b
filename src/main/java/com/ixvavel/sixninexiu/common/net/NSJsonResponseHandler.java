package com.ixvavel.sixninexiu.common.net;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.login.TokenHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 将直接返回json数据转换成具体的某个类对象处理
 * 
 * 
 * @param <T>
 */
public abstract class NSJsonResponseHandler<T> extends TextHttpResponseHandler {

    /**
     * The tag, constant value JsonHttpRH
     */
    public static final String LOG_TAG = "JsonHttpRH";

    /**
     * Creates a new NSJsonResponseHandler, with default charset "UTF-8"
     */
    public NSJsonResponseHandler() {
        this("UTF-8");
    }

    /**
     * Creates a new NSJsonResponseHandler with given JSON String Value encoding
     *
     * @param encoding String encoding to be used when parsing JSON
     */
    public NSJsonResponseHandler(String encoding) {
        super(encoding);
    }

    /**
     * Fired when request failed, override to handle in your own code
     *
     * @param statusCode   http response status line
     * @param responseBody the response body, if any
     */
    public abstract void onFailure(int statusCode, String responseBody);

    /**
     * Fired when request was successful, override to handle in your own code
     *
     * @param statusCode   the status code of the response
     * @param responseBody the body of the HTTP response from the server
     */
    public abstract void onSuccess(int statusCode, String responseBody,T responseT);

    private BaseResultInfo parseBaseResponse(String responseBody){
    	BaseResultInfo response=null;
        Gson gson = new GsonBuilder().create();
        try {
            response = gson.fromJson(responseBody, BaseResultInfo.class);
            Utils.NSJsonResponseStatusCode(response);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 将responseString解析封装成T实例
     *
     * @param responseBody
     * @return
     */
    @SuppressWarnings("unchecked")
    private T parseResponse(String responseBody){
    	T response=null;
    	Gson gson=new GsonBuilder().create();
    	try{
    		Type c =((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    		response = (T) gson.fromJson(responseBody, (Class) c);
    	}catch (JsonSyntaxException e){
    		e.printStackTrace();
    	}
    	return response;
    }
    
    /*
   	 * 返回数据中该接口没有登录失效错误码
   	 * @param statusCode
   	 * @param responseStr
   	 */
	@Override
   	public final void onFailure( final int statusCode,
   			Header[] headers, String responseStr,
   			Throwable throwable) {
   		Runnable runnable=new Runnable() {
   			@Override
   			public void run() {
				postRunnable(new Runnable() {//回主线程进行处理
					
					@Override
					public void run() {
						
						onFailure(statusCode, "网络错误! 错误码:"+statusCode);
					}
				});
   			}
   		};
   		if (getUseSynchronousMode()||getUsePoolThread()) {
   			runnable.run();
   		}else {	
   			new Thread(runnable).start();
   		}
   	}
   	
	/*
   	 * 返回数据中该接口需要处理登录失效错误码
   	 * @param statusCode
   	 * @param headers
   	 * @param responseStr
   	 */
   	@Override
   	public final void onSuccess(final int statusCode, Header[] headers, final String responseStr) {
		if (statusCode == 204) {
			onFailure(statusCode, "网络错误");
			return;
		}
   		Runnable runnable = new Runnable() {
   			@Override
   			public void run() {
   				final BaseResultInfo resultInfo = parseBaseResponse(responseStr);
				try {
					if (resultInfo==null) {
						postRunnable(new Runnable() {
							
							@Override
							public void run() {
								onFailure(statusCode, "网络请求失败!");
							}
						});
					}else if (resultInfo.getCode()==200) {
                        final T jsonResponse=parseResponse(responseStr);
						postRunnable(new Runnable() {
							
							@Override
							public void run() {
								onSuccess(statusCode, responseStr, jsonResponse);
								
							}
						});
					}else if (resultInfo.getCode()==4101) {
						new TokenHelper().checkToken();
						postRunnable(new Runnable() {
							
							@Override
							public void run() {
								onFailure(statusCode, "网络连接超时，请重试 错误码 = "+resultInfo.getCode());
							}
						});
						AsyncHttpClient.log.e("RRRRRR", "token 过期了!!!!");
					}else {
						postRunnable(new Runnable() {
							
							@Override
							public void run() {
								//当后台返回数据没有message字段时
								if (TextUtils.isEmpty(resultInfo.getMessage())) {
									onFailure(statusCode, "请求失败!请重试 错误码 = "+resultInfo.getCode());
								}else {
									onFailure(statusCode, resultInfo.getMessage()+" 错误码 = "+resultInfo.getCode());
								}
							}
						});
					}
				} catch (Throwable t) {
					AsyncHttpClient.log.d(LOG_TAG, "parseResponse thrown an problem", t);
					postRunnable(new Runnable() {
						
						@Override
						public void run() {
							onFailure(statusCode, "网络异常!请重试");
						}
					});
				}
   			}
   		};
   		if (getUseSynchronousMode()||getUsePoolThread()) {
   			runnable.run();
   		}else {	
   			new Thread(runnable).start();
   		}
    }
    
}
