// Plain stand-in for the AMap navigation SDK (native route engine): turn-by-turn guidance; carries nothing here.
package com.amap.api.navi.model;

public class NaviInfo {
}
