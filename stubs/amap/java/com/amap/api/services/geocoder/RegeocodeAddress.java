package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's search SDK (a search server): the address found for a point.
 */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /** province, city, district and the street address of a place at the point; null off the map */
    public String getFormatAddress() {
        return formatAddress;
    }
}
