// Stand-in for FairBid's ImpressionData (the SDK is not served here): the data of a shown ad.
package com.fyber.fairbid.ads;

public class ImpressionData {
}
