// Stands in for Baidu map search's com.baidu.mapapi.search.poi.PoiSearch (a server API; not served): searches
// the places of baidu-poi.json (PoiData) whose city is the option's city and whose name or address contains the
// keyword, and delivers the asked page to the listener on the main thread (RESULT_NOT_FOUND when it is empty).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Starts the search; the answer comes later through the listener. */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> matches = new ArrayList<PoiInfo>();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        for (PoiData.Entry entry : PoiData.entries()) {
            PoiInfo poi = entry.poi;
            if (PoiData.sameCity(option.city, poi.city)
                    && (poi.name.contains(keyword) || poi.address.contains(keyword))) {
                matches.add(poi);
            }
        }
        int from = option.pageNum * option.pageCapacity;
        int to = Math.min(from + option.pageCapacity, matches.size());
        final PoiResult result = from < to
                ? new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(matches.subList(from, to)))
                : new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the search; answers not yet delivered are dropped. */
    public void destroy() {
        listener = null;
    }
}
