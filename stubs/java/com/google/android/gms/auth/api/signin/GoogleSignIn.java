// Stand-in for Google Sign-In's GoogleSignIn (the real SDK is not available here).
// The sign-in screen hands back an Intent whose extras hold the user:
// "id" (required; absent or null data = cancelled), "email", "givenName", "familyName".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** The account of the last completed sign-in; GoogleSignInClient.signOut clears it. */
    static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));
        }
        signedInAccount = new GoogleSignInAccount(data);
        return Tasks.forResult(signedInAccount);
    }
}
