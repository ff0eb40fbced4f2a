/*
 * Wraps one NeededParams reference; the getter returns the same object the constructor received,
 * null included.
 */
package com.zalrotro.schoolboy.ui.events;

import com.zalrotro.schoolboy.model.NeededParams;

public class NeededParamsEvent {

    private NeededParams mNeededParams;

    public NeededParamsEvent(NeededParams neededParams) {
        mNeededParams = neededParams;
    }

    public NeededParams getNeededParams() {
        return mNeededParams;
    }
}
