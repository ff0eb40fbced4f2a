/*
 * A PreferenceParam that never counts as infinite, so its setters always write, even once the
 * stored value equals INFINITY_VALUE.
 */
package com.zalrotro.schoolboy.model;

import android.content.SharedPreferences;

public class NotInfinityPreferenceParam extends PreferenceParam {

    public NotInfinityPreferenceParam(String name, long firstValue, long initMaxValue, SharedPreferences sharedPreferences) {
        super(name, firstValue, initMaxValue, sharedPreferences);
    }

    @Override
    public boolean isInfinity() {
        return false;
    }
}
