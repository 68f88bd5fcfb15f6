/*
 * Carries no data; receiving an instance is the whole signal.
 */
package com.galnero.event;

// 城市修改
public class CurrentCityInfoChangedEvent {

    public CurrentCityInfoChangedEvent() {}
}
