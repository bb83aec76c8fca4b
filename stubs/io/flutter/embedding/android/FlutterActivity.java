// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivity (Flutter is
// not served): a plain activity that makes its own engine, runs the default entrypoint on the
// initial route from its intent, hands the engine to configureFlutterEngine, and shows a plain
// view naming the route in place of the Dart UI.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder(FlutterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getNavigationChannel().setInitialRoute(getInitialRoute());
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        configureFlutterEngine(flutterEngine);
        setContentView(FlutterFragment.flutterView(this, getInitialRoute()));
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public String getInitialRoute() {
        String route = getIntent().getStringExtra(FlutterActivityLaunchConfigs.EXTRA_INITIAL_ROUTE);
        return route != null ? route : FlutterActivityLaunchConfigs.DEFAULT_INITIAL_ROUTE;
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private String initialRoute = FlutterActivityLaunchConfigs.DEFAULT_INITIAL_ROUTE;
        private FlutterActivityLaunchConfigs.BackgroundMode backgroundMode =
                FlutterActivityLaunchConfigs.BackgroundMode.opaque;

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public NewEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_INITIAL_ROUTE, initialRoute)
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_BACKGROUND_MODE, backgroundMode.name())
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, true);
        }
    }
}
