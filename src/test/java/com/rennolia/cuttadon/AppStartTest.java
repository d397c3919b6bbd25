/*
 * Checks that the Application Robolectric created is the one MkApplication hands out as its
 * context, then builds the launcher through its full lifecycle and finds its main container in the
 * layout.
 */
package com.rennolia.cuttadon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.rennolia.cuttadon.activity.MkMainActivity;
import com.rennolia.cuttadon.app.MkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndLauncherShowsItsLayout() {
        // assertSame compares identity, so a second Application object would fail here even if it
        // were equal.
        assertSame(RuntimeEnvironment.getApplication(), MkApplication.getAppContext());
        MkMainActivity activity = Robolectric.buildActivity(MkMainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.main_container));
    }
}
