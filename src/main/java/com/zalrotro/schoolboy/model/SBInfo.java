/*
 * Holds a build number, a target app version and a message.
 */
package com.zalrotro.schoolboy.model;

public class SBInfo {
    private int build;
    private String targetAppVersion;
    private String message;
}
