/*
 * Holds a route as a list of DriveStepInfo steps. The constructor starts the list empty, and
 * setSteps replaces the list reference.
 */
package com.galnero.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划类
 */
public class DrivePathInfo {
    private List<DriveStepInfo> steps;  //步骤信息
    
    public DrivePathInfo () {
        steps = new ArrayList<>();
    }

    public List<DriveStepInfo> getSteps() {
        return steps;
    }

    public void setSteps(List<DriveStepInfo> steps) {
        this.steps = steps;
    }
}
