// Stands in for Baidu map search's com.baidu.mapapi.search.poi.PoiDetailResult (not served); the stand-in
// PoiSearch makes no detail searches, so none is ever delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
