// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK): a loaded native
// ad. The stand-in AdLoader never loads one.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
