/*
 * Loads and shows interstitial ads through two networks, Fyber FairBid and AppLovin MAX, and
 * forwards each ad event to an IntegrAdsCalls receiver. load() stores the receiver, then starts
 * Fyber when a Fyber unit id is configured and AppLovin otherwise. When Fyber reports no ad or a
 * failed show, an AppLovin ad is loaded as a fallback. show() prefers an available Fyber ad and
 * otherwise a ready AppLovin ad. setActivity() must run before any AppLovin load and before
 * show(), because both pass the stored activity to the SDKs.
 */
package app.interstitial;

import android.app.Activity;
import android.util.Log;

import com.IntegrAds.IntegrAdsApp;
import com.IntegrAds.IntegrAdsCalls;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;

import java.util.Objects;

public class InterstitialAds {

    /**
     * Replaced on every load(); it may be null, so every forwarded event catches
     * NullPointerException instead of checking first.
     */
    public IntegrAdsCalls callbacks;

    // Applovin Interstitial Ad
    public MaxInterstitialAd maxInterstitialAd;
    public Activity activity;

    public String applovinAdUnitId = "", fyberAdUnitId = "";

    public InterstitialAds(IntegrAdsApp integrAdsApp, IntegrAdsCalls integrAdsCalls) {
        // A missing key becomes an empty string, so both ids stay non-null and load() can call
        // isEmpty() without a null check.
        this.applovinAdUnitId = Objects.toString(integrAdsApp.getKey("ADSUNIT_APPLOVIN"), "");
        this.fyberAdUnitId = Objects.toString(integrAdsApp.getKey("ADSUNIT_DT"), "");
        this.callbacks = integrAdsCalls;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requests the Fyber placement, then builds a new listener and registers it through the static
     * Interstitial.setInterstitialListener; show() later checks availability by the same
     * fyberAdUnitId.
     */
    public final void loadFyberAd() {
        Interstitial.request(fyberAdUnitId);

        //Interstitial Listener
        InterstitialListener listener = new InterstitialListener() {
            @Override
            public void onAvailable(String spotId) {
                // InterstitialAd loaded
                try {
                    callbacks.onLoaded();
                } catch (NullPointerException ignored) {}
            }

            // The AppLovin fallback starts before onFailedLoad is reported, so the receiver may
            // get onFailedLoad and later onLoaded from the AppLovin ad.
            @Override
            public void onUnavailable(String spotId) {
                // There is no InterstitialAd for the specified spotId
                loadApplovinAd();
                try {
                    callbacks.onFailedLoad();
                } catch (NullPointerException ignored) {
                }
            }

            @Override
            public void onShow(String spotId, final ImpressionData impressionData) {
                // InterstitialAd shown
                try {
                    callbacks.onShow();
                } catch (NullPointerException ignored) {}
            }

            // Requests the same placement again as soon as an ad closes, so the next show() can
            // find one available.
            @Override
            public void onHide(final String spotId) {
                // Interstitial is hidden
                Interstitial.request(fyberAdUnitId);
                try {
                    callbacks.onClose();
                } catch (NullPointerException ignored) {}
            }

            // Shares the AppLovin fallback with onUnavailable; the failure is still reported to
            // the receiver as onFailedShow.
            @Override
            public void onShowFailure(String spotId, final ImpressionData impressionData) {
                // InterstitialAd was not able to be shown; fall back to Applovin
                loadApplovinAd();
                try {
                    callbacks.onFailedShow();
                } catch (NullPointerException ignored) {
                }
            }

            @Override
            public void onClick(String spotId) {
                // InterstitialAd was clicked
                try {
                    callbacks.onCLick();
                } catch (NullPointerException ignored) {}
            }

            // Request starts need no forwarding, so this callback does nothing.
            @Override
            public void onRequestStart(String spotId, String requestId) {
            }
        };
        Interstitial.setInterstitialListener(listener);
    }

    /**
     * Does nothing and reports nothing when neither network has an ad; for example, if Fyber is
     * unavailable and no AppLovin ad was ever built, maxInterstitialAd is null and the call
     * returns silently.
     */
    public void show() {
        // Check isAvailable before Interstitial.show
        if (Interstitial.isAvailable(fyberAdUnitId)) {
            Interstitial.show(fyberAdUnitId, activity);
        }else{
            if(maxInterstitialAd != null){
                if(maxInterstitialAd.isReady()) {
                    maxInterstitialAd.showAd(activity);
                }
            }
        }
    }

    public final void loadApplovinAd(){
        // Each call destroys the previous Applovin ad and builds a new one with the current
        // activity, so setActivity() must run first.
        if (maxInterstitialAd != null) {
            maxInterstitialAd.destroy();
        }
        // The unit id may be an empty string when ADSUNIT_APPLOVIN is missing; it is passed to the
        // SDK as is.
        maxInterstitialAd = new MaxInterstitialAd(applovinAdUnitId, this.activity);
        Log.d("@@@@@@@@@@@@@@@@@@@@@@@ ", "THIS");
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // MaxInterstitialAd is ready to be shown. maxInterstitialAd.isReady() will now return 'true'
                try {
                    callbacks.onLoaded();
                } catch (NullPointerException ignored) {}
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                try {
                    callbacks.onShow();
                } catch (NullPointerException ignored) {}
            }

            // Reuses the same MaxInterstitialAd object, so the next show() can use it once
            // onAdLoaded fires again.
            @Override
            public void onAdHidden(MaxAd ad) {
                // MaxInterstitialAd is hidden. Pre-load the next ad.
                maxInterstitialAd.loadAd();
                try {
                    callbacks.onClose();
                } catch (NullPointerException ignored) {}
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                try {
                    callbacks.onCLick();
                } catch (NullPointerException ignored) {}
            }

            // Retries at once with no delay, then reports the failure, so each failed load starts
            // another attempt on the same unit.
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // MaxInterstitialAd failed to load.
                maxInterstitialAd.loadAd();
                try {
                    callbacks.onFailedLoad();
                } catch (NullPointerException ignored) {}
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // MaxInterstitialAd failed to display.
                maxInterstitialAd.loadAd();
                maxInterstitialAd.loadAd();
                try {
                    callbacks.onFailedShow();
                } catch (NullPointerException ignored) {}
            }
        });

        // Load the first ad
        maxInterstitialAd.loadAd();
    }

    /**
     * Fyber is chosen only when ADSUNIT_DT yielded a non-empty id; for example, a missing
     * ADSUNIT_DT leaves fyberAdUnitId as "" and only AppLovin is loaded.
     */
    public void load(IntegrAdsCalls integrAdsCalls) {
        this.callbacks = integrAdsCalls;
        if (fyberAdUnitId.isEmpty()) {
            loadApplovinAd();
        } else {
            loadFyberAd();
        }
    }

}
