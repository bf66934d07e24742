/*
 * Stand-in for the ads SDK: the stand-in's MobileAds never calls it.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
