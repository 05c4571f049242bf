// Stand-in for AppLovin MAX's MaxAd (the SDK is not served here): the ad an event is about.
package com.applovin.mediation;

public class MaxAd {
}
