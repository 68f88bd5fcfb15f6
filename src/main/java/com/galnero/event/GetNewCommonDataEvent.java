/*
 * Event object holding one CommonDataInfo, given at construction and read through a public field.
 */
package com.galnero.event;

import com.galnero.entity.CommonDataInfo;

public class GetNewCommonDataEvent {
    public CommonDataInfo commonDataInfo;

    public GetNewCommonDataEvent(CommonDataInfo commonDataInfo) {
        this.commonDataInfo = commonDataInfo;
    }
}
