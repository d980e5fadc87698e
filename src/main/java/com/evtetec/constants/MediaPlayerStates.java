/*
 * Lists media player states, including non-playback values such as REFRESH_TITLE; reordering the
 * constants changes ordinal().
 */
package com.evtetec.constants;

/**
 * Media player states.
 */
public enum MediaPlayerStates {
	
	PLAYING, PAUSED, COMPLETED, REFRESH_TITLE, LOADING, IDLE, DESTROYED, HIDE_NEXT, SHOW_NEXT;
	
}
