/*
 * Runs the account flows end to end: MainActivity under Robolectric talks to the local REST server
 * started by AppTestBase. Users are made on the server first, and each step is checked by the
 * fragment on top and by the login stored in preferences. Server answers arrive on other threads,
 * so steps after a submit use waitFor rather than a single idle. Verification codes are read from
 * the server's printed output with printedCode.
 */
package com.melnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.melnotix.fragment.ForgotPassword;
import com.melnotix.fragment.HomeFragment;
import com.melnotix.fragment.LoginFragment;
import com.melnotix.fragment.VerificationFragment;
import com.melnotix.utils.Utils;

import org.junit.Test;

/** Routing on the stored login, register, log in, verify and resend, forgot password. */
public class AccountJobsTest extends AccountTestBase {
    @Test
    public void storedLoginRoutesToHomeOrVerification() throws Exception {
        // Each launchSignedIn stores a new login and builds a new activity, so the second call
        // routes on its own user.
        launchSignedIn(serverUser("Vera", newUsername(), "pw1", true));
        assertTrue(top() instanceof HomeFragment);
        launchSignedIn(serverUser("Una", newUsername(), "pw1", false));
        assertTrue(top() instanceof VerificationFragment);
    }

    @Test
    public void registerThenVerifyReachesHome() {
        launchToLogin();
        Utils.token = null; // as on a first start, before the token fetch has called back
        String user = newUsername();
        register("Ann Lee", user, "secret1", "secret1", true);
        waitFor("verification", () -> top() instanceof VerificationFragment);
        // The new user is stored at sign-up, before verification, with is_verified still 0.
        assertEquals(0, stored().getIs_verified());
        waitFor("code", () -> printedCode(user) != null);
        type(R.id.verificationEditText, printedCode(user));
        click(R.id.iv_submit);
        waitFor("home", () -> top() instanceof HomeFragment);
        assertEquals(1, stored().getIs_verified());
        assertEquals("Ann Lee", stored().getName());
    }

    @Test
    public void loginReachesHome() throws Exception {
        String user = newUsername();
        serverUser("Leo", user, "pw2", true);
        launchToLogin();
        login(user, "pw2");
        waitFor("home", () -> top() instanceof HomeFragment);
        assertEquals(user, stored().getUsername());
    }

    @Test
    public void resendCodeThenVerify() throws Exception {
        String user = newUsername();
        launchSignedIn(serverUser("Rae", user, "pw3", false));
        waitFor("code", () -> printedCode(user) != null);
        // Counting log lines first shows when the server prints a new code after the resend.
        // printedCode keeps the last match, so it then returns the newer code.
        int before = serverLog.size();
        Fragment screen = top();
        click(R.id.tv_resend_code);
        waitFor("resent", () -> "A new verification code has been sent".equals(snackbar()));
        waitFor("new code", () -> serverLog.size() > before);
        // Resending keeps the same fragment instance rather than opening a new screen.
        assertSame(screen, top());
        type(R.id.verificationEditText, printedCode(user));
        click(R.id.iv_submit);
        waitFor("home", () -> top() instanceof HomeFragment);
        assertEquals(1, stored().getIs_verified());
    }

    @Test
    public void forgotPasswordShowsMessageAndReturnsToLogin() throws Exception {
        String user = newUsername();
        serverUser("Fay", user, "pw4", true);
        launchToLogin();
        click(R.id.tv_forgot);
        assertTrue(top() instanceof ForgotPassword);
        type(R.id.et_enter_email, user);
        click(R.id.iv_submit);
        waitFor("login", () -> top() instanceof LoginFragment);
        // The message is read once the login screen is back on top.
        assertEquals("A new password has been sent to " + user, snackbar());
    }
}
