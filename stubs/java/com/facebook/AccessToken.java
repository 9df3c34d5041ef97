// Stand-in for Facebook Login's AccessToken (the real SDK is not available here).
// It holds the signed-in user from the sign-in screen's result extras
// ("id", "first_name", "last_name", "email"), which the me-request answers from.
package com.facebook;

import android.os.Bundle;

public class AccessToken {

    private final Bundle user;

    public AccessToken(Bundle user) {
        this.user = new Bundle(user);
    }

    /** The user's value of a Graph field; "name" joins first and last name. */
    String field(String name) {
        if ("name".equals(name)) {
            String full = (user.getString("first_name", "") + " " + user.getString("last_name", "")).trim();
            return full.isEmpty() ? null : full;
        }
        return user.getString(name);
    }
}
