// Stand-in for the label-printer SDK's logger (jcprintersdk PrinterLog), a vendor library that
// cannot be had: writes each line to the Android log under the caller's tag.
package com.melbebex.www.jcprintersdk;

import android.util.Log;

public class PrinterLog {
    public static void log(String tag, String method, String msg) {
        Log.d(tag, method + ": " + msg);
    }
}
