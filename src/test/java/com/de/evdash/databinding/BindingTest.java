/*
 * Checks the generated view bindings for the dash, evhome and splash layouts: inflate gives fields
 * that are the same view objects as those found by ID under the root, and nested fields sit under
 * the expected parents. It also checks that bind on a view lacking the required children throws a
 * NullPointerException naming the first missing ID.
 */
package com.de.evdash.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.de.evdash.R;
import com.de.evdash.stub.DashStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Test
    public void eachBindingInflatesItsLayoutAndHandsItsViews() throws Exception {
        Activity activity = DashStart.launch().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        ActivityDashBinding dash = ActivityDashBinding.inflate(inflater);
        // assertSame proves that the field holds the very view inflated under the root, not a
        // copy.
        assertSame(dash.getRoot().findViewById(R.id.debug_text), dash.debugText);
        assertSame(dash.getRoot().findViewById(R.id.showtemp2), dash.showtemp2);
        ActivityEvhomeBinding evhome = ActivityEvhomeBinding.inflate(inflater);
        // The evhome dummy button is a direct child of its fullscreen controls container.
        assertSame(evhome.fullscreenContentControls, evhome.dummyButton.getParent());
        ActivitySplashBinding splash = ActivitySplashBinding.inflate(inflater);
        assertSame(splash.getRoot(), splash.fullscreenContent.getParent());
    }

    @Test
    public void bindThrowsNamingTheFirstMissingView() throws Exception {
        Activity activity = DashStart.launch().get();
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> ActivitySplashBinding.bind(new FrameLayout(activity)));
        assertEquals("Missing required view with ID: com.de.evdash:id/fullscreen_content", e.getMessage());
    }
}
