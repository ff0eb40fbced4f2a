/*
 * Holds one long, set in the constructor and returned unchanged.
 */
package com.zalrotro.schoolboy.ui.events;

public class AlertDieEvent {

    private long mMin;

    public AlertDieEvent(long min) {
        mMin = min;
    }

    public long getMin() {
        return mMin;
    }
}
