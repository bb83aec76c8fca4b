/*
 * Hosts the Flutter exchange screen as a transparent fragment inside a native activity and waits
 * for it to report the payment result. onCreate first gets or starts a cached engine running the
 * Dart "exchange" entrypoint, then attaches a FlutterFragment bound to that engine and registers
 * this activity as the pay_method channel handler. A "finishPay" call refreshes the live SDK
 * balance on success and closes the activity. The fragment does not get activity callbacks by
 * itself, so the overrides forward back, intent, resume, permission, memory and leave-hint events
 * to it.
 */
package com.example.cherryapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cherry.entertainment.R;
import com.ixvavel.sixninexiu.sdk.NsLive;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;

public class ExchangeActivity extends FragmentActivity implements MethodChannel.MethodCallHandler {
    /**
     * Set by createCacheEngine and read by createFlutterFragment and onDestroy; it stays null when
     * only createFlutterFragmentNoCache is used.
     */
    public FlutterEngine flutterEngine = null;
    public FlutterFragment flutterFragment;
    public static final String TAG_FLUTTER_FRAGMENT = "flutter_fragment";//fragment标记

    /**
     * Reuses the engine under "exchange_engine_id" if present, so Dart state carries over between
     * instances of this activity; otherwise it starts the "exchange" entrypoint from the app
     * bundle and caches it. Must run before createFlutterFragment, which looks up that id and
     * dereferences flutterEngine.
     */
    public void createCacheEngine(){
        flutterEngine = FlutterEngineCache.getInstance().get("exchange_engine_id");
        if(flutterEngine!=null){
            return;
        }
        flutterEngine = new FlutterEngine(getBaseContext());
        flutterEngine.getDartExecutor().executeDartEntrypoint(new
                DartExecutor.DartEntrypoint(FlutterMain.findAppBundlePath(), "exchange"));
        FlutterEngineCache.getInstance().put("exchange_engine_id", flutterEngine);
    }


    public void createFlutterFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking up by tag first keeps a recreated activity from adding a second fragment on top
        // of the one the fragment manager restored.
        flutterFragment = (FlutterFragment) fragmentManager.findFragmentByTag(TAG_FLUTTER_FRAGMENT);
        if (flutterFragment == null) {
            flutterFragment = FlutterFragment.withCachedEngine("exchange_engine_id")
                    .transparencyMode(TransparencyMode.transparent)
                    .renderMode(RenderMode.texture)  // "RenderMode.surface" or "RenderMode.texture"
                    .build();
            fragmentManager
                    .beginTransaction()
                    .add(R.id.exchange_flutter_view, flutterFragment, TAG_FLUTTER_FRAGMENT)
                    .commit();
        }
        // The handler is registered on every call, even for a restored fragment, so the current
        // activity instance becomes the receiver.
        BinaryMessenger binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        MethodChannel channel = new MethodChannel(binaryMessenger, "com.example.cherryapp.channel/pay_method");
        channel.setMethodCallHandler(this);
    }

    /**
     * Alternative setup with a fresh engine per fragment; commitNow attaches the fragment
     * synchronously so getFlutterEngine below has an engine to return. Here the handler is set
     * only when the fragment is newly created.
     */
    public void createFlutterFragmentNoCache(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        flutterFragment = (FlutterFragment) fragmentManager.findFragmentByTag(TAG_FLUTTER_FRAGMENT);
        if (flutterFragment == null) {
            flutterFragment = FlutterFragment.withNewEngine().dartEntrypoint("exchange")
                    .transparencyMode(TransparencyMode.transparent)
                    .renderMode(RenderMode.texture)  // "RenderMode.surface" or "RenderMode.texture"
                    .build();
            fragmentManager
                    .beginTransaction()
                    .add(R.id.exchange_flutter_view, flutterFragment, TAG_FLUTTER_FRAGMENT)
                    .commitNow();
            BinaryMessenger binaryMessenger = flutterFragment.getFlutterEngine().getDartExecutor().getBinaryMessenger();
            MethodChannel channel = new MethodChannel(binaryMessenger, "com.example.cherryapp.channel/pay_method");
            channel.setMethodCallHandler(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the Flutter side alone; super is not called.
        flutterFragment.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        this.createCacheEngine();
        this.createFlutterFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached engine outlives this activity, so the handler is cleared to stop calls
        // reaching a finished activity.
        if (flutterEngine != null) {
            new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                    "com.example.cherryapp.channel/pay_method").setMethodCallHandler(null);
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // Example: payRes 1 refreshes the balance, any other value skips it; both reply "ok" and
        // close. Any other method name gets an UNAVAILABLE error.
        if (methodCall.method.equals("finishPay")) {
            Integer payRes = (Integer) methodCall.argument("payRes");
            Log.d(PayActivity.class.getName(), payRes.toString());
            if (payRes == 1){
                NsLive.refreshBalance();
            }
            result.success("ok");
            this.finish();
        } else {
            result.error("UNAVAILABLE", "get address not available.", null);
        }
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        flutterFragment.onNewIntent(intent);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        flutterFragment.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        flutterFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        flutterFragment.onTrimMemory(level);
    }

    @Override
    public void onUserLeaveHint() {
        flutterFragment.onUserLeaveHint();
    }
}
