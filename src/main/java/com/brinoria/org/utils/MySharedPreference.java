/*
 * Keeps one lazily created instance holding a single SharedPreferences handle, with typed savers
 * and getters over one shared key space. Every save commits synchronously, and every getter
 * returns a fixed default when the key is absent.
 */
package com.brinoria.org.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper over the private "brinoria" preference file.
 */
public class MySharedPreference {

    private static final String STORAGE_NAME = "brinoria";

    /**
     * Created on the first getInstance call and kept for the life of the process; contexts passed
     * in on later calls are ignored.
     */
    private static MySharedPreference preference;
    private SharedPreferences sharedPreferences;

    public static MySharedPreference getInstance(Context context) {
        if (preference == null) {
            preference = new MySharedPreference(context);
        }
        return preference;
    }

    private MySharedPreference(Context context) {
        // Private mode limits the file to this app's user ID.
        this.sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }

    public void saveData(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit() finishes the write before returning, so the value is stored when this method
        // returns. Its boolean success result is not checked.
        editor.commit();
    }

    public void saveData(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveData(String key, float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Named apart from the saveData overloads. Reading a key with a getter of a different type
     * throws ClassCastException, so each key must keep one type.
     */
    public void saveIntData(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * An absent key gives null here, and false, 0f or 0 in the getters below.
     */
    public String getData(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, null);
        }

        return null;
    }

    public boolean getIsData(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, false);
        }

        return false;
    }

    public float getFloatData(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getFloat(key, 0f);
        }

        return 0f;
    }

    public int getIntData(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, 0);
        }

        return 0;
    }
}
