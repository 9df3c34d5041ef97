/*
 * Covers the tools used by a signed-in, verified user: calculator keying, rounding and history,
 * the unit converter with its favourite and restored state, a push message posting a notification,
 * sharing links and a calculator screenshot, and the bottom tab icons. HostMedia replaces
 * MediaStore's path-based insertImage so that the screenshot share can finish under Robolectric.
 * Clicks are followed by idle to run the main looper, and profile changes that go through the
 * server are polled with waitFor.
 */
package com.melnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotix.fragment.CalculatorFragment;
import com.melnotix.fragment.HomeFragment;
import com.melnotix.fragment.UnitConversationConvertUnitsFragment;
import com.melnotix.fragment.UnitConversationFragment;
import com.melnotix.fragment.UserMenuFragment;
import com.melnotix.networkmodels.GetLoginResponse;
import com.melnotix.notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** Calculator, unit conversion, push, sharing, bottom tabs. */
@Config(shadows = ToolsTest.HostMedia.class)
public class ToolsTest extends AccountTestBase {

    /**
     * Host side: a phone's MediaStore decodes the saved screenshot; Robolectric's legacy
     * ImageDecoder cannot open a file, so the host decodes it with BitmapFactory.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class HostMedia extends ShadowMediaStore.ShadowImages.ShadowMedia {
        /**
         * Decodes the file on the host. A missing or undecodable file throws
         * FileNotFoundException, which this signature declares; otherwise it hands off to the
         * Bitmap overload.
         */
        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description)
                throws FileNotFoundException {
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null) throw new FileNotFoundException(path);
            return MediaStore.Images.Media.insertImage(cr, source, name, description);
        }
    }

    private void idle() {
        // Runs every main-looper task that is due, so work the click posted has finished before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A verified user made on the server, stored as the app stores a login: Home. */
    private void signIn() throws Exception {
        launchSignedIn(serverUser("Tool User", newUsername(), "secret1", true));
        assertTrue(top() instanceof HomeFragment);
    }

    private void tab(int id) {
        // Looks the id up on the activity, because the bottom bar and header icons belong to the
        // activity's layout, not to the fragment on top.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses calculator keys, e.g. "2+3*4=", "r" for the square root, "n" for +/-, "<", "C". */
    private String keys(String seq) {
        for (char c : seq.toCharArray()) {
            int id;
            switch (c) {
                case '+': id = R.id.btn_Add; break;
                case '-': id = R.id.btn_Sub; break;
                case '*': id = R.id.btn_Mul; break;
                case '/': id = R.id.btn_Div; break;
                case '=': id = R.id.btn_calc; break;
                case '.': id = R.id.btn_dec; break;
                case 'r': id = R.id.iv_square_root; break;
                case 'n': id = R.id.btn_add_minus; break;
                case '<': id = R.id.ll_back_space; break;
                case 'C': id = R.id.btn_c; break;
                // Digits map to views named btn_0 to btn_9 through a resource-name lookup.
                default: id = activity.getResources().getIdentifier("btn_" + c, "id", "com.melnotix");
            }
            click(id);
        }
        return ((TextView) view(R.id.edText1)).getText().toString();
    }

    private List<String> history() {
        RecyclerView rv = view(R.id.rv_calculations);
        // Measuring and laying out a 1000 × 3000 box makes the adapter bind its rows as children;
        // getChildAt only sees bound rows. The lines come back newest first.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            lines.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_calculations)).getText().toString());
        }
        return lines;
    }

    /** Sets the profile's calculator places through the app's own update and waits for it. */
    private void calculatorPlaces(int places) {
        // The places reach the profile through the app's own update. The wait ends when the stored
        // login's calculator field equals them, for example "3".
        activity.callUpdateProfileAPI(false, "", "", "", places, -1, false);
        waitFor("profile", () -> String.valueOf(places).equals(
                GetLoginResponse.getLoginModel(activity).getCalculator()));
    }

    @Test
    public void calculatorKeysHistoryAndComingBack() throws Exception {
        signIn();
        calculatorPlaces(3);
        tab(R.id.ll_bottom_2);
        assertTrue(top() instanceof CalculatorFragment);
        // 2+3*4 gives 14, so multiplication binds before addition. At 3 places 2/3 shows 0.667;
        // negating gives -0.667 and backspace drops one character, leaving -0.66.
        assertEquals("14", keys("2+3*4="));
        assertEquals("3", keys("Cr9="));
        assertEquals("0.667", keys("C2/3="));
        assertEquals("-0.667", keys("n"));
        assertEquals("-0.66", keys("<"));
        assertEquals("", keys("C"));
        assertEquals("1.5", keys("1.5"));
        assertEquals("6", keys("*4="));
        // Only the calculation keyed after the last C is listed. The next "+1=" continues from the
        // result 6, and the newer line is listed first.
        assertEquals(List.of("1.5*4=6"), history());
        keys("+1=");
        assertEquals(List.of("6+1=7", "1.5*4=6"), history());

        // Leaving for the converter tab and coming back keeps both the display and the history.
        tab(R.id.ll_bottom_3);
        tab(R.id.ll_bottom_2);
        assertTrue(top() instanceof CalculatorFragment);
        assertEquals("7", ((TextView) view(R.id.edText1)).getText().toString());
        assertEquals(List.of("6+1=7", "1.5*4=6"), history());
    }

    @Test
    public void calculatorOrderOfOperationsAndRounding() throws Exception {
        signIn();
        calculatorPlaces(2);
        tab(R.id.ll_bottom_2);
        // Equal operators run left to right, so 10-3-2 is 5 and 8/4/2 is 1, and 2+3*4-6/2 is
        // 2+12-3 = 11. The square root binds to the number after it: 2+√9*2 = 2+6 = 8, and 4√9
        // multiplies to 12.
        assertEquals("5", keys("C10-3-2="));
        assertEquals("1", keys("C8/4/2="));
        assertEquals("11", keys("C2+3*4-6/2="));
        assertEquals("8", keys("C2+r9*2="));
        assertEquals("12", keys("C4r9="));
        // Rounded only when there are more decimals than the profile's places.
        assertEquals("0.67", keys("C2/3="));
        // At 2 places 1/8 = 0.125 rounds up to 0.13, while 7/4 = 1.75 already fits and is left
        // unchanged.
        assertEquals("0.13", keys("C1/8="));
        assertEquals("1.75", keys("C7/4="));
        // Division by zero clears the entry; operators pressed twice replace each other.
        assertEquals("", keys("C1/0="));
        // Dividing a negated 1 by zero clears the entry just as dividing a positive 1 does, and in
        // 3+*2 the * replaces the + to give 6.
        assertEquals("", keys("C1n/0="));
        assertEquals("6", keys("C3+*2="));
        // "=" with no pending operator leaves the entry for the next operator.
        assertEquals("7", keys("C5=+2="));
    }

    private void select(int spinnerId, String unit) {
        // Selects the item whose text matches the unit. If none matches, the spinner keeps its
        // current selection.
        Spinner spinner = view(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (unit.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        idle();
    }

    private void openConversion(String search) {
        // The search must leave exactly one row, which is laid out so it exists as a child and is
        // then clicked.
        type(R.id.et_search, search);
        RecyclerView rv = view(R.id.rv_unit_conversations);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).findViewById(R.id.rl_main).performClick();
        idle();
    }

    private List<String> table() {
        // Each child of ll_content is one TextView holding a converted value.
        LinearLayout content = view(R.id.ll_content);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) rows.add(((TextView) content.getChildAt(i)).getText().toString());
        return rows;
    }

    @Test
    public void unitConversionListSearchConverterFavoriteAndReturn() throws Exception {
        signIn();
        tab(R.id.ll_bottom_3);
        assertTrue(top() instanceof UnitConversationFragment);
        RecyclerView list = view(R.id.rv_unit_conversations);
        // The conversion list has eleven categories, and "ARE" and "area" both find Area, so the
        // search ignores case.
        assertEquals(11, list.getAdapter().getItemCount());
        openConversion("ARE");
        assertTrue(top() instanceof UnitConversationConvertUnitsFragment);
        assertEquals("Area", ((TextView) view(R.id.tv_convert_units)).getText().toString());

        select(R.id.spin_from, "in²");
        select(R.id.spin_to, "ft²");
        type(R.id.et_from, "144");
        idle();
        // 144 in² is 1 ft². The nine-row table lists the value in every area unit, among them 144
        // in² as 929.0304 cm² (144 × 6.4516).
        assertEquals("1", ((TextView) view(R.id.tv_to)).getText().toString());
        List<String> rows = table();
        assertEquals(9, rows.size());
        assertTrue(rows.toString(), rows.contains("1.0") && rows.contains("144.0") && rows.contains("929.0304"));

        click(R.id.iv_header_more);
        click(R.id.iv_favorite);
        // The favourite key uses the list's title, Unit Conversions, and the category, Area.
        waitFor("favourite stored", () -> GetLoginResponse.isFavorite(activity, "Unit Conversions::Area"));
        assertEquals(R.drawable.ic_fav_fill,
                shadowOf(((ImageView) view(R.id.iv_favorite)).getDrawable()).getCreatedFromResId());

        activity.onBackPressed();
        idle();
        // Reopening Area brings back both units, the typed input, the result and the table.
        assertTrue(top() instanceof UnitConversationFragment);
        openConversion("area");
        idle();
        assertEquals("in²", ((Spinner) view(R.id.spin_from)).getSelectedItem());
        assertEquals("ft²", ((Spinner) view(R.id.spin_to)).getSelectedItem());
        assertEquals("144", ((TextView) view(R.id.et_from)).getText().toString());
        assertEquals("1", ((TextView) view(R.id.tv_to)).getText().toString());
        assertEquals(9, table().size());
        select(R.id.spin_to, "cm²");
        assertEquals("929.0304", ((TextView) view(R.id.tv_to)).getText().toString());
        // Deleting the leading digit of "1,234" leaves the cursor at 0.
        type(R.id.et_from, "1234");
        EditText from = view(R.id.et_from);
        from.setSelection(1);
        from.getText().delete(0, 1);
        assertEquals("234", from.getText().toString());
    }

    @Test
    public void pushMessagePostsNotificationOnAppChannel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The service is driven with the MESSAGING_EVENT intent whose title and description extras
        // become one notification. That notification is posted on the app's channel, the channel
        // exists, and its custom content view shows both texts.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "server")
                        .putExtra("title", "Plant alert").putExtra("description", "Check chlorine dose"))
                .create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.notification_channel_id), n.getChannelId());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        android.view.View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Plant alert", ((TextView) shown.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Check chlorine dose", ((TextView) shown.findViewById(R.id.txtDescription)).getText().toString());
    }

    @Test
    public void headerIconsAndScreenshotShare() throws Exception {
        signIn();
        // The share icon starts a chooser that wraps an ACTION_SEND whose text contains the app's
        // package id.
        tab(R.id.iv_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.melnotix"));
        // The Instagram icon targets the Instagram package with the activity's INSTA_URL, and the
        // website icon opens WEBSITE_URL.
        tab(R.id.iv_instagram);
        Intent insta = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", insta.getPackage());
        assertEquals(activity.getINSTA_URL(), insta.getDataString());
        tab(R.id.iv_website);
        assertEquals(activity.getWEBSITE_URL(), shadowOf(activity).getNextStartedActivity().getDataString());

        tab(R.id.ll_bottom_2);
        // Without storage permission, the calculator share asks for WRITE_EXTERNAL_STORAGE, and
        // any activity started at that point carries no wrapped share intent.
        click(R.id.iv_calc_share);
        advance(100);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(null, shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once permission is granted, the same button shares a PNG through the FileProvider
        // authority. Its path after /external_files/ names a file directly in external storage,
        // and that file must decode as a bitmap.
        click(R.id.iv_calc_share);
        advance(100);
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", image.getType());
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melnotix.provider", uri.getAuthority());
        File shot = new File(android.os.Environment.getExternalStorageDirectory(),
                uri.getPath().substring("/external_files/".length()));
        assertEquals(android.os.Environment.getExternalStorageDirectory(), shot.getParentFile());
        assertTrue(shot.getPath(), BitmapFactory.decodeFile(shot.getPath()) != null);
    }

    private int icon(int id) {
        // Returns the drawable resource the icon was created from, so active and inactive states
        // can be told apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bottomTabsOpenTheirScreenWithActiveIcon() throws Exception {
        signIn();
        assertEquals(R.drawable.ic_home_ac, icon(R.id.iv_bottom_1));
        tab(R.id.ll_bottom_2);
        assertTrue(top() instanceof CalculatorFragment);
        assertEquals(R.drawable.ic_cal_ac, icon(R.id.iv_bottom_2));
        assertEquals(R.drawable.ic_home, icon(R.id.iv_bottom_1));
        tab(R.id.ll_bottom_3);
        assertTrue(top() instanceof UnitConversationFragment);
        assertEquals(R.drawable.ic_converstion_ac, icon(R.id.iv_bottom_3));
        assertEquals(R.drawable.ic_cal, icon(R.id.iv_bottom_2));
        tab(R.id.ll_bottom_4);
        assertTrue(top() instanceof UserMenuFragment);
        assertEquals(R.drawable.ic_user_ac, icon(R.id.iv_bottom_4));
        assertEquals(R.drawable.ic_converstion, icon(R.id.iv_bottom_3));
        tab(R.id.ll_bottom_1);
        assertTrue(top() instanceof HomeFragment);
        assertEquals(R.drawable.ic_home_ac, icon(R.id.iv_bottom_1));
        assertEquals(R.drawable.ic_user, icon(R.id.iv_bottom_4));
    }
}
