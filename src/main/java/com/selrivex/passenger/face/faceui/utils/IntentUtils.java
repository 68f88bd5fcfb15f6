/*
 * Frees the face bitmap shared between the capture and result screens, through a single instance.
 */
package com.selrivex.passenger.face.faceui.utils;

import com.selrivex.passenger.face.faceui.FaceDetectActivity;

/**
 * 采集页与结果页之间传递的人脸图片；结果页关闭时释放。
 */
public class IntentUtils {

    private static final IntentUtils INSTANCE = new IntentUtils();

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public void release() {
        // The null check and the reset to null make a second call do nothing, instead of recycling
        // an already recycled bitmap.
        if (FaceDetectActivity.bitmapRoat != null) {
            FaceDetectActivity.bitmapRoat.recycle();
            FaceDetectActivity.bitmapRoat = null;
        }
    }
}
