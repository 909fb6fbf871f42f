package com.jaltazo.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltazo.activity.constact.KeyConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's settings in SharedPreferences "jaltaZo". Objects are stored as Java-serialised bytes in
 * Base64 text, so each reads back as its own class.
 */
public class PreferencesHelper {

    private static final String TAG = "PreferencesHelper";

    private static PreferencesHelper instance;
    private SharedPreferences preferences;

    private PreferencesHelper() {
    }

    public static synchronized PreferencesHelper getInstance() {
        if (instance == null) {
            instance = new PreferencesHelper();
        }
        return instance;
    }

    /**
     * Opens the file through the application context; a null context keeps the file already open.
     */
    public PreferencesHelper init(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            preferences = appContext.getSharedPreferences(KeyConstants.SHARE_PREFERENCE, Context.MODE_PRIVATE);
        }
        return this;
    }

    /**
     * The stored text, or "" when the key has none.
     */
    public String getValue(String key) {
        return preferences.getString(key, "");
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getValueBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setValueBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The stored object, or null when the key is absent, cleared or no longer readable.
     */
    public Object getValueObject(String key) {
        String text = preferences.getString(key, null);
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64Coder.decode(text)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getValueObject " + key + ": " + e);
            return null;
        }
    }

    /**
     * Stores a Serializable object; null clears the key. An object that cannot be serialised
     * clears it too.
     */
    public void setValueObject(String key, Object value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            preferences.edit().putString(key, new String(Base64Coder.encode(bytes.toByteArray()))).apply();
        } catch (Exception e) {
            LogUtil.e(TAG, "setValueObject " + key + ": " + e);
            preferences.edit().remove(key).apply();
        }
    }
}
