package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not served here). A load
 * always succeeds at once; show() puts up a plain full-screen dialog in place of the ad and uses
 * the loaded ad up.
 */
public class InterstitialAd {

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
                .setMessage("Interstitial ad (stand-in)")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
