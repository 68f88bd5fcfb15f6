// Plain stand-in for the AMap navigation SDK (native route engine): a junction view; carries nothing here.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
