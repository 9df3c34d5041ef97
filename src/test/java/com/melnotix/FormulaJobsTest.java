/*
 * Drives the formula screens from MainActivity as a signed-in user would. Each test creates a
 * verified user on the server, stores the login, launches, and then taps tiles and list rows,
 * types values and checks which fragment is on top and what its views show. The helpers wrap
 * RecyclerView access: row scrolls a position into view before fetching its holder, and rowText
 * and tapRow accept either the category row layout or the sub-formula row layout. Changes the app
 * sends to the server, such as the menu order and favourites, are checked through the stored login
 * and polled with waitFor rather than asserted at once.
 */
package com.melnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Elrono.wve.fragments.ZoomImageViewFragment;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.melnotix.fragment.AllFormulaFragment;
import com.melnotix.fragment.CalculatorFragment;
import com.melnotix.fragment.FavoriteFragment;
import com.melnotix.fragment.FormulaCategoryFragment;
import com.melnotix.fragment.FormulaDetailFragment;
import com.melnotix.fragment.HomeFragment;
import com.melnotix.fragment.UnitConversationConvertUnitsFragment;
import com.melnotix.fragment.UnitConversationFragment;
import com.melnotix.model.Formula;
import com.melnotix.networkmodels.GetLoginResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import java.util.Arrays;

/** Home, all formulas, categories, formula detail, favorites and the zoomed image, run from MainActivity by a user logged in on the server stand-in. */
public class FormulaJobsTest extends AccountTestBase {
    /**
     * The Robolectric application, used both for string lookups and for reading the login the app
     * stored.
     */
    Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    String str(int id) {
        return ctx().getString(id);
    }

    /** Signs up and verifies on the server, stores the login as the app does, and launches. */
    void loginAndLaunch() throws Exception {
        // Passing null skips the profile update, so the user starts with whatever favourites the
        // server gives a new account.
        loginAndLaunch(null);
    }

    /** As above, with these favourites kept on the server before the login. */
    void loginAndLaunch(String favorites) throws Exception {
        GetLoginResponse.DataBean user = serverUser("Formula User", newUsername(), "secret1", true);
        // When favourites are wanted, the user is replaced by the data object of the updateprofile
        // reply, so the login stored at launch already carries them and the token that goes with
        // them.
        if (favorites != null) {
            user = new Gson().fromJson(post("updateprofile", user.getToken(), "favorites", favorites)
                    .getAsJsonObject("data"), GetLoginResponse.DataBean.class);
        }
        launchSignedIn(user);
        // Every test starts on Home, so a launch that routes anywhere else fails here rather than
        // in a later, less clear assertion.
        assertTrue(top() instanceof HomeFragment);
    }

    /** The row at pos of the list on top, scrolled into view. */
    View row(int listId, int pos) {
        RecyclerView rv = view(listId);
        // RecyclerView only keeps holders for positions it has laid out. Scrolling and then
        // advancing lets the target be bound; otherwise findViewHolderForAdapterPosition returns
        // null and reading itemView throws.
        rv.scrollToPosition(pos);
        advance(50);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    int count(int listId) {
        // The adapter count reflects folding and search filtering, not just the rows on screen, so
        // the tests use it to see how many rows a fold removed.
        return ((RecyclerView) view(listId)).getAdapter().getItemCount();
    }

    String rowText(int listId, int pos) {
        View row = row(listId, pos);
        TextView tv = row.findViewById(R.id.tv_formula_name);
        // Category header rows carry tv_formula_name and formula rows carry tv_sub_formula_name.
        // The fallback lets any row be read by position without knowing its kind.
        return String.valueOf((tv != null ? tv : (TextView) row.findViewById(R.id.tv_sub_formula_name)).getText());
    }

    void tapRow(int listId, int pos) {
        View row = row(listId, pos);
        View target = row.findViewById(R.id.rl_main);
        (target != null ? target : row.findViewById(R.id.rl_sub_main)).performClick();
        // Advances before returning so that the fragment change or list update from the click has
        // run by the time the caller asserts.
        advance(50);
    }

    void tapTile(int id) {
        view(id).performClick();
        advance(50);
    }

    String text(int id) {
        // Also used on the detail's EditTexts, which are TextViews, to read a solved value.
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The default order puts Sedimentation/Filtration on tile 1 and Pumping on tile 3. Dragging
     * tile 1 onto tile 3 swaps their labels and saves a menu list that now starts with Pumping.
     */
    @Test
    public void homeTilesOpenScreensAndDragSavesOrder() throws Exception {
        loginAndLaunch();
        assertEquals(str(R.string.sedimentation_filtration), text(R.id.tv1));
        assertEquals(str(R.string.pumping), text(R.id.tv3));
        assertEquals(str(R.string.chlorination), text(R.id.tv11));
        View first = view(R.id.rl_main_1);
        View third = view(R.id.rl_main_3);
        assertTrue(first.performLongClick());
        // The system first tells every view that a drag started, then drops on the tile under the finger.
        View root = top().requireView();
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(first).build());
        // The drop point must be relative to the root that receives the event. It is the third
        // tile's window position minus the root's window position, plus 10 pixels so that it lands
        // inside the tile and not on its edge.
        int[] at = new int[2], rootAt = new int[2];
        third.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(first)
                .setX(at[0] - rootAt[0] + 10).setY(at[1] - rootAt[1] + 10).build());
        assertEquals(str(R.string.pumping), text(R.id.tv1));
        assertEquals(str(R.string.sedimentation_filtration), text(R.id.tv3));
        // Menus are stored as a comma-separated list, so a prefix of "Pumping," shows that the
        // swap reached the stored login.
        waitFor("menus saved", () -> {
            String menus = GetLoginResponse.getLoginModel(ctx()).getMenus();
            return menus != null && menus.startsWith(str(R.string.pumping) + ",");
        });
        // The first tile's view now shows Pumping, so clicking it opens the Pumping category, not
        // Sedimentation.
        first.performClick();
        advance(10);
        assertTrue(top() instanceof FormulaCategoryFragment);
        assertEquals(str(R.string.pumping_camel), text(R.id.tv_title));
    }

