// Plain stand-in for the AMap search SDK (search service): a forward geocoding result; no caller asks for one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
