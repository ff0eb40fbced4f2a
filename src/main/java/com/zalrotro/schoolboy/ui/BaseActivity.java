/*
 * Reports the activity alive until it starts finishing or is destroyed, so ApiTask drops results
 * that arrive later.
 */
package com.zalrotro.schoolboy.ui;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity implements ActivityState {
    private boolean mDestroyed;

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isAlive() {
        return !mDestroyed && !isFinishing();
    }
}
