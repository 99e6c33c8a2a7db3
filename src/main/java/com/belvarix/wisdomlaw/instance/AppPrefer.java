/*
 * Keeps one AppPrefer per application context, reading and writing a single private
 * SharedPreferences file named "wisdomlaw". Screens call getInstance with any context and then the
 * typed getters and put methods; getUserModel is a shortcut that parses the stored "userinfo"
 * JSON. Every write goes through apply, so the in-memory value changes at once and a read straight
 * after sees it, while the disk write finishes in the background. getString(key) without a default
 * returns "" for a missing key.
 */
package com.belvarix.wisdomlaw.instance;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.utils.GsonUtils;

/**
 * 本地存储: the app's SharedPreferences ("mtoken", "userinfo", "currentCity", ...).
 */
public class AppPrefer {
    private static AppPrefer instance;
    private final Context context;
    private final SharedPreferences preferences;

    /**
     * The application context is kept instead of the caller's activity, so the shared instance
     * does not hold on to a screen.
     */
    private AppPrefer(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("wisdomlaw", Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefer getInstance(Context context) {
        // A new instance is built only when none exists or the caller's application context is not
        // the one held; synchronized so two threads cannot both build one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppPrefer(context);
        }
        return instance;
    }

    /**
     * The user record that user.index.main answered, kept as "userinfo"; an empty UserModel when
     * there is none.
     */
    public static UserModel getUserModel(Context context) {
        // The "{}" default parses to a UserModel with no fields set, and a null result from
        // GsonUtils is replaced by a new UserModel, so callers get no null here.
        UserModel userModel = GsonUtils.fromJson(getInstance(context).getString("userinfo", "{}"), UserModel.class);
        return userModel == null ? new UserModel() : userModel;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
