/*
 * Passes the captured face to the result screen through the shared static bitmapRoat, then opens
 * that screen.
 */
package com.selrivex.passenger.face;

import android.content.Intent;
import android.graphics.Bitmap;

import com.selrivex.passenger.face.faceui.FaceDetectActivity;

/**
 * 人脸采集页：采集成功后进入采集结果页上传人脸。
 */
public class FaceDetectExpActivity extends FaceDetectActivity {

    @Override
    protected void onDetectCompletion(Bitmap face) {
        // The face is stored in a static field rather than an Intent extra, and
        // IntentUtils.release later recycles and clears it.
        bitmapRoat = face;
        startActivity(new Intent(this, CollectionSuccessExpActivity.class));
    }
}
