package com.evtetec.music.radiodisney.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.ui.controls.CustomFontButton;
import com.evtetec.music.radiodisney.utils.AgeGate;
import com.evtetec.music.radiodisney.utils.FeatureFlags;
import com.evtetec.music.radiodisney.utils.PushPreferences;
import com.evtetec.radiodisney_goo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AgeGateActivity extends BaseActivity implements View.OnClickListener {
    private static final String logTag = AgeGateActivity.class.getSimpleName();

    private EditText ageInput;
    private EditText nameInput;

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * All age gate values live in the private ".age_gate" preferences file; a missing key reads as
     * false.
     */
    private static boolean getFlag(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(".age_gate", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * Determines if the user has provided their age yet.
     * @param context - Calling context.
     * @return boolean - if user age is known by preferences.
     */
    static boolean isAgeKnown(Context context) {
        // Set only after a valid age from 1 to 120 has been committed in onClick.
        return getFlag(context, "user_age_known");
    }

    /**
     * Determines if user has been prompted for a name entry. NOTE: user may have chosen not to enter name.
     * @param context - Calling context.
     * @return boolean - Is name field seen by user.
     */
    static boolean hasSeenNameField(Context context) {
        // Set together with the age, whether or not a name was typed in.
        return getFlag(context, "user_has_seen_name_field");
    }

    public static int getUserAge(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(".age_gate", Context.MODE_PRIVATE);
        // 0 means no age stored yet; valid stored ages are always 1 to 120.
        return prefs.getInt("user_age", 0);
    }

    public static String getUserName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(".age_gate", Context.MODE_PRIVATE);
        // Empty string means no name has been saved.
        return prefs.getString("user_name", "");
    }

    /**
     * Determines if the user has provided their name.
     * @param context - Calling context.
     * @return boolean - true if user name is known, false otherwise
     */
    static boolean isNameKnown(Context context) {
        return getFlag(context, "user_name_known");
    }

    private void openWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
    }

    @Override
    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    public void onClick(View view) {
        // Age and name are written to the same ".age_gate" file that the static getters read.
        SharedPreferences userPrefs = getSharedPreferences(".age_gate", Context.MODE_PRIVATE);

        hideKeyboard(ageInput);

        Resources resources = getResources();
        try {
            // Empty or non-numeric input, including values past int range, throws
            // NumberFormatException and is handled by the catch at the end.
            int age = Integer.valueOf(ageInput.getText().toString() );

            // Accepted range is 1 to 120 inclusive; the same bounds go into the error message so
            // the two stay matched.
            if ((age > 120) || (age < 1)) {
                String errorMessage = String.format(resources.getString(R.string.ageOutOfRangeMessage),
                        1, 120);

                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                return;
            }

            // save all preferences at once
            SharedPreferences.Editor editor = userPrefs.edit();
            editor.putInt("user_age", age);
            editor.putBoolean("user_age_known", true);
            // Nothing is saved when the age is rejected, since the early return comes before this
            // editor is used.
            editor.putBoolean("user_has_seen_name_field", true);

            // A name saved before is forgotten unless one is entered now (removals are applied
            // before the puts below).
            editor.remove("user_name");
            editor.remove("user_name_known");

            // If a name was entered, we require only the first name portion (up to first space char)
            String name = nameInput.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                // Trimming first keeps splitName[0] from being empty when there are leading
                // spaces; "  Ann Lee" gives "Ann".
                String[] splitName = name.trim().split("\\s+");
                // Input of only whitespace trims to "", so the split gives [""] and no name is
                // stored.
                if (splitName[0].length() > 0) {
                    editor.putString("user_name", splitName[0]);
                    editor.putBoolean("user_name_known", true);
                }
            }
            // commit() writes synchronously, so the values are on disk before the next screen
            // reads them.
            editor.commit();

            if (FeatureFlags.isAnalyticsEnabled()) {
                // log age gate passage game_action event
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("context", "age_gate");
                    // The analytics event records age as "type", with "pass"/1 or "no pass"/0 from
                    // the age gate result.
                    jsonObject.put("action", (AgeGate.isTeenOrOlder() ? "pass" : "no pass"));
                    jsonObject.put("type", age);
                    jsonObject.put("message", "");
                    jsonObject.put("level", (AgeGate.isTeenOrOlder() ? 1 : 0));
                    DisneyApplication.getInstance().getAnalytics().logAnalyticsEventWithContext("game_action", jsonObject);
                } catch (JSONException exception) {
                    Log.e(logTag, "Age Gate passage game_action event analytic logging failed", exception);
                }
            }

            // if passed age gate and push messaging enabled and user didn't disallow push messages, prompt user for permission
            if (AgeGate.isTeenOrOlder() && FeatureFlags.isPushMessagingEnabled() && !FeatureFlags.isPushDisallowed()) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.radio_disney_wants_to_send_you_notifications))
                        .setNegativeButton(R.string.dont_allow, new PushNotificationDialogButtonClickHandler(this))
                        .setPositiveButton(R.string.ok, new PushNotificationDialogButtonClickHandler(this))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .create().show();
            } else {
                // otherwise disable push notifications
                PushPreferences.setPushAllowed(false);
                // Users who fail the gate or have push turned off get push turned off right away,
                // then go on.
                PushPreferences.disablePushNotifications();
                openWelcome();
                finish();
            }

        } catch (NumberFormatException exception) {

            Toast.makeText(getApplicationContext(),
                    resources.getString(R.string.pleaseEnterAPositiveNumberForUserAge),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_gate);

        ageInput = findViewById(R.id.editAgeEntry);
        int knownAge = getUserAge(this);
        // A stored age of 0 means unknown, so the field stays empty.
        if (knownAge > 0) {
            ageInput.setText(String.valueOf(knownAge));
        }

        nameInput = findViewById(R.id.editNameEntry);

        // Note: spaces will be stripped from name entered - only first name is used in app.
        if (!TextUtils.isEmpty(getUserName(this))) {
            nameInput.setText(getUserName(this));
        }
        // add text change listener, so we can provide minimal validation (space stripping on afterTextChanged())
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // void
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // void
            }

            @Override
            // strip out any space characters, only first name is used in app
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                if (!TextUtils.isEmpty(name)) {
                    if (name.contains(" ")) {
                        // Removes only plain spaces, not tabs or other whitespace, which the split
                        // in onClick still deals with.
                        name = name.replace(" ", "");
                        // setText calls afterTextChanged again; the second run finds no space and
                        // stops, so there is no loop.
                        nameInput.setText(name);
                        // Puts the cursor back at the end, since setText moves it to the start.
                        nameInput.setSelection(name.length());
                    }
                }
            }
        });

        CustomFontButton button = findViewById(R.id.submitButton);

        button.setOnClickListener(this);
    }

    /**
     * Static nested class so it keeps no implicit outer reference; the explicit one is cleared
     * after use.
     */
    private static class PushNotificationDialogButtonClickHandler implements DialogInterface.OnClickListener {

        AgeGateActivity activity;

        PushNotificationDialogButtonClickHandler(AgeGateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any button but Don't allow, including OK, counts as allowing push.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                // set push notifications disallowed
                PushPreferences.setPushAllowed(false);
                PushPreferences.disablePushNotifications();
            } else {
                // handle "Ok" button press = allow notifications
                PushPreferences.setPushAllowed(true);
                PushPreferences.enablePushNotifications();
            }

            // The user has made a decision, so the app can begin now
            activity.openWelcome();
            activity.finish();
            // release the activity reference
            activity = null;
        }
    }
}
