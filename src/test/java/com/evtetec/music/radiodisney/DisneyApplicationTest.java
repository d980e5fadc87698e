/*
 * Each test starts from AppHost.start, so the sample content is served before anything loads. Some
 * tests read that content through the app's own loaders via load(), while the station selection
 * tests build small configs from inline JSON with Gson and never touch the server. The age tests
 * store an age, call load(), then store another age and call load() again, checking which tiles of
 * the videos collection are left. Tile lookups are checked by collection name and by station name,
 * and a found tile is sent through a Parcel to check what survives the trip.
 */
package com.evtetec.music.radiodisney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.data.models.AppConfig;
import com.evtetec.music.radiodisney.data.models.Catalog;
import com.evtetec.music.radiodisney.data.models.Section;
import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.music.radiodisney.network.loaders.AppConfigLoader;
import com.evtetec.music.radiodisney.network.loaders.ContentLoader;
import com.evtetec.music.radiodisney.utils.LinkUtils;
import com.evtetec.radiodisney_goo.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The application's content: the sample config, home content and collections read from the content stand-in by the
 * app's loaders, and the age rules, tile lookups and station selection it applies to them.
 */
@RunWith(RobolectricTestRunner.class)
public class DisneyApplicationTest {

    /**
     * Fetched in setUp after AppHost.start; every test reads and changes the content through this
     * instance.
     */
    private DisneyApplication app;

    @Before
    public void setUp() throws IOException {
        // Must run before anything loads: load() reads the config, stations and collections from
        // the content server it starts, and it also creates MusicService.
        AppHost.start();
        app = DisneyApplication.getInstance();
    }

    /** What the age gate screen saves for a user of that age. */
    private void setUserAge(int age) {
        // The file name and keys are the ones the age rules read; commit writes synchronously, so
        // the next load() already sees the age.
        app.getSharedPreferences(".age_gate", Context.MODE_PRIVATE).edit()
                .putInt("user_age", age).putBoolean("user_age_known", true).commit();
    }

    /**
     * Loads as the app does: every station's home content and the two collections are stored, then the config is set
     * (as a config refresh sets it), which applies the age rules to all of them.
     */
    private AppConfig load() throws IOException {
        AppConfig config = AppConfigLoader.loadAppConfig(new AppConfigLoader.AppConfigRequest(app, true));
        for (AlarmTheme theme : config.getThemeCatalog().themes) {
            String url = app.getString(R.string.cdn_url) + app.getString(R.string.environment) + "/" + theme.homeContentPath;
            // The collection name taken from the path is the key the station is stored under,
            // which is how findTileInCollections("pop", ...) later reaches a station's home
            // content.
            String name = LinkUtils.getCollectionName(theme.homeContentPath);
            app.putStation(name, ContentLoader.loadHomeContent(name, url));
        }
        // Only these two collections are stored, so a lookup with no name searches just videos and
        // picks.
        for (String name : new String[]{"videos", "picks"}) {
            app.putCollection(name, ContentLoader.loadCollectionContent(LinkUtils.getCollectionUrl(app.getResources(), name)));
        }
        app.setAppConfigAndRefresh(config);
        return config;
    }

    private List<String> videoIds() {
        List<String> ids = new ArrayList<>();
        // Flattens every section of the filtered videos collection into tile ids; the age tests
        // check membership only, not order.
        for (Section section : app.getCollection("videos").sections) {
            for (TileItem tile : section.tiles) {
                ids.add(tile.getId());
            }
        }
        return ids;
    }

    @Test
    public void loadsTheSampleContentWithTheSavedStationSelected() throws IOException {
        // Stored before load() so that setting the config picks the saved station "country"
        // instead of the first one.
        app.getSharedPreferences("StationPreferences", Context.MODE_PRIVATE).edit()
                .putString("selectedStationId", "country").commit();

        load();

        assertTrue(app.isInitDataLoaded());
        // This slide title belongs to the saved station, which shows that the saved selection was
        // used rather than the first station.
        assertEquals("Porch Session", app.getCurrentStation().slides[0].getTitle());
        assertEquals("Videos", app.getFeaturedItems()[2].getTitle());
        assertEquals("Behind the scenes", app.getCollection("videos").sections[1].title);
    }

