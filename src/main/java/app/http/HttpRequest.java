package app.http;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.http.RealResponseBody;

/**
 * http请求基类
 */
public class HttpRequest extends BaseRequest {
    public static final int DEFAULT_BUFFER_SIZE = 32 * 1024;
    public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    public static long requestCount = 0;
    /**
     * 请求方法: 0 GET, 1 POST, 2 HEAD
     */
    public int method = 0;
    /**
     * 请求结果返回形式: 0 文本, 1 字节, 2 文件, 3 无
     */
    public int resultType = 0;

    /**
     * 请求的url
     */
    public String url;

    /**
     * 上传文件的路径(断点续传，文件下载)
     */
    public String filePath;
    public boolean keepFile;

    /**
     * 下载时是否记录last-modified
     */
    public boolean checkModified;

    /**
     * 重试次数
     */
    public int retryCount = 3;
    /**
     * the buffer size
     */
    public int bufferSize = DEFAULT_BUFFER_SIZE;

    /**
     * tag
     */
    public Object tag;

    /**
     * raw upload
     */
    public boolean rawUpload = false;

    /**
     * the request body
     */
    public byte[] body;

    /**
     * the downloaded size
     */
    public int downloadedSize = 0;
    /**
     * http response headers.
     */
    public Map<String, String> responseHeaders = new LinkedHashMap<String, String>();

    /**
     * http request headers.
     */
    public Map<String, String> requestHeaders = new LinkedHashMap<String, String>();

    /**
     * request parameters
     */
    public Map<String, String> params = new HashMap<String, String>();

    /**
     * internal error handler.
     */
    public ErrorHandler errorHandler;

    /**
     * 创建的call
     */
    public Call call;

    private volatile boolean canceled;

    public String lastModified;
    /**
     * callback listener
     */
    public HttpEventListener listener;

    /**
     * the total downloading size
     */
    public int totalSize;


    /**
     * 返回的http code
     */
    public int responseCode;

    /**
     * 用于获取DNS解析的HOST 和Path
     */
    public String host;
    public String path;

    /**
     * 埋点及录入临时变量
     */
    public RequestState state;

    /**
     * Where a cached request takes its answer from.
     */
    public enum CachePolicy {
        NET_ONLY, CACHE_ONLE, CACHE_THEN_NET, CACHE_ELSE_NET;

        public int value() {
            return ordinal();
        }
    }

    public HttpRequest() {
        initChannel(getNetworkInfo());
    }

    public HttpRequest(NetworkInfo connectedChannel) {
        initChannel(connectedChannel);
    }

    private void initChannel(NetworkInfo connected) {
        NetworkManager.registerChannel(channel = obtainChannel());
        networkInfo = connected;
        synchronized (HttpRequest.class) {
            if (state == null)
                state = new RequestState();
            if (requestCount == 0)
                NetworkManager.log(1L, false, "===ApplicationFirstChannel===");
            requestCount++;
            state.id = requestCount;
        }
    }

    public int getContentLength() {
        String contentLength = responseHeaders.get("content-length");
        try {
            if (!TextUtils.isEmpty(contentLength)) {
                return Integer.parseInt(contentLength);
            }
        } catch (Exception e) {
            NetworkManager.log(state.id, true, "parse content-length err:" + e.getMessage());
        }
        return 0;
    }

    public boolean isRedirect() {
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER;
    }

    public boolean isTrustedHost(String host) {
        return NetworkManager.isTrustedHost(host);
    }

    public String resolveUrl(String url) {
        return url;
    }

    public void get(String url) {
        execute(false, url, 0, 0);
    }

    public void getSync(String url) {
        execute(true, url, 0, 0);
    }

    public void getBytes(String url) {
        execute(false, url, 0, 1);
    }

    @Deprecated
    public void getBytesIdentity(String url) {
        requestHeaders.put("Accept-Encoding", "identity");
        execute(false, url, 0, 1);
    }

    public void head(String url) {
        execute(false, url, 2, 3);
    }

    public void postForm(String url, Map<String, String> params) {
        this.params = params;
        execute(false, url, 1, 0);
    }

    public void postFormSync(String url, Map<String, String> params) {
        this.params = params;
        execute(true, url, 1, 0);
    }

    public void postBytes(String url, byte[] bytes) {
        this.body = bytes;
        execute(false, url, 1, 0);
    }

    public void postBytesSync(String url, byte[] bytes) {
        this.body = bytes;
        execute(true, url, 1, 0);
    }

