// Plain stand-in for the AMap navigation SDK (native route engine): lane guidance; carries nothing here.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
