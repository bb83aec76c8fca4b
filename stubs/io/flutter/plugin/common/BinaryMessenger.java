// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (Flutter is not
// served): the channel messenger between the platform and Dart.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Delivers a message on a channel; the reply comes back through callback (may be null). */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Registers the handler of a channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
