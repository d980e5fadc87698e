/*
 * Downloads a binary property list from a URL and loads its "videos" entry into the inherited data
 * rows, leaving out the keys in omittedKeys. It also records whether the feed is sorted by
 * "sequence" and caps the full-size and thumbnail image sizes. getVideos returns the rows in feed
 * order for SORT_RECENT. For any other sort type, it wraps each row in a DataObject that compares
 * by play count or by sort position. DataObjectSorter sorts these ascending and then reverses the
 * list, so the result comes out in descending order.
 */
package com.evtetec.radiodisney_goo.videos;

import com.evtetec.framework.AbstractDataRowModel;
import com.evtetec.helpers.HttpClient;
import com.evtetec.helpers.NSUtils;
import com.evtetec.helpers.UrlUtils;
import com.evtetec.models.DataRow;
import com.evtetec.plist.NSDictionary;
import com.evtetec.plist.PropertyListParser;
import com.evtetec.radiodisney_goo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VideosModel extends AbstractDataRowModel {

    /**
     * Row field keys are string resource ids, and getInt(PLAYS) and getInt(SORT_POS) below look
     * values up by these ids.
     */
    public static final int ID = R.string.K_ID;
    public static final int TITLE = R.string.K_TITLE;
    public static final int DESCRIPTION = R.string.K_DESCRIPTION;
    public static final int URL = R.string.K_URL;
    public static final int THUMBNAIL = R.string.K_THUMBNAIL;
    public static final int FULL_SIZE = R.string.K_FULLSIZE;
    public static final int GUID = R.string.K_GUID;
    public static final int LIKES = R.string.K_LIKES;
    public static final int PLAYS = R.string.K_PLAYS;
    public static final int TOTAL_COMMENTS = R.string.K_TOTAL_COMMENTS;
    public static final int SORT_POS = R.string.K_SORT_POS;
    public static final int BC_VIDEO_ID = R.string.K_BC_VIDEO_ID;
    public static final int BUY_URL = R.string.K_BUY_URL;
    public static final int UNLOCK_GROUP_ID = R.string.K_UNLOCK_GROUP_ID;
    public static final int UNLOCK_METHOD = R.string.K_UNLOCK_METHOD;
    public static final int BC_TOKEN = R.string.K_BC_TOKEN;
    public static final int HIDDEN = R.string.K_HIDDEN;

    public static final String TAG = VideosModel.class.getName();
    private static final long serialVersionUID = 1L;

    /**
     * Passed to parseSimpleList together with the "videos" entry when the rows are built.
     */
    private List<String> omittedKeys = Arrays.asList("band_id", "created", "archive", "category_id", "type");

    /**
     * Only SORT_RECENT and SORT_POPULAR are tested by value, so SORT_FEATURED and any other number
     * sort by position.
     */
    public static final int SORT_RECENT = 1;
    public static final int SORT_POPULAR = 2;
    public static final int SORT_FEATURED = 3;

    /**
     * True only when the feed's sort_column is "sequence"; putting the constant first makes a null
     * result give false.
     */
    private boolean hasFeatured;

    /**
     * Does network I/O in the constructor and throws on any download or parse failure; the cast
     * also throws if the plist root is not a dictionary.
     */
    public VideosModel(String url) throws Exception {
        HttpClient httpClient = HttpClient.get();
        byte[] binaryData = httpClient.getBinary(url);
        
        NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(binaryData);
        
        this.parseSimpleList(rootDict, "videos", omittedKeys);
        
        this.hasFeatured = "sequence".equals(NSUtils.parseString(rootDict, "sort_column"));
        
        // Full-size images are capped at the banner limit and thumbnails at the default limit.
        ensureMaxImageSize(FULL_SIZE, UrlUtils.BANNER_SIZE_LIMIT);
        ensureMaxImageSize(THUMBNAIL, UrlUtils.DEFAULT_SIZE_LIMIT);
    }

    public List<DataRow> getVideos(int sortType) {
        List<DataRow> sorted = null;
        if (sortType == SORT_RECENT) {
            // Returns the model's own list rather than a copy, so a caller that changes it changes
            // the model.
            sorted = dataRows;
        } else {
            DataObjectSorter objectSorter = new DataObjectSorter();
            for (DataRow row : dataRows) {
                DataObject obj = new DataObject(row, sortType);
                objectSorter.addDataObject(obj);
            }
            sorted = objectSorter.getDataSorted();
        }
        return sorted;
    }
    
    public boolean hasFeatured() {
        return this.hasFeatured;
    }

    private class DataObjectSorter {
        private List<DataObject> objects;

        public DataObjectSorter() {
            objects = new ArrayList<VideosModel.DataObject>();
        }

        public void addDataObject(DataObject object) {
            objects.add(object);
        }

        public List<DataRow> getDataSorted() {
            List<DataRow> listSorted = new ArrayList<DataRow>();
            // Collections.sort is stable, and reversing afterwards puts tied rows in reverse feed
            // order. For example, rows A=5, B=10, C=5 plays sort to A, C, B and then reverse to B,
            // C, A.
            Collections.sort(objects);
            for (DataObject obj : objects) {
                listSorted.add(obj.getData());
            }
            Collections.reverse(listSorted);
            return listSorted;
        }
    }

    private class DataObject implements Comparable<DataObject> {

        private DataRow row;
        private int sortType;

        public DataObject(DataRow row, int sortType) {
            this.row = row;
            this.sortType = sortType;
        }

        public int getPlays() {
            int plays = this.row.getInt(PLAYS);
            // A negative count is treated as 0, so such rows tie with zero-play rows.
            if (plays < 0) {
                plays = 0;
            }
            return plays;
        }

        public int getPosition() {
            int sortPos = this.row.getInt(SORT_POS);
            // A negative position is treated as 0, just as a negative play count is.
            if (sortPos < 0) {
                sortPos = 0;
            }
            return sortPos;
        }

        public DataRow getData() {
            return this.row;
        }

        /**
         * Both operands are clamped to zero or more, so the subtraction cannot overflow. For
         * example, 3 plays against 7 gives -4, which sorts this row first before the reversal.
         */
        @Override
        public int compareTo(DataObject another) {
            int comparison = 0;
            if (sortType == SORT_POPULAR) {
                int plays = getPlays();
                int anotherPlays = another.getPlays();
                if (plays != anotherPlays) {
                    comparison = plays - anotherPlays;
                }
            } else {
                // Used for SORT_FEATURED and every other type that is not SORT_POPULAR.
                int position = getPosition();
                int anotherPosition = another.getPosition();
                if (position != anotherPosition) {
                    comparison = position - anotherPosition;
                }
            }
            return comparison;
        }
    }
}
