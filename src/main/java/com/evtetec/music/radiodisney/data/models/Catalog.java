package com.evtetec.music.radiodisney.data.models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stations (themes) of the config and which one is selected. The selection is saved by
 * station id in the "StationPreferences" SharedPreferences, so it survives a config whose
 * station list changed, and is restored when a config is loaded.
 */
public class Catalog {

    private static final String PREFERENCES = "StationPreferences";
    private static final String SELECTED_STATION_ID = "selectedStationId";

    public AlarmTheme[] themes;
    public int selectedIndex;
    public boolean hasSelection;

    public int getSelectedStationIndex() {
        return selectedIndex;
    }

    /**
     * The selected station's theme, or null when there is no station.
     */
    public AlarmTheme getCurrentTheme() {
        if (themes == null || themes.length == 0) {
            return null;
        }
        // selectedIndex defaults to 0, so without a saved station the first theme is current.
        return themes[selectedIndex];
    }

    /**
     * With save false the choice holds for this run only, and the saved station stays as it was.
     */
    public void selectStation(int index, Context context, boolean save) {
        selectedIndex = index;
        hasSelection = true;
        if (save) {
            saveSelectedStation(index, context);
        }
    }

    public void saveSelectedStation(int index, Context context) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        // Throws ArrayIndexOutOfBoundsException for an index outside themes.
        editor.putString(SELECTED_STATION_ID, themes[index].stationId);
        // apply writes to disk in the background; reads in this process see the new id at once.
        editor.apply();
    }

    /**
     * Selects the saved station when it is among the themes; otherwise the first station stays
     * selected and hasSelection stays false.
     */
    public void restoreSelectedStation(Context context) {
        String stationId = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(SELECTED_STATION_ID, null);
        // With no saved id the loop never runs and the selection is left untouched.
        for (int i = 0; stationId != null && i < themes.length; i++) {
            if (stationId.equals(themes[i].stationId)) {
                selectedIndex = i;
                hasSelection = true;
                return;
            }
        }
    }
}
