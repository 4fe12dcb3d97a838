/*
 * Runs the whole search on the calling thread, then posts the finished page. A category is split
 * on | and matches any ;-separated part of a place's type. Paging starts at item pageNum*pageSize:
 * 45 matches at 20 a page give (45+19)/20 = 3 pages, with page 2 holding items 40 to 44. An empty
 * page, with a keyword set, brings suggested cities: those of keyword and type matches, ignoring
 * city and bound, each once in data order.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SearchData;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for AMap's search SDK (a search server): a POI search over the local search data. A
 * place matches when its type is one of the query's types, its name, address, type, district or
 * city holds the keyword, it lies in the query's city (city code, adcode or name) and within the
 * bound's radius; with a bound the places come nearest first. The result is paged by the
 * query's page size and number (from 0) and delivered on the main thread.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = search(SearchData.get(context));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Always success here; AMap's SDK reports an error code when a search fails.
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private PoiResult search(SearchData data) {
        List<SearchData.Place> found = new ArrayList<>();
        final Map<SearchData.Place, Double> distances = new LinkedHashMap<>();
        for (SearchData.Place p : data.places) {
            if (!ofType(p) || !hasKeyword(p) || !inCity(p)) {
                continue;
            }
            if (bound != null) {
                double d = SearchData.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.latitude, p.longitude);
                if (d > bound.radiusInMeters) {
                    continue;
                }
                distances.put(p, d);
            }
            found.add(p);
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<SearchData.Place>() {
                @Override
                public int compare(SearchData.Place a, SearchData.Place b) {
                    return Double.compare(distances.get(a), distances.get(b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = query.pageNum * query.pageSize;
        for (int i = from; i >= 0 && i < found.size() && i < from + query.pageSize; i++) {
            SearchData.Place p = found.get(i);
            page.add(new PoiItem(new LatLonPoint(p.latitude, p.longitude), p.title, p.address,
                    p.district.cityName(), p.district.name));
        }
        int pageCount = (found.size() + query.pageSize - 1) / query.pageSize;
        return new PoiResult(page, pageCount, page.isEmpty() ? suggestCities(data) : new ArrayList<SuggestionCity>());
    }

    /** Returns the cities where the keyword finds places of the query's types, wherever they are. */
    private List<SuggestionCity> suggestCities(SearchData data) {
        Set<SearchData.District> cities = new LinkedHashSet<>();
        if (!query.query.isEmpty()) {
            for (SearchData.Place p : data.places) {
                if (ofType(p) && hasKeyword(p)) {
                    for (SearchData.District d : p.district.withParents()) {
                        if ("city".equals(d.level)) {
                            cities.add(d);
                        }
                    }
                }
            }
        }
        List<SuggestionCity> out = new ArrayList<>();
        for (SearchData.District city : cities) {
            out.add(new SuggestionCity(city.name));
        }
        return out;
    }

    private boolean ofType(SearchData.Place p) {
        if (query.category.isEmpty()) {
            return true;
        }
        for (String wanted : query.category.split("\\|")) {
            for (String part : p.type.split(";")) {
                if (part.equals(wanted)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasKeyword(SearchData.Place p) {
        String k = query.query;
        return k.isEmpty() || p.title.contains(k) || p.address.contains(k) || p.type.contains(k)
                || p.district.fullName().contains(k);
    }

    private boolean inCity(SearchData.Place p) {
        if (query.city.isEmpty()) {
            return true;
        }
        for (SearchData.District d : p.district.withParents()) {
            if (query.city.equals(d.adcode) || query.city.equals(d.citycode) || query.city.equals(d.name)) {
                return true;
            }
        }
        return false;
    }
}
