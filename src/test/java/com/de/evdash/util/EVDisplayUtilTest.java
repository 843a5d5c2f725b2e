/*
 * Unit tests of EVDisplayUtil's pure helpers: the colour bands for battery %, range and
 * temperature, the integer average of two batteries, and the range derived from the remaining
 * battery.
 */
package com.de.evdash.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EVDisplayUtilTest {

    private static final int WHITE = Color.parseColor("#ffffff");
    private static final int ORANGE = Color.parseColor("#e58d15");
    private static final int RED = Color.parseColor("#f51207");

    @Test
    public void colourBandsPutTheirBoundsInTheLowerBand() {
        assertEquals(WHITE, EVDisplayUtil.getBatteryStatusColor(61));
        assertEquals(ORANGE, EVDisplayUtil.getBatteryStatusColor(60));
        assertEquals(RED, EVDisplayUtil.getBatteryStatusColor(40));
        assertEquals(WHITE, EVDisplayUtil.getRangeColor(31));
        assertEquals(ORANGE, EVDisplayUtil.getRangeColor(30));
        assertEquals(RED, EVDisplayUtil.getRangeColor(20));
    }

    @Test
    public void temperatureBandsRunTheOtherWay() {
        // Temperature colours rise with the value: 40 is still white, 41 turns orange, and 70 is
        // red.
        assertEquals(WHITE, EVDisplayUtil.getTempColor(40));
        assertEquals(ORANGE, EVDisplayUtil.getTempColor(41));
        assertEquals(RED, EVDisplayUtil.getTempColor(70));
    }

    @Test
    public void averageTruncatesAndRangeRisesInThreeBands() {
        // (55 + 60) / 2 = 57.5 is truncated to 57. The range is 0 at 10 %, stays 5 from 20 % to 21
        // %, and reaches 69 at 100 %.
        assertEquals(57, EVDisplayUtil.getAverageBattery(55, 60));
        assertEquals(0, EVDisplayUtil.getAvailableRangeFromRemainingBtry(10));
        assertEquals(5, EVDisplayUtil.getAvailableRangeFromRemainingBtry(20));
        assertEquals(5, EVDisplayUtil.getAvailableRangeFromRemainingBtry(21));
        assertEquals(69, EVDisplayUtil.getAvailableRangeFromRemainingBtry(100));
    }
}
