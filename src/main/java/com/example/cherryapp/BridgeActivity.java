package com.example.cherryapp;

import io.flutter.embedding.android.FlutterActivity;

/**
 * The Flutter user centre that MainActivity's profile tab opens, on route "/userCenter" unless the
 * intent names another.
 */
public class BridgeActivity extends FlutterActivity {

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder(BridgeActivity.class);
    }

    @Override
    public String getInitialRoute() {
        return getIntent().hasExtra("route") ? super.getInitialRoute() : "/userCenter";
    }
}
