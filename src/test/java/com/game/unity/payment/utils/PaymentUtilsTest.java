/*
 * Drives PaymentUtils through the stubbed BillingClient under Robolectric and checks what reaches
 * its BillingListener, which this class implements itself: goods results and failures are kept as
 * strings in events, and reported purchases as objects in purchased. The stub answers by posting
 * to the main looper, so each step that waits on billing is followed by runLooper before
 * asserting. PaymentUtils.skuDetailsList and BillingClient.newPurchaseState are static and outlive
 * a test, so startUnpaid resets both before each one.
 */
package com.game.unity.payment.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentUtilsTest implements PaymentUtils.BillingListener {
    private final List<String> events = new ArrayList<>();
    private final List<Purchase> purchased = new ArrayList<>();

    @Override
    public void onLoadGoodsSucceeded(String products) {
        events.add("goods " + products);
    }

    @Override
    public void onLoadGoodsFailed(int errorCode) {
        events.add("goods failed " + errorCode);
    }

    @Override
    public void onPurchased(Purchase purchase) {
        purchased.add(purchase);
    }

    @Override
    public void onPurchaseFailed(int errorCode) {
        events.add("purchase failed " + errorCode);
    }

    @Before
    public void startUnpaid() {
        // Cleared so goods loaded by an earlier test cannot be seen here, which
        // purchaseIsFalseBeforeGoodsAndForUnknownIds relies on.
        PaymentUtils.skuDetailsList = null;
        BillingClient.newPurchaseState = Purchase.PurchaseState.PENDING;
    }

    private static void runLooper() {
        // Runs the tasks due on the main looper, which is how the stub's posted answers reach
        // PaymentUtils and this listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initAndLoad(String productIds) {
        PaymentUtils.init(productIds, this);
        runLooper();
        Robolectric.buildActivity(Activity.class).setup();
    }

    private Purchase buyPaid() {
        // Set first so the purchase the stub makes is stamped PURCHASED and gets reported.
        BillingClient.newPurchaseState = Purchase.PurchaseState.PURCHASED;
        initAndLoad("gem_small,gem_large");
        assertTrue(PaymentUtils.purchase("player-7", "gem_large"));
        runLooper();
        assertEquals(1, purchased.size());
        return purchased.get(0);
    }

    @Test
    public void initConnectsAndLoadsTheGoods() {
        initAndLoad("gem_small,gem_large");

        assertTrue(PaymentUtils.isReady());
        // Each requested id comes back as one JSON object of type inapp, in the order given.
        assertEquals("[goods [{\"productId\":\"gem_small\",\"type\":\"inapp\"},"
                + "{\"productId\":\"gem_large\",\"type\":\"inapp\"}]]", events.toString());
    }

    @Test
    public void goodsFailureReachesTheListener() {
        // The leading comma gives a blank id, and the stub fails the whole query with
        // ITEM_UNAVAILABLE (4) when any id is blank.
        initAndLoad(",gem_small");

        assertEquals("[goods failed " + BillingClient.BillingResponseCode.ITEM_UNAVAILABLE + "]", events.toString());
    }

    @Test
    public void purchaseIsFalseBeforeGoodsAndForUnknownIds() {
        PaymentUtils.init("gem_small", this);
        // The looper has not run yet, so the goods are not loaded and purchase refuses.
        assertFalse(PaymentUtils.purchase("player-7", "gem_small"));

        runLooper();
        assertFalse(PaymentUtils.purchase("player-7", "gem_unknown"));
    }

    @Test
    public void paidPurchaseIsReported() {
        Purchase purchase = buyPaid();

        assertEquals("gem_large", purchase.getSku());
        // The account id passed to purchase is carried into the purchase's JSON.
        assertTrue(purchase.toString().contains("\"obfuscatedAccountId\":\"player-7\""));
    }

    @Test
    public void pendingPurchaseIsNotReported() {
        initAndLoad("gem_small");

        assertTrue(PaymentUtils.purchase("player-7", "gem_small"));
        runLooper();
        // The stub answers queryPurchases at once, so no looper run is needed; the unpaid purchase
        // is still not reported.
        PaymentUtils.queryPurchases();

        assertTrue(purchased.isEmpty());
    }

    @Test
    public void queryPurchasesRestoresOwnedPurchases() {
        Purchase purchase = buyPaid();

        PaymentUtils.queryPurchases();

        // The unconsumed purchase is still owned by the stub, so the query reports it a second
        // time with the same order id.
        assertEquals(purchase.getOrderId(), purchased.get(1).getOrderId());
    }

    @Test
    public void finishedPurchaseIsConsumedAndForgotten() {
        Purchase purchase = buyPaid();

        PaymentUtils.finishPurchase(purchase.getOrderId());
        runLooper();
        PaymentUtils.queryPurchases();
        // Consuming removed it from the stub, so the query adds nothing and the count stays at 1.
        assertEquals(1, purchased.size());

        PaymentUtils.finishPurchase(purchase.getOrderId());
        runLooper();
        // ZERO means nothing is left scheduled on the main looper after finishing the same order a
        // second time.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
