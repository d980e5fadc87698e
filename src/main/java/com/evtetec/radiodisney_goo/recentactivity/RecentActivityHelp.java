/*
 * A help screen that explains logging in, inviting friends and, when configured, checking in, and
 * offers buttons for the profile, invites and sharing the app. Each button and the share section
 * gets a Runnable that forwards to a click listener created in onCreate. When a login or age-gate
 * screen returns, onActivityResult reads the returned account type, or the stored age-gate
 * verdict, and resumes the matching listener action.
 */
package com.evtetec.radiodisney_goo.recentactivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.config.ThemeManager;
import com.evtetec.constants.IntentExtras;
import com.evtetec.constants.RequestCodes;
import com.evtetec.constants.ResultCodes;
import com.evtetec.framework.AbstractActivityII;
import com.evtetec.helpers.MoroToast;
import com.evtetec.helpers.ShareActionHelper;
import com.evtetec.helpers.Utils;
import com.evtetec.helpers.ViewBuilder;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.radiodisney_goo.user.UserAccount;
import com.evtetec.useractions.OnCheckinClickListener;
import com.evtetec.useractions.OnFriendsInviteClickListener;
import com.evtetec.useractions.OnShareClickListener;
import com.evtetec.views.HeaderTextView;
import com.evtetec.views.MoroButton;
import com.evtetec.views.ShareSection;

/**
 * The RecentActivityHelp class is the help section for how user customization works.
 */
public class RecentActivityHelp extends AbstractActivityII {
  
  public static final String TAG = RecentActivityHelp.class.getName();
  private ShareSection section;
  
  private OnFriendsInviteClickListener inviteClickListener;
  private OnCheckinClickListener checkinClickListener;
  private OnShareClickListener shareClickListener;
  /**
   * Kept as fields so that a failed age gate can disable them in onActivityResult.
   */
  private MoroButton inviteBtn, myProfileBtn;
  
  /**
   * shareClickListener is only assigned near the end of onCreate; this runs on a tap, after
   * onCreate has finished.
   */
  private Runnable shareRunnable = new Runnable() {
    public void run() {
    	shareClickListener.execute();
    }
  };
  
  private Runnable inviteFriends = new Runnable() {
    public void run() {
    	inviteClickListener.execute();
    }
  };
  
