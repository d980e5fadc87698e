/*
 * Plays a sequence of video tiles from one collection in a VideoView, with optional IMA ads, a
 * share menu, a controls overlay and an end card that counts down to the next video. onCreate
 * checks the intent extras, resolves the current TileItem and sets up the toolbar, receivers, IMA,
 * overlay and end card, then setupVideoView loads the URI. When the player is prepared, either ads
 * are requested or content starts. IMA events toggle adPlaybackActive and swap the ad container
 * and the video view, and a delayed local broadcast starts content if neither ads nor content have
 * started. When a video completes, videoIndex advances and the end card's timer broadcasts drive
 * playNextVideo, which prepares the next URI and runs the same path again.
 */
package com.evtetec.music.radiodisney.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AnalyticItem;
import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.music.radiodisney.ui.controls.CustomVideoView;
import com.evtetec.music.radiodisney.ui.controls.VideoControllerView;
import com.evtetec.music.radiodisney.ui.share.ResourceShareTextSource;
import com.evtetec.music.radiodisney.ui.share.ShareTextSource;
import com.evtetec.music.radiodisney.ui.share.TileShareTextSource;
import com.evtetec.music.radiodisney.utils.AgeGate;
import com.evtetec.music.radiodisney.utils.AnalyticsHelper;
import com.evtetec.music.radiodisney.utils.Ads;
import com.evtetec.music.radiodisney.utils.ControlsOverlay;
import com.evtetec.music.radiodisney.utils.FeatureFlags;
import com.evtetec.radiodisney_goo.R;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * The activity itself receives media player errors, IMA ad errors, ad events and ads-loaded
 * callbacks, and it reports content progress to IMA, so all of these callbacks share the fields
 * below.
 */
@SuppressWarnings("deprecation")
public class VideoViewActivity extends BaseActivity implements MediaPlayer.OnErrorListener, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener, ContentProgressProvider {


    /**
     * Counts down the end card's ten seconds. Being static, it holds no reference to the activity
     * and reports each tick and the finish as local broadcasts on the application context, which
     * nextUpReceiver turns into UI updates and the move to the next video.
     */
    private static class NextUpTimer extends CountDownTimer {
        NextUpTimer() {
            // Ticks about once a second until ten seconds have passed, then calls onFinish once
            // unless cancelled first.
            super(10000, 1000); // 10 seconds, 1 second
        }

        @Override
        public void onFinish() {
            Intent finishIntent = new Intent();
            finishIntent.setAction(NEXT_UP_CARD_FINISH_ACTION);
            LocalBroadcastManager.getInstance(DisneyApplication.getContext()).sendBroadcast(finishIntent);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Intent tickIntent = new Intent();
            tickIntent.setAction(NEXT_UP_CARD_TICK_ACTION);
            // The extra key must match the one nextUpReceiver reads; a tick without it would show
            // as ":00" there.
            tickIntent.putExtra("millisUntilFinished", millisUntilFinished);
            LocalBroadcastManager.getInstance(DisneyApplication.getContext()).sendBroadcast(tickIntent);
        }
    }

    /**
     * Wrapped around the activity's base context in attachBaseContext. AUDIO_SERVICE lookups are
     * answered by the application context instead of the activity's own, and every other service
     * name goes to the wrapped base as usual.
     */
    private static class AudioContextWrapper extends ContextWrapper {

        AudioContextWrapper (Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            // Context.AUDIO_SERVICE is put first in equals, so a null name falls through to the
            // base context without throwing here.
            if(Context.AUDIO_SERVICE.equals(name))
                return getApplicationContext().getSystemService(name);

            return super.getSystemService(name);
        }
    }

    /**
     * Binds one resolved share target to its own intent. On click it pins the intent to that
     * target's package and activity class, so startActivity opens that app directly with no
     * chooser.
     */
    private static class ShareItemClickListener implements MenuItem.OnMenuItemClickListener {
        private final ResolveInfo resolveInfo;
        private final Intent shareIntent;
        private final Context context;

        ShareItemClickListener(final ResolveInfo resolveInfo, final Intent shareIntent, final Context context) {
            this.resolveInfo = resolveInfo;
            this.shareIntent = shareIntent;
            this.context = context;
        }

        @Override
        public boolean onMenuItemClick(final MenuItem menuItem) {
            // setClassName changes the intent it is given, so each menu item must hold its own
            // clone; setupShareMenuItems clones once per item.
            shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            context.startActivity(shareIntent);
            // Returning false lets the menu continue its default handling of the click after the
            // share activity has been started.
            return false;
        }

    }

    /**
     * Action of the start-check broadcast that requestAds posts ten seconds after requesting ads;
     * adBreakReceiver, registered with the matching filter below, decides whether content must be
     * forced to start.
     */
    private static final String VIDEO_START_CHECK_ACTION = "com.evtetec.music.radiodisney.ui.VIDEO_START_CHECK_ACTION";
    private static final String TAG           = VideoViewActivity.class.getSimpleName();
    private static final Intent VIDEO_START_CHECK_INTENT = new Intent(VideoViewActivity.VIDEO_START_CHECK_ACTION);

    private static final String NEXT_UP_CARD_FINISH_ACTION = "videoviewactivity.nextupcard.finish";
    private static final String NEXT_UP_CARD_TICK_ACTION = "videoviewactivity.nextupcard.tick";
    private static final IntentFilter VIDEO_START_CHECK_FILTER = new IntentFilter(VideoViewActivity.VIDEO_START_CHECK_ACTION);
    /**
     * Package names allowed in the share menu. It is filled once by the static block, and
     * setupShareMenuItems skips every share target whose package is not listed.
     */
    private static final ArrayList<String> SHARE_PACKAGE_WHITELIST = new ArrayList<>();

