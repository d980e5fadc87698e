/*
 * Runs the launch screen: it loads the app configuration in the background, starts more downloads
 * that it tracks with a shared counter of pending tasks, and then picks the next screen from the
 * launch intent's data. ConfigTask starts the chain. On success it starts HomeContentTask and
 * DeepLinkTask preloads for each alarm theme, requests an optional sponsor ad, and then starts
 * LaunchTask. LaunchTask polls the counter until it reaches zero or times out, then routes plain
 * launches, deep links, menu links and URL links. Every route passes through showUpdateDialog,
 * which can ask the user to update before the delayed start.
 */
package com.evtetec.music.radiodisney.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.network.loaders.AppConfigLoader;
import com.evtetec.music.radiodisney.network.loaders.AppConfigLoader.AppConfigRequest;
import com.evtetec.music.radiodisney.network.loaders.ContentLoader;
import com.evtetec.music.radiodisney.data.models.AlarmState;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.data.models.AppConfig;
import com.evtetec.music.radiodisney.data.models.CollectionContent;
import com.evtetec.music.radiodisney.data.models.ContentEntry;
import com.evtetec.music.radiodisney.data.models.HomeContent;
import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.music.radiodisney.utils.AgeGate;
import com.evtetec.music.radiodisney.utils.Ads;
import com.evtetec.music.radiodisney.utils.ControlsOverlay;
import com.evtetec.music.radiodisney.utils.FeatureFlags;
import com.evtetec.music.radiodisney.utils.LinkUtils;
import com.evtetec.radiodisney_goo.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The loading screen that plays when the app is first opened.
 *
 * Also contains logic to redirect what view to send the user.
 *
 */
public class SplashActivity extends Activity {

    /**
     * Matches the action of the local broadcast sent once a sponsor ad with an image has loaded.
     * The receiver is registered with it in onStart and unregistered in onStop, so the broadcast
     * only reaches the screen while it is visible.
     */
    private static final IntentFilter sponsorResponseFilter =
            new IntentFilter("com.evtetec.music.radiodisney.ACTION_SPLASH_SPONSOR_RESPONSE");

    /**
     * These params are shared by every instance. The static block adds rules so that the sponsor
     * image is centred horizontally and placed below the sponsoredByTextView view.
     */
    private static final RelativeLayout.LayoutParams sponsorLayoutParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

    private static final String logTag = SplashActivity.class.getSimpleName();

    static {

        sponsorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        sponsorLayoutParams.addRule(RelativeLayout.BELOW, R.id.sponsoredByTextView);
    }

    /**
     * Counts background jobs that LaunchTask must wait for. The constructors of ConfigTask,
     * HomeContentTask and the String-based DeepLinkTask increment it, and their onPostExecute
     * methods decrement it. onCreate resets it to zero.
     */
    private final AtomicInteger pendingTasks = new AtomicInteger();
    /**
     * Written on the ConfigTask worker thread and read on the main thread in onPostExecute and
     * showSponsorAd, so it is volatile to make the new value visible across threads.
     */
    private volatile AppConfig appConfig;

    /**
     * Created at the end of onCreate, paused and resumed with the activity, and passed to
     * Ads.destroyAdView in onDestroy.
     */
    private PublisherAdView adView;

    /**
     * Set by the ad loader callback just before the broadcast, then read by sponsorReceiver to
     * build the image view and by its click listener.
     */
    private NativeCustomTemplateAd sponsorAd;
    private RelativeLayout sponsorLayout;

    private BroadcastReceiver sponsorReceiver;

