// Plain stand-in for the AMap offline map SDK (native renderer): a city of the offline map list.
package com.amap.api.maps.offlinemap;

public class City {

    private String code;

    public String getCode() {
        return code;
    }
}
