/*
 * Receives location updates and stores each non-null one on the BaseApp singleton, so other code
 * reads the latest fix from there; a null update is only logged.
 */
package com.brisavio.map;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.brisavio.common.base.BaseApp;

/**
 * 用于获取地址信息
 */
public class MyLocationListener implements AMapLocationListener {
    @Override
    public void onLocationChanged(AMapLocation locaion) {
        if (null != locaion) {
            BaseApp.getsInstance().setAMapLocation(locaion);
        } else {
            Log.e("asd", "locaion==null");
        }
    }
}
