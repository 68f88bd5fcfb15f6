package com.selrivex.passenger.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the order list fragments; flag names the kind of list a fragment shows.
 */
public class BaseFragment extends Fragment {

    protected String flag;
}
