// Plain stand-in for the AMap navigation SDK (native route engine): a navigation fix; carries nothing here.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
