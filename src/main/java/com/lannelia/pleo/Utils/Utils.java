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

/**
 * Preference helpers use ApplicationController.preferences. When it is null, setters do nothing
 * and getters return null, false or 0.
 */
public class Utils {
    public static void setLocale(Context context, String lang) {
        Locale myLocale = new Locale(lang);
        // Replaces the process-wide default Locale as well as this context's resource
        // configuration.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        // Configuration.setLocale needs API 17. Older versions set the public locale field
        // instead.
        if (Build.VERSION.SDK_INT >= 17)
            config.setLocale(myLocale);
        else
            config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Hours are shown only when nonzero, and every shown field is zero-padded to two digits. For
     * example, 3723000 ms gives "01:02:03" and 65000 ms gives "01:05".
     */
    public static String formatTime(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;

        return ((hours == 0) ? "" : ((hours <= 9) ? "0" + hours : hours) + ":") + "" + ((minutes <= 9) ? "0" + minutes : minutes) + ":" + ((seconds <= 9) ? "0" + seconds : seconds);
    }

    public static void setStringPreference(String key, String value) {
        SharedPreferences sharedPreferences = ApplicationController.preferences;
        if (sharedPreferences != null) {
            // commit() writes synchronously and blocks until the value is stored.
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
            // A missing key reads as true, but a null preferences object gives false.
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
            // default_val applies only when preferences exist. Otherwise the result is 0.
            return sharedPreferences.getInt(key, default_val);
        }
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

    /**
     * Because a missing key reads as true, a fresh install counts as a first launch until
     * setFirstTimeLaunch(false) is called.
     */
    public static boolean isFirstTimeLaunch(Context context) {
        return getBooleanPreference("IsFirstTimeLaunch");
    }

    public static final String getLanguage() {
        return getStringPreference("pleoLanguage");
    }

    /**
     * For content URIs, the provider's DISPLAY_NAME is used, and resolver must then be non-null.
     * In every other case, the last path segment is returned, e.g. "/movies/clip.mp4" gives
     * "clip.mp4". The scheme must be non-null.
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
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
        if (result == null) {
            result = returnUri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that some network is active, not that it can reach the internet.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Removes only the saved URI, offset, speed, position and duration keys. All other preferences
     * are kept.
     */
    public static void clearPreferences(Context context) {
        removePreference(context.getResources().getString(R.string.saved_uri_1));
        removePreference(context.getResources().getString(R.string.saved_uri_2));
        removePreference(context.getResources().getString(R.string.saved_uri_3));
        removePreference(context.getResources().getString(R.string.saved_offset_millis));
        removePreference(context.getResources().getString(R.string.saved_speed));
        removePreference(context.getResources().getString(R.string.saved_playback_location));
        removePreference(context.getResources().getString(R.string.saved_player_duration));
    }

    /**
     * Defaults to 60000 ms. The stored string must parse as a long, or NumberFormatException is
     * thrown.
     */
    public static Long getTimeoutMillis(Context context) {
        Long max = 60000l;
        String v = getStringPreference(context.getResources().getString(R.string.preference_auto_click_timeout_key));

        if (v != null) {
            max = Long.valueOf(v);

        }
        return max;
    }

    /**
     * Defaults to 10. The stored string must parse as an int.
     */
    public static int getMaxItemsPreference(Context context) {
        int max = 10;
        String max_history_preference = getStringPreference(context.getResources().getString(R.string.preference_max_size_history_key));


        if (max_history_preference != null) {
            max = Integer.valueOf(max_history_preference);

        }
        return max;
    }


    public static int getSavedPosition(Context context) {
        int max = 0;
        String saved_position = getStringPreference(context.getResources().getString(R.string.saved_playback_location));

        if (saved_position != null) {
            max = Integer.valueOf(saved_position);

        }
        return max;
    }

    /**
     * Defaults to 1 when no speed is stored.
     */
    public static int getSavedSpeed(Context context) {
        int speed = 1;
        String saved_speed = getStringPreference(context.getResources().getString(R.string.saved_speed));


        if (saved_speed != null) {
            speed = Integer.valueOf(saved_speed);

        }
        return speed;
    }


    public static Long getSavedDurationMillis(Context context) {


        Long max = 0l;
        String saved_position = getStringPreference(context.getResources().getString(R.string.saved_player_duration));

        if (saved_position != null) {
            max = Long.valueOf(saved_position);

        }
        return max;
    }

    public static Long getSavedOffsetMillis(Context context) {


        Long max = 0l;
        String saved_position = getStringPreference(context.getResources().getString(R.string.saved_offset_millis));

        if (saved_position != null) {
            max = Long.valueOf(saved_position);

        }
        return max;
    }

    public static String getPrimaryUriString(Context context) {
        String max_history_preference = getStringPreference(context.getResources().getString(R.string.saved_uri_1));


        return max_history_preference;
    }

    public static String getSecondaryUriString(Context context) {
        String max_history_preference = getStringPreference(context.getResources().getString(R.string.saved_uri_2));


        return max_history_preference;
    }

    public static String getTertiaryUriString(Context context) {
        String max_history_preference = getStringPreference(context.getResources().getString(R.string.saved_uri_3));


        return max_history_preference;
    }

    /**
     * Returns null when nothing is stored under saved_uri_1.
     */
    public static Uri getPrimaryUri(Context context) {


        return getPrimaryUriString(context) != null ? Uri.parse(getPrimaryUriString(context)) : null;
    }

    public static Uri getSecondaryUri(Context context) {


        return getSecondaryUriString(context) != null ? Uri.parse(getSecondaryUriString(context)) : null;
    }

    public static Uri getTertiaryUri(Context context) {


        return getTertiaryUriString(context) != null ? Uri.parse(getTertiaryUriString(context)) : null;
    }

    /**
     * Get the file name of the storage videos without extension
     *
     * @return null if video uri is empty
     * else stored video name without extension
     */
    public static String getPrimaryFileNameWithoutExtension(Context context) {
        if (getPrimaryUri(context) != null) {
            String videoPath = getPrimaryUri(context).getPath();
            int cut = videoPath.lastIndexOf('/');
            if (cut != -1) {
                String videoName = videoPath.substring(cut + 1);
                return videoName.indexOf(".") > 0 ? videoName.substring(0, videoName.lastIndexOf(".")) : videoName;
            }
        }
        return null;
    }

    /**
     * Same naming rule as above, applied to any uri. Returns null when the path contains no '/'.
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
