// Stand-in for AppLovin MAX's MaxInterstitialAd (the SDK is not served here). It shows no ad:
// every event is posted to the UI thread; a load fills unless the ad-unit id is empty, a show
// reports displayed and then hidden; destroy drops the events not yet delivered.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            public void run() {
                if (adUnitId.isEmpty()) {
                    listener.onAdLoadFailed(adUnitId, new MaxError());
                } else {
                    ad = new MaxAd();
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd(Activity activity) {
        final MaxAd shown = ad;
        ad = null;
        handler.post(new Runnable() {
            public void run() {
                listener.onAdDisplayed(shown);
                listener.onAdHidden(shown);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
