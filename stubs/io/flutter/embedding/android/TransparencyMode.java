// Stand-in for the Flutter embedding's io.flutter.embedding.android.TransparencyMode (Flutter is
// not served).
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
