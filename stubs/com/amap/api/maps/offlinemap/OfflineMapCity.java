// Plain stand-in for the AMap offline map SDK (native renderer): a downloaded city; the stand-in holds none.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity extends City {
}
