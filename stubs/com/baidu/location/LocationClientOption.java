// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves here.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;
    boolean isNeedAddress;

    /** The mode does not change how the stand-in locates (see LocationClient). */
    public void setLocationMode(LocationMode mode) {
    }

    /** Coordinates are reported as the platform gives them (see LocationClient). */
    public void setCoorType(String coorType) {
    }

    /** Interval in ms between results; below 1000 a start gives one result only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
