/*
 * Checks the stored login under Robolectric. With nothing stored, the login reads as null and
 * favourites as an empty list. A stored user reads back field by field, its comma-separated
 * favourites string is split into entries, and storing null clears everything again.
 */
package com.melnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.melnotix.networkmodels.GetLoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The stored login: kept, read back, cleared; favorites parsed from it. */
@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {
    private static GetLoginResponse.DataBean user(String json) {
        // Parses with Gson the way a server reply's data object would be parsed, so field names in
        // the JSON must match the bean.
        return new Gson().fromJson(json, GetLoginResponse.DataBean.class);
    }

    @Test
    public void storedLoginKeepsReadsAndClears() {
        Context c = RuntimeEnvironment.getApplication();
        // Before any login, getFavorites gives an empty list rather than null.
        assertNull(GetLoginResponse.getLoginModel(c));
        assertTrue(GetLoginResponse.getFavorites(c).isEmpty());
        GetLoginResponse.setLoginModel(c, user("{\"id\":7,\"name\":\"Al\",\"token\":\"t1\",\"is_verified\":1,"
                + "\"favorites\":\"Math::Area,Pumps::Head\",\"calculator\":\"3\",\"calculations\":\"12\"}"));
        GetLoginResponse.DataBean s = GetLoginResponse.getLoginModel(c);
        assertEquals(Arrays.asList(7, "Al", "t1", 1, "3", "12"),
                Arrays.asList(s.getId(), s.getName(), s.getToken(), s.getIs_verified(), s.getCalculator(), s.getCalculations()));
        List<String> favorites = GetLoginResponse.getFavorites(c);
        assertEquals(Arrays.asList("Math::Area", "Pumps::Head"), favorites);
        // Editing the returned list does not change the stored login: a fresh read still has two
        // entries, and isFavorite answers from what was stored.
        favorites.remove(0);
        favorites.add("Lab::pH");
        assertEquals(2, GetLoginResponse.getFavorites(c).size());
        assertTrue(GetLoginResponse.isFavorite(c, "Math::Area"));
        assertFalse(GetLoginResponse.isFavorite(c, "Lab::pH"));
        // Matching is on the whole "category::formula" entry, so a category name alone is not a
        // favourite.
        assertFalse(GetLoginResponse.isFavorite(c, "Pumps"));

        // An empty favorites string gives no entries, not one empty entry.
        GetLoginResponse.setLoginModel(c, user("{\"id\":8,\"favorites\":\"\"}"));
        assertTrue(GetLoginResponse.getFavorites(c).isEmpty());
        GetLoginResponse.setLoginModel(c, null);
        assertNull(GetLoginResponse.getLoginModel(c));
        assertTrue(GetLoginResponse.getFavorites(c).isEmpty());
    }
}
