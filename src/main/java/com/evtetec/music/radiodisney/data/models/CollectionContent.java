package com.evtetec.music.radiodisney.data.models;

/**
 * A collection (collections/<name>.json): its description, a main section shown first and
 * further sections. A collection file always gives items, the number of tiles it holds; a file
 * without it is not a collection.
 */
public class CollectionContent {

    /**
     * What the collection is: the title and description shown above its tiles.
     */
    public static class Info {
        public String title;
        public String description;
    }

    public Info info;
    public Section mainSection;
    public Section[] sections;
    /**
     * Integer rather than int, so a file without the field leaves it null, which marks a
     * non-collection.
     */
    public Integer items;

    public CollectionContent() {
    }
}
