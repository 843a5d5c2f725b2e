package com.de.evdash.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.de.evdash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.Reader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The start, not part of the normal test run: launches DashActivity under Robolectric (the host)
 * as the launcher does, lets the app's own timers run and prints what the screen shows. The
 * properties file named by -Devdash.units (see stubs/units.properties) gives the JK BMS units on an
 * FTDI adapter (unit.0.*, unit.1.*), adapter=other for another maker's adapter, and speed=m/s for
 * one GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
public class DashStart {

    @Test
    public void start() throws Exception {
        Properties p = new Properties();
        String file = System.getProperty("evdash.units");
        if (file != null && !file.isEmpty()) {
            try (Reader reader = new FileReader(file)) {
                p.load(reader);
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        List<JkBmsUnit> units = new ArrayList<>();
        while (p.stringPropertyNames().stream().anyMatch(k -> k.startsWith("unit." + units.size() + "."))) {
            units.add(JkBmsUnit.from(p, "unit." + units.size() + "."));
        }
        if ("other".equals(p.getProperty("adapter"))) {
            UsbAdapters.attachOtherMaker(context);
        } else if (!units.isEmpty()) {
            UsbAdapters.attachFtdi(context, units.toArray(new JkBmsUnit[0]));
        }
        String speed = p.getProperty("speed");
        if (speed != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        Activity activity = launch().get();
        print("started", activity);
        if (speed != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setSpeed(Float.parseFloat(speed));
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            idle(0);
            print("GPS fix", activity);
        }
        idle(3);
        print("after the scan", activity);
        for (int n = 0; n < units.size(); n++) {
            readNext(n == 0 ? 15 : 10);
            print("after the first reading of unit " + n, activity);
        }
    }

    /** Starts the app as the launcher does: its launch intent, resolved to the activity. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, intent).setup();
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Runs the clock to the next poll, then past its 5-s check. USBUtils times the reply on the
     * wall clock, so more than 5 s of it pass before the check.
     */
    public static void readNext(int secondsToPoll) throws InterruptedException {
        idle(secondsToPoll);
        Thread.sleep(5200);
        idle(5);
    }

    private static void print(String when, Activity a) {
        StringBuilder sb = new StringBuilder("== " + when + "\n");
        sb.append("message:   ").append(text(a, R.id.msglabel)).append('\n');
        sb.append("battery 1: ").append(text(a, R.id.showbtryprcntg1)).append("  ").append(text(a, R.id.showtemp1))
                .append(a.findViewById(R.id.charge1).getVisibility() == View.VISIBLE ? "  charging" : "").append('\n');
        sb.append("battery 2: ").append(text(a, R.id.showbtryprcntg2)).append("  ").append(text(a, R.id.showtemp2))
                .append(a.findViewById(R.id.charge2).getVisibility() == View.VISIBLE ? "  charging" : "").append('\n');
        sb.append("average:   ").append(text(a, R.id.showbtryprcntg)).append("  range: ").append(text(a, R.id.estimrange)).append('\n');
        sb.append("speed:     ").append(text(a, R.id.showspeed)).append('\n');
        sb.append("toast:     ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        sb.append("debug:     ").append(text(a, R.id.debug_text)).append('\n');
        System.out.println(sb);
    }

    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        String colour = String.format("#%06x", view.getCurrentTextColor() & 0xFFFFFF);
        return view.getText() + (view.getText().length() > 0 && id != R.id.debug_text ? " (" + colour + ")" : "");
    }
}
