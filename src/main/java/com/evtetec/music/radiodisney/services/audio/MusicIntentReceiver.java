/*
 * Turns hardware media-button presses and the audio-becoming-noisy broadcast into MusicService
 * commands by starting the service with an action string. Media keys act only on key-down, so each
 * physical press sends a single command. Keys without a mapping, and any other broadcast action,
 * start nothing. When audio is about to become noisy, the receiver shows a short toast and sends a
 * pause.
 */
package com.evtetec.music.radiodisney.services.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.Objects;

public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Returns early because switching on a null String would throw NullPointerException.
        if (action == null) {
            return;
        }

        Intent serviceIntent;

        switch (action) {
            case Intent.ACTION_MEDIA_BUTTON:
                // requireNonNull throws if a media-button intent carries no extras at all. Extras
                // that lack the key event give null and are handled just below.
                KeyEvent keyEvent = (KeyEvent) Objects.requireNonNull(intent.getExtras()).get(Intent.EXTRA_KEY_EVENT);
                if (keyEvent == null) {
                    return;
                }

                // Ignores the matching ACTION_UP, so one press does not send the same command
                // twice.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                    return;

                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        serviceIntent = new Intent(context, MusicService.class);
                        serviceIntent.setAction(MusicService.ACTION_PLAY);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        serviceIntent = new Intent(context, MusicService.class);
                        serviceIntent.setAction(MusicService.ACTION_PAUSE);
                        break;

                    // A single-button headset hook and the play/pause key both toggle playback.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        serviceIntent = new Intent(context, MusicService.class);
                        serviceIntent.setAction(MusicService.ACTION_TOGGLE_PLAYBACK);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        serviceIntent = new Intent(context, MusicService.class);
                        serviceIntent.setAction(MusicService.ACTION_STOP);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        serviceIntent = new Intent(context, MusicService.class);
                        serviceIntent.setAction(MusicService.ACTION_SKIP);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        serviceIntent = new Intent(context, MusicService.class);
                        serviceIntent.setAction(MusicService.ACTION_REWIND);
                        break;

                    // Other keys return without starting the service, so serviceIntent is always
                    // assigned when startService is reached.
                    default:
                        return;
                }

                context.startService(serviceIntent);

                break;

            // The system sends this when audio output is about to move back to the device speaker,
            // as when wired headphones are unplugged.
            case AudioManager.ACTION_AUDIO_BECOMING_NOISY:

                Toast.makeText(context, "Headphones disconnected.", Toast.LENGTH_SHORT).show();

                // send an intent to our MusicService to telling it to pause the audio
                serviceIntent = new Intent(context, MusicService.class);
                serviceIntent.setAction(MusicService.ACTION_PAUSE);
                context.startService(serviceIntent);

                break;
        }
    }
}
