// Stand-in for the Flutter embedding's io.flutter.embedding.engine.systemchannels.NavigationChannel
// (Flutter is not served): route messages to Dart on the "flutter/navigation" channel.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class NavigationChannel {
    public final MethodChannel channel;

    public NavigationChannel(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "flutter/navigation");
    }

    public void setInitialRoute(String initialRoute) {
        channel.invokeMethod("setInitialRoute", initialRoute, null);
    }

    public void popRoute() {
        channel.invokeMethod("popRoute", null, null);
    }
}
