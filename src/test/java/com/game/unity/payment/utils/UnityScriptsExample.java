/*
 * Makes the calls in the order a Unity script would and prints each call's result and each
 * listener callback to the console, asserting nothing. The looper is idled after init so the goods
 * load, and again after the purchases so their results are delivered. The stub leaves new
 * purchases unpaid by default, so onPurchased normally never runs.
 */
package com.game.unity.payment.utils;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Plays the game's Unity scripts once Robolectric has started EntryApplication from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample implements PaymentUtils.BillingListener {
    /**
     * Set only by onPurchased; null until a purchase is reported.
     */
    private String orderId;

    @Test
    public void play() {
        Robolectric.buildActivity(Activity.class).setup();
        PaymentUtils.init("gem_small,gem_large", this);
        // Runs the stub's posted setup and goods answers, so purchase can find gem_large.
        ShadowLooper.idleMainLooper();
        System.out.println("Unity: isReady " + PaymentUtils.isReady());
        System.out.println("Unity: purchase gem_large " + PaymentUtils.purchase("player-7", "gem_large"));
        System.out.println("Unity: purchase gem_unknown " + PaymentUtils.purchase("player-7", "gem_unknown"));
        ShadowLooper.idleMainLooper();
        PaymentUtils.queryPurchases();
        // Unpaid purchases stay pending and are not reported, so there is no order to finish.
        System.out.println("Unity: finishPurchase " + orderId);
        // When no purchase was reported, orderId is still null and this calls finishPurchase with
        // null.
        PaymentUtils.finishPurchase(orderId);
        ShadowLooper.idleMainLooper();
    }

    @Override
    public void onLoadGoodsSucceeded(String products) {
        System.out.println("Unity: goods " + products);
    }

    @Override
    public void onLoadGoodsFailed(int errorCode) {
        System.out.println("Unity: goods failed " + errorCode);
    }

    @Override
    public void onPurchased(Purchase purchase) {
        orderId = purchase.getOrderId();
        System.out.println("Unity: purchased " + purchase);
    }

    @Override
    public void onPurchaseFailed(int errorCode) {
        System.out.println("Unity: purchase failed " + errorCode);
    }
}
