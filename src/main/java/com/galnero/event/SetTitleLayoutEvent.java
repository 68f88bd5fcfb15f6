/*
 * Event with one visibility flag for the title layout.
 */
package com.galnero.event;

public class SetTitleLayoutEvent {

    public boolean visible;

    public SetTitleLayoutEvent(boolean visible) {
        this.visible = visible;
    }

}
