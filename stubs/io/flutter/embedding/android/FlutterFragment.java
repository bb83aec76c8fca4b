// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterFragment (Flutter is
// not served): a plain fragment that takes its engine from the engine cache, or makes one and
// runs the given entrypoint, and shows a plain view naming the entrypoint in place of the Dart UI.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.view.FlutterMain;

public class FlutterFragment extends Fragment {
    static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    static final String ARG_DART_ENTRYPOINT = "dart_entrypoint";
    static final String ARG_RENDER_MODE = "flutterview_render_mode";
    static final String ARG_TRANSPARENCY_MODE = "flutterview_transparency_mode";

    private FlutterEngine flutterEngine;

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String engineId = getArguments().getString(ARG_CACHED_ENGINE_ID);
        if (engineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(engineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + engineId + "'");
            }
        } else {
            flutterEngine = new FlutterEngine(context);
            flutterEngine.getDartExecutor().executeDartEntrypoint(new DartExecutor.DartEntrypoint(
                    FlutterMain.findAppBundlePath(), getArguments().getString(ARG_DART_ENTRYPOINT)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String engineId = getArguments().getString(ARG_CACHED_ENGINE_ID);
        return flutterView(inflater.getContext(), engineId != null ? engineId : getArguments().getString(ARG_DART_ENTRYPOINT));
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Back goes to Dart's navigator, which pops its top route. */
    public void onBackPressed() {
        flutterEngine.getNavigationChannel().popRoute();
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPostResume() {
    }

    public void onTrimMemory(int level) {
    }

    public void onUserLeaveHint() {
    }

    /** The plain view shown in place of a Flutter UI: the name of what Dart would draw. */
    static View flutterView(Context context, String name) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText("Flutter " + name);
        return view;
    }

    static class Builder<B extends Builder<B>> {
        final Bundle arguments = new Bundle();

        @SuppressWarnings("unchecked")
        public B transparencyMode(TransparencyMode transparencyMode) {
            arguments.putString(ARG_TRANSPARENCY_MODE, transparencyMode.name());
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B renderMode(RenderMode renderMode) {
            arguments.putString(ARG_RENDER_MODE, renderMode.name());
            return (B) this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    public static class CachedEngineFragmentBuilder extends Builder<CachedEngineFragmentBuilder> {
        CachedEngineFragmentBuilder(String engineId) {
            arguments.putString(ARG_CACHED_ENGINE_ID, engineId);
        }
    }

    public static class NewEngineFragmentBuilder extends Builder<NewEngineFragmentBuilder> {
        NewEngineFragmentBuilder() {
            arguments.putString(ARG_DART_ENTRYPOINT, "main");
        }

        public NewEngineFragmentBuilder dartEntrypoint(String dartEntrypoint) {
            arguments.putString(ARG_DART_ENTRYPOINT, dartEntrypoint);
            return this;
        }
    }
}
