/*
 * Shows one switch for whether push notifications are allowed. It starts from the stored
 * PushPreferences value, and each toggle writes the new value and then calls sync.
 */
package com.evtetec.music.radiodisney.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.evtetec.music.radiodisney.utils.PushPreferences;
import com.evtetec.radiodisney_goo.R;

/**
 * The settings the app keeps: whether push notifications are allowed.
 */
public class SettingsFragment extends Fragment {

    /**
     * @param position The drawer position that opened the settings.
     */
    public static SettingsFragment newInstance(int position) {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);
        final CompoundButton pushSwitch = view.findViewById(R.id.settings_push_switch);
        // The switch is set before its listener is attached, so this first setChecked writes
        // nothing back to the preferences.
        pushSwitch.setChecked(PushPreferences.isPushAllowed());
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle stores the new value first, so sync runs only after the value has
                // changed.
                PushPreferences.setPushAllowed(isChecked);
                PushPreferences.sync();
            }
        });
        return view;
    }
}
