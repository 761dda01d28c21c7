// Part of the stand-in for Baidu map search (no Baidu class of this name): the places the stand-in PoiSearch
// and GeoCoder answer from, read once from baidu-poi.json on the class path (stubs/resources), array "pois".
// Each entry: name, address, city, province, district, lat, lng, optional type (a PoiInfo.POITYPE name, default POINT).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiData {

    public static final class Entry {
        public final PoiInfo poi;
        public final String province;
        public final String district;

        Entry(PoiInfo poi, String province, String district) {
            this.poi = poi;
            this.province = province;
            this.district = district;
        }
    }

    private static List<Entry> entries;

    private PoiData() {
    }

    public static synchronized List<Entry> entries() {
        if (entries == null) {
            entries = Collections.unmodifiableList(load());
        }
        return entries;
    }

    private static List<Entry> load() {
        try (InputStream in = PoiData.class.getClassLoader().getResourceAsStream("baidu-poi.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("pois");
            List<Entry> list = new ArrayList<Entry>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo poi = new PoiInfo();
                poi.name = o.getString("name");
                poi.address = o.getString("address");
                poi.city = o.getString("city");
                poi.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                poi.type = PoiInfo.POITYPE.valueOf(o.optString("type", "POINT"));
                list.add(new Entry(poi, o.getString("province"), o.getString("district")));
            }
            return list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("baidu-poi.json", e);
        }
    }

    /** City names compare without a trailing 市 ("北京" = "北京市"). */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && stripShi(a.trim()).equals(stripShi(b.trim()));
    }

    private static String stripShi(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
