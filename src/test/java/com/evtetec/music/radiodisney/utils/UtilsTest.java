/*
 * Checks under Robolectric that ControlsOverlay hides the system bars on its anchor view and
 * reports every show or hide to its listener, including a bar change the system makes itself; the
 * age gate screen only supplies a real view to anchor to.
 */
package com.evtetec.music.radiodisney.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.ui.AgeGateActivity;
import com.evtetec.radiodisney_goo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A rule that the video player rests on: the system bars overlay telling its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Before
    public void setUp() throws IOException {
        AppHost.start();
    }

    private Activity ageGate() {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AgeGateActivity.class));
    }

    @Test
    public void theOverlayTellsItsListenerWhenTheBarsShowAndHide() {
        Activity activity = ageGate();
        View anchor = activity.findViewById(R.id.submitButton);
        ControlsOverlay overlay = ControlsOverlay.create(activity, anchor, 6);
        overlay.setUp();
        List<Boolean> told = new ArrayList<>();
        // Each report is appended, so the list keeps the order of the steps below.
        overlay.setVisibilityListener(told::add);

        overlay.hide();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                anchor.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
        // The user swipes the bars back in.
        anchor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        // This hide must report false again even though hide already ran, because the swipe
        // brought the bars back.
        overlay.hide();
        overlay.show();

        // One value per step: the first hide gives false, the swipe true, the second hide false
        // and show true.
        assertEquals(Arrays.asList(false, true, false, true), told);
        assertEquals(0, anchor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertTrue(overlay.isVisible());
    }
}
