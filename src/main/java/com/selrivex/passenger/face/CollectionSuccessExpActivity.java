/*
 * Extends the capture-success screen so that leaving it either opens UserInfoActivity or, after
 * destroying the capture screen named by mDestroyType, opens MainActivity and finishes itself; the
 * static FaceHomeActivity.onlyFinishSlef picks the branch.
 */
package com.selrivex.passenger.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnero.GApp;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.UserInfoActivity;
import com.selrivex.passenger.face.faceui.CollectionSuccessActivity;

public class CollectionSuccessExpActivity extends CollectionSuccessActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReturnHome(View v) {
        super.onReturnHome(v);
        if (FaceHomeActivity.onlyFinishSlef) {
            startActivity(new Intent(this, UserInfoActivity.class));
        } else {
            //只销毁发起采集的Activity
            if("FaceLivenessExpActivity".equals(mDestroyType)){
                // Each comparison calls equals on the literal, so a null mDestroyType matches
                // neither name and nothing is destroyed.
                GApp.destroyActivity("FaceLivenessExpActivity");
            }
            if("FaceDetectExpActivity".equals(mDestroyType)){
                GApp.destroyActivity("FaceDetectExpActivity");
            }
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
    }
}
