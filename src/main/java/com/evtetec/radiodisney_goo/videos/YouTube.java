/*
 * Activity that plays one YouTube video through the YouTube player API. onCreate reads the video
 * id from the intent extras. If the id is empty, it shows an error toast and finishes; otherwise
 * it builds a player view, starts asynchronous initialization with the API key and adds the view
 * to the content layout. On success the video is cued and played, with landscape forced to full
 * screen. On a recoverable failure a dialog is shown, and initialization is retried when that
 * dialog's result returns.
 */
package com.evtetec.radiodisney_goo.videos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evtetec.constants.IntentExtras;
import com.evtetec.helpers.MoroToast;
import com.evtetec.helpers.Utils;
import com.evtetec.radiodisney_goo.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTube extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    /**
     * Request code that lets onActivityResult recognise the result of the recovery dialog.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    
    public static final String TAG = YouTube.class.getName();
    
    private YouTubePlayerView youTubeView;
    private String videoId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	String intentKey = IntentExtras.get("videoId");
        	videoId = extras.getString(intentKey);
        }
        // Also covers a missing extras bundle, because videoId then stays null.
        if(Utils.isEmpty(videoId)){
        	MoroToast.makeText(getString(R.string.error), Toast.LENGTH_SHORT);
        	// finish() does not return from the method; only the else branch keeps the player
        	// setup from running.
        	finish();
        }else{
        	youTubeView = new YouTubePlayerView(this);
        	// Initialization is asynchronous, and its outcome arrives through this activity's
        	// listener callbacks.
        	youTubeView.initialize(getString(R.string.api_key), this);
        
        	// position new view
        	RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.content);
        	mainLayout.setGravity(Gravity.CENTER);
        	mainLayout.addView(youTubeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
    
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // When the player restored its own state, the video is not cued again, so playback does
        // not restart.
        if (!wasRestored) {
        	// set fullscreen flag
        	player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
            // cueVideo loads the video without starting it, and play() then starts it.
            player.cueVideo(videoId);
            player.play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // The dialog's outcome comes back through onActivityResult with
            // RECOVERY_DIALOG_REQUEST.
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            MoroToast.makeText(getString(R.string.error), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries whatever the resultCode is. youTubeView is set by this point, because a failure
        // callback can only follow the initialize call made in onCreate.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            youTubeView.initialize(getString(R.string.api_key), this);
        }
    }
}
