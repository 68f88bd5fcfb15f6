package com.galnero.ui.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: initView builds the view, initData runs once it is in place.
 */
public abstract class BaseFragment extends Fragment {

    protected int mNoPermissionIndex = 0;
    protected final String[] permissionManifestCamera = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * True while the fragment is resumed, i.e. between onResume and onPause.
     */
    protected boolean hasResume;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        hasResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        hasResume = false;
    }

    protected abstract View initView(LayoutInflater inflater);

    protected abstract void initData();

    /**
     * For request code 1, true only if every camera and storage permission is
     * granted; other codes give true.
     */
    protected boolean permissionCheck(int requestCode) {
        if (requestCode == 1) {
            boolean isPermit = true;
            for (int i = 0; i < permissionManifestCamera.length; i++) {
                mNoPermissionIndex = i;
                if (PermissionChecker.checkSelfPermission(requireContext(), permissionManifestCamera[i]) != PackageManager.PERMISSION_GRANTED) {
                    isPermit = false;
                }
            }
            return isPermit;
        }
        return true;
    }
}
