/*
 * Wraps the Play Billing client for one-time in-app products and reports each outcome to native
 * code on the game thread. Ids are registered with addProductId. init then builds the client once,
 * connects it, and pulls the product details that the title, price and description getters read. A
 * purchase starts in buyProduct and finishes in onPurchaseUpdated, which records and acknowledges
 * it; restorePurchases rebuilds ownership from the store. Ownership lives in an in-memory set plus
 * a SharedPreferences file that persists across launches.
 */
package com.renvarel.hlmobile;

import a1.b2.c3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class IAPManager {
    /**
     * Ids queried by pullProducts; they must be added before init for their details to be fetched.
     */
    private static final Set<String> productsIds = new HashSet<String>();
    /**
     * Filled by pullProducts and keyed by product id; as a Hashtable, it rejects null keys and
     * values.
     */
    private static final Dictionary<String, ProductDetails> products = new Hashtable<>();
    /**
     * Purchases seen in this process; isProductPurchased checks it before the preferences, and
     * only a successful restore clears it.
     */
    private static final Set<String> purchasedProducts = new HashSet<>();
    /**
     * True from an OK setup result until the service reports a disconnect; every store operation
     * checks it.
     */
    private static boolean connectionReady;
    private static SharedPreferences preferences;
    private static BillingClient billingClient;

    public static void addProductId(String id) {
        productsIds.add(id);
    }

    /**
     * A non-OK launch result is reported at once as a failed purchase. On OK the flow is on
     * screen, and the outcome arrives later through onPurchaseUpdated.
     */
    private static void buy(ProductDetails details) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // AndroidUtils.appContext must be an Activity, or this cast throws.
        BillingResult result = billingClient.launchBillingFlow((Activity) AndroidUtils.appContext, billingFlowParams);

        int responseCode = result.getResponseCode();

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            AndroidUtils.runOnGameThread(() -> onPurchaseComplete(false, getErrorStr(responseCode)));
        }
    }

    /**
     * Fails at once with "service unavailable" when not connected, and with "no such item" when
     * the id's details were never pulled.
     */
    public static void buyProduct(String productId) {
        if (billingClient == null || !connectionReady) {
            AndroidUtils.runOnGameThread(() -> onPurchaseComplete(false, getErrorStr(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)));
            return;
        }

        ProductDetails details = getProductDetails(productId);
        if (details != null) {
            buy(details);
        }
        else {
            AndroidUtils.runOnGameThread(() -> onPurchaseComplete(false, getErrorStr(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)));
        }
    }

    /**
     * Clears every stored flag synchronously with commit. The in-memory set is untouched, so
     * products bought in this session still read as purchased.
     */
    public static void clearCache() {
        if (preferences == null)
            initPreferences();

        if (preferences != null)
            preferences.edit().clear().commit();
    }

    /**
     * Ends initialization in one of three ways. If connected with details cached, it reports
     * success at once. If connected without details, it pulls them. Otherwise it starts a
     * connection, and the setup result chooses between pulling and failing.
     */
    private static void connectClient() {
        if (connectionReady) {
            if (products.isEmpty())
                pullProducts();
            else
                AndroidUtils.runOnGameThread(() -> onInitializeComplete(true));
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("hlmobile", "IAPManager(BillingClientStateListener) :: Billing client disconnected");

                    // A disconnect after a successful init also fires onInitializeComplete(false),
                    // so the game can receive that callback more than once.
                    connectionReady = false;

                    AndroidUtils.runOnGameThread(() -> { onInitializeComplete(false); });
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    connectionReady = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;

                    Log.d("hlmobile", "IAPManager(BillingClientStateListener) :: Billing client connection completed with result " + billingResult.getResponseCode());

                    if (connectionReady)
                      pullProducts();
                    else
                        AndroidUtils.runOnGameThread(() -> { onInitializeComplete(false); });
                }
            });
        }
    }

    /**
     * Maps a response code to the text sent to the native callbacks: OK gives an empty string,
     * USER_CANCELED gives "cancelled", and an unlisted code such as DEVELOPER_ERROR gives
     * "internal error".
     */
    private static String getErrorStr(final int code) {
        return switch (code) {
            case BillingClient.BillingResponseCode.OK -> "";
            case BillingClient.BillingResponseCode.USER_CANCELED -> "cancelled";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "no such item";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "service unavailable";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "feature not supported - update Google Play Services";
            case BillingClient.BillingResponseCode.NETWORK_ERROR -> "network error";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "item already owned";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "disconnected";
            default -> "internal error";
        };
    }

    /**
     * A null result maps to the same empty string as OK.
     */
    private static String getErrorStr(final BillingResult result) {
        if (result == null)
            return "";

        return getErrorStr(result.getResponseCode());
    }

    public static String getProductDesc(String productId) {
        ProductDetails details = getProductDetails(productId);

        if (details != null)
            return details.getDescription();

        return "NO_DESC";
    }

    /**
     * Returns null and logs when the id was never pulled; a null id throws, because Hashtable
     * rejects null keys.
     */
    private static ProductDetails getProductDetails(String id) {
        ProductDetails details = products.get(id);

        if (details == null) {
            Log.d("hlmobile", "IAPManager(getProductDetails) :: Can't find product with id " + id + ". Did you pull products before?");
        }

        return details;
    }
    /**
     * Products without one-time offer details, or never pulled, give "NO_PRICE".
     */
    public static String getProductPrice(String productId) {
        ProductDetails details = getProductDetails(productId);
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = null;
        if(details != null)
        {
            offerDetails = details.getOneTimePurchaseOfferDetails();
        }
        if(offerDetails != null)
        {
            return offerDetails.getFormattedPrice();
        }
        return "NO_PRICE";
    }

    public static String getProductTitle(String productId) {
        ProductDetails details = getProductDetails(productId);

        if (details != null)
            return details.getTitle();

        return "NO_TITLE";
    }
    /**
     * Acts only on a live connection and on fully completed purchases, so pending ones are
     * skipped. Only the first product id is recorded, and it is recorded before acknowledgement,
     * whose failure is only logged.
     */
    private static void handlePurchase(Purchase purchase) {
        if (billingClient == null || !connectionReady)
            return;

        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
            return;

        saveProductPurchase(purchase.getProducts().get(0));

        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.d("hlmobile", "IAPManager(acknowledgePurchase) :: Failed to acknowledge purchase for " + purchase.getProducts().get(0));
                    }
                }
            });
        }
    }

    /**
     * The client is built only on the first call; later calls reuse it and go straight to
     * connectClient. Pending one-time purchases are enabled, and the library reconnects the
     * service by itself after a drop.
     */
    public static void init() {
        if (billingClient == null) {
            PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts().build();

            billingClient = BillingClient.newBuilder(AndroidUtils.appContext)
                    .setListener(IAPManager::onPurchaseUpdated)
                    .enablePendingPurchases(pendingPurchasesParams)
                    .enableAutoServiceReconnection()
                    .build();
        }

        connectClient();

        if (preferences == null)
            initPreferences();
    }

    private static void initPreferences()
    {
        preferences = AndroidUtils.appContext.getSharedPreferences("hlmobile-IAP", Context.MODE_PRIVATE);
    }

    /**
     * Checks the in-memory set first, then the stored flag, which defaults to false for unknown
     * ids.
     */
    public static boolean isProductPurchased(String productId) {
        if (preferences == null)
            initPreferences();

        if (purchasedProducts.contains(productId))
            return true;

        return preferences.getBoolean(productId, false);
    }

    /**
     * All three must hold: the connection flag, a built client, and the library's own readiness.
     */
    public static boolean isReady() {  return connectionReady && billingClient != null && billingClient.isReady(); }

    public static native void onInitializeComplete(boolean success);
    public static native void onPurchaseComplete(boolean success, String errorStr);
    public static native void onRestoreComplete(boolean success, String errorStr);

    /**
     * Receives every purchase update from the library. On OK, each delivered purchase goes through
     * handlePurchase. The native callback fires in every case; a cancelled flow, for example,
     * gives false and "cancelled".
     */
    private static void onPurchaseUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;

        if (success && list != null) { // find product just bought and complete purchase
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }

        AndroidUtils.runOnGameThread(() -> { onPurchaseComplete(success, getErrorStr(billingResult)); });
    }

    /**
     * Queries every registered id as an INAPP product. On OK it stores each returned detail under
     * its id and logs the ids the store could not fetch, yet still reports success; any other code
     * reports failure.
     */
    private static void pullProducts() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (String productId : productsIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
            queryProductDetailsParams,
            (billingResult, queryProductDetailsResult) -> {
                // check billingResult
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // process returned productDetailsList
                    for (ProductDetails product : queryProductDetailsResult. getProductDetailsList()) {
                        products.put(product.getProductId(), product);
                    }

                    List<UnfetchedProduct> unfetchedProductList = queryProductDetailsResult.getUnfetchedProductList();
                    if (!unfetchedProductList.isEmpty()) {
                        for (UnfetchedProduct unfetchedProduct : unfetchedProductList) {
                            Log.e("hlmobile", "IAPManager(queryProductDetailsAsync) ::  failed to fetch product " + unfetchedProduct.getProductId() + "(err code: " + unfetchedProduct.getStatusCode() + c3.d4(1047));
                        }
                    }

                    AndroidUtils.runOnGameThread(() -> {onInitializeComplete(true); });
                } else {
                    AndroidUtils.runOnGameThread(() -> {onInitializeComplete(false); });
                }
            }
        );
    }

    /**
     * Rebuilds in-memory ownership from the store's current in-app purchases and reports through
     * onRestoreComplete.
     */
    public static void restorePurchases() {
        if (billingClient == null || !connectionReady) {
            AndroidUtils.runOnGameThread(() -> { onRestoreComplete(false, getErrorStr(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)); });
            return;
        }

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;

                if (success) {
                    // Cleared only on success, so a failed query leaves earlier state in place.
                    // Stored preference flags are never removed here, so isProductPurchased stays
                    // true for them.
                    purchasedProducts.clear();
                    if (!list.isEmpty()) {
                        for (Purchase purchase : list) {
                            saveProductPurchase(purchase.getProducts().get(0));
                        }
                    }
                }

                AndroidUtils.runOnGameThread(() -> { onRestoreComplete(success, getErrorStr(billingResult)); });
            }
        });
    }

    /**
     * Marks the product owned in memory and, when preferences are open, on disk asynchronously
     * with apply; repeating an id just rewrites the same true flag.
     */
    private static void saveProductPurchase(String productId) {
        purchasedProducts.add(productId);

        if (preferences != null)
            preferences.edit().putBoolean(productId, true).apply();

        Log.d("hlmobile", "IAPManager(saveProductPurchase) ::  Saved purchase of " + productId);
    }
}
