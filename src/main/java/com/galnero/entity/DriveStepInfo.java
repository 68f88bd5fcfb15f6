/*
 * A bean with getters and setters for one cached driving step, whose shape points are AMap
 * LatLonPoint values.
 */
package com.galnero.entity;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * 路线步骤：缓存里保存的一段驾车路段（动作、说明、道路、坐标点）
 */
public class DriveStepInfo {
    private String action;
    private String instruction;
    private String road;
    private List<LatLonPoint> polyline;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list also show through
     * getPolyline.
     */
    public void setPolyline(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }
}
