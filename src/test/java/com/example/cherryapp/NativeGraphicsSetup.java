package com.example.cherryapp;

import android.graphics.Bitmap;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.nio.ByteBuffer;

/**
 * Robolectric's native graphics runtime (@GraphicsMode(NATIVE)) looks up its JNI constants (the
 * java.io.FileDescriptor and java.nio buffer classes) on the first call that needs them, once per
 * process, through a JNIEnv kept in one shared slot that every such call overwrites. When two
 * threads make that first call together (the reading SDK decodes each downloaded cover on its HTTP
 * thread), the lookup goes through the other thread's JNIEnv, finds nothing and aborts the JVM
 * ("JniConstants: Class not found: java/nio/LongBuffer"). Before a NATIVE test's application
 * starts, the runtime is loaded and one such call on the test's own thread makes the lookup. Registered in META-INF/services.
 */
public class NativeGraphicsSetup implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            // what Robolectric does next, before the application starts
            DefaultNativeRuntimeLoader.injectAndLoad();
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        }
    }
}
