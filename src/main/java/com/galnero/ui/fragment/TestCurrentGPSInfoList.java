/*
 * Supplies a fixed list of sample vehicle positions. get() builds a list with one hard-coded entry
 * (car number, coordinates, heading and speed) and keeps it in a field.
 */
package com.galnero.ui.fragment;

import com.galnero.entity.CurrentGPSInfo;

import java.util.ArrayList;

public class TestCurrentGPSInfoList {

    ArrayList<CurrentGPSInfo> currentGPSInfoList;

    public ArrayList<CurrentGPSInfo> get() {

        if (currentGPSInfoList != null && currentGPSInfoList.size() > 1) {
            return currentGPSInfoList;
        }
        // A list holding one entry fails the size check above, so each call replaces the field
        // with a new one-entry list.
        currentGPSInfoList = new ArrayList<>();
        {
            CurrentGPSInfo temp = new CurrentGPSInfo();
            temp.carNo = "苏AN6903";
            temp.lat = 32.080089;
            temp.lon = 118.88349914550781;
            temp.direction = 31.1f;
            temp.speed = 31.1f;
            currentGPSInfoList.add(temp);
        }

        return currentGPSInfoList;
    }
}
