// Stand-in for the ad library's entry data: the download folder name and an empty list of
// native-ad slots, so no list position is ever an ad.
package com.interstitial.helper;

import com.nativeads.NativeAdInitializer;

import java.util.ArrayList;

public class EntryData {

    // folder under external storage where downloaded songs go
    public static String packagenameId = "com.dorrorix.music";

    public static ArrayList<NativeAdInitializer> ADMOB_NATIVE_ADVANCED_ADS = new ArrayList<>();
}
