/*
 * Flutter-based login screen that listens on the "channel/method" channel for the Dart side to
 * finish. On "goToMainActivity" it reads the stored user info, sets the analytics user account
 * from it, opens MainActivity and closes itself; on "exit" it just closes.
 */
package com.example.cherryapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import shared.storage.prefs.helper.FlutterSharedPreferences;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class FlutterLoginActivity extends FlutterActivity implements MethodChannel.MethodCallHandler {
    public FlutterSharedPreferences flutterSharedPreferences;

    /**
     * Called by FlutterActivity once its engine exists; the handler is registered here rather than
     * in onCreate so it is bound to that engine.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Log.d(FlutterLoginActivity.class.getName(), "******* configureFlutterEngine ****");
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        MethodChannel channel = new MethodChannel(binaryMessenger, "com.example.cherryapp.channel/method");
        channel.setMethodCallHandler(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(FlutterLoginActivity.class.getName(), "******* onCreate ****");
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; onMethodCall reads the stored user info through it.
        this.flutterSharedPreferences = new FlutterSharedPreferences(this);
    }


    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if (methodCall.method.equals("goToMainActivity")) {
            // The "userInfo" map is expected to hold String values under "nickname" and "userId";
            // the casts below fail on any other type.
            Map<String, Object> userInfo = this.flutterSharedPreferences.getMap("userInfo");
            String nickName = (String) userInfo.get("nickname");
            String userId = (String) userInfo.get("userId");
            Log.d(FlutterLoginActivity.class.getName(), nickName + userId);
            MANService manService = MANServiceProvider.getService();
            manService.getMANAnalytics().updateUserAccount(nickName, userId);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // The reply is sent before finish so the Dart call completes; finishing removes the
            // login screen from the back stack.
            result.success("ok");
            this.finish();
        } else if(methodCall.method.equals("exit")) {
            result.success("ok");
            this.finish();
        } else {
            result.error("UNAVAILABLE", "get address not available.", null);
        }
    }


}
