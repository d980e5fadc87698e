package com.evtetec.music.radiodisney.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.Section;
import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.music.radiodisney.ui.MainActivity;
import com.evtetec.music.radiodisney.ui.SplashActivity;
import com.evtetec.music.radiodisney.ui.VideoViewActivity;
import com.evtetec.music.radiodisney.ui.WebFragment;
import com.evtetec.music.radiodisney.ui.WebViewActivity;
import com.evtetec.radiodisney_goo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's links on the main screen, reached from a deep link on the sample content: which screen and extras each
 * kind of tile opens, and the collection and menu names the links resolve to.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkUtilsTest {

    private DisneyApplication app;
    private Activity main;

    @Before
    public void setUp() throws IOException {
        AppHost.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example.com/"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        AppHost.launch(link);
        Intent next = AppHost.awaitStartedActivity(20_000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = AppHost.launch(next);
        app = DisneyApplication.getInstance();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Only what the tile opens is looked at.
        }
    }

    /** Opens the tile and returns the intent of the screen it started. */
    private Intent open(TileItem tile, ArrayList<CharSequence> ids) {
        LinkUtils.openTile(main, tile, ids);
        AppHost.step();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aVideoTileOpensThePlayerOnItsCollectionOrElseOnTheStation() {
        Section row = app.getCollection("videos").sections[0];
        ArrayList<CharSequence> ids = LinkUtils.collectIds(row.tiles);

        Intent video = open(row.tiles[1], ids);

        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v3", video.getStringExtra("id"));
        assertEquals(Arrays.asList("v2", "v3", "v4", "v5", "v6"), video.getCharSequenceArrayListExtra("videoIdSequence"));
        assertEquals("videos", video.getStringExtra("videoCollectionName"));
        assertEquals("v3", ((TileItem) video.getParcelableExtra("videoItem")).getId());
        assertFalse(video.getBooleanExtra("isDeepLink", true));

        // v1 is a slide of the station's home content and in no collection's rows.
        TileItem slide = app.findTileInCollections("pop", "v1");
        Intent single = open(slide, LinkUtils.collectIds(new TileItem[]{slide}));
        assertEquals("pop", single.getStringExtra("videoCollectionName"));
        assertEquals(Arrays.asList("v1"), single.getCharSequenceArrayListExtra("videoIdSequence"));
    }

    @Test
    public void aWebTileOpensTheWebScreenWithItsAddressAndTitle() {
        TileItem news = app.findTileInCollections("pop", "w1");

        Intent web = open(news, LinkUtils.collectIds(new TileItem[]{news}));

        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8642/prod/web/news.html", web.getStringExtra("linkUrl"));
        assertEquals("Music news", web.getStringExtra("title"));
    }

    @Test
    public void anInAppWebTileOpensTheWebPageInTheMainScreen() {
        TileItem tour = app.findTileInCollections("pop", "w2");
        int backStack = main.getFragmentManager().getBackStackEntryCount();

        assertNull(open(tour, LinkUtils.collectIds(new TileItem[]{tour})));

        Fragment shown = main.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof WebFragment);
        assertEquals("http://127.0.0.1:8642/prod/web/tour.html", shown.getArguments().getString("url"));
        assertEquals(backStack + 1, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void linksResolveToCollectionAndMenuNames() {
        assertEquals("videos", LinkUtils.getCollectionName("radiodisney://collections/videos"));
        assertEquals("picks", LinkUtils.getCollectionName("http://127.0.0.1:8642/prod/collections/picks.json"));
        assertEquals("pop", LinkUtils.getCollectionName("stations/pop.json"));
        assertEquals("http://127.0.0.1:8642/prod/collections/videos.json",
                LinkUtils.getCollectionUrl(main.getResources(), "videos"));
        assertEquals("http://127.0.0.1:8642/prod/stations/pop.json",
                LinkUtils.getHomeContentUrl(main.getResources(), "pop"));
        assertTrue(LinkUtils.isVideoCollection("videos"));
        assertFalse(LinkUtils.isVideoCollection("picks"));
        assertEquals("http://127.0.0.1:8642/prod/web/about.html",
                LinkUtils.toWebUrl("radiodisney://web/http://127.0.0.1:8642/prod/web/about.html"));

        assertEquals(2, LinkUtils.getMenuItemPosition("videos"));
        assertEquals(3, LinkUtils.getMenuItemPosition("Our Picks"));
        assertEquals(-1, LinkUtils.getMenuItemPosition("Podcasts"));
    }
}
