// Plain stand-in for the AMap navigation SDK (native route engine): cruising statistics; carries nothing here.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
