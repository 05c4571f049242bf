// Stand-in for FairBid's Interstitial (the SDK is not served here). It shows no ad: every event
// is posted to the UI thread; a request fills unless the placement id is empty, a show reports
// shown and then hidden.
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.fairbid.ads.interstitial.InterstitialListener;

import java.util.HashSet;
import java.util.Set;

public class Interstitial {

    private static final Set<String> available = new HashSet<>();
    private static InterstitialListener listener;

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void request(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (placementId.isEmpty()) {
                    listener.onUnavailable(placementId);
                } else {
                    available.add(placementId);
                    listener.onAvailable(placementId);
                }
            }
        });
    }

    public static boolean isAvailable(String placementId) {
        return available.contains(placementId);
    }

    public static void show(final String placementId, Activity activity) {
        available.remove(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ImpressionData impressionData = new ImpressionData();
                listener.onShow(placementId, impressionData);
                listener.onHide(placementId);
            }
        });
    }
}
