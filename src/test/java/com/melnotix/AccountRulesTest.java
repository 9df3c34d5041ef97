/*
 * Checks that every rejected account action shows its message and leaves the screen and stored
 * login as they were. Local form checks are driven by tables of inputs paired with the expected
 * snackbar text. Server errors come from real users made on the server. seeSnackbar lets each
 * snackbar expire before the next step, because a snackbar still showing would hold back the next
 * one in the queue.
 */
package com.melnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnotix.fragment.ChangePasswordFragment;
import com.melnotix.fragment.ForgotPassword;
import com.melnotix.fragment.LoginFragment;
import com.melnotix.fragment.UserMenuFragment;
import com.melnotix.fragment.VerificationFragment;
import com.melnotix.networkmodels.GetLoginResponse;

import org.junit.Test;

/** The account screens' checks, and the server's error codes as the app shows them. */
public class AccountRulesTest extends AccountTestBase {
    @Test
    public void registerAndLoginChecks() {
        launchToLogin();
        // Columns: name, username, password, confirm password, "y" or "n" for the terms box, and
        // the expected message. Each row breaks one field, so the message shows which check fires;
        // a username of one space is rejected.
        String[][] cases = {
                {"", "a@b.c", "p", "p", "y", "Please enter valid name"},
                {"Al", " ", "p", "p", "y", "Please enter valid email/phone number"},
                {"Al", "a@b.c", "", "p", "y", "Please enter password"},
                {"Al", "a@b.c", "p", "", "y", "Please enter confirm password"},
                {"Al", "a@b.c", "p", "q", "y", "password & confirm password mismatches"},
                {"Al", "a@b.c", "p", "p", "n", "Please agree to our terms & conditions"}};
        for (String[] c : cases) {
            register(c[0], c[1], c[2], c[3], c[4].equals("y"));
            seeSnackbar(c[5]);
        }
        click(R.id.tv_login);
        login("", "p");
        seeSnackbar("Please enter valid email/phone number");
        login("a@b.c", "");
        seeSnackbar("Please enter password");
        click(R.id.tv_forgot);
        // An empty submit on the forgot-password form gets its own message, which mentions email
        // only.
        click(R.id.iv_submit);
        seeSnackbar("Please enter valid email");
        assertTrue(top() instanceof ForgotPassword);
        // None of these inputs led to a stored login.
        assertNull(stored());
    }

    @Test
    public void verifyProfileAndChangePasswordChecks() throws Exception {
        launchSignedIn(serverUser("Una", newUsername(), "pw1", false));
        // A three-digit code gets "Invalid OTP!". This differs from the server's answer to a wrong
        // code of full length in serverErrorMessagesKeepTheScreen.
        type(R.id.verificationEditText, "123");
        click(R.id.iv_submit);
        seeSnackbar("Invalid OTP!");
        assertEquals(0, stored().getIs_verified());

        launchSignedIn(serverUser("Pia", newUsername(), "pw1", true));
        activity.replaceProfileFragment();
        // The profile's answer ends edit mode, so editing starts only after it arrives, or the
        // answer could undo it.
        waitForProfile();
        click(R.id.iv_edit);
        type(R.id.et_enter_full_name, "  ");
        // The second tap tries to save. A blank name is refused, and the field stays enabled
        // because editing goes on.
        click(R.id.iv_edit);
        seeSnackbar("Please enter valid name.");
        assertTrue(view(R.id.et_enter_full_name).isEnabled());
        click(R.id.iv_change_password);
        // Columns: current password, new password, confirm password, expected message.
        String[][] cases = {{"", "n", "n", "Please enter current password"},
                {"pw1", "", "n", "Please enter new password"},
                {"pw1", "n", "", "Please enter confirm password"},
                {"pw1", "n", "m", "password & confirm password mismatches"}};
        for (String[] c : cases) {
            type(R.id.et_current_password, c[0]);
            type(R.id.et_new_password, c[1]);
            type(R.id.et_confirm_new_password, c[2]);
            click(R.id.iv_submit);
            seeSnackbar(c[3]);
        }
        // Failed checks leave the change-password screen on top and the stored name as it was.
        assertTrue(top() instanceof ChangePasswordFragment);
        assertEquals("Pia", stored().getName());
    }

