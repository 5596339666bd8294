/*
 * Stand-in for com.google.android.gms.ads.AdRequest (outside ads library, not served by any
 * registry here): an empty request built with new AdRequest.Builder().build()
 * (not the real ad service).
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
