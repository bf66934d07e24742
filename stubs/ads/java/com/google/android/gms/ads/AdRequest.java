/*
 * Stand-in for the ads SDK: no ad network is reached from here and no ad ever loads.
 * Only the members this app calls are present.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
