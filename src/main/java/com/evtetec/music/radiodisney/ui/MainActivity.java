/*
 * Runs the main screen, which combines a navigation drawer, a fragment area that can be swapped,
 * and a radio bar with play/pause, track text and a stations shortcut. onCreate builds the
 * toolbar, the drawer and the theme, and starts a periodic configuration reload. onStart binds the
 * music service, starts a ten-second metadata poll whose results return as a local broadcast, and
 * opens any entry or URL passed in the intent; onStop and onDestroy undo this work. Drawer
 * selections are routed on each entry's link URL, and a stack of positions drives Back. Flags
 * carry decisions such as stopping music between lifecycle callbacks.
 */
package com.evtetec.music.radiodisney.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.data.models.AppConfig;
import com.evtetec.music.radiodisney.data.models.CollectionContent;
import com.evtetec.music.radiodisney.data.models.ContentEntry;
import com.evtetec.music.radiodisney.data.models.Section;
import com.evtetec.music.radiodisney.data.models.SongInfo;
import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.music.radiodisney.network.loaders.AppConfigLoader;
import com.evtetec.music.radiodisney.services.audio.MusicService;
import com.evtetec.music.radiodisney.services.audio.MusicServiceHolder;
import com.evtetec.music.radiodisney.ui.controls.BackgroundTarget;
import com.evtetec.music.radiodisney.utils.AgeGate;
import com.evtetec.music.radiodisney.utils.AnalyticsHelper;
import com.evtetec.music.radiodisney.utils.FeatureFlags;
import com.evtetec.music.radiodisney.utils.LinkUtils;
import com.evtetec.radiodisney_goo.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity responsible for unifying the drawer and dynamic content.
 */
