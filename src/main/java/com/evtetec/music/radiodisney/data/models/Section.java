package com.evtetec.music.radiodisney.data.models;

/**
 * A titled row of tiles.
 */
public class Section {

    public String title;
    public TileItem[] tiles;

    /**
     * The no-argument constructor is used by Gson and by HomeContent's conversion.
     */
    public Section() {
    }
}
