package com.evtetec.music.radiodisney.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.ContentEntry;
import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.music.radiodisney.ui.VideoViewActivity;
import com.evtetec.music.radiodisney.ui.WebFragment;
import com.evtetec.music.radiodisney.ui.WebViewActivity;
import com.evtetec.radiodisney_goo.R;

import java.util.ArrayList;

/**
 * The app's links: content names and URLs on the CDN, the radiodisney:// links of the menu, and
 * opening a tile or an outside page.
 */
public final class LinkUtils {

    private static final String TAG = LinkUtils.class.getSimpleName();

    static final String WEB_LINK_PREFIX = "radiodisney://web/";

    private LinkUtils() {
    }

    /**
     * @return the key under which a station's home content is stored: its station id
     */
    public static String toStationName(String stationId) {
        return stationId;
    }

    /**
     * @param urlOrPath a content URL, a path below the CDN or a radiodisney://collections/ link
     * @return its last path segment without the extension, e.g. "videos" for
     * "http://host/prod/collections/videos.json" or "radiodisney://collections/videos"
     */
    public static String getCollectionName(String urlOrPath) {
        // A string without a slash is kept whole, since lastIndexOf gives -1. Only the last dot
        // counts, so "a.b.json" gives "a.b", and a trailing slash gives "".
        String name = urlOrPath.substring(urlOrPath.lastIndexOf('/') + 1);
        int extensionStart = name.lastIndexOf('.');
        return extensionStart == -1 ? name : name.substring(0, extensionStart);
    }

    /**
     * @return the URL of the file at path on the CDN: cdn_url + environment + "/" + path
     */
    public static String getCdnUrl(Resources resources, String path) {
        return resources.getString(R.string.cdn_url) + resources.getString(R.string.environment)
                + "/" + path;
    }

    /**
     * @return the URL of the named collection on the CDN
     */
    public static String getCollectionUrl(Resources resources, String collectionName) {
        return getCdnUrl(resources, "collections/" + collectionName + ".json");
    }

    /**
     * @return the URL of the named station's home content on the CDN
     */
    public static String getHomeContentUrl(Resources resources, String collectionName) {
        // For example, station id "x" gives <cdn>/prod/stations/x.json when the environment is
        // prod.
        return getCdnUrl(resources, "stations/" + collectionName + ".json");
    }

    /**
     * A collection of videos is one whose name says so, as with the menu links the splash screen
     * loads the videos from.
     */
    public static boolean isVideoCollection(String collectionName) {
        // This is a substring test, so any name holding "videos" anywhere counts, e.g.
        // "music_videos".
        return collectionName.contains("videos");
    }

    /**
     * @return the web address in a radiodisney://web/ link
     */
    public static String toWebUrl(String radiodisneyWebLink) {
        // replace removes every occurrence, not only the leading one. A link without the prefix
        // comes back unchanged.
        return radiodisneyWebLink.replace(WEB_LINK_PREFIX, "");
    }

    /**
     * @return the position of the current station's menu entry with that title (case ignored), or
     * -1 when there is none
     */
    public static int getMenuItemPosition(String menuItem) {
        // The first matching title wins when titles repeat. A null title never matches, because
        // equalsIgnoreCase(null) is false.
        ContentEntry[] entries = DisneyApplication.getInstance().getFeaturedItems();
        for (int i = 0; i < entries.length; i++) {
            if (menuItem.equalsIgnoreCase(entries[i].getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the ids of the video tiles, in their order (a video's next-up is never a page)
     */
    public static ArrayList<CharSequence> collectIds(TileItem[] items) {
        // The capacity is the tile count, the most the list can hold. Tiles of any other type are
        // skipped.
        ArrayList<CharSequence> ids = new ArrayList<>(items.length);
        for (TileItem item : items) {
            if ("video".equals(item.getType())) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    /**
     * Opens a tile on its own: a video plays without a next one.
     */
    public static void openTile(Activity activity, TileItem item) {
        // A single web tile gives an empty list, which the web branch never reads.
        openTile(activity, item, collectIds(new TileItem[]{item}));
    }

    /**
     * Opens a tile. A video plays in VideoViewActivity, followed by the videos after it in ids. A
     * web page opens in the main screen's web fragment when the tile asks for the in-app web view,
     * and in WebViewActivity otherwise.
     */
    public static void openTile(Activity activity, TileItem item, ArrayList<CharSequence> ids) {
        String type = item.getType();
        if ("video".equals(type)) {
            DisneyApplication app = DisneyApplication.getInstance();
            // The collection that holds the video, else the current station's home content (the
            // home screen's tiles live there).
            String collectionName = app.findCollectionNameByVideoId(item.getId());
            // A video found in no collection falls back to the current station's name, where the
            // home screen's tiles are kept.
            if (collectionName == null) {
                collectionName = toStationName(app.getAppConfig().getThemeCatalog().getCurrentTheme().stationId);
            }
            Intent intent = new Intent(activity, VideoViewActivity.class);
            intent.putExtra("id", item.getId());
            // The sequence lists the videos that can follow this one, in order.
            intent.putCharSequenceArrayListExtra("videoIdSequence", ids);
            intent.putExtra("videoCollectionName", collectionName);
            intent.putExtra("videoItem", item);
            // false marks a start from inside the app rather than from a deep link such as a
            // shared video link.
            intent.putExtra("isDeepLink", false);
            activity.startActivity(intent);
        } else if ("web".equals(type)) {
            String url = toWebUrl(item.getUrl());
            if (item.isInAppWebView()) {
                // Not opened from the drawer, so the page has no drawer position.
                Fragment fragment = WebFragment.newInstance(url, -1);
                // The activity must hold a view with id fragmentContainer for the replace to work.
                // The back stack entry lets Back return to the screen shown before.
                activity.getFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, fragment)
                        .addToBackStack(null).commit();
            } else {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("linkUrl", url);
                intent.putExtra("title", item.getTitle());
                activity.startActivity(intent);
            }
        } else {
            // Any other type, or a null one, is only logged and nothing opens.
            Log.w(TAG, "openTile: tile type cannot be opened:" + type);
        }
    }

    /**
     * Asks the user whether to leave the app and, when they agree, opens the page in the browser.
     *
     * @param title          the link's title, the dialog's title when no exit title is given
     * @param exitButtonText the text of the leave button; OK when none is given
     */
    public static void openExternalLink(final Activity activity, String title, final String url,
                                        String exitTitle, String exitMessage, String exitButtonText) {
        //noinspection Convert2Lambda
        DialogInterface.OnClickListener leave = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The page opens only on the leave button. Cancel just closes the dialog.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        };
        // A null or empty exit title falls back to the link's title.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(exitTitle) ? title : exitTitle)
                .setMessage(exitMessage)
                .setNegativeButton(android.R.string.cancel, null);
        if (TextUtils.isEmpty(exitButtonText)) {
            builder.setPositiveButton(android.R.string.ok, leave);
        } else {
            builder.setPositiveButton(exitButtonText, leave);
        }
        builder.create().show();
    }
}
