package com.evtetec.music.radiodisney.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's toolbar screens: an AppCompat activity whose toolbar up arrow goes back.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Called for the toolbar's up arrow (android.R.id.home) when no fragment took the click, so the
     * navigation drawer's own handling of the same button comes first.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // The back press pops or finishes as the back key would; returning true reports the up
        // click as handled.
        onBackPressed();
        return true;
    }
}
