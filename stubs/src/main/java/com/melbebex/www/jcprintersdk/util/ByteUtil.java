// Stand-in for the label-printer SDK's byte helper (jcprintersdk util.ByteUtil), a vendor library
// that cannot be had.
package com.melbebex.www.jcprintersdk.util;

public class ByteUtil {
    /** The byte read as unsigned, 0 to 255. */
    public static int byte2int(byte b) {
        return b & 0xFF;
    }
}