    /**
     * Tile 10 opens All formulas. Row 0 is the Area/Volume header with Area of circle beneath it;
     * folding the header brings the next header, Chlorination, up to row 1, and a second tap
     * restores the list. Searching "dilu" leaves only the Solutions header and Dilution.
     */
    @Test
    public void allFormulasExpandSearchAndOpen() throws Exception {
        loginAndLaunch();
        tapTile(R.id.rl_main_10);
        assertTrue(top() instanceof AllFormulaFragment);
        int list = R.id.rv_unit_conversations;
        assertEquals(str(R.string.area_volume_camel), rowText(list, 0));
        assertEquals(str(R.string.area_of_circle), rowText(list, 1));
        tapRow(list, 0);
        assertEquals(str(R.string.chlorination_camel), rowText(list, 1));
        tapRow(list, 0);
        assertEquals(str(R.string.area_of_circle), rowText(list, 1));
        type(R.id.et_search, "dilu");
        String solutions = str(R.string.solutions_chem_dosing_camel);
        assertEquals(solutions, rowText(list, 0));
        assertEquals(str(R.string.dillution), rowText(list, 1));
        // The category shows open: a tap folds its match away, the next brings it back once.
        tapRow(list, 0);
        assertEquals(1, count(list));
        tapRow(list, 0);
        assertEquals(2, count(list));
        tapRow(list, 1);
        assertTrue(top() instanceof FormulaDetailFragment);
        assertEquals(str(R.string.dillution) + ":", text(R.id.tv_sub_category));
        back();
        // After the search, the whole list's category still folds its ten formulas.
        click(R.id.iv_clear);
        // all is the full row count before folding, and the loop walks the rows until it reaches
        // the Solutions header.
        int all = count(list), at = 0;
        while (!solutions.equals(rowText(list, at))) at++;
        tapRow(list, at);
        // Folding Solutions removes its ten formulas, so with 120 rows the count would drop to
        // 110.
        assertEquals(all - 10, count(list));
    }

    /**
     * Tile 6 is the Solutions/Chem dosing category with ten formulas; the search "gas" narrows it
     * to the single Gas lbs/day row, which opens its detail.
     */
    @Test
    public void categoryListsSearchesAndOpensItsFormulas() throws Exception {
        loginAndLaunch();
        tapTile(R.id.rl_main_6);
        assertEquals(str(R.string.solutions_chem_dosing_camel), text(R.id.tv_title));
        int list = R.id.rv_unit_conversations;
        assertEquals(10, ((RecyclerView) view(list)).getAdapter().getItemCount());
        type(R.id.et_search, "gas");
        assertEquals(1, ((RecyclerView) view(list)).getAdapter().getItemCount());
        tapRow(list, 0);
        assertTrue(top() instanceof FormulaDetailFragment);
        assertEquals(str(R.string.gas_lbs_day) + ":", text(R.id.tv_sub_category));
    }

