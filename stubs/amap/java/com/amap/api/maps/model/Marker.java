package com.amap.api.maps.model;

/**
 * Stand-in for AMap's map SDK (a renderer): a marker shown on a map until it is removed.
 */
public final class Marker {
    /** The map a marker tells when it is removed. */
    public interface Owner {
        void removeMarker(Marker marker);
    }

    private final Owner owner;
    private final MarkerOptions options;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        owner.removeMarker(this);
    }
}
