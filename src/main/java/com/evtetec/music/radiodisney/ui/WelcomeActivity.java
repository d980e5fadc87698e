/*
 * Greets the user and asks for a first station choice. The greeting is looked up in the configured
 * daily greetings by today's English weekday name. A user whose name is known gets a random entry
 * other than the first, with the name filled in, and anyone else gets entry 0; built-in strings
 * are used when no messages are configured. A random user command is chosen the same way. The
 * station grid is built from the catalog themes, and a tap blocks further taps, marks the cell and
 * saves the choice. Once the selected image loads, this screen is replaced by MainActivity; if the
 * load fails, taps are enabled again.
 */
package com.evtetec.music.radiodisney.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.adapters.StationAdapter;
import com.evtetec.music.radiodisney.data.models.AppConfig;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.data.models.Catalog;
import com.evtetec.music.radiodisney.data.models.WelcomeMessages;
import com.evtetec.music.radiodisney.utils.StationUtils;
import com.evtetec.radiodisney_goo.R;
import com.squareup.picasso.Callback;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WelcomeActivity extends Activity {

    public static final String TAG = WelcomeActivity.class.getSimpleName();

    private int selectedIndex;
    private DisneyApplication app;
    private GridView stationsGrid;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        stationsGrid = findViewById(R.id.stations_list);
        this.app = DisneyApplication.getInstance();
        // The catalog is refreshed before the config and selected index are read, so the grid
        // below reflects the refreshed themes.
        app.refreshCatalog();
        AppConfig appConfig = app.getAppConfig();
        Catalog catalog = appConfig.getThemeCatalog();
        selectedIndex = catalog.getSelectedStationIndex();

        TextView welcomeTextV = findViewById(R.id.welcome_text);
        String welcomeText;

        // FieldPosition records where the weekday sits in the formatted full date. In Locale.US
        // the full format starts with the weekday, so "Monday, ..." gives begin 0 and end 6,
        // yielding "Monday", which is lowercased to "monday" as the greetings key.
        FieldPosition dayOfWeekPosition = new FieldPosition(DateFormat.DAY_OF_WEEK_FIELD);
        DateFormat dayOfWeekFmt = DateFormat.getDateInstance(DateFormat.FULL, Locale.US);
        StringBuffer buffer = new StringBuffer();
        dayOfWeekFmt.format(new Date(), buffer, dayOfWeekPosition);
        String dayOfWeek = buffer.substring(dayOfWeekPosition.getBeginIndex(), dayOfWeekPosition.getEndIndex());

        WelcomeMessages welcomeMessages = appConfig.getWelcomeMessages();
        if (AgeGateActivity.isNameKnown(this)) {
            if (welcomeMessages == null) {
                welcomeText = getString(R.string.default_named_welcome_text);
            } else {
                // Index 0 is the greeting for users whose name is unknown, so named users get one
                // of the others.
                String[] greetings = welcomeMessages.getDailyGreetings().get(dayOfWeek.toLowerCase(Locale.US));
                // pick a random greeting other than the first one, giving up after a fixed number of tries
                int greetingIndex = 0;
                Random rnd = new Random();
                int maxAttempts = 64;
                // Draws until a non-zero index or 64 tries. With a single greeting nextInt(1) is
                // always 0, so the loop ends after 64 draws and index 0 is used; with two
                // greetings the chance of still holding 0 is one in 2^64.
                for (int i = 0; greetingIndex == 0 && i < maxAttempts; i++) {
                    greetingIndex = rnd.nextInt(greetings.length);
                }
                welcomeText = greetings[greetingIndex];
            }
            // [[name]] is filled only for named users, while [[dayOfWeek]] is filled below for
            // both kinds of greeting.
            welcomeText = welcomeText.replace("[[name]]", AgeGateActivity.getUserName(this));
        } else {
            if (welcomeMessages == null) {
                welcomeText = getString(R.string.default_unnamed_welcome_text);
            } else {
                welcomeText = welcomeMessages.getDailyGreetings().get(dayOfWeek.toLowerCase(Locale.US))[0];
            }
        }
        welcomeText = welcomeText.replace("[[dayOfWeek]]", dayOfWeek);
        welcomeTextV.setText(welcomeText);

        TextView userCommandTextV = findViewById(R.id.user_command);
        String userCommandText = this.getResources().getString(R.string.default_user_command);
        // The default command stays when there are no messages or the command array is null or
        // empty.
        if (welcomeMessages != null) {
            String[] userCommandArr = welcomeMessages.getUserCommands();
            if (userCommandArr != null && userCommandArr.length > 0) {
                int commandIndex = new Random().nextInt(userCommandArr.length);
                userCommandText = userCommandArr[commandIndex];
            }
        }
        userCommandTextV.setText(userCommandText);

        AlarmTheme[] themes = catalog.themes;
        // Item i describes catalog.themes[i], so the tapped position is the theme index passed to
        // the catalog.
        final List<Pair<String, String>> items = new ArrayList<>(themes.length);
        // Get List of Titles and Image url's for the Adapter
        for(AlarmTheme theme : themes) {
            items.add(new Pair<>(theme.title, theme.imageUrl));
        }
        ((ArrayList<?>)items).trimToSize();
        final StationAdapter stationAdapter = new StationAdapter(this, items);
        stationsGrid.setAdapter(stationAdapter);
        stationsGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        // A station was tapped: mark it as selected and save the choice
        final AdapterView.OnItemClickListener selectStationClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int radioStationIndex, long id) {
                if (v == null) {
                    Log.w(TAG, "selectRadioStation: selected cell was null!");
                    return;
                }
                // prevent another selection while it is asynchronously changing
                final AdapterView.OnItemClickListener selectListener = this;
                // A do-nothing listener stands in until the image load ends; the real listener is
                // kept in selectListener so it can be restored on error.
                stationsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
                });

                // have to reset all grid image views to the non-selected state, so we can then set the selected one
                int parentChildCount = stationsGrid.getChildCount();
                for (int i = 0; i < parentChildCount; i++) {
                    RelativeLayout gridChild = (RelativeLayout) stationsGrid.getChildAt(i);

                    ImageView imgNonSelectedView = gridChild.findViewById(R.id.stationIsNotSelected);
                    ImageView imgSelectedView = gridChild.findViewById(R.id.stationIsSelected);

                    imgNonSelectedView.setVisibility(View.VISIBLE);
                    imgSelectedView.setVisibility(View.INVISIBLE);
                }

                // Clicked: Get IMG VIEWS and show the selected IMG and hide the Un-Selected IMG
                ImageView imgNonSelectedView = v.findViewById(R.id.stationIsNotSelected);
                ImageView imgSelectedView = v.findViewById(R.id.stationIsSelected);
                // The pair's second value is the station image URL, loaded into the selected-state
                // view.
                String backgroundImageUrl = items.get(radioStationIndex).second;
                // On error the original listener comes back so the user can tap again. On success,
                // MainActivity opens only if this screen is not already finishing, which stops a
                // second launch.
                StationAdapter.loadSelectedImage(imgSelectedView, backgroundImageUrl, imgNonSelectedView, new Callback() {
                    @Override
                    public void onError() {
                        Log.e(TAG, "Could not load new image from url into user-selected station button");
                        // the user may pick a station again
                        stationsGrid.setOnItemClickListener(selectListener);
                    }
                    @Override
                    public void onSuccess() {
                        if(!WelcomeActivity.this.isFinishing()) {
                            WelcomeActivity.this.finish();
                            WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        }
                    }
                });

                // Clicked radioStationIndex and selected !!
                Log.v(TAG, "selectRadioStation: new radio station selected by user");

                // Saved right after the load starts rather than in the callback, so the catalog
                // keeps the choice even if the image load fails.
                selectedIndex = radioStationIndex;
                catalog.selectStation(selectedIndex, app.getApplicationContext(), true);
            }
        };

        stationsGrid.setOnItemClickListener(selectStationClickListener);

        stationsGrid.setOnScrollListener(new StationUtils.StationScrollListener());
    }

}
