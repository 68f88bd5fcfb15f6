// Plain stand-in for the AMap map SDK (native renderer): an icon the stand-in map never draws, so it carries nothing.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
}
