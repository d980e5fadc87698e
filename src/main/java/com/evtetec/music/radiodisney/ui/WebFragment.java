/*
 * Loads the URL from the fragment's arguments in a WebView with JavaScript on, and sends every
 * link the page follows to WebUtils.handleUrl instead of letting the WebView navigate itself.
 * WebUtils.prepare runs before the WebView is set up, and WebUtils.onPageLoaded runs each time a
 * page finishes. The WebView lives from onCreateView to onDestroyView, where its client is dropped
 * and the view is destroyed.
 */
package com.evtetec.music.radiodisney.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtetec.music.radiodisney.utils.WebUtils;
import com.evtetec.radiodisney_goo.R;

/**
 * Shows a web page inside the main screen; links go through WebUtils.
 */
public class WebFragment extends Fragment {

    private WebView webView;

    /**
     * @param url      The page to load.
     * @param position The drawer position that opened the page.
     * @return a fragment whose arguments hold the url
     */
    public static WebFragment newInstance(String url, int position) {
        final WebFragment fragment = new WebFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_web, container, false);
        WebUtils.prepare();
        webView = view.findViewById(R.id.fragment_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the link itself, so
                // WebUtils.handleUrl alone decides what the link does.
                WebUtils.handleUrl(getActivity(), view, request.getUrl().toString());
                return true;
            }

            // Older platform versions call only this String form, so it routes links the same way
            // as the request form above.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebUtils.handleUrl(getActivity(), view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebUtils.onPageLoaded(view);
            }
        });
        WebUtils.goBackOnBackKey(webView);
        // The url is read back from the arguments that newInstance stored.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // The client is cleared before destroy so that no page callback reaches this fragment
        // after its view is gone. The field is nulled so the destroyed WebView cannot be used
        // again.
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }
}
