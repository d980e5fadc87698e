package com.evtetec.music.radiodisney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.adapters.ImageSlideAdapter;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.services.audio.MusicService;
import com.evtetec.music.radiodisney.ui.controls.BiggestChildViewPager;
import com.evtetec.music.radiodisney.utils.PushPreferences;
import com.evtetec.radiodisney_goo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen's jobs (live radio, now playing, drawer, home content, collections and search, settings, web pages,
 * config refresh), each reached from a deep link through the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * This is static so the static helpers can record every main screen they open; closeMains
     * empties it after each test.
     */
    private static final List<ActivityController<MainActivity>> MAINS = new ArrayList<>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private DisneyApplication app;
    private MusicService radio;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void tearDown() {
        closeMains();
    }

    @Before
    public void setUp() throws IOException {
        AppHost.start();
        app = DisneyApplication.getInstance();
        radio = AppHost.service(MusicService.class);
        // Every player created is recorded; the last one is the stream playing now.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Follows a deep link with that query through the splash screen to the main screen, radio playing. */
    static ActivityController<MainActivity> openMain(String query) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example.com/?" + query))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The splash screen is the entry; the test then waits up to 10 s for it to start
        // MainActivity.
        AppHost.launch(link);
        Intent intent = AppHost.awaitStartedActivity(10000);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = launchMain(intent);
        // This returns only once the radio plays (up to 5 s), since callers' asserts rely on
        // playback.
        AppHost.await(AppHost.service(MusicService.class)::isPlaying, 5000);
        return controller;
    }

    /** Creates, starts and resumes the main screen; it is destroyed after the test. */
    static ActivityController<MainActivity> launchMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MAINS.add(controller);
        return controller;
    }

    /** Destroys the main screens a test opened, so that none of their carousels pages on into the next test. */
    static void closeMains() {
        for (ActivityController<MainActivity> opened : MAINS) {
            // A screen already destroyed is left alone. The others go through pause, stop and
            // destroy in lifecycle order.
            if (!opened.get().isDestroyed()) {
                opened.pause().stop().destroy();
            }
        }
        MAINS.clear();
    }

    private void open(String menuItem) {
        controller = openMain("menuItem=" + menuItem);
        main = controller.get();
    }

    private AlarmTheme theme() {
        return app.getAppConfig().getThemeCatalog().getCurrentTheme();
    }

    private Fragment shown() {
        // Content fragments are framework fragments (android.app.Fragment), so they are looked up
        // in getFragmentManager, while the drawer lives in the support manager.
        return main.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private ListView drawer() {
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    private int position(String title) {
        for (int i = 0; i < drawer().getCount(); i++) {
            if (title.equals(drawer().getItemAtPosition(i))) {
                return i;
            }
        }
        // A missing title fails the test instead of returning a position.
        throw new AssertionError("no drawer entry " + title);
    }

    /** Taps the drawer entry with that title. */
    private void pick(String title) {
        int i = position(title);
        // The row view comes from the adapter, and the position is passed as both position and id.
        drawer().performItemClick(drawer().getAdapter().getView(i, null, drawer()), i, i);
        AppHost.step();
    }

    /** Follows a link of the page shown, the device keeping the page that loads in its history. */
    private static void follow(WebView view, String url) {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // The loaded URL is pushed by hand so that back has an entry to return to.
        shadowOf(view).pushEntryToHistory(view.getUrl());
    }

    /** A back press (key down, then up) as a focused web view hands it to its key listener. */
    private static void pressBack(View view) {
        // View has no public getter for its key listener, so it is read from private fields. Key
        // down and key up are both sent, as the device sends them.
        View.OnKeyListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
        listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Taps the tile (or other clickable view) showing that text. */
    private void tap(String text) {
        View view = AppHost.findText(main, text);
        assertNotNull(text, view);
        // This climbs to the nearest ancestor with a click listener, since the text view inside a
        // tile need not have one itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.step();
    }

    private List<String> texts() {
        return AppHost.visibleTexts(main);
    }

    private void search(String query) {
        // The search arrives at the running screen as a new ACTION_SEARCH intent carrying the
        // query extra.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        AppHost.step();
    }

    /** The play/pause button shows with that image, or the spinner stands in for it. */
    private void assertButton(boolean shown, int image) {
        View button = main.findViewById(R.id.playPauseButton);
        // The button and the spinner show alternately, never both at once.
        assertEquals(shown ? View.VISIBLE : View.GONE, button.getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, main.findViewById(R.id.radio_progress_bar).getVisibility());
        if (shown) {
            // The image is identified by the resource id it was created from.
            assertEquals(image, shadowOf(button.getBackground()).getCreatedFromResId());
        }
    }

    /** The button drives the stream of the current station; button, spinner and notification follow; errors show. */
    @Test
    public void liveRadioStreamsTheStationAndFollowsItsState() {
        open("Home");
        assertEquals(DataSource.toDataSource(theme().streamUrl), players.get(players.size() - 1).getDataSource());
        assertButton(true, R.drawable.pause);
        assertNotNull(shadowOf(radio).getLastForegroundNotification());
        Button button = main.findViewById(R.id.playPauseButton);
        button.performClick();
        AppHost.step();
        assertEquals(MusicService.PlaybackState.Paused, radio.getState());
        assertButton(true, R.drawable.play);

        button.performClick();
        AppHost.step();
        // A server-died error stops the radio, ends the foreground state and shows the stream
        // error dialog.
        players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        AppHost.step();
        assertEquals(MusicService.PlaybackState.Stopped, radio.getState());
        assertTrue(shadowOf(radio).isForegroundStopped());
        assertEquals(main.getString(R.string.stream_error),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertButton(true, R.drawable.play);

        button.performClick();
        // Right after the tap, while the stream prepares, the spinner stands in for the button.
        assertButton(false, 0);
        AppHost.await(radio::isPlaying, 2000);
        assertButton(true, R.drawable.pause);
    }

    /** A user pause holds over leaving and coming back, a later play lifts it again. */
    @Test
    public void radioResumesOnReturnOnlyWhenTheUserDidNotLeaveItPaused() {
        open("Home");
        Button button = main.findViewById(R.id.playPauseButton);
        button.performClick();
        // Leaving and returning keeps the user's pause.
        controller.pause().resume();
        AppHost.step();
        assertEquals(MusicService.PlaybackState.Paused, radio.getState());

        button.performClick();
        AppHost.await(radio::isPlaying, 2000);
        // the headset's stop key stops the radio while the screen is left
        app.startService(new Intent(app, MusicService.class).setAction(MusicService.ACTION_STOP));
        controller.pause();
        AppHost.step();
        assertEquals(MusicService.PlaybackState.Stopped, radio.getState());
        controller.resume();
        // A stop that was not the user's pause lets the radio play again on return.
        AppHost.await(radio::isPlaying, 2000);
    }

    /** The metadata URL's artist and title show and reach the playback notification. */
    @Test
    public void nowPlayingShowsTheTrackAndPutsItInTheNotification() {
        open("Home");
        TextView artist = main.findViewById(R.id.trackArtistTextView);
        // read every 10 s; a reading that comes while the stream still prepares is dropped
        AppHost.await(() -> "The Placeholders".contentEquals(artist.getText()), 15000);
        assertEquals("Summer Sun", ((TextView) main.findViewById(R.id.trackTitleTextView)).getText().toString());
        Notification notification = shadowOf(radio).getLastForegroundNotification();
        assertEquals("The Placeholders - Summer Sun", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The drawer's in-screen links open their fragments; back walks them in reverse. */
    @Test
    public void drawerOpensFragmentsAndBackWalksItsHistory() {
        open("Home");
        assertEquals(HomeFragment.class, shown().getClass());
        // Titles and fragment classes pair up by index.
        String[] titles = {"Videos", "Our picks", "Contests", "DJ Home", "Settings"};
        Class<?>[] kinds = {CollectionFragment.class, CategoryFragment.class, WebFragment.class,
                RdjHomeFragment.class, SettingsFragment.class};
        for (int i = 0; i < titles.length; i++) {
            pick(titles[i]);
            assertEquals(titles[i], kinds[i], shown().getClass());
        }
        // Settings is showing, so back starts at length − 2. With 5 titles, i runs from 3 (DJ
        // Home) down to 0 (Videos).
        for (int i = titles.length - 2; i >= 0; i--) {
            main.onBackPressed();
            AppHost.step();
            assertEquals(titles[i], kinds[i], shown().getClass());
            // The drawer's checked row follows back navigation as well.
            assertEquals(titles[i], drawer().getItemAtPosition(drawer().getCheckedItemPosition()));
        }
    }

    /** The drawer's other links open pages, the browser after the exit dialog, and screens. */
    @Test
    public void drawerOpensPagesBrowserAndScreens() {
        open("Home");
        pick("About");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8642/prod/web/about.html", page.getStringExtra("linkUrl"));

        pick("Store");
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This page opens in your browser.", shadowOf(exit).getMessage().toString());
        // Nothing starts until the exit dialog is confirmed.
        assertNull(shadowOf(main).getNextStartedActivity());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.step();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8642/prod/web/store.html", browser.getDataString());

        pick("Alarm clock");
        assertEquals(AlarmActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pick("Stations");
        assertEquals(StationsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pick("Personal settings");
        assertEquals(AgeGateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening personal settings finishes the main screen.
        assertTrue(main.isFinishing());
    }

    /**
     * The deep link's menu item opens once, not again each time the screen comes back; one that
     * reaches a stopped screen whose state is saved opens when the screen comes back.
     */
    @Test
    public void initialMenuItemIsSelectedOnlyOnce() {
        open("Videos");
        assertEquals(CollectionFragment.class, shown().getClass());
        pick("Settings");
        // A plain stop and restart must not reopen Videos over the Settings screen now shown.
        controller.pause().stop().restart().resume();
        AppHost.step();
        assertEquals(SettingsFragment.class, shown().getClass());
        controller.pause().saveInstanceState(new Bundle()).stop();
        // initialMenuItem is the drawer position of the entry, not its title.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("initialMenuItem", position("Videos")));
        controller.restart().resume();
        AppHost.step();
        assertEquals(CollectionFragment.class, shown().getClass());
    }

    /** The carousel pages on its own, the sections show their tiles, a tile opens its video or page. */
    @Test
    public void homeShowsCarouselAndSectionsWhoseTilesOpen() {
        open("Home");
        assertTrue(texts().containsAll(Arrays.asList("Latest videos", "Neon Nights", "Around the web", "Music news")));
        tap("Neon Nights");
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v2", video.getStringExtra("id"));
        assertEquals(Arrays.asList("v1", "v2", "v7"), video.getCharSequenceArrayListExtra("videoIdSequence"));
        tap("Music news");
        assertEquals("http://127.0.0.1:8642/prod/web/news.html", shadowOf(main).getNextStartedActivity().getStringExtra("linkUrl"));

        ViewPager slides = main.findViewById(R.id.home_slides);
        // Two slides: the video slide and the web slide after it.
        assertEquals(2, slides.getAdapter().getCount());
        int shownSlide = slides.getCurrentItem();
        // the slide video's next-up is never the web slide after it (page 0 is the first child the pager made)
        slides.getChildAt(0).findViewById(R.id.slideImage).performClick();
        video = shadowOf(main).getNextStartedActivity();
        assertEquals("v1", video.getStringExtra("id"));
        assertEquals(Arrays.asList("v1"), video.getCharSequenceArrayListExtra("videoIdSequence"));
        // The carousel moves on its own within 13 s.
        AppHost.await(() -> slides.getCurrentItem() != shownSlide, 13000);

        // a second carousel beside it pages on its own timer: on their first tick each moves one slide
        BiggestChildViewPager other = new BiggestChildViewPager(main);
        other.setAdapter(new ImageSlideAdapter(main, app.getCurrentStation().slides));
        ((ViewGroup) slides.getParent()).addView(other);
        other.configurePaging(2, 5);
        int slideNow = slides.getCurrentItem();
        ((BiggestChildViewPager) slides).startPaging();
        other.startPaging();
        BooleanSupplier eachMovedOnce = () -> slides.getCurrentItem() != slideNow && other.getCurrentItem() == 1;
        AppHost.await(eachMovedOnce, 13000);
        // With two slides, a second move would bring slides back to slideNow, and the other
        // carousel would leave page 1. So if the condition still holds after these steps, each
        // moved exactly once.
        for (int i = 0; i < 5; i++) {
            AppHost.step();
        }
        assertTrue(eachMovedOnce.getAsBoolean());
    }

    /** A collection shows its tiles; a query there matches a subtitle among the videos. */
    @Test
    public void videosShowTheirTilesAndSearchMatchesSubtitles() {
        open("Videos");
        // Tiles appear after loading, so the test waits up to 3 s.
        AppHost.await(() -> texts().contains("Music videos"), 3000);
        assertTrue(texts().containsAll(Arrays.asList("Featured", "Summer Sun (Official Video)", "Neon Nights")));
        search("Pattern");
        List<String> texts = texts();
        // The results header shows the query lower-cased: "Pattern" appears as "pattern".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                main.getString(R.string.search_results, "pattern"), "Dusty Road", "Porch Session")));
        assertFalse(texts.contains("Neon Nights"));
    }

    /** A search from home opens the results in the videos screen; an empty query shows the failure. */
    @Test
    public void searchFromHomeOpensResultsAndAnEmptyQueryFails() {
        open("Home");
        search("tour-diaries");
        assertEquals(CollectionFragment.class, shown().getClass());
        assertTrue(texts().contains("Backstage Pass"));
        assertFalse(texts().contains("Neon Nights"));
        search("");
        // An empty query shows the failure text instead of results.
        assertTrue(texts().contains(main.getString(R.string.video_search_failed)));
    }

    /** The settings show whether push is allowed and change it. */
    @Test
    public void settingsShowAndChangePushAllowed() {
        // This is set before opening so the switch starts checked.
        PushPreferences.setPushAllowed(true);
        open("Settings");
        CompoundButton push = main.findViewById(R.id.settings_push_switch);
        assertTrue(push.isChecked());
        push.performClick();
        // A tap writes the new value straight through to PushPreferences.
        assertFalse(PushPreferences.isPushAllowed());
    }

    /** A page loads in WebViewActivity or WebFragment, its links go through WebUtils, back walks its history. */
    @Test
    public void webPageLoadsFollowsItsLinksAndBackWalksItsHistory() {
        String about = "http://127.0.0.1:8642/prod/web/about.html";
        String news = "http://127.0.0.1:8642/prod/web/news.html";
        String tour = "http://127.0.0.1:8642/prod/web/tour.html";
        controller = openMain("url=" + about);
        main = controller.get();
        // The url link makes the main screen start WebViewActivity with the page.
        Intent page = shadowOf(main).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.full_webview);
        assertEquals(about, view.getUrl());
        // Mixed content must never be allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // The first page is pushed by hand so the history holds about, news, tour.
        shadowOf(view).pushEntryToHistory(about);
        follow(view, news);
        follow(view, "radiodisney://web/" + tour);
        assertEquals(tour, view.getUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "radiodisney://settings");
        assertEquals(position("Settings"), shadowOf(web).getNextStartedActivity().getIntExtra("initialMenuItem", -1));
        client.shouldOverrideUrlLoading(view, "mailto:radio@example.com");
        // Other schemes such as mailto are started as a view of that URI.
        assertEquals("mailto:radio@example.com", shadowOf(web).getNextStartedActivity().getDataString());
        pressBack(view);
        // With about, news, tour in history, one back press lands on news.
        assertEquals(news, view.getUrl());

        pick("Contests");
        WebView inApp = main.findViewById(R.id.fragment_webview);
        String contests = "http://127.0.0.1:8642/prod/web/contests.html";
        assertEquals(contests, inApp.getUrl());
        shadowOf(inApp).pushEntryToHistory(contests);
        follow(inApp, news);
        pressBack(inApp);
        // With contests, news in history, back returns to contests.
        assertEquals(contests, inApp.getUrl());
        // an app link in the page reaches the running main screen (single top), which opens its entry at once
        shadowOf(inApp).getWebViewClient().shouldOverrideUrlLoading(inApp, "radiodisney://settings");
        // The started intent is handed back as a new intent to the same screen.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        AppHost.step();
        assertEquals(SettingsFragment.class, shown().getClass());
    }

    /** A page's video upload offers the camera with the movie's path, which a capture without data returns. */
    @Test
    public void fileChooserCaptureCarriesTheMoviePath() throws Exception {
        // A camera activity answering ACTION_VIDEO_CAPTURE makes the chooser offer a capture
        // intent.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).mkdirs();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("linkUrl", "http://127.0.0.1:8642/prod/web/contests.html")).setup().get();
        WebView view = web.findViewById(R.id.full_webview);
        List<Uri[]> picked = new ArrayList<>();
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, picked::add, null);

        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        String moviePath = capture.getStringExtra("MoviePath");
        // MoviePath is the output URI's path with "file:" in front of it.
        assertEquals("file:" + ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), moviePath);
        // A capture returning no data still yields the movie path.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Uri.parse(moviePath), picked.get(0)[0]);
        // a result while no chooser is pending is let go
        web.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(1, picked.size());
    }

    /** Every refresh interval the config is read again and set on the application. */
    @Test
    public void configIsReadAgainEveryRefreshInterval() throws IOException {
        Path config = AppHost.serveContentWithConfig(folder.newFolder("content"),
                json -> json.replace("\"refreshInterval\": 300", "\"refreshInterval\": 1"));
        String json = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        open("Home");
        // The file is rewritten only after the screen opens, so only a re-read can show the new
        // title.
        Files.write(config, json.replace("Pop Hits", "Pop Hits Live").getBytes(StandardCharsets.UTF_8));
        AppHost.await(() -> "Pop Hits Live".equals(theme().title), 5000);
    }
}