    /**
     * Copies every extra of the launching intent into the new intent, including deep-link query
     * parameters that onCreate stored as extras, so the destination screen sees them. CLEAR_TOP
     * plus SINGLE_TOP reuse an existing instance of the destination rather than stacking a new
     * one.
     */
    private Intent buildIntentFor(Class destinationClass) {

        Intent intent = new Intent(this, destinationClass);
        intent.putExtras(getIntent());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    /**
     * Last gate before leaving the splash. It either shows a blocking error dialog, shows an
     * update prompt that later calls openAppStore or continueWithoutUpdate, or starts the intent
     * after the configured splash delay.
     */
    private void showUpdateDialog(final Intent intent) {

        final DisneyApplication app = DisneyApplication.getInstance();

        AlertDialog.Builder builder = null;
        // Without init data, the only option is a dialog that closes the activity once it is
        // dismissed.
        if (!app.isInitDataLoaded()) {

            String title = getString(R.string.app_cannot_proceed);
            String message = getString(R.string.init_data_requests_incomplete);
            Log.w(logTag, message);

            //noinspection Convert2Lambda
            builder = new AlertDialog.Builder(this).setMessage(message).setTitle(title)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });

        } else {

            // Converts the configured splash time to milliseconds; for example, splashSeconds of 3
            // gives a delay of 3000 ms.
            final int delayMillis = app.getAppConfig().getSettings().general.splashSeconds * 1000;

            AppConfig appConfig = app.getAppConfig();
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle(getString(R.string.new_version_available));

            // Version code of this build.
            final int builtInPackageCode = 750335;
            final int amazonVersion = appConfig.getAmazonVersionCode();
            final int googleVersion = appConfig.getGoogleVersionCode();

            // The prompt appears only when the store's version code is higher than the built-in
            // one. For example, a Google version of 750400 against 750335 shows OK and Maybe
            // later, while 750335 or lower falls through to the plain delayed start.
            if (FeatureFlags.isGoogleBuild() && (builtInPackageCode < googleVersion)) {

                //noinspection Convert2Lambda
                builder = dlgBuilder.setMessage(getString(R.string.download_the_latest_version))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppStore(intent, delayMillis);
                            }
                        })
                        .setNegativeButton(R.string.maybe_later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                continueWithoutUpdate(intent, delayMillis);
                            }
                        });

            } else if (FeatureFlags.isAmazonBuild() && builtInPackageCode < amazonVersion) {

                //noinspection Convert2Lambda
                builder = dlgBuilder.setMessage(getString(R.string.newer_version_exists_amazon_store))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The Amazon prompt has only an OK button, and on an Amazon build
                                // openAppStore simply continues to the destination after the
                                // delay.
                                openAppStore(intent, delayMillis);
                            }
                        });

            } else {

                // The return is needed because builder stays null on this path, and the show call
                // below would otherwise throw.
                startDelayed(intent, delayMillis);
                return;
            }
        }
        builder.create().show();
    }

    /**
     * The Handler is created on the main thread, so the runnable runs there after the delay. The
     * isFinishing check stops a start if the activity was closed during the wait, for example by a
     * dialog or the back key.
     */
    private void startDelayed(final Intent intent, int delayMillis) {

        //noinspection Convert2Lambda
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isFinishing()) {
                    return;
                }

                // Finishing right after the start removes the splash from the back stack, so Back
                // does not return to it.
                startActivity(intent);
                finish();
            }
        }, delayMillis);
    }

    /**
     * Same as startDelayed; it is the path taken when the user declines the Google update.
     */
    private void continueWithoutUpdate(Intent intent, int splashTimeoutMillis) {
        startDelayed(intent, splashTimeoutMillis);
    }

    private void navigateTo(Class destinationClass) {

        Intent intent = buildIntentFor(destinationClass);
        showUpdateDialog(intent);
    }

    /**
     * Only the Google branch opens the store listing, and it then finishes without ever starting
     * the destination intent. Every other flavour logs or shows a toast and then starts the
     * destination after the splash delay.
     */
    private void openAppStore(Intent intent, int splashTimeoutMillis) {

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);

        if (FeatureFlags.isGoogleBuild()) {
            viewIntent.setData(Uri.parse(getString(R.string.rdGoogleAppStoreUrl)));
            startActivity(viewIntent);
            finish();

        } else if (FeatureFlags.isAmazonBuild()) {
            Log.v(logTag, "On the Amazon builds, the app store does not update" +
                    " the app in a reliable consistent way.");
            startDelayed(intent, splashTimeoutMillis);

        } else if (FeatureFlags.isFreeTimeBuild()) {
            Log.v(logTag, "On the FreeTime platform, the app update feature is blocked.");
            startDelayed(intent, splashTimeoutMillis);

        } else {
            Log.w(logTag, "Build flavor is not recognized.");
            Toast.makeText(this, R.string.cannot_determine_correct_app_store_listing,
                    Toast.LENGTH_LONG).show();
            startDelayed(intent, splashTimeoutMillis);
        }
    }

    /**
     * True only when the config is set, init data is loaded, and the current station has at least
     * one section. onCreate passes the negation of this to AppConfigRequest.
     */
    private boolean hasHomeContent() {

        DisneyApplication application = DisneyApplication.getInstance();
        return (application.getAppConfig() != null) && application.isInitDataLoaded() &&
                (null != application.getCurrentStation()) &&
                (null != application.getCurrentStation().sections) && (application.getCurrentStation().sections.length > 0);
    }

    @SuppressWarnings("Convert2Lambda")
    private void showSponsorAd() {

        // The unit id comes from the volatile appConfig field, while the template id comes from
        // the application's config. ConfigTask calls setAppConfigAndRefresh before this method, so
        // both sources are populated when it runs.
        String unitId = Ads.getAdUnitId(appConfig.getSettings().general.splashSponsorAd.adUnitId);
        String adTemplateId = DisneyApplication.getInstance().getAppConfig().getSettings().general.splashSponsorAd.templateId;

        if (!TextUtils.isEmpty(adTemplateId)) {

            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, unitId);

            adLoaderBuilder.forCustomTemplateAd(adTemplateId,
                    new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                        @Override
                        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {

                            // The broadcast is sent only for ads that carry an "Image" asset. The
                            // receiver relies on this when it reads the image without a null
                            // check.
                            if ((null != ad) && (null != ad.getImage("Image"))) {

                                sponsorAd = ad;
                                // Using a local broadcast hands the result to the UI only while
                                // the receiver is registered (between onStart and onStop). A
                                // result that arrives while the screen is stopped is dropped.
                                Intent intent = new Intent("com.evtetec.music.radiodisney.ACTION_SPLASH_SPONSOR_RESPONSE");
                                LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intent);
                            }
                        }
                    }, null);

            NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
            adLoaderBuilder.withNativeAdOptions(adOptions);
            Ads.configureAdLoader(this, adLoaderBuilder);

            AdLoader adLoader = adLoaderBuilder.build();
            // The load is asynchronous; the result arrives only through the listener above, and
            // the null failure listener means failures are not handled here.
            adLoader.loadAd(new PublisherAdRequest.Builder().build());

        } else {
            Log.w(logTag, "Could not request native ad." +
                    " Native template id not supplied in CMS config file.");
        }
    }

    /**
     * Replaces the application's alarm state with a new one read from the "AlarmPreferences" file.
     * When the keys are missing, the alarm is disabled and its time is 0, the epoch.
     */
    private void restoreAlarmState() {
        DisneyApplication.getInstance().alarmState = new AlarmState();
        SharedPreferences settings = getSharedPreferences("AlarmPreferences", Context.MODE_PRIVATE);
        DisneyApplication.getInstance().alarmState.enabled = settings.getBoolean("isAlarmEnabled",false);
        DisneyApplication.getInstance().alarmState.timeMillis = settings.getLong("alarmTime",0);

        // The calendar and formatter exist only to produce the readable time in the debug log.
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTimeInMillis(settings.getLong("alarmTime",0));
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.alarm_time_format),
                Locale.US);
        String formattedAlarmTime = formatter.format(alarmTime.getTime());
        Log.d("Alarm", "restoring alarm info: " + settings.getBoolean("isAlarmEnabled",false) + " " + formattedAlarmTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Initialises the Mobile Ads SDK before any ad view or ad loader in this activity is
        // created.
        MobileAds.initialize(this);

        // Resets the counter to zero before any task increments it in this run.
        pendingTasks.set(0);

        // Turns each URI query parameter into a string extra; for example, "?menuItem=news"
        // becomes the extra menuItem="news". getQueryParameter returns only the first value for a
        // repeated name, and buildIntentFor later forwards these extras to the destination.
        Uri data = getIntent().getData();
        if (null != data) {

            Set<String> queryParameterNames = data.getQueryParameterNames();
            for (String queryParameterName : queryParameterNames) {
                getIntent().putExtra(queryParameterName, data.getQueryParameter(queryParameterName));
            }
        }

        // Creates the controls overlay on the logo view, then sets it up and shows it before
        // loading starts.
        ControlsOverlay controls =
                ControlsOverlay.create(this, findViewById(R.id.radio_disney_logo), 6);
        controls.setUp();
        controls.show();

        final DisneyApplication app = DisneyApplication.getInstance();
        // When online, the config chain and alarm restore start. When offline, a dialog offers a
        // retry or an exit.
        if (app.isNetworkAvailable()) {

            final AppConfigRequest localAppConfig =
                    new AppConfigRequest(getApplicationContext(), !hasHomeContent());

            // ConfigTask increments pendingTasks in its constructor, so the counter is already 1
            // before the background work begins.
            new ConfigTask(localAppConfig).execute();

            // Initialize alarm data.
            restoreAlarmState();

        } else {

            //noinspection Convert2Lambda
            new AlertDialog.Builder(this).setMessage(getString(R.string.network_required))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // Retries by closing this splash and starting a fresh one, which runs the
                        // network check again from onCreate.
                        public void onClick(DialogInterface dialog, int which) {

                            Runnable runnable = new Runnable() {
                                public void run() {
                                    finish();
                                    Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
                                    startActivity(intent);
                                }
                            };
                            runnable.run();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the offline dialog, for example with Back, closes the app
                            // screen.
                            finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).create().show();
        }

        // Looked up here so it is ready before onStart registers the receiver, which is the only
        // code that uses it.
        sponsorLayout = findViewById(R.id.sponsorLayout);

        if (FeatureFlags.isAnalyticsEnabled()) {
            app.getAnalytics().logAnalyticsEventAppStart();
        }

        // Analytics collection is only switched on here when consent has been given; this code
        // never switches it off.
        if (AgeGate.isAnalyticsConsentGiven()) {

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        }

        //noinspection Convert2Lambda
        sponsorReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // The flags are checked again when the broadcast arrives, so a sponsor image is
                // added only when both advertising and the splash sponsor are still enabled.
                if (Ads.isAdvertisingEnabled() && Ads.isSplashSponsorEnabled()) {

                    // The container is prepared by Ads before the image is added to it.
                    Ads.prepareAdContainer(sponsorLayout, null);

                    final NativeCustomTemplateAd ad = sponsorAd;
                    ImageView imageView = new ImageView(SplashActivity.this);
                    imageView.setImageDrawable(ad.getImage("Image").getDrawable());
                    // A custom template ad is drawn with the app's own ImageView, so the
                    // impression is reported by hand here and the click is reported through
                    // performClick with the same asset name.
                    ad.recordImpression();
                    //noinspection Convert2Lambda
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sponsorAd.performClick("Image");
                        }
                    });

                    sponsorLayout.addView(imageView, sponsorLayoutParams);
                }
            }
        };

        // Built with the application context and never added to a layout in this activity; its
        // lifetime is tied to the activity's pause, resume and destroy callbacks.
        adView = new PublisherAdView(DisneyApplication.getContext());
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // onStop has already unregistered the receiver by this point, so clearing the field only
        // drops the reference.
        Ads.destroyAdView(adView);
        sponsorReceiver = null;
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (null != adView) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (null != adView) {
            adView.resume();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Registration uses the shared filter.
        if (null != sponsorReceiver) {
            LocalBroadcastManager.getInstance(this).registerReceiver(sponsorReceiver, sponsorResponseFilter);
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        if (null != sponsorReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sponsorReceiver);
        }
    }

    /**
     * Waits for the pending start-up tasks, then routes the user to the next screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class LaunchTask extends AsyncTask<Void, Void, Void> {

        /**
         * Counts 500 ms sleeps. The cap of 60 gives an upper limit of about 30 seconds (60 × 500
         * ms) of waiting.
         */
        private int elapsed;

        LaunchTask() {
            elapsed = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Exits when the counter reaches zero or after 60 polls. Because elapsed is
            // incremented before the sleep, an interrupted sleep still uses up one poll, and the
            // loop carries on.
            while ((pendingTasks.get() > 0) && (elapsed < 60)) {

                try {
                    elapsed += 1;
                    TimeUnit.MILLISECONDS.sleep(500);

                } catch (InterruptedException ie) {
                    Log.e(logTag, "Waiting for other tasks to complete was interrupted.", ie);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            // If tasks are still pending after the wait, an error is shown instead of navigating,
            // and both OK and cancel close the activity.
            if (pendingTasks.get() > 0) {

                String msg = getString(R.string.could_not_initialize_app);
                Log.w(logTag, msg);
                Log.w(logTag, "tasksToComplete:" + pendingTasks.get());

                //noinspection Convert2Lambda
                new AlertDialog.Builder(SplashActivity.this).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Runnable runnable = new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                };
                                runnable.run();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).create().show();
                return;
            }

            Intent intent = getIntent();
            Uri data = intent.getData();

            // The age is treated as known only when both the age and the name field have been
            // recorded by AgeGateActivity.
            boolean ageKnown = AgeGateActivity.isAgeKnown(SplashActivity.this)
                    && AgeGateActivity.hasSeenNameField(SplashActivity.this);

            // A plain launch with no URI goes to the welcome screen, or to the age gate first when
            // the age is not yet known.
            if (null == data) {
                navigateTo(ageKnown ? WelcomeActivity.class : AgeGateActivity.class);

            } else {

                String link = data.toString();

                Resources resources = getResources();
                String defaultVideoLinkBase = resources.getString(R.string.default_video_sharing_link_url_base);
                String defaultVideoLinkBaseFormatted = String.format(Locale.US, "https://%s", defaultVideoLinkBase);

                String deepLinkUrlBase = resources.getString(R.string.deep_link_url_base);
                String deepLinkUrlBaseHttps = String.format(Locale.US, "https://%s", deepLinkUrlBase);
                String deepLinkUrlBaseHttp = String.format(Locale.US, "http://%s", deepLinkUrlBase);

                // Any link that starts with none of the three prefixes falls through to the
                // welcome screen below.
                if ((link.startsWith(deepLinkUrlBaseHttps))
                        || (link.startsWith(deepLinkUrlBaseHttp))
                        || (link.startsWith(defaultVideoLinkBaseFormatted))) {

                    // "videoid" takes precedence and "id" is the fallback; the DeepLinkTask
                    // constructor applies the same rule.
                    String videoId = data.getQueryParameter("videoid");
                    if (null == videoId) {
                        videoId = data.getQueryParameter("id");
                    }

                    if (null != videoId) {
                        // The Uri-based DeepLinkTask does not touch pendingTasks, because the wait
                        // is already over. It navigates by itself once it finishes.
                        new DeepLinkTask(data).execute();

                    } else {

                        String menuItem = data.getQueryParameter("menuItem");

                        if (null == menuItem) {
                            // A "url" link opens the main screen with that URL; isInAppWebView
                            // defaults to false when it is absent or cannot be read.
                            String urlToOpen = data.getQueryParameter("url");
                            if (null != urlToOpen) {

                                boolean isInAppWebView = data.getBooleanQueryParameter("isInAppWebView",
                                        false);
                                Intent urlIntent = buildIntentFor(MainActivity.class);
                                urlIntent.putExtra("url", urlToOpen);
                                urlIntent.putExtra("isInAppWebView", isInAppWebView);
                                showUpdateDialog(urlIntent);

                            } else {
                                navigateTo(MainActivity.class);
                            }

                        } else {
                            // A menu item that LinkUtils does not recognise gives -1 and opens the
                            // main screen with no initial item.
                            final int menuItemPos = LinkUtils.getMenuItemPosition(menuItem);

                            if (-1 == menuItemPos) {
                                navigateTo(MainActivity.class);

                            } else {
                                final Intent menuIntent = buildIntentFor(MainActivity.class);
                                menuIntent.putExtra("initialMenuItem", menuItemPos);
                                showUpdateDialog(menuIntent);
                            }
                        }
                    }

                } else {

                    String msg = "Starting WelcomeActivity"
                            + " because deep link has unexpected format:" + link;
                    Log.w(logTag, msg);
                    navigateTo(WelcomeActivity.class);
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DeepLinkTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Identifies the collection whose tile is looked up, and the key under which a downloaded
         * collection is stored.
         */
        private final String collectionName;
        /**
         * True only for the preload constructor, so only preload tasks decrement pendingTasks when
         * they finish.
         */
        private final boolean countsAsPendingTask;
        /**
         * False when the video's tile is already cached, so doInBackground skips the download and
         * returns true.
         */
        private final boolean needsDownload;

        private CollectionContent collection = null;
        private String collectionUrl = null;
        private Uri deepLink = null;
        private String videoId = null;


        /**
         * Deep-link form. It defaults the collection to "videos" and downloads only when the
         * video's tile is not yet in any cached collection.
         */
        private DeepLinkTask(Uri deepLink) {

            this.deepLink = deepLink;
            String videoCollectionName = deepLink.getQueryParameter("collection");
            if (null == videoCollectionName) {
                videoCollectionName = "videos";
                Log.w(logTag, "Collection name in video deep link is null." +
                        " Using default collection name:" + "videos");
            }
            collectionName = videoCollectionName;
            videoId = deepLink.getQueryParameter("videoid");
            if (null == videoId) {
                videoId = deepLink.getQueryParameter("id");
            }

            TileItem tileItem = DisneyApplication.getInstance().findTileInCollections(collectionName, videoId);

            if (null == tileItem) {
                collectionUrl = LinkUtils.getCollectionUrl(getResources(), collectionName);
                needsDownload = true;

            } else {
                needsDownload = false;
            }
            countsAsPendingTask = false;
        }

        /**
         * Preload form used by ConfigTask. It counts as a pending task and leaves deepLink null,
         * so onPostExecute stores the collection but does not navigate.
         */
        private DeepLinkTask(String collectionUrl) {

            this.collectionName = LinkUtils.getCollectionName(collectionUrl);
            this.collectionUrl = collectionUrl;
            pendingTasks.incrementAndGet();
            needsDownload = true;
            countsAsPendingTask = true;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            boolean result = true;

            if (needsDownload) {
                result = false;

                try {
                    collection = ContentLoader.loadCollectionContent(collectionUrl);

                    // When the collection file has no items, the task tries the home-content URL
                    // for the same name and converts its sections into a collection, using "0" as
                    // the second argument.
                    if (null == collection.items) {

                        collectionUrl = LinkUtils.getHomeContentUrl(getResources(), collectionName);
                        HomeContent homeContent = ContentLoader.loadHomeContent(collectionName, collectionUrl);

                        if (homeContent.sections != null) {
                            collection = homeContent.toCollectionContent(collectionName, "0");

                        } else {
                            String message = "Could obtain neither CollectionContent nor HomeContent"
                                    + " for collection:" + collectionName;
                            Log.w(logTag, message);
                            // Returns false from inside the try, skipping the success flag below.
                            return false;
                        }
                    }
                    result = true;

                } catch (Exception e) {
                    String message = "Could not download collection content from:" + collectionUrl;
                    Log.e(logTag, message, e);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);

            // The collection is stored only when a download actually happened and succeeded.
            if (result && needsDownload) {

                if (null != collection) {
                    DisneyApplication app = DisneyApplication.getInstance();
                    app.putCollection(collectionName, collection);
                }
            }

            // The reference is dropped once the collection has been handed to the application.
            collection = null;

            // The decrement happens whether or not the download succeeded, so a failed preload
            // never stalls LaunchTask.
            if (countsAsPendingTask) {
                pendingTasks.decrementAndGet();
            }

            if (null != deepLink) {

                ArrayList<CharSequence> videoIdSequence = new ArrayList<>(1);

                // The lookup runs again after storing, so a just-downloaded collection can now
                // supply the tile.
                TileItem tileItem = DisneyApplication.getInstance().findTileInCollections(collectionName, videoId);

                if (null != tileItem) {

                    // Passes a sequence holding only this one video id to the player.
                    videoIdSequence.add(tileItem.getId());

                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, VideoViewActivity.class);
                    intent.putExtra("id", videoId);
                    intent.putExtra("isDeepLink", true);
                    intent.putExtra("videoCollectionName", collectionName);
                    intent.putCharSequenceArrayListExtra("videoIdSequence", videoIdSequence);

                    showUpdateDialog(intent);

                } else {

                    // An unknown video shows a toast naming the id and the collection, then closes
                    // the splash without navigating.
                    Toast.makeText(SplashActivity.this, getResources().getString(
                            R.string.video_unrecognized_message, videoId, collectionName),
                            Toast.LENGTH_LONG).show();

                    SplashActivity.this.finish();
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class HomeContentTask extends AsyncTask<String, Void, HomeContent> {

        /**
         * Saved in the background step so onPostExecute can derive the station key from the same
         * path.
         */
        private String homeContentPath;

        HomeContentTask() {
            pendingTasks.incrementAndGet();
        }

        @Override
        protected HomeContent doInBackground(String... urls) {

            HomeContent homeContent = null;
            String cloudUrl = null;

            try {
                homeContentPath = urls[0];

                cloudUrl = getString(R.string.cdn_url) + getString(R.string.environment) + "/" + homeContentPath;
                String collectionName = LinkUtils.getCollectionName(cloudUrl);
                homeContent = ContentLoader.loadHomeContent(collectionName, cloudUrl);

            } catch (Exception e) {
                String message = "Could not obtain HomeContent object from url:" + cloudUrl;
                Log.e(logTag, message, e);
            }
            return homeContent;
        }

        @Override
        protected void onPostExecute(HomeContent result) {

            super.onPostExecute(result);

            // A null result means the download failed. In that case the counter is not
            // decremented, so LaunchTask waits until its 30-second limit and then shows its error.
            if (null == result) {
                Toast.makeText(SplashActivity.this,
                        R.string.home_screen_content_file_not_available,
                        Toast.LENGTH_LONG).show();

            } else {
                // The station is stored under the collection name derived from the relative path.
                String homeContentKey = LinkUtils.getCollectionName(homeContentPath);
                DisneyApplication app = DisneyApplication.getInstance();
                app.putStation(homeContentKey, result);
                pendingTasks.decrementAndGet();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ConfigTask extends AsyncTask<Void, Void, Boolean> {

        private final DisneyApplication app = DisneyApplication.getInstance();
        private final AppConfigRequest request;

        ConfigTask(AppConfigRequest request) {
            pendingTasks.incrementAndGet();
            this.request = request;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                // The application is initialised before the config is loaded, all on the worker
                // thread.
                app.initialize();

                appConfig = AppConfigLoader.loadAppConfig(request);

                // The advertising id lookup has its own try, so a platform without it only logs
                // the failure and the config load still counts as a success.
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SplashActivity.this);
                    DisneyApplication application = DisneyApplication.getInstance();
                    application.setCurrentId(adInfo.getId());
                    // Kids mode follows the device's limit-ad-tracking setting.
                    application.setKidsMode(adInfo.isLimitAdTrackingEnabled());

                } catch (Exception e) {
                    Log.v(logTag, "Google advertising id not available on this platform:" +
                            e.toString());
                }

            } catch (Exception e) {
                Log.e(logTag, "Could not retrieve app configuration", e);
                // Returning false leads onPostExecute to the config error dialog.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);

            if (result) {

                // The decrement comes before the child tasks are created. Their constructors
                // increment the counter on this same main thread before LaunchTask starts, so the
                // counter cannot reach zero early. For example, two themes that each have a video
                // entry leave it at 4.
                pendingTasks.decrementAndGet();
                // The config must be applied before showSponsorAd, which reads the template id
                // from the application's config.
                app.setAppConfigAndRefresh(appConfig);

                AlarmTheme[] alarmThemes = appConfig.getThemeCatalog().themes;
                for (AlarmTheme theme : alarmThemes) {

                    // Each alarm theme has a main/'hero'/landing collection. We will load it here
                    // and cache it.
                    new HomeContentTask().execute(theme.homeContentPath);

                    // Download the video collection of the first entry that links to videos.
                    String videoRelPath = null;
                    // Only the first entry whose link URL contains "videos" is used for each
                    // theme.
                    for (ContentEntry contentEntry : theme.getItemGroup().entries) {
                        if (contentEntry.getLinkUrl().contains("videos")) {
                            videoRelPath = LinkUtils.getCollectionName(contentEntry.getLinkUrl());
                            break;
                        }
                    }
                    if (null != videoRelPath) {
                        String videoCollectionUrl = LinkUtils.getCollectionUrl(getResources(), videoRelPath);
                        new DeepLinkTask(videoCollectionUrl).execute();
                    }

                    // Here we will preload the background image for each alarm theme.
                    String backgroundImageUrl = AgeGate.getBackgroundImageUrl(theme, getResources());
                    if (!TextUtils.isEmpty(backgroundImageUrl)) {
                        // Fetches the image into the loader's cache without showing it, so later
                        // screens can display it at once.
                        DisneyApplication.getInstance().loadImage(backgroundImageUrl).fetch();
                    }
                }

                if (Ads.isAdvertisingEnabled()) {
                    if (Ads.isSplashSponsorEnabled()) {
                        showSponsorAd();
                    }

                } else {
                    Log.w(logTag, "All advertising in the app is disabled!");
                }

                // Started last, after every child task has been counted.
                new LaunchTask().execute();

            } else {

                new AlertDialog.Builder(SplashActivity.this)
                        .setMessage(getString(R.string.config_file_error))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // Sends the user to the home screen and then ends the whole
                                // process, because the app cannot run without its configuration.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                startActivity(intent);

                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        }
    }
}
