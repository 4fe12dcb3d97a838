/*
 * Works out the address on the calling thread, then posts the result to the listener.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.SearchData;

/**
 * Stand-in for AMap's search SDK (a search server): reverse geocoding over the local search data.
 * A point is in the nearest district whose extent reaches it; its address is that district's
 * full name or, with a place within the query's radius, the nearest such place's district and
 * street address. A point in no district has no address (null). The answer is delivered on the
 * main thread.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(addressOf(query)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Always success, even for a null address; AMap's SDK reports failures by
                    // code.
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private String addressOf(RegeocodeQuery query) {
        SearchData data = SearchData.get(context);
        double lat = query.getPoint().getLatitude();
        double lng = query.getPoint().getLongitude();
        SearchData.District in = data.districtAt(lat, lng);
        if (in == null) {
            return null;
        }
        SearchData.Place near = data.placeNear(lat, lng, query.getRadius());
        return near == null ? in.fullName() : near.district.fullName() + near.address;
    }
}