    // Content video player
    private CustomVideoView         videoView;
    private VideoControllerView     videoControllerView;
    private ProgressBar             progressBar;
    private TileItem                currentTile;
    private String                  videoUrl;
    private String                  videoType;
    private String                  videoId;
    private String                  collectionName;
    private IntentFilter            batteryFilter;
    private BroadcastReceiver       batteryReceiver;
    private BroadcastReceiver       networkReceiver;
    /**
     * Last content position in milliseconds that getContentProgress recorded while content played.
     * CONTENT_RESUME_REQUESTED seeks back to it after an ad; 0 means content never played, so the
     * whole start sequence runs instead. It is volatile because the IMA progress polling and the
     * ad events both read or write it.
     */
    private volatile int            contentPosition;
    /**
     * Cleared by requestAds and set by startVideoSequence; while false, the ten-second start check
     * may still force content to start.
     */
    private boolean                 contentStarted;
    private TextView                nextUpCountdownText;

    private NextUpTimer             nextUpTimer;

    private RelativeLayout          endCard;
    private ImageView               nextVideoImage;
    private TextView                endCardArtist;
    private TextView                endCardTitle;

    private Handler                 handler;
    private Runnable                hideControlsTask;

    // video management
    private ArrayList<CharSequence> videoIds;
    /**
     * Index of currentTile's id within videoIds; hasNextVideo and advanceToNextVideo rely on the
     * two staying in step.
     */
    private int                     videoIndex      = 0;
    /**
     * Content duration in milliseconds, read in requestAds after the player is prepared, and the
     * divisor that turns ad cue points into fractions of the video.
     */
    private double                  videoDuration   = 0;
    /**
     * Playback position saved in onPause or restored from saved state; onResume seeks to it when
     * it is above 0.
     */
    private int                     savedPosition   = 0;
    /**
     * True only when the end-card countdown ran out. A tap on the end card and each completion set
     * it false, and buildAdTagParams sends it as isAutoplay.
     */
    private boolean                 autoplay        = false;

