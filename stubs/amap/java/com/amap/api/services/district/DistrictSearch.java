/*
 * Matches on the calling thread, then posts the result to the listener.
 */
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.SearchData;

import java.util.ArrayList;

/**
 * Stand-in for AMap's search SDK (a search server): finds the districts of the local search data
 * whose name starts with the keyword (西湖 finds 西湖区), at the query's level; the result is
 * delivered on the main thread.
 */
public class DistrictSearch {
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private final Context context;
    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAsyn() {
        final ArrayList<DistrictItem> found = new ArrayList<>();
        String keywords = query.getKeywords();
        boolean anyLevel = DistrictSearchQuery.KEYWORDS_COUNTRY.equals(query.getKeywordsLevel());
        for (SearchData.District d : SearchData.get(context).districts) {
            if (!keywords.isEmpty() && d.name.startsWith(keywords) && (anyLevel || d.level.equals(query.getKeywordsLevel()))) {
                found.add(new DistrictItem(d.citycode, d.adcode));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Always success here; AMap's SDK reports an error code when a search fails.
                    listener.onDistrictSearched(new DistrictResult(found,
                            new AMapException(AMapException.CODE_AMAP_SUCCESS, "success")));
                }
            }
        });
    }
}
