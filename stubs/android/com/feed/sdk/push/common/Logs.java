/* Stand-in for the Feed push SDK's Logs switch (not served): keeps whether logging is on. */
package com.feed.sdk.push.common;

public class Logs {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        Logs.enabled = enabled;
    }
}
