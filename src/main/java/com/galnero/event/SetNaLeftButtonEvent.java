/*
 * Event pairing a left-button title with the JsCallback to keep for it; both are stored by
 * reference.
 */
package com.galnero.event;

import com.galnero.ui.view.safewebview.JsCallback;

public class SetNaLeftButtonEvent {

    public String title;
    public JsCallback jsCallback;

    public SetNaLeftButtonEvent(String title, JsCallback jsCallback) {
        this.title = title;
        this.jsCallback = jsCallback;
    }
}
