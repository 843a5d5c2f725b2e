/*
 * Writes each message to Android's info log under the EVDASH tag.
 */
package com.de.evdash.util;

import android.util.Log;

public class Logger {

    public static void log(String str) {
        Log.i("EVDASH", str);
    }
}
