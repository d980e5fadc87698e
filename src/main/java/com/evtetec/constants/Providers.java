/*
 * Gathers provider identifiers, service URLs and paths, Android package names, and ad and media
 * provider keys as shared String constants. The three service arrays reuse the lowercase provider
 * keys at the top, so an entry read from one of them can be compared with FACEBOOK and the rest.
 * The arrays are the only members that are not inlined, and final fixes each array reference, not
 * its elements.
 */
package com.evtetec.constants;

public interface Providers {
  // shared social networks
  public static final String FACEBOOK = "facebook";
  public static final String YOU_TUBE = "youtube";
  public static final String ITUNES = "itunes";
  public static final String TWITTER = "twitter";
  public static final String WEIBO = "weibo";
  public static final String RENREN = "renren";
  public static final String FOURSQUARE = "foursquare";
  public static final String AMAZON = "amazon";

  // shared urls
  public static final String FB_LOGIN_URL = "https://www.facebook.com/login.php";
  public static final String FB_LOGIN_MOBILE_URL = "https://m.facebook.com";
  public static final String TWITTER_URL = "http://www.twitter.com";
  public static final String TWITTER_POLICY_URL = "https://twitter.com/privacy";
  public static final String TWITTER_TOS_URL = "https://twitter.com/tos";
  /**
   * FB_SESSION_URL and FOURSQUARE_SESSION_URL are paths starting with a slash, not full URLs, so a
   * scheme and host must be put in front of them.
   */
  public static final String FB_SESSION_URL = "/services/fbandroid/facebookSession";

  public static final String MOZES_TOS_URL = "http://www.mozes.com/go/tos";
  public static final String MORO_PRIVACY_URL = "http://apps-platform.example/home/privacy";
  public static final String MORO_PRIVACY_WHITELABEL_URL = "http://whitelabel-apps.example/home/privacy";
  /**
   * Ends with id=, so the app's package name is appended to form the store link.
   */
  public static final String MARKET_APP_URL = "market://details?id=";

  public static final String ITUNES_URL = "itms://itunes.apple.com";
  public static final String FOURSQUARE_URL = "https://foursquare.com";
  public static final String FOURSQUARE_SESSION_URL = "/services/foursquareconnect";

  public static final String NEULION = "neulion.com";
  // shared social service providers
  public static final String[] SHARE_SERVICES = new String[] {
    FACEBOOK,
    TWITTER,
    WEIBO,
    RENREN
  };

  /**
   * CHECKIN_SERVICES has three entries; FACEBOOK and RENREN appear in all three arrays.
   */
  public static final String[] CHECKIN_SERVICES = new String[] {
    FACEBOOK,
    FOURSQUARE,
    RENREN
  };

  /**
   * ONBOARDING_SERVICES has five entries and is exactly the union of SHARE_SERVICES and
   * CHECKIN_SERVICES.
   */
  public static final String[] ONBOARDING_SERVICES = new String[] {
    FACEBOOK,
    TWITTER,
    FOURSQUARE,
    WEIBO,
    RENREN
  };

  // calendar content uri
  public static final String GOOGLE_CALENDAR_EVENTS = "content://com.android.calendar/events";

  // ad and media providers
  public static final String AUTO_MIME = "automime";
  public static final String ADTECH = "adtech";
  public static final String ADMOB = "admob";
  public static final String MOCEAN = "mocean";
  public static final String SMARTADS = "smartadserver";
  public static final String REVMOB = "revmob";
  public static final String BURSTLY = "burstly";
  public static final String ADMARVEL = "admarvel";
  public static final String OOYALA = "ooyala";

  /**
   * A String.format template with two %s slots: the video id comes first, then the token, and
   * swapping the arguments builds a request for the wrong id.
   */
  public static final String BC_SERVICE =
      "http://api.brightcove.com/services/library?command=find_video_by_id&video_id=%s&video_fields=renditions,length,name,flvurl&media_delivery=http&token=%s";
  /**
   * Same query and argument order as BC_SERVICE, on a different host.
   */
  public static final String BC_SERVICE_JAPAN =
      "http://api.brightcove.co.jp/services/library?command=find_video_by_id&video_id=%s&video_fields=renditions,length,name,flvurl&media_delivery=http&token=%s";

  public static final String VIMEO = "vimeo";
  /**
   * USTREAM_PLAYER, YOUTUBE_PACKAGE and AMAZON_MP3_CLIENT are Android package names, not URLs.
   */
  public static final String USTREAM_PLAYER = "tv.ustream.ustream";
  public static final String USTREAM_PROTOCOL = "http://www.ustream.tv/mobile/view";

  public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
  public static final String CAMZONE = "http://apps.media-cdn.example";
  public static final String DAILY_MOTION = "dailymotion";

  public static final String AMAZON_MP3_CLIENT = "com.amazon.mp3";

  public static final String AMAZON_AWS = "https://s3.amazonaws.com";
}
