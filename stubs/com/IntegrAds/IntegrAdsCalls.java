// Stand-in for the IntegrAds library's IntegrAdsCalls (not served here): the ad events an app listens to.
package com.IntegrAds;

public interface IntegrAdsCalls {

    void onLoaded();

    void onShow();

    void onClose();

    void onFailedLoad();

    void onFailedShow();

    void onCLick();
}
