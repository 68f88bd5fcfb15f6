package com.galnero.ui.view.calendar.month;

/**
 * Marker type of the decorator list that CalendarPickerView hands to its month adapters; the app
 * adds no decorators, so the list stays empty.
 */
public interface CalendarCellDecorator {
}
