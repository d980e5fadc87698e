package com.evtetec.mediaplayer;

import com.evtetec.constants.MediaPlayerStates;

/**
 * Interfaces for observers of the MediaPlayer.
 *
 */
public interface IMediaPlayerObserver
{
	/**
	 * Called when the progress changes.
	 */
	public void handleProgressChanged();

	/**
	 * Progress update carrying a percentage.
	 */
	public void handleProgressChanged(int percent);

    /**
     * Progress update carrying a percentage and a text label.
     */
    public void handleProgressChanged(int percent, String text);

	/**
	 * Called when the MediaPlayerService state changes.
	 */
	public void handleStateChanged();

	/**
	 * Called when the MediaPlayerService state changes.
     *
	 * @param state   New state
	 */
	public void handleStateChanged(MediaPlayerStates state);

	/**
	 * Called when the Network State changes.
     *
	 * @param isUp Network is up or down.
	 */
	public void handleNetworkStateChanged(boolean isUp);
}
