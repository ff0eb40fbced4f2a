// Stand-in for Google Play's billing service (the service behind the
// "com.android.vending.billing.InAppBillingService.BIND" intent). It answers unpaid: nobody pays
// here, so getBuyIntent's PendingIntent opens BuyStandInActivity, whose result comes back cancelled.
// Only a test's own call markPaid(productId) makes a product paid (owned until consumed), and only
// a test's own call setPrice(productId, price) lists a product with a price in getSkuDetails.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStandIn extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Purchase token -> purchase data JSON, in purchase order.
     */
    private final Map<String, String> mOwned = new LinkedHashMap<>();
    private final Map<String, String> mPrices = new LinkedHashMap<>();

    /**
     * Test-only: the product is bought and owned until consumed. Returns its purchase data JSON,
     * as Play hands it back in INAPP_PURCHASE_DATA.
     */
    public synchronized String markPaid(String productId) {
        String token = UUID.randomUUID().toString();
        String json = purchaseJson(productId, token);
        mOwned.put(token, json);
        return json;
    }

    /**
     * Test-only: lists the product in getSkuDetails with this price string.
     */
    public synchronized void setPrice(String productId, String price) {
        mPrices.put(productId, price);
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                if (mPrices.containsKey(sku)) {
                    details.add(json("productId", sku, "type", type, "price", mPrices.get(sku)));
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /**
     * The PendingIntent needs a Context and the binder has none: the app's own, through
     * ActivityThread.currentApplication() (hidden API, in the android-all jar we compile against).
     * On a device, BuyStandInActivity must be declared in the manifest.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Context context = ActivityThread.currentApplication();
        Intent intent = new Intent(context, BuyStandInActivity.class)
                .putExtra(BuyStandInActivity.EXTRA_PRODUCT_ID, sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mOwned.values()));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    static String purchaseJson(String productId, String token) {
        return json("productId", productId, "purchaseToken", token);
    }

    /**
     * A null value leaves its key out.
     */
    private static String json(String... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }
}
