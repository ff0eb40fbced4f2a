/*
 * One Gson-filled subcategory of the rules: its name, which MainActivity uses to find categories,
 * a title, a premium flag and its actions.
 */
package com.zalrotro.schoolboy.model;

public class SBSubCategory {
    private String name;
    private String title;
    private boolean premium;
    private SBAction[] actions;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPremium() {
        return premium;
    }

    public SBAction[] getActions() {
        return actions;
    }
}
