/*
 * Event carrying a right-button title, an icon URL and the JsCallback tied to it, all stored as
 * given.
 */
package com.galnero.event;

import com.galnero.ui.view.safewebview.JsCallback;

public class SetNavRightButton {

    public String title;
    public String iconURL;
    public JsCallback callback;

    public SetNavRightButton(String title, String iconURL, JsCallback callback) {
        this.title = title;
        this.iconURL = iconURL;
        this.callback = callback;

    }
}
