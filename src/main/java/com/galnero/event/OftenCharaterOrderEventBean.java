/*
 * Mutable event describing a route to order: a start address, an ordered list of via points and an
 * end address, plus runType and isPlatOrder. The constructor sets the two flags, and each save
 * method replaces its address wholesale. The start and end are built from separate fields, while
 * via points are converted from a list of line data.
 */
package com.galnero.event;

import com.galnero.entity.AddressInfo;
import com.galnero.entity.OftenCharaterLineBean;

import java.util.ArrayList;
import java.util.List;

public class OftenCharaterOrderEventBean {

    public boolean isPlatOrder = true;
    public int runType = -1;


    public AddressInfo startAddress;
    public List<AddressInfo> listCenterAddress = new ArrayList<>();
    public AddressInfo endAddress;


    public boolean hasUseOne = false;


    public OftenCharaterOrderEventBean(int runType, boolean isPlatOrder) {
        this.runType = runType;
        this.isPlatOrder = isPlatOrder;
    }

    public void saveStartAddress(String mainAddress, String descAddress, double latitude, double longitude, String cityCode, String adcode) {
        startAddress = new AddressInfo(mainAddress, descAddress, latitude, longitude, cityCode, adcode);
    }

    public void saveCenterAddress(List<OftenCharaterLineBean.DataDTO.RowsDTO.ViaPointAryBean> viaPointAry) {
        // A fresh list is made on each call, so earlier via points are replaced, not appended; an
        // empty input gives an empty list.
        listCenterAddress = new ArrayList<>();
        for (int i = 0; i < viaPointAry.size(); i++) {
            // placeDetail is used as both the main and the descriptive text of each via point.
            listCenterAddress.add(new AddressInfo(viaPointAry.get(i).placeDetail, viaPointAry.get(i).placeDetail, viaPointAry.get(i).lng, viaPointAry.get(i).lat, viaPointAry.get(i).cityCode, viaPointAry.get(i).areaCode));
        }
    }

    public void saveEndAddress(String mainAddress, String descAddress, double latitude, double longitude, String cityCode, String adcode) {
        endAddress = new AddressInfo(mainAddress, descAddress, latitude, longitude, cityCode, adcode);
    }
    public void dealOtherInfo() {

    }
}
