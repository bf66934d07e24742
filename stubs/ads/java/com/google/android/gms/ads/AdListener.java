/*
 * Stand-in for the ads SDK: no ad ever loads, so the stand-in never calls a listener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
