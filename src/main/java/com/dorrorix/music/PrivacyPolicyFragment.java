/*
 * Shows a web page whose address comes from the fragment arguments, with a modal progress dialog
 * that stays up until the WebView reports the page finished.
 */
package com.dorrorix.music;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class PrivacyPolicyFragment extends Fragment
{
    ProgressDialog progressDialog;
    WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.policy_webview, container, false);

        // The fragment must be created with an arguments bundle that holds a "url" string.
        String sMyURL = getArguments().getString("url");

        webview = view.findViewById(R.id.policy_web_view);

        webview.getSettings().setJavaScriptEnabled(true);

        progressDialog = ProgressDialog.show(getActivity(), "Loading", "Please wait");

        webview.loadUrl(sMyURL);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String webURL) {
                // Loading each link in this same WebView and returning true keeps navigation
                // inside the fragment rather than handing it to another app.
                webView.loadUrl(webURL);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // onPageFinished can fire again for redirects and later link loads, so the dialog
                // is dismissed only while it is still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        return view;
    }
}
