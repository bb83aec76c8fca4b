// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivityLaunchConfigs
// (Flutter is not served): the intent extras a FlutterActivity starts from.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    static final String EXTRA_INITIAL_ROUTE = "route";
    static final String EXTRA_BACKGROUND_MODE = "background_mode";
    static final String EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity";
    static final String DEFAULT_INITIAL_ROUTE = "/";

    public enum BackgroundMode {
        opaque,
        transparent
    }
}
