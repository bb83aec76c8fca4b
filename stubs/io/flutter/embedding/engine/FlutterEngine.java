// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine (Flutter is not
// served): one Dart executor with its messenger, and the navigation channel on it.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }
}
