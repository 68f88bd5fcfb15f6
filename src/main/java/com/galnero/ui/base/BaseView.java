/*
 * Empty interface with no methods, used only as a shared type.
 */
package com.galnero.ui.base;

public interface BaseView {
}