    void back() {
        // Goes through the activity's back handling, the same path as the device back key, then
        // advances so the pop has run.
        activity.onBackPressed();
        advance(50);
    }

    /**
     * Dilution is row 2 of the category, and its notes layout holds one child for each note
     * Formula gives for it. The rows are C1, V1, C2 and V2 in that order. Filling C2 = 2, V2 = 50
     * and V1 = 10 and pressing Done solves C1 = 2 × 50 / 10 = 10.
     */
    @Test
    public void formulaDetailSolvesKeepsValuesAndLinks() throws Exception {
        loginAndLaunch();
        tapTile(R.id.rl_main_6);
        tapRow(R.id.rv_unit_conversations, 2);
        String dilution = str(R.string.dillution);
        assertEquals(dilution + ":", text(R.id.tv_sub_category));
        assertEquals(Formula.Companion.getFormulaNotes(ctx(), dilution).size(), ((ViewGroup) view(R.id.ll_notes)).getChildCount());
        type(R.id.edt_value_3, "2");
        type(R.id.edt_value_4, "50");
        type(R.id.edt_value_2, "10");
        ((EditText) view(R.id.edt_value_2)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("10", text(R.id.edt_value_1));

        // Clicking the answer's row shows a popup and puts its value, "10", on the clipboard.
        click(R.id.ll_value_1);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ClipboardManager clipboard = (ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(R.id.iv_favorite);
        // A favourite key is the category's camel-case name, then "::", then the formula name.
        String favorite = str(R.string.solutions_chem_dosing_camel) + "::" + dilution;
        waitFor("favourite saved", () -> GetLoginResponse.isFavorite(ctx(), favorite));
        assertEquals(R.drawable.ic_fav_fill, shadowOf(((ImageView) view(R.id.iv_favorite)).getDrawable()).getCreatedFromResId());

        // The calculator and conversion icons each open their screen, and back returns to the
        // detail. The third back leaves the detail for the category list; reopening the same row
        // shows that the typed and solved values were kept.
        click(R.id.iv_calculator);
        assertTrue(top() instanceof CalculatorFragment);
        back();
        click(R.id.iv_conversations);
        assertTrue(top() instanceof UnitConversationFragment);
        back();
        back();
        tapRow(R.id.rv_unit_conversations, 2);
        assertEquals("10", text(R.id.edt_value_1));
        assertEquals("50", text(R.id.edt_value_4));
    }

    /**
     * Row 2 of tile 1 is Removal, with rows Removal %, In and Out. Entering 80 % and Out = 2
     * solves In = 2 / (1 − 80 / 100) = 10.
     */
    @Test
    public void removalSolvesTheInfluent() throws Exception {
        loginAndLaunch();
        tapTile(R.id.rl_main_1);
        tapRow(R.id.rv_unit_conversations, 2);
        type(R.id.edt_value_1, "80");
        type(R.id.edt_value_3, "2");
        ((EditText) view(R.id.edt_value_3)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("10", text(R.id.edt_value_2));
    }

    /**
     * Row 3 of the Solutions category opens the pie-chart zoom. The zoom view's source width
     * matches the intrinsic width of the gas lbs/day pie drawable, which shows that this image was
     * the one loaded.
     */
    @Test
    public void zoomScreenShowsThePieChart() throws Exception {
        loginAndLaunch();
        tapTile(R.id.rl_main_6);
        tapRow(R.id.rv_unit_conversations, 3);
        click(R.id.iv_more);
        click(R.id.iv_pie_chart);
        assertTrue(top() instanceof ZoomImageViewFragment);
        int width = ContextCompat.getDrawable(ctx(), R.drawable.pie_gas_lbsday_mgd).getIntrinsicWidth();
        assertEquals(width, ((SubsamplingScaleImageView) view(R.id.zoom_image)).getSWidth());
        click(R.id.iv_back);
        advance(50);
        assertTrue(top() instanceof FormulaDetailFragment);
    }

    void touch(View v, int action, long downTime, float x, float y) {
        // Every event of one gesture shares the same downTime, while the event time is the current
        // uptime. Each event is recycled after dispatch, and time advances 20 ms before the next
        // one.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        advance(20);
    }

    /**
     * Three favourites are stored in three categories. The list groups them under headers, with
     * Pumping first even though Solutions was stored first: Pumping at 0, Cost at 1, Solutions at
     * 2, Dilution at 3 and Unit conversions at 4, with Area at 5, six rows in all.
     */
    @Test
    public void favoritesGroupSearchSwipeDeleteAndOpen() throws Exception {
        String pumping = str(R.string.pumping_camel), solutions = str(R.string.solutions_chem_dosing_camel);
        String units = str(R.string.unit_conversions);
        loginAndLaunch(solutions + "::" + str(R.string.dillution) + "," + pumping + "::" + str(R.string.cost)
                + "," + units + "::" + str(R.string.area));
        tapTile(R.id.rl_main_2);
        assertTrue(top() instanceof FavoriteFragment);
        int list = R.id.rv_favorites;
        assertEquals(pumping, rowText(list, 0));
        assertEquals(str(R.string.cost), rowText(list, 1));
        assertEquals(solutions, rowText(list, 2));
        assertEquals(units, rowText(list, 4));

        type(R.id.et_search, "dilu");
        assertEquals(solutions, rowText(list, 0));
        assertEquals(str(R.string.dillution), rowText(list, 1));
        tapRow(list, 1);
        assertTrue(top() instanceof FormulaDetailFragment);
        back();
        // Folded during the search, the group folds again (not doubles) in the whole list.
        tapRow(list, 0);
        click(R.id.iv_clear);
        tapRow(list, 2);
        // Folding Solutions hides its one formula, so the six rows drop to 5; the next tap unfolds
        // it again.
        assertEquals(5, count(list));
        tapRow(list, 2);

        // Swipe "Cost" to the left, then tap the delete button it reveals.
        RecyclerView rv = view(list);
        View cost = row(list, 1);
        // The swipe starts 20 px inside the right edge at the row's vertical centre. It takes
        // eight moves, each a tenth of the width further left, then releases at 80 % of the width
        // from the start; for a width of 1000 that runs from 980 down to 180.
        float y = cost.getTop() + cost.getHeight() / 2f, right = cost.getRight();
        long down = SystemClock.uptimeMillis();
        touch(rv, MotionEvent.ACTION_DOWN, down, right - 20, y);
        for (int i = 1; i <= 8; i++) touch(rv, MotionEvent.ACTION_MOVE, down, right - 20 - i * right / 10, y);
        touch(rv, MotionEvent.ACTION_UP, down, right - 20 - 0.8f * right, y);
        // Gives the swipe animation time to settle before the frame is drawn.
        advance(1000);
        // A frame is drawn, as on a phone: the swiped row moves aside and shows its button.
        rv.draw(new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888)));
        down = SystemClock.uptimeMillis();
        // A new downTime starts a separate tap, 10 px from the right edge, where the revealed
        // delete button sits.
        touch(rv, MotionEvent.ACTION_DOWN, down, right - 10, y);
        touch(rv, MotionEvent.ACTION_UP, down, right - 10, y);
        waitFor("favourite removed", () -> !GetLoginResponse.isFavorite(ctx(), pumping + "::" + str(R.string.cost)));
        // Only the Solutions and Unit conversions favourites remain on the server and in the
        // stored login.
        assertEquals(2, GetLoginResponse.getFavorites(ctx()).size());
        assertEquals(solutions, rowText(list, 1));

        // Tapping a Unit conversions favourite opens the converter screen rather than the formula
        // detail, and the add icon opens All formulas.
        tapRow(list, 4);
        assertTrue(top() instanceof UnitConversationConvertUnitsFragment);
        back();
        click(R.id.iv_add);
        assertTrue(top() instanceof AllFormulaFragment);
    }

    @Test
    public void favouriteToggleRemovesEveryCopyAndCanClearTheLast() throws Exception {
        // The stored list holds A::x twice. Unfavouriting it removes both copies, removing B::y
        // empties the list, and toggling the absent C::z adds it exactly once.
        loginAndLaunch("A::x,B::y,A::x");
        activity.doFavoriteUnfavorite(false, "A::x");
        waitFor("both copies removed", () -> GetLoginResponse.getFavorites(ctx()).equals(Arrays.asList("B::y")));
        activity.doFavoriteUnfavorite(false, "B::y");
        waitFor("last one cleared", () -> GetLoginResponse.getFavorites(ctx()).isEmpty());
        activity.doFavoriteUnfavorite(false, "C::z");
        waitFor("added", () -> GetLoginResponse.isFavorite(ctx(), "C::z"));
        assertEquals(1, GetLoginResponse.getFavorites(ctx()).size());
    }
}
