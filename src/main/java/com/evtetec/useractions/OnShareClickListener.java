/*
 * Builds and launches the share chooser for an item. execute() lets a share start only when no
 * earlier chooser thread is waiting or running. It sends the user to the age gate if no age_gate
 * preference is stored; otherwise determineAction() runs. determineAction() creates an unstarted
 * chooser thread and an AsyncTask that first fetches a message body from the server when none is
 * set. The chooser thread starts in onPostExecute when there is no image, and otherwise in
 * onScanCompleted, after saveImage() has written the image to external storage and the media
 * scanner has indexed it.
 */
package com.evtetec.useractions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.evtetec.config.ConfigManager;
import com.evtetec.constants.IntentExtras;
import com.evtetec.constants.RequestCodes;
import com.evtetec.dataaccess.ImageAccess;
import com.evtetec.helpers.App;
import com.evtetec.helpers.Debug;
import com.evtetec.helpers.HttpClient;
import com.evtetec.helpers.MoroToast;
import com.evtetec.helpers.ShareActionHelper;
import com.evtetec.helpers.Strings;
import com.evtetec.helpers.ThreadFactory;
import com.evtetec.helpers.Utils;
import com.evtetec.helpers.Versions;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.radiodisney_goo.user.AgeGate;
import com.evtetec.radiodisney_goo.user.SocialAccounts;
import com.evtetec.radiodisney_goo.user.SocialShare;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OnShareClickListener extends MoroActionListener implements MediaScannerConnection.MediaScannerConnectionClient {

  public static final String TAG = OnShareClickListener.class.getName();

  private static final Bitmap.CompressFormat SAVED_IMAGE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
  private String imageUrl;
  private String savedImagePath;
  private String itemId;
  private String messageBody;
  /**
   * Defaults to "item". It is sent to the server, used as the title fallback, and compared with
   * "like" and "photocard".
   */
  private String shareType = "item";
  private String shareTitle;
  private boolean emailOnly;
  private boolean socialOnly;
  private DataRow contactItem;
  private DataRow calendarItem;
  private MediaScannerConnection mediaScannerConnection;
  /**
   * Created unstarted in determineAction() and started once the message body and any image are
   * ready. Its state decides whether execute() lets a new share begin.
   */
  private Thread chooserThread;
  private ProgressDialog loadingDialog;

  public OnShareClickListener(Activity parentActivity, String itemId) {
    super(parentActivity);
    init(itemId);
  }

  public OnShareClickListener(Activity parentActivity, String itemId, OnUserActionSharing callback) {
    super(parentActivity);
    this.callback = callback;
    init(itemId);
  }

  private void init(String _itemId) {
    // A single scanner connection is reused, with this object as the client that receives
    // onMediaScannerConnected() and onScanCompleted().
    this.mediaScannerConnection = new MediaScannerConnection(App.get(), this);
    this.itemId = _itemId;
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  public void setShareTitle(String shareTitle) {
    this.shareTitle = shareTitle;
  }

  public void setShareType(String shareType) {
    this.shareType = shareType;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setSavedImagePath(String savedImagePath) {
    this.savedImagePath = savedImagePath;
  }

  public void setMessageBody(String messageBody) {
    this.messageBody = messageBody;
  }

  public void setContactItem(DataRow item) {
    this.contactItem = item;
  }

  public void setCalendarItem(DataRow item) {
    this.calendarItem = item;
  }

  public void setEmailOnly(boolean emailOnly) {
    this.emailOnly = emailOnly;
  }

  public void setSocialOnly(boolean socialOnly) {
    this.socialOnly = socialOnly;
  }

  /**
   * The execute overloads store their arguments in fields that persist into later calls on the
   * same listener.
   */
  public void execute(String type) {
    this.shareType = type;
    execute();
  }

  public void execute(String type, String title) {
    this.shareTitle = title;
    this.shareType = type;
    execute();
  }

  public void execute(String _itemId, String type, String title) {
    this.itemId = _itemId;
    this.shareTitle = title;
    this.shareType = type;
    execute();
  }

  /**
   * System routes the share action to this point, we need to make sure that we are not already executing another share action before displaying a new share dialog
   */
  @Override
  public void execute() {
    // A chooser thread that has not finished (still waiting to start or running) means a share is
    // already in progress, so a second tap does nothing. Sharing must be enabled in config and by
    // the debug flag.
    if ((this.chooserThread == null || this.chooserThread.getState() == Thread.State.TERMINATED) && ConfigManager.get().isSharingEnabled() && Debug.SOCIAL_ENABLED) {
      // An empty type is reset so the server parameters and the equals("like") check in
      // onPostExecute always get a value.
      if (Utils.isEmpty(this.shareType)) {
        this.shareType = "item";
      }
      if (Utils.isEmpty(this.prefMan.getString("age_gate"))) {
        this.ageGate();
      } else {
        this.determineAction();
      }
    }
  }

  /**
   * Only launches the AgeGate activity for a result. Nothing in this class resumes the share
   * afterwards.
   */
  private void ageGate() {
    Intent intent = new Intent(this.activity, AgeGate.class);
    intent.putExtra(IntentExtras.get("resultCode"), 7);
    this.activity.startActivityForResult(intent, RequestCodes.AGE_GATE);
  }

  private void determineAction() {
    // When offline, only a toast is shown and no chooser thread is created, so the next tap is not
    // blocked.
    if (!Utils.isNetworkUp()) {
      MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
    } else {
      // Determine and launch the appropriate action
      this.chooserThread = ThreadFactory.newThread(new Runnable() {
        public void run() {
          final Context app = App.get();
          List<Intent> targetedShareIntents = new ArrayList<Intent>();
          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("text/plain");
          final PackageManager pm = app.getPackageManager();
          // Lists every installed activity that accepts a plain-text ACTION_SEND. Each one gets
          // its own intent, pinned to its package.
          List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

          // Native share targets are skipped when socialOnly is set, except on pre-Honeycomb
          // devices, where they are always included.
          if (!resInfo.isEmpty() && (!socialOnly || Versions.preHoneycomb())) {
            for (ResolveInfo resolveInfo : resInfo) {
              String packageName = resolveInfo.activityInfo.packageName;
              Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
              targetedShareIntent.setPackage(packageName);
              targetedShareIntent.setType("text/plain");
              // this is for when the user chooses to share via an email client
              targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(activity.getString(R.string.share_subject),
                  ConfigManager.get().getAppName()));
              targetedShareIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
              targetedShareIntent.putExtra("sms_body", messageBody);
              if (!Utils.isEmpty(savedImagePath)) {
                targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + savedImagePath));
                targetedShareIntent.setType("image/*");
              }

              // Packages whose names contain any of these words, or bluetooth, are left out of the
              // native list.
              if (!packageName.contains("facebook") && !packageName.contains("twitter") && !packageName.contains("weibo") && !packageName.contains("renren")
                  && !packageName.contains("bluetooth")) {
                // In email-only mode, a package is kept only if its name contains "mail" or it
                // matches the listed mail package.
                if (emailOnly) {
                  if (packageName.contains("mail") || packageName.contains("com.google.android.gm")) {
                    targetedShareIntents.add(targetedShareIntent);
                  }
                } else {
                  targetedShareIntents.add(targetedShareIntent);
                }
              }
            }
          }

          // In email-only mode, the social, calendar, contact and image-view entries are all
          // skipped.
          if (!emailOnly) {
            if (Debug.SOCIAL_ENABLED) {
              for (String shareService : ConfigManager.get().getShareServices()) {
                // Service names are lowercased so they match the comparisons and resource lookups
                // in buildSocialIntent().
                targetedShareIntents.add(buildSocialIntent(shareService.toLowerCase()));
              }
            }

            if (calendarItem != null) {
              // Two location strings are built by joining city and state, and venue and address,
              // each with a single space between them.
              Intent calIntent = ShareActionHelper.createCalendarIntent(
                  Strings.build(calendarItem.getValue(R.string.K_CITY), " ", calendarItem.getValue(R.string.K_STATE)), calendarItem.getValue(R.string.K_BODY),
                  Strings.build(calendarItem.getValue(R.string.K_VENUE), " ", calendarItem.getValue(R.string.K_ADDRESS)), calendarItem.getValue(R.string.K_TIMESTAMP),
                  calendarItem.getValue(R.string.K_END));
              targetedShareIntents.add(calIntent);
            }

            if (contactItem != null) {
              Intent contactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
              contactIntent.setType("vnd.android.cursor.item/person");
              contactIntent.putExtra("name", contactItem.getValue("name"));
              contactIntent.putExtra("phone", contactItem.getValue("phone"));
              targetedShareIntents.add(contactIntent);
            }

            // Offers an entry that opens the saved image in a viewer.
            if (!Utils.isEmpty(savedImagePath)) {
              Intent intent = new Intent();
              intent.setAction(android.content.Intent.ACTION_VIEW);
              intent.setType("image/*");
              intent.setDataAndType(Uri.parse("file://" + savedImagePath), "image/*");
              targetedShareIntents.add(intent);
            }
          }

          // The first intent becomes the chooser's main target and the rest go in as
          // EXTRA_INITIAL_INTENTS. With three intents, index 0 is the target and the other two are
          // extra entries. An empty list shows nothing, and the thread just ends.
          if (!targetedShareIntents.isEmpty()) {
            Intent intent = targetedShareIntents.remove(0);
            Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
            activity.startActivityForResult(chooserIntent, RequestCodes.SHARE);
          }
        }
      }, Strings.build(TAG, "->", "share()"));

      new AsyncTask<Void, Void, Void>() {

        @Override
        protected Void doInBackground(Void... params) {
          // The server is queried only when no message body was set beforehand.
          if (Utils.isEmpty(messageBody)) {
            HttpClient httpClient = HttpClient.get();
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("share_type", shareType));
            nameValuePairs.add(new BasicNameValuePair("item_type", shareType));
            if (Utils.isEmpty(shareTitle)) {
              // The fallback title is stored back into the field, so createSocialShareIntent()
              // later sends the same value.
              shareTitle = shareType;
            }
            nameValuePairs.add(new BasicNameValuePair("item_title", shareTitle));
            if (!Utils.isEmpty(itemId)) {
              nameValuePairs.add(new BasicNameValuePair("item_guid", itemId));
            }
            nameValuePairs.add(new BasicNameValuePair("post_type", "facebook"));

            try {
              String response = httpClient.postRequest(ConfigManager.get().getShareMessageUrl(), nameValuePairs);
              JSONObject jObject = new JSONObject(response);
              messageBody = jObject.getString("body");
            } catch (Exception e) {
              Log.v(TAG, "", e);
            }

            if (Utils.isEmpty(messageBody)) {
              messageBody = ShareActionHelper.makeShareEmailBody(messageBody, shareTitle, shareType);
            }
          }
          return null;
        }

        @Override
        protected void onPostExecute(Void result) {
          // With no image URL, or for a "like", the chooser starts at once, but only if its thread
          // is not already running.
          if (Utils.isEmpty(imageUrl) || shareType.equals("like")) {
            if (chooserThread != null && !chooserThread.isAlive()) {
              chooserThread.start();
            }
          } else if (!activity.isFinishing()) {
            showLoadingDialog();
            saveImage();
          }
        };
      }.execute();
    }
  }

  /**
   * Services the user is not logged into get an intent that opens SocialAccounts, and the rest get
   * a SocialShare intent. The label and icon come from string and drawable resources named after
   * the service, so "facebook" looks up R.string.facebook and R.drawable.facebook. getIdentifier
   * returns 0 when no such resource exists.
   */
  private LabeledIntent buildSocialIntent(String name) {
    Context app = App.get();
    Intent socialIntent = null;
    if (name.equalsIgnoreCase("facebook") && !this.prefMan.getBoolean("isLoggedInFacebook")) {
      socialIntent = new Intent(App.get(), SocialAccounts.class);
    } else if (name.equalsIgnoreCase("twitter") && !this.prefMan.getBoolean("isLoggedInTwitter")) {
      socialIntent = new Intent(App.get(), SocialAccounts.class);
    } else if (name.equalsIgnoreCase("weibo") && !Utils.isLoggedIn("weibo_token", "weibo_exp")) {
      socialIntent = new Intent(App.get(), SocialAccounts.class);
    } else if (name.equalsIgnoreCase("renren") && !Utils.isLoggedIn("renren_token", "renren_exp")) {
      socialIntent = new Intent(App.get(), SocialAccounts.class);
    }

    if (socialIntent == null) {
      socialIntent = this.createSocialShareIntent(name);
    }

    socialIntent.putExtra(IntentExtras.get("accountType"), name);
    // Both kinds of intent get the same custom action and the accountType extra.
    socialIntent.setAction("com.evtetec.radiodisney_goo.SOCIAL_SHARE");

    LabeledIntent labeledSocialIntent = new LabeledIntent(socialIntent, app.getApplicationContext().getPackageName(), app.getResources().getIdentifier(name, "string",
        App.get().getApplicationContext().getPackageName()), app.getResources().getIdentifier(name, "drawable", App.get().getApplicationContext().getPackageName()));

    return labeledSocialIntent;
  }

  /**
   * Copies the current field values into extras at call time. The saved image path is added only
   * for the "photocard" type, while the image URL is always added.
   */
  private Intent createSocialShareIntent(String name) {
    Intent socialIntent = new Intent(App.get(), SocialShare.class);
    socialIntent.putExtra(IntentExtras.get("accountType"), name);
    socialIntent.putExtra(IntentExtras.get("shareItemId"), this.itemId);
    socialIntent.putExtra(IntentExtras.get("shareType"), this.shareType);
    socialIntent.putExtra(IntentExtras.get("shareTitle"), this.shareTitle);
    if ("photocard".equals(this.shareType)) {
      socialIntent.putExtra(IntentExtras.get("shareImagePath"), this.savedImagePath);
    }
    socialIntent.putExtra(IntentExtras.get("shareImageUrl"), this.imageUrl);
    socialIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    return socialIntent;
  }

  /**
   * Opens SocialShare directly, without the chooser, the age gate or the network check.
   */
  public void socialShare(String type) {
    Intent intent = this.createSocialShareIntent(type);
    this.activity.startActivityForResult(intent, RequestCodes.SHARE);
  }

  private void showLoadingDialog() {
    this.loadingDialog = new ProgressDialog(this.activity);
    this.loadingDialog.setMessage(this.activity.getString(R.string.loading));
    this.loadingDialog.setIndeterminate(true);
    this.loadingDialog.show();
  }

  /**
   * Safe to call repeatedly, because the field is cleared after dismissing.
   */
  private void destroyLoadingDialog() {
    if (this.loadingDialog != null) {
      this.loadingDialog.dismiss();
      this.loadingDialog = null;
    }
  }

  /**
   * Writes the image to <external storage>/<app name>/<itemId>.png. For example, itemId "42" with
   * app name "Radio" gives .../Radio/42.png.
   */
  private void saveImage() {
    ThreadFactory.newThread(new Runnable() {
      public void run() {
        try {
          String filepath = Strings.build(Environment.getExternalStorageDirectory().toString(), "/", ConfigManager.get().getAppName(), "/");
          String filename = Strings.build(itemId, ".png");
          String fullfilepath = Strings.build(filepath, filename);
          // If the file cannot be created, the save is reported as failed.
          if (Utils.ensureFileExists(fullfilepath)) {
            boolean success;
            OutputStream outstream = new FileOutputStream(fullfilepath);
            try {
              Bitmap bitmap = ImageAccess.get().getImage(imageUrl);
              // PNG is lossless, so the quality value of 100 has no effect on the output.
              success = bitmap.compress(SAVED_IMAGE_COMPRESS_FORMAT, 100, outstream);
            } finally {
              outstream.close();
            }
            if (success) {
              // The path must be stored before connecting, because onMediaScannerConnected() scans
              // savedImagePath.
              savedImagePath = fullfilepath;
              mediaScannerConnection.connect();
            } else {
              saveImageFailed();
            }
          } else {
            saveImageFailed();
          }
        } catch (Exception e) {
          Log.e(TAG, "Exception saving image to disk", e);
          saveImageFailed();
        }
      }
    }, Strings.build(TAG, "->", "saveImage()")).start();
  }

  /**
   * The dialog and toast need the UI thread, and this method can be called from the save worker
   * thread. The unstarted chooser thread is dropped so that a later tap can share again.
   */
  private void saveImageFailed() {
    // The dialog and toast need the UI thread, and this can be called from the save worker thread.
    // The unstarted chooser thread is dropped so a later tap can share again.
    handler.post(new Runnable() {
      public void run() {
        chooserThread = null;
        destroyLoadingDialog();
        toast(R.string.error_try_again);
      }
    });
  }

  private void toast(int messageId) {
    MoroToast.makeText(messageId, Toast.LENGTH_SHORT);
  }

  @Override
  public void onMediaScannerConnected() {
    // Scans the saved file with no MIME type given, leaving the type for the scanner to decide.
    mediaScannerConnection.scanFile(savedImagePath, null);
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    // The connection is closed and the dialog dismissed before the outcome is checked. A null uri
    // means the scan failed, and only a successful scan starts the chooser.
    mediaScannerConnection.disconnect();
    this.destroyLoadingDialog();
    if (uri != null) {
      chooserThread.start();
    } else {
      this.saveImageFailed();
    }
  }

}
