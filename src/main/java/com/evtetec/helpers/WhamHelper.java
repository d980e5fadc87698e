package com.evtetec.helpers;

import android.app.Activity;
import android.content.Intent;

import com.sellelor.lib.WhamController;
import com.sellelor.lib.activity.WhamActivity;

public class WhamHelper
{
    public static final String TAG = WhamHelper.class.getName();

    /**
     * Registers one asset song as song 1, makes it the demo song, then opens WhamActivity. The
     * song must be added before the activity starts.
     */
    public static void launchWham(Activity activity)
    {
        // Only handling a single song and no downloads
        WhamController whamController = WhamController.getInstance(activity);

        // Perform an update on the song metadata.
        whamController.checkForUpdates();

        // Add our single demo Wham song manually.
        whamController.addSong(1, WhamController.SongLocation.ASSETS, "scores/songs/trueThrushRadio.js");

        // Set the demo song number to 1.
        whamController.setDemoSongNumber(1);

        // Kick off the WhamActivity.
        activity.startActivity(new Intent(activity, WhamActivity.class));
    }
}
