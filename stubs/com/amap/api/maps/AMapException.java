// Plain stand-in for the AMap map SDK's checked exception (native renderer and navigation SDK): never thrown here.
package com.amap.api.maps;

public class AMapException extends Exception {
}
