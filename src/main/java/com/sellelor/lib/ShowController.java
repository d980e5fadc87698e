/*
 * Show operations that FFTEngine.initShowController implements by forwarding each one to a native
 * call, with pauseAudio also driving the tone generator.
 */
package com.sellelor.lib;

public interface ShowController {

	void updateEverything();

	void handleAccelerometer(float xa, float ya, float ta);

	void pauseAudio(boolean paused);

	void pause(boolean paused);

	void addJsSong(int number, String json, String baseUrl);

	void playScore(int number, double timestampMillis);

	void reset();

	void processCommand(String js);

	String getFolderForCurrentSongOrPreview();

	boolean isPlayingScore();

	void processHintPixel(int pixelIndex);
	
	void listenForJavascriptCommand(String commandPrefix, JavascriptCommandListener listener);

}
