/*
 * Fetches the current egg-smashing image paths from the server and checks whether the locally
 * cached images are out of date. loadLuckDraw issues a GET with the async client and parses the
 * JSON body with Gson in parseResponse. On a code-200 reply it stores the data in
 * NsApp.eggImageData, then asks isNeddChangeEggImage whether any of the three images is missing
 * from the cache directory. If one is missing, that check deletes the directory and loadLuckDraw
 * starts LuckDrawDownLoadService.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.EggImageResult;
import com.ixvavel.sixninexiu.bean.EggImageResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.service.LuckDrawDownLoadService;

import java.io.File;

public class EggImageUtils {

    public static final String TAG = "EggImageUtils";

    /**
     * 是否需要更换新的砸蛋图片，需要时会先清空缓存目录
     * @param eggImageResult 从服务端获取到的
     * @return true:需要更新，false:不需要更新
     */
    public static boolean isNeddChangeEggImage(EggImageResult eggImageResult, Context context) {
        String str_ny = eggImageResult.getEggpatha();
        String str_nm = eggImageResult.getEggpathb();
        String str_nn = eggImageResult.getEggpathc();

        // The cache file name is the text after the last slash with the extension dropped, so
        // "a/b/egg1.png" gives "egg1". Each path must contain a dot after its last slash,
        // otherwise substring throws.
        String str_ny_name = str_ny.substring(str_ny.lastIndexOf("/")+1, str_ny.lastIndexOf("."));
        String str_nm_name = str_nm.substring(str_nm.lastIndexOf("/")+1, str_nm.lastIndexOf("."));
        String str_nn_name = str_nn.substring(str_nn.lastIndexOf("/")+1, str_nn.lastIndexOf("."));


        File LuckDrawCacheF = Utils.getLuckDrawCachDir(context);
        File file_ny = new File(LuckDrawCacheF,str_ny_name);
        File file_nm = new File(LuckDrawCacheF,str_nm_name);
        File file_nn = new File(LuckDrawCacheF,str_nn_name);

        // If any one file is missing, the whole directory is cleared and true is returned, so all
        // three images are fetched again as a set.
        if(!file_ny.exists()){
            Utils.deleteDir(LuckDrawCacheF);
            return true;
        }
        if(!file_nm.exists()){
            Utils.deleteDir(LuckDrawCacheF);
            return true;
        }
        if(!file_nn.exists()){
            Utils.deleteDir(LuckDrawCacheF);
            return true;
        }
        // All three files are present, so the cache is kept as is.
        return false;
    }


    /**
     * 加载砸蛋图片
     * @param context
     */
    public static void loadLuckDraw(final Context context) {
        AsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        client.get("http://api.live.example/game/dropegg/eggImage", new BaseJsonHttpResponseHandler<EggImageResultInfo>() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2,
                                  EggImageResultInfo result) {
                // A null result from a parse error and a non-200 code both end here with no
                // further action.
                if (null != result && result.getCode() == 200
                        && null != result.getData()) {
                    // Stored globally whether or not a download is needed.
                    NsApp.eggImageData = result.getData(); //将砸蛋图片的地址赋值
                    if (EggImageUtils.isNeddChangeEggImage(result.getData(),context)) {  //图片发生了变化
                        //启动服务下载图片
                        ComponentName componentName = new ComponentName(context, LuckDrawDownLoadService.class);
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        // Reached only when isNeddChangeEggImage found a missing file, and by then
                        // the cache directory has already been deleted.
                        context.startService(intent);
                    }
                }
            }
            // A network failure is only logged; nothing retries the request.
            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                  String arg3, EggImageResultInfo result) {
                //网络连接超时，请重试
                NSLog.i(TAG,"网络连接超时，请重试");
            }

            @Override
            public EggImageResultInfo parseResponse(String arg0, boolean arg1)
                    throws Throwable {
                Gson gson = new GsonBuilder().create();
                EggImageResultInfo result = null;
                try {
                    // A malformed body is logged and null is returned, and onSuccess then skips
                    // it; other exceptions propagate out of parseResponse to the handler.
                    result = gson.fromJson(arg0, EggImageResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    //数据解析异常，请重试。
                    NSLog.i(TAG,"数据解析异常，请重试");
                }
                return result;
            }
        });
    }



}
