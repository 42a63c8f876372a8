/*
 * Wraps the Play Billing client in static state so callers can load one-time products, start
 * purchases, report results and consume them. init stores the comma-separated product IDs and the
 * listener, builds the client and connects; a successful connection triggers loadGoods, which
 * caches SkuDetails for purchase to look up. Completed purchases, whether from the purchase
 * callback or from queryPurchases, are kept in purchaseMap by order ID and passed to the listener.
 * finishPurchase later consumes them by that ID. Connection and consume failures are retried every
 * 5 seconds on the UI thread.
 */
package com.game.unity.payment.utils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentUtils {
    /**
     * Created only in init, so every other method requires init to have run first.
     */
    private static BillingClient billingClient;
    /**
     * Comma-separated list kept from init and split again each time loadGoods runs.
     */
    private static String productIds;
    private static BillingListener billingListener;
    /**
     * Holds purchases that reached the PURCHASED state until finishPurchase consumes them
     * successfully; a purchase reported twice overwrites its earlier entry under the same order
     * ID.
     */
    private static Map<String, Purchase> purchaseMap = new HashMap<>();
    /**
     * Null until the first successful product query, so purchase returns false before then; each
     * later successful query replaces the whole list.
     */
    public static List<SkuDetails> skuDetailsList;

    public static boolean isReady(){
        return billingClient.isReady();
    }


    /**
     * 初始化商店
     * @param productIds 这个是商店添加的商品ID
     * @param billingListener 支付的事件回调
     */
    public static void init(String productIds, BillingListener billingListener) {
        PaymentUtils.productIds = productIds;
        PaymentUtils.billingListener = billingListener;
        // Pending purchases are enabled, but the listener below only handles the PURCHASED state,
        // so a pending purchase is neither stored nor reported here.
        billingClient = BillingClient.newBuilder(Utils.getApp()).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                System.out.println("onPurchasesUpdated " + billingResult.getResponseCode());
                System.out.println("onPurchasesUpdated " + billingResult.getDebugMessage());
                int responseCode = billingResult.getResponseCode();
                // Any non-OK code, user cancellation included, is passed to onPurchaseFailed as
                // the raw response code and no purchase is processed.
                if (responseCode == BillingClient.BillingResponseCode.OK) {

                    for (Purchase purchase : purchases) {
                        System.out.println("onPurchasesUpdated " + purchase.toString());
                        // Only completed purchases are tracked and reported.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            System.out.println("onPurchasesUpdated purchaseState invalid");
                            continue;
                        }

                        // Storing before notifying means the listener can call finishPurchase with
                        // this order ID from inside onPurchased.
                        purchaseMap.put(purchase.getOrderId(), purchase);
                        PaymentUtils.billingListener.onPurchased(purchase);
                    }

                } else {
                    PaymentUtils.billingListener.onPurchaseFailed(billingResult.getResponseCode());
                }
            }
        }).build();
        startConnection();
    }

    /**
     * Reconnects whenever setup fails or the service drops, each time after 5 seconds with no
     * limit on attempts; every successful setup reloads the products.
     */
    public static void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                System.out.println("onBillingSetupFinished " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready; load the product details.
                    loadGoods();
                } else {
                    System.out.println("onBillingSetupFinished failed, try after 5s");
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startConnection();
                        }
                    }, 5000);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnect after a delay.
                System.out.println("onBillingServiceDisconnected, try after 5s");
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startConnection();
                    }
                }, 5000);
            }
        });
    }


    /**
     * Synchronous query of owned one-time purchases; each one in the PURCHASED state goes through
     * the same store-and-notify path as a new purchase, so the listener can receive an order it
     * has already seen.
     */
    public static void queryPurchases() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        System.out.println("queryPurchases " + purchasesResult.getResponseCode());
        // A non-OK code or a null list reports nothing and does not call onPurchaseFailed.
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesResult.getPurchasesList() != null) {
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                System.out.println("queryPurchases " + purchase.toString());
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    System.out.println("queryPurchases purchaseState invalid");
                    continue;
                }
                purchaseMap.put(purchase.getOrderId(), purchase);
                billingListener.onPurchased(purchase);
            }
        }
    }

    public static void loadGoods() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Splits on commas without trimming, so "a,b" gives ["a", "b"] but "a, b" gives "a" and "
        // b".
        List<String> skuList = Arrays.asList(productIds.split(","));
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                System.out.println("onSkuDetailsResponse " + billingResult.getResponseCode());
                // Process the result.
                JSONArray jsonArray = new JSONArray();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Each product's raw JSON goes into one array; an item whose JSON fails to
                    // parse is left out of the string but stays in the cached SkuDetails list.
                    for (SkuDetails skuDetails : skuDetailsList) {
                        System.out.println("onSkuDetailsResponse " + skuDetails.toString());
                        try {
                            jsonArray.put(new JSONObject(skuDetails.getOriginalJson()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The cached list is assigned before onLoadGoodsSucceeded runs, so the
                    // listener can call purchase straight away.
                    PaymentUtils.skuDetailsList = skuDetailsList;
                    billingListener.onLoadGoodsSucceeded(jsonArray.toString());
                } else {
                    billingListener.onLoadGoodsFailed(billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * Returns true only when the billing flow launched; the outcome arrives later through
     * onPurchasesUpdated. The account ID is sent as both the account and the profile identifier.
     */
    public static boolean purchase(String accountId, String skuId) {
        if (skuDetailsList == null) {
            return false;
        }
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(skuId)) {
                // "skuDetails" comes from the list loaded by querySkuDetailsAsync().
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(accountId).setObfuscatedProfileId(accountId).build();
                // The flow is launched on whichever activity is currently on top.
                BillingResult billingResult = billingClient.launchBillingFlow(ActivityUtils.getTopActivity(), billingFlowParams);
                System.out.println("pruchase " + billingResult.getResponseCode());
                System.out.println("pruchase " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    return true;
                }
                // Stops at the first matching SKU, so a failed launch returns false without
                // checking any later entries.
                break;
            }
        }

        return false;
    }


    /**
     * Takes an order ID, the key used in purchaseMap, not a purchase token; an unknown ID returns
     * without doing anything.
     */
    public static void finishPurchase(String purchaseId) {
        if (!purchaseMap.containsKey(purchaseId)) {
            return;
        }
        Purchase purchase = purchaseMap.get(purchaseId);
        if (purchase == null) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                System.out.println("onConsumeResponse " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only a successful consume removes the entry, so a retry started before this
                    // point still finds the purchase.
                    purchaseMap.remove(purchaseId);
                } else {
                    System.out.println("onConsumeResponse failed, try after 5s");
                    // A failed consume is retried with the same order ID every 5 seconds until it
                    // succeeds.
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishPurchase(purchaseId);
                        }
                    }, 5000);
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);

    }


    /**
     * Receives every result of the helper; product data arrives as a JSON array string of the
     * stores' product details.
     */
    public interface BillingListener {
        void onLoadGoodsSucceeded(String products);

        void onLoadGoodsFailed(int errorCode);

        void onPurchased(Purchase purchase);

        void onPurchaseFailed(int errorCode);
    }
}
