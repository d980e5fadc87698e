/*
 * Maps app features to controller name strings, all implicitly public static final String
 * constants that are inlined into callers at compile time. The groups follow the existing
 * comments: main controllers, CAT_ category controllers, misc, a sports group and DETAIL_ detail
 * controllers. Most values end in ViewController. MORE, HOMEFEEDBACK and MR_WEB_CONTROLLER do not,
 * and several values do not follow their field names, so look values up here rather than deriving
 * them from a feature name.
 */
package com.evtetec.constants;

public interface Controllers {

  String HOME = "BandViewController";
  String TOUR = "TourBusViewController";
  String NEWS = "NewsViewController";
  String BIO = "BioViewController";
  String DISCOGRAPHY = "DiscViewController";
  String MUSIC = "MusicViewController";
  String ROSTER = "MRSRosterViewController";
  String TWITTER = "MRTwitterViewController";
  String FANWALL = "FanWallViewController";
  String VIDEOS = "VideosViewController";
  String LIVESTREAM = "LivestreamViewController";
  String USTREAM = "UstreamViewController";
  String PHOTOS = "PhotosViewController";
  String STORE = "StoreViewController";
  String LOCATIONS = "LocationsViewController";
  String QR_LAUNCH = "QRCodeViewController";
  String COMMERCE = "CommerceViewController";
  String ALARM_CLOCK = "MRAlarmClockViewController";
  String TIP_CALC = "TipCalcViewController";

  String FAVORITES = "FavoritesViewController";
  /**
   * LINKS maps to a Profile controller, and CAT_LINKS below maps to its Profile category
   * counterpart.
   */
  String LINKS = "ProfileViewController";
  /**
   * This is plain More, with no ViewController suffix, the same string as AppSections.MORE.
   */
  String MORE = "More";
  String SESSIONS = "SessionsViewController";

  String FEATURES = "FeaturesViewController";
  String ABOUT = "AboutViewController";

  String SPEAKERS = "SpeakersViewController";
  String PHOTOCARDS = "MRPhotocardsViewController";
  String POLLS = "MRPollListViewController";
  String INTERACTIVE_MAP = "MRStaticMapViewController";
  String WHAM = "MRWCViewController";
  String FRIENDS = "FriendsViewController";
  String ITEMS = "ItemsViewController";
  String MENUS = "MenusViewController";
  String PLAYLISTS = "PlaylistsViewController";
  /**
   * Distinct from MY_ACCOUNT and CAT_USER_ACCOUNT: the three account-related names hold three
   * different values.
   */
  String USER_ACCOUNT = "MRUserViewController";
  String DETAIL_TWITTER = "TwitterDetailViewController";

  // category view controllers
  String CAT_HOME = "BandCategoriesViewController";
  /**
   * The tour category controller is named for Shows, not Tour.
   */
  String CAT_TOUR = "ShowsCategoriesViewController";
  String CAT_NEWS = "NewsCategoriesViewController";
  String CAT_BIO = "BioCategoriesViewController";
  String CAT_DISCOGRAPHY = "DiscCategoriesViewController";
  String CAT_MUSIC = "MusicCategoriesViewController";
  String CAT_TWITTER = "TwitterCategoriesViewController";

  String CAT_VIDEOS = "VideosCategoriesViewController";

  String CAT_USTREAM = "UstreamCategoriesViewController";

  String CAT_PHOTOS = "PhotosCategoriesViewController";
  String CAT_STORE = "StoreCategoriesViewController";
  String CAT_LOCATIONS = "LocationsCategoriesViewController";
  String CAT_FEATURES = "FeaturesCategoriesViewController";

  String CAT_FAVORITES = "FavoritesCategoriesViewController";
  String CAT_LINKS = "ProfileCategoriesViewController";
  /**
   * Paired with MAILINGLIST, whose value is also a Feedback controller rather than a MailingList
   * one.
   */
  String CAT_MAILINGLIST = "FeedbackCategoriesViewController";

  String CAT_SESSIONS = "SessionsCategoriesViewController";
  String CAT_ATTENDEES = "AttendeesCategoriesViewController";
  String CAT_FANWALL = "FanWallCategoriesViewController";
  String CAT_PHOTOCARDS = "PhotocardsCategoriesViewController";
  String CAT_TOPUSERS = "TopUsersCategoriesViewController";
  String CAT_SPEAKERS = "SpeakersCategoriesViewController";
  String CAT_POLLS = "MRPollListCategoriesViewController";
  String CAT_PLAYLISTS = "PlaylistsCategoriesViewController";
  String CAT_MENUS = "MenusCategoriesViewController";
  String CAT_USER_ACCOUNT = "AccountCategoriesViewController";
  String CAT_ITEMS = "ItemsCategoriesViewController";
  String CAT_EXTRAS = "ExtrasCategoriesViewController";
  String CAT_ABOUT = "AboutCategoriesViewController";
  String CAT_DIRECTORY = "DirectoryCategoriesViewController";

  // misc
  String MAILINGLIST = "FeedbackViewController";
  /**
   * Ends in View, not ViewController.
   */
  String HOMEFEEDBACK = "HomeFeedbackView";

  // sports
  String ATTENDEES = "AttendeesViewController";
  String AURASMA = "MRAurasmaViewController";
  String DIRECTORY = "DirectoryViewController";
  String EXTRAS = "ExtrasViewController";
  String SPORTS_SCHEDULE = "MRSGameScheduleViewController";
  String SPORTS_STANDINGS = "MRSStandingsViewController";
  String SPORTS_PLAYER_VIEW = "MRSPlayerViewController";
  String MY_ACCOUNT = "MyAccountViewController";
  /**
   * A short controller name, unlike AppSections.REFERRAL_STORE, which holds a package-qualified
   * name.
   */
  String REFERRAL_STORE = "DMNReferralStoreViewController";
  String TOP_USERS = "TopUsersViewController";

  // detail view controllers
  String DETAIL_MUSIC = "MusicDetailViewController";
  String DETAIL_POLLS = "MRPollDetailViewController";
  String DETAIL_VIDEO = "VideoDetailViewController";
  String DETAIL_MENUS = "MenusDetailViewController";
  String DETAIL_FEATURES = "FeaturesDetailViewController";
  String DETAIL_REVIEWS = "ReviewsDetailViewController";
  String DETAIL_ITEM = "ItemDetailViewController";
  String DETAIL_DIRECTORY = "DirectoryDetailViewController";
  /**
   * PhotoViewController differs from PHOTOS (PhotosViewController) only by one letter s, so the
   * two are easy to swap.
   */
  String DETAIL_PHOTO = "PhotoViewController";
  String DETAIL_TOUR = "TourBusDetailViewController";
  String DETAIL_DISC = "DiscDetailViewController";
  String DETAIL_SPEAKERS = "SpeakersDetailViewController";
  String DETAIL_SESSION = "SessionsDetailViewController";
  String DETAIL_BADGES = "MRAchievementDetailViewController";
  String DETAIL_NEWS = "NewsDetailViewController";
  String DETAIL_LOCATIONS = "LocationsDetailViewController";
  String COMMENTS_REPLIES = "CommentsRepliesViewController";

  String BADGES = "MRAchievementViewController";
  /**
   * Ends in Controller without View.
   */
  String MR_WEB_CONTROLLER = "MRWebController";
  String INAPPPURCHASELIST = "MRPayWallListViewController";
}
