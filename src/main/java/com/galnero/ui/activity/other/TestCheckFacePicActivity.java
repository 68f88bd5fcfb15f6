/*
 * Shows a tab strip linked to a page view whose pages come from a TabViewPagerAdapter on the
 * activity's fragment manager, all set up once in onCreate.
 */
package com.galnero.ui.activity.other;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galnero.R;
import com.galnero.ui.view.NoScollViewMeasurePager;
import com.galnero.ui.view.tablayout.SlidingTabLayout;
import com.galnero.ui.view.tablayout.TabViewPagerAdapter;

public class TestCheckFacePicActivity extends AppCompatActivity {

    private NoScollViewMeasurePager vp_type;
    private SlidingTabLayout tab_layout;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);;

        vp_type = findViewById(R.id.vp_type);
        vp_type.setScrollble(true);
        tab_layout = findViewById(R.id.tab_layout);
        // Must run after both findViewById calls, because initTabItem uses vp_type and tab_layout
        // and they would still be null.
        initTabItem();
    }

    private void initTabItem() {
        TabViewPagerAdapter adapter=new TabViewPagerAdapter(getSupportFragmentManager());
        vp_type.setAdapter(adapter);
        // Linked only after setAdapter, so the pager already holds its adapter when the tab layout
        // is attached.
        tab_layout.setupWithViewPager(vp_type);

    }
}
