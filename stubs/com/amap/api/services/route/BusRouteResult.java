// Plain stand-in for the AMap search SDK (route service): a bus route answer; no caller asks for one.
package com.amap.api.services.route;

public class BusRouteResult {
}
