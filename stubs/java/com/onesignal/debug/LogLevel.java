// Stand-in for OneSignal's log levels: the one level the app sets.
package com.onesignal.debug;

public enum LogLevel {
    VERBOSE
}
