/*
 * Holds the app-wide state for the process: the config, per-station home content, loaded
 * collections, the playing item's id, artist and title, and the user and device identifiers.
 * onCreate sets the static instance and context and builds a Picasso loader backed by a shared
 * memory cache, so `getInstance` and `getContext` return null until it runs. Age gating ties the
 * parts together: `refreshCatalog` runs every theme, entry and tile through `shouldBeHidden` and
 * writes back filtered arrays. Lookup methods then search whatever the two maps hold at that
 * moment.
 */
package com.evtetec.music.radiodisney;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.evtetec.music.radiodisney.data.models.AgeGated;
import com.evtetec.music.radiodisney.data.models.AlarmState;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.data.models.AppConfig;
import com.evtetec.music.radiodisney.data.models.Catalog;
import com.evtetec.music.radiodisney.data.models.CollectionContent;
import com.evtetec.music.radiodisney.data.models.ContentEntry;
import com.evtetec.music.radiodisney.data.models.HomeContent;
import com.evtetec.music.radiodisney.data.models.ItemGroup;
import com.evtetec.music.radiodisney.data.models.Section;
import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.music.radiodisney.utils.AgeGate;
import com.evtetec.music.radiodisney.utils.LinkUtils;
import com.evtetec.radiodisney_goo.R;
import com.disneymobile.analytics.DMOAnalytics;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Set up in onCreate; the config and current id are read and written under this object's lock,
 * while the maps and other fields are not.
 */
public class DisneyApplication extends Application {

    private static final String TAG = DisneyApplication.class.getSimpleName();

    /**
     * Null until onCreate reaches its assignment, and it stays null in the leak-analyzer process
     * because onCreate returns early there.
     */
    @SuppressLint("StaticFieldLeak")
    private static DisneyApplication instance;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Filled by `putStation`, and emptied by `clearStations` and `initialize`; `hasAllStations`
     * compares its size with the number of distinct station ids in the config.
     */
    private final Map<String, HomeContent> stations = new HashMap<>();  // keyed by station name
    /**
     * Searched by the tile and video lookups and filtered in place by `refreshCatalog`.
     */
    private final Map<String, CollectionContent> collections = new HashMap<>(8);  // keyed by collection name

    private String currentId = null;

    private String deviceToken;
    private String userId;
    /**
     * Artist and title start as empty strings, not null, so callers can use them before any track
     * is set.
     */
    private String currentArtist = "";
    private String currentTitle = "";
    private AppConfig appConfig;

    private Picasso picasso;
    private RefWatcher refWatcher;
    private Cache cache;
    private int viewMode;
    private boolean kidsMode;
    private boolean loaded = false;
    public AlarmState alarmState;

