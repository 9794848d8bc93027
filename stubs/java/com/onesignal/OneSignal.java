// Stand-in for the OneSignal push SDK (not served here): keeps the log level and the app id it is given.
package com.onesignal;

import android.content.Context;

import com.onesignal.debug.LogLevel;

public class OneSignal {
    private static final Debug DEBUG = new Debug();
    static String appId;

    public static class Debug {
        LogLevel logLevel;

        public void setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
        }
    }

    public static Debug getDebug() {
        return DEBUG;
    }

    public static void initWithContext(Context context, String appId) {
        OneSignal.appId = appId;
    }
}
