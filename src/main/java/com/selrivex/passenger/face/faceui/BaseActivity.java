/*
 * Asks for the camera, read-storage and write-storage permissions that are not yet granted, with
 * request code 99, each time a screen built on this class is created. Only the missing permissions
 * are gathered into a single system request. The result callback lines up each permission with its
 * grant value.
 */
package com.selrivex.passenger.face.faceui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 */

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every creation, including recreation. Permissions already granted are
        // filtered out below, so a fully granted app sends no request.
        requestPermissions(99);
    }

  //请求动态权限
    public void requestPermissions(int code) {
        // 版本判断  6.0 6.0以下不需要。
        try {
            // Runtime grants start at API 23. On older versions the permissions come with
            // installation and this block is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissionList = new ArrayList<>();
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // A request goes out only when something is missing. For example, with the camera
                // granted and both storage permissions denied, the list holds two entries and a
                // two-element array is sent.
                if (!(permissionList.size() < 1)) {
                    String[] permissions = new String[permissionList.size()];
                    for (int i = 0; i < permissions.length; i++) {
                        permissions[i] = permissionList.get(i);
                    }
                    requestPermissions(permissions, code);
                }
            }
        } catch (Exception es) {
            // Any failure while checking or requesting is printed and swallowed, so creation
            // carries on.
            es.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults[i] is the outcome for permissions[i].
        for (int i = 0; i < permissions.length; i++) {
            int grantResult = grantResults[i];
        }
    }


}
