package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.SearchData;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for AMap's location SDK (a device service): fixes come from Android's LocationManager
 * (GPS and network providers) and addresses from Android's Geocoder or, when it has none, from
 * AMap's reverse geocoding over the search stand-in's data. Without permission it reports error 12
 * and, locating continuously, tries again at each interval.
 */
public class AMapLocationClient {
    // AMap's reverse geocoding looks for places within 1000 metres by default
    private static final double PLACE_RADIUS = 1000;
    // A street address such as 杭大路15号: the street, then the number.
    private static final Pattern STREET_NUMBER = Pattern.compile("(.*?)(\\d+号)?");

    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            startLocation();
        }
    };

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(retry);
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AMapLocation error = new AMapLocation("lbs");
            error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            error.setErrorInfo("缺少定位权限");
            if (listener != null) {
                listener.onLocationChanged(error);
            }
            // Locating continuously, the SDK tries again at each interval until it may locate.
            if (!option.isOnceLocation()) {
                handler.postDelayed(retry, option.getInterval());
            }
            return;
        }
        if (started) {
            return;
        }
        started = true;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0, androidListener, Looper.getMainLooper());
            }
        }
    }

    public void stopLocation() {
        handler.removeCallbacks(retry);
        if (started) {
            locationManager.removeUpdates(androidListener);
            started = false;
        }
    }

    /** Stops locating and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        AMapLocation fix = new AMapLocation(location);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    fix.setProvince(nonNull(a.getAdminArea()));
                    fix.setCity(nonNull(a.getLocality()));
                    fix.setDistrict(nonNull(a.getSubLocality()));
                    fix.setStreet(nonNull(a.getThoroughfare()));
                    fix.setStreetNum(nonNull(a.getSubThoroughfare()));
                    fix.setAoiName(nonNull(a.getFeatureName()));
                    fix.setAddress(nonNull(a.getAddressLine(0)));
                }
            } catch (Exception e) {
                fix.setErrorInfo("address unavailable: " + e.getMessage());
            }
        }
        if (option.isNeedAddress() && fix.getAddress().isEmpty()) {
            addressFromSearchData(fix);
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    /** The district the fix is in, or that of the nearest place with its street, number and name. */
    private void addressFromSearchData(AMapLocation fix) {
        SearchData data = SearchData.get(context);
        SearchData.District in = data.districtAt(fix.getLatitude(), fix.getLongitude());
        if (in == null) {
            return;
        }
        SearchData.Place near = data.placeNear(fix.getLatitude(), fix.getLongitude(), PLACE_RADIUS);
        for (SearchData.District d : (near == null ? in : near.district).withParents()) {
            if ("province".equals(d.level)) {
                fix.setProvince(d.name);
            } else if ("city".equals(d.level)) {
                fix.setCity(d.name);
            } else {
                fix.setDistrict(d.name);
            }
        }
        if (near != null) {
            Matcher street = STREET_NUMBER.matcher(near.address);
            street.matches();
            fix.setStreet(street.group(1));
            fix.setStreetNum(nonNull(street.group(2)));
            fix.setAoiName(near.title);
        }
        fix.setAddress(fix.getProvince() + fix.getCity() + fix.getDistrict() + fix.getStreet() + fix.getStreetNum());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
