package com.zalrotro.schoolboy.model;

/**
 * Server answer to the rate check: status true asks for the rate dialog after delay seconds.
 */
public class SBRate {
    private boolean status;
    private long delay;

    public boolean isStatus() {
        return status;
    }

    public long getDelay() {
        return delay;
    }
}
