// Stand-in for Google Play's purchase screen, opened by BillingStandIn's buy intent. Nobody pays
// here: it answers at once as if the user cancelled (RESULT_CANCELED, RESPONSE_CODE 1 and the
// INAPP_PURCHASE_DATA naming the product, without a purchase token) and finishes.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BuyStandInActivity extends Activity {
    public static final String EXTRA_PRODUCT_ID = "productId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
        setResult(RESULT_CANCELED, new Intent()
                .putExtra("RESPONSE_CODE", BillingStandIn.RESULT_USER_CANCELED)
                .putExtra("INAPP_PURCHASE_DATA", BillingStandIn.purchaseJson(productId, null)));
        finish();
    }
}
