// Plain stand-in for the AMap navigation SDK (native route engine): a road camera; carries nothing here.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
