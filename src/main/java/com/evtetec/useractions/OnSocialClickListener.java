/*
 * Handles a click on an option in a dialog list by opening SocialAccounts for the chosen account.
 * The option's caption, lowercased, is passed as the accountType extra, and the result comes back
 * under the request code given to the constructor.
 */
package com.evtetec.useractions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.evtetec.constants.IntentExtras;
import com.evtetec.helpers.App;
import com.evtetec.helpers.DialogOptionsListAdapter;
import com.evtetec.radiodisney_goo.user.SocialAccounts;

public class OnSocialClickListener implements DialogInterface.OnClickListener {

  private Activity activity;
  private DialogOptionsListAdapter optionsListAdapter;
  /**
   * The only constructor overwrites this default, so the value the caller passes is always the one
   * used.
   */
  private int requestCode = 207;

  public OnSocialClickListener(Activity activity, DialogOptionsListAdapter optionsListAdapter, int requestCode) {
    super();
    this.activity = activity;
    this.optionsListAdapter = optionsListAdapter;
    this.requestCode = requestCode;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    DialogOptionsListAdapter.OptionItem option = (DialogOptionsListAdapter.OptionItem) this.optionsListAdapter.getItem(whichButton);
    // For example, a caption "Twitter" becomes the account type "twitter".
    String value = option.caption.toLowerCase();

    Intent intent = new Intent(App.get(), SocialAccounts.class);
    intent.putExtra(IntentExtras.get("accountType"), value);
    this.activity.startActivityForResult(intent, this.requestCode);
    dialog.dismiss();
  }

}