    public void postBytesAsBytes(String url, byte[] bytes) {
        this.body = bytes;
        execute(false, url, 1, 1);
    }

    @Deprecated
    public void postBytesIdentity(String url, byte[] bytes) {
        this.body = bytes;
        requestHeaders.put("Accept-Encoding", "identity");
        execute(false, url, 1, 1);
    }

    public void resumeDownload(String url, String filePath) {
        this.filePath = filePath;
        this.keepFile = true;
        execute(false, url, 0, 2);
    }

    /**
     * download file.
     *
     * @param url
     * @param filePath destination file
     */
    public void downloadFile(String url, String filePath) {
        this.filePath = filePath;
        this.keepFile = false;
        execute(false, url, 0, 2);
    }

    public void downloadIfModified(String url, String dst,
                                   String lastModified) {
        this.filePath = dst;
        this.keepFile = false;
        this.checkModified = true;
        if (lastModified != null && lastModified.length() > 0) {
            addHeader("If-Modified-Since", lastModified);
        }
        execute(false, url, 0, 2);
    }

    public void uploadForm(String url, Map<String, String> params,
                           String filePath, boolean keepFile) {
        this.params = params;
        this.filePath = filePath;
        this.keepFile = keepFile;
        execute(false, url, 1, 2);
    }

    public void uploadBytes(String url, byte[] bytes, String contentType) {
        this.body = bytes;
        addHeader("Content-Type", contentType);
        this.keepFile = false;
        this.rawUpload = true;
        execute(false, url, 1, 0);
    }

