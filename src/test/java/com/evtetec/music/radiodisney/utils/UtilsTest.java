package com.evtetec.music.radiodisney.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.ui.AgeGateActivity;
import com.evtetec.radiodisney_goo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the age gate screen and the video player rest on: the age rules, the push preference kept over a
 * restart, and the system bars overlay telling its listener.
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

    /** Enters the age on the age gate screen as a user does. */
    private void enterAge(String age) {
        Activity gate = ageGate();
        ((EditText) gate.findViewById(R.id.editAgeEntry)).setText(age);
        gate.findViewById(R.id.submitButton).performClick();
        AppHost.step();
    }

    /** What a restart of the process leaves: what the preferences wrote to storage, read again from there. */
    private void restart() throws ClassNotFoundException {
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    @Test
    public void aUserIsTeenOrOlderFrom13AndNotWhileTheAgeIsUnknown() {
        assertFalse(AgeGate.isTeenOrOlder());
        enterAge("12");
        assertFalse(AgeGate.isTeenOrOlder());
        enterAge("13");
        assertTrue(AgeGate.isTeenOrOlder());
    }

    @Test
    public void pushAllowedOnTheAgeGateSurvivesARestart() throws ClassNotFoundException {
        assertFalse(PushPreferences.isPushAllowed());
        enterAge("15");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.step();

        restart();

        assertTrue(PushPreferences.isPushAllowed());
    }

    @Test
    public void theOverlayTellsItsListenerWhenTheBarsShowAndHide() {
        Activity activity = ageGate();
        View anchor = activity.findViewById(R.id.submitButton);
        ControlsOverlay overlay = ControlsOverlay.create(activity, anchor, 6);
        overlay.setUp();
        List<Boolean> told = new ArrayList<>();
        overlay.setVisibilityListener(told::add);

        overlay.hide();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                anchor.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
        // The user swipes the bars back in.
        anchor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        overlay.hide();
        overlay.show();

        assertEquals(Arrays.asList(false, true, false, true), told);
        assertEquals(0, anchor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertTrue(overlay.isVisible());
    }
}
