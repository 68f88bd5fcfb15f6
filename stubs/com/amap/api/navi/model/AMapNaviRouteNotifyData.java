// Plain stand-in for the AMap navigation SDK (native route engine): a route notice; carries nothing here.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