    /**
     * the execute entry
     *
     * @param sync
     * @param url
     * @param method
     * @param resultType
     */
    private void execute(boolean sync, final String url, int method,
                         int resultType) {
        try {
            canceled = false;
            if (networkInfo != null && networkInfo.getType() == -1) {
                this.listener.onHttpEvent(this, 0, "net invalid");
                return;
            }
            if (HttpUtils.isEmpty(url)) {
                this.listener.onHttpEvent(this, 0, "url is null");
                return;
            }
            this.url = resolveUrl(url);
            this.method = method;
            this.resultType = resultType;
            if (!(method == 1 && !this.rawUpload)
                    && resultType == 2 && !keepFile) {
                deleteTempFile();
            }
            Request.Builder builder = new Request.Builder().url(this.url);
            state.retryCount = retryCount;
            state.url = url;
            if (networkInfo != null && networkInfo.getType() == 3) {
                state.flags |= 1;
            }
            Headers headers = buildHeaders();
            if (headers != null) {
                builder.headers(headers);
            }
            switch (this.method) {
                case 1:
                    builder = builder.post(buildRequestBody());
                    break;
                case 0:
                    builder = builder.get();
                    break;
                case 2:
                    builder = builder.head();
                    break;
            }
            builder = builder.tag(state);
            state.listener = new RequestListener() {
                @Override
                public void onRequest(Request request) {
                }

                @Override
                public void onResponse(Response response) {
                }
            };

            Request request = builder.build();

            final HttpUrl httpUrl = request.url();
            host = httpUrl.host();
            path = httpUrl.encodedPath();
            OkHttpClient ok_client = NetworkManager.getClient(state);
            OkHttpClient restClient = ok_client;

            call = restClient.newCall(request);
            if (sync) {
                Response response = call.execute();
                handleResponse(response);
            } else {
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (errorHandler != null && errorHandler.onError(HttpRequest.this, e))
                            return;
                        if (!isRequestCanceled(HttpRequest.this)) {
                            reportError(HttpRequest.this, "call error:" + e);
                            NetworkManager.report(999, state.traceId, e.toString(), host, path, e);
                            state.flags |= 2;
                            NetworkManager.commitState(state);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        dispatchResponse(HttpRequest.this, response);
                    }
                });
            }
        } catch (SocketTimeoutException exception) {
            if (errorHandler != null && errorHandler.onError(this, exception))
                return;
            if (!isCanceled()) {
                handleError("performRequest error:" + exception);
                NetworkManager.report(2, host, state.traceId, path, exception.getMessage());
                state.flags |= 2;
                NetworkManager.commitState(state);
            }
        } catch (Throwable e) {
            if (errorHandler != null && errorHandler.onError(this, e))
                return;
            if (!isCanceled()) {
                handleError("performRequest error:" + e);
                NetworkManager.report(999, state.traceId, e.toString(), host, path, e);
                state.flags |= 2;
                NetworkManager.commitState(state);
            }
        }
    }

    private void handleResponse(Response response) {
        try {
            if (isCanceled()) {
                handleError("call is canceled");
                return;
            }
            processResponseHeaders(response);
            responseCode = response.code();
            state.responseCode = response.code();
            if (response.isSuccessful()) {
                switch (this.resultType) {
                    case 0:
                        if (!isCanceled() && listener != null) {
                            String result = response.body().string();
                            if (result != null) {
                                state.contentLength = result.length();
                            }
                            listener.onHttpEvent(this, 5, result);
                        }
                        break;
                    case 2:
                        if ((method == 1 && !this.rawUpload)
                                && resultType == 2) {
                            if (!isCanceled() && listener != null) {
                                String response_str = response.body().string();
                                listener.onHttpEvent(this, 5, response_str);
                            }
                        } else if (resultType == 2) {
                            try {
                                if (!isCanceled()) {
                                    state.contentLength = response.body().contentLength();
                                    writeToFile(response);
                                    if (!isCanceled()) {
                                        notifyEvent(7);
                                    }
                                }
                            } catch (IOException e) {
                                if (!keepFile) {
                                    deleteTempFile();
                                }
                                if (errorHandler != null && errorHandler.onError(this, e))
                                    return;
                                if (!isCanceled()) {
                                    handleError("file write error");
                                    NetworkManager.report(999, state.traceId, e.toString(), host, path, e);
                                }
                            }
                        }
                        break;
                    case 1:
                        if (!isCanceled() && listener != null) {
                            byte[] bytes = response.body().bytes();
                            if (bytes != null)
                                state.contentLength = bytes.length;
                            listener.onHttpEvent(this, 6, bytes);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                if (responseCode == 304) {
                    if (!isCanceled() && listener != null) {
                        listener.onHttpEvent(this, 9, null);
                    }
                }
                if (responseCode >= 400) {
                    if (responseCode != 699) {
                        NetworkManager.report(4, responseCode, path, state.traceId, host);
                    }
                    handleError("status error:" + responseCode);
                }
            }
        } catch (Exception e) {
            state.flags |= 2;
            if (errorHandler != null && errorHandler.onError(this, e))
                return;
            if (!isCanceled()) {
                handleError("handleResponse error:" + e);
                if (!isCanceled()) {
                    NetworkManager.report(999, state.traceId, e.toString(), host, path, e);
                }
            }
        } finally {
            Util.closeQuietly(response);
            NetworkManager.commitState(state);
        }
    }

    private boolean isCanceled() {
        try {
            return canceled || (call != null && call.isCanceled());
        } catch (Throwable t) {
            return true;
        }
    }

    private Headers buildHeaders() {
        Headers headers;
        Headers.Builder builder = new Headers.Builder();
        try {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            handleError("getHeaders error:" + e);
        }
        headers = builder.build();
        return headers;
    }

    private RequestBody buildRequestBody() {
        RequestBody requestBody;
        if (this.body != null) {
            String contentType = this.requestHeaders.get("Content-Type");
            if (HttpUtils.isEmpty(contentType)) {
                requestBody = RequestBody.create(FORM_CONTENT_TYPE, body);
            } else {
                requestBody = RequestBody.create(MediaType.parse(contentType), body);
            }
        } else if (this.rawUpload || this.method != 1
                || this.resultType != 2) {
            FormBody.Builder builder = new FormBody.Builder();

            try {
                for (Map.Entry<String, String> entry : this.params.entrySet()) {
                    if (entry != null && entry.getKey() != null
                            && entry.getValue() != null) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
                requestBody = builder.build();
            } catch (Exception e) {
                handleError("getRequestBody error:" + e);
                requestBody = null;
            }
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
            if (this.params != null && this.params.size() > 0) {
                for (Map.Entry<String, String> entry : this.params.entrySet()) {
                    builder.addPart(
                            Headers.of("Content-Disposition",
                                    "form-data; name=\""
                                            + entry.getKey() + "\""),
                            RequestBody.create(null, entry.getValue()));
                }
            }
            File file = new File(this.filePath);
            if (file.exists()) {
                RequestBody fileBody = RequestBody.create(
                        MediaType.parse(HttpUtils.getMimeType(filePath)), file);
                builder.addFormDataPart("pic", filePath, fileBody);
            }
            requestBody = builder.build();
        }
        return requestBody;
    }

    private void storeResponseHeaders(Headers headers) {
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            responseHeaders.put(
                    headers.name(i).toLowerCase(), headers.value(i));
        }
    }

    /**
     * 进行文件输出
     *
     * @param response
     * @throws IOException
     */
    private void writeToFile(Response response) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        ResponseBody originBody = response.body();
        Response newResponse = response.newBuilder().body(new ProgressResponseBody(originBody, this.listener, this)).build();
        byte[] buffer = new byte[this.bufferSize];
        int size;
        try {
            in = newResponse.body().byteStream();
            totalSize = (int) newResponse.body().contentLength();
            if (!HttpUtils.exists(filePath)) {
                HttpUtils.createFile(filePath);
            }
            out = new FileOutputStream(filePath, true);
            while ((size = in.read(buffer)) != -1) {
                if (isCanceled()) {
                    break;
                }
                downloadedSize += size;
                out.write(buffer, 0, size);
                notifyEvent(8);
            }
            out.flush();
        } finally {
            Util.closeQuietly(in);
            Util.closeQuietly(out);
            Util.closeQuietly(newResponse);
        }
    }


    private void notifyEvent(int msgWhat) {
        if (this.listener != null) {
            DownloadProgress param = new DownloadProgress();
            param.filePath = filePath;
            param.totalSize = totalSize;
            param.downloadedSize = downloadedSize;
            param.lastModified = lastModified;
            listener.onHttpEvent(this, msgWhat, param);
        }
    }

    /**
     * set retry count
     *
     * @param retryCount the count
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = Math.max(retryCount, 1);
    }

    /**
     * set the download/upload buffer size.
     *
     * @param size
     */
    public void setBufferSize(int size) {
        if (size <= 0)
            return;
        this.bufferSize = size;
    }

    /**
     * @return the responseHeaders
     */
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * add a request header
     *
     * @param key   the key
     * @param value the value
     */
    public void addHeader(String key, String value) {
        requestHeaders.put(key, value);
    }

    /**
     * add request headers
     *
     * @param headers the headers
     */
    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestHeaders.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public String getResponseHeader(String name) {
        return responseHeaders.get(name.toLowerCase());
    }

    /**
     * add one request parameter
     *
     * @param key   the key
     * @param value the value
     */
    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParams(HashMap<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * set the listener
     *
     * @param listener the listener
     */
    public void setListener(HttpEventListener listener) {
        this.listener = listener;
    }

    /**
     * set the error handler.
     *
     * @param errorHandler the handler
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * cancel the request
     */
    public void cancel() {
        if (call != null && !isCanceled()) {
            canceled = true;
            call.cancel();
            call = null;
            NetworkManager.log(state.id, false, "cancel ");
        }
    }

    public void deleteTempFile() {
        if (filePath != null && filePath.length() != 0) {
            HttpUtils.deleteFile(filePath);
        }
    }

    private void processResponseHeaders(Response response) {
        if (response != null) {
            responseCode = response.code();
            if (isRedirect() && response.body() != null) {
                try {
                    Headers okHeaders = (Headers) getField((RealResponseBody) response
                            .body(), "headers");
                    String location = okHeaders.get("location");
                    if (!TextUtils.isEmpty(location)) {
                        this.url = location;
                    }
                } catch (Exception e) {

                }
            }
            if (listener != null) {
                storeResponseHeaders(response.headers());
                if (checkModified) {
                    this.lastModified = this.responseHeaders.get("last-modified");
                }
                listener.onHttpEvent(this, 10, responseHeaders);
            }
        }
    }

    private void handleError(String error) {
        if (!isCanceled()) {
            NetworkManager.log(state.id, true, error);
        }
        if (!keepFile) {
            deleteTempFile();
        }
        if (!isCanceled()) {
            if (this.listener != null) {
                this.listener.onHttpEvent(this, 0, error);
            }
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return this.url;
    }

    @Deprecated
    public void onProgress(long progress, long max) {
    }

    @Deprecated
    public void onComplete() {
    }

    public static void reportError(final HttpRequest request, String msg) {
        request.handleError(msg);
    }

    public static void dispatchResponse(final HttpRequest httpRequest, Response response) {
        httpRequest.handleResponse(response);
    }

    public static ErrorHandler getErrorHandler(HttpRequest httpRequest) {
        return httpRequest.errorHandler;
    }

    public static Object getField(final Object obj, final String name) {
        if (obj == null) {
            return null;
        }
        Field field = null;
        Class<?> clazz = obj.getClass();
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(name);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Exception e) {
                //这里甚么都不能抛出去。
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        if (field != null) {
            try {
                return field.get(obj);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isRequestCanceled(HttpRequest request) {
        return request.isCanceled();
    }

    public void setStateData(Object data) {
        if (state == null) {
            state = new RequestState();
        }
        state.data = data;
    }
}
