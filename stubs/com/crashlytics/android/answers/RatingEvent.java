package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers rating event: it keeps the content name it is given.
 */
public class RatingEvent {
    String contentName;

    public RatingEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }
}
