package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers analytics kit: each event it is given goes to the log.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs; the real kit sends events to Answers.
     */
    public void logLogin(LoginEvent event) {
        Log.i("Answers", "login " + event.method);
    }

    public void logRating(RatingEvent event) {
        Log.i("Answers", "rating " + event.contentName);
    }
}
