// Stand-in for a native-ad slot of the ad library. No slots are created (EntryData's list is
// empty), so no position in the list is ever an ad.
package com.nativeads;

public class NativeAdInitializer {

    public int getPositionInList() {
        return -1;
    }
}
