/*
 * Names the app's sections with string keys, one constant per section, grouped loosely by feature.
 * Every member is an implicitly public static final String compile-time constant, so callers
 * compile the literal into their own code, and a changed value reaches them only after they are
 * recompiled. Most values are the field name in CamelCase, but several are not. Code comparing
 * keys sees only the value, so match on these constants rather than on a literal guessed from a
 * field name.
 */
package com.evtetec.constants;

public interface AppSections {

  String COMMENTS_REPLIES = "CommentsReplies";
  String FRIENDS = "Friends";
  String TWITTER = "Twitter";
  String WEB_ACTIVITY = "WebActivity";
  String RECENT_ACTIVITY = "RecentActivity";

  //Updates-related sections
  String UPDATES = "Updates";
  String FEATURES = "Features";
  /**
   * The value is FeaturesCategories, not a form of the field name.
   */
  String FEATURE_DETAIL = "FeaturesCategories";

  String DIRECTORY_LIST = "DirectoryList";
  String DIRECTORY = "Directory";
  String COMMERCE = "Commerce";
  String ALARM_CLOCK = "AlarmClock";
	String TIP_CALC = "TipCalculator";

  String ITEMS = "Items";
  String ITEMS_DETAIL = "ItemsDetail";
  String ITEMS_LIST = "ItemsList";
  String MESSAGES = "Messages";
  String MESSAGE_REPLIES = "MessagesReplies";

  String MUSIC = "Music";
  String MUSIC_DETAIL = "MusicDetail";
  String DISCOGRAPHY = "Discography";
  String DISCOGRAPHY_DETAIL = "DiscographyDetail";
  String DISCOGRAPHY_LIST = "DiscographyList";
  String PLAYLIST = "Playlist";

  String PHOTOS = "Photos";
  /**
   * The value is PhotosGallery, not PhotosDetail.
   */
  String PHOTOS_DETAIL = "PhotosGallery";
  String USTREAM = "Ustream";
  String LIVESTREAM = "Livestream";

  String BADGES = "Badges";
  String BADGES_DETAIL = "BadgesDetail";

  String SEARCH_RESULTS = "SearchResults";
  String USER_ACCOUNT = "UserAccount";
  String USER_PROFILE = "UserProfile";
  String HOME = "Home";

  String EXTRAS = "Extras";
  String AURASMA = "Aurasma";
  String EXTRAS_CHILDREN_LIST = "ExtrasChildrenList";
  String EXTRAS_PROXY = "ExtrasProxy";
  String ABOUT = "About";
  String FAVORITES = "Favorites";
  String GEOFENCING = "GeoFencing";
  String MORE = "More";

  String LOCATIONS = "Locations";
  String LOCATIONS_DETAIL = "LocationsDetail";
  String INTERACTIVE_MAP = "InteractiveMap";
  String STORE = "Store";
  String QR_LAUNCH = "QRLaunch";

  String COMMENTS = "Comments";
  String ATTENDEES = "Attendees";
  String FAN_WALL = "FanWall";

  String TOUR = "Tour";
  String SESSIONS = "Sessions";
  /**
   * Holds the same value as TOUR_DETAIL on the next line, so both keys select the same section;
   * the two cannot be separate case labels in one switch, because duplicate case constants don't
   * compile.
   */
  String SESSIONS_DETAIL = "TourDetail";
  String TOUR_DETAIL = "TourDetail";
  String TOUR_PHOTOS = "TourPhotos";
  String TOUR_GOING_USERS = "TourGoingUsers";

  String GOLDEN_TICKET = "GoldenTicketDialog";
  /**
   * Unlike the other keys, this value has the shape of a fully qualified class name, package and
   * dots included.
   */
  String REFERRAL_STORE = "com.mobilenetwork.referralstore.DMNReferralStoreActivity";
  String INAPPPURCHASELIST = "InAppPurchaseList";

  String POLLS = "Polls";
  String POLLS_DETAIL = "PollsDetail";
  String PHOTOCARDS = "PhotocardsGallery";
  String MORO_CONNECT_GALLERY = "MoroConnectGallery";

  String NEWS = "News";
  String NEWS_DETAIL = "NewsDetail";
  String CATEGORIES = "Categories";
  String TWITTER_DETAIL = "TwitterDetail";
  String BIOGRAPHY = "Biography";
  String LINKS = "Links";
  String MAILING_LIST = "MailingList";

  String ROSTER = "Roster";
  String SPORTS_SCHEDULE = "SportsSchedule";
  String SPORTS_STANDINGS = "SportsStandings";
  String VENUES = "Venues";
  String TOP_USERS = "TopUsers";
  String SPEAKERS = "Speakers";
  /**
   * The value NotificationServicePopup differs from the field name.
   */
  String NOTIFICATIONS = "NotificationServicePopup";
  String MENUS = "Menus";
  String MENUS_SECTION = "MenusSection";
  String MENUS_ITEM_DETAIL = "MenusItemDetail";

  String VIDEOS = "Videos";
  String VIDEOS_DETAIL = "VideosDetail";
  String WHAM = "WHAM";
  String MAIN = "Main";
}
