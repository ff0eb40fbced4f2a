/*
 * Describes a value as a start and an end, with flags for percent and infinity, a mode, a period
 * and a currency.
 */
package com.zalrotro.schoolboy.model;

public class SBValue {
    private long start;
    private long end;
    private boolean percent;
    private SBMode mode;
    private int period;
    private SBCurrency currency;
    private boolean infinity;

    public SBCurrency getCurrency() {
        return currency;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public boolean isPercent() {
        return percent;
    }

    public SBMode getMode() {
        return mode;
    }

    public int getPeriod() {
        return period;
    }

    public boolean isInfinity() {
        return infinity;
    }

    /**
     * Only start, currency and mode have setters here. end, percent, period and infinity keep
     * their defaults of 0 and false unless set by other means.
     */
    public void setStart(long start) {
        this.start = start;
    }

    public void setCurrency(SBCurrency currency) {
        this.currency = currency;
    }

    public void setMode(SBMode mode) {
        this.mode = mode;
    }
}
