/*
 * Connects the Play Billing client to a Unity game object. Every operation goes through
 * executeBillingRequest, which first starts a connection when none is marked open, and each result
 * is reported with UnitySendMessage using one of the callback names below. Event details are not
 * put in the message itself. The code stores an EventArgs object in a map under a fresh random
 * UUID and sends only that UUID string, so the receiver reads the details back with getEventArgs.
 * Product details fill the skus map and purchase queries fill the purchases map, and both are read
 * out as list copies. One purchase flow at a time is tracked through currentlyProcessedSku, which
 * purchase sets and the purchases-updated listener clears.
 */
package com.calvolia.sdk.googleplaystore;

import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.unity3d.player.UnityPlayer.UnitySendMessage;

public final class GooglePlayNativeStore {
    /**
     * Name of the Unity game object that receives every UnitySendMessage call here; the constants
     * below are method names on that object.
     */
    private static final String UNITY_GAME_OBJECT = "GooglePlayNativeStore";

    // Receiving functions
    private static final String UNITY_ON_INITIALIZE_SUCCEEDED = "OnInitializeSucceeded";
    private static final String UNITY_ON_INITIALIZE_FAILED = "OnInitializeFailed";
    private static final String UNITY_ON_QUERY_INVENTORY_SUCCEEDED = "OnQueryInventorySucceeded";
    private static final String UNITY_ON_QUERY_INVENTORY_FAILED = "OnQueryInventoryFailed";
    private static final String UNITY_ON_PURCHASE_SUCCEEDED = "OnPurchaseSucceeded";
    private static final String UNITY_ON_PURCHASE_FAILED = "OnPurchaseFailed";
    private static final String UNITY_ON_PURCHASE_CANCELLED = "OnPurchaseCancelled";
    private static final String UNITY_ON_PURCHASE_OWNED = "OnPurchaseOwned";
    private static final String UNITY_ON_CONSUME_SUCCEEDED = "OnConsumeSucceeded";
    private static final String UNITY_ON_CONSUME_FAILED = "OnConsumeFailed";
    private static final String UNITY_ON_INITIAL_QUERY_PURCHASES_SUCCEEDED = "OnInitialQueryPurchasesSucceeded";
    private static final String UNITY_ON_INITIAL_QUERY_PURCHASES_FAILED = "OnInitialQueryPurchasesFailed";
    private static final String UNITY_ON_QUERY_PURCHASES_SUCCEEDED = "OnQueryPurchasesSucceeded";
    private static final String UNITY_ON_QUERY_PURCHASES_FAILED = "OnQueryPurchasesFailed";

    private static final String TAG = "GooglePlayNativeStore";
    /**
     * Names ordered so a billing response code maps to index code + 2: the lowest code, -2
     * (FEATURE_NOT_SUPPORTED), lands at 0, OK (0) at 2, and ITEM_ALREADY_OWNED (7) at 9. It is
     * only used to make log lines readable.
     */
    private static final String[] RESPONSE_CODES = {"FEATURE_NOT_SUPPORTED", "SERVICE_DISCONNECTED", "OK",
            "USER_CANCELED", "SERVICE_UNAVAILABLE", "BILLING_UNAVAILABLE", "ITEM_UNAVAILABLE",
            "DEVELOPER_ERROR", "ERROR", "ITEM_ALREADY_OWNED", "ITEM_NOT_OWNED"};
    /**
     * Lazily created by getInstance and set back to null by destroy, so the next getInstance call
     * builds a fresh object that needs initialize again.
     */
    private static GooglePlayNativeStore instance;
    /**
     * Product details keyed by product id; a later inventory query overwrites entries with the
     * same id but leaves the other entries in place.
     */
    private final Map<String, ProductInfo> skus = new HashMap<>();
    /**
     * Purchases keyed by purchase token, filled by PurchaseHistoryResponseListener; the consume
     * error path reads the restored flag from here.
     */
    private final Map<String, PurchaseSucceededEventArgs> purchases = new HashMap<>();
    /**
     * Hand-off table for event details: each callback stores its args under a new UUID and sends
     * that UUID, which getEventArgs resolves.
     */
    private final Map<String, EventArgs> eventArgs = new HashMap<>();
    private BillingClient billingClient;
    /**
     * Set true when setup finishes with OK and false on disconnect; executeBillingRequest uses it
     * to choose between running a request now and reconnecting first.
     */
    private boolean billingServiceConnected;
    /**
     * Product of the purchase flow in progress. While it is non-null, isOperationInProgress
     * reports true, and it names the product when a purchase update arrives without a purchase
     * list.
     */
    private String currentlyProcessedSku;
    /**
     * Attached to the client in initialize, so every result of launchBillingFlow arrives here.
     */
    private final PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
            Log.d(TAG, "PurchasesUpdatedListener::onPurchasesUpdated responseCode: "
                    + RESPONSE_CODES[responseCode + 2]);

