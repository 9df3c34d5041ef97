/*
 * Drives the signed-in app's user menu under Robolectric and checks where each row, link and
 * button leads. openUserMenu signs in a new server user, waits for the config model, then taps the
 * fourth bottom tab; openProfile goes on from there to the profile row. The user field keeps that
 * login's username and token, so tests can log in again or query the server after the local
 * session is gone. Web pages are checked through page(), which pairs the title with the address
 * the WebView was last asked to load.
 */
package com.melnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Elrono.wve.fragments.WebViewFragment;
import com.melnotix.fragment.CalculatorDecimalSettingFragment;
import com.melnotix.fragment.ChangePasswordFragment;
import com.melnotix.fragment.HomeFragment;
import com.melnotix.fragment.LoginFragment;
import com.melnotix.fragment.ProfileFragment;
import com.melnotix.fragment.SettingsFragment;
import com.melnotix.fragment.UserMenuFragment;
import com.melnotix.networkmodels.GetConfigResponse;
import com.melnotix.networkmodels.GetLoginResponse;

import org.junit.Test;

/** Web pages, user menu, profile, change password, decimal setting, settings, logout. */
public class UserMenuJobsTest extends AccountTestBase {
    /**
     * Set by openUserMenu and read after logout or a password change, when stored() has already
     * gone null.
     */
    private GetLoginResponse.DataBean user;

    private void openUserMenu() throws Exception {
        // The password pw5 is typed again as the current password in
        // changePasswordThenLogInWithTheNewOne.
        user = launchSignedIn(serverUser("Mia Moss", newUsername(), "pw5", true));
        waitFor("config", () -> GetConfigResponse.getConfigModel(activity) != null);
        activity.findViewById(R.id.ll_bottom_4).performClick();
        advance(0);
        assertTrue(top() instanceof UserMenuFragment);
    }

    /** The web view page on top: its title and the address it loaded. */
    private String page() {
        assertTrue(top() instanceof WebViewFragment);
        WebView wv = view(R.id.wv_main);
        return ((TextView) view(R.id.tv_title)).getText() + " " + shadowOf(wv).getLastLoadedUrl();
    }

    private void openProfile() throws Exception {
        openUserMenu();
        clickRow(R.id.rv_user_menu, "Email / Phone / Password");
        waitForProfile();
    }

    @Test
    public void termsPageOpensFromRegister() {
        launchToLogin();
        waitFor("config", () -> GetConfigResponse.getConfigModel(activity) != null);
        click(R.id.tv_register);
        TextView terms = view(R.id.tv_terms_conditions);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        advance(0);
        // Each page address is baseUrl with "api/" swapped for the page name, here terms.
        assertEquals("Terms & Conditions " + baseUrl.replace("api/", "terms"), page());
    }

    @Test
    public void userMenuGroupsSearchAndRows() throws Exception {
        openUserMenu();
        // Menu rows are two groups, About Us with two children and Settings with three, listed in
        // that order.
        assertEquals("About Us|Company Info|Disclaimer / Privacy Policy|Settings|Calculator Decimal Setting"
                + "|Email / Phone / Password|Logout", rows(R.id.rv_user_menu));
        type(R.id.et_search, "log");
        // Searching "log" keeps the matching Logout child together with its group row Settings.
        assertEquals("Settings|Logout", rows(R.id.rv_user_menu));
        clickRow(R.id.rv_user_menu, "Settings");
        // Tapping a group row toggles its children, so this tap hides Logout.
        assertEquals("Settings", rows(R.id.rv_user_menu));
        click(R.id.iv_clear);
        clickRow(R.id.rv_user_menu, "Settings");
        // After the search is cleared, About Us is still open and Settings is closed, so the next
        // tap opens it again.
        assertEquals("About Us|Company Info|Disclaimer / Privacy Policy|Settings", rows(R.id.rv_user_menu));
        clickRow(R.id.rv_user_menu, "Settings");
        clickRow(R.id.rv_user_menu, "Company Info");
        // Company Info opens the About Us page, so the title is not the row's own text.
        assertEquals("About Us " + baseUrl.replace("api/", "about"), page());
        activity.onBackPressed();
        advance(0);
        clickRow(R.id.rv_user_menu, "Disclaimer / Privacy Policy");
        assertEquals("Privacy Policy " + baseUrl.replace("api/", "privacy"), page());
        activity.onBackPressed();
        advance(0);
        clickRow(R.id.rv_user_menu, "Calculator Decimal Setting");
        assertTrue(top() instanceof CalculatorDecimalSettingFragment);
    }

