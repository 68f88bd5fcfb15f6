package com.galnero.ui.view.indexlistview;

/**
 * An item of an index list: its sort key ("@" first, "#" last, see {@link PinyinComparator}).
 */
public interface SortInterface {
    String getSortStr();
}
