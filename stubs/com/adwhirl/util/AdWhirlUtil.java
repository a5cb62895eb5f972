// Stand-in for the AdWhirl ad SDK's error report, which is not served: it logs what it is given.
package com.adwhirl.util;

import android.util.Log;

public class AdWhirlUtil {
    public static class NonFatalError {
        public static void collectReport(Throwable t) {
            Log.w("NonFatalError", t);
        }

        public static void collectReport(String message) {
            Log.w("NonFatalError", message);
        }
    }
}
