// Stands in for Baidu's location SDK class com.baidu.location.BDLocation (a device service; not served):
// one position as reported by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {

    /** Position found (Baidu's code for a network location). */
    public static final int TypeNetWorkLocation = 161;
    /** No position could be found (Baidu's code 62). */
    public static final int TypeCriteriaException = 62;

    private int locType = TypeCriteriaException;
    // Baidu's value for "no coordinate"
    private double latitude = 4.9E-324;
    private double longitude = 4.9E-324;
    private String addrStr;
    String city;
    String province;
    String district;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }
}
