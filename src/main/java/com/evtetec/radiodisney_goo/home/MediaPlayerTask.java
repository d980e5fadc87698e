/*
 * Sets up the home screen's music player. execute finds the player view, shows or hides it from
 * the launcher data, starts a call-state listener and requests music options asynchronously. The
 * result callback then binds MediaPlayerService and initialises the player. The bound service and
 * its flag are static, so every instance and other classes reach the same service through
 * getMediaStreamer and isMediaStreamerBound. resume rebinds if needed, and destroy unbinds, stops
 * call listening and cleans up the player.
 */
package com.evtetec.radiodisney_goo.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.evtetec.config.ConfigManager;
import com.evtetec.constants.MediaPlayerStates;
import com.evtetec.dataaccess.DataAccess;
import com.evtetec.events.OnDataReadyAdapter;
import com.evtetec.framework.AbstractActivityII;
import com.evtetec.helpers.Debug;
import com.evtetec.helpers.Utils;
import com.evtetec.mediaplayer.IMediaPlayerLayout;
import com.evtetec.mediaplayer.MediaPlayerLayout;
import com.evtetec.mediaplayer.MediaPlayerLayoutPro;
import com.evtetec.mediaplayer.MediaPlayerService;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.radiodisney_goo.music.MusicModel;

import java.util.List;

public class MediaPlayerTask extends HomeTaskAbstract {
	public static final String TAG = MediaPlayerTask.class.getName();
	
	/**
	 * Static and set by the service connection callback, so it outlives this task; destroy clears
	 * it together with the bound flag.
	 */
	private static MediaPlayerService mediaPlayerService;
	private static boolean mediaPlayerServiceBound;
	private IMediaPlayerLayout mediaPlayer;
	private MyPhoneStateListener phoneStateListener;
	
	/**
	 * Stays false when the launcher data row is missing, which keeps the player hidden and makes
	 * initMediaPlayer a no-op.
	 */
	private boolean isPlayerEnabled;
	
	MediaPlayerTask(AbstractActivityII activity) {
		super(activity);
	}

	/**
	 * Does nothing unless Debug.MUSIC_ENABLED; mediaPlayer stays null in that case, so resume() and
	 * destroy() touch it only when the flag is on.
	 */
	public void execute() {
		if (Debug.MUSIC_ENABLED) {
			if (ConfigManager.get().isCore()) {
				// Core configurations use the basic layout and others the pro layout; afterwards
				// both are used only through IMediaPlayerLayout.
				mediaPlayer = (MediaPlayerLayout) activity.findViewById(R.id.media_player);
			} else {
				mediaPlayer = (MediaPlayerLayoutPro) activity.findViewById(R.id.media_player);
			}
			DataRow launcher = confMan.getData(R.string.K_LAUNCHER_DATA);
			if (launcher != null) {
				isPlayerEnabled = Utils.isTrue(launcher.getValue(R.string.PLAYER_ENABLED));
			}
			mediaPlayer.setLayoutVisibility(isPlayerEnabled ? View.VISIBLE : View.GONE);
	
			// Call-state monitoring is skipped in this mode, so phoneStateListener stays null and
			// destroy skips unregistering it.
			if (!isMoroConnect) {
				//init telephony manager
				initTelephonyMgr();
			}
			
			Log.i(TAG, "Getting music options...");
			String url = confMan.getMusicAutoplayUrl();
			// The reply arrives in OnMusicDataReadyListener, which finishes setup; until then the
			// service is bound only if resume runs.
			DataAccess.newInstance().getData(
					url, 
					"Music", 
					new OnMusicDataReadyListener());
		}
	}
	
	public void resume() {
		bindMediaPlayerService();
		if (Debug.MUSIC_ENABLED) {
			mediaPlayer.updateMusicSettings();
		}
	}
	
