package com.de.evdash.util;

import com.de.evdash.activty.DashActivity;
import com.de.evdash.vo.Battery;

public class JKBMSMange {


    /**
     * Reads fields at fixed offsets in the hex text, two characters per byte. Returns false only
     * when the text does not start with 4E57. Text that is too short makes substring throw, and
     * the exception reaches the caller.
     */
    public static boolean formatBatteryData(String input, Battery battery, DashActivity debugger) throws Exception {
        String str=input.toUpperCase();
        StringBuffer sb = new StringBuffer(str.trim());
        // Only logged.
        String startMsg = sb.substring(0, 3);
        debugger.addDebug("Value 1 :" + startMsg);
        String startMsg2 = sb.substring(0, 4);
        if (!(startMsg2.equalsIgnoreCase("4E57"))) {
            return false;
        }

        int start = 8;
        int end = 2 * 8;
        String bmsId = sb.substring(start, end);
        battery.BTRYTERMID = bmsId;

        start = 24;
        end = 24 + 2;
        String batCellHex = sb.substring(start, end);
        int cellsInHex = hexToInteger(batCellHex);
        // Dividing by 3 turns 0x30 = 48 into 16 cells. The undivided value sizes the skip below as
        // 48 bytes, i.e. 96 characters.
        battery.BTRYTOTCELL = cellsInHex /3;

        // skip the cell voltage block and the following fields
        start = end + cellsInHex * 2 + 6 + 2;
        // With 48, the first temperature starts at character 26 + 96 + 8 = 130.
        end = start + 4;
        String temp1 = sb.substring(start, end);
        int tempInHex = hexToInteger(temp1);
        float Temp1 = tempInHex;
        battery.BTRYBOXTEMP = Temp1;

        // Each later field is preceded by two characters, one byte, which are skipped.
        start = end + 2;
        end = start + 4;
        debugger.addDebug("BTRYTEMP :" + start + ":::" + sb.substring(start, end));
        temp1 = sb.substring(start, end);
        tempInHex = hexToInteger(temp1);
        Temp1 = tempInHex;
        battery.BTRYTEMP = Temp1;

        //get battery voltage
        start = end + 2;
        end = start + 4;
        debugger.addDebug("Value BTRYVOLT :" + start + ":::" + sb.substring(start, end));
        float voltageInKV = hexToInteger(sb.substring(start, end)) / 100f;
        battery.BTRYVOLT = voltageInKV;


        
        // get battery current and status
        start = end + 2;
        end = start + 4;
        getCurrent(sb.substring(start, end), battery);


        //get battery residual capicity
        start = end + 2;
        end = start + 2;
        // A single byte, so 0 to 255.
        int residual = hexToInteger(sb.substring(start, end));
        battery.BTRYRESIDUAL = residual;
        return true;
    }

    /**
     * The top bit of the field gives the direction: 0 means discharge and 1 means charge. The
     * remaining bits give the magnitude. For example, "8064" reads as charge with magnitude 0x64 =
     * 100.
     */
    public static void getCurrent(String input,Battery battery) {

        String currentInBinaryStr=hexToBinary(input);
        // pad to the full field width so the first bit is the direction flag
        StringBuilder padded = new StringBuilder(currentInBinaryStr);
        while (padded.length() < input.length() * 4) {
            padded.insert(0, '0');
        }
        currentInBinaryStr = padded.toString();
        if (currentInBinaryStr.charAt(0) == '0') {
            battery.BTRYSTAT = 0;
            battery.BTRYSTATUS = "DISCHARGE";
        } else {
            battery.BTRYSTAT = 1;
            battery.BTRYSTATUS = "CHARGE";
        }


        // clear the direction bit before reading the magnitude
        currentInBinaryStr = '0' + currentInBinaryStr.substring(1);
        int currentInHex = BinaryToInteger(currentInBinaryStr);

        float currentInAmp = currentInHex / 100f;
        battery.BTRYCRRNT=currentInAmp;

    }

    /**
     * Throws NumberFormatException on text that is not hex.
     */
    public static int hexToInteger(String hEx) {

        Integer intValue = Integer.parseInt(hEx, 16);

        return intValue;
    }

    public static String hexToBinary(String hEx) {

        int decimal = hexToInteger(hEx);

        String binary = Integer.toBinaryString(decimal);

        return binary;
    }

    public static int BinaryToInteger(String binary) {
        return Integer.parseInt(binary, 2);
    }

}
