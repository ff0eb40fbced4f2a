/*
 * Counts a fragment alive only while it is added to an activity.
 */
package com.zalrotro.schoolboy.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment implements ActivityState {

    @Override
    public boolean isAlive() {
        return isAdded() && getActivity() != null;
    }
}
