package com.evtetec.music.radiodisney.services.audio;

/**
 * Holds the running MusicService. MainActivity takes the instance from here once its binding
 * connects; the binder it is handed is not used.
 */
public class MusicServiceHolder {

    private static MusicService service;

    /**
     * @return the running music service, or null when it is not running
     */
    public static MusicService getService() {
        return service;
    }

    /**
     * Package-private, so only classes in the audio package can set the instance or set it back to
     * null.
     */
    static void setService(MusicService musicService) {
        service = musicService;
    }
}
