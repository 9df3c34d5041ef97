/*
 * Gson maps the account answers onto these fields by name. load and store keep any model as JSON
 * under one key of the "LoginPref" file, and GetConfigResponse uses them for its own key too. The
 * favorites helpers read the stored login again on each call and split its comma-joined string.
 */
package com.melnotix.networkmodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Body of the account calls: {"code":..,"message":..,"data":{..}}. The signed-in user's data is
 * kept as Gson JSON in the "LoginPref" preferences.
 */
public class GetLoginResponse {

    private static final String PREF_NAME = "LoginPref";
    private static final String KEY_LOGIN_MODEL = "LoginModel";

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static DataBean getLoginModel(Context context) {
        return load(context, KEY_LOGIN_MODEL, DataBean.class);
    }

    /**
     * Stores the model, or clears the stored login when it is null.
     */
    public static void setLoginModel(Context context, DataBean model) {
        store(context, KEY_LOGIN_MODEL, model);
    }

    static <T> T load(Context context, String key, Class<T> type) {
        // A missing key returns the default empty string, which counts as nothing stored and gives
        // null. Each call parses a new object, so edits to a returned DataBean are lost unless it
        // is stored again.
        String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, type);
    }

    static void store(Context context, String key, Object model) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        if (model == null) {
            editor.remove(key);
        } else {
            editor.putString(key, new Gson().toJson(model));
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a load right after sees the new value.
        editor.apply();
    }

    /**
     * The stored favorites ("Category::Formula" joined with commas) as a new mutable list.
     */
    public static ArrayList<String> getFavorites(Context context) {
        ArrayList<String> list = new ArrayList<>();
        DataBean model = getLoginModel(context);
        if (model != null && !TextUtils.isEmpty(model.getFavorites())) {
            // "A::x,B::y" gives [A::x, B::y], and null or empty favorites give an empty list.
            // split drops trailing empty parts, so "A::x," gives [A::x], while "A::x,,B::y" keeps
            // an empty middle entry.
            list.addAll(Arrays.asList(model.getFavorites().split(",")));
        }
        return list;
    }

    public static boolean isFavorite(Context context, String favorite) {
        // Compares whole entries, so "A::x" does not match a stored "A::xy".
        return getFavorites(context).contains(favorite);
    }

    /**
     * Field names follow the JSON keys that Gson maps; setToken is the only setter. The tests see
     * is_verified as 0 before verification and 1 after.
     */
    public static class DataBean {
        private int id;
        private String name;
        private String username;
        private String token;
        private int is_verified;
        private String menus;
        private String favorites;
        private String calculator;
        private String calculations;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getIs_verified() {
            return is_verified;
        }

        public String getMenus() {
            return menus;
        }

        public String getFavorites() {
            return favorites;
        }

        public String getCalculator() {
            return calculator;
        }

        public String getCalculations() {
            return calculations;
        }
    }
}
