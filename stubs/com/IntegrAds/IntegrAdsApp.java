// Stand-in for the IntegrAds library's IntegrAdsApp (not served here): the Application that
// answers the ad-unit keys from the <meta-data> of the manifest's <application>.
package com.IntegrAds;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class IntegrAdsApp extends Application {

    public Object getKey(String key) {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return (metaData == null) ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
