/*
 * Wraps a single SBHint, stored at construction and returned unchanged by getSbHint.
 */
package com.zalrotro.schoolboy.ui.events;

import com.zalrotro.schoolboy.model.SBHint;

public class ShowHint {

    private SBHint mSbHint;

    public ShowHint(SBHint sbHint) {
        mSbHint = sbHint;
    }

    public SBHint getSbHint() {
        return mSbHint;
    }
}
