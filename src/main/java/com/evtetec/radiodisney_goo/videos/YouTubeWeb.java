/*
 * Plays a video inside the inherited WebView instead of the native player. It fills youtube.html
 * with the inherited videoId and loads the resulting HTML with scroll bars and zoom off and
 * plugins on. When the page finishes loading, it tells the base class through its handler. Any
 * further navigation from the page is blocked, and the page is blanked when the activity is
 * destroyed.
 */
package com.evtetec.radiodisney_goo.videos;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Xml;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtetec.framework.AbstractWebContainer;
import com.evtetec.helpers.WebHelper;
import com.evtetec.radiodisney_goo.sports.SportsStandings;

public class YouTubeWeb extends AbstractWebContainer {

    public static final String TAG = SportsStandings.class.getName();
    
    /**
     * Returns an anonymous subclass with no overrides, so every chrome callback keeps its default
     * behaviour.
     */
    private WebChromeClient createWebChromeClient() {
    	return new WebChromeClient() {
    	};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Runs after super.onCreate and uses the inherited webView without a check, so the base
        // class must have set it up by then.
        webView.setWebChromeClient(createWebChromeClient());
        hideActionBar();
    }

    @Override
    protected void loadWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);
        // ensure plugins enabled
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        
        // The template path is given relative to the app's assets.
        String html = WebHelper.constructWebDetail(videoId, "htmltemplates/youtube.html");

        WebHelper.loadWebPage(webView, html);
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
        	
        	// called by webview when page is ready
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		// Posts the base class's webViewReady task to its handler instead of running it
        		// inside the WebView callback.
        		handler.post(webViewReady);
        	}
        	
            // keep all navigation inside the player page
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL, so links in the player
				// page do nothing.
				return true;
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Replacing the content with an empty page before teardown stops anything the page is
        // still playing.
        webView.loadData("", "text/html", Xml.Encoding.UTF_8.toString());
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
