/*
 * Holds one serializable address record with contact details, text address, region names and a
 * nested position. It is a plain bean with no checks, so any field may be null until it is set.
 * Gps is a non-static inner class, so each Gps keeps a reference to the Address that created it,
 * and serializing a Gps also serializes that enclosing Address.
 */
package com.telnezo.jms.model;

import java.io.Serializable;

/**
 * A delivery address; type 1 is the user's default.
 */
public class Address implements Serializable {
    private String addressid;
    private String name;
    private String mobile;
    private String addr;
    private String city;
    private String province;
    private String dist;
    /**
     * An int defaults to 0, so an address built without setType is never type 1.
     */
    private int type;
    /**
     * Null until setGps is called, so callers that chain getGps().getLatitude() need it set first.
     */
    private Gps gps;

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Gps getGps() {
        return gps;
    }

    public void setGps(Gps gps) {
        this.gps = gps;
    }

    /**
     * The address position; created as {@code address.new Gps()}.
     */
    public class Gps implements Serializable {
        /**
         * Primitive doubles start at 0.0, so a Gps with nothing set reads as latitude 0, longitude
         * 0 rather than null.
         */
        private double latitude;
        private double longitude;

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
    }
}
