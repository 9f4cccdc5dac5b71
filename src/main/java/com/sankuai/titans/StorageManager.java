package com.sankuai.titans;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value storage of the web container. Mode 0 keeps a value in preferences across starts; any
 * other mode keeps it for this process only.
 */
public class StorageManager {

    private static final String PREFERENCES_NAME = "titans_storage";
    private static volatile StorageManager instance;

    private final SharedPreferences preferences;
    private final Map<String, String> processValues = new ConcurrentHashMap<>();

    private StorageManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static StorageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    instance = new StorageManager(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /**
     * A null value removes the key.
     */
    public void setValue(String key, String value, int mode) {
        if (key == null) {
            return;
        }
        if (mode == 0) {
            processValues.remove(key);
            if (value == null) {
                preferences.edit().remove(key).apply();
            } else {
                preferences.edit().putString(key, value).apply();
            }
        } else if (value == null) {
            processValues.remove(key);
        } else {
            processValues.put(key, value);
        }
    }

    /**
     * A value kept for this process wins over a stored one.
     */
    public String getValue(String key) {
        if (key == null) {
            return null;
        }
        String value = processValues.get(key);
        return value != null ? value : preferences.getString(key, null);
    }
}
