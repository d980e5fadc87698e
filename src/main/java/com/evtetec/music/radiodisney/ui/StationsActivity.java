package com.evtetec.music.radiodisney.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
    private int selectedIndex;
    private GridView stationsGrid;
    private RelativeLayout backgroundImage;

    private void returnToMain() {
        this.app.getCatalog().getThemeCatalog().saveSelectedStation(this.selectedIndex, this);

        PushPreferences.sync();

        Intent main = new Intent(this, MainActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(main);
    }

    public void onBackPressed() {
        this.finish();
        this.returnToMain();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = DisneyApplication.getInstance();
        Catalog catalog = this.app.getCatalog().getThemeCatalog();
        this.selectedIndex = catalog.getSelectedStationIndex();
        setContentView(R.layout.activity_stations);
        this.backgroundImage = (RelativeLayout)this.findViewById(R.id.backgroundImage);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar aActionBar = this.getSupportActionBar();
        if(aActionBar != null) {
            aActionBar.setDisplayShowTitleEnabled(false);
        }

        this.stationsGrid = (GridView)this.findViewById(R.id.stations_list);
        ((TextView)this.findViewById(R.id.backTextView)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StationsActivity.this.finish();
                StationsActivity.this.returnToMain();
            }
        });
        AlarmTheme[] stations = catalog.themes;
        List<Pair<String, String>> items = new ArrayList(stations.length);
        AlarmTheme[] stationArray = stations;
        int stationCount = stations.length;

        for (int i = 0; i < stationCount; ++i) {
            AlarmTheme t = stationArray[i];
            items.add(new Pair(t.title, t.imageUrl));
        }

        ((ArrayList) items).trimToSize();
        final StationAdapter adapter = new StationAdapter(this, items);
        this.stationsGrid.setAdapter(adapter);
        this.stationsGrid.setChoiceMode(1);
        final AdapterView.OnItemClickListener selectStationClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int radioStationIndex, long id) {
                Log.v("StationsActivity", "selectRadioStation: setting station to:" + radioStationIndex);
                StationUtils.applyStationBackground(StationsActivity.this.app, radioStationIndex, StationsActivity.this.backgroundImage);
                boolean stationIsNewSelection = false;
                if (StationsActivity.this.selectedIndex != radioStationIndex) {
                    StationsActivity.this.selectedIndex = radioStationIndex;
                    stationIsNewSelection = true;
                }

                if (v == null) {
                    Log.w("StationsActivity", "selectRadioStation: selected cell was null!");
                } else {
                    Log.v("StationsActivity", "selectRadioStation: got child of gridView. radioStationIndex:" + radioStationIndex + " childCount:" + StationsActivity.this.stationsGrid.getChildCount() + "  count:" + StationsActivity.this.stationsGrid.getCount());
                    if (stationIsNewSelection) {
                        int childCount = StationsActivity.this.stationsGrid.getChildCount();

                        for (int i = 0; i < childCount; ++i) {
                            RelativeLayout gridChild = (RelativeLayout) StationsActivity.this.stationsGrid.getChildAt(i);
                            ImageView imgNonSelectedView2 = (ImageView) ((RelativeLayout) gridChild).findViewById(R.id.stationIsNotSelected);
                            ImageView imgSelectedView2 = (ImageView) ((RelativeLayout) gridChild).findViewById(R.id.stationIsSelected);
                            imgNonSelectedView2.setVisibility(0);
                            imgSelectedView2.setVisibility(4);
                        }

                        ImageView imgNonSelectedView = (ImageView) v.findViewById(R.id.stationIsNotSelected);
                        ImageView imgSelectedView = (ImageView) v.findViewById(R.id.stationIsSelected);
                        String backgroundImageUrl = (String) ((Pair) items.get(radioStationIndex)).second;
                        StationAdapter.loadSelectedImage(imgSelectedView, backgroundImageUrl, imgNonSelectedView);
                        Log.v("StationsActivity", "selectRadioStation: new radio station selected by user");
                        catalog.selectStation(StationsActivity.this.selectedIndex, StationsActivity.this.app.getApplicationContext(), true);
                        // restart playback on the newly selected station
                        Intent intent = new Intent(StationsActivity.this.app, MusicService.class);
                        intent.setAction("com.evtetec.music.radiodisney.action.RESTART");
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
        StationUtils.applyStationBackground(this.app, this.selectedIndex, this.backgroundImage);
    }

}
