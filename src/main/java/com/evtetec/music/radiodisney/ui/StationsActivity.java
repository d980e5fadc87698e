/*
 * Lets the user pick a radio station from a grid built from the theme catalog, and the screen
 * background follows the chosen station. The grid holds one (title, image URL) pair per catalog
 * theme, in catalog order, so a grid position is also the theme index that the catalog, the
 * background helper and the adapter use. A tap on a different station flips the selection marks,
 * records the choice in the catalog and sends a restart to the music service. Leaving the screen
 * saves selectedIndex, syncs push preferences and brings MainActivity back to the top.
 */
package com.evtetec.music.radiodisney.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.adapters.StationAdapter;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.data.models.Catalog;
import com.evtetec.music.radiodisney.services.audio.MusicService;
import com.evtetec.music.radiodisney.utils.PushPreferences;
import com.evtetec.music.radiodisney.utils.StationUtils;
import com.evtetec.radiodisney_goo.R;

import java.util.ArrayList;
import java.util.List;

public class StationsActivity extends BaseActivity {
    private DisneyApplication app;
    /**
     * Index of the current station in catalog.themes. It starts from the catalog's saved selection
     * and changes on each tap of a different cell.
     */
    private int selectedIndex;
    private GridView stationsGrid;
    private RelativeLayout backgroundImage;

    /**
     * Persists selectedIndex through the catalog, syncs push preferences, then reopens
     * MainActivity. FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already lower in the task and
     * drops the activities above it, rather than stacking a new copy.
     */
    private void returnToMain() {
        this.app.getAppConfig().getThemeCatalog().saveSelectedStation(this.selectedIndex, this);

        PushPreferences.sync();

        Intent main = new Intent(this, MainActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(main);
    }

    /**
     * Back and the back text view both finish first and then return to main, so this screen is off
     * the stack when MainActivity comes up.
     */
    public void onBackPressed() {
        this.finish();
        this.returnToMain();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = DisneyApplication.getInstance();
        Catalog catalog = this.app.getAppConfig().getThemeCatalog();
        this.selectedIndex = catalog.getSelectedStationIndex();
        setContentView(R.layout.activity_stations);
        this.backgroundImage = this.findViewById(R.id.backgroundImage);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        this.stationsGrid = this.findViewById(R.id.stations_list);
        this.findViewById(R.id.backTextView).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StationsActivity.this.finish();
                StationsActivity.this.returnToMain();
            }
        });
        // Pairs are built in array order, so item i describes catalog.themes[i]; the click
        // handler's position argument relies on this.
        AlarmTheme[] stations = catalog.themes;
        List<Pair<String, String>> items = new ArrayList<>(stations.length);

        for (AlarmTheme station : stations) {
            items.add(new Pair<>(station.title, station.imageUrl));
        }

        ((ArrayList<?>) items).trimToSize();
        final StationAdapter adapter = new StationAdapter(this, items);
        this.stationsGrid.setAdapter(adapter);
        this.stationsGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        final AdapterView.OnItemClickListener selectStationClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int radioStationIndex, long id) {
                Log.v("StationsActivity", "selectRadioStation: setting station to:" + radioStationIndex);
                // The background is reapplied on every tap, even on the station already selected;
                // everything after this runs only for a change.
                StationUtils.applyStationBackground(StationsActivity.this.app, radioStationIndex, StationsActivity.this.backgroundImage);
                boolean stationIsNewSelection = false;
                if (StationsActivity.this.selectedIndex != radioStationIndex) {
                    StationsActivity.this.selectedIndex = radioStationIndex;
                    stationIsNewSelection = true;
                }

                // A null view skips the UI and service work, but selectedIndex has already moved,
                // so a later return to main still saves the new index.
                if (v == null) {
                    Log.w("StationsActivity", "selectRadioStation: selected cell was null!");
                } else {
                    Log.v("StationsActivity", "selectRadioStation: got child of gridView. radioStationIndex:" + radioStationIndex + " childCount:" + StationsActivity.this.stationsGrid.getChildCount() + "  count:" + StationsActivity.this.stationsGrid.getCount());
                    if (stationIsNewSelection) {
                        // getChildCount covers only the cells on screen, so only those are reset.
                        // Each cell root must be a RelativeLayout holding both selection image
                        // views, or the cast and lookups fail.
                        int childCount = StationsActivity.this.stationsGrid.getChildCount();

                        for (int i = 0; i < childCount; ++i) {
                            RelativeLayout gridChild = (RelativeLayout) StationsActivity.this.stationsGrid.getChildAt(i);
                            ImageView imgNonSelectedView = gridChild.findViewById(R.id.stationIsNotSelected);
                            ImageView imgSelectedView = gridChild.findViewById(R.id.stationIsSelected);
                            imgNonSelectedView.setVisibility(View.VISIBLE);
                            imgSelectedView.setVisibility(View.INVISIBLE);
                        }

                        ImageView imgNonSelectedView = v.findViewById(R.id.stationIsNotSelected);
                        ImageView imgSelectedView = v.findViewById(R.id.stationIsSelected);
                        // The pair's second value is the station image URL, drawn into the tapped
                        // cell's selected-state view.
                        String backgroundImageUrl = items.get(radioStationIndex).second;
                        StationAdapter.loadSelectedImage(imgSelectedView, backgroundImageUrl, imgNonSelectedView);
                        Log.v("StationsActivity", "selectRadioStation: new radio station selected by user");
                        // The catalog gets the new index before the restart intent goes out.
                        // Tapping the already selected station sends no restart.
                        catalog.selectStation(StationsActivity.this.selectedIndex, StationsActivity.this.app.getApplicationContext(), true);
                        // restart playback on the newly selected station
                        Intent intent = new Intent(StationsActivity.this.app, MusicService.class);
                        intent.setAction(MusicService.ACTION_RESTART);
                        StationsActivity.this.app.startService(intent);
                    }
                }
            }
        };

        this.stationsGrid.setOnItemClickListener(selectStationClickListener);

        this.stationsGrid.setOnScrollListener(new StationUtils.StationScrollListener());
    }

    protected void onResume() {
        super.onResume();
        // Reapplied on resume so the background matches selectedIndex whenever this screen comes
        // back.
        StationUtils.applyStationBackground(this.app, this.selectedIndex, this.backgroundImage);
    }

}