    @Test
    public void profileShowsAndEditsName() throws Exception {
        openProfile();
        assertEquals("Mia Moss", ((TextView) view(R.id.et_enter_full_name)).getText().toString());
        assertEquals(user.getUsername(), ((TextView) view(R.id.et_enter_email)).getText().toString());
        click(R.id.iv_edit);
        type(R.id.et_enter_full_name, "Mia Marsh");
        // The first tap on the edit icon makes the name editable and the second saves it.
        click(R.id.iv_edit);
        waitFor("saved", () -> "Mia Marsh".equals(stored().getName()));
        // Asking the server with the token checks that the new name reached it as well as local
        // storage.
        assertEquals("Mia Marsh", post("myprofile", user.getToken()).getAsJsonObject("data").get("name").getAsString());
        click(R.id.iv_change_password);
        assertTrue(top() instanceof ChangePasswordFragment);
        activity.onBackPressed();
        advance(0);
        click(R.id.iv_settings);
        assertTrue(top() instanceof SettingsFragment);
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        openProfile();
        click(R.id.iv_change_password);
        type(R.id.et_current_password, "pw5");
        type(R.id.et_new_password, "pw6");
        type(R.id.et_confirm_new_password, "pw6");
        click(R.id.iv_submit);
        waitFor("done", () -> top() instanceof ProfileFragment);
        // A password change leaves no stored session, so the test has to go back through the login
        // screen.
        assertNull(stored());
        launchToLogin();
        login(user.getUsername(), "pw6");
        waitFor("home", () -> top() instanceof HomeFragment);
    }

    @Test
    public void decimalSettingSavesAndCloses() throws Exception {
        openUserMenu();
        clickRow(R.id.rv_user_menu, "Calculator Decimal Setting");
        ((SeekBar) view(R.id.si_calculator)).setProgress(3);
        ((SeekBar) view(R.id.si_calculations)).setProgress(14);
        click(R.id.tv_save);
        waitFor("closed", () -> top() instanceof UserMenuFragment);
        // Each saved value is the progress plus one: progress 3 is stored as "4" and 14 as "15".
        assertEquals("4", stored().getCalculator());
        assertEquals("15", stored().getCalculations());
    }

    @Test
    public void settingsLinksAndLogout() throws Exception {
        openProfile();
        click(R.id.iv_settings);
        click(R.id.iv_privacy_policy);
        assertEquals("Privacy Policy " + baseUrl.replace("api/", "privacy"), page());
        activity.onBackPressed();
        advance(0);
        click(R.id.iv_about_us);
        assertEquals("About Us " + baseUrl.replace("api/", "about"), page());
        activity.onBackPressed();
        advance(0);
        click(R.id.iv_calculator_decimal_setting);
        assertTrue(top() instanceof CalculatorDecimalSettingFragment);
        activity.onBackPressed();
        advance(0);
        click(R.id.iv_log_out);
        waitFor("login", () -> top() instanceof LoginFragment);
        assertNull(stored());
        // The old token now gets code 999 from myprofile, so logout ended the session on the
        // server as well as locally.
        assertEquals(999, post("myprofile", user.getToken()).get("code").getAsInt());
    }

    @Test
    public void logoutFromUserMenu() throws Exception {
        openUserMenu();
        clickRow(R.id.rv_user_menu, "Logout");
        waitFor("login", () -> top() instanceof LoginFragment);
        assertNull(stored());
        assertEquals(999, post("myprofile", user.getToken()).get("code").getAsInt());
    }
}
