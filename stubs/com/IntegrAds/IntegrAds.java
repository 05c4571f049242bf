// Stand-in for the IntegrAds library's IntegrAds (not served here): drives the app's
// interstitial mediation, app.interstitial.InterstitialAds.
package com.IntegrAds;

import android.app.Activity;

import app.interstitial.InterstitialAds;

public class IntegrAds {

    private static InterstitialAds interstitialAds;

    public static void integration(IntegrAdsApp app, Activity activity, IntegrAdsCalls calls) {
        interstitialAds = new InterstitialAds(app, calls);
        interstitialAds.setActivity(activity);
        interstitialAds.load(calls);
    }

    public static void adsShow(Activity activity) {
        interstitialAds.setActivity(activity);
        interstitialAds.show();
    }
}
