/*
 * Holds one suggested city name.
 */
package com.amap.api.services.core;

/**
 * Stand-in for AMap's search SDK (a search server): a city where a POI search that found nothing
 * would find places.
 */
public class SuggestionCity {
    private final String cityName;

    public SuggestionCity(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
