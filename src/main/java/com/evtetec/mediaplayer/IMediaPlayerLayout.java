package com.evtetec.mediaplayer;

/**
 * Interface for handling updates for the MediaPlayerLayout.
 *
 */
public interface IMediaPlayerLayout
{
	/**
	 * Called to attach the MediaPlayerLayout to the layout in the activity.
	 */
	public void attach();

	/**
	 * Called to cleanup the MediaPlayerLayout once it is no longer in use,
	 * or the system is going to sleep(paused).
	 */
	public void cleanup();

	/**
	 * Called to set the layout's visibility.
     *
	 * @param value Visibility value.  Use Android elements like GONE and VISIBLE.
	 */
	public void setLayoutVisibility(int value);

	/**
	 * Called to load internal settings.
	 */
	public void loadSettings();

	/**
	 * Called to force a UI Update.
	 */
	public void getUpdates();

	/**
	 * Called to update main app music settings if required by the logic.
	 */
	public void updateMusicSettings();

    /**
     * Reports whether playback was active, as saved through setWasPlaying.
     */
    public boolean wasPlaying();

    public void setWasPlaying(boolean wasPlaying);
}
