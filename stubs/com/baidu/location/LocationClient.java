// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves here. It
// asks the platform instead of Baidu's service: the last known fix of the device's location
// providers (when the app holds a location permission) and, when an address is wanted, the
// platform Geocoder for its province and city. Coordinates stay as the platform gives them,
// whatever coordinate type is set. No fix gives a result of type 62 with no address.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            new Thread(() -> {
                final BDLocation location = locate();
                handler.post(() -> {
                    if (!started) {
                        return;
                    }
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                    if (started && option.scanSpan >= 1000) {
                        handler.postDelayed(request, option.scanSpan);
                    }
                });
            }).start();
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(request);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(request);
    }

    private BDLocation locate() {
        Location fix = lastKnownFix();
        if (fix == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null);
        }
        String province = null;
        String city = null;
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    province = addresses.get(0).getAdminArea();
                    city = addresses.get(0).getLocality();
                }
            } catch (Exception ignored) {
                // no address: the fix is reported without one
            }
        }
        return new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude(), province, city);
    }

    private Location lastKnownFix() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