  /**
   * When offline it shows a short toast; otherwise it opens UserAccount with CLEAR_TOP and
   * SINGLE_TOP, so an existing UserAccount in the task is reused instead of stacking a new one.
   */
  private Runnable viewProfile = new Runnable() {
    public void run() {
      if (!Utils.isNetworkUp()) {
        MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
      } else {
        Intent intent = new Intent(context, UserAccount.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
      }
    }
  };

  public RecentActivityHelp() {
    
  }
  
  /** Sets up the help screen boxes and buttons. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.recent_activity_help);
    configActionBar(getString(R.string.help));

    ViewBuilder.windowBackground(findViewById(R.id.window_container));
    
    super.initBackground();
    // A semi-transparent drawable keeps the help text readable over a themed background image.
    if (hasBackgroundImage()) {      
      findViewById(R.id.scrollview).setBackgroundDrawable(ThemeManager.FACTORY.newSemiTransparentDrawable());
    }
    
    // Created before the buttons are wired, because the invite button's runnable and the INVITE
    // and age-gate results all use it.
    inviteClickListener = new OnFriendsInviteClickListener(this);
    
    ((HeaderTextView) findViewById(R.id.use_app_header)).setText(R.string.use_this_app);
    
    createLoginBox();
    createInviteBox();
    
    LinearLayout buttons = (LinearLayout) findViewById(R.id.button_container);
    buttons.setPadding(0, 0, 0, 0);
    
    myProfileBtn = (MoroButton) findViewById(R.id.my_profile_button);
    ViewBuilder.button(myProfileBtn, getString(R.string.my_profile), viewProfile);
    
    inviteBtn = (MoroButton) findViewById(R.id.invite_button);
    ViewBuilder.button(inviteBtn, getString(R.string.invite_friends), inviteFriends);
    
    // The check-in box is built only when check-in services are configured; otherwise
    // checkinClickListener stays null, which the CHECKIN result branch tests for.
    if (confMan.getCheckinServices().size() > 0) {
      createCheckinBox();
    }
    
    section = (ShareSection) findViewById(R.id.share_app_section);
  	section.init(shareRunnable);
    shareClickListener = new OnShareClickListener(this, confMan.getAppId(), null);
    
    shareClickListener.setShareTitle(confMan.getAppName());
  }
  
  private void createLoginBox() {
    RelativeLayout logInto = (RelativeLayout) findViewById(R.id.login_container);
    logInto.setBackgroundDrawable(ThemeManager.FACTORY.newMediaBox());
    
    ImageView logIntoImg = (ImageView) findViewById(R.id.login_icon);
    logIntoImg.setImageDrawable(ThemeManager.FACTORY.newColoredBitmap(R.drawable.ab_account_icon_light, R.string.K_GLOBAL_TEXT_COLOR));
    
    TextView logIntoTxt =  (TextView) findViewById(R.id.login_txt);
    ViewBuilder.bodyText(logIntoTxt, getString(R.string.activity_help_login_text));
  }
  
  private void createInviteBox() {
    RelativeLayout inviteFriendsLayout = (RelativeLayout) findViewById(R.id.invite_container);
    inviteFriendsLayout.setBackgroundDrawable(ThemeManager.FACTORY.newMediaBox());
    
    ImageView inviteFriendsImg = (ImageView) findViewById(R.id.invite_icon);
    inviteFriendsImg.setImageDrawable(ThemeManager.FACTORY.newColoredBitmap(R.drawable.invite_icon_light, R.string.K_GLOBAL_TEXT_COLOR));
    
    TextView inviteFriendsTxt = (TextView) findViewById(R.id.invite_txt);
    ViewBuilder.bodyText(inviteFriendsTxt, getString(R.string.activity_help_invite_text));
  }
  
  private void createCheckinBox() {
    RelativeLayout checkin = (RelativeLayout) findViewById(R.id.checkin_container);
    // The whole container is the click target, handled by the check-in listener.
    checkin.setBackgroundDrawable(ThemeManager.FACTORY.newMediaBox(true));
    checkinClickListener = new OnCheckinClickListener(this);
    checkin.setOnClickListener(checkinClickListener);
    
    ImageView checkinImg = (ImageView) findViewById(R.id.checkin_icon);
    checkinImg.setImageDrawable(ThemeManager.FACTORY.newColoredBitmap(R.drawable.ab_checkin_icon_light, R.string.K_GLOBAL_TEXT_COLOR));
    
    TextView checkinTxt = (TextView) findViewById(R.id.checkin_txt);
    ViewBuilder.bodyText(checkinTxt, getString(R.string.activity_help_checkin_text));
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case RequestCodes.SHARE: // login for sharing
        // Results already marked as tracked or failed are ignored. Otherwise a logged-in user with
        // a returned account type shares to that account, and every other case records an "Email"
        // share for the app id.
        if (resultCode != ResultCodes.SHARE_TRACKED && resultCode != ResultCodes.SHARE_FAILED) {
          if (Utils.isLoggedIn() && data != null && data.hasExtra(IntentExtras.get("accountType"))) {
            String action = data.getStringExtra(IntentExtras.get("accountType"));
            if (!Utils.isEmpty(action)) {
              shareClickListener.socialShare(action);
            }
          } else {
            ShareActionHelper.trackShare(confMan.getAppId(), "Email");
          }
        }
        break;
      case RequestCodes.CHECKIN: // login for check-in
        if (checkinClickListener != null && data != null && data.hasExtra(IntentExtras.get("accountType"))) {
          String action = data.getStringExtra(IntentExtras.get("accountType"));
          if (!Utils.isEmpty(action)) {
            checkinClickListener.checkin(action);
          }
        }
        break;
      case RequestCodes.INVITE: // login for inviting friends
        // The returned accountType string goes to invite as it is.
        if (data != null && data.hasExtra(IntentExtras.get("accountType"))) {
          String action = data.getStringExtra(IntentExtras.get("accountType"));
          inviteClickListener.invite(action);
        }
        break;
      case RequestCodes.AGE_GATE: // age gate
        // The verdict is read from preferences, not from resultCode. "failed" disables the
        // profile, invite and share buttons, while "passed" replays the action chosen by
        // resultCode: 13 invites, 11 checks in and 7 shares; any other code does nothing.
        if ("failed".equals(prefMan.getString("age_gate"))) {
          myProfileBtn.setEnabled(false);
          inviteBtn.setEnabled(false);
          section.setButtonEnabled(false);
        } else if ("passed".equals(prefMan.getString("age_gate"))) {
          if (resultCode == 13) {
            inviteClickListener.execute();
          } else if (resultCode == 11) {
            checkinClickListener.execute();
          } else if (resultCode == 7) {
            shareClickListener.execute();
          }
        }
        break;
      default:
        break;
    }
  }
  
  @Override
  protected String getBackgroundImageUrl() {
    // Uses the background key for the "more" section's theme image.
    return ThemeManager.get().getBackgroundUrl(R.string.K_MORE_BG);
  }
}
