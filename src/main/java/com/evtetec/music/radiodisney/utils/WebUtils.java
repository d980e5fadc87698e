package com.evtetec.music.radiodisney.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.ContentEntry;
import com.evtetec.music.radiodisney.ui.MainActivity;

/**
 * What the app's web views do with cookies and with the links the user follows.
 */
public final class WebUtils {

    private static final String TAG = WebUtils.class.getSimpleName();

    private static final String APP_LINK_PREFIX = "radiodisney://";

    private WebUtils() {
    }

    /**
     * Lets the web views keep cookies (sign-ins and the like), before a web view is set up.
     */
    public static void prepare() {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Follows a link of a page. Web pages (http, https and radiodisney://web/ links) load in the
     * same view; another radiodisney:// link opens the main screen on the menu entry with that
     * link; any other link (mail, phone, store, ...) goes to the app that handles it.
     */
    public static void handleUrl(Activity activity, WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
        } else if (url.startsWith(LinkUtils.WEB_LINK_PREFIX)) {
            view.loadUrl(LinkUtils.toWebUrl(url));
        } else if (url.startsWith(APP_LINK_PREFIX)) {
            Intent intent = new Intent(activity, MainActivity.class);
            // With both flags, a MainActivity already in the task is reused and the screens above
            // it are closed, rather than a new one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ContentEntry[] entries = DisneyApplication.getInstance().getFeaturedItems();
            // The first entry whose link equals the URL wins; with none, the intent carries no
            // initialMenuItem.
            for (int i = 0; i < entries.length; i++) {
                if (url.equals(entries[i].getLinkUrl())) {
                    intent.putExtra("initialMenuItem", i);
                    break;
                }
            }
            activity.startActivity(intent);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // With no handler the link is only logged, and the page stays as it is.
                Log.w(TAG, "No app opens the link:" + url, e);
            }
        }
    }

    /**
     * Saves the cookies of the page that has loaded, so they outlive the app.
     */
    public static void onPageLoaded(WebView view) {
        // flush writes the cookies held in memory to storage now.
        CookieManager.getInstance().flush();
    }

    /**
     * Back walks the view's page history while there is one; the key's release goes back one page.
     */
    public static void goBackOnBackKey(final WebView view) {
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Without page history, false is returned and back reaches the activity as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && view.canGoBack()) {
                    // Only the release goes back, so one press moves one page. The press is
                    // consumed too, so the activity does not act on it.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        view.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
