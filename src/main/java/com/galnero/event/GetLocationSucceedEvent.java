/*
 * Event that hands an AMapLocation to subscribers by reference.
 */
package com.galnero.event;

import com.amap.api.location.AMapLocation;

public class GetLocationSucceedEvent {

    public AMapLocation aMapLocation;

    public GetLocationSucceedEvent(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }
}
