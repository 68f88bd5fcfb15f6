/*
 * Carries the same position fields as SocketBean plus tag, each set through its own setter, so an
 * event can be built field by field in code before it is posted.
 */
package com.galnero.overlay.carmove;

/**
 * The vehicle position handed on over EventBus; tag names the page whose socket received it.
 */
public class SocketEvent {

    /**
     * Null until setTag is called; nothing here checks it, so the sender has to set it for
     * receivers to tell pages apart.
     */
    private String tag;
    private String carNo;
    private double lon;
    private double lat;
    private int direction;
    private float speed;
    private long reportingTime;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setReportingTime(long reportingTime) {
        this.reportingTime = reportingTime;
    }
}
