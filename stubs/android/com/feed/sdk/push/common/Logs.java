/* Stand-in for the Feed push SDK's Logs switch (not served): there are no logs to switch. */
package com.feed.sdk.push.common;

public class Logs {

    public static void setEnabled(boolean enabled) {
    }
}
