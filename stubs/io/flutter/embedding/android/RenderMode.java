// Stand-in for the Flutter embedding's io.flutter.embedding.android.RenderMode (Flutter is not served).
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture
}
