package com.evtetec.music.radiodisney;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
    @Test
    public void runs() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Radio Disney", c.getString(com.evtetec.radiodisney_goo.R.string.app_name));
    }
}
