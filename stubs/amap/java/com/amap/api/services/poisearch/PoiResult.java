/*
 * Holds one page of hits, the total page count and suggested cities.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's search SDK (a search server): one page of a POI search.
 */
public class PoiResult {
    private final ArrayList<PoiItem> pois;
    private final int pageCount;
    private final List<SuggestionCity> suggestionCitys;

    PoiResult(ArrayList<PoiItem> pois, int pageCount, List<SuggestionCity> suggestionCitys) {
        this.pois = pois;
        this.pageCount = pageCount;
        this.suggestionCitys = suggestionCitys;
    }

    /** Returns the places on this page. */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /** Returns how many pages the whole result has. */
    public int getPageCount() {
        return pageCount;
    }

    /** When nothing was found, returns the cities where the keyword finds places. */
    public List<SuggestionCity> getSearchSuggestionCitys() {
        return suggestionCitys;
    }
}
