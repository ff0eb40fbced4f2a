package com.zalrotro.schoolboy.ui;

/**
 * A screen that a background task may still report to.
 */
public interface ActivityState {
    boolean isAlive();
}
