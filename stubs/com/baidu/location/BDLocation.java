// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves here.
package com.baidu.location;

/** One location result: a fix (type 61) with its address when asked for, or no fix (type 62). */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;

    BDLocation(int locType, double latitude, double longitude, String province, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
