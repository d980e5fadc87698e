package com.evtetec.music.radiodisney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.ui.controls.CustomVideoView;
import com.evtetec.radiodisney_goo.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;

/**
 * The video player: VideoViewActivity reached from a collection's video tile and from a video deep link.
 * Under Robolectric a VideoView does not play: the test is the device's media player, telling the view's listeners
 * that the video is prepared and that it has played to its end. The IMA stand-in answers every ad request with
 * "no ads".
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The latest activity built by play or assertClosesWithToast; videoView and shadowVideo read
     * from it.
     */
    private ActivityController<VideoViewActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void collectionTilePlaysThroughNextUpCardToNextVideo() {
        AppHost.launch(splashIntent("menuItem=Videos"));
        Activity main = AppHost.launch(AppHost.awaitStartedActivity(8000));
        // The collection's tiles load in the background.
        AppHost.await(() -> AppHost.findText(main, "Neon Nights") != null, 5000);
        ((View) AppHost.findText(main, "Neon Nights").getParent()).performClick();
        VideoViewActivity video = play(AppHost.awaitStartedActivity(3000));

        prepare();
        assertTrue(videoView().isPlaying());
        assertTrue(shadowVideo().getVideoURIString().endsWith("/v2.mp4"));

        complete();
        // the next-up card shows the next tile of the row and counts down
        assertTrue(AppHost.visibleTexts(video).contains("The Test Pattern Band"));
        // The card counts down from :09. After 5 s it shows :04, and after another 5 s it closes
        // and loads v3.
        assertTrue(AppHost.visibleTexts(video).contains(":09"));
        run(5000);
        assertTrue(AppHost.visibleTexts(video).contains(":04"));
        run(5000);
        assertEquals(View.GONE, video.findViewById(R.id.end_card).getVisibility());
        assertTrue(shadowVideo().getVideoURIString().endsWith("/v3.mp4"));
        prepare();
        assertTrue(videoView().isPlaying());
    }

    @Test
    public void videoAdsOffInConfigStartsContentWithoutAdRequest() throws Exception {
        // Edits the served config as JSON to set settings.general.videoAdsEnabled to false.
        AppHost.serveContentWithConfig(temp.getRoot(), json -> {
            JsonObject config = JsonParser.parseString(json).getAsJsonObject();
            config.getAsJsonObject("settings").getAsJsonObject("general").addProperty("videoAdsEnabled", false);
            return config.toString();
        });
        play(videoDeepLink("v2"));

        // content starts when the video is ready, and no ad was asked for (the stand-in answers each ask with an error)
        prepare();
        assertTrue(videoView().isPlaying());
        // No "onAdError" log line under this tag means no ad request was made.
        assertTrue(ShadowLog.getLogsForTag("VideoViewActivity").stream().noneMatch(log -> log.msg.contains("onAdError")));
    }

    @Test
    public void startCheckLeavesStartedContentAlone() {
        VideoViewActivity video = play(videoDeepLink("v2"));
        prepare();
        assertTrue(videoView().isPlaying());

        // the user shows the controls and pauses; the 10 s start check must not start the video again
        long now = SystemClock.uptimeMillis();
        // A touch down shows the controls so the play/pause control can be clicked.
        videoView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.findViewById(R.id.media_controller_play_pause).performClick();
        assertFalse(videoView().isPlaying());
        // 11 s takes the device past the 10 s start check.
        run(11000);
        assertFalse(videoView().isPlaying());
    }

    @Test
    public void deepLinkedVideoLeavesToMainActivityOnce() {
        // One deep-link intent is played twice, once for each way of leaving.
        Intent intent = videoDeepLink("v2");

        // back while it plays
        play(intent);
        prepare();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // startedMainActivities drains the queue of started intents, so the second count sees only
        // the starts after this point.
        assertEquals(1, startedMainActivities());

        // played to its end: the sequence of a deep link has no next video
        play(intent);
        prepare();
        complete();
        // A deep link's sequence has nothing after it, so completion finishes the activity.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, startedMainActivities());
    }

    @Test
    public void unknownVideoIdOrNoVideoGivesToastAndCloses() {
        // the intent the splash screen sends for a video deep link, with an id that no collection of the app holds
        ArrayList<CharSequence> ids = new ArrayList<>();
        ids.add("v99");
        Intent intent = new Intent(app, VideoViewActivity.class)
                .putExtra("id", "v99")
                .putExtra("isDeepLink", true)
                .putExtra("videoCollectionName", "videos")
                .putCharSequenceArrayListExtra("videoIdSequence", ids);
        assertClosesWithToast(intent, "This video could not be found.");

        // no extras, an id outside its sequence, a deep link to a tile that is a page
        assertClosesWithToast(new Intent(app, VideoViewActivity.class), "There is no video to play.");
        // A sequence that does not hold the id counts as no video.
        assertClosesWithToast(new Intent(intent).putCharSequenceArrayListExtra("videoIdSequence", new ArrayList<>()),
                "There is no video to play.");
        // The test expects w2 in "picks" to be a page tile, not a video.
        AppHost.launch(splashIntent("videoid=w2&collection=picks"));
        assertClosesWithToast(AppHost.awaitStartedActivity(8000), "There is no video to play.");
    }

    @Test
    public void sharePopupSendsShareTextToChosenListedApp() {
        // a teen user sees the toolbar with the share icon; two apps take shared text, one of them on the list
        app.getSharedPreferences(".age_gate", Context.MODE_PRIVATE).edit()
                .putBoolean("user_age_known", true).putInt("user_age", 15).commit();
        // Both apps take shared text, but the test expects only this package to be listed, so the
        // list holds one app.
        installShareTarget("com.google.android.gm", "Mail");
        installShareTarget("com.example.notes", "Notes");
        Intent intent = videoDeepLink("v2");
        VideoViewActivity video = play(intent);
        prepare();

        video.findViewById(R.id.shareIcon).performClick();
        AppHost.step();
        // The list is found by searching the popup's view tree depth first.
        ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        assertEquals(1, list.getCount());
        assertEquals("Mail", list.getAdapter().getItem(0).toString());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.gm", sent.getComponent().getPackageName());
        // The share text has the form 'title' by artist: video URL.
        assertEquals("'Neon Nights' by Sample Sisters: http://127.0.0.1:8642/prod/media/videos/v2.mp4",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    // --- the device's part

    private Intent splashIntent(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example.com/?" + query))
                .setClass(app, SplashActivity.class);
    }

    /** The VideoViewActivity intent that the splash screen sends for a video deep link. */
    private Intent videoDeepLink(String id) {
        AppHost.launch(splashIntent("videoid=" + id));
        Intent intent = AppHost.awaitStartedActivity(8000);
        assertNotNull(intent);
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity closes in onCreate with that toast, so the device goes on to onDestroy. */
    private void assertClosesWithToast(Intent intent, String toast) {
        // Only create runs: the activity finishes in onCreate, so it is destroyed without start or
        // resume.
        controller = Robolectric.buildActivity(VideoViewActivity.class, intent).create();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    private VideoViewActivity play(Intent intent) {
        // setup runs create, start and resume. The step runs work they posted.
        controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        AppHost.step();
        return controller.get();
    }

    private CustomVideoView videoView() {
        return (CustomVideoView) ((ViewGroup) controller.get().findViewById(R.id.video_view_container)).getChildAt(0);
    }

    private ShadowVideoView shadowVideo() {
        return shadowOf(videoView());
    }

    /** The media player has the video ready. */
    private void prepare() {
        // The player is passed as null, so the listener must not need it.
        shadowVideo().getOnPreparedListener().onPrepared(null);
        AppHost.step();
    }

    /** The media player has played the video to its end. */
    private void complete() {
        shadowVideo().getOnCompletionListener().onCompletion(null);
        AppHost.step();
    }

    /** Runs the device for ms of its own time. */
    private static void run(long ms) {
        // Waits until the device clock has moved ms forward, allowing up to 30 s.
        long end = SystemClock.uptimeMillis() + ms;
        AppHost.await(() -> SystemClock.uptimeMillis() >= end, 30_000);
    }

    private int startedMainActivities() {
        int count = 0;
        Intent started;
        // Takes every started intent off the queue, so later calls count only newer starts.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    private void installShareTarget(String packageName, String label) {
        // The component is named packageName + ".Share". Its label is what the share list shows.
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        // ACTION_SEND with text/plain and the default category, which is what a text share
        // resolves against.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The MIME type is a fixed valid literal, so the checked exception is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test in the condition skips the loop for views that are not groups. The
        // method returns null when no ListView exists.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
