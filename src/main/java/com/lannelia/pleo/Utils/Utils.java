/*
 * Static helpers for locale switching, time formatting, SharedPreferences access and file names
 * taken from URIs. All preference access goes through ApplicationController.preferences and does
 * nothing, or returns a fallback, while that field is null. The video-session values are stored as
 * strings under keys from string resources, and their getters parse them back into numbers, each
 * with its own default.
 */
package com.lannelia.pleo.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.util.Log;

import com.lannelia.pleo.ApplicationController;
import com.lannelia.pleo.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {
    /**
     * Sets both the JVM default locale and the resources' configuration; the SDK 17 check uses
     * Configuration.setLocale where it exists and the public locale field before that.
     */
    public static void setLocale(Context context, String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        if (Build.VERSION.SDK_INT >= 17)
            config.setLocale(myLocale);
        else
            config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Hours appear only when non-zero and are not capped: 65000 ms gives "01:05", and 3725000 ms
     * is 1 h 2 min 5 s, giving "01:02:05".
     */
    public static String formatTime(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;

        return ((hours == 0) ? "" : ((hours <= 9) ? "0" + hours : hours) + ":") + "" + ((minutes <= 9) ? "0" + minutes : minutes) + ":" + ((seconds <= 9) ? "0" + seconds : seconds);
    }

    /**
     * Setters use commit, which writes synchronously and blocks the caller until the value is
     * stored; with no preferences object they do nothing.
     */
    public static void setStringPreference(String key, String value) {
        SharedPreferences sharedPreferences = ApplicationController.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).commit();
        }
    }

    public static void setBooleanPreference(String key, boolean value) {
        SharedPreferences sharedPreferences = ApplicationController.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(key, value).commit();
        }
    }

    public static void setIntPreference(String key, int value) {
        SharedPreferences sharedPreferences = ApplicationController.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(key, value).commit();
        }
    }

    public static String getStringPreference(String key) {
        SharedPreferences sharedPreferences = ApplicationController.preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, null);
        }
        return null;
    }

    public static boolean getBooleanPreference(String key) {
        SharedPreferences sharedPreferences = ApplicationController.preferences;
        if (sharedPreferences != null) {
            // A missing key reads as true, but a missing preferences object gives false.
            return sharedPreferences.getBoolean(key, true);
        }
        return false;
    }

    public static int getIntPreference(String key) {
        SharedPreferences sharedPreferences = ApplicationController.preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, 0);
        }
        return 0;
    }

    public static int getIntPreferenceWithDefault(String key, int default_val) {
        SharedPreferences sharedPreferences = ApplicationController.preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, default_val);
        }
        // Returns 0, not default_val, when the preferences object is null.
        return 0;
    }

    public static void removePreference(String key) {
        SharedPreferences sharedPreferences = ApplicationController.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().remove(key).commit();
        }
    }

    public static void setFirstTimeLaunch(Context context, boolean isFirstTime) {
        setBooleanPreference("IsFirstTimeLaunch", isFirstTime);
    }

    public static boolean isFirstTimeLaunch(Context context) {
        // Because it goes through getBooleanPreference, a launch where the flag was never written
        // counts as the first.
        return getBooleanPreference("IsFirstTimeLaunch");
    }

    public static final String getLanguage() {
        return getStringPreference("pleoLanguage");
    }

    /**
     * For content URIs the provider's DISPLAY_NAME is used. Otherwise, or when no row comes back,
     * the last path segment is used, so a path ending /Movies/clip.mp4 gives clip.mp4.
     */
    public static String getDisplayName(Uri returnUri, ContentResolver resolver) {
        String result = null;
        if (returnUri.getScheme().equals("content")) {
            if (resolver == null) {
                Log.i("resolver", "is null");
            } else {
                Log.i("resolver", "is not null");
            }
            Cursor cursor = resolver.query(returnUri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // Runs even if reading the column throws, so the cursor is always closed.
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
        if (result == null) {
            result = returnUri.getPath();
            // With no slash the whole path is kept.
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context reports no network instead of throwing.
        if (context == null) return false;

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks only that an active network exists, not that it reaches the internet.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Removes only the own video's keys: its three URIs, length, step, repetition count and piece
     * start. All other preferences are kept.
     */
    public static void clearPreferences(Context context) {
        removePreference(context.getResources().getString(R.string.saved_uri_1));
        removePreference(context.getResources().getString(R.string.saved_uri_2));
        removePreference(context.getResources().getString(R.string.saved_uri_3));
        removePreference(context.getResources().getString(R.string.video_length));
        removePreference(context.getResources().getString(R.string.variable_step));
        removePreference(context.getResources().getString(R.string.variable_repetitions));
        removePreference(context.getResources().getString(R.string.pieces_start_time));
    }

    /**
     * Stored as a string preference. The default is 60000 ms when unset, and a non-numeric value
     * makes Long.valueOf throw NumberFormatException.
     */
    public static Long getPieceLength(Context context) {
        Long pieceLength = 60000L;
        String value = getStringPreference(context.getResources().getString(R.string.piece_time));

        if (value != null) {
            pieceLength = Long.valueOf(value);

        }
        return pieceLength;
    }

    public static int getMaxRepetitions(Context context) {
        // The default is 10 when no value is stored.
        int maxRepetitions = 10;
        String value = getStringPreference(context.getResources().getString(R.string.piece_repeat));


        if (value != null) {
            maxRepetitions = Integer.valueOf(value);

        }
        return maxRepetitions;
    }


    public static int getRepetitionCount(Context context) {
        // 0 when unset; clearPreferences removes this key, which resets the count.
        int repetitionCount = 0;
        String value = getStringPreference(context.getResources().getString(R.string.variable_repetitions));

        if (value != null) {
            repetitionCount = Integer.valueOf(value);

        }
        return repetitionCount;
    }

    /**
     * Defaults to 1 when no step is stored.
     */
    public static int getStep(Context context) {
        int step = 1;
        String value = getStringPreference(context.getResources().getString(R.string.variable_step));


        if (value != null) {
            step = Integer.valueOf(value);

        }
        return step;
    }


    public static Long getPieceStart(Context context) {


        // 0 when unset; this key is also cleared by clearPreferences.
        Long pieceStart = 0L;
        String value = getStringPreference(context.getResources().getString(R.string.pieces_start_time));

        if (value != null) {
            pieceStart = Long.valueOf(value);

        }
        return pieceStart;
    }

    public static Long getVideoLength(Context context) {


        Long videoLength = 0L;
        String value = getStringPreference(context.getResources().getString(R.string.video_length));

        if (value != null) {
            videoLength = Long.valueOf(value);

        }
        return videoLength;
    }

    public static String getVideoUriString(Context context) {
        return getStringPreference(context.getResources().getString(R.string.saved_uri_1));
    }

    public static String getFirstSubtitleUriString(Context context) {
        return getStringPreference(context.getResources().getString(R.string.saved_uri_2));
    }

    public static String getSecondSubtitleUriString(Context context) {
        return getStringPreference(context.getResources().getString(R.string.saved_uri_3));
    }

    public static Uri getVideoUri(Context context) {


        // null when nothing is stored; otherwise the stored string, read twice and parsed.
        return getVideoUriString(context) != null ? Uri.parse(getVideoUriString(context)) : null;
    }

    public static Uri getFirstSubtitleUri(Context context) {


        return getFirstSubtitleUriString(context) != null ? Uri.parse(getFirstSubtitleUriString(context)) : null;
    }

    public static Uri getSecondSubtitleUri(Context context) {


        return getSecondSubtitleUriString(context) != null ? Uri.parse(getSecondSubtitleUriString(context)) : null;
    }

    /**
     * Get the file name of the storage videos without extension
     *
     * @return null if video uri is empty
     * else stored video name without extension
     */
    public static String getVideoFileNameWithoutExtension(Context context) {
        // Worked example: the path /Movies/my.clip.mp4 gives my.clip, since only the last
        // extension is cut. A name starting with a dot, like .nomedia, has indexOf 0 and is
        // returned whole, and a path with no slash gives null.
        if (getVideoUri(context) != null) {
            String videoPath = getVideoUri(context).getPath();
            int cut = videoPath.lastIndexOf('/');
            if (cut != -1) {
                String videoName = videoPath.substring(cut + 1);
                return videoName.indexOf(".") > 0 ? videoName.substring(0, videoName.lastIndexOf(".")) : videoName;
            }
        }
        return null;
    }

    /**
     * Same name extraction as getVideoFileNameWithoutExtension, applied to the given uri; context
     * is not read.
     */
    public static String getFileNameWithoutExtension(Context context, Uri uri) {
        String videoPath = uri.getPath();
        int cut = videoPath.lastIndexOf('/');
        if (cut != -1) {
            String videoName = videoPath.substring(cut + 1);
            return videoName.indexOf(".") > 0 ? videoName.substring(0, videoName.lastIndexOf(".")) : videoName;
        }
        return null;
    }
}
