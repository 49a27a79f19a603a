package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers login event: it keeps the method it is given.
 */
public class LoginEvent {
    String method;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }
}
