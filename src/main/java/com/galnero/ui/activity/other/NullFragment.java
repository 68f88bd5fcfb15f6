/*
 * Supplies an empty placeholder fragment: newInstance returns a fresh instance with no arguments,
 * and onCreateView inflates fragment_null without attaching it, leaving the container to add it.
 */
package com.galnero.ui.activity.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galnero.R;

public class NullFragment extends Fragment {

    public static NullFragment newInstance() {
        return new NullFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_null, container, false);
    }

}
