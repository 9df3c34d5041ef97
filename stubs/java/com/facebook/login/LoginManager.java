// Stand-in for Facebook Login's LoginManager (the real SDK is not available here).
// logInWithReadPermissions starts the sign-in screen, action ACTION_LOGIN
// ("com.facebook.login.LOGIN", string-list extra "permissions"), for result with
// REQUEST_CODE (251). The screen hands back RESULT_OK with the user's extras "id" (required),
// "first_name", "last_name", "email"; extra "error" (a message) means a failure; any other
// result is a cancel. The fragment passes the result to CallbackManager.onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 251;

    private static LoginManager instance;

    /** The token of the signed-in user; logOut ends it. */
    private AccessToken currentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("id") == null) {
                callback.onCancel();
            } else {
                currentAccessToken = new AccessToken(data.getExtras());
                callback.onSuccess(new LoginResult(currentAccessToken));
            }
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
