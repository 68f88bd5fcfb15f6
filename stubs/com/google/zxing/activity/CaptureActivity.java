// Plain stand-in for the scanner module's camera screen (camera device): finishes at once with the code text the run gives in the
// system property passenger.scan (extra "qr_scan_result"), or cancelled without it.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scanned = System.getProperty("passenger.scan");
        if (scanned == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", scanned));
        }
        finish();
    }
}
