/*
 * Stand-in for com.google.android.gms.ads.MobileAds (outside ads library, not served by any
 * registry here): initialize does nothing (not the real ad service).
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
