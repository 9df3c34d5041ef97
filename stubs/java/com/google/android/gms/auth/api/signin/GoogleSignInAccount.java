// Stand-in for Google Sign-In's GoogleSignInAccount (the real SDK is not available here).
// Built from the sign-in screen's result extras "id", "email", "givenName", "familyName".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {

    static final String EXTRA_ID = "id";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_GIVEN_NAME = "givenName";
    static final String EXTRA_FAMILY_NAME = "familyName";

    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;

    GoogleSignInAccount(Intent data) {
        id = data.getStringExtra(EXTRA_ID);
        email = data.getStringExtra(EXTRA_EMAIL);
        givenName = data.getStringExtra(EXTRA_GIVEN_NAME);
        familyName = data.getStringExtra(EXTRA_FAMILY_NAME);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
