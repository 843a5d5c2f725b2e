/*
 * End-to-end tests of the USB battery reading, run against simulated FTDI adapters that carry
 * JkBmsUnit batteries. The scan runs 3 s after launch, the first poll comes 15 s later, and each
 * following battery is polled 10 s after the one before. readNext also waits on the wall clock,
 * because the reply timeout is measured in real time. The tests check the per-battery labels and
 * colours, the charge icons, the average and range, and the messages for silent, malformed,
 * unplugged and foreign-maker devices.
 */
package com.de.evdash.usb;

import static com.de.evdash.stub.DashStart.idle;
import static com.de.evdash.stub.DashStart.readNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.TextView;

import com.de.evdash.R;
import com.de.evdash.stub.DashStart;
import com.de.evdash.stub.JkBmsUnit;
import com.de.evdash.stub.UsbAdapters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class USBUtilsTest {

    private static final int WHITE = Color.parseColor("#ffffff");
    private static final int ORANGE = Color.parseColor("#e58d15");

    private final Context context = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Test
    public void readsAndShowsEachBatteryOfADualPortFtdiAdapter() throws Exception {
        // Both batteries sit on one two-port adapter. The first discharges (current below 0), and
        // the second charges (current above 0).
        UsbAdapters.attachFtdi(context, unit(80, 31, 45, -12.34), unit(60, 28, 30, 5));
        activity = DashStart.launch().get();
        idle(3);
        assertEquals(" DETAILS READING ", text(R.id.msglabel));

        // The first poll reads port 0 and announces index 0 in a toast.
        readNext(15);
        assertEquals("Showing Battery Parameters : 0", ShadowToast.getTextOfLatestToast());
        // 80 % lies above 60, so it is shown in white; the temperature label is orange, as
        // getTempColor gives for 45 but not for 31.
        assertShown(R.id.showbtryprcntg1, "80 %", WHITE);
        assertShown(R.id.showtemp1, "Temp 31.0 / 45.0", ORANGE);
        // A negative current keeps the charge icon of battery 1 hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.charge1).getVisibility());

        readNext(10);
        assertEquals("Showing Battery Parameters : 1", ShadowToast.getTextOfLatestToast());
        // 60 % is a band boundary and therefore takes the lower, orange colour.
        assertShown(R.id.showbtryprcntg2, "60 %", ORANGE);
        assertShown(R.id.showtemp2, "Temp 28.0 / 30.0", WHITE);
        // A positive current shows the charge icon and the charging message.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.charge2).getVisibility());
        assertEquals("BATTERY CHARGING", text(R.id.msglabel));
        // The average is (80 + 60) / 2 = 70 %, and its range of 45 km lies above 30, so both are
        // white.
        assertShown(R.id.showbtryprcntg, "70 %", WHITE);
        assertShown(R.id.estimrange, "45 Km", WHITE);
    }

    @Test
    public void showsASilentBatteryBlankAndAReplyOfAnotherKindAsData() throws Exception {
        // The first battery never replies, and the second replies with 11 raw bytes that are not a
        // JK BMS frame.
        JkBmsUnit silent = unit(80, 31, 45, 1), other = unit(60, 28, 30, 5);
        silent.silent = true;
        other.answer = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        UsbAdapters.attachFtdi(context, silent, other);
        activity = DashStart.launch().get();
        idle(3);

        readNext(15);
        // A silent battery leaves its labels at zero values and is reported by its index.
        assertEquals("BATTERY NO 0 NOT RESPONDING", text(R.id.msglabel));
        assertEquals("0 %", text(R.id.showbtryprcntg1));
        assertEquals("Temp 0.0 / 0.0", text(R.id.showtemp1));
        readNext(10);
        // A reply of another kind is shown as its bytes in upper-case hex, two digits each, after
        // ERROR-DATA.
        assertEquals("ERROR-DATA:0102030405060708090A0B", text(R.id.msglabel));
    }

    @Test
    public void readsABatteryAfterAShortReplyWithoutItsBytes() throws Exception {
        JkBmsUnit unit = unit(80, 31, 45, 1);
        // A 3-byte reply is too short to be a frame, so battery 0 counts as not responding.
        unit.answer = new byte[]{1, 2, 3};
        UsbAdapters.attachFtdi(context, unit);
        activity = DashStart.launch().get();
        idle(3);
        readNext(15);
        assertEquals("BATTERY NO 0 NOT RESPONDING", text(R.id.msglabel));

        unit.answer = null;
        // With the full frame restored, the next poll of the same battery reads 80 %, so the bytes
        // of the short reply were not carried into this reading.
        readNext(25);
        assertEquals("80 %", text(R.id.showbtryprcntg1));
    }

    @Test
    public void readsEachBatteryOnItsOwnAdapter() throws Exception {
        UsbDevice first = UsbAdapters.attachFtdi(context, unit(80, 31, 45, 1));
        UsbAdapters.attachFtdi(context, unit(60, 28, 30, 1));
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The order of UsbManager's device list is not fixed, so the expected slot of each battery
        // follows whichever adapter comes first.
        boolean firstFoundFirst = usbManager.getDeviceList().values().iterator().next() == first;
        activity = DashStart.launch().get();
        idle(3);
        readNext(15);
        readNext(10);
        assertEquals(firstFoundFirst ? "80 %" : "60 %", text(R.id.showbtryprcntg1));
        assertEquals(firstFoundFirst ? "60 %" : "80 %", text(R.id.showbtryprcntg2));
    }

    @Test
    public void findsNoBatteryOnAnotherMakersAdapter() throws Exception {
        // The adapter has a serial interface but another vendor ID, so the scan detects no
        // battery.
        UsbAdapters.attachOtherMaker(context);
        activity = DashStart.launch().get();
        idle(3);
        assertEquals("INVALID! NO BATTERY DETECTED ", text(R.id.msglabel));
    }

    @Test
    public void reportsPortAndReadErrorsOnTheScreen() throws Exception {
        JkBmsUnit unit = unit(80, 31, 45, 1);
        UsbAdapters.attachFtdi(context, unit);
        activity = DashStart.launch().get();
        idle(3);
        // Once unplugged, the interface can't be claimed, and the port-start error message
        // includes the claim failure text.
        unit.unplugged = true;
        idle(15);
        assertEquals("ERROR startPort 0::Could not claim interface 0:Could not claim interface 0", text(R.id.msglabel));

        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Reading runs off the main thread, so a default handler records any uncaught exception
        // there instead of letting it go unnoticed. The finally block restores the previous
        // handler for the tests that follow.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            unit.unplugged = false;
            // Replugging lets the readings resume. Unplugging mid-read and sleeping one real
            // second makes the reading thread hit a failed transfer, and idle(0) then runs the
            // posted screen update.
            idle(30);
            unit.unplugged = true;
            Thread.sleep(1000);
            idle(0);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
        assertEquals("ERROR RECEIVE DATA : Connection lost", text(R.id.msglabel));
    }

    /**
     * Builds a unit with the given residual %, box and battery temperatures and current in
     * amperes; the current's sign sets charging or discharging.
     */
    private static JkBmsUnit unit(int residual, int boxTemp, int batteryTemp, double current) {
        JkBmsUnit unit = new JkBmsUnit();
        unit.residual = residual;
        unit.boxTemp = boxTemp;
        unit.batteryTemp = batteryTemp;
        unit.current = current;
        return unit;
    }

    /**
     * Checks a label's text and its current text colour together.
     */
    private void assertShown(int id, String text, int colour) {
        assertEquals(text, text(id));
        assertEquals(colour, ((TextView) activity.findViewById(id)).getCurrentTextColor());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
