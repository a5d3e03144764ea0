/*
 * Launches the app through Start.launch and checks that the launch runs under AppApplication and
 * ends on the registration form. The form is visible, the splash image is gone, and the mobile
 * number, national code and confirm views are on screen.
 */
package com.lorredex.shahrbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheRegistrationFormAfterTheSplash() {
        Activity activity = Start.launch();

        assertTrue(activity.getApplication() instanceof AppApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout_register).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageView_activity_register_splash).getVisibility());
        // isShown also requires every ancestor to be visible, so these checks prove the fields are
        // really on screen and not just flagged visible.
        assertTrue(activity.findViewById(R.id.editText_activity_register_number).isShown());
        assertTrue(activity.findViewById(R.id.edt_national_code).isShown());
        assertTrue(activity.findViewById(R.id.button_activity_register_confirm).isShown());
    }
}
