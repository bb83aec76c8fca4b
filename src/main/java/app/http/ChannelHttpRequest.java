package app.http;

import java.util.Map;

import app.weburl.UrlConfig;

@Deprecated
public class ChannelHttpRequest extends HttpRequest {
    public static final String CHANNEL_NAME = "httpschannel";
    public ChannelListener callback;

    public ChannelHttpRequest(ChannelListener callback) {
        channel = obtainChannel();
        this.setCallback(callback);
    }

    public void setCallback(ChannelListener callback) {
        this.callback = callback;
        this.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int event, Object param) {
                getCallback(ChannelHttpRequest.this).onHttpEvent(event, param);
            }
        });
    }

    public static ChannelListener getCallback(ChannelHttpRequest request) {
        return request.callback;
    }

    public void postFormByKey(String tkey, Map<String, String> params) {
        postForm(UrlConfig.getInstance().getUrl(tkey), params);
    }

    public void postFormByKeySync(String tkey, Map<String, String> params) {
        postFormSync(UrlConfig.getInstance().getUrl(tkey), params);
    }

    /**
     * 可自定义header的form提交接口
     *
     * @param tkey    tkey
     * @param headers 自定义header
     * @param params  参数form
     */
    public void postFormWithHeaders(String tkey,
                                    Map<String, String> headers,
                                    Map<String, String> params) {
        String url = UrlConfig.getInstance().getUrl(tkey);
        this.addHeaders(headers);
        this.postForm(url, params);
    }


    public void uploadFormByKey(String tkey, String path,
                                Map<String, String> params, boolean keep) {
        this.uploadForm(UrlConfig.getInstance().getUrl(tkey), params, path,
                keep);
    }

    public void uploadFormByKeyDefault(String tkey, String path,
                                       Map<String, String> params) {
        this.uploadForm(UrlConfig.getInstance().getUrl(tkey), params, path, true);
    }
}
