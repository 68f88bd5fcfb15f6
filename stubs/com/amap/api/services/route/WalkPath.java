// Plain stand-in for the AMap search SDK (route service): a walking path; no caller asks for one.
package com.amap.api.services.route;

public class WalkPath {
}
