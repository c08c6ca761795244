/*
 * Wraps android.util.Log in static methods that write under a single tag, but only while logging
 * is switched on. Logging starts disabled, and setEnabled flips a shared static flag that every
 * method checks on each call. While disabled, each method returns 0 without calling Log; otherwise
 * it returns whatever Log returns.
 */
package de.rallerel.KartinaDroid;

import android.util.Log;

public final class Logger {
    /**
     * Tag used for every entry, built once at class load.
     */
    public static final String TAG = decrypt(toCharBuffer(""));
    /**
     * Starts false, so nothing is logged until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    /**
     * Private constructor, so the class is never instantiated and is used only through its static
     * methods.
     */
    private Logger() {
    }

    public static int debug(String message) {
        return enabled ? Log.d(TAG, message) : 0;
    }

    public static int debug(String message, Throwable throwable) {
        return enabled ? Log.d(TAG, message, throwable) : 0;
    }

    public static int error(String message) {
        return enabled ? Log.e(TAG, message) : 0;
    }

    public static int error(String message, Throwable throwable) {
        return enabled ? Log.e(TAG, message, throwable) : 0;
    }

    public static int info(String message) {
        return enabled ? Log.i(TAG, message) : 0;
    }

    public static int info(String message, Throwable throwable) {
        return enabled ? Log.i(TAG, message, throwable) : 0;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static int verbose(String message) {
        return enabled ? Log.v(TAG, message) : 0;
    }

    public static int verbose(String message, Throwable throwable) {
        return enabled ? Log.v(TAG, message, throwable) : 0;
    }

    public static int warn(String message) {
        return enabled ? Log.w(TAG, message) : 0;
    }

    public static int warn(String message, Throwable throwable) {
        return enabled ? Log.w(TAG, message, throwable) : 0;
    }

    /**
     * XORs each char in place with a key chosen by index modulo 5 and returns the interned string.
     */
    private static String decrypt(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char ch = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 12;
                    break;
            }
            cs[i] = (char) (key ^ ch);
        }
        return new String(cs).intern();
    }

    /**
     * A one-char input gets an extra XOR here before decrypt runs; longer inputs pass through
     * unchanged.
     */
    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0xc;
        }
        return cs;
    }
}
