/*
 * Stand-in for the ads SDK: the status type of the initialisation listener.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
