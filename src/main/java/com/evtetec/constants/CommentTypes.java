/*
 * Lists lowercase type keys for commented content, each an implicitly public static final String;
 * LOCATION's value is the plural "locations", unlike its field name.
 */
package com.evtetec.constants;

public interface CommentTypes {
  String ROSTER = "roster";
  String VIDEO = "video";
  String NEWS = "news";
  String PHOTOS = "photos";
  String TWITTER = "twitter";
  String SHOW = "show";
  String LOCATION = "locations";
  String ITEM = "item";
  String DISCOGRAPHY = "discography";
  String MUSIC = "music";
  String USTREAM = "ustream";
  String FAN_WALL = "fanwall";
  String SHOW_PHOTOS = "showphotos";
  String MENUS = "menus";
}
