// Plain stand-in for the AMap search SDK's exception (search service): never thrown here. Unchecked, because some callers
// create searches inside try/catch for it and others (another version of the same screens) without one.
package com.amap.api.services.core;

public class AMapException extends RuntimeException {

    public static final int CODE_AMAP_SUCCESS = 1000;
}
