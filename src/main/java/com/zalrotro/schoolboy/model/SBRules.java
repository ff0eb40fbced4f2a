/*
 * Collects the game's rule data: general info plus arrays of categories, events, levels and hints.
 * The getters return the arrays themselves, not copies.
 */
package com.zalrotro.schoolboy.model;

public class SBRules {
    private SBInfo info;
    private SBCategory[] categories;
    private SBEvent[] events;
    private SBLevel[] levels;
    private SBHint[] hints;

    public SBCategory[] getCategories() {
        return categories;
    }

    public SBEvent[] getEvents() {
        return events;
    }

    public SBLevel[] getLevels() {
        return levels;
    }

    public SBHint[] getHints() {
        return hints;
    }

    public SBInfo getInfo() {
        return info;
    }
}
