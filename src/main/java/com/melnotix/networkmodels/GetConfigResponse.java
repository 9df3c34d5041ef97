/*
 * Gson fills code and data from the config answer. DataBean is kept in the same preferences file
 * as the login, under its own key, through GetLoginResponse's load and store. getConfigModel
 * therefore returns null until a model is stored, and setConfigModel(null) removes it.
 */
package com.melnotix.networkmodels;

import android.content.Context;

/**
 * Body of the config call; data holds the page URLs, kept as Gson JSON in "LoginPref".
 */
public class GetConfigResponse {

    /**
     * Differs from the login key, so both models live side by side in one file.
     */
    private static final String KEY_CONFIG_MODEL = "ConfigModel";

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static DataBean getConfigModel(Context context) {
        return GetLoginResponse.load(context, KEY_CONFIG_MODEL, DataBean.class);
    }

    public static void setConfigModel(Context context, DataBean model) {
        GetLoginResponse.store(context, KEY_CONFIG_MODEL, model);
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
