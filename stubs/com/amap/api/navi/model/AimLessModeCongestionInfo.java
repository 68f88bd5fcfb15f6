// Plain stand-in for the AMap navigation SDK (native route engine): congestion while cruising; carries nothing here.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
