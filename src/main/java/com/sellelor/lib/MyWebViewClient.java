/*
 * Logs WebView page events. On the first finished load, it schedules a one-time hand-off that
 * marks the activity's page as loaded, tells the page script it runs on Android along with the app
 * name and version, unpauses lightShow and shows the WebView.
 */
package com.sellelor.lib;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellelor.lib.activity.WhamActivity;

import org.apache.commons.lang3.StringEscapeUtils;

public class MyWebViewClient extends WebViewClient {
	private WhamActivity whamActivity;
	public boolean setDefaultColor;

	public MyWebViewClient(WhamActivity whamActivity) {
		this.whamActivity = whamActivity;
	}
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.e("WhamActivity", "onReceivedError - "+errorCode+" - "+description+" ("+failingUrl+")" );
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.e("WhamActivity","onPageStarted");
		super.onPageStarted(view, url, favicon);
	}
	@Override
	public void onLoadResource(WebView view, String url) {
		Log.e("WhamActivity","onLoadResource");
		super.onLoadResource(view,url);
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		Log.e("WhamActivity","onPageFinished");

		// The flag is set before posting, so later onPageFinished calls don't schedule the setup
		// again; because it is public, clearing it allows one more run.
		if (!setDefaultColor) {
			setDefaultColor = true;
			whamActivity.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					whamActivity.setPageLoaded(true);

					// Escaping keeps a quote or backslash in the name or version from ending the
					// single-quoted JavaScript literal early.
					String pkgNameEscaped = StringEscapeUtils.escapeEcmaScript(DDUtil.getPackageName(whamActivity));
					String pkgVersionEscaped = StringEscapeUtils.escapeEcmaScript(DDUtil.getPackageVersion(whamActivity));
					whamActivity.getWebView().loadUrl("javascript:selleLorOS = 'android';" +
							"lightShow.setAppVersion('"+pkgNameEscaped+"', '"+pkgVersionEscaped+"'); " +
							"lightShow.pause(false);");
					whamActivity.setWebViewVisibility(View.VISIBLE);
				}
			}, 500);
		}
		super.onPageFinished(view, url);
	}
}
