/*
 * Stand-in for the ad SDK's StartAppAd, which is not served here: it shows no ad and reaches no
 * network. Only the call that the app makes is here.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
