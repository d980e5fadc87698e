/*
 * Assigns consecutive request codes 200 to 216, each distinct, so onActivityResult can tell which
 * started activity returned; a new code must not reuse one of these values.
 */
package com.evtetec.constants;

/**
 * Request codes to be passed to onActivityResult method.
 */
public interface RequestCodes {

  public static final int FB_SHARE = 200;
  public static final int TWITTER_SHARE = 201;
  public static final int EMAIL = 202;
  public static final int SHARE = 203;
  public static final int EMAIL_THEN_SHARE = 204;
  public static final int WEIBO_SHARE = 205;
  public static final int RENREN_SHARE = 206;
  public static final int COMMENT = 207;
  public static final int CHECKIN = 208;
  public static final int TOUR_GOING = 209;
  public static final int INVITE = 210;
  public static final int LOGIN = 211;
  /**
   * TERMINATE here is 212 and unrelated to Messages.TERMINATE, which is 2.
   */
  public static final int TERMINATE = 212;
  public static final int POLL = 213;
  public static final int UNLOCK = 214;
  public static final int EDIT = 215;
  public static final int AGE_GATE = 216;
}
