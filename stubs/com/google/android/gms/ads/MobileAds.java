// Stand-in for the AdMob SDK entry point: ads are not rebuilt here, so there is nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
