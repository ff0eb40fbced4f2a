/*
 * Carries one ShopData.Item reference, stored at construction and returned as is.
 */
package com.zalrotro.schoolboy.ui.events;

import com.zalrotro.schoolboy.model.ShopData;

public class BuyItemEvent {

    private ShopData.Item mItem;

    public BuyItemEvent(ShopData.Item item) {
        mItem = item;
    }

    public ShopData.Item getItem() {
        return mItem;
    }
}
