package com.galnero.ui.activity.myorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        UserInfo.saveUserInfo("T1", 7, "13800000000", "Ann", "", UserInfo.SEX_MAN);
    }

    @Test
    public void listsCommuteCharterAndWeekCardOrders() {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).create().start().postCreate(null).visible().resume().get();
        RecyclerView commute = list.findViewById(R.id.rv);
        Backend.await(() -> commute.getAdapter().getItemCount() == 2);
        RecyclerView charter = list.findViewById(R.id.rv_order);
        Backend.await(() -> charter.getAdapter() != null && charter.getAdapter().getItemCount() > 0);
        RecyclerView week = list.findViewById(R.id.rv_coupon);
        Backend.await(() -> week.getAdapter().getItemCount() > 0);
    }
}
