/*
 * Stores one numeric game parameter and its cap in SharedPreferences, under the given name and
 * under MAX_ plus that name. Until either is written, the constructor defaults are returned.
 * Writes use apply, so they are saved asynchronously. Once the stored value equals INFINITY_VALUE,
 * both setters stop writing, which freezes the parameter.
 */
package com.zalrotro.schoolboy.model;

import android.content.SharedPreferences;

public class PreferenceParam {


    public static final String MAX_PREFIX = "MAX_";
    public static final int INFINITY_VALUE = 100000;
    private final String mName;
    private final long mFirstValue;
    private final long mInitMaxValue;
    private final SharedPreferences mSP;

    public PreferenceParam(String name, long firstValue, long initMaxValue, SharedPreferences sharedPreferences) {
        this.mName = name;
        this.mFirstValue = firstValue;
        this.mInitMaxValue = initMaxValue;
        this.mSP = sharedPreferences;
    }

    public void setValue(long value) {
        if (!isInfinity()) mSP.edit().putLong(mName, value).apply();
    }

    public long getValue() {
        return mSP.getLong(mName, mFirstValue);
    }

    /**
     * Clamps additions to the cap: with max 100 and value 90, adding 20 becomes 10 and lands on
     * 100. If the value already exceeds the cap, positive additions are dropped. A subtraction
     * that would go below zero subtracts only 1, so 5 plus -10 gives 4.
     */
    public void plusValue(long value) {
        long maxCurrDiff = getMaxValue() - getValue();
        if (value > maxCurrDiff) {
            if (maxCurrDiff >= 0) {
                value = getMaxValue() - getValue();
            } else {
                if (value > 0) return;
            }
        } else {
            if (value < 0) {
                if (getValue() + value < 0) {
                    value = -1;
                }
            }
        }
        long newValue = getValue() + value;
        setValue(newValue);
    }

    public void setMaxValue(long value) {
        if (!isInfinity()) mSP.edit().putLong(MAX_PREFIX + mName, value).apply();
    }

    public long getMaxValue() {
        return mSP.getLong(MAX_PREFIX + mName, mInitMaxValue);
    }

    public void plusMaxValue(long value) {
        setMaxValue(getMaxValue() + value);
    }

    public void setInfinity() {
        // The cap is written before the value because once the value is INFINITY_VALUE, isInfinity
        // turns true and setMaxValue would skip the write.
        setMaxValue(INFINITY_VALUE);
        setValue(INFINITY_VALUE);
    }

    public boolean isInfinity() {
        return getValue() == INFINITY_VALUE;
    }

    public long getInitMaxValue() {
        return mInitMaxValue;
    }

    public void recoveryToFull() {
        setValue(getMaxValue());
    }
}
