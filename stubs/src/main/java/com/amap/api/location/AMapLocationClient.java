// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves. A device's
// location: the client reports the location that the caller (a test or a run) set with
// setLocation, on the main thread, at once and then every interval until it is stopped; without
// one it reports an error code.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static AMapLocation currentLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = currentLocation;
            if (location == null) {
                location = new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location set");
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (started && option.getInterval() > 0) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /**
     * The location that every client reports from now on.
     */
    public static void setLocation(double latitude, double longitude) {
        currentLocation = new AMapLocation(latitude, longitude);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