    @Test
    public void from13AgeRestrictedTilesShowAndUnder13OnlyOnesBelowItButNeverContradictoryOnes() throws IOException {
        // Taken from the assertions: v3 shows at both ages, v4 only from 13, v5 only under 13, and
        // v6 at neither.
        setUserAge(13);
        load();
        List<String> ids = videoIds();
        assertTrue(ids.containsAll(Arrays.asList("v3", "v4")));
        assertFalse(ids.contains("v5") || ids.contains("v6"));

        setUserAge(12);
        // load() stores freshly loaded collections, so tiles removed for age 13 can come back for
        // age 12.
        load();
        ids = videoIds();
        assertTrue(ids.containsAll(Arrays.asList("v3", "v5")));
        assertFalse(ids.contains("v4") || ids.contains("v6"));
    }

    @Test
    public void findsTilesAcrossCollectionsInANamedCollectionAndInAStation() throws IOException {
        load();

        // No name: every collection is searched (v3 is only in videos, w3 only in picks).
        assertEquals("Dusty Road", app.findTileInCollections(null, "v3").getTitle());
        assertEquals("Lyrics", app.findTileInCollections(null, "w3").getTitle());
        // A name: that collection only, its main section included.
        assertNull(app.findTileInCollections("videos", "w3"));
        assertEquals("Tour dates", app.findTileInCollections("picks", "w2").getTitle());
        // No collection of that name: the station's home content, slides and sections.
        assertEquals("On tour", app.findTileInCollections("pop", "w2").getTitle());
        assertEquals("Backstage Pass", app.findTileInCollections("pop", "v7").getTitle());
        assertNull(app.findTileInCollections("pop", "v3"));
    }

    @Test
    public void hidingThemesKeepsTheSelectionOnTheSameStation() {
        // Each fragment is left open so that ",stationId" closes the object; themes A and C carry
        // ageRestricted, and no age is stored.
        String hidden = "{\"ageRestricted\":true,\"itemGroup\":{\"entries\":[]}";
        String shown = "{\"itemGroup\":{\"entries\":[]}";
        AppConfig config = new Gson().fromJson("{\"themeCatalog\":{\"themes\":["
                + hidden + ",\"stationId\":\"A\"}," + shown + ",\"stationId\":\"B\"},"
                + hidden + ",\"stationId\":\"C\"}," + shown + ",\"stationId\":\"D\"}]}}", AppConfig.class);
        Catalog catalog = config.getThemeCatalog();
        // Selects D, index 3 of [A, B, C, D]; once A and C are hidden the list is [B, D], so the
        // same station must now be index 1.
        catalog.selectStation(3, app, false);

        app.setAppConfigAndRefresh(config);

        assertEquals(2, catalog.themes.length);
        assertEquals(1, catalog.getSelectedStationIndex());
        assertEquals("D", catalog.getCurrentTheme().stationId);
        // The selection survived the hiding, so it still counts as the user's choice.
        assertTrue(catalog.hasSelection);
    }

    @Test
    public void hidingTheSelectedThemeSelectsTheFirstStation() {
        String json = "{\"themeCatalog\":{\"themes\":[{\"stationId\":\"A\",\"itemGroup\":{\"entries\":[]}},"
                + "{\"stationId\":\"B\",\"ageRestricted\":true,\"itemGroup\":{\"entries\":[]}}]}}";
        AppConfig config = new Gson().fromJson(json, AppConfig.class);
        // Selects B, which the age rules then hide.
        config.getThemeCatalog().selectStation(1, app, false);

        app.setAppConfigAndRefresh(config);

        assertEquals("A", config.getThemeCatalog().getCurrentTheme().stationId);
        // The fallback to index 0 is not a choice the user made, so hasSelection is cleared.
        assertFalse(config.getThemeCatalog().hasSelection);
    }

    @Test
    public void aTileWithoutFavoriteOrDownloadedTravelsInAParcel() throws IOException {
        load();
        TileItem tile = app.findTileInCollections("picks", "w2");

        // setDataPosition(0) rewinds to the start before reading; without it the read would begin
        // after the written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(tile, 0);
        parcel.setDataPosition(0);
        TileItem copy = parcel.readParcelable(TileItem.class.getClassLoader());
        parcel.recycle();

        assertEquals("w2", copy.getId());
        assertEquals("http://127.0.0.1:8642/prod/web/tour.html", copy.getUrl());
        // The analytics parent survives the trip as well as the id, URL and web view flag.
        assertEquals("picks", copy.getAnalytics().getParent());
        assertTrue(copy.isInAppWebView());
    }
}
