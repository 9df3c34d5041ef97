package com.melnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melnotix.fragment.LoginFragment;
import com.melnotix.fragment.ProfileFragment;
import com.melnotix.networkmodels.GetLoginResponse;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Helpers for the account tests: users made on the server, the snackbar's text, form filling. */
public abstract class AccountTestBase extends AppTestBase {
    static int serial;

    /** A username no earlier test used (the server keeps its users while it runs). */
    protected static String newUsername() {
        return "user" + System.nanoTime() + "_" + (serial++) + "@example.com";
    }

    /** POSTs a form to the server stand-in; returns its JSON answer. */
    protected static JsonObject post(String name, String token, String... fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Signs a user up on the server (and verifies it if asked); returns the user's data. */
    protected GetLoginResponse.DataBean serverUser(String name, String username, String password, boolean verified) throws Exception {
        JsonObject data = post("signup", null, "name", name, "username", username, "password", password).getAsJsonObject("data");
        if (verified) {
            waitFor("code", () -> printedCode(username) != null);
            JsonObject v = post("verify", null, "id", data.get("id").getAsString(), "verification_code", printedCode(username));
            v.getAsJsonObject("data").addProperty("token", data.get("token").getAsString());
            data = v.getAsJsonObject("data");
        }
        return new Gson().fromJson(data, GetLoginResponse.DataBean.class);
    }

    /** Stores the user as the app's login, then launches and lets the splash route. */
    protected GetLoginResponse.DataBean launchSignedIn(GetLoginResponse.DataBean user) {
        GetLoginResponse.setLoginModel(RuntimeEnvironment.getApplication(), user);
        launch();
        advance(1600);
        return user;
    }

    /** Launches to the login screen. */
    protected void launchToLogin() {
        launch();
        advance(1600);
        if (!(top() instanceof LoginFragment)) throw new AssertionError("not on login: " + top());
    }

    protected GetLoginResponse.DataBean stored() {
        return GetLoginResponse.getLoginModel(activity);
    }

    /**
     * Waits for the profile screen's myprofile answer, which fills its fields and ends edit mode
     * (the stored login alone holds before it arrives).
     */
    protected void waitForProfile() {
        waitFor("profile", () -> top() instanceof ProfileFragment
                && ((TextView) view(R.id.et_enter_email)).getText().length() > 0);
    }

    /** The text of the newest snackbar shown in the window, or null. */
    protected String snackbar() {
        TextView[] last = new TextView[1];
        find(activity.getWindow().getDecorView(), last);
        return last[0] == null ? null : last[0].getText().toString();
    }

    /** Checks the snackbar's text, then lets it time out so the next one can show. */
    protected void seeSnackbar(String text) {
        waitFor(text, () -> snackbar() != null);
        assertEquals(text, snackbar());
        advance(1000);
        assertNull(snackbar());
    }

    private static void find(View v, TextView[] last) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) last[0] = (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), last);
        }
    }

    /** From the login screen: fills the register form and submits it. */
    protected void register(String name, String username, String password, String confirm, boolean agree) {
        click(R.id.tv_register);
        type(R.id.et_full_name, name);
        type(R.id.et_email_phone_number, username);
        type(R.id.et_password, password);
        type(R.id.et_confirm_password, confirm);
        ((CheckBox) view(R.id.chk_terms)).setChecked(agree);
        click(R.id.iv_login);
    }

    protected void login(String username, String password) {
        type(R.id.et_email_phone_number, username);
        type(R.id.et_password, password);
        click(R.id.iv_login);
    }

    /** The row at this adapter position, scrolled into view as a user would. */
    private View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        advance(20);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of a RecyclerView's rows. */
    protected String rows(int recyclerId) {
        RecyclerView rv = view(recyclerId);
        advance(20);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(texts(row(rv, i)));
        }
        return sb.toString();
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Taps the row of a RecyclerView that shows this text. */
    protected void clickRow(int recyclerId, String text) {
        RecyclerView rv = view(recyclerId);
        advance(20);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (texts(row(rv, i)).equals(text)) {
                row(rv, i).performClick();
                advance(0);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(recyclerId));
    }
}
