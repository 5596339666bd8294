/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (outside ads library, not served by
 * any registry here): it keeps the ad unit id, never loads an ad, so isLoaded() is false and
 * show() does nothing (not the real ad service).
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Nothing is loaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show. */
    public void show() {
    }
}
