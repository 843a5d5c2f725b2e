/*
 * Parses a hex-text reply into a Battery by reading fields at character offsets, two characters
 * per byte. formatBatteryData checks the 4E57 header and reads the cell-data length to find where
 * the later fields sit. It passes the current field to getCurrent, which splits off a direction
 * flag. An offset past the end of the string throws, and the exception is left to the caller.
 */
package com.de.evdash.util;

import com.de.evdash.activty.DashActivity;
import com.de.evdash.vo.Battery;

public class JKBMSMange {


    public static boolean formatBatteryData(String input, Battery battery, DashActivity debugger) throws Exception {
        StringBuffer sb = new StringBuffer(input.toUpperCase().trim());
        debugger.addDebug("Value 1 :" + sb.substring(0, 3));
        if (!(sb.substring(0, 4).equalsIgnoreCase("4E57"))) {
            return false;
        }

        int start = 8;
        int end = 2 * 8;
        // Characters 8 to 15 are kept as hex text, not converted.
        battery.BTRYTERMID = sb.substring(start, end);

        start = 24;
        end = 24 + 2;
        int cellDataBytes = hexToInteger(sb.substring(start, end));
        // The length at characters 24-25 counts bytes, three per cell, so 0x30 = 48 gives 16
        // cells.
        battery.BTRYTOTCELL = cellDataBytes /3;

        // skip the cell voltage block and the following fields
        start = end + cellDataBytes * 2 + 6 + 2;
        end = start + 4;
        // With 48 cell bytes the box temperature sits at 26 + 96 + 8 = 130 to 133, and each later
        // field skips two characters: temperature at 136, voltage at 142, current at 148, residual
        // at 154.
        battery.BTRYBOXTEMP = hexToInteger(sb.substring(start, end));

        start = end + 2;
        end = start + 4;
        debugger.addDebug("BTRYTEMP :" + start + ":::" + sb.substring(start, end));
        battery.BTRYTEMP = hexToInteger(sb.substring(start, end));

        //get battery voltage
        start = end + 2;
        end = start + 4;
        debugger.addDebug("Value BTRYVOLT :" + start + ":::" + sb.substring(start, end));
        // The value is in hundredths, so 0x14D2 = 5330 gives 53.3.
        battery.BTRYVOLT = hexToInteger(sb.substring(start, end)) / 100f;


        
        // get battery current and status
        start = end + 2;
        end = start + 4;
        getCurrent(sb.substring(start, end), battery);


        //get battery residual capicity
        start = end + 2;
        end = start + 2;
        battery.BTRYRESIDUAL = hexToInteger(sb.substring(start, end));
        return true;
    }

    public static void getCurrent(String input,Battery battery) {

        // toBinaryString drops leading zeros, so "0064" gives 1100100, only seven digits.
        String currentInBinaryStr=hexToBinary(input);
        // pad to the full field width so the first bit is the direction flag
        StringBuilder padded = new StringBuilder(currentInBinaryStr);
        while (padded.length() < input.length() * 4) {
            padded.insert(0, '0');
        }
        currentInBinaryStr = padded.toString();
        // A top bit of 1, as in "8064", means charging.
        if (currentInBinaryStr.charAt(0) == '0') {
            battery.BTRYSTAT = 0;
            battery.BTRYSTATUS = "DISCHARGE";
        } else {
            battery.BTRYSTAT = 1;
            battery.BTRYSTATUS = "CHARGE";
        }


        // clear the direction bit before reading the magnitude
        currentInBinaryStr = '0' + currentInBinaryStr.substring(1);
        // With the flag cleared, "8064" leaves 0x0064 = 100, giving 1.0; a zero flag leaves the
        // value unchanged.
        battery.BTRYCRRNT = binaryToInteger(currentInBinaryStr) / 100f;

    }

    public static int hexToInteger(String hex) {
        // Throws NumberFormatException for non-hex text, which formatBatteryData passes on.
        return Integer.parseInt(hex, 16);
    }

    public static String hexToBinary(String hex) {
        return Integer.toBinaryString(hexToInteger(hex));
    }

    public static int binaryToInteger(String binary) {
        return Integer.parseInt(binary, 2);
    }

}