            // When purchases are present, each one gets its own UUID and message, so one update
            // carrying two purchases sends two messages.
            if(purchases != null && purchases.size() > 0){
                // Stays the failure signal for every response code the switch does not name, such
                // as ERROR or DEVELOPER_ERROR.
                String signal = UNITY_ON_PURCHASE_FAILED;
                switch (responseCode) {
                    case BillingResponse.OK:
                        signal = UNITY_ON_PURCHASE_SUCCEEDED;
                        for (Purchase p : purchases) {
                            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                                Log.v(TAG, p.getOriginalJson());
                            }
                            String uuid = UUID.randomUUID().toString();
                            // Only the OK case stores the full purchase with its token; the other
                            // branches keep just the sku.
                            eventArgs.put(uuid,new PurchaseSucceededEventArgs(p));
                            UnitySendMessage(UNITY_GAME_OBJECT, signal, uuid);
                        }
                        break;
                    case BillingResponse.USER_CANCELED:
                        signal = UNITY_ON_PURCHASE_CANCELLED;
                        for (Purchase p : purchases) {
                            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                                Log.v(TAG, p.getOriginalJson());
                            }                            String uuid = UUID.randomUUID().toString();
                            eventArgs.put(uuid,new PurchaseFailedEventArgs(p.getSku()));
                            UnitySendMessage(UNITY_GAME_OBJECT, signal, uuid);
                        }
                        break;
                    case BillingResponse.ITEM_ALREADY_OWNED:
                        signal = UNITY_ON_PURCHASE_OWNED;
                        for (Purchase p : purchases) {
                            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                                Log.v(TAG, p.getOriginalJson());
                            }                            String uuid = UUID.randomUUID().toString();
                            eventArgs.put(uuid,new PurchaseFailedEventArgs(p.getSku()));
                            UnitySendMessage(UNITY_GAME_OBJECT, signal, uuid);
                        }
                        break;
                    default:
                        for (Purchase p : purchases) {
                            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                                Log.v(TAG, p.getOriginalJson());
                            }                            String uuid = UUID.randomUUID().toString();
                            eventArgs.put(uuid,new PurchaseFailedEventArgs(p.getSku()));
                            UnitySendMessage(UNITY_GAME_OBJECT, signal, uuid);
                        }
                        break;
                }
            }else{
                // With no purchase list there is no Purchase to name the product, so the sku
                // recorded by purchase is used instead. It is null if purchase has not set it.
                String signal = UNITY_ON_PURCHASE_FAILED;
                String uuid = UUID.randomUUID().toString();
                eventArgs.put(uuid,new PurchaseFailedEventArgs(currentlyProcessedSku));

                switch (responseCode) {
                    case BillingResponse.USER_CANCELED:
                        signal = UNITY_ON_PURCHASE_CANCELLED;
                        UnitySendMessage(UNITY_GAME_OBJECT, signal, uuid);
                        break;
                    case BillingResponse.ITEM_ALREADY_OWNED:
                        signal = UNITY_ON_PURCHASE_OWNED;
                        UnitySendMessage(UNITY_GAME_OBJECT, signal, uuid);
                        break;
                    default:
                        UnitySendMessage(UNITY_GAME_OBJECT, signal, uuid);
                        break;
                }
            }

            // Cleared after every outcome so isOperationInProgress can report false again before
            // the next purchase.
            currentlyProcessedSku = null;
        }
    };
    private final SkuDetailsResponseListener mSkuDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            Log.d(TAG, "SkuDetailsResponseListener::onSkuDetailsResponse responseCode: "
                    + RESPONSE_CODES[responseCode + 2]);

            // A failure sends an empty argument and stores no event args, and the skus map keeps
            // its previous contents.
            if (responseCode != BillingResponse.OK) {
                UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_QUERY_INVENTORY_FAILED, "");
                return;
            }

            // Results are merged into skus and become visible through getInventory.
            for (SkuDetails skuDetails : skuDetailsList) {
                skus.put(skuDetails.getSku(), new ProductInfo(skuDetails));
            }

            UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_QUERY_INVENTORY_SUCCEEDED, "");
        }
    };

    private GooglePlayNativeStore() {
    }

    /**
     * Synchronized so that simultaneous first calls still create only one instance.
     */
    public static synchronized GooglePlayNativeStore getInstance() {
        if (instance == null) {
            instance = new GooglePlayNativeStore();
        }

        return instance;
    }

    /**
     * Must run before the other operations, since they all dereference billingClient. The client
     * is built on the current Unity activity, and the connection outcome is reported as initialize
     * succeeded or failed.
     */
    private void initialize() {
        Log.d(TAG, "initialize");

        billingClient = BillingClient.newBuilder(UnityPlayer.currentActivity)
                .setListener(mPurchasesUpdatedListener)
                .build();

        startBillingServiceConnection(new BillingRunnable() {
            @Override
            public void run() {
                UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INITIALIZE_SUCCEEDED, "");
            }

            @Override
            public void onConnectionError() {
                UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INITIALIZE_FAILED, "");
            }
        });
    }

    private void destroy() {
        Log.d(TAG, "destroy");
        // Ends the client connection, then drops the singleton so that a later getInstance does
        // not reuse this object.
        billingClient.endConnection();
        instance = null;
    }

    /**
     * Requests in-app product details for the given ids; the result is handled asynchronously by
     * mSkuDetailsListener.
     */
    private void queryInventory(final String[] skus) {
        Log.d(TAG, "querySkuDetails");

        executeBillingRequest(new BillingRunnable() {
            @Override
            public void run() {
                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setType(SkuType.INAPP)
                        .setSkusList(Arrays.asList(skus))
                        .build();

                billingClient.querySkuDetailsAsync(skuDetailsParams, mSkuDetailsListener);
            }

            @Override
            public void onConnectionError() {
            }
        });
    }

    /**
     * Starts the Play purchase UI for one in-app product. The outcome arrives later in
     * mPurchasesUpdatedListener. If the connection cannot be set up, purchase failed is reported
     * at once with productId.
     */
    private void purchase(final String productId) {
        Log.d(TAG, "purchase");

        executeBillingRequest(new BillingRunnable() {
            @Override
            public void run() {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSku(productId)
                        .setType(SkuType.INAPP)
                        .build();

                // Set before launching so the update listener can name the product even when the
                // update carries no purchases.
                currentlyProcessedSku = productId;
                billingClient.launchBillingFlow(UnityPlayer.currentActivity, flowParams);
            }

            @Override
            public void onConnectionError() {
                String uuid = UUID.randomUUID().toString();
                eventArgs.put(uuid,new PurchaseFailedEventArgs(productId));
                UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_PURCHASE_FAILED, uuid);
            }
        });
    }

    /**
     * With a token, the purchase is consumed directly and ConsumeListener reports the result. With
     * a null or empty token, the token is first looked up through purchase history.
     */
    private void consume(final String productId, final String token) {
        Log.d(TAG, "consume");

        if (token == null || token.isEmpty()) {
            fetchTokenAndConsume(productId);
            return;
        }

        executeBillingRequest(new BillingRunnable() {
            @Override
            public void run() {
                billingClient.consumeAsync(token, new ConsumeListener(productId));
            }

            @Override
            public void onConnectionError() {
                String uuid = UUID.randomUUID().toString();
                // The containsKey check keeps the get from returning null. The restored flag is
                // false when the token is not in purchases.
                boolean isRestored = purchases.containsKey(token) && purchases.get(token).restored;
                eventArgs.put(uuid,new ConsumeEventArgs(productId,token, isRestored));
                UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_CONSUME_FAILED, uuid);
            }
        });
    }

    /**
     * Looks through in-app purchase history for this product; the listener calls consume again
     * with the token it finds, which then takes the direct path.
     */
    private void fetchTokenAndConsume(final String productId) {
        Log.d(TAG, "fetchTokenAndConsume");

        executeBillingRequest(new BillingRunnable() {
            @Override
            public void run() {
                billingClient.queryPurchaseHistoryAsync(SkuType.INAPP, new FetchTokenAndConsumePurchaseHistoryListener(productId));
            }

            @Override
            public void onConnectionError() {
                String uuid = UUID.randomUUID().toString();
                eventArgs.put(uuid,new ConsumeEventArgs(productId));
                UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_CONSUME_FAILED, uuid);
            }
        });
    }

    /**
     * Uses the synchronous queryPurchases call and feeds its result into a non-initial
     * PurchaseHistoryResponseListener, so the reply is one of the OnQueryPurchases messages.
     */
    private void queryPurchases() {
        Log.d(TAG, "queryPurchases");

        executeBillingRequest(new BillingRunnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult result = billingClient.queryPurchases(SkuType.INAPP);
                new PurchaseHistoryResponseListener().onPurchaseHistoryResponse(result.getResponseCode(), result.getPurchasesList());
            }

            @Override
            public void onConnectionError() {
                UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_QUERY_PURCHASES_FAILED, "");
            }
        });
    }

    /**
     * Same as queryPurchases but asynchronous over purchase history, with initial set so that
     * success or a bad response code sends an OnInitialQueryPurchases message.
     */
    private void initialQueryPurchases() {
        Log.d(TAG, "initialQueryPurchases");

        executeBillingRequest(new BillingRunnable() {
            @Override
            public void run() {
                billingClient.queryPurchaseHistoryAsync(SkuType.INAPP, new PurchaseHistoryResponseListener(true));
            }

            @Override
            public void onConnectionError() {
                UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_QUERY_PURCHASES_FAILED, "");
            }
        });
    }

    /**
     * Each call registers a new state listener. On OK the runnable runs; on any other code its
     * onConnectionError runs. A null runnable only updates the connection flag.
     */
    private void startBillingServiceConnection(final BillingRunnable runnable) {
        Log.d(TAG, "startBillingServiceConnection");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                Log.d(TAG, "BillingClientStateListener::onBillingSetupFinished billingResponseCode: "
                        + RESPONSE_CODES[billingResponseCode + 2]);
                if (billingResponseCode == BillingResponse.OK) {
                    billingServiceConnected = true;

                    if (runnable != null) {
                        runnable.run();
                    }
                } else if (runnable != null) {
                    runnable.onConnectionError();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "BillingClientStateListener::onBillingServiceDisconnected");
                // A disconnect only clears the flag; the next executeBillingRequest reconnects
                // before running its request.
                billingServiceConnected = false;
            }
        });
    }

    /**
     * Runs the request at once when connected; otherwise it runs only after setup reports OK, or
     * its error handler runs if setup fails.
     */
    private void executeBillingRequest(BillingRunnable runnable) {
        Log.d(TAG, "executeBillingRequest");
        if (billingServiceConnected) {
            runnable.run();
        } else {
            startBillingServiceConnection(runnable);
        }
    }

    /**
     * Returns a copy, so callers cannot change skus; order follows the HashMap and is not defined.
     */
    private List<ProductInfo> getInventory() {
        return new ArrayList<>(skus.values());
    }

    /**
     * Copy of the purchases map values in undefined order; each entry holds product id, token and
     * restored flag.
     */
    private List<PurchaseSucceededEventArgs> getPurchases(){
        return new ArrayList<>(purchases.values());
    }

    /**
     * Returns null for a UUID that was never stored.
     */
    private EventArgs getEventArgs(String uuid){
        EventArgs args = null;
        try{
            args = eventArgs.get(uuid);
        }catch (Exception ex){

        }
        return args;
    }

    /**
     * True while a purchase flow awaits its update or the client is not ready; initialize must
     * have run first, since billingClient is dereferenced.
     */
    private boolean isOperationInProgress(){
        Log.d(TAG, "isOperationInProgress");
        return currentlyProcessedSku != null || !billingClient.isReady();
    }

    /**
     * run carries the request once connected; onConnectionError is the path taken when setup
     * returns a non-OK code.
     */
    private interface BillingRunnable extends Runnable {
        void onConnectionError();
    }

    /**
     * Reports one consume result, pairing the product id fixed at construction with the token the
     * billing library returns.
     */
    private class ConsumeListener implements ConsumeResponseListener {
        private final String sku;

        ConsumeListener(String sku) {
            this.sku = sku;
        }

        @Override
        public void onConsumeResponse(int responseCode, String purchaseToken) {
            Log.d(TAG, String.format(
                    "ConsumeListener::onConsumeResponse responseCode: %s sku: %s",
                    RESPONSE_CODES[responseCode + 2], sku));

            String uuid = UUID.randomUUID().toString();
            // Args are stored for both outcomes, so Unity can read the product and token whether
            // consumption succeeded or failed.
            eventArgs.put(uuid,new ConsumeEventArgs(sku, purchaseToken));

            if (responseCode == BillingResponse.OK) {
                UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_CONSUME_SUCCEEDED, uuid);
            } else {
                UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_CONSUME_FAILED, uuid);
            }
        }
    }

    /**
     * The initial flag only picks which message family is sent; the handling of the list is the
     * same for both.
     */
    private final class PurchaseHistoryResponseListener implements com.android.billingclient.api.PurchaseHistoryResponseListener {
        private boolean initial = false;

        PurchaseHistoryResponseListener() {
        }

        PurchaseHistoryResponseListener(boolean initial) {
            this.initial = initial;
        }

        @Override
        public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
            Log.d(TAG, "PurchaseHistoryResponseListener::onPurchaseHistoryResponse [async] responseCode: "
                    + RESPONSE_CODES[responseCode + 2]);
            if (responseCode != BillingResponse.OK) {
                if (initial) {
                    UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INITIAL_QUERY_PURCHASES_FAILED, "");
                } else {
                    UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_QUERY_PURCHASES_FAILED, "");
                }
            } else if (purchasesList.isEmpty()) {
                if (initial) {
                    UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INITIAL_QUERY_PURCHASES_SUCCEEDED, "");
                } else {
                    UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_QUERY_PURCHASES_SUCCEEDED, "");
                }
            } else {
                for (Purchase p : purchasesList) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, p.getOriginalJson());
                    }

                    // Keyed by token, so repeated queries replace the same purchase instead of
                    // adding duplicates; restored is always false from this constructor.
                    purchases.put(p.getPurchaseToken(), new PurchaseSucceededEventArgs(p));
                }

                if (initial) {
                    UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INITIAL_QUERY_PURCHASES_SUCCEEDED, "");
                } else {
                    UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_QUERY_PURCHASES_SUCCEEDED, "");
                }
            }
        }
    }

    /**
     * Turns a token-less consume into a real one: it finds the product's purchase in history and
     * hands its token back to consume.
     */
    private class FetchTokenAndConsumePurchaseHistoryListener implements com.android.billingclient.api.PurchaseHistoryResponseListener {
        private final String sku;

        FetchTokenAndConsumePurchaseHistoryListener(String sku) {
            this.sku = sku;
        }

        @Override
        public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
            Log.d(TAG, String.format(
                    "FetchTokenAndConsumePurchaseHistoryListener::onPurchaseHistoryResponse responseCode: %s sku: %s", RESPONSE_CODES[responseCode + 2], sku));

            if (responseCode == BillingResponse.OK && purchasesList != null && !purchasesList.isEmpty()) {
                for (Purchase p : purchasesList) {
                    // The first purchase with a matching sku decides the outcome. If its token is
                    // empty, the loop stops and falls through to the failure message.
                    if (p.getSku().equals(sku)) {
                        String token = p.getPurchaseToken();

                        if (token != null && !token.isEmpty()) {
                            // The return skips the failure message below; consume reports the
                            // outcome through ConsumeListener.
                            consume(sku, p.getPurchaseToken());
                            return;
                        }

                        break;
                    }
                }
            }

            // Reached on a bad response, an empty or null list, no matching sku, or an empty
            // token; each of these reports consume failed with an empty token.
            String uuid = UUID.randomUUID().toString();
            eventArgs.put(uuid,new ConsumeEventArgs(sku));
            UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_CONSUME_FAILED, uuid);
        }
    }

    /**
     * Common base stored in eventArgs; productId is the field every event kind shares.
     */
    private class EventArgs {
        String productId;
    }

    private final class PurchaseSucceededEventArgs extends EventArgs {
        String purchaseToken;
        /**
         * Set to false in the constructor; nothing shown here sets it to true.
         */
        boolean restored;

        PurchaseSucceededEventArgs(Purchase purchase) {
            productId = purchase.getSku();
            purchaseToken = purchase.getPurchaseToken();
            restored = false;
        }
    }

    private final class PurchaseFailedEventArgs extends EventArgs {
        PurchaseFailedEventArgs(String sku) {
            productId = sku;
        }
    }

    private final class ConsumeEventArgs extends EventArgs {
        String purchaseToken;
        boolean restored;

        ConsumeEventArgs(String sku) {
            productId = sku;
            // Used when no token was found, so the receiver sees an empty string rather than null.
            purchaseToken = "";
        }

        ConsumeEventArgs(String sku, String token) {
            productId = sku;
            purchaseToken = token;
        }

        ConsumeEventArgs(String sku, String token, boolean pRestored) {
            productId = sku;
            purchaseToken = token;
            restored = pRestored;
        }

        /**
         * Carries a stored purchase's product, token and restored flag into a consume event.
         */
        ConsumeEventArgs(PurchaseSucceededEventArgs args) {
            productId = args.productId;
            purchaseToken = args.purchaseToken;
            restored = args.restored;
        }
    }

    private final class ProductInfo {
        private String productId;
        private String type;
        private String price;
        private double priceAmount;
        private String currencyCode;

        ProductInfo(SkuDetails skuDetails) {
            productId = skuDetails.getSku();
            type = skuDetails.getType();
            price = skuDetails.getPrice();
            // The billing library gives prices in micros, so dividing by one million yields the
            // amount: 1990000 micros becomes 1.99.
            priceAmount = skuDetails.getPriceAmountMicros() / 1E6D;
            currencyCode = skuDetails.getPriceCurrencyCode();
        }
    }
}
