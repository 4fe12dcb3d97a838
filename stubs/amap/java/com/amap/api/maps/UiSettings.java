package com.amap.api.maps;

/**
 * Stand-in for AMap's map SDK (a renderer): the map's on-screen controls.
 */
public final class UiSettings {
    /**
     * Kept but never read, since this view draws no zoom buttons, unlike AMap, which shows them
     * unless they are switched off.
     */
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
