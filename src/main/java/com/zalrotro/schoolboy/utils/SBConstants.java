/*
 * Groups string keys for categories and one item in an interface, whose fields are implicitly
 * public static final constants.
 */
package com.zalrotro.schoolboy.utils;

public interface SBConstants {

    String CATEGORY_CLASSMATE = "classmate";
    /**
     * Four categories have a paired key formed by appending _premium to the base value.
     */
    String CATEGORY_CLASSMATE_PREMIUM = "classmate_premium";
    String CATEGORY_IMPRESS = "impress";
    String CATEGORY_IMPRESS_PREMIUM = "impress_premium";
    String CATEGORY_STUDY = "study";
    String CATEGORY_GADGET = "gadgets";
    String CATEGORY_GADGET_PREMIUM = "gadgets_premium";
    String CATEGORY_TRANSPORT = "transport";
    String CATEGORY_TRANSPORT_PREMIUM = "transport_premium";
    String CATEGORY_BUSINESS = "business";
    String CATEGORY_MOOD = "mood";
    String CATEGORY_HEALTH = "health";
    String ITEM_BUSINESS_TOTEM = "business_totem";
}
