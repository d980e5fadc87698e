/*
 * Shows a full-screen WebView, with JavaScript on, for the address in the "linkUrl" intent extra.
 * Link clicks are handed to WebUtils instead of being loaded directly, and the WebView stays
 * hidden from page start until page finish. Permission requests are granted only when they come
 * from the same scheme, host and port as linkUrl. When the page asks for a file, a chooser offers
 * video from content providers plus, if a movie file could be created, a camera capture into it.
 * The pick comes back through onActivityResult under request code 1001 and goes to the stored
 * callback, and onDestroy detaches the clients and tears the WebView down.
 */
package com.evtetec.music.radiodisney.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.adobe.mobile.Analytics;
import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.utils.WebUtils;
import com.evtetec.radiodisney_goo.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewActivity extends BaseActivity {
    //region Properties
    private static final String TAG = WebViewActivity.class.getSimpleName();

    /**
     * Set up in onCreate and destroyed in onDestroy; it stays null when the intent carries no
     * linkUrl.
     */
    private WebView webView;
    /**
     * Pending chooser callback from the WebView. It is answered exactly once, either with null
     * when a newer chooser opens or in onActivityResult, and then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri callback read by the pre-Lollipop branch of onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * The "file:" URI string of the last movie file made for capture. It becomes the result when
     * the camera returns no data intent.
     */
    private String moviePath;
    //endregion

    //region Private Methods
    private File createMovieFile() throws IOException {
        // Create a movie file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // File.createTempFile adds a random number between this prefix and ".mp4", so two captures
        // within the same second still get distinct files in the public Movies directory.
        String movieFileName = "movie_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        return File.createTempFile(movieFileName, ".mp4", storageDir);
    }

    /**
     * Compares scheme and host case-insensitively and port exactly against the launching linkUrl,
     * ignoring path and query. An origin of https on the same host written in capitals, with no
     * port, matches a linkUrl on that host with any path, because both ports are -1. Returns false
     * when either side is missing.
     */
    private boolean isLinkOrigin(Uri origin) {
        Bundle extras = getIntent().getExtras();
        String linkUrl = extras == null ? null : extras.getString("linkUrl");
        if (origin == null || linkUrl == null) {
            return false;
        }
        Uri link = Uri.parse(linkUrl);
        return origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(link.getScheme())
                && origin.getHost() != null && origin.getHost().equalsIgnoreCase(link.getHost())
                && origin.getPort() == link.getPort();
    }
    //endregion

    /**
     * A WebViewClient that routes URL loading through WebUtils and hides the WebView while a page loads
     */
    private class InnerWebViewClient extends WebViewClient {
        /**
         * Assigned in onPageStarted and read in onPageFinished, so a finish callback relies on a
         * start callback having come first.
         */
        WebView webView;

        // Route URL loading through WebUtils
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true stops the WebView from loading the URL itself; WebUtils decides what
            // happens to it.
            WebUtils.handleUrl(WebViewActivity.this, view, request.getUrl().toString());
            return true;
        }

        /**
         * Older WebView versions call this string form instead of the request form, and both route
         * the same way.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebUtils.handleUrl(WebViewActivity.this, view, url);
            return true;
        }

        /**
         * After the default handling, each reported load error shows a short toast.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            Toast.makeText(WebViewActivity.this.getApplicationContext(),
                    "Failed loading app!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hidden as soon as loading starts and shown again in onPageFinished, so a half-loaded
            // page is never visible.
            webView = findViewById(R.id.full_webview);
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // WebUtils gets the loaded page before it is made visible.
            WebUtils.onPageLoaded(view);
            webView.setVisibility(View.VISIBLE);
        }
    }

    private class FileChooserChromeClient extends WebChromeClient {
        private final String logTag = FileChooserChromeClient.class.getSimpleName();

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> newFilePathCallback, FileChooserParams fileChooserParams) {
            // Make sure there is no existing message
            if (filePathCallback != null) {
                // A chooser that was never answered is cancelled with null before the new callback
                // replaces it.
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = newFilePathCallback;

            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The capture intent gets an output file here; if the file cannot be created, the
            // capture option is dropped.
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                File movie = null;
                try {
                    movie = createMovieFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(logTag, "Movie file creation failed", ex);
                }
                // Continue only if the File was successfully created
                if (movie != null) {
                    // Stored with the "file:" scheme so onActivityResult can parse it straight
                    // into a Uri.
                    moviePath = "file:" + movie.getAbsolutePath();
                    takeVideoIntent.putExtra("MoviePath", moviePath);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(movie));
                } else {
                    takeVideoIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("video/*");

            Intent[] intentArray;
            if (takeVideoIntent != null) {
                intentArray = new Intent[]{takeVideoIntent};
            } else {
                intentArray = new Intent[0];
            }

            // The chooser shows the content picker as its main target and the capture intent, if
            // present, as an extra initial option.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Video Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // 1001 is the request code that onActivityResult matches on.
            startActivityForResult(chooserIntent, 1001);
        
            // True means the app owns this chooser and will answer filePathCallback later.
            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequest(PermissionRequest request) {
            // Grants every requested resource to the linkUrl origin only and denies requests from
            // any other origin.
            if (isLinkOrigin(request.getOrigin())) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // On Lollipop and later the callback receives null unless the result is OK for request
        // 1001, and null cancels the chooser in the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;

            if (resultCode == RESULT_OK) {
                if (requestCode == 1001) {
                    if (filePathCallback == null) {
                        return;
                    }

                    // A capture written to EXTRA_OUTPUT usually comes back without a data intent,
                    // so the saved movie path is used; a content pick returns its Uri in the data
                    // string.
                    if (intent == null) {
                        if (moviePath != null) {
                            results = new Uri[] {Uri.parse(moviePath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[] {Uri.parse(dataString)};
                        }
                    }
                }
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
            }
            // Cleared after delivery so the next chooser does not answer a finished callback.
            filePathCallback = null;

        } else {
            if (requestCode == 1001) {
                if (uploadMessage == null) {
                    return;
                }

                // Null on cancel or missing data, otherwise the picked Uri.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_full_webview);

        Toolbar toolbar = findViewById(R.id.full_webview_toolbar);
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar == null) {
            Log.e(TAG, "Action Bar in FullWebViewActivity is null!");
        } else {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        Intent activityIntent = this.getIntent();

        // Without extras or a linkUrl, setup stops after the toolbar and the WebView is neither
        // configured nor loaded.
        if (activityIntent.getExtras() == null) {
            Log.e(TAG, "No Activity intent extras! Cannot proceed!");
            return;
        }

        String linkUrl = activityIntent.getExtras().getString("linkUrl");

        if (linkUrl == null) {
            Log.e(TAG, "No url provided in Activity intent extras! Cannot proceed!");
            return;
        }

        WebUtils.prepare();

        if (webView != null) webView.destroy();

        webView = findViewById(R.id.full_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Lollipop and later use hardware layers and block mixed content; Honeycomb up to before
        // KitKat use software layers; KitKat itself uses hardware layers.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // Remote debugging of web contents is turned on only above KitKat and only in debuggable
        // builds.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebUtils.goBackOnBackKey(webView);

        // The clients are set before loadUrl so the first page start and finish already reach
        // them.
        webView.setWebViewClient(new InnerWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());
        webView.loadUrl(linkUrl);

        Analytics.trackState("WebViewFragment", null);
    }

    @Override
    public void onDestroy() {
        // Clients are detached before destroy so no further callbacks reach this activity, and the
        // fields are cleared to drop references to the WebView and pending callbacks.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        webView = null;
        filePathCallback = null;
        uploadMessage = null;
        super.onDestroy();
        // After super.onDestroy, the destroyed activity is handed to the application's ref
        // watcher.
        DisneyApplication.getInstance().getRefWatcher().watch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
