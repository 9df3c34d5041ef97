package com.melnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.melnotix.model.Formula;
import com.melnotix.model.FormulaDetail;
import com.melnotix.model.HomeList;
import com.melnotix.networkmodels.GetLoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the formula screens rest on: Formula.calculateFormula / canCalculateFormula and HomeList's menu order. */
@RunWith(RobolectricTestRunner.class)
public class FormulaRulesTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /** The formula's rows with the given values put into its non-constant rows in order (0 = left blank). */
    ArrayList<FormulaDetail> rows(int name, double... values) {
        ArrayList<FormulaDetail> rows = Formula.Companion.getFormulaDetails(ctx, ctx.getString(name));
        int k = 0;
        for (FormulaDetail row : rows) {
            if (row.getVar_value() == 0.0) row.setVar_value(values[k++]);
        }
        assertEquals(values.length, k);
        return rows;
    }

    /** Solves the one blank row and returns its new value. */
    double solve(int name, int blank, double... values) {
        ArrayList<FormulaDetail> rows = rows(name, values);
        assertTrue(Formula.Companion.canCalculateFormula(rows));
        FormulaDetail solved = Formula.Companion.calculateFormula(rows).get(blank);
        assertTrue(solved.is_answer());
        return solved.getVar_value();
    }

    @Test
    public void outputSideBlanks() {
        // Dilution C1 x V1 = C2 x V2 (rows C1, V1, C2, V2)
        assertEquals(10, solve(R.string.dillution, 0, 0, 10, 2, 50), 1e-9);
        assertEquals(10, solve(R.string.dillution, 1, 10, 0, 2, 50), 1e-9);
        assertEquals(2, solve(R.string.dillution, 2, 10, 10, 0, 50), 1e-9);
        // Gas Lbs/Day = MGD x mg/L x 8.34
        assertEquals(50.04, solve(R.string.gas_lbs_day, 0, 0, 2, 3), 1e-9);
        // Wire to water % = pump % x motor %
        assertEquals(72, solve(R.string.wire_to_water_efficiency, 0, 0, 80, 90), 1e-9);
    }

    @Test
    public void percentDivideSquareAndSums() {
        // Solid Lbs/Day = MGD x mg/L x 8.34 / (strength / 100): the strength comes back in percent
        assertEquals(65, solve(R.string.solid_lbs_day, 4, 83.4 / 0.65, 1, 10, 0), 1e-9);
        // Flushing time seconds = length x volumes / (ft/sec)
        assertEquals(2.5, solve(R.string.flushing_time, 1, 600, 0, 500, 3), 1e-9);
        // Area of circle = 0.785 x diameter^2
        assertEquals(4, solve(R.string.area_of_circle, 1, 12.56, 0), 1e-9);
        // Dosage = demand + residual
        assertEquals(2.5, solve(R.string.dosage_mg_l, 1, 3.0, 0, 0.5), 1e-9);
    }

    @Test
    public void priorityRows() {
        // Blending C1 x V1 + C2 x V2 = C3 x V3
        assertEquals(6.4, solve(R.string.blending, 4, 10, 2, 4, 3, 0, 5), 1e-9);
        // A blank C or V of a pair is (C3 x V3 - the other pair) / its partner
        assertEquals(10, solve(R.string.blending, 0, 0, 2, 4, 3, 6.4, 5), 1e-9);
        assertEquals(2, solve(R.string.blending, 1, 10, 0, 4, 3, 6.4, 5), 1e-9);
        // Removal % = (In - Out) / In x 100
        assertEquals(80, solve(R.string.removal, 0, 0, 10, 2), 1e-9);
        assertEquals(10, solve(R.string.removal, 1, 80, 0, 2), 1e-9);
        assertEquals(2, solve(R.string.removal, 2, 80, 10, 0), 1e-9);
        // EU = (live mA - 4) x range / 16: the 4 mA offset is added back to a solved live signal
        assertEquals(12, solve(R.string.measurement_engineering_units, 1, 50, 0, 100), 1e-9);
    }

    @Test
    public void nothingIsSolvedUnlessExactlyOneValueIsMissing() {
        ArrayList<FormulaDetail> two = rows(R.string.dillution, 0, 10, 0, 50);
        assertFalse(Formula.Companion.canCalculateFormula(two));
        Formula.Companion.calculateFormula(two);
        assertEquals(0, two.get(0).getVar_value(), 0);
        assertFalse(two.get(0).is_answer());
        assertFalse(Formula.Companion.canCalculateFormula(rows(R.string.dillution, 1, 10, 2, 50)));
    }

    @Test
    public void allFormulasListTakesEachFormulasImages() {
        List<Formula> all = Formula.Companion.getSubList(ctx, 0, ctx.getString(R.string.all_formulas));
        assertEquals(46, all.size());
        assertEquals(R.drawable.pie_area_of_circle, all.get(0).getPie_image());
    }

    void storeMenus(String menus) {
        GetLoginResponse.setLoginModel(ctx, new Gson().fromJson("{\"menus\":" + new Gson().toJson(menus) + "}",
                GetLoginResponse.DataBean.class));
    }

    @Test
    public void homeMenuOrderComesFromTheLoginOnlyWithElevenEntries() {
        List<String> defaults = HomeList.Companion.getList(ctx);
        assertEquals(11, defaults.size());
        assertEquals(ctx.getString(R.string.sedimentation_filtration), defaults.get(0));
        List<String> reversed = new ArrayList<>(defaults);
        java.util.Collections.reverse(reversed);
        storeMenus(String.join(",", reversed));
        assertEquals(reversed, HomeList.Companion.getList(ctx));
        storeMenus(String.join(",", reversed) + ",");
        assertEquals(defaults, HomeList.Companion.getList(ctx));
        storeMenus(String.join(",", reversed.subList(0, 10)));
        assertEquals(defaults, HomeList.Companion.getList(ctx));
        assertEquals(R.drawable.ic_oval_1, HomeList.Companion.getIcon(ctx, " " + defaults.get(0)));
    }
}
