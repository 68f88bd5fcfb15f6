/*
 * Callback that is given the index of the item a wheel has selected.
 */
package com.galnero.ui.view.wheelview;

public interface LoopListener {
    void onItemSelect(int i);
}
