// Stands in for Baidu map search's com.baidu.mapapi.search.geocode.GeoCodeResult (not served); the stand-in
// GeoCoder does only reverse geocoding, so none is ever delivered.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
