// Stand-in for a loaded native ad of the ad library. None is ever handed out
// (NativeAdsManager.returnNativeAdModelForPositionInList answers null).
package com.nativeads;

import android.view.View;

public class NativeAdsModel {

    public View returnViewForInflatingInAdapter() {
        return null;
    }
}
