// Stand-in for the interstitial ad library: it loads and shows no ad. An entry "ad" closes at
// once, so CallInterstitial only hides the activity's entry loader, as a closed ad would.
package com.interstitial.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.loader.LoaderView;

public class InterstitialHelper {

    public InterstitialHelper(Activity activity, boolean option) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    // No ad is ever on screen, so Back is never consumed here.
    public boolean onBackPressed() {
        return false;
    }

    public void CallInterstitial(Activity activity, String placement) {
        LoaderView loaderView = findLoader(activity.getWindow().getDecorView());
        if (loaderView != null) {
            loaderView.HideLoader();
        }
    }

    public void SetProperAdFormatFromFirebaseRemoteConfig(boolean nativeFirst) {
    }

    private static LoaderView findLoader(View view) {
        if (view instanceof LoaderView) {
            return (LoaderView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                LoaderView found = findLoader(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
