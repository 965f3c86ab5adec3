// Stand-in for the native-ad manager of the ad library: it loads no ad, so no position ever has
// one and the listener is never called.
package com.nativeads;

import android.app.Activity;

public class NativeAdsManager {

    public interface NativeAdsManagerInterface {
        void nativeAdLoaded(int position);

        void nativeAdDestroyed(int position);
    }

    private NativeAdsManagerInterface nativeAdsManagerInterface;

    public NativeAdsManager(Activity activity, boolean option) {
    }

    public void setNativeAdsManagerInterface(NativeAdsManagerInterface nativeAdsManagerInterface) {
        this.nativeAdsManagerInterface = nativeAdsManagerInterface;
    }

    public void LoadNativeAds() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean isNativeAdForPositionLoaded(int position) {
        return false;
    }

    public NativeAdsModel returnNativeAdModelForPositionInList(int position) {
        return null;
    }
}
