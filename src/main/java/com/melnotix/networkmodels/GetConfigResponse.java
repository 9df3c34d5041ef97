package com.melnotix.networkmodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Body of the config call; data holds the page URLs, kept as Gson JSON in "LoginPref".
 */
public class GetConfigResponse {

    private static final String PREF_NAME = "LoginPref";
    private static final String KEY_CONFIG_MODEL = "ConfigModel";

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

    public static DataBean getConfigModel(Context context) {
        String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG_MODEL, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, DataBean.class);
    }

    public static void setConfigModel(Context context, DataBean model) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        if (model == null) {
            editor.remove(KEY_CONFIG_MODEL);
        } else {
            editor.putString(KEY_CONFIG_MODEL, new Gson().toJson(model));
        }
        editor.apply();
    }

    public static class DataBean {
        private String terms;
        private String privacy;
        private String about;

        public String getTerms() {
            return terms;
        }

        public String getPrivacy() {
            return privacy;
        }

        public String getAbout() {
            return about;
        }
    }
}
