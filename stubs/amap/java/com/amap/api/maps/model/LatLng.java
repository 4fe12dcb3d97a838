package com.amap.api.maps.model;

/**
 * Stand-in for AMap's map SDK (a renderer): a point on the map, in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Kept as given, unlike AMap, which clamps latitude to ±90 and wraps longitude into -180 to
     * 180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
