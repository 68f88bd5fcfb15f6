/*
 * Lets the user pick a city from a CityFragment hosted in activity_city and hands it back to the
 * caller as a result. Each change to the search box text is sent to the fragment as a keyword
 * filter. When the fragment reports a non-null pick, the activity puts the city code and the whole
 * info object into the result intent with RESULT_OK and finishes. Callers open it through either
 * startThisActivityForResult overload and read those extras in onActivityResult.
 */
package com.galnero.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.methods.Tag;
import com.galnero.ui.activity.scheduled.queryaddress.CityFragment;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.EditTextWithDel;
import com.galnero.utils.Utils;

// 城市选择
@Tag(getTagName = "CityActivity")
public class CityActivity extends BaseActivity implements View.OnClickListener {

    private EditTextWithDel editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        editText = findViewById(R.id.editText);
        findViewById(R.id.tvTitleClose).setOnClickListener(this);

        // Looked up by tag after setContentView, so it is found only if activity_city has attached
        // a fragment under "cityFragment".
        CityFragment cityFragment = (CityFragment) getSupportFragmentManager().findFragmentByTag("cityFragment");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters the fragment's list with the whole current text, not
                // just the changed range.
                cityFragment.refreshListViewByKeyword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (cityFragment != null) {
            cityFragment.setOnGetResultListener(info -> {
                if (info != null) {
                    Intent intent = new Intent();
                    intent.putExtra("cityCode", info.cityCode);
                    intent.putExtra("cityInfo", info);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including when a pick
        // finishes it.
        Utils.hideSoftInputMethod(editText);
    }

    // 启动 activity
    public static void startThisActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CityActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void startThisActivityForResult(Fragment fragment, int requestCode) {
        // The intent is built from the application context but started through the fragment, so
        // the result comes back to that fragment's onActivityResult with the same requestCode.
        Intent intent = new Intent(GApp.instance().getApplicationContext(), CityActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvTitleClose) {
            finish();
        }
    }
}
