/*
 * Event passing share-menu data as a raw JSON string that is left unparsed here.
 */
package com.galnero.event;

public class ShowShareMenuEvent {

    public String json;

    public ShowShareMenuEvent(String json) {
        this.json = json;
    }
}
