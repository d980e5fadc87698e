package com.evtetec.music.radiodisney.services.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.data.models.AppConfig;
import com.evtetec.music.radiodisney.network.loaders.AppConfigLoader;
import com.evtetec.music.radiodisney.ui.MainActivity;
import com.evtetec.radiodisney_goo.R;

import java.io.IOException;

/**
 * Streams the live radio of the current station. MainActivity binds it and drives it through
 * play/pause/stop; the alarm, the media buttons and the stations screen start it with one of the
 * actions below. Every state change goes out as the local broadcast {@link #ACTION_UPDATE}, a
 * failed stream as {@link #ACTION_STREAM_ERROR}.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    /**
     * Actions of the start intents, handled in onStartCommand.
     */
    public static final String ACTION_PLAY = "com.evtetec.music.radiodisney.action.PLAY";
    public static final String ACTION_PAUSE = "com.evtetec.music.radiodisney.action.PAUSE";
    public static final String ACTION_TOGGLE_PLAYBACK = "com.evtetec.music.radiodisney.action.TOGGLE_PLAYBACK";
    public static final String ACTION_STOP = "com.evtetec.music.radiodisney.action.STOP";
    public static final String ACTION_SKIP = "com.evtetec.music.radiodisney.action.SKIP";
    public static final String ACTION_REWIND = "com.evtetec.music.radiodisney.action.REWIND";
    public static final String ACTION_RESTART = "com.evtetec.music.radiodisney.action.RESTART";

    /**
     * These intents carry no extras; receivers read the state from the service.
     */
    public static final String ACTION_UPDATE = "com.evtetec.music.radiodisney.action.UPDATE";
    public static final String ACTION_STREAM_ERROR = "com.evtetec.music.radiodisney.action.STREAM_ERROR";

    private static final String TAG = MusicService.class.getSimpleName();

    /**
     * Created in onCreate on Android 8 and later; earlier versions ignore the channel id.
     */
    private static final String CHANNEL_ID = "Playback";

    /**
     * Id of the playback notification (the push notification uses 0, the alarm 2).
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Stopped: no player. Preparing: config or stream loading. Playing and Paused: a prepared
     * player exists.
     */
    public enum PlaybackState {
        Stopped, Preparing, Playing, Paused
    }

    private final IBinder binder = new Binder();

    /**
     * Pauses the radio when the headphones are unplugged. That broadcast only reaches receivers
     * registered at run time, so it is registered while the radio plays.
     */
    private final MusicIntentReceiver noisyReceiver = new MusicIntentReceiver();
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which throws IllegalArgumentException.
     */
    private boolean noisyReceiverRegistered = false;

    /**
     * Non-null from openStream until stop().
     */
    private MediaPlayer player;
    private MediaSession mediaSession;
    private PlaybackState state = PlaybackState.Stopped;
    /**
     * Kept across stops, so the next notification shows the last text set.
     */
    private String notificationText = "";

    /**
     * Starts the service, which starts the radio, and binds it to the connection.
     */
    public static void bind(ServiceConnection connection) {
        Context context = DisneyApplication.getContext();
        Intent intent = new Intent(context, MusicService.class);
        // startService lets the service outlive the binding, and its PLAY action starts the radio,
        // which bindService alone would not do. The copy keeps the action off the bind intent.
        context.startService(new Intent(intent).setAction(ACTION_PLAY));
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * @throws IllegalArgumentException if the connection is not bound
     */
    public static void unbind(ServiceConnection connection) {
        DisneyApplication.getContext().unbindService(connection);
    }

    /**
     * Stops the service, and with it the radio.
     */
    public static void shutdown() {
        Context context = DisneyApplication.getContext();
        // A service that is still bound keeps running until it is unbound; onDestroy then stops
        // the radio.
        context.stopService(new Intent(context, MusicService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.playback_channel_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // The media keys reach MusicIntentReceiver through the session.
        mediaSession = new MediaSession(this, TAG);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(this, MusicIntentReceiver.class);
        mediaSession.setMediaButtonReceiver(PendingIntent.getBroadcast(this, 0, mediaButtonIntent,
                PendingIntent.FLAG_IMMUTABLE));
        mediaSession.setActive(true);
        MusicServiceHolder.setService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing.
        String action = (null == intent) ? null : intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            play();
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_TOGGLE_PLAYBACK.equals(action)) {
            // Toggling pauses only in Playing; in Preparing it calls play(), which then does
            // nothing.
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_SKIP.equals(action) || ACTION_REWIND.equals(action)
                || ACTION_RESTART.equals(action)) {
            // A live stream can be neither skipped nor rewound: these reconnect to it, on the
            // station selected now.
            stop();
            play();
        }
        // A service the system kills is not recreated until the next start, so the radio stays
        // off.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // stop() drops the foreground state and the noisy receiver before the session is released.
        stop();
        mediaSession.release();
        // Cleared so the holder no longer points at this destroyed service.
        MusicServiceHolder.setService(null);
        super.onDestroy();
    }

    public PlaybackState getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    /**
     * Resumes a paused stream, or opens the current station's stream when stopped. Does nothing
     * while the stream is preparing or playing.
     */
    public void play() {
        // Paused always has a player: only Playing leads to Paused, and Playing needs a prepared
        // player.
        if (state == PlaybackState.Paused) {
            player.start();
            setState(PlaybackState.Playing);

        } else if (state == PlaybackState.Stopped) {
            // Preparing is set first, so a second play() while the config or stream loads does
            // nothing.
            setState(PlaybackState.Preparing);
            // The stream URL comes from the config, so it has to be loaded first.
            if (null == DisneyApplication.getInstance().getAppConfig()) {
                loadConfigThenOpenStream();
            } else {
                openStream();
            }
        }
    }

    private void openStream() {
        AlarmTheme theme = DisneyApplication.getInstance().getAppConfig().getThemeCatalog().getCurrentTheme();
        // A new player for each stream; a released player cannot be reused.
        player = new MediaPlayer();
        // A partial wake lock keeps the CPU streaming while the screen is off; this needs the
        // WAKE_LOCK permission.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(theme.streamUrl);
            // Returns at once; onPrepared starts playback, and onError reports a failure.
            player.prepareAsync();

        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Could not open the stream " + theme.streamUrl, e);
            // Handled like a stream error: stop() releases this player and ACTION_STREAM_ERROR
            // goes out.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * No screen has loaded the config yet (an alarm that fires while the app is not running):
     * loads it off the main thread, then opens the stream of the saved station.
     */
    private void loadConfigThenOpenStream() {
        // onPostExecute runs on the main thread, where state and player are read and changed.
        new AsyncTask<Void, Void, AppConfig>() {

            @Override
            protected AppConfig doInBackground(Void... voids) {
                try {
                    // allowLocalCopy is true, so the local copy can stand in when the CDN cannot
                    // be reached.
                    return AppConfigLoader.loadAppConfig(new AppConfigLoader.AppConfigRequest(MusicService.this, true));
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "Could not load the config", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AppConfig config) {
                if (null != config) {
                    DisneyApplication.getInstance().setAppConfigAndRefresh(config);
                }
                // Nothing is opened when the radio was stopped meanwhile.
                if (state == PlaybackState.Preparing && null == player) {
                    // A player already set means an earlier load opened the stream, so a second
                    // open is skipped.
                    if (null == config) {
                        // A null player is acceptable here, since onError only logs its arguments.
                        onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    } else {
                        openStream();
                    }
                }
            }
        }.execute();
    }

    public void pause() {
        // A pause during Preparing is ignored, so the stream still starts once it is prepared.
        if (state == PlaybackState.Playing) {
            player.pause();
            setState(PlaybackState.Paused);
        }
    }

    public void stop() {
        if (null != player) {
            player.release();
            player = null;
        }
        // No repeated ACTION_UPDATE when the service is already stopped.
        if (state != PlaybackState.Stopped) {
            setState(PlaybackState.Stopped);
        }
    }

    /**
     * Sets the text of the playback notification, e.g. "artist - title".
     */
    public void updateNotification(String text) {
        notificationText = text;
        // While stopped, the text is only kept; it appears with the next notification.
        if (state != PlaybackState.Stopped) {
            showNotification();
        }
    }

    /**
     * Hands the now-playing track to the media session (lock screen, connected devices).
     */
    public void updateMetadata(String artist, String title) {
        // The metadata is replaced whole, so any key not given here is cleared.
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .build());
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // A pause() during Preparing was ignored, so playback starts here regardless.
        mediaPlayer.start();
        setState(PlaybackState.Playing);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e(TAG, "Stream error what:" + what + " extra:" + extra);
        // stop() runs first, so receivers of the error already see Stopped.
        stop();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_STREAM_ERROR));
        // Returning true marks the error as handled, so no OnCompletionListener call follows.
        return true;
    }

    private void setState(PlaybackState newState) {
        state = newState;

        // The receiver is registered only while Playing, so unplugging headphones while paused or
        // preparing does nothing.
        if (state == PlaybackState.Playing && !noisyReceiverRegistered) {
            registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            noisyReceiverRegistered = true;
        } else if (state != PlaybackState.Playing && noisyReceiverRegistered) {
            unregisterReceiver(noisyReceiver);
            noisyReceiverRegistered = false;
        }

        // Every change refreshes the notification first, then notifies the screens.
        showNotification();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_UPDATE));
    }

    /**
     * A foreground notification while the stream prepares or plays; a plain one while paused;
     * none when stopped.
     */
    private void showNotification() {
        if (state == PlaybackState.Stopped) {
            // true removes the notification together with the foreground state.
            stopForeground(true);
            return;
        }

        // Tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(notificationText)
                .setContentIntent(contentIntent)
                .build();

        if (state == PlaybackState.Paused) {
            // A paused stream gives up foreground status but keeps its notification, reposted
            // under the same id.
            stopForeground(false);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            // Preparing counts too, so the service is already in the foreground before the audio
            // starts.
            startForeground(NOTIFICATION_ID, notification);
        }
    }
}
