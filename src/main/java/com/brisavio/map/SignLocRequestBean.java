/*
 * Serializable holder so it can travel as an Intent extra. Coordinates stay strings exactly as
 * given, with no parsing or range check. Fields are public and are set either directly or through
 * the four-argument constructor.
 */
package com.brisavio.map;

import java.io.Serializable;

/**
 * An attendance location: a place name (empty for a picked point), its address and coordinates.
 * Returned by AddAttendLocaActivity under the extra "resource".
 */
public class SignLocRequestBean implements Serializable {
    public String name;
    public String address;
    public String longitude;
    public String latitude;

    public SignLocRequestBean() {
    }

    public SignLocRequestBean(String name, String address, String longitude, String latitude) {
        this.name = name;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
