package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's search SDK (a search server): the answer to an address lookup, which the
 * app never asks for; it only names the type in its listener.
 */
public class GeocodeResult {
}
