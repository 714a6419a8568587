// Stand-in for Google Mobile Ads' InitializationStatus (the ads library is not served here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
