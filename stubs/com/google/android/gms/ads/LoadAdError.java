// Stand-in for Google Mobile Ads' LoadAdError (the ads library is not served here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
