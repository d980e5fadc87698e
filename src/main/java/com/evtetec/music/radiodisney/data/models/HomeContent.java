package com.evtetec.music.radiodisney.data.models;

/**
 * A station's home screen (stations/<stationId>.json): the slide carousel, paged every
 * slideSeconds, and the sections of tiles below it; also the station's shuffle section and its
 * recently played tiles.
 */
public class HomeContent {

    public TileItem[] slides;
    public int slideSeconds;
    public Section[] sections;
    public Section shuffle;
    public TileItem[] recentlyPlayed;

    /**
     * The same tiles in collection form: the slides as the main section, then the sections.
     */
    public CollectionContent toCollectionContent(String name, String title) {
        CollectionContent content = new CollectionContent();
        content.info = new CollectionContent.Info();
        content.info.title = title;
        content.mainSection = new Section();
        content.mainSection.title = title;
        content.mainSection.tiles = slides;
        content.sections = sections;
        // slides, sections and every section's tiles must be non-null here. Example: 4 slides plus
        // sections of 6 and 5 tiles give items = 15.
        int count = slides.length;
        for (Section section : sections) {
            count += section.tiles.length;
        }
        content.items = count;
        return content;
    }
}
