/*
 * Pairs found districts with an AMapException holding the outcome code.
 */
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

/**
 * Stand-in for AMap's search SDK (a search server): the districts a district search found, and
 * its outcome code.
 */
public class DistrictResult {
    private final ArrayList<DistrictItem> districts;
    private final AMapException exception;

    DistrictResult(ArrayList<DistrictItem> districts, AMapException exception) {
        this.districts = districts;
        this.exception = exception;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return districts;
    }

    public AMapException getAMapException() {
        return exception;
    }
}
