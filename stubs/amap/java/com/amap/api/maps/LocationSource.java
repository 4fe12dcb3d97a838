package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for AMap's map SDK (a renderer): the app's source of fixes for the my-location layer.
 * The map activates it when the layer is switched on and deactivates it when switched off.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
