// Plain stand-in for the AMap navigation SDK (native route engine): a traffic facility; carries nothing here.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
