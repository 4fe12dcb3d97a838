package com.amap.api.maps.model;

/**
 * Stand-in for AMap's map SDK (a renderer): a marker icon, given as a drawable resource.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