	public void destroy() {
		if (mediaPlayerServiceBound) {
			activity.unbindService(mediaPlayerServiceConnection);
			Log.i(TAG, "unbindService()");
			mediaPlayerServiceBound = false;
			mediaPlayerService = null;
		}
		if (phoneStateListener != null) {
			((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (Debug.MUSIC_ENABLED) {
			mediaPlayer.cleanup();
		}		
	}
	
	public static MediaPlayerService getMediaStreamer() {
		return mediaPlayerService;
	}
	
	public static boolean isMediaStreamerBound() {
		return mediaPlayerServiceBound;
	}
	
	private ServiceConnection mediaPlayerServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			MediaPlayerService.MediaStreamerBinder binder = (MediaPlayerService.MediaStreamerBinder) service;
	        
	        mediaPlayerService = binder.getService();
	        mediaPlayerServiceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mediaPlayerServiceBound = false;
		}	
	};
	
	private void bindMediaPlayerService() {
		if (Debug.MUSIC_ENABLED && !mediaPlayerServiceBound) {
			Intent intent = new Intent(activity, MediaPlayerService.class);
			activity.bindService(intent, mediaPlayerServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	private void initMediaPlayer() {
		// Loads settings, pulls updates and attaches the player in that order, and only when the
		// launcher data enabled it.
		if (isPlayerEnabled) {
			mediaPlayer.loadSettings();
			mediaPlayer.getUpdates();
			mediaPlayer.attach();
		}		
	}
	
	private class OnMusicDataReadyListener extends OnDataReadyAdapter {

		public void onDataReady(final Object data) {
			
			final MusicModel musicModel = (MusicModel) data;

			// Results are applied through handler, so preference writes, binding and view setup
			// run on the handler's thread rather than the data callback's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					
					List<DataRow> startUpPlayList = musicModel.getStartUpMusic();
					
					// Example: an empty or missing startup list stores false for
					// is_music_at_startup, while a model with a count of 3 stores true for
					// is_player_include.
					prefMan.setBoolean("is_music_at_startup", !Utils.isEmpty(startUpPlayList));
					prefMan.setBoolean("is_player_include", musicModel.getCount() > 0);
					
					bindMediaPlayerService();
					initMediaPlayer();
				}
			});
		}

		public void onDataError(Exception e) {
			Log.e(TAG, "Music failed to load. Disregard message if music is disabled for this app.", e);
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					prefMan.setBoolean("is_music_at_startup", false);
			
					prefMan.setBoolean("is_player_include", false);
		
					// On failure the service is bound only when preferences mark a music section;
					// initMediaPlayer still runs, so an enabled player is still set up.
					if (prefMan.getBoolean("has_music_section")){
						bindMediaPlayerService();
					}
						
					initMediaPlayer();
				}
			});
		}
	}
	
	private void initTelephonyMgr() {
		phoneStateListener = new MyPhoneStateListener();
	    TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);		
	}
	
	private class MyPhoneStateListener extends PhoneStateListener {

	    @Override
	    public void onCallStateChanged(int state, String incomingNumber) {
	    	// Stays null when music is disabled or no service is connected, and then call changes
	    	// are ignored.
	    	MediaPlayerService mediaStreamer = null;
	    	
			if (Debug.MUSIC_ENABLED) {
				mediaStreamer = getMediaStreamer();
			}
					    	
	    	if (mediaStreamer != null) {
	        switch (state) {
	        case TelephonyManager.CALL_STATE_IDLE:
	        	// Resumes only music that was playing when the call began, so playback the user
	        	// had paused before the call stays paused.
	        	if (mediaStreamer.getPlayerState() == MediaPlayerStates.PAUSED && mediaPlayer.wasPlaying()) {
		            mediaStreamer.resume();
	        	}
	            break;
	        case TelephonyManager.CALL_STATE_OFFHOOK:
	        case TelephonyManager.CALL_STATE_RINGING:
	        	// Records the playback state before pausing so that the idle branch knows whether
	        	// to resume; a ringing phone and an active call are handled alike.
	        	if (mediaStreamer.isPlaying()) {
	        		mediaPlayer.setWasPlaying(true);
	        	} else {
	        		mediaPlayer.setWasPlaying(false);
	        	}
	            mediaStreamer.pause();
	            break;
	        default:
	            break;
	        }
	      }
	    }
	}	
}
