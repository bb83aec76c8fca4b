// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves here.
// It reads a movie's view box, frame rate, frame count and images from an .svga file (a zip with
// movie.spec JSON or movie.binary, or a zlib-deflated movie.binary), not its sprite timeline.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Reads SVGA movies from assets, a URL or a stream, off the main thread; the result comes back on it. */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Fetches a movie's URL for the parser; the base fetches nothing, and the parser then fetches it itself. */
    public static class FileDownloader {
        public Function0<Unit> resume(URL url, Function1<? super InputStream, Unit> complete,
                                      Function1<? super Exception, Unit> failure) {
            return () -> Unit.INSTANCE;
        }
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FileDownloader fileDownloader;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void setFileDownloader(FileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        new Thread(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                deliver(parse(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        }).start();
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        if (fileDownloader != null && fileDownloader.getClass() != FileDownloader.class) {
            fileDownloader.resume(url, in -> {
                decodeFromInputStream(in, url.toString(), callback, true);
                return Unit.INSTANCE;
            }, e -> {
                deliver(null, callback);
                return Unit.INSTANCE;
            });
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try (InputStream in = connection.getInputStream()) {
                    deliver(parse(readAll(in)), callback);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                deliver(null, callback);
            }
        }).start();
    }

    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                                      final boolean closeInputStream) {
        new Thread(() -> {
            try {
                deliver(parse(readAll(inputStream)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }).start();
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        mainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            Map<String, byte[]> entries = new HashMap<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    entries.put(entry.getName(), readAll(zip));
                }
            }
            if (entries.containsKey("movie.binary")) {
                return fromBinary(entries.get("movie.binary"));
            }
            JSONObject movie = new JSONObject(new String(entries.get("movie.spec"), StandardCharsets.UTF_8)).getJSONObject("movie");
            JSONObject viewBox = movie.getJSONObject("viewBox");
            SVGAVideoEntity entity = new SVGAVideoEntity((float) viewBox.optDouble("width"),
                    (float) viewBox.optDouble("height"), movie.optInt("fps"), movie.optInt("frames"));
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                if (entry.getKey().endsWith(".png")) {
                    String key = entry.getKey().substring(0, entry.getKey().length() - 4);
                    entity.images.put(key, BitmapFactory.decodeByteArray(entry.getValue(), 0, entry.getValue().length));
                }
            }
            return entity;
        }
        return fromBinary(readAll(new InflaterInputStream(new ByteArrayInputStream(data))));
    }

    /** movie.binary: field 2 the params (width, height, fps, frames), field 3 the images (key, bytes). */
    private static SVGAVideoEntity fromBinary(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        float width = 0, height = 0;
        int fps = 0, frames = 0;
        Map<String, byte[]> images = new HashMap<>();
        while (buffer.hasRemaining()) {
            long tag = varint(buffer);
            if (tag == (2 << 3 | 2)) {
                ByteBuffer params = slice(buffer);
                while (params.hasRemaining()) {
                    long field = varint(params);
                    if (field == (1 << 3 | 5)) {
                        width = params.getFloat();
                    } else if (field == (2 << 3 | 5)) {
                        height = params.getFloat();
                    } else if (field == (3 << 3)) {
                        fps = (int) varint(params);
                    } else if (field == (4 << 3)) {
                        frames = (int) varint(params);
                    } else {
                        skip(params, field);
                    }
                }
            } else if (tag == (3 << 3 | 2)) {
                ByteBuffer entry = slice(buffer);
                String key = null;
                byte[] value = null;
                while (entry.hasRemaining()) {
                    long field = varint(entry);
                    if (field == (1 << 3 | 2)) {
                        key = new String(bytes(slice(entry)), StandardCharsets.UTF_8);
                    } else if (field == (2 << 3 | 2)) {
                        value = bytes(slice(entry));
                    } else {
                        skip(entry, field);
                    }
                }
                if (key != null && value != null) {
                    images.put(key, value);
                }
            } else {
                skip(buffer, tag);
            }
        }
        SVGAVideoEntity entity = new SVGAVideoEntity(width, height, fps, frames);
        for (Map.Entry<String, byte[]> image : images.entrySet()) {
            entity.images.put(image.getKey(), BitmapFactory.decodeByteArray(image.getValue(), 0, image.getValue().length));
        }
        return entity;
    }

    private static long varint(ByteBuffer buffer) {
        long result = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buffer.get();
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
    }

    private static ByteBuffer slice(ByteBuffer buffer) {
        int length = (int) varint(buffer);
        ByteBuffer slice = buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
        slice.limit(length);
        buffer.position(buffer.position() + length);
        return slice;
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] out = new byte[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    private static void skip(ByteBuffer buffer, long tag) {
        switch ((int) (tag & 7)) {
            case 0:
                varint(buffer);
                break;
            case 1:
                buffer.position(buffer.position() + 8);
                break;
            case 2:
                slice(buffer);
                break;
            case 5:
                buffer.position(buffer.position() + 4);
                break;
            default:
                throw new IllegalArgumentException("wire type " + (tag & 7));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
