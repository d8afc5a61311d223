// Stand-in for Play Billing's result under the shortened name the code calls: b() is the response code, a() the message.
package com.android.billingclient.api;

public class j {
    private final int code;
    private final String message;

    j(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
