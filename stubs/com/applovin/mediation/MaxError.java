// Stand-in for AppLovin MAX's MaxError (the SDK is not served here): why a load or display failed.
package com.applovin.mediation;

public class MaxError {
}
