// Stand-in for the Flutter embedding's io.flutter.view.FlutterMain (Flutter is not served): where
// the app's Dart bundle lies.
package io.flutter.view;

public class FlutterMain {
    public static String findAppBundlePath() {
        return "flutter_assets";
    }
}
