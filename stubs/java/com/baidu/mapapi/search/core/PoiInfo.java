// Stands in for Baidu map search's com.baidu.mapapi.search.core.PoiInfo (a server API; not served):
// one place found by the stand-in PoiSearch.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public enum POITYPE {
        POINT, BUS_STATION
    }

    public String name;
    public String address;
    public String city;
    public LatLng location;
    public POITYPE type;
}
