package com.galnero.ui.activity.myorder;

import static com.galnero.testing.Ui.tap;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.testing.Backend;

/** The orders list's charter tab, for the order tests. */
public final class Screens {
    private Screens() {
    }

    /** The charter tab of the orders list, once its first page of orders is there. */
    public static RecyclerView charterOrders(OrderListActivity list) {
        tap(list.findViewById(R.id.flTab2));
        Backend.await(() -> list.findViewById(R.id.rv_order) != null);
        RecyclerView rows = list.findViewById(R.id.rv_order);
        Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        return rows;
    }
}
