/*
 * Tests JKBMSMange's parsing of a JK BMS reply frame held as a hex string into a Battery. The
 * tests check each field, the charge flag taken from the current's top bit, and the debug lines
 * written to the activity. They also check that a frame with another start gives false, while a
 * cut-short one throws instead.
 */
package com.de.evdash.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.de.evdash.R;
import com.de.evdash.activty.DashActivity;
import com.de.evdash.stub.DashStart;
import com.de.evdash.vo.Battery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JKBMSMangeTest {

    // start, length, terminal id, command, source, type; 79 with two cells; 80 power tube, 81 box 31,
    // 82 battery 45, 83 52.30 V, 84 12.34 A discharging, 85 80 %; record number, end, checksum
    private static final String FRAME = "4E57" + "0030" + "0000ABCD" + "06" + "00" + "01"
            + "79" + "06" + "010CE4" + "020CE4" + "80001E" + "81001F" + "82002D" + "83146E" + "8404D2" + "8550"
            + "00000000" + "68" + "00000ABC";

    private DashActivity activity;

    /**
     * formatBatteryData writes debug text to the activity, so each test needs a launched one.
     */
    @Before
    public void launch() throws Exception {
        activity = (DashActivity) DashStart.launch().get();
    }

    @Test
    public void readsEachFieldOfAReplyKeepingDecimals() throws Exception {
        Battery battery = new Battery();
        // The input is lower-cased, yet the terminal id comes back in upper case, so parsing
        // accepts lower-case hex.
        assertTrue(JKBMSMange.formatBatteryData(FRAME.toLowerCase(), battery, activity));
        assertEquals("0000ABCD", battery.BTRYTERMID);
        assertEquals(2, battery.BTRYTOTCELL);
        assertEquals(31f, battery.BTRYBOXTEMP, 0);
        assertEquals(45f, battery.BTRYTEMP, 0);
        assertEquals(52.30f, battery.BTRYVOLT, 0.001);
        assertEquals(12.34f, battery.BTRYCRRNT, 0.001);
        assertEquals(0, battery.BTRYSTAT);
        assertEquals("DISCHARGE", battery.BTRYSTATUS);
        assertEquals(80, battery.BTRYRESIDUAL);
        // The expected debug text ties this test to the exact wording of the parser's debug lines.
        assertEquals("-??-Value 1 :4E5-??-BTRYTEMP :52:::002D-??-Value BTRYVOLT :58:::146E",
                ((TextView) activity.findViewById(R.id.debug_text)).getText().toString());
    }

    @Test
    public void topBitOfTheCurrentMeansCharging() {
        Battery battery = new Battery();
        // 0x8064 has its top bit set, which marks charging; the remaining 0x64 = 100 gives 1.00 A.
        JKBMSMange.getCurrent("8064", battery);
        assertEquals(1, battery.BTRYSTAT);
        assertEquals("CHARGE", battery.BTRYSTATUS);
        assertEquals(1.00f, battery.BTRYCRRNT, 0.001);
    }

    @Test
    public void refusesAnotherFrameAndThrowsOnACutShortOne() throws Exception {
        // A frame starting 4E58 is refused with false. A frame cut to 60 characters passes that
        // start check and then overruns the string.
        assertFalse(JKBMSMange.formatBatteryData("4E5800000000", new Battery(), activity));
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> JKBMSMange.formatBatteryData(FRAME.substring(0, 60), new Battery(), activity));
    }
}
