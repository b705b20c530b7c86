/*
 * Exercises IAPManager's billing bridge: init, product details, buying, acknowledgement, restore
 * and the purchase cache, each judged by the callbacks that reach the game. Without a Play Store
 * the real billing client never connects, so the first test sees every request answered as
 * unavailable. The other tests use reflection: paidStore puts a Mockito client into the private
 * billingClient field, and that client answers its listeners at once. purchasesUpdated calls the
 * private onPurchaseUpdated the way the billing library would after a purchase flow.
 */
package com.renvarel.hlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.renvarel.hlmobile.engine.Engine;

import org.junit.Test;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class IAPManagerTest extends RunningGame {
    /**
     * Only the response code is set; the rest of the result keeps the builder's defaults.
     */
    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static Purchase purchased(String productId, boolean acknowledged) {
        // Mocks one purchased product whose token is derived from its id, so an acknowledgement
        // can be matched by a token such as token-gold.
        Purchase purchase = mock(Purchase.class);
        when(purchase.getPurchaseState()).thenReturn(Purchase.PurchaseState.PURCHASED);
        when(purchase.getProducts()).thenReturn(List.of(productId));
        when(purchase.isAcknowledged()).thenReturn(acknowledged);
        when(purchase.getPurchaseToken()).thenReturn("token-" + productId);
        return purchase;
    }

    /** The one place where a store answers paid: a billing client of the tests, set into IAPManager. */
    private static BillingClient paidStore(Purchase... owned) throws Exception {
        BillingClient store = mock(BillingClient.class);
        // The store's own answer for one product, read by the library's parser.
        Constructor<ProductDetails> parse = ProductDetails.class.getDeclaredConstructor(String.class);
        parse.setAccessible(true);
        // The title, description and formatted price in this reply are what the bridge's getters
        // must return for gold.
        ProductDetails gold = parse.newInstance("{\"productId\":\"gold\",\"type\":\"inapp\",\"title\":\"Gold\","
                + "\"name\":\"Gold\",\"description\":\"A sack of gold\",\"packageName\":\"com.renvarel.hlmobile\","
                + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"€1.99\",\"priceAmountMicros\":1990000,"
                + "\"priceCurrencyCode\":\"EUR\",\"offerIdToken\":\"offer-gold\"}}");
        // Each stub answers its listener synchronously before it returns. Init, the queries and
        // restore therefore finish inside the call that started them, and a test can assert right
        // after.
        doAnswer(call -> {
            call.<BillingClientStateListener>getArgument(0).onBillingSetupFinished(result(BillingResponseCode.OK));
            return null;
        }).when(store).startConnection(any());
        doAnswer(call -> {
            call.<ProductDetailsResponseListener>getArgument(1).onProductDetailsResponse(result(BillingResponseCode.OK), QueryProductDetailsResult.create(List.of(gold), List.of()));
            return null;
        }).when(store).queryProductDetailsAsync(any(), any());
        doAnswer(call -> {
            // Restore is answered OK with exactly the purchases passed to paidStore.
            call.<PurchasesResponseListener>getArgument(1).onQueryPurchasesResponse(result(BillingResponseCode.OK), List.of(owned));
            return null;
        }).when(store).queryPurchasesAsync(any(QueryPurchasesParams.class), any());
        when(store.launchBillingFlow(any(), any())).thenReturn(result(BillingResponseCode.OK));
        when(store.isReady()).thenReturn(true);
        // The client is set into the static field before init, so init uses it in place of a real
        // one. The returned mock lets tests verify what the bridge asked of it.
        Field client = IAPManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(null, store);
        return store;
    }

    /** What the store's purchase flow hands to the listener that IAPManager gave the billing client. */
    private static void purchasesUpdated(BillingResult result, List<Purchase> purchases) throws Exception {
        // The listener is found by its private name and parameter types, so renaming it or
        // changing its signature breaks these tests.
        Method listener = IAPManager.class.getDeclaredMethod("onPurchaseUpdated", BillingResult.class, List.class);
        listener.setAccessible(true);
        listener.invoke(null, result, purchases);
    }

    @Test
    public void withoutThePlayStoreTheGameIsAnsweredUnpaid() throws Exception {
        IAPManager.addProductId("gold");
        IAPManager.addProductId("remove_ads");
        // Under Robolectric the billing service is unavailable, so init reports false.
        IAPManager.init();
        assertEquals(List.of("IAPManager.onInitializeComplete(false)"), Engine.settle());

        // Buying and restoring fail at once with service unavailable. The getters fall back to
        // NO_TITLE, NO_DESC and NO_PRICE.
        IAPManager.buyProduct("gold");
        IAPManager.restorePurchases();

        assertFalse(IAPManager.isReady());
        assertFalse(IAPManager.isProductPurchased("gold"));
        assertEquals("NO_TITLE", IAPManager.getProductTitle("gold"));
        assertEquals("NO_DESC", IAPManager.getProductDesc("gold"));
        assertEquals("NO_PRICE", IAPManager.getProductPrice("gold"));
        assertEquals(List.of("IAPManager.onInitializeComplete(false)",
                "IAPManager.onPurchaseComplete(false, service unavailable)",
                "IAPManager.onRestoreComplete(false, service unavailable)"), Engine.settle());
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedAndKeptAcrossARestartUntilTheCacheIsCleared() throws Exception {
        BillingClient store = paidStore();
        IAPManager.addProductId("gold");
        IAPManager.init();

        assertTrue(IAPManager.isReady());
        assertEquals("Gold", IAPManager.getProductTitle("gold"));
        assertEquals("A sack of gold", IAPManager.getProductDesc("gold"));
        assertEquals("€1.99", IAPManager.getProductPrice("gold"));

        IAPManager.buyProduct("gold");
        // The billing flow is launched from the running activity.
        verify(store).launchBillingFlow(same(activity), any());
        // The flow hands back gold unacknowledged, so the bridge must acknowledge it using its
        // token.
        purchasesUpdated(result(BillingResponseCode.OK), List.of(purchased("gold", false)));

        verify(store).acknowledgePurchase(argThat(params -> params.getPurchaseToken().equals("token-gold")), any());
        assertTrue(IAPManager.isProductPurchased("gold"));
        // Emptying the statics mimics a restart. Gold still counts as purchased, so the purchase
        // is kept outside the class's static state, and only clearCache forgets it.
        clearStatics(IAPManager.class);
        assertTrue(IAPManager.isProductPurchased("gold"));
        IAPManager.clearCache();
        assertFalse(IAPManager.isProductPurchased("gold"));
        assertEquals(List.of("IAPManager.onInitializeComplete(true)", "IAPManager.onPurchaseComplete(true, )"), Engine.settle());
    }

    @Test
    public void restoreMarksWhatTheStoreSaysIsOwned() throws Exception {
        // The store reports remove_ads as already acknowledged, so restore marks it owned without
        // acknowledging it again. Gold is not returned, so it stays unowned.
        BillingClient store = paidStore(purchased("remove_ads", true));
        IAPManager.addProductId("gold");
        IAPManager.init();
        IAPManager.restorePurchases();

        assertTrue(IAPManager.isProductPurchased("remove_ads"));
        assertFalse(IAPManager.isProductPurchased("gold"));
        verify(store, never()).acknowledgePurchase(any(), any());
        assertEquals(List.of("IAPManager.onInitializeComplete(true)", "IAPManager.onRestoreComplete(true, )"), Engine.settle());
    }

    @Test
    public void failedPurchasesReachTheGameAsErrorStrings() throws Exception {
        paidStore();
        IAPManager.addProductId("gold");
        IAPManager.init();
        // silver was never registered, so buying it fails at once with no such item.
        IAPManager.buyProduct("silver");
        // Each failure code maps to a string: USER_CANCELED to cancelled, ITEM_ALREADY_OWNED to
        // item already owned, and ERROR to internal error. A null purchase list is accepted with
        // each of them.
        for (int code : new int[] {BillingResponseCode.USER_CANCELED, BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.ERROR})
            purchasesUpdated(result(code), null);

        assertFalse(IAPManager.isProductPurchased("gold"));
        assertEquals(List.of("IAPManager.onInitializeComplete(true)",
                "IAPManager.onPurchaseComplete(false, no such item)",
                "IAPManager.onPurchaseComplete(false, cancelled)",
                "IAPManager.onPurchaseComplete(false, item already owned)",
                "IAPManager.onPurchaseComplete(false, internal error)"), Engine.settle());
    }
}
