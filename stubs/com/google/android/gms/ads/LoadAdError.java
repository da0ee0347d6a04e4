// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK): the error a failed
// ad load reports. The stand-ins report every load as failed with NO_FILL (code 3).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
