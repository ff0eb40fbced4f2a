/*
 * Wraps a single SBEvent, stored at construction and returned unchanged by getEvent.
 */
package com.zalrotro.schoolboy.ui.events;

import com.zalrotro.schoolboy.model.SBEvent;

public class ShowEvent {

    private SBEvent mEvent;

    public ShowEvent(SBEvent event) {
        mEvent = event;
    }

    public SBEvent getEvent() {
        return mEvent;
    }
}
