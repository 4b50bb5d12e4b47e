// Stand-in for Google Play's billing library (its 1.x API), served only by Google's own repository, and
// for the billing service behind it: the store on this device, in static state that every client shares.
// It takes no payment: a purchase goes through only once a test itself sets paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    // The products on sale, by sku, listed by whoever runs the plug-in.
    public static final Map<String, SkuDetails> products = new HashMap<>();
    // Whether billing is there at all.
    public static boolean available = true;
    // Whether the user pays; only a test's own call sets it.
    public static boolean paid;
    // The owned purchases, by token.
    public static final Map<String, Purchase> owned = new LinkedHashMap<>();
    // The purchase history: the newest purchase of each sku.
    public static final Map<String, Purchase> history = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = available;
        listener.onBillingSetupFinished(available ? BillingResponse.OK : BillingResponse.BILLING_UNAVAILABLE);
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (products.containsKey(sku)) {
                found.add(products.get(sku));
            }
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, found);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSku();
        int responseCode = BillingResponse.OK;
        List<Purchase> purchases = null;
        if (!products.containsKey(sku)) {
            responseCode = BillingResponse.ITEM_UNAVAILABLE;
        } else if (owned.containsValue(history.get(sku))) {
            responseCode = BillingResponse.ITEM_ALREADY_OWNED;
        } else if (!paid) {
            responseCode = BillingResponse.USER_CANCELED;
        } else {
            String token = UUID.randomUUID().toString();
            try {
                Purchase purchase = new Purchase(new JSONObject()
                        .put("productId", sku).put("purchaseToken", token).toString());
                owned.put(token, purchase);
                history.put(sku, purchase);
                purchases = Collections.singletonList(purchase);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        listener.onPurchasesUpdated(responseCode, purchases);
        return responseCode;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        int responseCode = owned.remove(purchaseToken) != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        listener.onConsumeResponse(responseCode, purchaseToken);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned.values()));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<>(history.values()));
    }
}
