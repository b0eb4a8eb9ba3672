/*
 * Static helpers that persist the widget's settings in two private SharedPreferences files.
 * "ColorDaysPrefs" holds the cycle length and period, while "ColorDaysPrefsRating" holds launch
 * counters and the flags that decide whether the rate, new-paid and install prompts are
 * suppressed. Each getter falls back to a fixed default when the key is absent or the preferences
 * object is null. Each setter writes one key and commits it, so any Context of the same app sees
 * the new value on its next read.
 */
package com.zaldelix.colordayswidget;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public static final int NUM_LAUNCHES = 5;
    /**
     * Reads "mens_length", returning 5 when nothing has been stored yet.
     */
    public static int loadLength(Context context) {
        SharedPreferences p = context.getSharedPreferences("ColorDaysPrefs", Context.MODE_PRIVATE);
        if (p != null) {
            return p.getInt("mens_length", 5);
        }
        return 5; // Default
    }

    public static void setLength(Context context, int mens_length) {
        SharedPreferences prefs = context.getSharedPreferences("ColorDaysPrefs", Context.MODE_PRIVATE);
        if (prefs == null)
            return;

        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("mens_length", mens_length);
        // commit() writes before returning, so a getter called right afterwards sees the new
        // value; its boolean success result is not checked.
        ed.commit();
    }

    /**
     * Only this loader checks for a null context, returning the 28-day default without touching
     * storage.
     */
    public static int loadPeriod(Context context) {
        if (context == null)
            return 28;
        SharedPreferences p = context.getSharedPreferences("ColorDaysPrefs", Context.MODE_PRIVATE);
        if (p != null) {
            return p.getInt("period", 28);
        }
        return 28; // Default
    }

    public static void setLaunches(Context context, int launches) {
        SharedPreferences prefs = context.getSharedPreferences("ColorDaysPrefsRating", Context.MODE_PRIVATE);
        if (prefs == null)
            return;

        SharedPreferences.Editor ed = prefs.edit();

        ed.putInt("launches", launches);
        ed.commit();
    }

    /**
     * Returns -1 when no count has been stored, which setLaunches never writes on its own unless a
     * caller passes it.
     */
    public static int getLaunches(Context context) {
        SharedPreferences p = context.getSharedPreferences("ColorDaysPrefsRating", Context.MODE_PRIVATE);
        if (p != null) {
            return p.getInt("launches", -1);
        }
        return -1; // Default
    }

    public static void setDoNotShowRate(Context context, boolean doNotShow) {
        SharedPreferences prefs = context.getSharedPreferences("ColorDaysPrefsRating", Context.MODE_PRIVATE);
        if (prefs == null)
            return;

        SharedPreferences.Editor ed = prefs.edit();

        // True means the rate dialog is suppressed, yet it is stored under "visible";
        // getDoNotShowRateDlg reads that same key, so renaming one requires renaming the other.
        ed.putBoolean("visible", doNotShow);
        ed.commit();
    }

    public static boolean getDoNotShowRateDlg(Context context) {
        SharedPreferences p = context.getSharedPreferences("ColorDaysPrefsRating", Context.MODE_PRIVATE);
        if (p != null) {
            // Defaults to false, so the rate dialog is allowed until setDoNotShowRate(true) is
            // called, as RateDlg does on Rate and No thanks.
            return p.getBoolean("visible", false);
        }
        return false; // Default
    }

    public static void setDoNotShowNewPaid(Context context, boolean doNotShow) {
        SharedPreferences prefs = context.getSharedPreferences("ColorDaysPrefsRating", Context.MODE_PRIVATE);
        if (prefs == null)
            return;

        SharedPreferences.Editor ed = prefs.edit();

        ed.putBoolean("newpaid", doNotShow);
        ed.commit();
    }

    public static boolean getDoNotShowNewPaidDlg(Context context) {
        SharedPreferences p = context.getSharedPreferences("ColorDaysPrefsRating", Context.MODE_PRIVATE);
        if (p != null) {
            return p.getBoolean("newpaid", false);
        }
        return false; // Default
    }

    public static void setNewPaidLaunches(Context context, int launches) {
        SharedPreferences prefs = context.getSharedPreferences("ColorDaysPrefsRating", Context.MODE_PRIVATE);
        if (prefs == null)
            return;

        SharedPreferences.Editor ed = prefs.edit();

        ed.putInt("newpaidlaunches", launches);
        ed.commit();
    }

    /**
     * Same -1 convention as getLaunches, but for the separate "newpaidlaunches" counter.
     */
    public static int getNewPaidLaunches(Context context) {
        SharedPreferences p = context.getSharedPreferences("ColorDaysPrefsRating", Context.MODE_PRIVATE);
        if (p != null) {
            return p.getInt("newpaidlaunches", -1);
        }
        return -1; // Default
    }

    public static void setDoNotShowInstall(Context context, boolean doNotShow) {
        SharedPreferences prefs = context.getSharedPreferences("ColorDaysPrefsRating", Context.MODE_PRIVATE);
        if (prefs == null)
            return;

        SharedPreferences.Editor ed = prefs.edit();

        ed.putBoolean("installed", doNotShow);
        ed.commit();
    }

    /**
     * Reads the "installed" flag written by setDoNotShowInstall; false until that setter stores
     * true.
     */
    public static boolean getDoNotShowInstall(Context context) {
        SharedPreferences p = context.getSharedPreferences("ColorDaysPrefsRating", Context.MODE_PRIVATE);
        if (p != null) {
            return p.getBoolean("installed", false);
        }
        return false; // Default
    }
}
