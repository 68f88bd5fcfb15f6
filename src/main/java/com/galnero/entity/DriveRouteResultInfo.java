/*
 * Groups a planned DrivePathInfo with its start and target positions, both as AMap LatLonPoint
 * values. None of the three fields is set at construction, so each stays null until its setter
 * runs and readers should check before use.
 */
package com.galnero.entity;

import com.amap.api.services.core.LatLonPoint;

/**
 * 申请路线结果
 */
public class DriveRouteResultInfo {
    private DrivePathInfo path; //路径
    private LatLonPoint startPos;   //起点
    private LatLonPoint targetPos;  //终点

    public DrivePathInfo getPath() {
        return path;
    }

    public void setPath(DrivePathInfo path) {
        this.path = path;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public void setStartPos(LatLonPoint startPos) {
        this.startPos = startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public void setTargetPos(LatLonPoint targetPos) {
        this.targetPos = targetPos;
    }
}
