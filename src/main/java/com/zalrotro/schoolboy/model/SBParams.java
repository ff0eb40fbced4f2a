/*
 * Groups five parameter values (money, xp, health, study and mood), each starting as an empty
 * SBValue so the getters return non-null defaults.
 */
package com.zalrotro.schoolboy.model;

public class SBParams {
    private SBValue money = new SBValue();
    private SBValue xp = new SBValue();
    private SBValue health = new SBValue();
    private SBValue study = new SBValue();
    private SBValue mood = new SBValue();

    public SBValue getMoney() {
        return money;
    }

    public SBValue getXp() {
        return xp;
    }

    public SBValue getHealth() {
        return health;
    }

    public SBValue getStudy() {
        return study;
    }

    public SBValue getMood() {
        return mood;
    }
}
