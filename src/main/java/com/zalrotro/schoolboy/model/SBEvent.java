/*
 * Describes a game event: its texts, access level and chance, the parameter changes it applies,
 * and the purchase names it removes. It also has a step count and a day count, which unlike the
 * other fields have setters.
 */
package com.zalrotro.schoolboy.model;

public class SBEvent {
    private String name;
    private String title;
    private String description;
    /**
     * Unlike in SBAction, accessLevel and params get no default objects here, so they may be null.
     */
    private SBValue accessLevel;
    private float chance;
    private SBParams params;
    private String[] removedPurchases;
    private int daysToExecute;
    private int steps;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public SBValue getAccessLevel() {
        return accessLevel;
    }

    public float getChance() {
        return chance;
    }

    public SBParams getParams() {
        return params;
    }

    public String[] getRemovedPurchases() {
        return removedPurchases;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDaysToExecute() {
        return daysToExecute;
    }

    public void setDaysToExecute(int daysToExecute) {
        this.daysToExecute = daysToExecute;
    }
}
