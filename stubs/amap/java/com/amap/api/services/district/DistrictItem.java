/*
 * Holds a found district's city code and adcode.
 */
package com.amap.api.services.district;

/**
 * Stand-in for AMap's search SDK (a search server): a district found by a district search.
 */
public class DistrictItem {
    private final String citycode;
    private final String adcode;

    DistrictItem(String citycode, String adcode) {
        this.citycode = citycode;
        this.adcode = adcode;
    }

    /** Returns the telephone city code, e.g. 0571; empty for a province. */
    public String getCitycode() {
        return citycode;
    }

    public String getAdcode() {
        return adcode;
    }
}
