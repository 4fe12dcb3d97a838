/*
 * Holds one search hit's position, title, address, city and district, fixed at construction.
 */
package com.amap.api.services.core;

/**
 * Stand-in for AMap's search SDK (a search server): one place found by a POI search.
 */
public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private final String cityName;
    private final String adName;

    public PoiItem(LatLonPoint point, String title, String snippet, String cityName, String adName) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.adName = adName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    /** Returns the street address. */
    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    /** Returns the district's name. */
    public String getAdName() {
        return adName;
    }
}
