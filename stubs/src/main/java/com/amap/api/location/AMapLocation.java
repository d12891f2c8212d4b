// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: one
// location, or an error code when none could be found.
package com.amap.api.location;

public class AMapLocation {
    /** No location is known to the stand-in (AMapLocationClient.setLocation was not called). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final double latitude;
    private final double longitude;
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(double latitude, double longitude) {
        this(latitude, longitude, 0, "success");
    }

    public AMapLocation(int errorCode, String errorInfo) {
        this(0, 0, errorCode, errorInfo);
    }

    private AMapLocation(double latitude, double longitude, int errorCode, String errorInfo) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
