/*
 * Collects file extensions, paths and file names as inlined String constants.
 */
package com.evtetec.constants;

public interface Files {

  /**
   * Each extension includes its leading dot, so "cover" + JPG gives "cover.jpg"; don't add another
   * separator.
   */
  String JPG = ".jpg";
  String PNG = ".png";
  String MP4 = ".mp4";
  String M4V = ".m4v";
  String _3GP = ".3gp";
  String M3U8 = ".m3u8";
  String APK = ".apk";

  /**
   * An absolute path, unlike the relative template and configuration paths below.
   */
  String SD_TMP = "/sdcard/tmp";

  // html templates
  String DEFAULT_HTML = "htmltemplates/web_detail.html";
  String NEWS_HTML = "htmltemplates/news_detail.html";
  String YOUTUBE_HTML = "htmltemplates/youtube.html";

  // activity data
  String RECENT_ACTIVITY = "recent_activity";

  String INFOPLIST_PATH = "configuration/infoplist.xml";

  // Lock status files
  String LOCKED_CONTENT_FILE = "lf237459283";
  String GROUP_LOCK_STATUS = "glf237459283";
  String PHOTO_LOCK_STATUS = "plf237459283";
  String VIDEOS_LOCK_STATUS = "vlf237459283";
  String TRACK_LOCK_STATUS = "mlf237459283";

  // Stored configuration
  String DYNAMIC_CONFIG = "dynamic_config";

  // Flag file for presence of data
  String DATA_PRESENT_FLAG = "moroDataPresent";
  String CACHE_PRESENT_FLAG = "moroCachePresent";
}
