/*
 * A mutable model for one vehicle type being picked: the chosen count, id, icon, name, seat count
 * and a comma-separated quotation scene string, each with a getter and a setter. Every field has a
 * default, so the five-argument constructor leaves quotationId as an empty string rather than
 * null.
 */
package com.galnero.entity;

public class CarTypeBean {
    private int num = 0;
    private String carId = "";
    private String carIcon = "";
    private String carName = "";
    private int seatNum = 0;//座位数
    private String quotationId = "";//车型的场景标识，用逗号进行分隔

    public CarTypeBean(int num, String carId, String carIcon, String carName, int seatNum) {
        this.num = num;
        this.carId = carId;
        this.carIcon = carIcon;
        this.carName = carName;
        this.seatNum = seatNum;
    }

    public CarTypeBean(int num, String carId, String carIcon, String carName, int seatNum, String quotationId) {
        this.num = num;
        this.carId = carId;
        this.carIcon = carIcon;
        this.carName = carName;
        this.seatNum = seatNum;
        this.quotationId = quotationId;
    }

    /**
     * Returns this unchanged and stores nothing, so it only lets calls be chained.
     */
    public CarTypeBean saveTestData(){
        return this;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public String getQuotationId() {
        return quotationId;
    }

    public void setQuotationId(String quotationId) {
        this.quotationId = quotationId;
    }
}
