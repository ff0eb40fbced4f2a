/*
 * Parses purchase JSON into its product id and purchase token. A missing productId throws
 * JSONException, while a missing token does not.
 */
package com.zalrotro.schoolboy.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase, read from its INAPP_PURCHASE_DATA JSON.
 */
public class Purchase {
    private final String mSku;
    private final String mToken;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
