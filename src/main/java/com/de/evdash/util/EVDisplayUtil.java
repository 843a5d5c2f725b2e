/*
 * Maps battery percentage, range and temperature to one of three display colors, and estimates
 * range from the remaining battery.
 */
package com.de.evdash.util;

import android.graphics.Color;

public class EVDisplayUtil {

    /**
     * Above 60 gives white, 41 to 60 gives the middle color, and 40 or below gives the last color.
     */
    public static int getBatteryStatusColor(int btry){
        if(btry >60){
            return Color.parseColor("#ffffff");
        }else if(btry >40){
            return Color.parseColor("#e58d15");
        }else{
            return Color.parseColor("#f51207");
        }
    }

    public static int getRangeColor(int availableRange) {
        if(availableRange >30){
            return Color.parseColor("#ffffff");
        }else if(availableRange >20){
            return Color.parseColor("#e58d15");
        }else{
            return Color.parseColor("#f51207");
        }
    }

    /**
     * Here the sense is reversed and hotter is worse: 40 and below gives white, 41 to 69 the
     * middle color, 70 and up the last color.
     */
    public static int getTempColor(int temp) {
        if(temp<=40){
            return Color.parseColor("#ffffff");
        }else if(temp<70){
            return Color.parseColor("#e58d15");
        }else{
            return Color.parseColor("#f51207");
        }
    }

    public static int getAverageBattery(int btry1, int btry2) {
        // Integer division truncates, so 55 and 60 give 57.
        return (btry1+btry2)/2;
    }

    /**
     * Piecewise: 15 gives (int)2.5 = 2, and 50 gives (int)24.0 + 5 = 29; 20 and 21 both give 5, so
     * the pieces meet.
     */
    public static int getAvailableRangeFromRemainingBtry(int remaingBattery) {
        if(remaingBattery<=10){
            return 0;
        }else if(remaingBattery<=20){
            return (int)(0.5*(remaingBattery-10));
        }else{
            return (int)(0.8*(remaingBattery-20))+5;
        }
    }
}
