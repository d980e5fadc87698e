package com.evtetec.music.radiodisney.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.music.radiodisney.ui.MainActivity;
import com.evtetec.music.radiodisney.ui.SplashActivity;
import com.evtetec.music.radiodisney.ui.WebFragment;
import com.evtetec.radiodisney_goo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's links on the main screen, reached from a deep link on the sample content: a web tile that asks for the
 * in-app web view (no job test taps one) opens its page in the main screen.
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
        // The deep link must pass through the splash screen and hand over to MainActivity, because
        // the tests open their tiles from that screen.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = AppHost.launch(next);
        app = DisneyApplication.getInstance();
        // Drains every start that the launch queued, so the first intent open() reads is one the
        // tile itself started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Only what the tile opens is looked at.
        }
    }

    /** Opens the tile and returns the intent of the screen it started. */
    private Intent open(TileItem tile, ArrayList<CharSequence> ids) {
        LinkUtils.openTile(main, tile, ids);
        AppHost.step();
        // This is null when the tile started no activity, as happens for a page shown inside the
        // main screen.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void anInAppWebTileOpensTheWebPageInTheMainScreen() {
        TileItem tour = app.findTileInCollections("pop", "w2");
        // Taken before the tap, so the check below proves that exactly one back-stack entry was
        // added.
        int backStack = main.getFragmentManager().getBackStackEntryCount();

        // An in-app web tile starts no activity; its page is shown in the main screen's fragment
        // container instead.
        assertNull(open(tour, LinkUtils.collectIds(new TileItem[]{tour})));

        Fragment shown = main.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof WebFragment);
        assertEquals("http://127.0.0.1:8642/prod/web/tour.html", shown.getArguments().getString("url"));
        assertEquals(backStack + 1, main.getFragmentManager().getBackStackEntryCount());
    }
}
