// Stand-in for Google Mobile Ads' InterstitialAd (the ads library is not served here): a load
// delivers a plain ad at once; showing it shows nothing and reports that it was dismissed, or that
// it could not be shown over a finishing activity.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback contentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void show(Activity activity) {
        if (contentCallback == null) {
            return;
        }
        if (activity.isFinishing()) {
            contentCallback.onAdFailedToShowFullScreenContent(new AdError("The activity is finishing."));
        } else {
            contentCallback.onAdDismissedFullScreenContent();
        }
    }
}
