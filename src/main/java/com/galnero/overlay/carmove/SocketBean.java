/*
 * Read-only position record: the fields have only getters and nothing here assigns them, so their
 * values come from decoding the pushed JSON.
 */
package com.galnero.overlay.carmove;

/**
 * One vehicle position as the socket server pushes it on "gps.location.updated" (JSON).
 */
public class SocketBean {

    private String carNo;
    private double lon;
    private double lat;
    private int direction;
    private float speed;
    private long reportingTime;

    public String getCarNo() {
        return carNo;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public int getDirection() {
        return direction;
    }

    public float getSpeed() {
        return speed;
    }

    public long getReportingTime() {
        return reportingTime;
    }
}
