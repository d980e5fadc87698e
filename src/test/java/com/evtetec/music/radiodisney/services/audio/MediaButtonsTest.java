/*
 * Each test starts a fresh host and sets the sample config on the application before any key is
 * pressed. press() sends a media-button broadcast naming MusicIntentReceiver directly and then
 * idles the main looper so that the receiver runs. The services the receiver starts are recorded
 * rather than run: the first test lets AppHost.await and AppHost.step hand them to MusicService,
 * while the second only reads the queued intents.
 */
package com.evtetec.music.radiodisney.services.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.network.loaders.AppConfigLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Media buttons and unplugged headphones reach MusicService through MusicIntentReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonsTest {

    private Application app;

    @Before
    public void setUp() throws IOException {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        DisneyApplication.getInstance().setAppConfigAndRefresh(
                AppConfigLoader.loadAppConfig(new AppConfigLoader.AppConfigRequest(app, false)));
    }

    @Test
    public void playKeyStartsRadioAndUnpluggingPausesItWithToast() {
        MusicService music = AppHost.service(MusicService.class);

        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        // Each await step delivers the queued PLAY intent to MusicService and runs the looper; the
        // test fails if it is not playing within 5 s of real time.
        AppHost.await(music::isPlaying, 5000);

        // Headphones unplugged: one step delivers whatever intent the receiver starts and runs the
        // looper, so the toast and the pause have both happened.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.step();

        assertEquals("Headphones disconnected.", ShadowToast.getTextOfLatestToast());
        assertEquals(MusicService.PlaybackState.Paused, music.getState());
    }

    @Test
    public void eachKeyDownSendsItsActionAndOthersNone() {
        // The two arrays are read pairwise; HEADSETHOOK and PLAY_PAUSE both map to
        // TOGGLE_PLAYBACK.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_NEXT,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS};
        String[] actions = {"PLAY", "PAUSE", "TOGGLE_PLAYBACK", "TOGGLE_PLAYBACK", "STOP", "SKIP", "REWIND"};
        for (int i = 0; i < keys.length; i++) {
            press(KeyEvent.ACTION_DOWN, keys[i]);
            // Intents are taken off the queue without being delivered, so each press is checked on
            // its own intent.
            Intent sent = shadowOf(app).getNextStartedService();
            assertEquals(MusicService.class.getName(), sent.getComponent().getClassName());
            assertEquals("com.evtetec.music.radiodisney.action." + actions[i], sent.getAction());
        }

        // A key release and a key that is not a media key must start nothing, so the queue stays
        // empty.
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void press(int action, int key) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, MusicIntentReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
        // The broadcast is dispatched on the main looper; without idling, no started service would
        // be queued yet.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
