/*
 * Wraps the found address.
 */
package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's search SDK (a search server): the answer to a reverse-geocode query.
 */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
