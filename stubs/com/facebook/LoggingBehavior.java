// Stand-in for the Facebook SDK's logging behaviours.
package com.facebook;

public enum LoggingBehavior {
    REQUESTS, APP_EVENTS, DEVELOPER_ERRORS
}
