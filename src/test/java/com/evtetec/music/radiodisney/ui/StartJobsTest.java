/*
 * These Robolectric tests start SplashActivity from a launcher intent or a deep link, and check
 * the app's choice through the intent that the shadow application records as started next. Before
 * each test, setUp calls AppHost.start() and keeps the application. Some tests change the served
 * content before launching: ContentServer.start with a temporary folder, or serveConfig with one
 * edited config string. Others seed the alarm or age-gate shared preferences. Dialog buttons are
 * pressed on ShadowDialog's latest dialog, and AppHost.step or AppHost.await runs the app until a
 * condition holds or the time runs out.
 */
package com.evtetec.music.radiodisney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.utils.PushPreferences;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The start, deep links, the age gate, the welcome screen and network loss. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private static final long WAIT_MS = 15000;

    /**
     * Each test gets fresh folders. TemporaryFolder.newFolder throws if the name already exists,
     * so serveConfig can run only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws IOException {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Calls ContentServer.start() with no folder after every test, including those that served a
     * temporary folder.
     */
    @After
    public void restoreContent() throws IOException {
        ContentServer.start();
    }

    @Test
    public void launcherLoadsContentRestoresAlarmThenOpensAgeGateWhenAgeUnknown() {
        // Written before the splash starts, so the test can check that the loaded alarm state
        // carries these exact values (enabled, time 12345).
        app.getSharedPreferences("AlarmPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("isAlarmEnabled", true).putLong("alarmTime", 12345L).commit();

        Intent next = startFrom(null);

        assertEquals(AgeGateActivity.class.getName(), next.getComponent().getClassName());
        DisneyApplication application = DisneyApplication.getInstance();
        assertTrue(application.isInitDataLoaded());
        assertTrue(application.alarmState.enabled);
        assertEquals(12345L, application.alarmState.timeMillis);
    }

    @Test
    public void startWithoutNetworkShowsNetworkDialogThatRetries() {
        // With a null active network, getActiveNetworkInfo reports no connection when the splash
        // checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Activity splash = launchSplash(null);

        assertTrue(AppHost.visibleTexts(splash).contains(app.getString(R.string.network_required)));
        // The retry button is expected to start SplashActivity again rather than move on.
        Intent retry = clickAndAwait(AlertDialog.BUTTON_POSITIVE);
        assertEquals(SplashActivity.class.getName(), retry.getComponent().getClassName());
    }

    @Test
    public void unreadableConfigShowsConfigErrorDialog() throws IOException {
        // An empty folder gives the splash nothing to read as config. Only the error dialog should
        // appear, and no screen should start.
        ContentServer.start(folder.newFolder("empty"));

        Activity splash = launchSplash(null);

        AppHost.await(() -> AppHost.visibleTexts(splash).contains(app.getString(R.string.config_file_error)), WAIT_MS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newerGoogleVersionShowsUpdateDialogThatCanBePutOff() throws IOException {
        // Raises the served googleVersionCode by one, from 750335 to 750336. The test expects this
        // to bring up the update dialog.
        serveConfig("\"googleVersionCode\": 750335", "\"googleVersionCode\": 750336");

        Activity splash = launchSplash(null);

        AppHost.await(() -> AppHost.visibleTexts(splash).contains(app.getString(R.string.download_the_latest_version)), WAIT_MS);
        // Putting the update off continues the normal start, which goes to the age gate because no
        // age is stored.
        Intent next = clickAndAwait(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(AgeGateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void videoDeepLinkDownloadsItsCollectionAndOpensTheVideo() {
        Intent video = startFrom("https://radio.example.com/?videoid=v8&collection=picks");

        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v8", video.getStringExtra("id"));
        assertTrue(video.getBooleanExtra("isDeepLink", false));
        assertEquals("picks", video.getStringExtra("videoCollectionName"));
        // The sequence holds only the linked id, so the player has no next video.
        assertEquals(Arrays.asList("v8"), video.getCharSequenceArrayListExtra("videoIdSequence"));
        assertNotNull(DisneyApplication.getInstance().getCollection("picks"));
    }

    @Test
    public void videoDeepLinkWithOnlyIdDownloadsTheDefaultVideosCollection() throws IOException {
        // No menu entry links to videos, so the splash does not preload that collection.
        serveConfig("radiodisney://collections/videos", "radiodisney://collections/picks");

        // This host takes the id parameter, not videoid. Without a collection parameter, the
        // collection falls back to "videos", which must be downloaded here because the edited
        // config no longer preloads it.
        Intent video = startFrom("https://video.example.com/?id=v3");

        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v3", video.getStringExtra("id"));
        assertEquals("videos", video.getStringExtra("videoCollectionName"));
        assertNotNull(DisneyApplication.getInstance().getCollection("videos"));
    }

    @Test
    public void unknownVideoIdShowsUnrecognizedToast() {
        // "zz" is in no collection. The toast is built from the id and the default collection name
        // "videos", and the splash finishes without opening a screen.
        Activity splash = launchSplash("https://radio.example.com/?videoid=zz");

        AppHost.await(splash::isFinishing, WAIT_MS);
        assertEquals(app.getString(R.string.video_unrecognized_message, "zz", "videos"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deepLinksWithoutVideoRouteByTheirParameters() {
        Intent menu = startFrom("https://radio.example.com/?menuItem=Videos");
        assertMain(menu);
        // The name "Videos" resolves to menu index 2, and -1 would mean the extra is missing.
        assertEquals(2, menu.getIntExtra("initialMenuItem", -1));

        // The url parameter is percent-encoded; %3A decodes to ":" and %2F to "/", giving the
        // string checked next.
        Intent url = startFrom("https://radio.example.com/?url=http%3A%2F%2F127.0.0.1%3A8642%2Fprod%2Fweb%2Fnews.html&isInAppWebView=true");
        assertMain(url);
        assertEquals("http://127.0.0.1:8642/prod/web/news.html", url.getStringExtra("url"));
        assertTrue(url.getBooleanExtra("isInAppWebView", false));

        // An unknown menu name and a link with no query both open main with neither extra set.
        for (String other : new String[]{"https://radio.example.com/?menuItem=Nowhere", "http://radio.example.com/home"}) {
            Intent main = startFrom(other);
            assertMain(main);
            assertFalse(main.hasExtra("initialMenuItem") || main.hasExtra("url"));
        }

        // The same menu parameter under http and the video host is expected to reach the welcome
        // screen instead of main.
        Intent welcome = startFrom("http://video.example.com/?menuItem=Videos");
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
    }

    @Test
    public void ageGateSavesAgeAndFirstNameAndAsksAboutNotifications() {
        // The tab in the name field is there to show that only "Ann", the part before it, is
        // saved.
        AgeGateActivity gate = enterAge("15", "Ann\tLee");

        assertEquals(15, AgeGateActivity.getUserAge(gate));
        assertEquals("Ann", AgeGateActivity.getUserName(gate));
        assertTrue(AgeGateActivity.isAgeKnown(gate) && AgeGateActivity.hasSeenNameField(gate));
        assertTrue(AppHost.visibleTexts(gate).contains(app.getString(R.string.radio_disney_wants_to_send_you_notifications)));

        // The positive answer to the notification question allows push, opens the welcome screen
        // and finishes the gate.
        Intent next = clickAndAwait(AlertDialog.BUTTON_POSITIVE);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PushPreferences.isPushAllowed());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void ageGateRejectsNonNumberAndOutOfRangeAgeWithoutSaving() {
        enterAge("abc", "Ann");
        assertEquals(app.getString(R.string.pleaseEnterAPositiveNumberForUserAge), ShadowToast.getTextOfLatestToast());

        // 121 is just past the allowed range; the message is formatted with its bounds, 1 and 120.
        AgeGateActivity gate = enterAge("121", "Ann");
        assertEquals(app.getString(R.string.ageOutOfRangeMessage, 1, 120), ShadowToast.getTextOfLatestToast());

        // Neither rejected entry saved anything, and no screen was started.
        assertFalse(AgeGateActivity.isAgeKnown(gate));
        assertEquals("", AgeGateActivity.getUserName(gate));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void childAgeWithClearedNameForgetsNameAndSkipsTheQuestion() {
        // Seeds a stored name so the test can show that submitting an empty name at age 10 clears
        // it.
        ageGatePrefs().edit().putString("user_name", "Ann").putBoolean("user_name_known", true).commit();

        AgeGateActivity gate = enterAge("10", "");

        assertFalse(AgeGateActivity.isNameKnown(gate));
        assertEquals("", AgeGateActivity.getUserName(gate));
        // The welcome screen opens at once, with no notification dialog, and push stays off.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PushPreferences.isPushAllowed());
    }

    @Test
    public void welcomeGreetsByNameOrWithTheDaysFirstGreetingAndTappedStationOpensMain() {
        // Age known, name not known, so the welcome text must be the nameless greeting.
        knownAge(null);
        Intent next = startFrom(null);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The greeting contains today's weekday in full US English, as computed here.
        String day = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
        assertEquals("Happy " + day + "! Pick a station.", text(AppHost.launch(next), R.id.welcome_text));

        knownAge("Ann");
        Activity welcome = AppHost.launch(next);
        // With a name, the greeting and command texts are picked from several variants, so
        // membership is asserted instead of equality.
        List<String> greetings = Arrays.asList("Happy " + day + ", Ann! Pick a station.",
                "Hi Ann, what do you want to hear this " + day + "?", "Welcome back, Ann!");
        assertTrue(greetings.contains(text(welcome, R.id.welcome_text)));
        assertTrue(Arrays.asList("Tap a station to start listening.", "Choose your sound.", "Which station today?")
                .contains(text(welcome, R.id.user_command)));
        GridView grid = welcome.findViewById(R.id.stations_list);
        // The sample content offers two stations.
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent main = AppHost.awaitStartedActivity(WAIT_MS);

        assertMain(main);
        // Tapping position 1 makes "country" the current theme's station.
        assertEquals("country", DisneyApplication.getInstance().getAppConfig().getThemeCatalog().getCurrentTheme().stationId);
    }

    @Test
    public void tappedStationWhoseImageFailsLetsTheUserPickAgain() throws IOException {
        // Station 0's image now points at a file that is not served. Tapping it should start
        // nothing within 2 seconds, and the second station still opens main.
        serveConfig("prod/images/pop-station.png", "prod/images/missing.png");
        knownAge(null);
        GridView grid = AppHost.launch(startFrom(null)).findViewById(R.id.stations_list);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(AppHost.awaitStartedActivity(2000));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertMain(AppHost.awaitStartedActivity(WAIT_MS));
    }

    @Test
    public void networkLossInMainShowsDialogAndRestartsFromSplash() {
        Activity main = AppHost.launch(startFrom("https://radio.example.com/?menuItem=Home"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later in the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        setNetwork(connectivity, null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(main).contains(app.getString(R.string.network_required)));
        // the network comes back before OK is tapped: OK just closes the dialog; the next loss shows it again
        setNetwork(connectivity, online);
        ((AlertDialog) first).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.step();
        // OK only closed the dialog, because the network was back by then.
        assertFalse(first.isShowing());
        setNetwork(connectivity, null);
        // A second loss builds a new dialog instead of reusing the dismissed one.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(AppHost.visibleTexts(main).contains(app.getString(R.string.network_required)));
        // With the network still down, OK restarts from the splash and finishes main.
        Intent restart = clickAndAwait(AlertDialog.BUTTON_POSITIVE);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Changes the shadow's active network, then broadcasts CONNECTIVITY_ACTION so registered
     * receivers react. AppHost.step() runs before returning, so callers can assert right away.
     */
    private void setNetwork(ConnectivityManager connectivity, NetworkInfo network) {
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.step();
    }

    /**
     * A null uri gives a MAIN/LAUNCHER intent, otherwise a VIEW intent with the parsed uri; either
     * is aimed at SplashActivity.
     */
    private Activity launchSplash(String uri) {
        Intent intent = uri == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return AppHost.launch(intent.setClass(app, SplashActivity.class));
    }

    /** Runs the splash from the launcher (null) or a deep link; returns the intent of the screen it opens. */
    private Intent startFrom(String uri) {
        launchSplash(uri);
        Intent next = AppHost.awaitStartedActivity(WAIT_MS);
        assertNotNull("no screen opened from " + uri, next);
        return next;
    }

    /**
     * Fills both fields, submits and steps the app once. The gate is returned whether or not the
     * input was accepted.
     */
    private AgeGateActivity enterAge(String age, String name) {
        AgeGateActivity gate = (AgeGateActivity) AppHost.launch(new Intent(app, AgeGateActivity.class));
        ((EditText) gate.findViewById(R.id.editAgeEntry)).setText(age);
        ((EditText) gate.findViewById(R.id.editNameEntry)).setText(name);
        gate.findViewById(R.id.submitButton).performClick();
        AppHost.step();
        return gate;
    }

    /**
     * Presses the given button on the most recent dialog; returns the next started intent, or null
     * if none starts within WAIT_MS.
     */
    private Intent clickAndAwait(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        return AppHost.awaitStartedActivity(WAIT_MS);
    }

    /** Serves a copy of the sample content whose config has from replaced by to. */
    private void serveConfig(String from, String to) throws IOException {
        // Asserting that the text is present makes a change in the sample config fail the test
        // instead of serving it unedited. String.replace changes every occurrence.
        AppHost.serveContentWithConfig(folder.newFolder("content"), json -> {
            assertTrue(json.contains(from));
            return json.replace(from, to);
        });
    }

    /**
     * The age gate's preference file, which the tests write and which the AgeGateActivity getters
     * are checked against.
     */
    private SharedPreferences ageGatePrefs() {
        return app.getSharedPreferences(".age_gate", Context.MODE_PRIVATE);
    }

    private void knownAge(String name) {
        // Stores age 15 as known and the name field as seen. A null name is saved as "" with
        // user_name_known false.
        ageGatePrefs().edit().putInt("user_age", 15).putBoolean("user_age_known", true)
                .putBoolean("user_has_seen_name_field", true)
                .putString("user_name", name == null ? "" : name).putBoolean("user_name_known", name != null)
                .commit();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
