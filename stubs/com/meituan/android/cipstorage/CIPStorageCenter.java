// Stand-in for the CIP storage SDK (not available): a key-value store per channel, kept in the
// app's SharedPreferences ("cips_" + channel).
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.Map;

public class CIPStorageCenter {

    private final SharedPreferences prefs;

    private CIPStorageCenter(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * mode is accepted for compatibility; every channel is a private preference file.
     */
    public static CIPStorageCenter instance(Context context, String channel, int mode) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new CIPStorageCenter(app.getSharedPreferences("cips_" + channel, Context.MODE_PRIVATE));
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean setLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean setBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Returns null when the key is absent or its bytes no longer parse.
     */
    public <T extends Parcelable> T getParcelable(String key, Parcelable.Creator<T> creator) {
        String encoded = prefs.getString(key, null);
        if (encoded == null || creator == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * A null value removes the key.
     */
    public boolean setParcelable(String key, Parcelable value) {
        if (value == null) {
            return prefs.edit().remove(key).commit();
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            String encoded = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
            return prefs.edit().putString(key, encoded).commit();
        } finally {
            parcel.recycle();
        }
    }
}
