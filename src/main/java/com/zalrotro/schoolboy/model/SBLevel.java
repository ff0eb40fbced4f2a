package com.zalrotro.schoolboy.model;

/**
 * A level is reached once the xp passes the previous level's threshold (see GameManager).
 */
public class SBLevel {
    private int level;
    private int xp;

    public int getLevel() {
        return level;
    }

    public int getXp() {
        return xp;
    }
}
