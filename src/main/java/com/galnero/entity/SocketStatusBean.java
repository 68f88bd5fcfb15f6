/*
 * Mutable value holder for one status report: six private fields, each read and written only
 * through its own getter and setter pair, with no validation or conversion.
 */
package com.galnero.entity;

import java.io.Serializable;

/**
 * Getter and setter holder for one status report. startDate and reportingTime are stored as long
 * numbers, not formatted strings.
 */
public class SocketStatusBean implements Serializable {

    private String shiftId;
    /**
     * A primitive int, so a trip id that was never set reads as 0 rather than null.
     */
    private int driverTripId;
    private String carNo;
    /**
     * Reads as 0 until setStartDate is called, and the setter accepts any value, including
     * negatives.
     */
    private long startDate;
    /**
     * A free-form string; no set of allowed status values is enforced here.
     */
    private String status;
    /**
     * Like startDate, reads as 0 until set.
     */
    private long reportingTime;


    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public int getDriverTripId() {
        return driverTripId;
    }

    public void setDriverTripId(int driverTripId) {
        this.driverTripId = driverTripId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getReportingTime() {
        return reportingTime;
    }

    public void setReportingTime(long reportingTime) {
        this.reportingTime = reportingTime;
    }



}