public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * The intent filter to listen to song track updates
     */
    private static final IntentFilter songInfoFilter = new IntentFilter("com.evtetec.music.radiodisney.ACTION_SONG_INFO_UPDATE");

    /**
     * Logging tag
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Executor holding the metadata update task.
     */
    private ScheduledExecutorService metadataExecutor;

    /**
     * The main activity's toolbar.
     */
    private Toolbar toolbar;

    /**
     * Executor holding the configuration refresh task.
     */
    private ScheduledExecutorService refreshExecutor = null;

    /**
     * Whether the music service was bound to this activity
     */
    private boolean serviceBound = false;

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        // Called on the main thread once binding completes; the service instance comes from the
        // holder, not from the binder argument.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The guard keeps a repeated connection from replacing the stored reference;
            // serviceBound returns to false only in onServiceDisconnected.
            if (!serviceBound) {
                musicService = MusicServiceHolder.getService();
                serviceBound = true;
            }
            // A service that already plays sends no new state, so the button shows its state now.
            updatePlayPauseButton();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both the reference and the flag lets the next onStart bind again, because
            // it binds only when neither is set.
            musicService = null;
            serviceBound = false;
        }
    };

    /**
     * Whether music should be stopped once the activity is destroyed
     */
    private boolean stopServiceOnDestroy = true;

    /**
     * Whether the user is navigating to the Stations activity.
     * Ensures playing audio is not stopped if the user navigates to the Stations activity and
     * comes back.
     */
    private boolean navigatingToStations = false;

    /**
     * Whether the music was paused by the user
     */
    private boolean musicPausedByUser = false;

    /**
     * The application instance.
     * Provides access to cross-activity state.
     */
    private DisneyApplication app;

    /**
     * The navigation drawer fragment.
     */
    private NavigationDrawerFragment navigationDrawer;

    /**
     * The music service.
     */
    private MusicService musicService;

    /**
     * Footprint of the window.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Whether the network error pop-up was displayed
     */
    private boolean networkAlertShown = false;

    /**
     * Back button stack. Tracks the order in which drawer items have been selected.
     */
    private final Stack<Integer> backStack = new Stack<>();

    /**
     * A receiver that updates the play/pause button upon receiving an intent
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered for the UPDATE local broadcast between onStart and onStop, so the button
            // follows playback state changes while the screen is visible.
            updatePlayPauseButton();
        }
    };

    /**
     * A receiver listening for network state changes
     */
    private BroadcastReceiver networkReceiver;

    /**
     * The stream error receiver
     */
    private final BroadcastReceiver streamErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered only between onResume and onPause; each STREAM_ERROR broadcast builds and
            // shows a new dialog.
            showStreamError();
        }
    };

    /**
     * The song info receiver
     */
    private final BroadcastReceiver songInfoReceiver = new BroadcastReceiver() {

        /**
         * Whether the audio is either playing or paused.
         * @return true if there is music in a play or pause state.
         */
        private boolean isMusicActive() {
            // Any state other than Playing or Paused counts as inactive, so incoming track info is
            // dropped while the service is stopped, preparing or null.
            return musicService != null &&
                    (musicService.getState() == MusicService.PlaybackState.Playing ||
                            musicService.getState() == MusicService.PlaybackState.Paused);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isMusicActive()) {
                final String artist = intent.getStringExtra("artist");
                final String title = intent.getStringExtra("title");
                // Names are compared case-insensitively with the values stored in the application
                // object. For example, stored "Artist"/"Song" and incoming "ARTIST"/"song" cause
                // no update. A missing extra makes equalsIgnoreCase(null) false, so it counts as a
                // change.
                if (!app.getCurrentArtist().equalsIgnoreCase(artist) || !app.getCurrentTitle().equalsIgnoreCase(title)) {
                    final TextView trackTitleTextView = findViewById(R.id.trackTitleTextView);
                    final TextView trackArtistTextView = findViewById(R.id.trackArtistTextView);

                    trackArtistTextView.setText(artist);
                    trackTitleTextView.setText(title);
                    if (serviceBound && musicService != null) {
                        // The notification gets one combined string, for example "A - B" for
                        // artist "A" and title "B", while the metadata gets the two parts
                        // separately.
                        musicService.updateNotification(artist + " - " + title);
                        musicService.updateMetadata(artist, title);
                    }

                    // Null or empty values are not stored, so the application keeps the last known
                    // names and the next broadcast is compared against those.
                    if (null != title && !title.isEmpty()) {
                        app.setCurrentTitle(title);
                    }

                    if (null != artist && !artist.isEmpty()) {
                        app.setCurrentArtist(artist);
                    }
                    updatePlayPauseButton();
                }
            }
        }
    };

    /**
     * Runs on metadataExecutor's background thread, first at once and then every ten seconds. It
     * builds a SongInfo from the current theme's metadata URL and hands artist and title back by
     * local broadcast, which songInfoReceiver handles.
     */
    private final Runnable metadataRunnable = new Runnable() {
        @Override
        public void run() {
            // The theme is read on every run, so a configuration reload that changes the metadata
            // URL takes effect on the next poll.
            final AppConfig config = DisneyApplication.getInstance().getAppConfig();
            final String url = config.getThemeCatalog().getCurrentTheme().metadataUrl;
            SongInfo songInfo = null;
            try {
                songInfo = new SongInfo(new URL(url));
                final Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.evtetec.music.radiodisney.ACTION_SONG_INFO_UPDATE");
                broadcastIntent.putExtra("artist", songInfo.artist);
                broadcastIntent.putExtra("title", songInfo.title);
                // LocalBroadcastManager delivers this later on the main thread, so the view
                // updates in songInfoReceiver do not run on this worker thread.
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(broadcastIntent);
            } catch (final MalformedURLException e) {
                // Only a malformed URL is caught here; that run sends no broadcast, and the
                // schedule continues.
                Log.e("Metadata", "failed to load metadata due to url error", e);
            }
        }
    };

    /**
     * Item selected by default when activity is opened.
     */
    private int initialMenuItem = -1;

    /**
     * A pending url to be loaded upon activity start
     */
    private String pendingUrl = null;

    /**
     * The in app web view flag, provided only if {@link #pendingUrl} is not null.
     */
    private boolean openInAppWebView;
    /**
     * A collection content that is waiting to be loaded after the activity launches
     */
    private CollectionContent pendingCollection = null;

    /**
     * @return The name of the videos collection, or null if there is none
     */
    public String findVideosCollectionName() {
        // Walks the current theme's item group in order and returns the collection name of the
        // first entry whose title is exactly "Videos"; the match is case-sensitive.
        for (ContentEntry entry : app.getAppConfig().getThemeCatalog().getCurrentTheme().getItemGroup().entries) {
            if (entry.getTitle().equals("Videos")) {
                return LinkUtils.getCollectionName(entry.getLinkUrl());
            }
        }

        return null;
    }

    /**
     * Sets the collection content that is waiting to be loaded upon start
     * @param collection The content
     */
    private void setPendingCollection(final CollectionContent collection) {
        // Only the search path of onNewIntent sets this, and nothing in this class resets it, so
        // the last search result stays until another search replaces it.
        pendingCollection = collection;
    }

    /**
     * @return a pending collection content to be loaded upon activity start (possibly null)
     */
    public CollectionContent getPendingCollection() {
        return pendingCollection;
    }

    /**
     * Sets up the playPauseButton click
     */
    private void setupPlayPauseClick() {
        // The listener is attached only if the network was available when onCreate ran; otherwise
        // the button has no click handler for this activity's lifetime.
        if (app.isNetworkAvailable()) {
            final Button button = findViewById(R.id.playPauseButton);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isPlaying()) {
                        // Pausing marks the pause as the user's own, so onResume and
                        // stopMusicPlayback leave it paused.
                        musicService.pause();
                        updatePlayPauseButton();
                        musicPausedByUser = true;
                    } else {
                        // After play, the spinner replaces the button until a state broadcast
                        // calls updatePlayPauseButton, which shows the button again once the
                        // service leaves Preparing.
                        musicService.play();
                        musicPausedByUser = false;
                        findViewById(R.id.radio_progress_bar).setVisibility(View.VISIBLE);
                        button.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Shared by the stations label, the toolbar stations icon and the toolbar logo, so all three
     * open the stations screen the same way.
     */
    private class StationsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openStations();
        }
    }

    private void setupStationsClick() {
        findViewById(R.id.stationsTextView).setOnClickListener(new StationsClickListener());
    }
    /**
     * Configures the toolbar.
     */
    private void setupToolbar() {
        // Views are looked up here, so this must run after setContentView in onCreate.
        toolbar = findViewById(R.id.main_toolbar);

        if (null == toolbar) {
            Log.e(TAG, "Toolbar for Main Activity is null!");
        } else {
            setSupportActionBar(toolbar);
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayShowTitleEnabled(false);
            } else {
                Log.e(TAG, "Action bar for Main Activity is null!");
            }

        }

        findViewById(R.id.toolbarStations).setOnClickListener(new StationsClickListener());
        // The height is given in dp and converted with the density that onCreate captures, which
        // must be filled before this call.
        setToolbarHeight(60);
    }

    /**
     * Displays the toolbar logo.
     */
    private void applyToolbarLogo() {
        final ImageView logoImageView = findViewById(R.id.toolbarLogo);
        final AlarmTheme theme = app.getAppConfig().getThemeCatalog().getCurrentTheme();
        app.loadImage(theme.logoUrl).into(logoImageView);

        final ImageView stationsImageView = findViewById(R.id.toolbarStations);
        // Theme colors are strings parsed by Color.parseColor, which throws
        // IllegalArgumentException for a value it cannot parse.
        final int tintColor = Color.parseColor(theme.tintColor);
        stationsImageView.setColorFilter(tintColor);
        logoImageView.setOnClickListener(new StationsClickListener());

        final String backgroundUrl = theme.backgroundImageUrl;
        // A non-empty background image URL takes priority over the theme's background color;
        // applyColors uses the same rule for the audio container.
        if (isNonEmpty(backgroundUrl)) {
            app.loadImage(backgroundUrl).into(new BackgroundTarget(toolbar));
        } else {
            final int color = Color.parseColor(app.getAppConfig().getThemeCatalog().getCurrentTheme().backgroundColor);
            toolbar.setBackgroundColor(color);
        }
    }

    /**
     * Launches the stations activity.
     */
    private void openStations() {
        // Both flags are set before finish so the following onStop skips stopping playback and
        // onDestroy skips shutting the service down, letting audio continue into the stations
        // screen; onStart resets them if this activity starts again.
        stopServiceOnDestroy = false;
        navigatingToStations = true;
        finish();
        final Intent intent = new Intent(this, StationsActivity.class);
        startActivity(intent);
        // Called right after startActivity so the slide animations apply to this transition.
        overridePendingTransition(R.anim.open_from_bottom, R.anim.close_to_bottom);
    }

    /**
     * Stops the configuration refresh executor.
     */
    private void stopConfigRefresh() {
        // shutdown lets a reload already running finish but cancels future periodic runs; clearing
        // the field lets startConfigRefresh create a fresh executor later.
        if (null != refreshExecutor) {
            refreshExecutor.shutdown();
        }
        refreshExecutor = null;
    }

    /**
     * Applies theme changes.
     */
    private void applyTheme() {
        // Set drawer icon color.
        final Drawable icDrawer = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_drawer, null);
        final AppConfig appConfig = app.getAppConfig();
        // Theming is skipped while no configuration or theme is loaded, which is one reason
        // refreshThemeDelayed tries again later.
        if (null != appConfig) {
            final AlarmTheme theme = appConfig.getThemeCatalog().getCurrentTheme();
            if (null != theme) {
                final int tintColor = Color.parseColor(theme.tintColor);

                if (null == icDrawer) {
                    Log.e(TAG, "icDrawer for Main Activity is null");
                } else {
                    // A dedicated drawer icon color replaces the icon's pixels through SRC_IN.
                    // Without one, MULTIPLY blends the tint into the icon's own colors, so a white
                    // icon ends up in the tint color.
                    if (theme.drawerIconColor != null && !theme.drawerIconColor.equals("")) {
                        icDrawer.setColorFilter(Color.parseColor(theme.drawerIconColor),
                                PorterDuff.Mode.SRC_IN);
                    } else {
                        icDrawer.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
                    }
                    if (null != getSupportActionBar()) {
                        getSupportActionBar().setHomeAsUpIndicator(icDrawer); // Set hamburger icon's color.
                    } else {
                        Log.e(TAG, "Action bar for Main Activity is null!");
                    }
                }

                applyColors();
                applyToolbarLogo();
            }
        }
    }

    /**
     * Updates the play/pause button and its progress bar visibility.
     */
    private void updatePlayPauseButton() {
        final Button button = findViewById(R.id.playPauseButton);
        final ProgressBar bar = findViewById(R.id.radio_progress_bar);
        // The spinner replaces the button whenever the service is not bound yet or is preparing,
        // so play cannot be tapped while a start is in progress.
        if (!serviceBound || isPreparing()) {
            bar.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        } else {
            bar.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);

            // setBackgroundResource installs a fresh drawable, so the tint is reapplied after
            // every swap; applyColors tints only the drawable present when it runs.
            int buttonId = isPlaying() ? R.drawable.pause : R.drawable.play;
            button.setBackgroundResource(buttonId);
            int color = Color.parseColor(app.getAppConfig().getThemeCatalog().getCurrentTheme().tintColor);
            button.getBackground().setColorFilter(color,
                    PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Whether a string is not null or empty.
     *
     * @param s The string to test.
     * @return true if the string is neither null nor empty
     */
    private boolean isNonEmpty(final String s) {
        return (null != s) && (!s.isEmpty());
    }

    private void readUrlExtras(final Intent intent) {
        // The web-view flag is read only when a URL is present; onStart opens the URL later and
        // clears both values.
        if (intent.hasExtra("url")) {
            pendingUrl = intent.getStringExtra("url");
            openInAppWebView = intent.getBooleanExtra("isInAppWebView", false);
        }
    }

    /**
     * Custom height for the toolbar.
     *
     * @param dps The DPs of the toolbar height.
     */
    @SuppressWarnings("SameParameterValue")
    private void setToolbarHeight(final int dps) {
        final ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // For example, 60 dp at a density of 2.0 gives 120 px, and at 1.5 gives 90 px; Math.round
        // handles fractional results.
        final int pixels = Math.round(dps * displayMetrics.density);
        params.height = pixels;
        toolbar.setLayoutParams(params);
    }

    /**
     * Reads the initial menu item from the incoming intent.
     *
     * @param intent The intent to read from.
     */
    private void readInitialMenuItem(final Intent intent) {
        if (intent.hasExtra("initialMenuItem")) {
            // -1 means no pending item; the default of 0 applies only if the extra exists but is
            // not an int.
            initialMenuItem = intent.getIntExtra("initialMenuItem", 0);
        }
    }

    /**
     * Selects the initial menu item, if any. It is selected once; clearing it keeps later starts
     * from selecting it again.
     *
     * @return whether an item was selected
     */
    private boolean openInitialMenuItem() {
        // Any negative value, including the -1 sentinel, means there is nothing to open.
        if (initialMenuItem < 0) {
            return false;
        }
        // This passes true, while onBackPressed reselects with false.
        navigationDrawer.selectItem(initialMenuItem, true);
        initialMenuItem = -1;
        return true;
    }

    /**
     * Displays the network error dialog
     */
    private void showNetworkError() {
        // Kept as a local runnable so the OK path and the cancel path share one restart sequence.
        final Runnable restartApp = new Runnable() {

            /**
             * Restarts the application (pop-all to home screen)
             */
            @Override
            public void run() {
                final Activity activity = MainActivity.this;
                final FragmentManager fragmentManager = activity.getFragmentManager();
                // popBackStackImmediate runs synchronously, so the count drops on each pass and
                // the loop ends once the framework back stack is empty.
                while (true) {
                    if (!(fragmentManager.getBackStackEntryCount() > 0)) {
                        break;
                    }
                    fragmentManager.popBackStackImmediate();
                }
                // The activity is finished and the splash screen is started, so the app runs its
                // start-up path again.
                activity.finish();
                activity.startActivity(new Intent(activity, SplashActivity.class));
            }
        };
        new AlertDialog.Builder(this).setMessage(getString(R.string.network_required))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The network is checked again when the user confirms; if it came back in
                        // the meantime, the dialog simply closes and nothing is stopped.
                        if (!app.isNetworkAvailable()) {
                            if (null != musicService) {
                                musicService.stop();
                            }
                            if (serviceBound) {
                                try {
                                    // An IllegalArgumentException from unbinding is logged so that
                                    // the restart still runs.
                                    MusicService.unbind(serviceConnection);
                                } catch (final IllegalArgumentException e) {
                                    Log.e(TAG, "Failed to unbind connection to music service", e);
                                }
                            }
                            restartApp.run();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                // Dismissing the dialog restarts the app without the connectivity check that the
                // OK button makes.
                restartApp.run();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Refreshes the theme colors, once right away and once more after a short delay.
     */
    private void refreshThemeDelayed() {
        // The first call themes the views at once; the second, posted 1200 ms later to the current
        // thread's queue, picks up a configuration that may have arrived in the meantime, for
        // example from the refresh task.
        applyTheme();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                applyTheme();
            }
        }, 1200L);
    }

    /**
     * Shows the stream error.
     */
    private void showStreamError() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.stream_error))
                .setPositiveButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Whether music is preparing to play
     *
     * @return true if music is preparing
     */
    private boolean isPreparing() {
        // Both helpers return false when the service is unbound or null, so callers can use them
        // without null checks.
        return (serviceBound && null != musicService && musicService.getState()
                == MusicService.PlaybackState.Preparing);
    }

    /**
     * @return true if music is playing
     */
    private boolean isPlaying() {
        return (serviceBound && null != musicService && musicService.isPlaying());
    }

    /**
     * Starts the configuration refresh executor.
     */
    private void startConfigRefresh() {
        // The interval is in seconds. A configured value above zero wins, while a missing
        // configuration or a value of 0 or less falls back to the resource default. For example,
        // 300 gives a first reload after 300 s and then one every 300 s, because the initial delay
        // equals the period.
        final int defaultRefreshInterval = getResources().getInteger(R.integer.config_refresh_interval);
        final AppConfig appConfig = app.getAppConfig();
        final int currentRefresh = appConfig != null && appConfig.getRefreshInterval() > 0 ? appConfig
                .getRefreshInterval() : defaultRefreshInterval;
        // The request is built with the application context, so the task keeps no reference to
        // this activity.
        final AppConfigLoader.AppConfigRequest configRequest = new AppConfigLoader.AppConfigRequest(getApplicationContext(), false);
        final ConfigRefreshTask refreshTask = new ConfigRefreshTask(configRequest);
        // Reloads run one at a time on this single thread; under scheduleAtFixedRate, a run that
        // overruns its period delays the next run instead of overlapping it.
        refreshExecutor = Executors.newSingleThreadScheduledExecutor();

        refreshExecutor.scheduleAtFixedRate(refreshTask, currentRefresh, currentRefresh, TimeUnit.SECONDS);
    }

    /**
     * A task for refreshing the configuration.
     */
    private static class ConfigRefreshTask implements Runnable {

        /**
         * Logging tag.
         */
        private static final String TAG = ConfigRefreshTask.class.getSimpleName();
        /**
         * The configuration client making the cloud request.
         */
        private final AppConfigLoader.AppConfigRequest configClient;

        /**
         * Sets up client.
         *
         * @param client The client making the cloud request.
         */
        ConfigRefreshTask(final AppConfigLoader.AppConfigRequest client) {
            // The client is stored once and reused for every scheduled reload.
            configClient = client;
        }

        /*
         * @see Runnable#run()
         */
        @Override
        public void run() {
            // Every exception is caught because a periodic task that throws is never run again by
            // a ScheduledExecutorService; catching keeps reloads going after a failed request.
            try {
                final AppConfig appConfig = AppConfigLoader.loadAppConfig(configClient);
                final DisneyApplication application = DisneyApplication.getInstance();
                // The new configuration is handed to the application object from the executor
                // thread, not from the main thread.
                application.setAppConfigAndRefresh(appConfig);
            } catch (final Exception e) {
                Log.e(TAG, "Could not refresh configuration. Could not retrieve from cloud", e);
            }
        }
    }

    /**
     * Applies color changes to various views.
     */
    private void applyColors() {
        // Applies the same image-or-color rule as the toolbar to the audio container behind the
        // player controls.
        final View audioContainer = findViewById(R.id.audio_container);
        final AlarmTheme theme = app.getAppConfig().getThemeCatalog().getCurrentTheme();
        final String backgroundUrl = theme.backgroundImageUrl;
        if (isNonEmpty(backgroundUrl)) {
            app.loadImage(backgroundUrl).into(new BackgroundTarget(audioContainer));
        } else {
            audioContainer.setBackgroundColor(Color.parseColor(theme.backgroundColor));
        }
        final int color = Color.parseColor(theme.tintColor);
        final Button button = findViewById(R.id.playPauseButton);
        // The button may have no background yet; updatePlayPauseButton tints later drawables
        // itself.
        if (null != button.getBackground()) {
            button.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        final TextView trackArtistTextView = findViewById(R.id.trackArtistTextView);
        trackArtistTextView.setTextColor(color);
        final TextView trackTitleTextView = findViewById(R.id.trackTitleTextView);
        trackTitleTextView.setTextColor(color);
        final TextView stationsTextView = findViewById(R.id.stationsTextView);
        stationsTextView.setTextColor(color);
    }

    /**
     * Starts the track update.
     */
    private void startMetadataUpdates() {
        // Names cached in the application object are shown at once so the bar is not blank before
        // the first poll; if both are empty, the labels keep their current text.
        final boolean songInfoIsEmpty = app.getCurrentArtist().isEmpty() && app.getCurrentTitle().isEmpty();
        if (!songInfoIsEmpty) {
            final TextView trackTitleTextView = findViewById(R.id.trackTitleTextView);
            final TextView trackArtistTextView = findViewById(R.id.trackArtistTextView);
            trackArtistTextView.setText(app.getCurrentArtist());
            trackTitleTextView.setText(app.getCurrentTitle());
        }
        // The receiver is registered before the executor starts, so the broadcast from the first
        // poll, which runs with zero delay, has a listener.
        LocalBroadcastManager.getInstance(this).registerReceiver(songInfoReceiver, songInfoFilter);
        metadataExecutor = Executors.newSingleThreadScheduledExecutor();
        // onStop shuts this executor down, and each onStart creates a new one.
        metadataExecutor.scheduleAtFixedRate(metadataRunnable, 0, 10, TimeUnit.SECONDS);
    }

    /**
     * Sets up the navigation drawer.
     */
    private void setupNavigationDrawer() {
        // The drawer fragment lives in the support fragment manager, while content fragments use
        // the framework manager from getFragmentManager; their back stacks are separate.
        navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        navigationDrawer.setUp(
                R.id.navigation_drawer,
                findViewById(R.id.drawer_layout));
    }

    /**
     * Creates the network receiver
     */
    private void createNetworkReceiver() {
        // Created once in onCreate but registered only between onResume and onPause.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // isConnectedOrConnecting treats a network that is still connecting as
                    // connected, so no dialog appears in that state.
                    final boolean isConnected =
                            networkInfo != null && networkInfo.isConnectedOrConnecting();

                    // networkAlertShown is reset when the network comes back, so each loss shows
                    // the offline dialog once.
                    if (!isConnected && !networkAlertShown) {
                        showNetworkError();
                        networkAlertShown = true;
                    } else if (isConnected) {
                        networkAlertShown = false;
                    }
                } else {
                    Log.w(TAG, "Could not obtain reference to ConnectivityManager. Cannot watch network state.");
                }
            }
        };
    }

    /**
     * Configures the search view.
     */
    @SuppressLint("RestrictedApi")
    void configureSearchView(final SearchView view) {
        // Measures the display again instead of using the displayMetrics field; the box is set to
        // half the screen width, for example 540 px on a display 1080 px wide.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int screenWidth = displayMetrics.widthPixels;
        view.setVisibility(View.VISIBLE);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            // Searchable configuration is looked up for this activity's own component;
            // ACTION_SEARCH intents that reach onNewIntent are handled there.
            final SearchableInfo searchableInfo = searchManager.getSearchableInfo(new ComponentName(getApplicationContext(),
                    MainActivity.class));
            view.setSearchableInfo(searchableInfo);
            view.setFocusable(false);
            view.setIconifiedByDefault(false);
            // These ids belong to the appcompat SearchView's internal views, which is why the
            // method suppresses the restricted-API warning.
            final ImageView icon = view.findViewById(R.id.search_mag_icon);
            icon.setImageResource(R.drawable.ic_search);
            final TextView text = view.findViewById(R.id.search_src_text);
            text.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = Math.round(screenWidth / 2f);
            view.setLayoutParams(layoutParams);
        } else {
            Log.w(TAG, "Could not obtain SearchManager reference used to create a search box in UI");
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(final int position) {
        // The position is pushed before any checks, so an unrecognized link or an empty item list
        // still adds an entry to the back stack.
        backStack.push(position);
        final ContentEntry[] entries = app.getFeaturedItems();
        if (entries.length > 0) {
            // position indexes the featured items directly and must be within range.
            final ContentEntry entry = entries[position];
            AnalyticsHelper.trackMenuSelection(entry.getTitle());
            final FragmentManager fragmentManager = getFragmentManager();
            final String linkUrl = entry.getLinkUrl();
            // Links are matched with contains in this order; the first match wins, and a link that
            // matches none is logged.
            if (linkUrl.contains("radiodisney://collections/")) {
                final String collectionName = LinkUtils.getCollectionName(linkUrl);
                // Video collections get a CollectionFragment and all other collections get a
                // CategoryFragment; both are added to the back stack under the same tag.
                final boolean isVideos = LinkUtils.isVideoCollection(collectionName);
                final Fragment fragment = isVideos ? CollectionFragment.newInstance(position,
                        collectionName) : CategoryFragment.newInstance(position,
                        collectionName);
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, fragment,
                                "generic_collection_fragment")
                        .addToBackStack("generic_collection_fragment")
                        .commit();
            } else if (linkUrl.contains("radiodisney://web/")) {
                // The in-app and web-view paths use the link with its prefix stripped, while the
                // external path converts the full link with toWebUrl.
                final String url = linkUrl.replace("radiodisney://web/", "");
                final String pageName = entry.getTitle();
                AnalyticsHelper.trackWebPage(pageName);
                if (entry.isExternal()) {
                    LinkUtils.openExternalLink(this, entry.getTitle(), LinkUtils.toWebUrl(entry.getLinkUrl()), entry.getExitTitle(),
                            entry.getExitMessage(), entry.getExitButtonText());
                } else {
                    if (entry.isInApp()) {
                        final Fragment fragment = WebFragment.newInstance(url, position);
                        // The title is added to the argument bundle the factory created, before
                        // the transaction commits.
                        fragment.getArguments().putString("title", entry.getTitle());
                        fragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, fragment)
                                .addToBackStack(null).commit();
                    } else {
                        final Intent webviewIntent = new Intent(this, WebViewActivity.class);
                        webviewIntent.putExtra("linkUrl", url);
                        webviewIntent.putExtra("title", entry.getTitle());
                        startActivity(webviewIntent);
                    }
                }

            } else if (linkUrl.contains("radiodisney://rdjhome")) {
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, RdjHomeFragment.newInstance(position))
                        .addToBackStack(null).commit();
            } else if (linkUrl.contains("radiodisney://home")) {
                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, HomeFragment.newInstance(position))
                        .addToBackStack(null).commit();
            } else if (linkUrl.contains("radiodisney://alarm")) {
                final Intent intent = new Intent(this, AlarmActivity.class);
                startActivity(intent);
            } else if (linkUrl.contains("radiodisney://settings")) {
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.fragmentContainer,
                                SettingsFragment.newInstance(position)).addToBackStack(null)
                        .commit();
            } else if (linkUrl.contains("radiodisney://stations")) {
                // Leaves this activity entirely; see openStations for how playback survives.
                openStations();
            } else if (linkUrl.contains("radiodisney://personalsettings")) {
                startActivity(new Intent(this, AgeGateActivity.class));
                // The age gate screen replaces this activity; unless openStations ran earlier,
                // stopServiceOnDestroy is still true, so onDestroy shuts the service down.
                finish();
            } else {
                Log.w(TAG, "Unrecognized linkUrl:" + linkUrl);
            }
        }
    }

    /**
     * Stops any music playback
     */
    public void stopMusicPlayback() {
        // Music that the user paused stays paused instead of being stopped.
        if (!musicPausedByUser) {
            if (null != musicService) {
                musicService.stop();
                updatePlayPauseButton();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer, then pops content fragments, and finishes the activity
        // only when one or no fragment remains.
        if (navigationDrawer.isDrawerOpen()) {
            navigationDrawer.closeDrawer();
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            // popBackStack is asynchronous, so the fragment changes after this method returns,
            // while the drawer highlight is updated now from the local stack.
            getFragmentManager().popBackStack();
            if (!backStack.isEmpty()) {
                backStack.pop();
            }
            // After the current position is popped, the top is the previous selection; for
            // example, stack [0, 3, 5] becomes [0, 3] and item 3 is reselected with false.
            if (!backStack.isEmpty()) {
                navigationDrawer.selectItem(backStack.peek(), false);
            }
        } else {
            // Finishing from Back with this flag set makes onDestroy shut the music service down.
            stopServiceOnDestroy = true;
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        Log.v(TAG, String.format("app version [%s] [%s]",
                "7.50.335", 750335));

        // app must be set before the setup calls below, most of which read the configuration
        // through it.
        this.app = DisneyApplication.getInstance();
        final Intent intent = getIntent();
        super.onCreate(savedInstanceState);

        // Filled before setupToolbar because setToolbarHeight reads its density.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Analytics
        Config.setContext(getApplicationContext());
        // The analytics library receives the application context first, ahead of the lifecycle
        // calls in onResume and onPause.
        startConfigRefresh();

        createNetworkReceiver();
        // Must come before the setup calls, which all look up views in this layout.
        setContentView(R.layout.activity_main);

        setupToolbar();
        setupNavigationDrawer();
        setupPlayPauseClick();
        Analytics.trackState(TAG, null);
        setupStationsClick();
        // Must follow setupToolbar, because applyTheme sets the drawer icon on the action bar and
        // applyToolbarLogo uses the toolbar field.
        refreshThemeDelayed();
        // Only stored here; onStart opens the item or URL once the activity has started.
        readInitialMenuItem(intent);
        readUrlExtras(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens whatever the flag says; the flag only decides whether the service
        // itself is shut down.
        if (serviceBound) {
            MusicService.unbind(serviceConnection);
        }
        if (stopServiceOnDestroy) {
            MusicService.shutdown();
        }
        if (FeatureFlags.isAppTrackerEnabled()) {
            app.getAnalytics().stop();
        }
        // Pairs with startConfigRefresh in onCreate, so no reload keeps running after this
        // activity is gone.
        stopConfigRefresh();

        navigationDrawer.release();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // A search builds a result intent whose action reports whether the query was non-empty and
        // a video collection was found.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            final Intent searchIntent = new Intent();
            searchIntent.addCategory("com.evtetec.music.radiodisney.CATEGORY_VIDEO_SEARCH_RESULT");
            final String collectionName = findVideosCollectionName();

            String query = intent.getStringExtra(SearchManager.QUERY);
            if (query != null && query.length() > 0) {
                // The query and the searched fields are all lowercased with Locale.US, so matching
                // ignores case; for example, "Frozen" becomes "frozen" and matches a tile titled
                // "Frozen Songs".
                query = query.toLowerCase(Locale.US);
                searchIntent.putExtra("collectionName", collectionName);
                searchIntent.putExtra(SearchManager.QUERY, query);
                if (collectionName != null) {

                    final CollectionContent content = app.getCollection(collectionName);

                    final CollectionContent out = new CollectionContent();

                    final ArrayList<TileItem> tileItems = new ArrayList<>();

                    // Each tile in each section is tested against its title, subtitle, description
                    // and audio playlist id; a tile found in two sections is added twice.
                    for (final Section section : content.sections) {
                        for (final TileItem ti : section.tiles) {
                            final String title = ti.getTitle().toLowerCase(Locale.US);
                            final String subtitle = ti.getSubtitle().toLowerCase(Locale.US);
                            final String description = ti.getDescription().toLowerCase(Locale.US);
                            final String audioPlaylistId = ti.getAudioPlaylistId().toLowerCase(Locale.US);
                            if (title.contains(query) || subtitle.contains(query)
                                    || description.contains(query)
                                    || audioPlaylistId.contains(query)) {
                                tileItems.add(ti);
                            }
                        }
                    }

                    final Section resultSection = new Section();
                    resultSection.title = getResources().getString(R.string.search_results, query);
                    // toArray with a zero-length array allocates a new TileItem array of the right
                    // size, so the empty array only fixes the element type.
                    resultSection.tiles = new TileItem[0];
                    resultSection.tiles = tileItems.toArray(resultSection.tiles);

                    // The result has a single section, titled with the search_results string
                    // formatted with the query, and reuses the source collection's info.
                    out.sections = new Section[1];
                    out.sections[0] = resultSection;
                    out.info = app.getCollection(collectionName).info;

                    setPendingCollection(out);
                    searchIntent.setAction("com.evtetec.music.radiodisney.ACTION_RESULT_OK");
                } else {
                    searchIntent.setAction("com.evtetec.music.radiodisney.ACTION_RESULT_FAILED");
                }
            } else {
                searchIntent.setAction("com.evtetec.music.radiodisney.ACTION_RESULT_FAILED");
            }

            // When home is showing, a new CollectionFragment opens with the query; otherwise the
            // intent is broadcast synchronously, so receivers run before this method continues.
            if (getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment) {
                final CollectionFragment videosFragment = CollectionFragment.newInstance(0, collectionName, query, true);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, videosFragment, "video_collection_fragment")
                        .addToBackStack("video_collection_fragment")
                        .commit();
            } else {
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(searchIntent);
            }
        }

        readInitialMenuItem(intent);
        // A started screen opens the entry now; a stopped one, whose state may be saved, in onStart.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            openInitialMenuItem();
        }
        // A URL read here while the activity is already started waits until the next onStart to
        // open.
        readUrlExtras(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with collectLifecycleData in onResume.
        Config.pauseCollectingLifecycleData();

        if (FeatureFlags.isAppTrackerEnabled()) {
            app.getAnalytics().logAnalyticsEventAppBackground();
        }

        // Both receivers are registered in onResume, so each pause and resume cycle registers and
        // unregisters them once.
        unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(streamErrorReceiver);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the user-pause flag saved in onSaveInstanceState, so a recreated activity does
        // not restart music the user paused.
        musicPausedByUser = savedInstanceState.getBoolean("musicServiceWasPaused");
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);

        // Resume music if it was playing before.
        if (!musicPausedByUser && (null != musicService) &&
                (musicService.getState() != MusicService.PlaybackState.Playing)) {
            // Any state other than Playing, such as Stopped after onStop's stop, triggers play
            // unless the user paused.
            musicService.play();
            updatePlayPauseButton();
        }

        if (FeatureFlags.isAppTrackerEnabled()) {
            app.getAnalytics().logAnalyticsEventAppForeground();
        }
        // The network receiver is registered on the context with the filter from AgeGate, while
        // the stream error receiver goes through LocalBroadcastManager.
        registerReceiver(networkReceiver, AgeGate.NETWORK_STATE_FILTER);
        LocalBroadcastManager.getInstance(this).registerReceiver(streamErrorReceiver, new IntentFilter("com.evtetec.music.radiodisney.action.STREAM_ERROR"));
        // The theme is reapplied on each resume, picking up configuration reloads made while the
        // screen was in the background.
        refreshThemeDelayed();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Stored under "musicServiceWasPaused" and read back in onRestoreInstanceState.
        outState.putBoolean("musicServiceWasPaused", musicPausedByUser);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without network nothing below runs: no binding, no metadata poll and no update receiver,
        // and pending entries or URLs stay pending.
        if (!app.isNetworkAvailable()) {
            return;
        }
        if (!serviceBound && null == musicService) {
            // Until onServiceConnected runs, updatePlayPauseButton below shows the spinner because
            // serviceBound is still false.
            MusicService.bind(serviceConnection);
        }
        startMetadataUpdates();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter(
                "com.evtetec.music.radiodisney.action.UPDATE"));
        updatePlayPauseButton();
        // Reset because openStations clears these flags; an activity that starts again must return
        // to stopping music when destroyed.
        stopServiceOnDestroy = true;
        navigatingToStations = false;
        // An initial menu item takes priority over a pending URL.
        if (!openInitialMenuItem() && pendingUrl != null) {
            // The pending URL is wrapped in a web TileItem so LinkUtils.openTile opens it, and
            // both values are cleared so it opens only once.
            final TileItem item = new TileItem();
            item.setType("web");
            item.setUrl(pendingUrl);
            item.setInAppWebView(openInAppWebView);

            LinkUtils.openTile(this, item);
            pendingUrl = null;
            openInAppWebView = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // When onStart returned early, these receivers were never registered;
        // LocalBroadcastManager ignores a receiver it does not hold.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(songInfoReceiver);

        // Stopping on background depends on a feature flag and is skipped when the stations screen
        // is being opened, so audio continues there.
        if (FeatureFlags.isStopOnBackgroundEnabled() && !navigatingToStations && serviceBound && null != musicService) {
            musicService.stop();
        }

        if (null != metadataExecutor) {
            // shutdownNow interrupts a poll in progress; clearing the field lets the next onStart
            // create a new executor.
            metadataExecutor.shutdownNow();
            metadataExecutor = null;
        }
    }
}
