/*
 * Defines int and String codes for activity results, social and photo outcomes, HTTP redirect
 * statuses and service errors. Several values are a base plus an offset, and some values coincide
 * across groups. A bare int therefore does not identify its meaning without knowing which group
 * produced it.
 */
package com.evtetec.constants;

import java.net.HttpURLConnection;

/**
 * Result codes to be passed into setResult method.
 */
public interface ResultCodes {

  public static final int EMAIL_SUBMIT_SUCCESS = 101;
  public static final int EMAIL_SUBMIT_FAILURE = 102;

  // Success
  public static final int RESULT_SUCCESS = 0;
  /**
   * 0 + 200 gives 200, which is also the value of URL_NO_REDIRECT (HTTP_OK).
   */
  public static final int SERVICE_SUCCESS = RESULT_SUCCESS + 200;
  /**
   * TRUE and FALSE are Strings, so compare them with equals, not ==.
   */
  public static final String TRUE = "true";
  public static final String FALSE = "false";

  // Sharing
  public static final int TWITTER_LOGIN_SUCCESS = 103;
  public static final int TWITTER_LOGOUT_SUCCESS = 104;
  public static final int TWITTER_SHARE_SUCCESS = 105;
  public static final int FACEBOOK_LOGIN_SUCCESS = 106;
  public static final int FACEBOOK_LOGOUT_SUCCESS = 107;
  public static final int FACEBOOK_SHARE_SUCCESS = 108;

  public static final int FOURSQUARE_LOGIN_SUCCESS = 109;
  public static final int FOURSQUARE_LOGOUT_SUCCESS = 110;

  public static final int WEIBO_LOGIN_SUCCESS = 111;
  public static final int WEIBO_LOGOUT_SUCCESS = 112;
  public static final int WEIBO_SHARE_SUCCESS = 113;

  public static final int RENREN_LOGIN_SUCCESS = 114;
  public static final int RENREN_LOGOUT_SUCCESS = 115;
  public static final int RENREN_SHARE_SUCCESS = 116;

  public static final int RESULT_PHOTO_TAKEN = 117;
  public static final int RESULT_PHOTO_PICKED = 118;
  public static final int RESULT_PHOTO_POSTED = 119;
  public static final int RESULT_COMMENT_POSTED = 120;
  public static final int RESULT_TOUR_PHOTO_TAKEN = 121;
  public static final int RESULT_TOUR_PHOTO_PICKED = 122;
  public static final int RESULT_TOUR_PHOTO_POSTED = 123;

  // other
  public static final int MAILING_LIST_AGE_FAIL = 124;

  public static final int SHARE_TRACKED = 125;
  public static final int SHARE_FAILED = 126;
  public static final int ITEM_UNLOCKED = 127;
  public static final int POLL_SUBMITTED = 128;
  public static final int FRIENDS_DELETED = 129;

  // for HttpURLConnection
  public static final int URL_NO_REDIRECT = HttpURLConnection.HTTP_OK;
  public static final int URL_MULTIPLE_CHOICES = HttpURLConnection.HTTP_MULT_CHOICE;
  public static final int URL_MOVED_PERMANENTLY = HttpURLConnection.HTTP_MOVED_PERM;
  public static final int URL_TEMPORARY_REDIRECT = 307;
  public static final int URL_REDIRECT_SEE_OTHER = HttpURLConnection.HTTP_SEE_OTHER;
  public static final int URL_NON_SPECIFIED_REDIRECT = HttpURLConnection.HTTP_MOVED_TEMP;

  // services
  public static final int SERVICE_ERROR_UNKNOWN = 0;
  public static final int SERVICE_ERROR_INVALID_APP_ID = SERVICE_ERROR_UNKNOWN + 500;
  public static final int SERVICE_ERROR_INVALID_DEVICE_ID = SERVICE_ERROR_UNKNOWN + 501;

  // rate limits
  public static final int SERVICE_ERROR_SHARING_RATE_LIMIT_EXCEEDED = SERVICE_ERROR_UNKNOWN + 2000;
  public static final int SERVICE_ERROR_FACEBOOK_GENERAL_FAILURE = SERVICE_ERROR_UNKNOWN + 2500;
  /**
   * Each link adds one: APP_NOT_AUTHORIZED is 2500 + 1 = 2501 and UNAUTHORIZED_SOURCE_IP is 2502,
   * so inserting a constant into this chain changes every value after it.
   */
  public static final int SERVICE_ERROR_FACEBOOK_APP_NOT_AUTHORIZED = SERVICE_ERROR_FACEBOOK_GENERAL_FAILURE + 1;
  public static final int SERVICE_ERROR_FACEBOOK_UNAUTHORIZED_SOURCE_IP = SERVICE_ERROR_FACEBOOK_APP_NOT_AUTHORIZED + 1;
  /**
   * Facebook codes past 2599 would reach 2600 and collide with this value.
   */
  public static final int SERVICE_ERROR_TWITTER_GENERAL_FAILURE = SERVICE_ERROR_UNKNOWN + 2600;
}
