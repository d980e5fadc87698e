package com.evtetec.music.radiodisney.data.models;

/**
 * A station's drawer menu: its entries in display order.
 */
public class ItemGroup {

    /**
     * Left null by Gson when the JSON has no entries field.
     */
    public ContentEntry[] entries;
}
