package com.evtetec.music.radiodisney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.network.loaders.AppConfigLoader;
import com.evtetec.music.radiodisney.services.audio.MusicService;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The current station's theme on the main screen, and picking another station on the stations screen; the images shown
 * are compared with those the sample content serves.
 */
@RunWith(RobolectricTestRunner.class)
public class StationsJobsTest {

    /**
     * Every media player created during a test, oldest first; the last one is the newest.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private DisneyApplication app;
    private MusicService radio;

    @After
    public void tearDown() {
        MainJobsTest.closeMains();
    }

    @Before
    public void setUp() throws IOException {
        AppHost.start();
        app = DisneyApplication.getInstance();
        // The radio service, which must keep playing while screens change.
        radio = AppHost.service(MusicService.class);
        // Registered before any screen opens, so no player creation is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private AlarmTheme theme() {
        return app.getAppConfig().getThemeCatalog().getCurrentTheme();
    }

    /** Whether the drawable shows the image that the URL serves. */
    private static boolean shows(Drawable drawable, String url) {
        // Anything but a bitmap, such as no drawable yet, gives false, so a waiting caller keeps
        // waiting.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        // Maps the URL to a file by its path from "/prod/" on. For example ".../prod/images/a.png"
        // becomes DEFAULT_ROOT + "/prod/images/a.png". A URL without "/prod/" throws on
        // substring(-1).
        try (InputStream in = new FileInputStream(ContentServer.DEFAULT_ROOT + url.substring(url.indexOf("/prod/")))) {
            return ((BitmapDrawable) drawable).getBitmap().sameAs(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // An unreadable image file fails the test instead of counting as "not shown".
            throw new AssertionError(e);
        }
    }

    /** The main screen wears the current station's logo, background and tint. */
    @Test
    public void mainScreenWearsTheCurrentStationsTheme() {
        MainActivity main = MainJobsTest.openMain("menuItem=Home").get();
        AlarmTheme theme = theme();
        // The theme's colour string parsed to the int that TextView reports, so the two compare
        // directly.
        int tint = Color.parseColor(theme.tintColor);
        assertEquals(tint, ((TextView) main.findViewById(R.id.trackArtistTextView)).getCurrentTextColor());
        assertEquals(tint, ((TextView) main.findViewById(R.id.stationsTextView)).getCurrentTextColor());
        View audio = main.findViewById(R.id.audio_container);
        View toolbar = main.findViewById(R.id.main_toolbar);
        ImageView logo = main.findViewById(R.id.toolbarLogo);
        // The images load in the background, so the test waits for all three together.
        AppHost.await(() -> shows(audio.getBackground(), theme.backgroundImageUrl)
                && shows(toolbar.getBackground(), theme.backgroundImageUrl) && shows(logo.getDrawable(), theme.logoUrl), 5000);
    }

    /** Taps Stations on the main screen, which finishes; returns the stations screen, the radio playing on. */
    private StationsActivity openStations(ActivityController<MainActivity> main) {
        // Tapping Stations must start the stations screen and finish the main screen.
        main.get().findViewById(R.id.stationsTextView).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StationsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        // The main screen is driven to destroyed before the check, so the radio must play on
        // without it.
        main.pause().stop().destroy();
        AppHost.step();
        assertTrue(radio.isPlaying());
        // setup runs the stations screen through create, start and resume.
        return Robolectric.buildActivity(StationsActivity.class, intent).setup().get();
    }

    /** Back on the stations screen, which finishes and opens a new main screen. */
    private MainActivity back(StationsActivity stations) {
        stations.onBackPressed();
        Intent back = shadowOf(stations).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(stations.isFinishing());
        // Back only records the intent, so the test launches the new main screen itself.
        ActivityController<MainActivity> main = MainJobsTest.launchMain(back);
        AppHost.step();
        return main.get();
    }

    /** Back from the stations screen without a pick, the new main screen shows the radio's state. */
    @Test
    public void backFromStationsShowsTheButtonOfTheRadioThatPlaysOn() {
        ActivityController<MainActivity> main = MainJobsTest.openMain("menuItem=Home");
        // once the track is read, the new main screen reads nothing new, so no update comes to show the state
        TextView artist = main.get().findViewById(R.id.trackArtistTextView);
        AppHost.await(() -> artist.getText().length() > 0, 15000);

        View button = back(openStations(main)).findViewById(R.id.playPauseButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The pause image means the button shows the radio as playing.
        assertEquals(R.drawable.pause, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    /** A picked station changes the background and restarts the radio on it; back saves it and returns. */
    @Test
    public void pickingAStationSwitchesBackgroundAndStreamAndBackSavesIt() throws IOException {
        StationsActivity stations = openStations(MainJobsTest.openMain("menuItem=Home"));
        View background = stations.findViewById(R.id.backgroundImage);
        AlarmTheme[] themes = app.getAppConfig().getThemeCatalog().themes;
        // The stations screen is expected to show the first theme's background first.
        AppHost.await(() -> shows(background.getBackground(), themes[0].backgroundImageUrl), 5000);
        GridView grid = stations.findViewById(R.id.stations_list);
        assertEquals(themes.length, grid.getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppHost.await(() -> shows(background.getBackground(), themes[1].backgroundImageUrl), 5000);
        DataSource stream = DataSource.toDataSource(themes[1].streamUrl);
        // The newest player must hold the picked station's stream, not just any playing stream.
        AppHost.await(() -> radio.isPlaying() && stream.equals(players.get(players.size() - 1).getDataSource()), 3000);

        MainActivity again = back(stations);
        // The new main screen takes the picked station's tint.
        assertEquals(Color.parseColor(themes[1].tintColor), ((TextView) again.findViewById(R.id.stationsTextView)).getCurrentTextColor());
        // the next start restores the saved station
        assertEquals(themes[1].stationId, AppConfigLoader.loadAppConfig(new AppConfigLoader.AppConfigRequest(app, false))
                .getThemeCatalog().getCurrentTheme().stationId);
    }
}
