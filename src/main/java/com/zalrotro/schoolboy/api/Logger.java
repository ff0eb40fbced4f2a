/*
 * Sends every event and error to the Android log under one tag. Events go at info level, with any
 * parameter map appended through its toString, and errors go at error level with their stack
 * trace.
 */
package com.zalrotro.schoolboy.api;

import android.util.Log;

import java.util.Map;

/**
 * Analytics events and errors, written to the Android log.
 */
public class Logger {
    private static final String TAG = "SchoolBoy";

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }

    public static void logEvent(String name, Map<String, String> params) {
        Log.i(TAG, name + " " + params);
    }

    public static void logError(String name, Exception e) {
        Log.e(TAG, name, e);
    }
}
