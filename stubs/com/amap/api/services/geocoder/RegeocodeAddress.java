// Plain stand-in for the AMap search SDK (search service): the address GeocodeSearch finds for a point.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String building;
    private final List<RegeocodeRoad> roads = new ArrayList<>();
    private final String cityCode;

    RegeocodeAddress(String formatAddress, String building, String road, String cityCode) {
        this.formatAddress = formatAddress;
        this.building = building;
        if (!road.isEmpty()) {
            roads.add(new RegeocodeRoad(road));
        }
        this.cityCode = cityCode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getBuilding() {
        return building;
    }

    /** The places file names no neighbourhoods. */
    public String getNeighborhood() {
        return "";
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }

    public String getCityCode() {
        return cityCode;
    }
}
