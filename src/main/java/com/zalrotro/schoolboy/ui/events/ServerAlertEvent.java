/*
 * Carries only an SBAlert.SBAlertInner, not the enclosing SBAlert; the constructor stores it and
 * getAlertInner returns it.
 */
package com.zalrotro.schoolboy.ui.events;

import com.zalrotro.schoolboy.model.SBAlert;

public class ServerAlertEvent {

    private SBAlert.SBAlertInner mAlertInner;

    public ServerAlertEvent(SBAlert.SBAlertInner alertInner) {
        mAlertInner = alertInner;
    }

    public SBAlert.SBAlertInner getAlertInner() {
        return mAlertInner;
    }
}
