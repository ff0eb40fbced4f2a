/*
 * Gson-filled rules node holding one category's subcategories.
 */
package com.zalrotro.schoolboy.model;

public class SBCategory {
    private SBSubCategory[] subCategories;

    public SBSubCategory[] getSubCategories() {
        return subCategories;
    }
}
