/*
 * Intent extra key names for location data, a default zoom level of 15, and the two halves of a
 * static map image URL.
 */
package com.brisavio.im.location.activity;

public interface LocationExtras {

    String ZOOM_LEVEL = "zoom_level";
    public static final int DEFAULT_ZOOM_LEVEL = 15;
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String ADDRESS = "address";
    String IMG_URL = "img_url";
    String CALLBACK = "callback";

    /**
     * This text ends inside the markers parameter, so the marker location goes between it and
     * STATIC_MAP_URL_2 to form a complete URL.
     */
    public static final String STATIC_MAP_URL_1 = "http://maps.google.cn/maps/api/staticmap?size=200x100&zoom=13&markers=color:red|label:YourPosition|";
    public static final String STATIC_MAP_URL_2 = "&maptype=roadmap&sensor=false&format=jpg";
}
