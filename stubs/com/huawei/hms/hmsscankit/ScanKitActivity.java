// Plain stand-in for HMS ScanKit's scanning screen (camera device): finishes at once with the code text the run gives in the system
// property passenger.scan (extra "SCAN_RESULT", an HmsScan), or cancelled without it.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsScan;

public class ScanKitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scanned = System.getProperty("passenger.scan");
        if (scanned == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(scanned)));
        }
        finish();
    }
}
