// Plain stand-in for the face SDK's liveness capture screen (camera device): there is no camera here, so no face is
// ever captured; the screen only keeps the place where a capture would be handed on (bitmapRoat, onDetectCompletion).
package com.selrivex.passenger.face.faceui;

import android.app.Activity;
import android.graphics.Bitmap;

public class FaceDetectActivity extends Activity {

    /** The last captured face, read by the result screen. */
    public static Bitmap bitmapRoat;

    /** Called with the captured face when a capture succeeds; with no camera it is never called. */
    protected void onDetectCompletion(Bitmap face) {
    }
}
