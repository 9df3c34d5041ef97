package com.melnotix;

import static org.junit.Assert.assertEquals;

import com.melnotix.model.UnitConversationConvertUnits;

import org.junit.Test;

/** UnitConversationConvertUnits.convertUnits, by unit id (see the id ranges in that file). */
public class ConvertUnitsTest {
    private static void converts(int from, int to, double value, double expected) {
        double got = UnitConversationConvertUnits.Companion.convertUnits(from, to, value);
        assertEquals(from + "->" + to, expected, got, Math.abs(expected) * 1e-3 + 1e-9);
    }

    @Test
    public void aPairInEachCategoryBothWays() {
        converts(0, 1, 144, 1);            // in² -> ft²
        converts(8, 1, 1, 43560);          // acre -> ft²
        converts(10, 9, 1, 12);            // ft -> in
        converts(12, 16, 1, 1.609);        // mi -> km
        converts(18, 20, 1, 1440);         // gpm -> gpd
        converts(21, 18, 1, 694.44);       // MGD -> gpm
        converts(32, 36, 10, 83.4);        // gal -> lbs (water)
        converts(33, 39, 1, 8.34);         // MG -> million lbs
        converts(34, 35, 43560, 1);        // ft³ -> acre-ft
        converts(43, 42, 1, 16);           // lb -> oz
        converts(47, 48, 1, 15432);        // kg -> grain
        converts(48, 47, 15432, 1);
        converts(50, 52, 171, 10);         // ppm -> grain/gal
        converts(49, 52, 1, 584.8);        // pph -> grain/gal
        converts(52, 49, 584.8, 1);
        converts(53, 54, 1, 746);          // hp -> W
        converts(61, 60, 1, 24);           // days -> hrs
        converts(70, 65, 1, 14.504);       // bar -> psi
        converts(76, 75, 1, 1728);         // ft³ -> in³ (dry)
        converts(5, 5, 7.5, 7.5);          // same unit
    }

    @Test
    public void temperatureHasAnOffset() {
        converts(72, 73, 212, 100);        // °F -> °C
        converts(73, 72, -40, -40);
        converts(74, 73, 273.15, 0);       // K -> °C
        converts(72, 74, 32, 273.15);      // °F -> K
    }
}
