// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel (Flutter is not
// served). Calls and replies travel over the BinaryMessenger as UTF-8 JSON: a call is
// {"method":..,"args":..}, a reply [result] on success or [code, message, details] on error.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sends a call on this channel; the side that handles the channel answers through callback. */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        JSONObject call = new JSONObject();
        try {
            call.put("method", method);
            call.put("args", wrap(arguments));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        messenger.send(name, encode(call.toString()), callback == null ? null : new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                try {
                    if (reply == null) {
                        callback.notImplemented();
                        return;
                    }
                    JSONArray envelope = new JSONArray(decode(reply));
                    if (envelope.length() == 1) {
                        callback.success(unwrap(envelope.get(0)));
                    } else {
                        callback.error(envelope.getString(0), envelope.isNull(1) ? null : envelope.getString(1),
                                unwrap(envelope.get(2)));
                    }
                } catch (JSONException e) {
                    callback.error("error", e.getMessage(), null);
                }
            }
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                MethodCall call;
                try {
                    JSONObject json = new JSONObject(decode(message));
                    call = new MethodCall(json.getString("method"), unwrap(json.opt("args")));
                } catch (JSONException e) {
                    reply.reply(null);
                    return;
                }
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(encode(new JSONArray().put(wrap(result)).toString()));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(encode(new JSONArray().put(errorCode).put(wrap(errorMessage))
                                .put(wrap(errorDetails)).toString()));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            }
        });
    }

    private static Object wrap(Object value) {
        return value == null ? JSONObject.NULL
                : value instanceof Map ? new JSONObject((Map<?, ?>) value) : JSONObject.wrap(value);
    }

    private static Object unwrap(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    private static ByteBuffer encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }

    private static String decode(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
