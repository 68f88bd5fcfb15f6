// Stand-in replacement for wheelview 4.x: told the index a WheelView settles on after the user turns it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
