/*
 * Describes one player action: its price, chance, access level and order, plus whether it is a
 * singleton. It also holds the parameter changes it brings as a positive and a negative set, and
 * the names it depends on.
 */
package com.zalrotro.schoolboy.model;

import java.util.HashSet;
import java.util.Set;

public class SBAction {
    private String name;
    private String title;
    private int order;
    private boolean singleton;
    private int accessLevel;
    /**
     * price, both parameter sets and dependencies start as empty objects, so their getters return
     * non-null unless setPrice is given null.
     */
    private SBValue price = new SBValue();
    private float chance;
    private SBParams paramsPositive = new SBParams();
    private SBParams paramsNegative = new SBParams();
    private Set<String> dependencies = new HashSet<>();
    private String premiumMessage;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public SBValue getPrice() {
        return price;
    }

    public void setPrice(SBValue price) {
        this.price = price;
    }

    public float getChance() {
        return chance;
    }

    public SBParams getParamsPositive() {
        // The getters return the live objects, so a caller that changes them changes this action.
        return paramsPositive;
    }

    public SBParams getParamsNegative() {
        return paramsNegative;
    }

    public Set<String> getDependencies() {
        return dependencies;
    }

    public String getPremiumMessage() {
        return premiumMessage;
    }
}
