/*
 * Exercises PaymentServiceHelper through the in-app billing bind intent, which setUp routes
 * through Robolectric to the mBilling object held by the test. Purchases and prices can be
 * arranged there and read back afterwards. Each test binds with onStart and idles the main looper
 * so the connection callback runs. It then checks ShopData flags, gold in UserDataManager,
 * messages under the SchoolBoy log tag and the items mBilling still lists as owned.
 */
package com.zalrotro.schoolboy.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingStandIn;
import com.android.vending.billing.BuyStandInActivity;
import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.model.ShopData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentServiceHelperTest {
    private final BillingStandIn mBilling = new BillingStandIn();
    private Activity mActivity;
    private PaymentServiceHelper mHelper;

    @Before
    public void setUp() {
        // Robolectric returns mBilling only for a bind whose intent equals this one, so the action
        // and package must match what the helper uses.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(App.getInstance()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingStandIn"), mBilling);
        mActivity = Robolectric.buildActivity(Activity.class).create().get();
        mHelper = new PaymentServiceHelper(mActivity);
    }

    @After
    public void tearDown() {
        // ShopData is static and outlives the test
        ShopData.DISABLE_ADS.setIsPaid(false);
    }

    private void bind() {
        mHelper.onStart();
        // The service connection is delivered on the main looper, so the helper is connected only
        // after this idle.
        shadowOf(getMainLooper()).idle();
    }

    private List<String> owned() {
        // Asks mBilling for in-app purchases at billing API version 3 and returns their purchase
        // data strings, i.e. what is still owned.
        return mBilling.getPurchases(3, mActivity.getPackageName(), "inapp", "").getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    }

    private long gold() {
        return App.getInstance().getUserDataManager().getGoldParam().getValue();
    }

    @Test
    public void ownedItemsAreRestoredOnBind() {
        mBilling.markPaid("money_500");
        // markPaid returns the purchase data string, kept here to compare with what stays owned.
        String ads = mBilling.markPaid("disable_ads");

        bind();

        assertTrue(ShopData.DISABLE_ADS.isPaid());
        // Only the ad block stays owned, so the bind consumes the restored money pack.
        assertEquals(List.of(ads), owned());
    }

    @Test
    public void pricesComeFromSkuDetails() throws InterruptedException {
        ShopData.Item pack = ShopData.getItem("money_7500");
        String price = pack.getValue();
        // ShopData items are static, so the price the bind writes would outlive the test; the
        // finally block puts the old value back.
        mBilling.setPrice("money_7500", "499,00 ₽");
        try {
            bind();
            // synced on a thread of its own
            for (int i = 0; i < 200 && !"499,00 ₽".equals(pack.getValue()); i++) {
                Thread.sleep(10);
            }
            assertEquals("499,00 ₽", pack.getValue());
        } finally {
            pack.setValue(price);
        }
    }

    @Test
    public void unpaidBuyGrantsNothingAndLogsFailure() {
        bind();
        long gold = gold();

        mHelper.buyItem("money_500");
        // buyItem launches through an IntentSender, so the request code comes from that request
        // and the intent from the started-activity queue.
        ShadowActivity.IntentSenderRequest request = shadowOf(mActivity).getLastIntentSenderRequest();
        Intent buy = shadowOf(mActivity).getNextStartedActivity();
        // The buy screen is built from that intent, and its result code and data are fed back as
        // the activity result.
        ShadowActivity playScreen = shadowOf(Robolectric.buildActivity(BuyStandInActivity.class, buy).create().get());
        mHelper.onActivityResult(request.requestCode, playScreen.getResultCode(), playScreen.getResultIntent());

        // The buy screen's result grants no gold.
        assertEquals(gold, gold());
        assertTrue(logged("eStore_FAILURE {itemId=money_500}"));
    }

    @Test
    public void paidPurchaseRunsItsCallbackOnceAndIsConsumed() {
        bind();
        long gold = gold();
        // RESPONSE_CODE 0 is the billing API's OK code, and the purchase data comes from marking
        // money_1200 as paid.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", mBilling.markPaid("money_1200"));

        mHelper.onActivityResult(1001, Activity.RESULT_OK, data);

        // money_1200 adds exactly 1200 gold, so the callback ran once, and the consumed pack is no
        // longer owned.
        assertEquals(gold + 1200, gold());
        assertTrue(logged("eStore_SUCCESS {itemId=money_1200}"));
        assertTrue(owned().isEmpty());
    }

    /**
     * Needs an exact message match under the SchoolBoy tag; a substring does not count.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SchoolBoy")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
