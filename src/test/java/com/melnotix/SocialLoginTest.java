/*
 * Runs the Google and Facebook buttons on the login screen. The sign-in activity the click starts
 * for a result is answered with RESULT_OK and an intent carrying that provider's profile extras.
 * The test waits until Home is on top and then checks the stored login, whose name joins the first
 * and last names.
 */
package com.melnotix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melnotix.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Google and Facebook sign-in: the sign-in screen hands the user back, the app logs in socially and opens Home. */
public class SocialLoginTest extends AccountTestBase {
    private void signIn(int button, Intent user) {
        launchToLogin();
        click(button);
        ShadowActivity shadow = shadowOf(activity);
        // peekNextStartedActivityForResult finds the sign-in the click launched, and receiveResult
        // delivers the reply to the activity as if that screen had finished.
        shadow.receiveResult(shadow.peekNextStartedActivityForResult().intent, Activity.RESULT_OK, user);
        waitFor("home", () -> top() instanceof HomeFragment);
    }

    @Test
    public void googleSignInReachesHome() {
        // The same fresh name serves as the provider id suffix and the email, so the stored
        // username can be compared with it.
        String email = newUsername();
        signIn(R.id.iv_google, new Intent().putExtra("id", "g-" + email).putExtra("email", email)
                .putExtra("givenName", "Gina").putExtra("familyName", "Green"));
        assertEquals("Gina Green", stored().getName());
        assertEquals(email, stored().getUsername());
        // A Google sign-in is stored as verified.
        assertEquals(1, stored().getIs_verified());
    }

    @Test
    public void facebookSignInReachesHome() {
        String email = newUsername();
        signIn(R.id.iv_facebook, new Intent().putExtra("id", "f-" + email).putExtra("first_name", "Finn")
                .putExtra("last_name", "Ford").putExtra("email", email));
        assertEquals("Finn Ford", stored().getName());
        assertEquals(email, stored().getUsername());
    }
}
