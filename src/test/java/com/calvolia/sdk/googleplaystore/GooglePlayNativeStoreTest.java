/*
 * Robolectric tests that drive GooglePlayNativeStore through reflection, the way the game does,
 * and check each outcome in the last message that UnityPlayer logs under the tag "Unity". The
 * plug-in sits on BillingClient's static maps and flags, so setUp resets them, lists one product,
 * gives UnityPlayer an activity and clears the plug-in's singleton before each test. Event details
 * come from passing the last message's argument to getEventArgs and reading a field of the object
 * it returns.
 */
package com.calvolia.sdk.googleplaystore;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import static com.calvolia.sdk.googleplaystore.UnityHostExample.call;
import static com.calvolia.sdk.googleplaystore.UnityHostExample.field;
import static com.calvolia.sdk.googleplaystore.UnityHostExample.lastMessageArgument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayNativeStoreTest {
    /**
     * A fresh instance from each setUp, so no test sees another's connection or events.
     */
    private GooglePlayNativeStore store;

    @Before
    public void setUp() throws Exception {
        // These maps are static and outlive a test, so stale purchases would turn a later buy into
        // OnPurchaseOwned.
        BillingClient.products.clear();
        BillingClient.owned.clear();
        BillingClient.history.clear();
        // With paid false, any purchase ends as USER_CANCELED unless a test sets it, as buyGold
        // does.
        BillingClient.paid = false;
        BillingClient.available = true;
        BillingClient.products.put("gold", new SkuDetails("{\"productId\":\"gold\",\"type\":\"inapp\","
                + "\"price\":\"$1.99\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}"));
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the private static singleton by reflection so getInstance builds a new store
        // instead of returning the one from the previous test.
        Field instance = GooglePlayNativeStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        store = GooglePlayNativeStore.getInstance();
    }

    // The method of the last message the game received.
    private static String lastMessage() {
        // Throws IndexOutOfBoundsException if nothing was logged yet.
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        String message = messages.get(messages.size() - 1).msg;
        // Takes the text between the first '.' and the first '(', so
        // "GooglePlayNativeStore.OnInitializeSucceeded(x)" gives "OnInitializeSucceeded".
        return message.substring(message.indexOf('.') + 1, message.indexOf('('));
    }

    private Object lastEvent(String field) throws Exception {
        // The argument of the last message is the key that getEventArgs looks up; the field is
        // then read by reflection.
        return field(call(store, "getEventArgs", lastMessageArgument()), field);
    }

    private String buyGold() throws Exception {
        // Set before the purchase, so BillingClient records a new owned purchase and its history
        // entry, and the event carries its token.
        BillingClient.paid = true;
        call(store, "initialize");
        call(store, "purchase", "gold");
        return (String) lastEvent("purchaseToken");
    }

    private void assertPurchasesHoldOnly(String token) throws Exception {
        List<?> purchases = (List<?>) call(store, "getPurchases");
        // Exactly one purchase, so an extra or duplicate entry also fails.
        assertEquals(1, purchases.size());
        assertEquals(token, field(purchases.get(0), "purchaseToken"));
    }

    @Test
    public void initializeConnects() throws Exception {
        call(store, "initialize");
        assertEquals("OnInitializeSucceeded", lastMessage());
    }

    @Test
    public void initializeFailsWithoutBilling() throws Exception {
        BillingClient.available = false;
        call(store, "initialize");
        assertEquals("OnInitializeFailed", lastMessage());
    }

    @Test
    public void queryInventoryListsFoundProductsWithTheirPrices() throws Exception {
        call(store, "initialize");
        // The cast passes the array as one argument; without it varargs would spread it into two
        // and call would look for a two-parameter method. "unknown" is not listed, so the
        // inventory keeps only gold.
        call(store, "queryInventory", (Object) new String[] {"gold", "unknown"});
        assertEquals("OnQueryInventorySucceeded", lastMessage());
        List<?> inventory = (List<?>) call(store, "getInventory");
        assertEquals(1, inventory.size());
        Object info = inventory.get(0);
        assertEquals("gold", field(info, "productId"));
        assertEquals("inapp", field(info, "type"));
        assertEquals("$1.99", field(info, "price"));
        // 1990000 micros divided by 1,000,000 gives 1.99.
        assertEquals(1.99, (double) field(info, "priceAmount"), 1e-9);
        assertEquals("USD", field(info, "currencyCode"));
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        call(store, "initialize");
        call(store, "purchase", "gold");
        // paid is false, so BillingClient answers USER_CANCELED.
        assertEquals("OnPurchaseCancelled", lastMessage());
        assertEquals("gold", lastEvent("productId"));
    }

    @Test
    public void paidPurchaseSucceedsAndIsThenOwned() throws Exception {
        String token = buyGold();
        assertEquals("OnPurchaseSucceeded", lastMessage());
        assertEquals("gold", lastEvent("productId"));
        assertEquals(BillingClient.owned.keySet().iterator().next(), token);
        // The history entry for gold is still in owned, so BillingClient answers
        // ITEM_ALREADY_OWNED.
        call(store, "purchase", "gold");
        assertEquals("OnPurchaseOwned", lastMessage());
        assertEquals("gold", lastEvent("productId"));
    }

    @Test
    public void purchaseFailsForUnlistedProductOrWithoutBilling() throws Exception {
        call(store, "initialize");
        // silver is not listed, so BillingClient answers ITEM_UNAVAILABLE; the event still names
        // it.
        call(store, "purchase", "silver");
        assertEquals("OnPurchaseFailed", lastMessage());
        assertEquals("silver", lastEvent("productId"));

        // Resets all static state and builds a new store midway, as a second test would.
        setUp();
        BillingClient.available = false;
        call(store, "initialize");
        call(store, "purchase", "gold");
        assertEquals("OnPurchaseFailed", lastMessage());
        assertEquals("gold", lastEvent("productId"));
    }

    @Test
    public void consumeByTokenOnlyOnce() throws Exception {
        String token = buyGold();
        call(store, "consume", "gold", token);
        assertEquals("OnConsumeSucceeded", lastMessage());
        assertEquals(token, lastEvent("purchaseToken"));
        // The first consume removed the token from owned, so the second one gets ITEM_NOT_OWNED.
        call(store, "consume", "gold", token);
        assertEquals("OnConsumeFailed", lastMessage());
    }

    @Test
    public void consumeWithEmptyTokenFindsItInTheHistory() throws Exception {
        call(store, "initialize");
        // Nothing was bought yet, so no token can be found; the failure event still names the
        // product.
        call(store, "consume", "gold", "");
        assertEquals("OnConsumeFailed", lastMessage());
        assertEquals("gold", lastEvent("productId"));

        String token = buyGold();
        call(store, "consume", "gold", "");
        assertEquals("OnConsumeSucceeded", lastMessage());
        // The event carries the bought token although an empty one was passed.
        assertEquals(token, lastEvent("purchaseToken"));
    }

    @Test
    public void queryPurchasesGetsOwnedPurchases() throws Exception {
        String token = buyGold();
        call(store, "queryPurchases");
        assertEquals("OnQueryPurchasesSucceeded", lastMessage());
        assertPurchasesHoldOnly(token);
    }

    @Test
    public void initialQueryPurchasesRestoresTheHistory() throws Exception {
        String token = buyGold();
        call(store, "initialQueryPurchases");
        assertEquals("OnInitialQueryPurchasesSucceeded", lastMessage());
        assertPurchasesHoldOnly(token);
    }

    @Test
    public void busyCheckIsFalseOnceInitialized() throws Exception {
        call(store, "initialize");
        assertEquals(false, call(store, "isOperationInProgress"));
    }

    @Test
    public void destroyEndsTheConnectionAndTheInstance() throws Exception {
        call(store, "initialize");
        call(store, "destroy");
        // After destroy the check reports true, not false.
        assertEquals(true, call(store, "isOperationInProgress"));
        // destroy also drops the singleton, so getInstance builds a new store.
        assertNotSame(store, GooglePlayNativeStore.getInstance());
    }
}
