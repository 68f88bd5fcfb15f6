// Plain stand-in for the AMap navigation SDK (native route engine): the result of a route calculation; carries nothing here.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
