package com.zalrotro.schoolboy.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of Google Play's DETAILS_LIST: its id and the price string to show.
 */
public class SkuDetails {
    private final String mProductId;
    private final String mPrice;

    public SkuDetails(String itemType, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mProductId = o.getString("productId");
        mPrice = o.getString("price");
    }

    public String getProductId() {
        return mProductId;
    }

    public String getPrice() {
        return mPrice;
    }
}