    @Test
    public void serverErrorMessagesKeepTheScreen() throws Exception {
        String user = newUsername();
        GetLoginResponse.DataBean u = serverUser("Ed", user, "pw1", false);
        launchToLogin();
        login(user, "bad");
        seeSnackbar("Invalid password");
        login("nobody@example.com", "pw1");
        seeSnackbar("User not found");
        register("Ed", user, "pw1", "pw1", true);
        seeSnackbar("The username has already been taken");
        assertTrue(top() instanceof LoginFragment);
        // None of the refused logins or sign-ups stored a user.
        assertNull(stored());
        click(R.id.tv_login);
        click(R.id.tv_forgot);
        type(R.id.et_enter_email, "nobody@example.com");
        click(R.id.iv_submit);
        seeSnackbar("User not found");
        assertTrue(top() instanceof ForgotPassword);

        launchSignedIn(u);
        waitFor("code", () -> printedCode(user) != null);
        // Picks a code sure to differ from the printed one: if the printed code is "0000", "1111"
        // is typed, otherwise "0000".
        type(R.id.verificationEditText, printedCode(user).equals("0000") ? "1111" : "0000");
        click(R.id.iv_submit);
        seeSnackbar("Invalid verification code");
        assertTrue(top() instanceof VerificationFragment);
        assertEquals(0, stored().getIs_verified());
    }

    @Test
    public void changePasswordWithWrongCurrentShowsServerMessage() throws Exception {
        launchSignedIn(serverUser("Cy", newUsername(), "pw1", true));
        activity.addChangePasswordFragment();
        // Runs the pending fragment transaction so the form's views exist.
        advance(0);
        type(R.id.et_current_password, "wrong");
        type(R.id.et_new_password, "n");
        type(R.id.et_confirm_new_password, "n");
        click(R.id.iv_submit);
        seeSnackbar("The current password is incorrect");
        assertTrue(top() instanceof ChangePasswordFragment);
        assertEquals("Cy", stored().getName());
    }

    @Test
    public void unauthorizedSendsToLogin() throws Exception {
        GetLoginResponse.DataBean u = serverUser("Ty", newUsername(), "pw1", true);
        // The server refuses this token. The first launch tries the account row and the second
        // tries Logout, and both end on the login screen.
        u.setToken("stale");
        launchSignedIn(u);
        activity.findViewById(R.id.ll_bottom_4).performClick();
        advance(0);
        clickRow(R.id.rv_user_menu, "Email / Phone / Password");
        seeSnackbar("Unauthorized, please log in again");
        assertTrue(top() instanceof LoginFragment);

        launchSignedIn(u);
        activity.findViewById(R.id.ll_bottom_4).performClick();
        advance(0);
        assertTrue(top() instanceof UserMenuFragment);
        clickRow(R.id.rv_user_menu, "Logout");
        seeSnackbar("Unauthorized, please log in again");
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void unauthorizedAnswersAfterTheScreenWent() throws Exception {
        // The session ends on the server while the profile shows; the answer to the next profile
        // call comes with the app in the background, and the login screen waits for its return.
        GetLoginResponse.DataBean u = serverUser("Bo", newUsername(), "pw1", true);
        launchSignedIn(u);
        activity.replaceProfileFragment();
        waitForProfile();
        // Ends the session on the server while the app still holds the token.
        post("logout", u.getToken());
        // The call is made while the activity is stopped, so its answer arrives in the background.
        controller.pause().stop();
        activity.callMyProfileAPI(false);
        waitFor("answer", () -> snackbar() != null);
        controller.start().resume();
        waitFor("login", () -> top() instanceof LoginFragment);

        // Logout answers after the menu gave its place to the profile (the menu stays below).
        launchSignedIn(serverUser("Di", newUsername(), "pw1", true));
        activity.findViewById(R.id.ll_bottom_4).performClick();
        advance(0);
        UserMenuFragment menu = (UserMenuFragment) top();
        activity.replaceProfileFragment();
        waitForProfile();
        // Writes a refused token into preferences. The menu, kept from before the profile replaced
        // it, then sends logout with that token.
        GetLoginResponse.DataBean stale = stored();
        stale.setToken("stale");
        GetLoginResponse.setLoginModel(activity, stale);
        menu.callLogoutAPI();
        waitFor("login", () -> top() instanceof LoginFragment);
    }
}
