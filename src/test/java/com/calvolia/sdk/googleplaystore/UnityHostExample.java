/*
 * Plays one whole session against two listed products and prints each step's results to standard
 * output. It also holds the reflection helpers that GooglePlayNativeStoreTest imports: call
 * reaches the plug-in's private methods, field reads private fields of the objects they return,
 * and lastMessageArgument picks the event key out of the last logged message.
 */
package com.calvolia.sdk.googleplaystore;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

// Plays the Unity game's part: lists two products in the billing stand-in, then calls the plug-in
// as Unity's JNI bridge does. Every message to the game shows in the log as GooglePlayNativeStore.Method(arg).
// Run with: mvn -B -q test -Dtest=UnityHostExample
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playTheGame() throws Exception {
        // Makes Robolectric print log lines, so each message to the game shows beside the printed
        // results.
        ShadowLog.stream = System.out;
        // 990000 micros give a priceAmount of 0.99, as 1990000 give 1.99 in the other test.
        BillingClient.products.put("gold_100", new SkuDetails("{\"productId\":\"gold_100\",\"type\":\"inapp\","
                + "\"price\":\"€0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"EUR\"}"));
        BillingClient.products.put("gold_1000", new SkuDetails("{\"productId\":\"gold_1000\",\"type\":\"inapp\","
                + "\"price\":\"€7.99\",\"price_amount_micros\":7990000,\"price_currency_code\":\"EUR\"}"));
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        GooglePlayNativeStore store = GooglePlayNativeStore.getInstance();
        call(store, "initialize");
        // The cast keeps the array as one argument; no_such_product is not listed, so only two
        // products print.
        call(store, "queryInventory", (Object) new String[] {"gold_100", "gold_1000", "no_such_product"});
        for (Object info : (List<?>) call(store, "getInventory")) {
            System.out.println("product " + field(info, "productId") + " " + field(info, "type") + " "
                    + field(info, "price") + " = " + field(info, "priceAmount") + " " + field(info, "currencyCode"));
        }

        // Nothing here pays, so the purchase answers OnPurchaseCancelled and the consume OnConsumeFailed.
        call(store, "purchase", "gold_100");
        // The text inside the message's parentheses is the key for getEventArgs.
        String uuid = lastMessageArgument();
        System.out.println("purchase event for " + field(call(store, "getEventArgs", uuid), "productId"));
        call(store, "queryPurchases");
        System.out.println("purchases: " + ((List<?>) call(store, "getPurchases")).size());
        call(store, "consume", "gold_100", "");
        System.out.println("operation in progress: " + call(store, "isOperationInProgress"));
        call(store, "destroy");
    }

    // Calls one of the plug-in's private methods, as Unity's bridge does.
    static Object call(GooglePlayNativeStore store, String name, Object... args) throws Exception {
        // Matches on name and parameter count alone, taking the first such method the reflection
        // array lists; parameter types are not compared.
        for (Method method : GooglePlayNativeStore.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                // Needed because the plug-in's methods are private.
                method.setAccessible(true);
                // An exception thrown inside the method comes back wrapped in
                // InvocationTargetException.
                return method.invoke(store, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object field(Object target, String name) throws Exception {
        Field field;
        try {
            field = target.getClass().getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            // Searches one superclass level only; a field further up throws NoSuchFieldException.
            field = target.getClass().getSuperclass().getDeclaredField(name);
        }
        field.setAccessible(true);
        // A primitive field comes back boxed, which is why callers cast priceAmount to double.
        return field.get(target);
    }

    static String lastMessageArgument() {
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        String message = messages.get(messages.size() - 1).msg;
        // Takes the text from after the first '(' up to the last character, so
        // "X.OnPurchaseCancelled(abc)" gives "abc"; it assumes the message ends with ')'.
        return message.substring(message.indexOf('(') + 1, message.length() - 1);
    }
}
