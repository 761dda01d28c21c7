// Stands in for Baidu map search's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (not served):
// the address found for a coordinate.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    private final AddressComponent addressDetail;
    private final String address;

    ReverseGeoCodeResult(ERRORNO error, AddressComponent addressDetail, String address) {
        this.error = error;
        this.addressDetail = addressDetail;
        this.address = address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** The whole address, e.g. "北京市海淀区中关村大街15号". */
    public String getAddress() {
        return address;
    }
}
