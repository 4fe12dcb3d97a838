/*
 * Reads the raw resource amap_search_data once and keeps it in a shared instance; a read or parse
 * failure, or a place whose adcode names no district, ends in IllegalStateException. Districts are
 * built in file order, each linked to its parent found among earlier entries by adcode, and places
 * to theirs. districtAt picks the nearest district-level entry whose radius covers the point, and
 * placeNear the nearest place within the given radius, both by haversine distance in metres; a
 * strict comparison keeps the earlier entry on a tie.
 */
package com.amap.api.services.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's search SDK (a search server): the server's data, read from the local file
 * stubs/amap/res/raw/amap_search_data.json (districts with their codes, centres and extents, and
 * places with their type, district, address and position), the distance between two points, and
 * for reverse geocoding the district a point is in and the place nearest to it.
 */
public final class SearchData {
    public static final class District {
        public final String adcode;
        public final String name;
        public final String level;
        public final String citycode;
        public final District parent;
        public final double latitude;
        public final double longitude;
        public final double radius;

        District(JSONObject o, District parent) {
            adcode = o.optString("adcode");
            name = o.optString("name");
            level = o.optString("level");
            citycode = o.optString("citycode");
            this.parent = parent;
            JSONArray c = o.optJSONArray("center");
            latitude = c.optDouble(0);
            longitude = c.optDouble(1);
            radius = o.optDouble("radius");
        }

        /** Returns this district and the ones above it, nearest first. */
        public List<District> withParents() {
            List<District> out = new ArrayList<>();
            for (District d = this; d != null; d = d.parent) {
                out.add(d);
            }
            return out;
        }

        /** Returns the name of the city level above (or at) this district, or "". */
        public String cityName() {
            for (District d : withParents()) {
                if ("city".equals(d.level)) {
                    return d.name;
                }
            }
            return "";
        }

        /** Returns the province, city and district names run together, e.g. 浙江省杭州市西湖区. */
        public String fullName() {
            StringBuilder sb = new StringBuilder();
            for (District d : withParents()) {
                sb.insert(0, d.name);
            }
            return sb.toString();
        }
    }

    public static final class Place {
        public final String title;
        public final String type;
        public final String address;
        public final District district;
        public final double latitude;
        public final double longitude;

        Place(JSONObject o, District district) {
            title = o.optString("title");
            type = o.optString("type");
            address = o.optString("address");
            this.district = district;
            JSONArray l = o.optJSONArray("location");
            latitude = l.optDouble(0);
            longitude = l.optDouble(1);
        }
    }

    private static SearchData loaded;

    public final List<District> districts = new ArrayList<>();
    public final List<Place> places = new ArrayList<>();

    private SearchData(JSONObject json) {
        JSONArray ds = json.optJSONArray("districts");
        for (int i = 0; i < ds.length(); i++) {
            JSONObject o = ds.optJSONObject(i);
            districts.add(new District(o, byAdcode(o.optString("parent"))));
        }
        JSONArray ps = json.optJSONArray("places");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject o = ps.optJSONObject(i);
            District d = byAdcode(o.optString("adcode"));
            if (d == null) {
                throw new IllegalStateException("place " + o.optString("title") + " names no known district");
            }
            places.add(new Place(o, d));
        }
    }

    public static synchronized SearchData get(Context context) {
        if (loaded == null) {
            int id = context.getResources().getIdentifier("amap_search_data", "raw", context.getPackageName());
            try (InputStream in = context.getResources().openRawResource(id)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                loaded = new SearchData(new JSONObject(out.toString("UTF-8")));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the search data", e);
            }
        }
        return loaded;
    }

    /** Districts are listed after their parents, so a parent is always found. */
    private District byAdcode(String adcode) {
        for (District d : districts) {
            if (d.adcode.equals(adcode)) {
                return d;
            }
        }
        return null;
    }

    /** Returns the district a point is in: the nearest district-level one whose extent reaches it, or null. */
    public District districtAt(double lat, double lng) {
        District in = null;
        double inDistance = Double.MAX_VALUE;
        for (District d : districts) {
            double dist = distance(lat, lng, d.latitude, d.longitude);
            if ("district".equals(d.level) && dist <= d.radius && dist < inDistance) {
                in = d;
                inDistance = dist;
            }
        }
        return in;
    }

    /** Returns the place nearest to a point within radius metres of it, or null. */
    public Place placeNear(double lat, double lng, double radius) {
        Place near = null;
        double nearDistance = Double.MAX_VALUE;
        for (Place p : places) {
            double dist = distance(lat, lng, p.latitude, p.longitude);
            if (dist <= radius && dist < nearDistance) {
                near = p;
                nearDistance = dist;
            }
        }
        return near;
    }

    /** Returns the great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
