// Stand-in for Google Play's billing library (not served here): the listener the plug-in implements.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);
    void onBillingServiceDisconnected();
}
