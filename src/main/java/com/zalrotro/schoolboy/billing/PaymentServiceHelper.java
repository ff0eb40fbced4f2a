/*
 * Connects an Activity to the in-app billing service and keeps the shop state in ShopData in step
 * with it. onStart binds the service; once it connects, owned purchases are read, the ads-removal
 * item is marked paid and every other owned item is consumed, listeners get an UpdateUiEvent, and
 * prices are fetched on a background thread. buyItem launches the purchase screen, and the host
 * activity must pass its results into onActivityResult, which applies the same paid-or-consume
 * rule to the new purchase.
 */
package com.zalrotro.schoolboy.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.model.ShopData;
import com.zalrotro.schoolboy.model.SkuDetails;
import com.zalrotro.schoolboy.ui.events.UpdateUiEvent;
import com.zalrotro.schoolboy.utils.CodeUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PaymentServiceHelper {

    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

    private final String packageName;
    private final Activity mActivity;


    /**
     * Volatile because the connection callbacks set it on the main thread while the thread started
     * in synkSkus reads it; null means not connected.
     */
    private volatile IInAppBillingService mService;

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            try {
                Bundle ownedItems = mService.getPurchases(API_VERSION, packageName, PURCHASE_TYPE, "");

                ArrayList<String> inAppPurchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                // A missing list returns from the whole callback, so neither the UpdateUiEvent nor
                // synkSkus runs in that case.
                if (inAppPurchaseDataList == null) {
                    return;
                }
                for (String purchaseData : inAppPurchaseDataList) {
                    try {
                        Purchase purchase = new Purchase(purchaseData, "");
                        ShopData.Item item = ShopData.getItem(purchase.getSku());
                        // The ads-removal item stays owned and is only flagged as paid; all other
                        // items are consumed so they can be bought again.
                        if (item == ShopData.DISABLE_ADS) {
                            ShopData.DISABLE_ADS.setIsPaid(true);
                        } else {
                            mService.consumePurchase(API_VERSION, packageName, purchase.getToken());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(new UpdateUiEvent());
            } catch (RemoteException e) {
            }
            // Also reached after a RemoteException, so prices are requested even when reading
            // purchases failed.
            synkSkus();
        }
    };
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final int REQUEST_CODE = 1001;
    private static final String PURCHASE_TYPE = "inapp";
    private static final int API_VERSION = 3;

    private static final String KEY = "YOUR_BASE64_PUBLIC_KEY";

    public PaymentServiceHelper(Activity context) {
        this.mActivity = context;
        packageName = context.getPackageName();
    }

    /**
     * Binding is asynchronous: mService stays null until onServiceConnected runs, so buyItem
     * cannot be used right after this call.
     */
    public void onStart() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void onStop() {
        if (mService != null) {
            mActivity.unbindService(mServiceConn);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the request code used by buyItem, 1001, are handled; any other result
        // is left untouched.
        if (requestCode == REQUEST_CODE) {
            if (data == null)
                return;

            // A missing response code counts as OK, so the outcome then rests on resultCode and
            // the purchase data.
            int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Failure path: a user who backs out gives a resultCode other than RESULT_OK, and the
            // code tries to log eStore_FAILURE with the item id; a parse error or an unknown SKU
            // only skips the log.
            if (resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK || TextUtils.isEmpty(purchaseData)) {
                try {
                    Purchase purchase = new Purchase(purchaseData, dataSignature);
                    ShopData.Item item = ShopData.getItem(purchase.getSku());
                    Logger.logEvent("eStore_FAILURE", CodeUtils.paramsToMap("itemId", item.getProductId()));
                } catch (Exception e) {
                }
                return;
            }

            try {
                Purchase purchase = new Purchase(purchaseData, dataSignature);
                ShopData.Item item = ShopData.getItem(purchase.getSku());
                // Purchases whose SKU is not in ShopData are ignored, with no log or event.
                if (item != null) {
                    Logger.logEvent("eStore_SUCCESS", CodeUtils.paramsToMap("itemId", item.getProductId()));
                    // The item's callback runs before consumption, so it fires even if consuming
                    // later fails or the service is gone.
                    item.getCallback().success();
                    try {
                        if (item != ShopData.DISABLE_ADS) {
                            if (mService != null) {
                                mService.consumePurchase(API_VERSION, packageName, purchase.getToken());
                            }
                        } else {
                            ShopData.DISABLE_ADS.setIsPaid(true);
                        }
                    } catch (RemoteException e) {
                    }
                    EventBus.getDefault().post(new UpdateUiEvent());
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Needs a connected service, since mService is used without a null check; the launched flow
     * reports back through the host activity's onActivityResult with REQUEST_CODE.
     */
    public void buyItem(String productId) {
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = mService.getBuyIntent(API_VERSION, packageName,
                    productId, "inapp", "");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
        }
    }

    /**
     * Asks the service for details of every ShopData play item except the android.test.purchased
     * id, then copies each returned price onto the item with the same product id.
     */
    private void synkSkus() {
        if (mService != null) {
            final ArrayList<String> skuList = new ArrayList<>();

            for (ShopData.Item item : ShopData.gpPurchases()) {
                if (!item.getProductId().equals("android.test.purchased"))
                    skuList.add(item.getProductId());
            }

            final Bundle bundle = new Bundle();
            bundle.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
            // getSkuDetails is a blocking call across processes, so it runs on a fresh thread;
            // prices are set from that thread and no UpdateUiEvent follows.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle skuDetails = mService.getSkuDetails(API_VERSION,
                                packageName, "inapp", bundle);
                        // With no details list in the reply, no price changes; otherwise each
                        // reply entry is compared with every item by product id.
                        if (skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                            ArrayList<String> responseList = skuDetails
                                    .getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
                            for (String thisResponse : responseList) {
                                SkuDetails d = new SkuDetails("inapp", thisResponse);

                                for (ShopData.Item item : ShopData.gpPurchases()) {
                                    if (d.getProductId().equals(item.getProductId())) {
                                        item.setValue(d.getPrice());
                                    }
                                }
                            }
                        }
                    } catch (RemoteException e) {
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
