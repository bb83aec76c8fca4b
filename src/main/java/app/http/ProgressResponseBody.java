package app.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that tells its request how much of it has been read (onProgress) and when it
 * has been read to the end (onComplete).
 */
public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody body;
    public final HttpEventListener listener;
    public final HttpRequest request;
    public BufferedSource source;

    public ProgressResponseBody(ResponseBody body, HttpEventListener listener, HttpRequest request) {
        this.body = body;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long read = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    if (n == -1) {
                        request.onComplete();
                    } else {
                        read += n;
                        request.onProgress(read, contentLength());
                    }
                    return n;
                }
            });
        }
        return source;
    }
}