    // ad player
    private ImaSdkFactory           imaSdkFactory;
    private AdsManager              adsManager;
    private AdDisplayContainer      adDisplayContainer;
    /**
     * Random non-zero number picked once per activity in initIma and sent as the correlator of
     * every ad request made by this activity.
     */
    private String                  correlator;
    /**
     * Ad cue points as fractions of the content duration, sorted ascending, or null when none are
     * known. Reads and writes go through the synchronized accessors.
     */
    private double[]                cuePoints;
    private Timer                   cuePointTimer;
    /**
     * Registered on the local broadcast manager by initIma. releaseAds unregisters it and sets it
     * to null, so it is only used between those two calls.
     */
    private BroadcastReceiver       adBreakReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires when the 10 second start-check broadcast arrives. Content is forced to start
            // only if no ad is on screen and this video's content has not been started, so once
            // content has started this does nothing.
            if(!adPlaybackActive && !contentStarted) {
                if (adsManager != null) {
                    adsManager.discardAdBreak();
                }
                startVideoSequence();

            }
        }
    };

    /**
     * Ad cue point times in milliseconds collected by onAdsManagerLoaded. playNextVideo clears it
     * so cue points from one video never mix with the next.
     */
    private final ArrayList<Double> cuePointList   = new ArrayList<>();
    /**
     * Set on the first disconnect seen, so later connectivity broadcasts do not finish the
     * activity and open the splash screen a second time.
     */
    private boolean networkLost     = false;

    /**
     * Handles the NextUpTimer broadcasts on the main thread. It is registered in showEndCard, and
     * hideEndCard and onDestroy unregister it. A finish counts as autoplay and plays the next
     * video; a tick updates the countdown text.
     */
    private final BroadcastReceiver nextUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch(action) {
                    case NEXT_UP_CARD_FINISH_ACTION:
                        autoplay = true;
                        playNextVideo();
                        nextUpTimer.cancel();
                        break;
                    case NEXT_UP_CARD_TICK_ACTION:
                        long millisUntilFinished = intent.getLongExtra("millisUntilFinished", 0);
                        // The seconds are truncated, not rounded: 7400 ms left becomes 7 seconds
                        // and shows ":07", and 950 ms shows ":00".
                        String seconds = String.format(Locale.getDefault(), ":%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                        nextUpCountdownText.setText(seconds);
                        break;
                    default:
                        Log.w("NextUpReceiver", "received unexpected action. doing nothing. action:"+action);
                        break;
                }
            }
        }
    };

    /**
     * Set only for deep-link launches. When it is set, each way out of the player (back, the end
     * card's close button, or the end of the last video) also opens MainActivity.
     */
    private boolean openMainOnExit = false;

    // ACTION BAR
    private PopupMenu shareMenuPresenter;
    private MenuPopupHelper shareMenu;
    private ImageView shareIcon;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Activities that accept plain-text ACTION_SEND, queried once in initShareMenu and filtered
     * again on each rebuild of the share menu.
     */
    private List<ResolveInfo> shareTargets;
    private ControlsOverlay controlsOverlay;

    static {
        // The static block fills the list once when the class loads; the entries are compared in
        // setupShareMenuItems.
        SHARE_PACKAGE_WHITELIST.add("com.twitter.android");
        SHARE_PACKAGE_WHITELIST.add("com.google.android.gm");
        SHARE_PACKAGE_WHITELIST.add("com.google.android.talk");
        SHARE_PACKAGE_WHITELIST.add("com.google.android.apps.plus");
        SHARE_PACKAGE_WHITELIST.add("com.google.android.apps.messaging");
        SHARE_PACKAGE_WHITELIST.add("com.google.android.keep");
        SHARE_PACKAGE_WHITELIST.add("com.pinterest");
        SHARE_PACKAGE_WHITELIST.add("com.facebook.katana");
    }

    /**
     * Looks up the end card and its child views, leaves the card hidden, and wires the image and
     * the watch button to play the next video and the close button to leave the player.
     */
    private void initEndCard() {
        endCard = findViewById(R.id.end_card);
        endCardArtist = endCard.findViewById(R.id.end_card_artist);
        endCardTitle = endCard.findViewById(R.id.end_card_title);
        nextUpCountdownText = endCard.findViewById(R.id.next_up_countdown_text_view);
        nextVideoImage = endCard.findViewById(R.id.next_video_image);

        endCard.setVisibility(View.GONE);

        nextVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEndCardAction(true);
            }
        });

        final Button exitButton = endCard.findViewById(R.id.end_card_close_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEndCardAction(false);
            }
        });

        final Button watchButton = endCard.findViewById(R.id.watch_now_button);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEndCardAction(true);
            }
        });
    }

    /**
     * Runs only when advertising and video ads are both enabled. It creates the IMA factory and
     * the ad display container over the same container that holds the video view, so ads and
     * content occupy the same area.
     */
    private void initIma() {
        imaSdkFactory = ImaSdkFactory.getInstance();
        adDisplayContainer = imaSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(findViewById(R.id.video_view_container));

        // pick a non-zero random correlator
        Random random = new Random();
        int randomValue;
        // Draws again whenever the draw is 0, so the correlator is never "0"; any other int,
        // negative ones included, is kept.
        do {
            randomValue = random.nextInt();
        } while (randomValue == 0);
        correlator = String.valueOf(randomValue);

        // Pairs with the delayed broadcast posted in requestAds; this receiver is what acts on
        // that ten-second check.
        LocalBroadcastManager.getInstance(DisneyApplication.getContext()).registerReceiver(adBreakReceiver, VIDEO_START_CHECK_FILTER);
    }

    /**
     * Only builds the receiver. onResume registers it and onPause unregisters it, so it reacts
     * only while the activity is in the foreground.
     */
    private void initNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // A null active network counts as disconnected, as does a network that is
                    // neither connected nor connecting.
                    boolean isConnected = info != null && info.isConnectedOrConnecting();
                    if (!isConnected && !networkLost) {
                        Activity activity = VideoViewActivity.this;
                        FragmentManager fm = activity.getFragmentManager();
                        // Every fragment back-stack entry is popped at once before the activity
                        // finishes and the splash activity opens.
                        while (fm.getBackStackEntryCount() > 0) {
                            fm.popBackStackImmediate();
                        }

                        activity.finish();
                        activity.startActivity(new Intent(activity, SplashActivity.class));

                        networkLost = true;
                    }
                }  else {
                    Log.w(TAG, "Could not obtain reference to ConnectivityManager. Cannot watch network state.");
                }
            }
        };
    }

    private void initControlsOverlay() {
        // The overlay covers the video frame layout; its listener keeps the controller view and,
        // when allowed, the toolbar in step with the overlay's visibility.
        controlsOverlay = ControlsOverlay.create(this, findViewById(R.id.video_frame_layout), 6);
        controlsOverlay.setUp();

        controlsOverlay.setVisibilityListener(new ControlsOverlay.ControlsVisibilityListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    if (videoControllerView != null) {
                        videoControllerView.show();
                    }
                    if (shouldShowToolbar()) {
                        toolbar.setVisibility(View.VISIBLE);
                        actionBar.show();
                    }
                } else {
                    if (videoControllerView != null) {
                        videoControllerView.hide();
                    }
                    if (shouldShowToolbar()) {
                        toolbar.setVisibility(View.GONE);
                        actionBar.hide();
                    }
                }
                if (visible) {
                    // Each time the overlay becomes visible, the hide task is rescheduled for 3000
                    // ms later, so controls shown at t=0 hide at t=3000 unless they are shown
                    // again first.
                    scheduleHideControls(3000);
                }
            }
        });
    }

    /**
     * Runs only when shouldShowToolbar is true. It installs the toolbar as the action bar, brings
     * it and the share icon above the video, anchors the popup to the share icon, and collects the
     * share targets before building the menu.
     */
    private void initShareMenu() {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        toolbar.bringToFront();
        shareIcon.bringToFront();

        shareMenuPresenter = new PopupMenu(this, shareIcon);
        final PackageManager packageManager = getPackageManager();

        // retrieve share targets
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, which are
        // the ones a plain startActivity with this intent can reach.
        shareTargets = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        setupShareMenuItems();
    }

    /**
     * Called from the completion listener after advanceToNextVideo, so currentTile already
     * describes the next video and the card shows its description, source and thumbnail. If
     * advancing found no tile, the activity closes instead.
     */
    private void showEndCard() {
        if (currentTile == null) {
            finish();
        } else {
            endCardArtist.setText(currentTile.getDescription());
            endCardTitle.setText(currentTile.getSource());
            DisneyApplication.getInstance().loadImage(currentTile.getThumbnail()).into(nextVideoImage);
            nextUpTimer = new NextUpTimer();
            IntentFilter filter = new IntentFilter();
            filter.addAction(NEXT_UP_CARD_FINISH_ACTION);
            filter.addAction(NEXT_UP_CARD_TICK_ACTION);
            // The receiver is registered before the timer starts, and a new timer is created each
            // time the card is shown.
            LocalBroadcastManager.getInstance(DisneyApplication.getContext()).registerReceiver(nextUpReceiver, filter);
            nextUpTimer.start();
            endCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True from CONTENT_PAUSE_REQUESTED until CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED or an ad
     * error. While it is true, progress reports "not ready", back presses are ignored, and pause
     * and resume act on the ad manager.
     */
    private volatile boolean adPlaybackActive;

    /**
     * Starts content playback from the player's current position and marks contentStarted. It is
     * reached from onPrepared when ads are off, from ad errors, from a resume request with no
     * saved content position, and from the ten-second start check.
     */
    private void startVideoSequence() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Overlay and controller are reset and hidden so that playback begins without visible
        // controls.
        controlsOverlay.reset();
        controlsOverlay.hide();

        if (videoControllerView != null) {
            videoControllerView.reset();
            videoControllerView.hide();
        }

        if (videoView != null) {
            Log.v(TAG, "beginVideoSequence");
            videoView.setVisibility(View.VISIBLE);
            videoView.requestFocus();
            videoView.bringToFront();
            // Example with three ids: at index 1, 3 - 1 = 2 > 1, so the index moves to 2 and the
            // end card shows; at index 2, 3 - 2 = 1, so the player closes.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.v(TAG, "onCompletion");
                    autoplay = false;
                    if (hasNextVideo()) {
                        Log.v(TAG, "onCompletion next video available");
                        advanceToNextVideo();
                        if (isEndCardHidden()) {
                            Log.v(TAG, "onCompletion show end card");
                            showEndCard();
                        }
                    } else {
                        Log.v(TAG, "onCompletion finish VideoViewActivity");
                        finish();
                        launchMainActivityIfNeeded();
                    }
                }
            });

            videoView.start();
            contentStarted = true;

            // The position is reset to 0 when content starts from the beginning;
            // getContentProgress overwrites it while the content plays.
            contentPosition = 0;
            if (currentTile != null) {
                AnalyticsHelper.trackVideoStart(currentTile);
            }
        }
    }

    /**
     * Called when the player is prepared and ads are enabled. Each call builds a fresh ad tag URL
     * and AdsLoader, registers this activity as loader, error and progress listener, and clears
     * contentStarted before sending the request.
     */
    private void requestAds() {
        String adTagUrl = this.buildAdUrl();
        ImaSdkSettings imaSdkSettings = imaSdkFactory.createImaSdkSettings();
        imaSdkSettings.setPpid(Ads.getPpid());
        AdsLoader adsLoader = imaSdkFactory.createAdsLoader(this, imaSdkSettings, adDisplayContainer);
        adsLoader.addAdsLoadedListener(this);
        adsLoader.addAdErrorListener(this);
        AdsRequest adsRequest = imaSdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(adTagUrl);
        adsRequest.setContentProgressProvider(this);
        contentStarted = false;
        adsLoader.requestAds(adsRequest);
        // After 10 seconds start the content unless an ad is playing or the content has already started
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(DisneyApplication.getContext()).sendBroadcast(VIDEO_START_CHECK_INTENT);
            }
        }, 10000);

        // The player is already prepared here, so the duration is known when onAdsManagerLoaded
        // later divides cue points by it.
        videoDuration = videoView.getDuration();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapper is set before any service lookup, so every AUDIO_SERVICE request from this
        // activity goes through AudioContextWrapper.
        super.attachBaseContext(new AudioContextWrapper(base));
    }

    /**
     * Called from onDestroy under the same ad-enabled check as initIma, so the factory, container
     * and receiver it releases were all created.
     */
    private void releaseAds() {
        imaSdkFactory = null;
        adDisplayContainer.setPlayer(null);
        adDisplayContainer = null;
        if (adsManager != null) {
            adsManager.discardAdBreak();
            adsManager.destroy();
            adsManager = null;
        }
        contentPosition = 0;
        if (adBreakReceiver != null) {
            LocalBroadcastManager.getInstance(DisneyApplication.getContext()).unregisterReceiver(adBreakReceiver);
            // The field is set to null after unregistering, so a second call skips unregistering
            // it again.
            adBreakReceiver = null;
        }
    }

    /**
     * Callers must first check hasNextVideo; otherwise videoIds.get fails past the end. A failed
     * lookup closes the activity; a found tile replaces the URL, id and type that the next
     * preparation will use.
     */
    private void advanceToNextVideo() {
        ++videoIndex;
        currentTile = DisneyApplication.getInstance().findTileInCollections(collectionName, videoIds.get(videoIndex).toString());
        if (currentTile == null) {
            finish();
        } else {
            videoUrl = currentTile.getUrl();
            videoId = currentTile.getId();
            videoType = currentTile.getType();
        }
    }

    /**
     * actionBar is assigned only in initShareMenu, which runs only when this is true, so every use
     * of the toolbar and actionBar is wrapped in this check.
     */
    private boolean shouldShowToolbar() {
        return AgeGate.isTeenOrOlder() && !FeatureFlags.isToolbarDisabled();
    }

    // Video sequence utilities
    private static int indexOfVideoId(String videoId, ArrayList<CharSequence> videoCollection) {
        int i = 0;
        int count = videoCollection.size();
        while (i < count) {
            if (videoCollection.get(i).equals(videoId)) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    /**
     * Shared text is "'<source>' by <description>: <content>". For example, source "Song",
     * description "Band" and content "abc" give "'Song' by Band: abc". It reads currentTile, so
     * the intents must be rebuilt whenever the tile changes.
     */
    private Intent createShareIntent(ShareTextSource source, boolean useTile) {
        String content = source.getShareText(useTile, true);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("'%s' by %s: %s", currentTile.getSource(), currentTile.getDescription(), content));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.video_share_email_subject));

        return shareIntent;
    }

    /**
     * true means the user chose the next video, so autoplay is false for the ad request; false
     * closes the player and may open MainActivity. Either way the countdown is cancelled and
     * dropped.
     */
    private void onEndCardAction(boolean isPlayNextVideo) {
        if (isPlayNextVideo) {
            autoplay = false;
            playNextVideo();
        } else {
            finish();
            launchMainActivityIfNeeded();
        }
        
        if (nextUpTimer != null) {
            nextUpTimer.cancel();
            nextUpTimer = null;
        }
    }

    /**
     * Both accessors synchronize on the activity, so a reader gets either the previous array or
     * the whole new one.
     */
    private synchronized void setCuePoints(double[] cuePoints) {
        this.cuePoints = cuePoints;
    }

    /**
     * Removing the pending task first means only the latest delay counts: a call with 3000 at t=0
     * and another at t=2000 hide the controls at t=5000.
     */
    private void scheduleHideControls(int withDelayMS) {
        // Initialize & kick off hide video controls task. Cancel any pending runs first
        if (hideControlsTask != null) {
            handler.removeCallbacks(hideControlsTask);
        }
        if (handler != null) {
            handler.postDelayed(hideControlsTask, withDelayMS);
        }
    }

    /**
     * Adds a full-size CustomVideoView to the container, shows the progress bar until content or
     * an ad appears, and wires touch, prepared and error listeners before setting the URI, which
     * starts preparation.
     */
    private void setupVideoView() {
        ViewGroup container = findViewById(R.id.video_view_container);
        ViewGroup.LayoutParams videoLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A view is created only for type "video"; onCreate has closed the activity for any other
        // type.
        if (videoType.equals("video")) {
            videoView = new CustomVideoView(this);
            videoView.setLayoutParams(videoLayoutParams);
            container.addView(videoView);
        }

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        // While the overlay is visible the touch is consumed and nothing changes. Otherwise the
        // controller and overlay are shown, the toolbar is toggled when allowed, and false lets
        // the view handle the event as well.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (controlsOverlay.isVisible()) {
                    return true;
                }

                if (videoControllerView != null) {
                    videoControllerView.show();
                }

                controlsOverlay.show();
                if (shouldShowToolbar()) {
                    if (toolbar.getVisibility() == View.VISIBLE) {
                        toolbar.setVisibility(View.GONE);
                        actionBar.hide();
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        actionBar.show();
                    }
                }
                return false;
            }
        });
        videoView.setOnPreparedListener(createPreparedListener());
        videoView.setOnErrorListener(this);
        try {
            // A URI that cannot be set is only logged.
            videoView.setVideoURI(Uri.parse(videoUrl));
        } catch (Exception ex) {
            Log.e(TAG, "Could not set uri on VideoView:" + videoUrl, ex);
        }
    }

    /**
     * Used on each way out of the player: end-card close, end of the last video and back press.
     */
    private void launchMainActivityIfNeeded() {
        if (openMainOnExit) {
            Log.v(TAG, "considerStartingMainActivity is starting MainActivity");
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Log.v(TAG, "considerStartingMainActivity is NOT starting MainActivity");
        }
    }

    /**
     * A new listener is installed for each URI, at setup and in playNextVideo. On prepare it
     * builds a fresh controller view anchored to the frame layout, removes itself, and then
     * requests ads or starts content.
     */
    private MediaPlayer.OnPreparedListener createPreparedListener() {
        return new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.v(TAG, "onPrepared called");

                videoControllerView = new VideoControllerView(VideoViewActivity.this);
                videoControllerView.setMediaPlayer(videoView);
                FrameLayout frameLayout = findViewById(R.id.video_frame_layout);
                videoControllerView.setAnchorView(frameLayout);

                Log.v(TAG, "onPrepared. Got video duration " + videoDuration);

                // Removing the listener means any later prepare of the same view does nothing here
                // until playNextVideo installs a new one.
                videoView.setOnPreparedListener(null);
                // The ad request runs only when initIma did (same condition as in onCreate);
                // otherwise content starts here.
                if (Ads.isAdvertisingEnabled() && Ads.areVideoAdsEnabled()) {
                    requestAds();
                } else {
                    startVideoSequence();
                }
            }
        };
    }

    private boolean isEndCardHidden() {
        return endCard.getVisibility() != View.VISIBLE;
    }

    /**
     * Builds the cust_params value as a bare query string. substring(1) drops the leading query
     * separator, leaving "chan=radiodisney&tag=...". buildAdUrl then encodes the whole string
     * again as one parameter.
     */
    private String buildAdTagParams() {
        Uri.Builder adTagBuilder = Uri.parse("").buildUpon();

        adTagBuilder.appendQueryParameter("chan", "radiodisney");
        try {
            // The playlist name is URL-decoded first because appendQueryParameter encodes it
            // again; if decoding fails, the tag parameter is left out.
            adTagBuilder.appendQueryParameter("tag", URLDecoder.decode(currentTile.getPlaylistName(), "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "Could not URL decode:" + currentTile.getPlaylistName(), ex);
        }
        adTagBuilder.appendQueryParameter("ul", "En"); // Always English
        adTagBuilder.appendQueryParameter("vdm", "vod");
        adTagBuilder.appendQueryParameter("devOS", String.valueOf(Build.VERSION.SDK_INT));
        adTagBuilder.appendQueryParameter("devType", FeatureFlags.getDeviceType());
        adTagBuilder.appendQueryParameter("plt", "android");
        adTagBuilder.appendQueryParameter("ppid", Ads.getPpid());
        adTagBuilder.appendQueryParameter("pp", "radiodisney-android");
        adTagBuilder.appendQueryParameter("bundleid", "com.evtetec.radiodisney_goo");
        adTagBuilder.appendQueryParameter("ait", "sdk");
        adTagBuilder.appendQueryParameter("beacTyp", "csai");
        adTagBuilder.appendQueryParameter("transID", Ads.getTransactionId());
        String adTags = Ads.getTestAdTarget();
        if (!TextUtils.isEmpty(adTags)) {
            adTagBuilder.appendQueryParameter("tstAdTar", adTags);
        }
        // 1 only when the countdown ran out, 0 for manual plays and the first video.
        adTagBuilder.appendQueryParameter("isAutoplay", String.valueOf(autoplay ? 1 : 0));
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentRingerMode = 0;
        if (audioManager != null) {
            currentRingerMode = audioManager.getRingerMode();
        }
        // Only the silent ringer mode counts as muted; vibrate sends 0. If no AudioManager is
        // returned, the default 0 equals RINGER_MODE_SILENT, so isMute is sent as 1.
        adTagBuilder.appendQueryParameter("isMute", (currentRingerMode == AudioManager.RINGER_MODE_SILENT) ? "1" : "0");
        adTagBuilder.appendQueryParameter("var", "16x9");

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Sends the display size in pixels as width x height, for example "1080x1920" on a
        // portrait 1080 by 1920 screen.
        adTagBuilder.appendQueryParameter("vps", String.format("%sx%s", width, height));

        String deviceId = DisneyApplication.getInstance().getCurrentId();
        // The device id and its two companion parameters are sent only together and only when an
        // id is available; is_lat is 1 in kids mode.
        if (!TextUtils.isEmpty(deviceId)) {
            adTagBuilder.appendQueryParameter("idtype", "adid");
            adTagBuilder.appendQueryParameter("rdid", deviceId);
            adTagBuilder.appendQueryParameter("is_lat", String.valueOf(DisneyApplication.getInstance().isKidsMode() ? 1 : 0));
        }

        if (!TextUtils.isEmpty(videoId)) {
            adTagBuilder.appendQueryParameter("vid", videoId);
        }

        return adTagBuilder.build().toString().substring(1);
    }

    private String buildAdUrl() {
        // tfcd is 1 when the age gate says the user is younger than teen and 0 otherwise.
        String tfcd = String.valueOf(AgeGate.isTeenOrOlder() ? 0 : 1);

        Uri.Builder adUriBuilder = Uri.parse("https://pubads.g.doubleclick.net/gampad/ads").buildUpon()
                .appendQueryParameter("iu", Ads.getAdUnit())
                .appendQueryParameter("sz", "640x480")
                .appendQueryParameter("impl", "s")
                .appendQueryParameter("gdfp_req", "1")
                .appendQueryParameter("env", "vp")
                .appendQueryParameter("output", "vast")
                .appendQueryParameter("unviewed_position_start", "1")
                .appendQueryParameter("tfcd", tfcd)
                .appendQueryParameter("correlator", correlator)
                .appendQueryParameter("url", videoUrl)
                .appendQueryParameter("cust_params", buildAdTagParams());

        return adUriBuilder.build().toString();
    }

    /**
     * Unregisters the countdown receiver so that late ticks stop updating the hidden card.
     */
    private void hideEndCard() {
        LocalBroadcastManager.getInstance(DisneyApplication.getContext()).unregisterReceiver(nextUpReceiver);
        endCard.setVisibility(View.GONE);
    }

    private boolean hasNextVideo() {
        // True while at least one id follows the current index: size 4 with index 2 gives 4 - 2 =
        // 2 > 1, true; index 3 gives 1, false.
        return videoIds.size() - videoIndex > 1;
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Expects advanceToNextVideo to have already loaded videoUrl. Setting a new prepared listener
     * and URI prepares the next video, which runs the ads-or-content decision again, and the share
     * menu is rebuilt for the new tile.
     */
    private void playNextVideo() {
        Log.v(TAG, "playNextVideo: hiding end card");
        hideEndCard();
        // The previous video's cue points do not belong on the next one's seek bar.
        cuePointList.clear();
        setCuePoints(null);
        if (videoView != null) {
            Log.v(TAG, "playNextVideo: videoPlayer is not null");
            videoView.setOnPreparedListener(createPreparedListener());
            videoView.setVideoURI(Uri.parse(videoUrl));
            if (shouldShowToolbar()) {
                setupShareMenuItems();
            }
        }
    }

    /**
     * Rebuilds the share popup for currentTile. Two intents are made: the package tested by
     * isFacebook gets the resource text without tile data, and every other allowed target gets the
     * tile text. Each item gets its own clone of its intent.
     */
    private void setupShareMenuItems() {

        final ResourceShareTextSource resourceShareSource = new ResourceShareTextSource(this.getResources(), currentTile);
        Intent shareResourceIntent = createShareIntent(resourceShareSource, false);
        TileShareTextSource tileShareSource = new TileShareTextSource(currentTile);
        Intent shareTileIntent = createShareIntent(tileShareSource, true);

        Menu menu = shareMenuPresenter.getMenu();
        menu.clear();

        int i = 0;
        for (ResolveInfo resolveInfo : shareTargets) {
            if (resolveInfo.activityInfo == null || !SHARE_PACKAGE_WHITELIST.contains(resolveInfo.activityInfo.packageName)) {
                continue;
            }
            menu.add(String.valueOf(resolveInfo.activityInfo.loadLabel(getPackageManager())));
            // i counts only the items added, so getItem(i++) returns the item just added even when
            // targets are skipped.
            MenuItem item = menu.getItem(i++);

            boolean isFacebook = resolveInfo.activityInfo.packageName.toLowerCase(Locale.US).equals("com.facebook.katana");
            MenuItem.OnMenuItemClickListener listener = isFacebook ?
                    new ShareItemClickListener(resolveInfo, (Intent)shareResourceIntent.clone(), this) :
                    new ShareItemClickListener(resolveInfo, (Intent)shareTileIntent.clone(), this);
            item.setOnMenuItemClickListener(listener);

            item.setIcon(resolveInfo.loadIcon(getPackageManager()));
        }

        shareMenu = new MenuPopupHelper(this, (MenuBuilder) menu, shareIcon);
        shareMenu.setForceShowIcon(true);
    }

    /**
     * Only builds the filter and receiver; onResume registers them and onPause unregisters them,
     * so the video pauses on low battery only while in the foreground.
     */
    private void registerBatteryReceiver() {
        batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryReceiver = new BroadcastReceiver() {
           @Override
           public void onReceive(Context context, Intent intent) {
               if (videoView == null) {
                   return;
               }
               Log.d(TAG, "Battery Low...pausing video");
               videoView.pause();
           }
         };
    }

    /**
     * Polled by IMA to schedule ads. It reports "not ready" during an ad or before the duration is
     * known; otherwise it records the position for later resuming. For example, at 42000 of 180000
     * ms it stores 42000 and reports (42000, 180000).
     */
    @Override
    public VideoProgressUpdate getContentProgress() {
        if (this.adPlaybackActive || videoView == null || videoView.getDuration() <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        if (videoView != null) {
            contentPosition = videoView.getCurrentPosition();
            return new VideoProgressUpdate(videoView.getCurrentPosition(), videoView.getDuration());
        }
        return new VideoProgressUpdate(0, 0);
    }

    public synchronized double[] getCuePoints() {
        return cuePoints;
    }

    /**
     * Any ad load or playback error clears the ad flag and starts content, so a failed ad does not
     * block the video.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.e(TAG, "GAM onAdError. Error message:" + adErrorEvent.getError());
        adPlaybackActive = false;
        startVideoSequence();
    }

    /**
     * LOADED hides the progress bar, starts the ads and hides the video so the ad container shows.
     * A pause request hides and pauses content, a resume request shows it again, and
     * ALL_ADS_COMPLETED destroys the manager.
     */
    @Override
    public void onAdEvent(AdEvent event) {
        if (event == null) {
            Log.w(TAG, "GAM onAdEvent ignoring null adEvent");
            return;
        }

        event.getAdData();
        switch (event.getType()) {
            case ALL_ADS_COMPLETED:
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                }
                adPlaybackActive = false;

                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                }
                break;
            case CONTENT_PAUSE_REQUESTED:
                adPlaybackActive = true;

                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                    pauseVideo();
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                adPlaybackActive = false;

                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                    // After a mid-roll that interrupted content at 60000 ms, content seeks back to
                    // the last polled position and resumes. After a pre-roll the position is 0, so
                    // the full start sequence runs and sets contentStarted.
                    if (contentPosition > 0) {
                        videoView.seekTo(contentPosition);
                        videoView.start();
                    } else {
                        startVideoSequence();
                    }
                }
                break;
            case LOADED:
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (adsManager != null) {
                    adsManager.start();
                }
                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the manager and listens to its events and errors. init leads to the LOADED event that
     * starts the ads. Cue points arrive in seconds and are stored as fractions of the content
     * duration.
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdEventListener(this);
        adsManager.addAdErrorListener(this);
        adsManager.init();
        List<Float> cuePoints = adsManager.getAdCuePoints();

        if (cuePoints.size() > 0) {
            for (Float point : cuePoints) {
                // Only positive offsets are kept, so a cue point at 0 or a negative entry is
                // skipped.
                if (point > 0) {
                    cuePointList.add((double) point * 1000); // multiply by 1000 to convert seconds to Millis
                }
            }

            Collections.sort(cuePointList);
            Double[] cues = cuePointList.toArray(new Double[0]);

            double[] relativeCues = new double[cues.length];
            for (int i = 0; i < cues.length; ++i) {
                // Example: cue points 0, 30 and 90 seconds with a 180000 ms duration keep 30000
                // and 90000, which become about 0.167 and 0.5.
                relativeCues[i] = (cues[i] / videoDuration);
            }
            setCuePoints(relativeCues);
        }
    }

    /**
     * Ignored while an ad plays. Otherwise the countdown is cancelled, MainActivity may be opened,
     * and the default back handling follows.
     */
    @Override
    public void onBackPressed() {
        if (adPlaybackActive) {
            return;
        }
        if (nextUpTimer != null) {
            nextUpTimer.cancel();
            nextUpTimer = null;
        }
        launchMainActivityIfNeeded();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler and hide task must exist before onPostCreate schedules the first hide and
        // before the overlay listener reschedules it.
        handler = new Handler();
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                controlsOverlay.hide();
                if (videoControllerView != null) {
                    videoControllerView.hide();
                }
                if (shouldShowToolbar()) {
                    toolbar.setVisibility(View.GONE);
                    actionBar.hide();
                }
            }
        };

        registerBatteryReceiver();

        setContentView(R.layout.activity_videoview);

        Intent intent = getIntent();
        Bundle itemData = intent.getExtras();

        // With nothing to play the activity closes, so no later lifecycle callback runs without a
        // videoView.
        if (itemData == null) {
            Toast.makeText(this, this.getResources().getString(R.string.video_activity_no_content_message), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        videoId = itemData.getString("id");
        // If no collection name is passed, the collection is looked up by video id, falling back
        // to "videos".
        collectionName = intent.getStringExtra("videoCollectionName");
        if (collectionName == null) {
            collectionName = DisneyApplication.getInstance().findCollectionNameByVideoId(videoId);
            if (collectionName == null) {
                Log.w(TAG, "onCreate: videoCollectionName null. setting videoCollectionName to global default:videos");
                collectionName = "videos";
            }
        }

        videoIds = intent.getCharSequenceArrayListExtra("videoIdSequence");

        // The id must appear in videoIdSequence; -1 closes the activity with a message.
        videoIndex = indexOfVideoId(videoId, videoIds);
        if (videoIndex == -1) {
            Toast.makeText(this, this.getResources().getString(R.string.video_activity_no_content_message), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // A tile found in the loaded collections takes priority; the "videoItem" extra is used
        // only when the lookup fails.
        currentTile = DisneyApplication.getInstance().findTileInCollections(collectionName, videoId);
        if (currentTile == null) {
            currentTile = (TileItem) itemData.get("videoItem");
            if (currentTile == null) {
                Toast.makeText(this, this.getResources().getString(R.string.video_activity_could_not_obtain_video_message), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        boolean isDeepLink = intent.getBooleanExtra("isDeepLink", false);
        // A deep-link launch opens MainActivity on exit and overwrites the tile's analytics
        // position, mosaic position, type and parent fields.
        if (isDeepLink) {
            openMainOnExit = true;
            AnalyticItem analyticItem = currentTile.getAnalytics();
            analyticItem.setPosition("N/A");
            analyticItem.setMosaicPosition("N/A");
            analyticItem.setType("N/A");
            analyticItem.setParent("deeplink");
        }

        videoUrl = currentTile.getUrl();
        videoType = currentTile.getType();
        // Only a video tile plays here; the activity closes for any other type.
        if (!"video".equals(videoType)) {
            Toast.makeText(this, this.getResources().getString(R.string.video_activity_no_content_message), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Analytics.trackState("VideoPlayerActivity", null);

        toolbar = findViewById(R.id.videoViewToolbar);
        shareIcon = findViewById(R.id.shareIcon);

        if (shouldShowToolbar()) {
            initShareMenu();
        } else {
            toolbar.setVisibility(View.GONE);
        }

        // Order matters: the network receiver must exist before onResume registers it, IMA before
        // the video prepares and may call requestAds, and the overlay and end card before the
        // touch and completion listeners use them.
        initNetworkReceiver();
        if (Ads.isAdvertisingEnabled() && Ads.areVideoAdsEnabled()) {
            initIma();
        }
        initControlsOverlay();
        initEndCard();

        setupVideoView();
    }

    /**
     * Clears the video, handler, timer, countdown receiver and, when ads were set up, IMA objects.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // Nothing was set up when onCreate closed the activity before creating the video view.
        if (videoView == null) {
            return;
        }
        videoView.cleanUp();
        videoView.setOnErrorListener(null);
        videoView = null;
        videoControllerView = null;

        if (handler != null && hideControlsTask != null) {
            handler.removeCallbacks(hideControlsTask);
        }

        handler = null;
        hideControlsTask = null;

        if (cuePointTimer != null) {
            cuePointTimer.cancel();
            cuePointTimer = null;
        }
        LocalBroadcastManager.getInstance(DisneyApplication.getContext()).unregisterReceiver(nextUpReceiver);

        if (Ads.isAdvertisingEnabled() && Ads.areVideoAdsEnabled()) {
            releaseAds();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Logs both MediaPlayer codes; returning false marks the error as not handled by this
        // listener.
        Log.e(TAG, "MediaPlayer encountered an unexpected error. what=" + what + ", extra=" + extra);
        return false;
    }

    /**
     * Pauses an ad only if one is playing, pauses content, and saves its position for onResume. It
     * also unregisters the two receivers that onResume registers and tells the application it is
     * no longer loaded.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Ads.isAdvertisingEnabled() && Ads.areVideoAdsEnabled()) {
            if (adsManager != null && adPlaybackActive) {
                adsManager.pause();
            }
        }
        pauseVideo();
        savedPosition = videoView.getCurrentPosition();
        Config.pauseCollectingLifecycleData();
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(networkReceiver);
        DisneyApplication.getInstance().setLoaded(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hides the controls 100 ms after creation, so they start hidden.
        final int withDelayMS = 100; // 0.100 seconds
        scheduleHideControls(withDelayMS);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the "Position" key written by onSaveInstanceState and seeks there; onResume seeks
        // to the same saved position again.
        savedPosition = savedInstanceState.getInt("Position");
        videoView.seekTo(savedPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ad interrupted by onPause resumes only if it was still active; content is handled
        // separately by the saved position.
        if (Ads.isAdvertisingEnabled() && Ads.areVideoAdsEnabled()) {
            if (adsManager != null && adPlaybackActive) {
                adsManager.resume();
                adPlaybackActive = true;
            }
        }
        DisneyApplication.getInstance().setLoaded(true);
        // A saved position above 0 means the activity was paused mid-video, so playback seeks back
        // and the controller shows for 3000 ms.
        if(savedPosition > 0) {
            videoView.seekTo(savedPosition);
            if (videoControllerView != null) {
                videoControllerView.show(3000);
            }
        }
        Config.collectLifecycleData(this);
        registerReceiver(batteryReceiver, batteryFilter);
        registerReceiver(networkReceiver, AgeGate.NETWORK_STATE_FILTER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current position under "Position" for onRestoreInstanceState and pauses the
        // video.
        outState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Reports the stop for whichever tile is current when the activity leaves the screen.
        if (currentTile != null) {
            AnalyticsHelper.trackVideoStop(currentTile);
        }
    }

    /**
     * Shows the popup that setupShareMenuItems built most recently; shareMenu exists only after
     * initShareMenu has run.
     */
    @SuppressWarnings("unused")
    public void showShareablePopup(View v) {
        shareMenu.show();
    }
}
