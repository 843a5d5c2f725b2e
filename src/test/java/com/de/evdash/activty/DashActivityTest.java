/*
 * Robolectric tests of the dash screen: each one starts the app through DashStart.launch, which
 * resolves the launcher intent, and then advances the main looper with idle so that the activity's
 * posted timers run. The tests cover the zeroed start-up labels, the location permission request
 * and the hidden system bars. They also cover the device scan three seconds after start, the speed
 * shown from GPS fixes while the activity is resumed, and the average battery with its range and
 * colour.
 */
package com.de.evdash.activty;

import static com.de.evdash.stub.DashStart.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.de.evdash.R;
import com.de.evdash.stub.DashStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashActivityTest {

    /**
     * The order matters, because assertArrayEquals compares it with the order of the permissions
     * the activity requested.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private DashActivity activity;

    @Test
    public void opensFullScreenWithZerosAndAsksForLocation() throws Exception {
        activity = (DashActivity) DashStart.launch().get();
        assertEquals("0 %", text(R.id.showbtryprcntg1));
        assertEquals("0 %", text(R.id.showbtryprcntg2));
        assertEquals("0 %", text(R.id.showbtryprcntg));
        assertEquals("0 Km", text(R.id.estimrange));
        assertEquals("Initializing....", text(R.id.msglabel));
        // No permission is granted in this test, so the activity asks for both location
        // permissions at launch.
        assertArrayEquals(LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        assertFalse(activity.getSupportActionBar().isShowing());
        View decor = activity.getWindow().getDecorView();
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        // Clearing the flags and dispatching the change shows that the activity answers a
        // visibility change by setting both hide flags again.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    @Test
    public void scansThreeSecondsAfterStartAndOnEachTapOfTheAverage() throws Exception {
        activity = (DashActivity) DashStart.launch().get();
        // At 2 s the label still reads Initializing; one more second reaches the scan, which finds
        // no USB device.
        idle(2);
        assertEquals("Initializing....", text(R.id.msglabel));
        idle(1);
        assertEquals("INVALID! No Devices", text(R.id.msglabel));

        // Debug text and the message are set by hand, so the tap on the average label can be seen
        // clearing the debug text and running the scan again.
        activity.addDebug("old");
        activity.showMsg("");
        activity.findViewById(R.id.showbtryprcntg).performClick();
        assertEquals("", text(R.id.debug_text));
        assertEquals("INVALID! No Devices", text(R.id.msglabel));
    }

    @Test
    public void showsTheSpeedOfEachFixWhileResumed() throws Exception {
        // Granting before launch means that no permission request is made and that location
        // updates are taken from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        ActivityController<?> controller = DashStart.launch();
        activity = (DashActivity) controller.get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        fix(10);
        // 10 m/s × 3.6 = 36 km/h, shown with two decimals.
        assertEquals("36.00 km/h", text(R.id.showspeed));
        // After the pause, a 5 m/s fix would read 18.00 km/h; the unchanged text shows that
        // updates stop while the activity is paused.
        controller.pause();
        fix(5);
        assertEquals("36.00 km/h", text(R.id.showspeed));
    }

    @Test
    public void takesNoFixWithoutPermission() throws Exception {
        activity = (DashActivity) DashStart.launch().get();
        String before = text(R.id.showspeed);
        fix(10);
        assertEquals(before, text(R.id.showspeed));
    }

    @Test
    public void showsTheRangeOfTheAverageBatteryInItsColour() throws Exception {
        activity = (DashActivity) DashStart.launch().get();
        // Battery 1 at 80 % with the other still at 0 gives the average (0 + 80) / 2 = 40 %. Its
        // range of 21 km lies in the orange band between 20 and 30.
        activity.manageBatteryDisplay(1, 80);
        assertEquals("40 %", text(R.id.showbtryprcntg));
        assertEquals("21 Km", text(R.id.estimrange));
        assertEquals(Color.parseColor("#e58d15"), ((TextView) activity.findViewById(R.id.estimrange)).getCurrentTextColor());
    }

    /**
     * Simulates one GPS fix at the given speed, then idles without advancing the clock so that the
     * delivered callback runs.
     */
    private void fix(float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(metresPerSecond);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
