/*
 * Holds one found address text.
 */
package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's search SDK (a search server): the address found for a point.
 */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /** Returns the province, city, district and street address of a place at the point, or null off the map. */
    public String getFormatAddress() {
        return formatAddress;
    }
}
