// Stand-in for the ShuMei anti-fraud SDK (com.ishumei.smantifraud), which no registry serves here.
// It asks no server: the device id is made on the device, from the organization and the device's
// ANDROID_ID (or a random id kept in the app's preferences when there is none), and stays the same
// across starts.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class SmAntiFraud {

    public static class SmOption {
        String organization = "";

        public void setOrganization(String organization) {
            this.organization = organization == null ? "" : organization;
        }
    }

    private static String deviceId = "";

    private SmAntiFraud() {
    }

    public static synchronized void create(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
            androidId = prefs.getString("random_id", null);
            if (androidId == null) {
                androidId = UUID.randomUUID().toString();
                prefs.edit().putString("random_id", androidId).apply();
            }
        }
        deviceId = sha256(option.organization + ":" + androidId);
    }

    /** The id made by create, or "" before it. */
    public static synchronized String getDeviceId() {
        return deviceId;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
