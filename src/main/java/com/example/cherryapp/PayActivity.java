/*
 * Flutter activity that shows the payment screen and waits on the pay_method channel for the Dart
 * side to report the result. A "finishPay" call with payRes 1 refreshes the live SDK balance;
 * every "finishPay" is answered "ok" and closes the activity, and any other method gets an
 * UNAVAILABLE error.
 */
package com.example.cherryapp;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.sdk.NsLive;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PayActivity extends FlutterActivity implements MethodChannel.MethodCallHandler {
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Log.d(PayActivity.class.getName(), "****** PayActivity configureFlutterEngine ****");
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        MethodChannel channel = new MethodChannel(binaryMessenger, "com.example.cherryapp.channel/pay_method");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if (methodCall.method.equals("finishPay")) {
            Integer payRes = (Integer) methodCall.argument("payRes");
            Log.d(PayActivity.class.getName(), payRes.toString());
            // payRes is unboxed for the comparison; for example 0 skips the refresh but the
            // activity still closes.
            if (payRes == 1){
                NsLive.refreshBalance();
            }
            result.success("ok");
            this.finish();
        } else {
            result.error("UNAVAILABLE", "get address not available.", null);
        }
    }

}