    /**
     * Linear scan that returns the first tile whose id equals `target`, or null; `target` must be
     * non-null because it is the receiver of equals.
     */
    private TileItem findTile(TileItem[] tiles, String target) {
        for (TileItem item : tiles) {
            if (target.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Copies the array into a new list, collects the entries to hide, then removes them with
     * `removeAll`, so the caller's array is left untouched and must be replaced with the returned
     * list.
     */
    private <T extends AgeGated> List<T> removeHidden(T[] itemList) {
        List<T> hideList = new ArrayList<>();
        List<T> itemListToSave = new ArrayList<>(Arrays.asList(itemList));
        for (T entry : itemListToSave) {
            if (shouldBeHidden(entry)) {
                hideList.add(entry);
            }
        }
        itemListToSave.removeAll(hideList);
        return itemListToSave;
    }

    /**
     * Teens and older lose items flagged under-13-only, younger users lose age-restricted items,
     * and an item carrying both flags is hidden for everyone. For example, an age-restricted item
     * is shown to a teen and hidden from a younger user.
     */
    private boolean shouldBeHidden(AgeGated locked) {
        boolean isAppropriate = AgeGate.isTeenOrOlder();
        if(locked.isAgeRestricted() && locked.isForUnder13Only()) {
            Log.w(TAG, "shouldBeHidden: Contradictory age appropriate flags from jsonObject." +
                        "Object marked as age restricted AND appropriate only for users under 13! " +
                        "Tile, menu item, or station will not be displayed:"+locked.getName());
            return true;
        }
        return isAppropriate ? locked.isForUnder13Only() : locked.isAgeRestricted();
    }

    private HomeContent getStation(String stationName) {
        return stations.get(stationName);
    }

    private void clearCache() {
        this.cache.clear();
    }

    /**
     * Get the application context
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Return this Application instance.
     */
    public static DisneyApplication getInstance() {
        return instance;
    }

    /**
     * Load an image from a URL
     */
    public RequestCreator loadImage(String url) {
        return this.picasso.load(url);
    }

    /**
     * With a null name, recurses once per loaded collection and returns the first hit. Station
     * content is not searched in that case. With a name, a loaded collection takes precedence and
     * a station of that name is converted only as a fallback.
     */
    public TileItem findTileInCollections(String collectionName, String tileId) {
        TileItem tileItem = null;
        if(collectionName == null) {
            for(String currentCollectionName : collections.keySet()) {
                tileItem = findTileInCollections(currentCollectionName, tileId);
                if (tileItem != null) {
                    return tileItem;
                }
            }
        } else {
            CollectionContent content = getCollection(collectionName);
            if (content == null) {
                HomeContent station = getStation(collectionName);
                if(station != null) {
                    content = station.toCollectionContent(collectionName, collectionName);
                }
            }
            if( content != null ) {

                // The main section is searched before the other sections, in order, and the first
                // matching tile wins.
                tileItem = findTile(content.mainSection.tiles, tileId);
                if(tileItem == null) {
                    for (Section section : content.sections) {
                        tileItem = findTile(section.tiles, tileId);
                        if (tileItem != null) {
                            break;
                        }
                    }
                }
            }
        }
        return tileItem;
    }

    public void clearStations() {
        stations.clear();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public synchronized void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void putCollection(String name, CollectionContent collectionContent) {
        this.collections.put(name, collectionContent);
    }

    public void putStation(String name, HomeContent stationContent) {
        this.stations.put(name, stationContent);
    }

    public void setKidsMode(boolean mode) {
        this.kidsMode = mode;
    }

    /*
     * This will use collections currently loaded into memory to search for
     * a video with videoId. If the collection can not be found with this videoId, returns null.
     *
     * Note: A video can be in multiple collections. This returns the first collection found.
     *
     * Returns: the name of the collection which contains this videoId
     */
    public String findCollectionNameByVideoId(String videoId) {
        // Only each collection's sections are scanned, in map iteration order, and an equal id in
        // several collections yields whichever one the map visits first.
        for(String collectionName : collections.keySet()) {
            CollectionContent collection = collections.get(collectionName);
            if (collection != null) {
                for (Section section : collection.sections) {
                    for (TileItem tile : section.tiles) {
                        if (tile.getId().equals(videoId)) {
                            return collectionName;
                        }
                    }
                }
            }
        }
        Log.w(TAG, "retrieveCollectionNameByVideoId returning null.");
        return null;
    }

    /**
     * Filtering runs right after the new config is stored and under the same lock, so the age gate
     * is already applied before any other synchronized caller can read the config.
     */
    public synchronized void setAppConfigAndRefresh(AppConfig appConfig) {

        this.appConfig = appConfig;
        refreshCatalog();
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Only counts are compared: three themes sharing two station ids need exactly two stored
     * stations, whatever their keys.
     */
    public boolean hasAllStations() {
        Set<String> allPossibleStationNames = new HashSet<>();
        // Assumes a config has been set; with a null config this throws NullPointerException.
        Catalog catalog = this.appConfig.getThemeCatalog();

        for (AlarmTheme theme : catalog.themes) {
            allPossibleStationNames.add(theme.stationId);
        }

        return stations.keySet().size() == allPossibleStationNames.size();
    }

    /**
     * Return playlists that were loaded from the name
     */
    public CollectionContent getCollection(String apiName) {
        return collections.get(apiName);
    }

    /**
     * Empty out any hidden (age restricted) menu items, tabs, or Station playlist items
     */
    public synchronized void refreshCatalog() {
        // Filtering is in place: the catalog, station and collection objects keep their identity,
        // but their arrays are replaced with shorter copies.
        TileItem[] emptyTileItemArray = new TileItem[0];
        if (appConfig != null) {
            Catalog roughCatalog = this.appConfig.getThemeCatalog();
            List<AlarmTheme> toRemove = new ArrayList<>();
            List<AlarmTheme> savedThemeStations = new ArrayList<>(Arrays.asList(roughCatalog.themes));
            int index = 0;
            // Positions are compared with the selection's original position, because
            // selectedIndex shrinks as earlier items are removed.
            final int originalSelectedIndex = roughCatalog.selectedIndex;
            // Example: themes A,B,C,D with selectedIndex 2 and A and C hidden. A drops the index
            // to 1, then C matches the original 2, so the selection is cleared to index 0 over the
            // result B,D. Had D been selected (3), the index would fall to 1, which is still D.
            for (AlarmTheme item : savedThemeStations) {
                if (shouldBeHidden(item)) {
                    toRemove.add(item);
                    // They could have selected a blocked alarm, which is now removed, so set index to 0.
                    if (originalSelectedIndex == index) {
                        roughCatalog.hasSelection = false;
                        roughCatalog.selectedIndex = 0;
                    } else if (originalSelectedIndex > index) {
                        roughCatalog.selectedIndex--;
                    }
                }
                index++;
            }
            // Hidden themes are removed only after the loop, because removing while iterating the
            // same list would throw.
            savedThemeStations.removeAll(toRemove);
            roughCatalog.themes = savedThemeStations.toArray(new AlarmTheme[0]);
            // Drop hidden entries from each remaining theme
            for (AlarmTheme alarmTheme : roughCatalog.themes) {
                ItemGroup itemGroup = alarmTheme.getItemGroup();
                // Only entries of themes that survived are filtered.
                List<ContentEntry> saveList = removeHidden(itemGroup.entries);
                itemGroup.entries = saveList.toArray(new ContentEntry[0]);
            }
        }
        // Filters shuffle and recentlyPlayed for every station, whether or not a config is set.
        for (String stationName : stations.keySet()) {
            HomeContent stationContent = stations.get(stationName);
            // Both the shuffle tiles and the recently played tiles are filtered and replaced, so a
            // later age change needs another refresh to take effect.
            List<TileItem> shuffleList = removeHidden(stationContent.shuffle.tiles);
            stationContent.shuffle.tiles = shuffleList.toArray(emptyTileItemArray);
            List<TileItem> recentlyPlayed = removeHidden(stationContent.recentlyPlayed);
            stationContent.recentlyPlayed = recentlyPlayed.toArray(emptyTileItemArray);
        }

        // The main section and every other section of each collection are filtered.
        for (String collectionKey : collections.keySet()) {
            CollectionContent collectionContent = collections.get(collectionKey);
            List<TileItem> items = removeHidden(collectionContent.mainSection.tiles);
            collectionContent.mainSection.tiles = items.toArray(emptyTileItemArray);
            for (Section section : collectionContent.sections) {
                List<TileItem> itemsInSection = removeHidden(section.tiles);
                section.tiles = itemsInSection.toArray(emptyTileItemArray);
            }
        }
    }

    public synchronized String getCurrentId() {
        return this.currentId;
    }

    public synchronized void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public void setDeviceToken(String token) {
        this.deviceToken = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    public String getAppUserId() {
        return this.userId;
    }

    public String getCurrentArtist() {
        return this.currentArtist;
    }

    public void setCurrentArtist(String currentArtist) {
        this.currentArtist = currentArtist;
    }

    public String getCurrentTitle() {
        return this.currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    /**
     * Readies the app for a fresh start-up load: the stations' home content and the collections
     * are dropped, so they are loaded again with the new config.
     */
    public void initialize() {
        // Only the content maps are cleared; the config, the ids and the loaded flag keep their
        // values.
        clearStations();
        collections.clear();
    }

    /**
     * Whether a config is set and the home content of every one of its stations is stored.
     */
    public boolean isInitDataLoaded() {
        // The null check runs first, so `hasAllStations` is never reached without a config.
        return getAppConfig() != null && hasAllStations();
    }

    // get config
    public synchronized AppConfig getAppConfig() {
        return this.appConfig;
    }

    public HomeContent getCurrentStation() {
        HomeContent currentStation;
        // Without a config, the first value of the HashMap is used, so which station that is
        // depends on map order, not insertion order.
        if (getAppConfig() == null) {
            if(stations.isEmpty()) {
                currentStation = null;
            } else {
                // In case the config has not yet been instantiated, just return the first station
                currentStation = (HomeContent) stations.values().toArray()[0];
            }
        } else {
            // The theme's station id is mapped through `LinkUtils.toStationName` because that is
            // the key stations are stored under; an unmapped name yields null.
            String stationName = LinkUtils.toStationName(this.getAppConfig().getThemeCatalog().getCurrentTheme().stationId);
            currentStation = this.stations.get(stationName);
        }
        return currentStation;
    }

    /**
     * Returns an empty array instead of null when any link from config to item group is missing.
     */
    public ContentEntry[] getFeaturedItems() {
        if (this.appConfig == null || this.appConfig.getThemeCatalog() == null || this.appConfig.getThemeCatalog().getCurrentTheme() == null || this.appConfig.getThemeCatalog().getCurrentTheme().getItemGroup() == null) {
            return new ContentEntry[0];
        }
        // Returns the item group's own array, so changes made by the caller reach the config.
        return appConfig.getThemeCatalog().getCurrentTheme().getItemGroup().entries;
    }

    public Picasso getPicasso() {
        return this.picasso;
    }

    public RefWatcher getRefWatcher() {
        return this.refWatcher;
    }

    public int getViewMode() {
        return this.viewMode;
    }

    public boolean isKidsMode() {
        return kidsMode;
    }

    /**
     * False when the connectivity service is missing, there is no active network, or it is not yet
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if(connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCreate() {
        super.onCreate();

        // When this check is true, initialization stops early, so the instance, context, leak
        // watcher, Picasso and analytics are all left unset.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        // The watcher it returns is kept for `getRefWatcher`.
        this.refWatcher = LeakCanary.install(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PackageManager packageManager = getPackageManager();
            packageManager.getUserBadgedLabel("", android.os.Process.myUserHandle());
        }
        userId = "";
        deviceToken = "";
        // 30 * 1024 * 1024 = 31,457,280 bytes.
        int cacheSize = 30 * 1024 * 1024; // 30MiB
        // The same cache object is handed to Picasso, so `clearCache` in onLowMemory empties
        // Picasso's memory cache.
        cache = new LruCache(cacheSize);
        Picasso.Builder builder = new Picasso.Builder(getApplicationContext());
        builder.memoryCache(cache);
        picasso = builder.build();

        // Set this as application instance
        instance = this;
        // The context is taken only after Picasso is built; before this line `getContext` still
        // returns null.
        appContext = this.getApplicationContext();

        // comScore analytics is configured from string resources and started with the application
        // context set just above.
        PublisherConfiguration publisherConfig = new PublisherConfiguration.Builder()
                .applicationName(this.getString(R.string.app_name))
                .publisherId(getString(R.string.comScoreCustomerC2))
                .publisherSecret(getString(R.string.comScorePublisherSecret))
                .usagePropertiesAutoUpdateMode(20501)
                .vce(false)
                .build();
        Analytics.getConfiguration().addClient(publisherConfig);
        Analytics.start(appContext);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The image cache is dropped and the analytics queue is persisted so queued events are
        // kept.
        clearCache();
        getAnalytics().persistAnalyticsQueue();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Uses the shared manager when it is available. If obtaining it throws, a new instance is
     * built from the key and secret resources on every such call.
     */
    public DMOAnalytics getAnalytics() {
        DMOAnalytics analytics;
        try {
            analytics = DMOAnalytics.sharedAnalyticsManager();
        } catch (Exception ex) {
            Context context = this.getApplicationContext();
            // load strings.xml variables
            String key = this.getString(R.string.DMOAnalyticsKey);
            String secret = this.getString(R.string.DMOAnalyticsSecret);
            // Create a new DMOAnalytics instance
            analytics = new DMOAnalytics(context, key, secret);
        }
        return analytics;

    }
}
