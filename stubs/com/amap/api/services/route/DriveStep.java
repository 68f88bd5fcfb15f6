// Plain stand-in for the AMap search SDK (route service): one step of a driving path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Keeps only action, instruction, road and polyline, each read back as set; the three strings
 * start empty, the polyline null.
 */
public class DriveStep {

    private String action = "";
    private String instruction = "";
    private String road = "";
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

    public void setPolyline(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }
}
