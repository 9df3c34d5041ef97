/*
 * Builds a two-level catalogue of formulas and solves one blank value in a chosen formula.
 * getAllFormulaList makes the category rows and fills each one from getSubList, which can also
 * merge all categories into one sorted list; markOpenedBySubRows derives each category's open flag
 * from the rows after it. getFormulaDetails turns a formula title into ordered FormulaDetail rows,
 * each tagged with an operation and an Upper or Lower side, and getFormulaNotes gives the matching
 * help text. calculateFormula fills the single zero-valued row of such a list in place, which is
 * the case canCalculateFormula tests for. All lookups match titles against localized string
 * resources.
 */
package com.melnotix.model

import android.content.Context
import android.util.Log
import com.melnotix.R

/**
 * One row of the two-level formula list. A category row has is_main_category true and holds its
 * formulas in formula_sub_list; a formula row has an empty sub list. formula_image and pie_image
 * hold drawable resource ids. Category rows built here get 0 for both, and pie_image is -1 on
 * formula rows that get no pie drawable. Calling the primary constructor without
 * formula_short_name leaves it empty, while the six-argument constructor copies the name into it.
 */
class Formula(internal var formula_id: Int, internal var formula_name: String, internal var formula_short_name: String = "", internal var formula_sub_list: ArrayList<Formula>, internal var is_main_category: Boolean, var formula_image: Int, var pie_image: Int){

    /**
     * Kotlin picks this constructor for six positional arguments because the third one, a list,
     * cannot fill the primary constructor's String slot for the short name. getSubList builds
     * every formula row through it, so formula rows always have a short name equal to their full
     * name.
     */
    constructor(_formula_id: Int, _formula_name: String, _formula_sub_list: ArrayList<Formula>, _is_main_category: Boolean, _formula_image: Int, _pie_image: Int) : this(_formula_id, _formula_name, _formula_name, _formula_sub_list, _is_main_category, _formula_image, _pie_image) {
        // These assignments store the same values the delegated call already stored, so the row
        // equals one made by the primary constructor with the name passed twice.
        formula_id = _formula_id
        formula_name = _formula_name
        formula_short_name = _formula_name
        formula_sub_list = _formula_sub_list
        is_main_category = _is_main_category
        formula_image = _formula_image
        pie_image = _pie_image
    }

    /**
     * Every instance starts with is_opened false. In a flat list, markOpenedBySubRows sets it.
     */
    internal var is_opened = false

    /**
     * Every helper below builds and returns a new list on each call, except calculateFormula,
     * which changes and returns the list it is given. No helper keeps state between calls, so each
     * call recomputes its result from the current string resources.
     */
    companion object {
        /**
         * In a flat list a main row is open exactly while its sub rows follow it, as expanding
         * inserts them and collapsing removes them. The rows are shared with the search results,
         * whose taps flip the same flags, so the lists set them again from their rows each time
         * they are shown.
         */
        fun markOpenedBySubRows(list: ArrayList<Formula>) {
            // Only main rows change; sub rows keep their flag. Example: rows A main, a1, a2, B
            // main leave A open because a1 follows it, and B closed because nothing follows it.
            // The size check stops the last row from reading past the end, and two main rows in a
            // row leave the first one closed.
            for (i in list.indices) {
                if (list[i].is_main_category) list[i].is_opened = i + 1 < list.size && !list[i + 1].is_main_category
            }
        }

        /**
         * Prepares the list of all formulas in the application with its sub components
         * @param context
         * @return ArrayList<Formula>
         */
        fun getAllFormulaList(context: Context): ArrayList<Formula> {
            // The ten category titles come from string resources. sort() orders them by String
            // natural order, which is case-sensitive and compares code units, so the display order
            // follows the active locale's text rather than the order of these add calls.
            val list = ArrayList<String>()
            list.add(context.getString(R.string.solutions_chem_dosing_camel))
            list.add(context.getString(R.string.sedimentation))
            list.add(context.getString(R.string.pumping_camel))
            list.add(context.getString(R.string.area_volume_camel))
            list.add(context.getString(R.string.chlorination_camel))
            list.add(context.getString(R.string.other))
            list.add(context.getString(R.string.flow_velocity))
            list.add(context.getString(R.string.filtration_camel))
            list.add(context.getString(R.string.electrical_scada_instrumentation))
            list.add(context.getString(R.string.pressure))
            list.sort()

            // The short titles repeat the full ones except for the electrical category, which
            // reads its own short resource. They are sorted on their own and matched to the full
            // titles by index in the loop below.
            val shortNameList = ArrayList<String>()
            shortNameList.add(context.getString(R.string.solutions_chem_dosing_camel))
            shortNameList.add(context.getString(R.string.sedimentation))
            shortNameList.add(context.getString(R.string.pumping_camel))
            shortNameList.add(context.getString(R.string.area_volume_camel))
            shortNameList.add(context.getString(R.string.chlorination_camel))
            shortNameList.add(context.getString(R.string.other))
            shortNameList.add(context.getString(R.string.flow_velocity))
            shortNameList.add(context.getString(R.string.filtration_camel))
            shortNameList.add(context.getString(R.string.electrical_scada_instrumentation_short))
            shortNameList.add(context.getString(R.string.pressure))
            shortNameList.sort()

            // Ids follow the flat display order. A category takes the current id, getSubList
            // numbers its formulas starting from that same id, and the counter then moves on by
            // one plus the number of formulas. Example: a category with id 0 and five formulas
            // gives them ids 0 to 4, and the next category starts at 6.
            val final_list = ArrayList<Formula>()
            var formula_id = 0
            for (i in list.indices) {
                // Index i pairs the full title with the i-th short title, which holds only while
                // each short title sorts into the same position as its full title. getSubList
                // receives the full title unchanged, because it picks its branch by matching that
                // exact text.
                final_list.add(Formula(formula_id, list.get(i), shortNameList.get(i), getSubList(context, formula_id, list[i]), true, 0, 0))
                formula_id++
                formula_id += final_list[i].formula_sub_list.size
            }

            return final_list
        }

        /**
         * Returns the formula rows of one category, numbered basePos, basePos + 1 and so on, or
         * the merged rows of every category when mainString is the all-formulas title. A title
         * that matches no branch gives an empty list. Each branch fills nameList, imageList and
         * pieImageList in step, so position k in all three lists describes one formula.
         */
        fun getSubList(context: Context, basePos:Int, mainString: String): ArrayList<Formula> {
            val list = ArrayList<Formula>()
            val nameList = ArrayList<String>()
            val imageList = ArrayList<Int>()
            val pieImageList = ArrayList<Int>()

            // Kotlin == on String compares content. Each test reads the resource again, so the
            // match works only on the localized text the caller got from the same resources.
            if (mainString == context.getString(R.string.sedimentation)) {
                nameList.add(context.getString(R.string.detention_time_minutes))
                nameList.add(context.getString(R.string.detention_time_hours))
                nameList.add(context.getString(R.string.removal))
                nameList.add(context.getString(R.string.surface_loading_rate))
                nameList.add(context.getString(R.string.weir_overflow_rate))
                imageList.add(R.drawable.formula_detention_time_minutes)
                imageList.add(R.drawable.formula_detention_time_hours)
                imageList.add(R.drawable.formula_removal_percentage)
                imageList.add(R.drawable.formula_gpd_ft2)
                imageList.add(R.drawable.formula_gpd_ft)
                // No sedimentation formula gets a pie drawable, so each pie slot here holds -1.
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
            } else if (mainString == context.getString(R.string.pumping_camel)) {
                nameList.add(context.getString(R.string.brake_horsepower))
                nameList.add(context.getString(R.string.cost))
                nameList.add(context.getString(R.string.motor_horsepower))
                nameList.add(context.getString(R.string.specific_capacity))
                nameList.add(context.getString(R.string.water_horsepower))
                nameList.add(context.getString(R.string.wire_to_water_efficiency))
                imageList.add(R.drawable.formula_brake_horsepower_hp)
                imageList.add(R.drawable.formula_cost_dollar)
                imageList.add(R.drawable.formula_motor_horsepower_hp)
                imageList.add(R.drawable.formula_gpm_ft)
                imageList.add(R.drawable.formula_water_horsepower_hp)
                imageList.add(R.drawable.formula_wire_to_water_efficiency_percentage)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
            } else if (mainString == context.getString(R.string.solutions_chem_dosing_camel)) {
                nameList.add(context.getString(R.string.chemical_in_solution))
                nameList.add(context.getString(R.string.blending))
                nameList.add(context.getString(R.string.dillution))
                nameList.add(context.getString(R.string.gas_lbs_day))
                nameList.add(context.getString(R.string.liquid_gal_day))
                nameList.add(context.getString(R.string.mg_l))
                nameList.add(context.getString(R.string.solid_lbs_day))
                nameList.add(context.getString(R.string.solution_lbs_gal))
                nameList.add(context.getString(R.string.solution_lbs_chemical))
                nameList.add(context.getString(R.string.special_gravity_sg))
                imageList.add(R.drawable.formula_chemical_in_solution_percentage)
                imageList.add(R.drawable.formula_blending)
                imageList.add(R.drawable.formula_dillution)
                imageList.add(R.drawable.formula_gas_lbs_day)
                imageList.add(R.drawable.formula_liquid_gal_day)
                imageList.add(R.drawable.formula_mg_l)
                imageList.add(R.drawable.formula_solid_lbs_day)
                imageList.add(R.drawable.formula_solution_lbs_gal)
                imageList.add(R.drawable.formula_solution_lbs_chemical)
                imageList.add(R.drawable.fomula_sg)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
                // In this category only the gas, liquid and solid rows, at positions 3, 4 and 6,
                // get pie drawables. The pie order must track nameList above, or a formula would
                // show another formula's chart.
                pieImageList.add(R.drawable.pie_gas_lbsday_mgd)
                pieImageList.add(R.drawable.pie_liquid_galday_mgd)
                pieImageList.add(-1)
                pieImageList.add(R.drawable.pie_solid_lbsday_mgd)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
            } else if (mainString == context.getString(R.string.area_volume_camel)) {
                nameList.add(context.getString(R.string.area_of_circle))
                nameList.add(context.getString(R.string.area_of_rectangle))
                nameList.add(context.getString(R.string.area_of_right_triangle))
                nameList.add(context.getString(R.string.circumference_of_circle))
                nameList.add(context.getString(R.string.cylinder_volume_gal))
                nameList.add(context.getString(R.string.rectangular_basin_gal))
                imageList.add(R.drawable.formula_area_of_circle)
                imageList.add(R.drawable.formula_area_of_rectangle)
                imageList.add(R.drawable.formula_area_of_right_triangle)
                imageList.add(R.drawable.formula_circumference_of_a_circle)
                imageList.add(R.drawable.formula_cylinder_volume_gal)
                imageList.add(R.drawable.formula_rectangular_basin_gal)
                // Five of the six shape formulas have pie drawables; circumference, at position 3,
                // keeps -1.
                pieImageList.add(R.drawable.pie_area_of_circle)
                pieImageList.add(R.drawable.pie_area_of_rectangle)
                pieImageList.add(R.drawable.pie_area_of_right_triangle)
                pieImageList.add(-1)
                pieImageList.add(R.drawable.pie_cylinder_volume)
                pieImageList.add(R.drawable.pie_rectangular_basin_volume)
            } else if (mainString == context.getString(R.string.chlorination_camel)) {
                nameList.add(context.getString(R.string.dosage_mg_l))
                nameList.add(context.getString(R.string.gas_lbs))
                nameList.add(context.getString(R.string.hth_solid))
                nameList.add(context.getString(R.string.liquid_gal))
                imageList.add(R.drawable.formula_dosage_mg_l)
                imageList.add(R.drawable.formula_gas_lbs)
                imageList.add(R.drawable.formula_hth_solid_lbs)
                imageList.add(R.drawable.formula_liquid_gal)
                // Every chlorination formula except the dosage one, at position 0, has its own pie
                // drawable.
                pieImageList.add(-1)
                pieImageList.add(R.drawable.pie_gas_lbsday_mg)
                pieImageList.add(R.drawable.pie_solid_lbsday_mg)
                pieImageList.add(R.drawable.pie_liquid_galday_mg)
            } else if (mainString == context.getString(R.string.other)) {
                nameList.add(context.getString(R.string.cost_day))
                nameList.add(context.getString(R.string.removal))
                imageList.add(R.drawable.fomula_cost_day_dollar)
                imageList.add(R.drawable.formula_removal_percentage)
                pieImageList.add(-1)
                pieImageList.add(-1)
            } else if (mainString == context.getString(R.string.flow_velocity)) {
                nameList.add(context.getString(R.string.flow_ft_sec))
                nameList.add(context.getString(R.string.flow_rate))
                nameList.add(context.getString(R.string.flushing_time))
                imageList.add(R.drawable.formula_flow_ft3_sec)
                imageList.add(R.drawable.formula_flow_rate_gpm)
                imageList.add(R.drawable.formula_flushing_time_sec)
                // Only the first flow formula, flow in cubic feet per second, has a pie drawable.
                pieImageList.add(R.drawable.pie_flow_ft3sec)
                pieImageList.add(-1)
                pieImageList.add(-1)
            } else if (mainString == context.getString(R.string.filtration_camel)) {
                nameList.add(context.getString(R.string.backwash_pumping_rate))
                nameList.add(context.getString(R.string.backwash_rate))
                nameList.add(context.getString(R.string.daily_filter_production))
                nameList.add(context.getString(R.string.loading_rate))
                nameList.add(context.getString(R.string.rate_of_rise))
                nameList.add(context.getString(R.string.removal))
                nameList.add(context.getString(R.string.unit_filter_run_volume))
                imageList.add(R.drawable.formula_backwash_pumping_rate_gpm)
                imageList.add(R.drawable.formula_gpm_ft2_min)
                imageList.add(R.drawable.formula_gpd)
                imageList.add(R.drawable.formula_gpm_ft2)
                imageList.add(R.drawable.formula_inches_minute)
                imageList.add(R.drawable.formula_removal_percentage)
                imageList.add(R.drawable.formula_unit_filter_run_volume_ufrv)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
            } else if (mainString == context.getString(R.string.electrical_scada_instrumentation)) {
                nameList.add(context.getString(R.string.measurement_engineering_units))
                nameList.add(context.getString(R.string.power_watts))
                nameList.add(context.getString(R.string.voltage))
                imageList.add(R.drawable.formula_measurment_engineering_units_eu)
                imageList.add(R.drawable.formula_power_watts)
                imageList.add(R.drawable.formula_voltage_v)
                pieImageList.add(-1)
                pieImageList.add(-1)
                pieImageList.add(-1)
            } else if (mainString == context.getString(R.string.pressure)) {
                nameList.add(context.getString(R.string.psi))
                nameList.add(context.getString(R.string.lbs_force))
                imageList.add(R.drawable.formula_psi)
                imageList.add(R.drawable.formula_lbs_force)
                // Both pressure formulas carry pie drawables, so neither slot holds -1.
                pieImageList.add(R.drawable.pie_psi)
                pieImageList.add(R.drawable.pie_lbs_force)
            } else if (mainString == context.getString(R.string.all_formulas)) {
                nameList.add(context.getString(R.string.dillution))
                nameList.add(context.getString(R.string.blending))
                nameList.add(context.getString(R.string.gas_lbs_day))
                nameList.add(context.getString(R.string.solid_lbs_day))
                nameList.add(context.getString(R.string.liquid_gal_day))
                nameList.add(context.getString(R.string.solution_lbs_gal))
                nameList.add(context.getString(R.string.solution_lbs_chemical))
                nameList.add(context.getString(R.string.special_gravity_sg))
                nameList.add(context.getString(R.string.chemical_in_solution))
                nameList.add(context.getString(R.string.mg_l))
                nameList.add(context.getString(R.string.detention_time_minutes))
                nameList.add(context.getString(R.string.detention_time_hours))
                nameList.add(context.getString(R.string.surface_loading_rate))
                nameList.add(context.getString(R.string.weir_overflow_rate))
                nameList.add(context.getString(R.string.water_horsepower))
                nameList.add(context.getString(R.string.brake_horsepower))
                nameList.add(context.getString(R.string.motor_horsepower))
                nameList.add(context.getString(R.string.wire_to_water_efficiency))
                nameList.add(context.getString(R.string.cost))
                nameList.add(context.getString(R.string.specific_capacity))
                nameList.add(context.getString(R.string.cost_day))
                nameList.add(context.getString(R.string.removal))
                nameList.add(context.getString(R.string.flow_ft_sec))
                nameList.add(context.getString(R.string.flushing_time))
                nameList.add(context.getString(R.string.flow_rate))
                nameList.add(context.getString(R.string.backwash_pumping_rate))
                nameList.add(context.getString(R.string.backwash_rate))
                nameList.add(context.getString(R.string.rate_of_rise))
                nameList.add(context.getString(R.string.daily_filter_production))
                nameList.add(context.getString(R.string.loading_rate))
                nameList.add(context.getString(R.string.unit_filter_run_volume))
                nameList.add(context.getString(R.string.measurement_engineering_units))
                nameList.add(context.getString(R.string.voltage))
                nameList.add(context.getString(R.string.power_watts))
                nameList.add(context.getString(R.string.gas_lbs))
                nameList.add(context.getString(R.string.hth_solid))
                nameList.add(context.getString(R.string.liquid_gal))
                nameList.add(context.getString(R.string.dosage_mg_l))
                nameList.add(context.getString(R.string.psi))
                nameList.add(context.getString(R.string.lbs_force))
                nameList.add(context.getString(R.string.area_of_circle))
                nameList.add(context.getString(R.string.area_of_rectangle))
                nameList.add(context.getString(R.string.area_of_right_triangle))
                nameList.add(context.getString(R.string.cylinder_volume_gal))
                nameList.add(context.getString(R.string.rectangular_basin_gal))
                nameList.add(context.getString(R.string.circumference_of_circle))

                // Sorting happens before the drawable lookup, so imageList and pieImageList are
                // built in the sorted order and stay aligned with nameList.
                nameList.sort()
                // Each formula takes its drawables from its own category's list.
                val categoryFormulas = getAllFormulaList(context).flatMap { it.formula_sub_list }.associateBy { it.formula_name }
                // Each name must be a formula title of some category, or the !! throws
                // NullPointerException. associateBy keeps the last row for a repeated title.
                // Removal's three rows all carry formula_removal_percentage and -1, so whichever
                // wins gives the same drawables. The map is rebuilt from getAllFormulaList, and so
                // from every category's getSubList, each time this branch runs.
                for (name in nameList) {
                    imageList.add(categoryFormulas[name]!!.formula_image)
                    pieImageList.add(categoryFormulas[name]!!.pie_image)
                }
            }

            // The three lists must be the same length; a shorter imageList or pieImageList would
            // throw IndexOutOfBoundsException at imageList[k] or pieImageList[k]. Example: basePos
            // 6 and three names give ids 6, 7 and 8, each row with an empty sub list and
            // is_main_category false.
            for (k in nameList.indices) {
                list.add(Formula(basePos+k, nameList.get(k), ArrayList(), false, imageList[k], pieImageList[k]))
            }
            return list
        }

        /**
         * Set list of units (input, output) for each formula in the list
         * @param context
         * @param formula
         * @return formulaDetails
         */
        fun getFormulaDetails(context: Context, formula: String): ArrayList<FormulaDetail> {
            // Builds, in a fixed order, the rows that calculateFormula reads for one formula. The
            // first argument is a label with HTML sub and sup tags, the second is 0.0 for each
            // variable row and the fixed number for each constant row, such as 8.34 or the 4.0
            // offset, and the last is a text colour resource. Rows whose operation starts with
            // Output form the left side of the equation. On the right side, Upper rows build the
            // numerator and Lower rows the denominator, so most formulas read Output = Upper /
            // Lower.
            val formulaDetails = ArrayList<FormulaDetail>()
            if (formula == context.getString(R.string.dillution)) {
                // Dilution reads C1 × V1 = C2 × V2. C1 is the Output and V1 an OutputMultiply
                // factor on the left, and C2 and V2 multiply on the right, all on the Upper side.
                formulaDetails.add(FormulaDetail("C<sub><small>1</small></sub>", 0.0, "C1", "", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("V<sub><small>1</small></sub>", 0.0, "V1", "", FormulaEnum.OutputMultiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("C<sub><small>2</small></sub>", 0.0, "C2", "", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("V<sub><small>2</small></sub>", 0.0, "V2", "", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_pink_text_color))
            } else if (formula == context.getString(R.string.blending)) {
                // Blending reads C1 × V1 + C2 × V2 = C3 × V3. Each V row is
                // OutputMultiplyPriority, so the first pass of calculateFormula stores C1 × V1 and
                // C2 × V2 in the C rows' cal_value, and C2, as OutputPlus, adds its product to the
                // left side. Example: C1 10, V1 5, C2 20, V2 5 and V3 10 solve C3 as (50 + 100) /
                // 10 = 15. Each V row must stay directly after its C row.
                formulaDetails.add(FormulaDetail("C<sub><small>1</small></sub>", 0.0, "C1", "", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("V<sub><small>1</small></sub>", 0.0, "V1", "", FormulaEnum.OutputMultiplyPriority, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("C<sub><small>2</small></sub>", 0.0, "C2", "", FormulaEnum.OutputPlus, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("V<sub><small>2</small></sub>", 0.0, "V2", "", FormulaEnum.OutputMultiplyPriority, FormulaEnumType.Upper, R.color.light_pink_text_color))
                formulaDetails.add(FormulaDetail("C<sub><small>3</small></sub>", 0.0, "C3", "", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.yellow_text_color))
                formulaDetails.add(FormulaDetail("V<sub><small>3</small></sub>", 0.0, "V3", "", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.pure_yellow_text_color))
            } else if (formula == context.getString(R.string.gas_lbs_day)) {
                // Lbs/Day = MGD × mg/L × 8.34, with every factor on the Upper side. Example: 5 MGD
                // at 2 mg/L gives 5 × 2 × 8.34 = 83.4.
                formulaDetails.add(FormulaDetail("Lbs/Day", 0.0, "Gas (Lbs)", "Gas (Lb./Day)", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("MGD", 0.0, "Million Gallons (MG)", "MG", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("mg/L", 0.0, "mg/L", "mg/L", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("8.34", 8.34, "8.34", "8.34", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
            } else if (formula == context.getString(R.string.solid_lbs_day)) {
                // The strength row is a Percent on the Lower side, so the product is divided by
                // strength / 100. Example: 2 MGD at 3 mg/L and 65 % gives 50.04 / 0.65 ≈ 76.98.
                formulaDetails.add(FormulaDetail("Lbs/Day", 0.0, "HTH Solid (Lbs)", "Solid (Lb./Day)", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("MGD", 0.0, "Million Gallons (MG)", "MG", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("mg/L", 0.0, "mg/L", "mg/L", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("8.34", 8.34, "8.34", "8.34", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("%", 0.0, "Strength (%)", "(% Strength / 100)", FormulaEnum.Percent, FormulaEnumType.Lower, R.color.light_pink_text_color))
            } else if (formula == context.getString(R.string.liquid_gal_day)) {
                // The liquid formula adds a Lower chemical weight, so Gal/Day = MGD × mg/L × 8.34
                // / (strength / 100 × lbs/Gal). Example: 1 MGD, 2 mg/L, 12.5 % and 10 lbs/Gal give
                // 16.68 / 1.25 = 13.344.
                formulaDetails.add(FormulaDetail("Gal/Day", 0.0, "Liquid (Gal)", "", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("MGD", 0.0, "Million Gallons (MG)", "MG", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("mg/L", 0.0, "mg/L", "mg/L", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("8.34", 8.34, "8.34", "8.34", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("%", 0.0, "Strength (%)", "(% Strength / 100)", FormulaEnum.Percent, FormulaEnumType.Lower, R.color.light_pink_text_color))
                formulaDetails.add(FormulaDetail("lbs/Gal", 0.0, "Chemical Weight (Lbs)", "Chem Weight", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.yellow_text_color))
            } else if (formula == context.getString(R.string.solution_lbs_gal)) {
                // Here the percent is on the Upper side, so Lbs/Gal = solution % / 100 × 8.34 ×
                // SG. Example: 12.5 % and SG 1.2 give 0.125 × 8.34 × 1.2 = 1.251.
                formulaDetails.add(FormulaDetail("Lbs/Gal", 0.0, "Liquid (Gal)", "", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("%", 0.0, "Solution (%)", "(% Solution / 100)", FormulaEnum.Percent, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("8.34", 8.34, "8.34", "8.34", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("SG", 0.0, "Special Gravity (SG)", "SG", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.solution_lbs_chemical)) {
                // Lbs = SG × 8.34 × Gal, all Upper.
                formulaDetails.add(FormulaDetail("Lbs", 0.0, "Liquid (Gal)", "", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("SG", 0.0, "Special Gravity (SG)", "SG", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("8.34", 8.34, "8.34", "8.34", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("Gal", 0.0, "Solution (Gal)", "Gal", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.special_gravity_sg)) {
                // The constant is the only Lower row, so SG = lbs/Gal / 8.34. Example: 10 lbs/Gal
                // gives about 1.199.
                formulaDetails.add(FormulaDetail("SG", 0.0, "Special Gravity (SG)", "SG", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("lbs/Gal", 0.0, "Chemical Weight (Lbs)", "Chem Weight", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("8.34", 8.34, "8.34", "8.34", FormulaEnum.ConstantMultiply, FormulaEnumType.Lower, R.color.black_color))
            } else if (formula == context.getString(R.string.chemical_in_solution)) {
                // The output is an OutputPercent, so it is read and solved as a fraction and
                // stored × 100. Example: 10 dry lbs in 100 solution lbs gives 10 / 100 = 0.1,
                // stored as 10.
                formulaDetails.add(FormulaDetail("%", 0.0, "Special Gravity (SG)", "SG", FormulaEnum.OutputPercent, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Chemical Lbs", 0.0, "Dry Chemical (Lbs)", "Dry Chemical (Lbs)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Solution Lbs", 0.0, "Solution Total Weight (Lbs)", "Solution Total Weight (Lbs)", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.mg_l)) {
                // mg/L = Lbs/Day / (MGD × 8.34), with MGD and the constant both on the Lower side.
                formulaDetails.add(FormulaDetail("mg/L", 0.0, "mg/L", "mg/L", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Lbs/Day", 0.0, "Gas (Lbs)", "Gas (Lb./Day)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("MGD", 0.0, "Million Gallons (MG)", "MG", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("8.34", 8.34, "8.34", "8.34", FormulaEnum.ConstantMultiply, FormulaEnumType.Lower, R.color.black_color))
            } else if (formula == context.getString(R.string.detention_time_minutes)) {
                // Min = Gal / GPM. Example: 60000 gallons at 500 GPM give 120 minutes.
                formulaDetails.add(FormulaDetail("Min", 0.0, "Min", "Min", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Gal", 0.0, "Volume (Gal)", "Volume (Gal)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("GPM", 0.0, "Flow (GPM)", "Flow (GPM)", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.detention_time_hours)) {
                // Hours = Ft3 × 7.48 × 24.0 / Gal/Day, with both constants on the Upper side.
                // Example: 1000 Ft3 and 179520 Gal/Day give 179520 / 179520 = 1.
                formulaDetails.add(FormulaDetail("Hours", 0.0, "Hours", "Hours", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft<sup><small>3</small></sup>", 0.0, "Ft3", "Ft3", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("7.48", 7.48, "7.48", "7.48", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("24.0", 24.0, "24.0", "24.0", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("Gal/Day", 0.0, "Gal/Day", "Gal/Day", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.surface_loading_rate)) {
                // GPD/Ft2 = total flow / surface area, the area on the Lower side.
                formulaDetails.add(FormulaDetail("GPD/Ft2", 0.0, "GPD/Ft2", "GPD/Ft2", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("GPD", 0.0, "Total Flow (GPD)", "Total Flow (GPD)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft<sup><small>2</small></sup>", 0.0, "Surface Area (Ft2)", "Surface Area (Ft2)", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.weir_overflow_rate)) {
                // GPD/Ft = flow / weir length, the length on the Lower side.
                formulaDetails.add(FormulaDetail("GPD/Ft", 0.0, "GPD/Ft", "GPD/Ft", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("GPD", 0.0, "Flow (GPD)", "Flow (GPD)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft", 0.0, "Weir Length (Ft)", "Weir Length (Ft)", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.water_horsepower)) {
                // HP = GPM × Ft / 3960. Example: 500 GPM and 100 Ft give 50000 / 3960 ≈ 12.63.
                formulaDetails.add(FormulaDetail("HP", 0.0, "HP", "HP", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("GPM", 0.0, "GPM", "GPM", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft", 0.0, "Ft", "Ft", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("3960.0", 3960.0, "3960.0", "3960.0", FormulaEnum.ConstantMultiply, FormulaEnumType.Lower, R.color.black_color))
            } else if (formula == context.getString(R.string.brake_horsepower)) {
                // The pump percentage is a Lower Percent, so HP = GPM × Ft / (3960 × Pump % /
                // 100). Example: 500 GPM, 100 Ft and 80 % give 50000 / 3168 ≈ 15.78.
                formulaDetails.add(FormulaDetail("HP", 0.0, "HP", "HP", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("GPM", 0.0, "GPM", "GPM", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft", 0.0, "Ft", "Ft", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("3960.0", 3960.0, "3960.0", "3960.0", FormulaEnum.ConstantMultiply, FormulaEnumType.Lower, R.color.black_color))
                formulaDetails.add(FormulaDetail("Pump %", 0.0, "Pump %", "Pump %", FormulaEnum.Percent, FormulaEnumType.Lower, R.color.light_pink_text_color))
            } else if (formula == context.getString(R.string.motor_horsepower)) {
                // Both efficiencies are MultiplyPercent rows on the Lower side, so the denominator
                // is 3960 × Pump % / 100 × Motor % / 100. With 80 % and 90 % that is 3960 × 0.72 =
                // 2851.2.
                formulaDetails.add(FormulaDetail("HP", 0.0, "HP", "HP", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("GPM", 0.0, "GPM", "GPM", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft", 0.0, "Ft", "Ft", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("3960.0", 3960.0, "3960.0", "3960.0", FormulaEnum.ConstantMultiply, FormulaEnumType.Lower, R.color.black_color))
                formulaDetails.add(FormulaDetail("Pump %", 0.0, "Pump %", "Pump %", FormulaEnum.MultiplyPercent, FormulaEnumType.Lower, R.color.light_pink_text_color))
                formulaDetails.add(FormulaDetail("Motor %", 0.0, "Motor %", "Motor %", FormulaEnum.MultiplyPercent, FormulaEnumType.Lower, R.color.yellow_text_color))
            } else if (formula == context.getString(R.string.wire_to_water_efficiency)) {
                // All three rows are percentages on the Upper side: WWE / 100 = Pump % / 100 ×
                // Motor % / 100. Example: 80 % and 90 % give 0.72, stored as 72.
                formulaDetails.add(FormulaDetail("WWE (%)", 0.0, "WWE (%)", "WWE (%)", FormulaEnum.OutputPercent, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Pump %", 0.0, "Pump %", "Pump %", FormulaEnum.MultiplyPercent, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Motor %", 0.0, "Motor %", "Motor %", FormulaEnum.MultiplyPercent, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.cost)) {
                // Cost = HP × 0.746 × Hrs × kWh price. Example: 10 HP for 100 hours at 0.1 gives
                // 74.6.
                formulaDetails.add(FormulaDetail("Cost ($)", 0.0, "Cost ($)", "Cost ($)", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("HP", 0.0, "HP", "HP", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("0.746", 0.746, "0.746", "0.746", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("Hrs", 0.0, "Hrs", "Hrs", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("kWh ($)", 0.0, "kWh ($)", "kWh ($)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_pink_text_color))
            } else if (formula == context.getString(R.string.specific_capacity)) {
                // GPM/Ft = GPM / Ft, the Ft row on the Lower side.
                formulaDetails.add(FormulaDetail("GPM/Ft", 0.0, "GPM/Ft", "GPM/Ft", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("GPM", 0.0, "GPM", "GPM", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft", 0.0, "Ft", "Ft", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.cost_day)) {
                // Cost/Day = Lbs/Day × Cost/lb, with no Lower row.
                formulaDetails.add(FormulaDetail("Cost/Day ($)", 0.0, "Cost/Day ($)", "Cost/Day ($)", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Lbs/Day", 0.0, "Lbs/Day", "Lbs/Day", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Cost/lb ($)", 0.0, "Cost/lb ($)", "Cost/lb ($)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.removal)) {
                // In is followed by the Out priority row, so In's cal_value becomes the removed
                // fraction (In - Out) / In before the products are formed, and % is that × 100.
                // Out must stay directly after In.
                formulaDetails.add(FormulaDetail("%", 0.0, "%", "%", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("In", 0.0, "In", "In", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Out", 0.0, "Out", "Out", FormulaEnum.MinusPriority, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("100.0", 100.0, "100.0", "100.0", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
            } else if (formula == context.getString(R.string.flow_ft_sec)) {
                // Ft3/Sec = Area × Ft/Sec.
                formulaDetails.add(FormulaDetail("Ft<sup><small>3</small></sup>/Sec", 0.0, "Ft3/Sec", "Ft3/Sec", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Area (Ft<sup><small>2</small></sup>)", 0.0, "Area (Ft2)", "Area (Ft2)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft/Sec", 0.0, "Ft/Sec", "Ft/Sec", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.flushing_time)) {
                // Ft/Sec is a Divide row, so its reciprocal joins the Upper product: Seconds =
                // Length × Volumes / Ft/Sec. Example: 1000 Ft, 3 volumes and 2.5 Ft/Sec give 1200.
                // Solving Ft/Sec from 1200 yields 1200 / 3000 = 0.4, and calculateFormula stores
                // its reciprocal, 2.5.
                formulaDetails.add(FormulaDetail("Seconds", 0.0, "Ft3/Sec", "Ft3/Sec", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft/Sec", 0.0, "Ft/Sec", "Ft/Sec", FormulaEnum.Divide, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Length (Ft)", 0.0, "Length (Ft)", "Length (Ft)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("Volumes", 0.0, "Volumes", "Volumes", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_pink_text_color))
            } else if (formula == context.getString(R.string.flow_rate)) {
                // GPM = Gal / Min, the minutes on the Lower side.
                formulaDetails.add(FormulaDetail("GPM", 0.0, "GPM", "GPM", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Gal", 0.0, "Gal", "Gal", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Min", 0.0, "Min", "Min", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.backwash_pumping_rate)) {
                // GPM = filter area × backwash rate; the second label carries a line break tag so
                // it wraps into two lines.
                formulaDetails.add(FormulaDetail("GPM", 0.0, "GPM", "GPM", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Filter Area (Ft<sup><small>2</small></sup>)", 0.0, "Filter Area (Ft2)", "Filter Area (Ft2)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Backwash Rate<br/>(GPM/Ft<sup><small>2</small></sup>)", 0.0, "Backwash Rate (GPM/Ft2)", "Backwash Rate (GPM/Ft2)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.backwash_rate)) {
                // GPM/Ft2 = Gallons / (Ft2 × Min), with both on the Lower side. Example: 30000
                // gallons over 200 Ft2 in 10 minutes give 15.
                formulaDetails.add(FormulaDetail("GPM/Ft<sup><small>2</small></sup>", 0.0, "GPM/Ft2", "GPM/Ft2", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Gallons", 0.0, "Gallons", "Gallons", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft<sup><small>2</small></sup>", 0.0, "Ft2", "Ft2", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("Min", 0.0, "Min", "Min", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_pink_text_color))
            } else if (formula == context.getString(R.string.rate_of_rise)) {
                // Inches/Minute = GPM/Ft2 × 12.0 / 7.48. Example: 15 GPM/Ft2 gives 180 / 7.48 ≈
                // 24.06.
                formulaDetails.add(FormulaDetail("Inches/Minute", 0.0, "Inches/Minute", "Inches/Minute", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("GPM/Ft<sup><small>2</small></sup>", 0.0, "GPM/Ft2", "GPM/Ft2", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("12.0", 12.0, "12.0", "12.0", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("7.48", 7.48, "7.48", "7.48", FormulaEnum.ConstantMultiply, FormulaEnumType.Lower, R.color.black_color))
            } else if (formula == context.getString(R.string.daily_filter_production)) {
                // GPD = filter area × GPM/Ft2 × 1440.0. Example: 100 Ft2 at 2 GPM/Ft2 gives
                // 288000.
                formulaDetails.add(FormulaDetail("GPD", 0.0, "GPD", "GPD", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Filter Area (Ft<sup><small>2</small></sup>)", 0.0, "Filter Area (Ft2)", "Filter Area (Ft2)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("GPM/Ft<sup><small>2</small></sup>", 0.0, "GPM/Ft2", "GPM/Ft2", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("1440.0", 1440.0, "1440.0", "1440.0", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
            } else if (formula == context.getString(R.string.loading_rate)) {
                // GPM/Ft2 = GPM / Ft2.
                formulaDetails.add(FormulaDetail("GPM/Ft<sup><small>2</small></sup>", 0.0, "GPM/Ft2", "GPM/Ft2", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("GPM", 0.0, "GPM", "GPM", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft<sup><small>2</small></sup>", 0.0, "Ft2", "Ft2", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.unit_filter_run_volume)) {
                // UFRV = Gallons / Ft2.
                formulaDetails.add(FormulaDetail("UFRV", 0.0, "UFRV", "UFRV", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Gallons", 0.0, "Gallons", "Gallons", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ft<sup><small>2</small></sup>", 0.0, "Ft2", "Ft2", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.measurement_engineering_units)) {
                // EU = (mA - 4.0) × Range / 16.0. The 4.0 row is MinusConstantPriority and must
                // stay directly after Live Signal, because the first pass subtracts it from the
                // row before it. Example: 12 mA and a range of 1000 give 8 × 1000 / 16 = 500.
                formulaDetails.add(FormulaDetail("EU", 0.0, "EU", "EU", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Live Signal mA", 0.0, "Live Signal mA", "Live Signal mA", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("4.0", 4.0, "4.0", "4.0", FormulaEnum.MinusConstantPriority, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("Range", 0.0, "Range", "Range", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("16.0", 16.0, "16.0", "16.0", FormulaEnum.ConstantMultiply, FormulaEnumType.Lower, R.color.black_color))
            } else if (formula == context.getString(R.string.voltage)) {
                // Volts = Amps × Ohms.
                formulaDetails.add(FormulaDetail("Volts", 0.0, "Volts", "Volts", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Amps", 0.0, "Amps", "Amps", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Ohms", 0.0, "Ohms", "Ohms", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.power_watts)) {
                // Watts = Volts × Amps.
                formulaDetails.add(FormulaDetail("Watts", 0.0, "Watts", "Watts", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Volts", 0.0, "Volts", "Volts", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Amps", 0.0, "Amps", "Amps", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.gas_lbs)) {
                // Same layout as the daily gas formula, with MG in place of MGD: Lbs = MG × mg/L ×
                // 8.34.
                formulaDetails.add(FormulaDetail("Lbs", 0.0, "Gas (Lbs)", "Gas (Lb./Day)", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("MG", 0.0, "Million Gallons (MG)", "MG", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("mg/L", 0.0, "mg/L", "mg/L", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("8.34", 8.34, "8.34", "8.34", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
            } else if (formula == context.getString(R.string.hth_solid)) {
                // Lbs = MG × mg/L × 8.34 / (strength / 100), the strength being a Lower Percent.
                formulaDetails.add(FormulaDetail("Lbs", 0.0, "HTH Solid (Lbs)", "Solid (Lb./Day)", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("MG", 0.0, "Million Gallons (MG)", "MG", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("mg/L", 0.0, "mg/L", "mg/L", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("8.34", 8.34, "8.34", "8.34", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("%", 0.0, "Strength (%)", "(% Strength / 100)", FormulaEnum.Percent, FormulaEnumType.Lower, R.color.light_pink_text_color))
            } else if (formula == context.getString(R.string.liquid_gal)) {
                // Gal = MG × mg/L × 8.34 / (strength / 100 × chemical lbs/gal), both divisors on
                // the Lower side.
                formulaDetails.add(FormulaDetail("Liquid (Gal)", 0.0, "Liquid (Gal)", "", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("MG", 0.0, "Million Gallons (MG)", "MG", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("mg/L", 0.0, "mg/L", "mg/L", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("8.34", 8.34, "8.34", "8.34", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("%", 0.0, "Strength (%)", "(% Strength / 100)", FormulaEnum.Percent, FormulaEnumType.Lower, R.color.light_pink_text_color))
                formulaDetails.add(FormulaDetail("Chem (Lbs/gal)", 0.0, "Chem (Lbs/gal)", "Chem (Lbs/gal)", FormulaEnum.Multiply, FormulaEnumType.Lower, R.color.yellow_text_color))
            } else if (formula == context.getString(R.string.dosage_mg_l)) {
                // Plus rows add into a sum instead of a product, so Dosage = Demand + Residual.
                // Example: a blank Demand with Dosage 5 and Residual 1 is solved as 5 - 1 = 4.
                formulaDetails.add(FormulaDetail("Dosage (mg/L)", 0.0, "Dosage (mg/L)", "", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Demand (mg/L)", 0.0, "Demand (mg/L)", "", FormulaEnum.Plus, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Residual (mg/L)", 0.0, "Residual (mg/L)", "", FormulaEnum.Plus, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.psi)) {
                // PSI = Head / 2.31. Example: 231 Ft of head gives 100.
                formulaDetails.add(FormulaDetail("PSI", 0.0, "PSI", "PSI", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Head (Ft)", 0.0, "Head (Ft)", "Head (Ft)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("2.31", 2.31, "2.31", "2.31", FormulaEnum.ConstantMultiply, FormulaEnumType.Lower, R.color.black_color))
            } else if (formula == context.getString(R.string.lbs_force)) {
                // The Output row is last here, so Lbs Force = Area × PSI. calculateFormula reads
                // the row after a blank Output with getOrNull, which keeps this layout from
                // reading past the end.
                formulaDetails.add(FormulaDetail("Area (in<sup><small>2</small></sup>)", 0.0, "Area (in2)", "Area (in2)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("PSI", 0.0, "PSI", "PSI", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Lbs Force", 0.0, "Lbs Force", "Lbs Force", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.area_of_circle)) {
                // Diameter is MultiplySquare, so it enters squared and a solved diameter is stored
                // as a square root. Example: an area of 78.5 gives 78.5 / 0.785 = 100 and a
                // diameter of 10.
                formulaDetails.add(FormulaDetail("Area", 0.0, "Area", "Area", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Diameter", 0.0, "Diameter", "Diameter", FormulaEnum.MultiplySquare, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("0.785", 0.785, "0.785", "0.785", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
            } else if (formula == context.getString(R.string.area_of_rectangle)) {
                // Area = Length × Width, with no Lower row.
                formulaDetails.add(FormulaDetail("Area", 0.0, "Area", "Area", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Length", 0.0, "Length", "Length", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Width", 0.0, "Width", "Width", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
            } else if (formula == context.getString(R.string.area_of_right_triangle)) {
                // Area = Base × Height / 2.0, the constant on the Lower side.
                formulaDetails.add(FormulaDetail("Area", 0.0, "Area", "Area", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Base", 0.0, "Base", "Base", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Height", 0.0, "Height", "Height", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("2.0", 2.0, "2.0", "2.0", FormulaEnum.ConstantMultiply, FormulaEnumType.Lower, R.color.black_color))
            } else if (formula == context.getString(R.string.cylinder_volume_gal)) {
                // A constant may sit anywhere in the list; here it is at position 1. Volume =
                // 0.785 × D² × H × 7.48. Example: D 10 and H 10 give 0.785 × 100 × 10 × 7.48 =
                // 5871.8.
                formulaDetails.add(FormulaDetail("Volume (Gal)", 0.0, "Volume (Gal)", "Volume (Gal)", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("0.785", 0.785, "0.785", "0.785", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
                formulaDetails.add(FormulaDetail("Diameter (ft)", 0.0, "Diameter (ft)", "Diameter (ft)", FormulaEnum.MultiplySquare, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Height or Length (Ft)", 0.0, "Height or Length (Ft)", "Height or Length (Ft)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("7.48", 7.48, "7.48", "7.48", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
            } else if (formula == context.getString(R.string.rectangular_basin_gal)) {
                // Volume = Length × Width × Height × 7.48.
                formulaDetails.add(FormulaDetail("Volume (Gal)", 0.0, "Volume (Gal)", "Volume (Gal)", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Length (Ft)", 0.0, "Length (Ft)", "Length (Ft)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("Width (Ft)", 0.0, "Width (Ft)", "Width (Ft)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_yellow_text_color))
                formulaDetails.add(FormulaDetail("Height (Ft)", 0.0, "Height (Ft)", "Height (Ft)", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.light_pink_text_color))
                formulaDetails.add(FormulaDetail("7.48", 7.48, "7.48", "7.48", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
            } else if (formula == context.getString(R.string.circumference_of_circle)) {
                // Circumference = Diameter × 3.14.
                formulaDetails.add(FormulaDetail("Circumference", 0.0, "Circumference", "Circumference", FormulaEnum.Output, FormulaEnumType.Upper, R.color.light_blue_text_color))
                formulaDetails.add(FormulaDetail("Diameter", 0.0, "Diameter", "Diameter", FormulaEnum.Multiply, FormulaEnumType.Upper, R.color.dark_blue_text_color))
                formulaDetails.add(FormulaDetail("3.14", 3.14, "3.14", "3.14", FormulaEnum.ConstantMultiply, FormulaEnumType.Upper, R.color.black_color))
            }

            // An unknown title returns an empty list. calculateFormula then finds no blank row and
            // returns it unchanged.
            return formulaDetails
        }

        /**
         * Set formula and notes for each formula
         * @param context
         * @param formula
         * @return noteList
         */
        fun getFormulaNotes(context: Context, formula: String): ArrayList<String> {
            // Help text for one formula, matched by the same resource titles as getFormulaDetails.
            // The strings themselves are fixed English text, and several hold bold tags as markup.
            // An unknown title gives an empty list.
            val noteList = ArrayList<String>()
            if (formula == context.getString(R.string.dillution)) {
                // Each note is one list entry, so the order of these add calls is the order the
                // entries keep.
                noteList.add("C1V1=C2V2 is used to calculate an unknown quantity where two solutions/mixtures are proportional")
                noteList.add("C1 = Concentration of the stock solution")
                noteList.add("V1 = Volume of the stock solution")
                noteList.add("C2 = Concentration of the working solution")
                noteList.add("V2 = Volume of the working solution")
                noteList.add("C1V1 = Concentration/amount (start) and Volume (start)")
                noteList.add("C2V2 = Concentration/amount (final) and Volume (final)")
            } else if (formula == context.getString(R.string.blending)) {
                noteList.add("Ensure that all concentrations and volumes are expressed in the same units")
                noteList.add("This formula solves for both the Concentration and Volume Variables independently.")
                noteList.add("(C1 x V1) = Concentration of Source 1 x Volume of Source 1")
                noteList.add("(C2 x V2) = Concentration of Source 2 x Volume of Source 2")
                noteList.add("(C3 x V3) = Concentration of Sources 1 and 2 x Combined Volumes of Sources 1 and 2")
            } else if (formula == context.getString(R.string.gas_lbs_day)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in <b>Gas</b>, lbs. on top.")
            } else if (formula == context.getString(R.string.solid_lbs_day)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in pounds, then divide by the strength of purity (remember to divide the % by 100) of the <b>Solid</b> used")
            } else if (formula == context.getString(R.string.liquid_gal_day)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in pounds, then divide by the strength of purity (remember to divide the % by 100) multiplied by the Chemical Weight of the <b>Liquid</b> used.")
            } else if (formula == context.getString(R.string.solution_lbs_gal)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
            } else if (formula == context.getString(R.string.solution_lbs_chemical)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
            } else if (formula == context.getString(R.string.special_gravity_sg)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* SG</b> is the ratio of the density of a substance, to the density of water. Substances with a specific gravity greater than 1 are heavier than water, and those with a specific gravity of less than 1 are lighter than water.")
            } else if (formula == context.getString(R.string.chemical_in_solution)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* % Chemical in Solution</b> refers to the strength of purity out of 100%")

            } else if (formula == context.getString(R.string.mg_l)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* mg/L</b> refers to the dose of chemical or solid applied")
            } else if (formula == context.getString(R.string.detention_time_minutes)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("* The Detention Time is the actual or theoretical (calculated) time required for water to fill a tank at a given flow")
            } else if (formula == context.getString(R.string.detention_time_hours)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("* The Detention Time is the actual or theoretical (calculated) time required for water to fill a tank at a given flow")
            } else if (formula == context.getString(R.string.surface_loading_rate)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("* The <b>SLR</b> are  guidelines for the design of settling tanks and clarifiers in treatment plants. Used by operators to determine if tanks and clarifiers are hydraulically (flow) over- or underloaded.")
            } else if (formula == context.getString(R.string.weir_overflow_rate)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("* The <b>WOR</b> is defined as the volume of water flow per unit of time divided by the surface area of the settling basin.")
            } else if (formula == context.getString(R.string.water_horsepower)) {
                noteList.add("1. Make sure to use the correct unit in the Input Column")
                noteList.add("2. Plug in all known factors that correspond with the Formula")
                noteList.add("* Water horsepower is the minimum power required to move water. In other words, it is the power a pump would require if the pump was 100 percent efficient.")
            } else if (formula == context.getString(R.string.brake_horsepower)) {
                noteList.add("1. Make sure to use the correct unit in the Input Column")
                noteList.add("2. Plug in all known factors that correspond with the Formula")
                noteList.add("* Brake horsepower is the horsepower of an engine measured by the degree of resistance offered by a brake, that represents the useful power that the machine can develop. For an electric motor, brake horsepower is the mechanical horsepower available at the shaft at specified rpm and full load current.")
            } else if (formula == context.getString(R.string.motor_horsepower)) {
                noteList.add("1. Make sure to use the correct unit in the Input Column")
                noteList.add("2. Plug in all known factors that correspond with the Formula")
                noteList.add("* Electrical motors are rated in horsepower or watt. The old imperial unit horsepower is equal to 746 watts (0.745 kW) or 33000 lb ft per minute (or 550 lb ft per second). The unit of electric power - 1 watt - is equal to the power produced by an electrical current of 1 amp at a potential difference of 1 volt.")
            } else if (formula == context.getString(R.string.wire_to_water_efficiency)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* Wire to Water Efficiency</b> is the combined efficiency of a pump and motor together.")
            } else if (formula == context.getString(R.string.cost)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* Cost</b> refers to the cost to operate the pump for the total amount of hours ran.")
            } else if (formula == context.getString(R.string.specific_capacity)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the Formula")
                noteList.add("* Specific Capacity is the measurement of well yield per unit depth of drawdown after a specific time has passed, usually 24 hours. Expressed as gallons per minute per foot or cubic meters per day per meter (gpm/ft or m3/day/m)")
            } else if (formula == context.getString(R.string.cost_day)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
            } else if (formula == context.getString(R.string.removal)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("* The <b>Removal %</b> refers to the percentage of contaminants removed from passing them through a filter. The <b>IN</b> refers to the % amount going into a filter and the <b>OUT</b> refers to the % amount remaining after treatment.")
            } else if (formula == context.getString(R.string.flow_ft_sec)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get <b>Flow in Cubic Feet per Second</b>")
            } else if (formula == context.getString(R.string.flushing_time)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
            } else if (formula == context.getString(R.string.flow_rate)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
            } else if (formula == context.getString(R.string.backwash_pumping_rate)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* Backwash Pumping Rate = Area of Filter times Backwash Rate</b>")
            } else if (formula == context.getString(R.string.backwash_rate)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* Backwash Rate = Gallons used to Backwash divided by Area of Filter</b>")
            } else if (formula == context.getString(R.string.rate_of_rise)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* Rate of Rise = Expansion rate of media during backwash</b>")
            } else if (formula == context.getString(R.string.daily_filter_production)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* Gallons per Day = Filter Area times Filtration Rate times Minutes in a Day</b>")
            } else if (formula == context.getString(R.string.loading_rate)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* Loading rate = Filtration rate</b>")
            } else if (formula == context.getString(R.string.unit_filter_run_volume)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* UFRV = How many gallons per square foot the filter has produced</b>")
            } else if (formula == context.getString(R.string.measurement_engineering_units)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>*EU = Engineering Units which can be any unit.  Examples include Feet, PSI, GPM, etc.</b>")
                noteList.add("<b>*Live Signal = mA Reading</b>")
                noteList.add("<b>* 4mA is the Off Set (constant)</b>")
                noteList.add("<b>* Process Unit Range = the max range the measuring equipment can read (ex: meter reads 0-1,000gpm, the Process unit Range is 1,000gpm)</b>")
                noteList.add("<b>* 16mA is how many measuring units are in a 4-20mA range (constant)</b>")
            } else if (formula == context.getString(R.string.voltage)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* In simple words, Voltage is what makes electrical charges move.</b>")
            } else if (formula == context.getString(R.string.power_watts)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("<b>* Power</b> is the rate at which energy is generated or consumed and hence is measured in units (e.g. watts) that represent energy per unit time.")
            } else if (formula == context.getString(R.string.gas_lbs)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in Gas, lbs. on top.")
            } else if (formula == context.getString(R.string.hth_solid)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in pounds, then divide by the strength of purity (remember to divide the % by 100) of the Calcium Hypochlorite")
            } else if (formula == context.getString(R.string.liquid_gal)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in pounds, then divide by the strength of purity (remember to divide the % by 100) multiplied by the Chemical Weight of the Sodium Hypochlorite")
            } else if (formula == context.getString(R.string.dosage_mg_l)) {
                noteList.add("1. The Chlorine <b>Dose</b> is how much chlorine is added to water for disinfection")
                noteList.add("2. The <b>Demand</b> is the difference between the Chlorine <b>Dose and the <b>Residual</b> Chlorine after disinfection")
                noteList.add("3. The Chlorine <b>Residual</b> is the remaining chlorine after the Chlorine <b>Demand</b> has been satisfied")
            } else if (formula == context.getString(R.string.psi)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in <b>PSI</b>")
            } else if (formula == context.getString(R.string.lbs_force)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in <b>Pounds of Force</b>")
            } else if (formula == context.getString(R.string.area_of_circle)) {
                // The three plane-shape formulas share their first three notes; only the fourth
                // differs.
                noteList.add("1. This formula is not specific to a specific unit.  Make sure you know which units you are using.")
                noteList.add("2. Ex. if using inches, your result will be in square inches, if using feet, your result will be square feet.")
                noteList.add("3. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("4. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in <b>Area</b> in <b>Sq.Ft.</b>")
            } else if (formula == context.getString(R.string.area_of_rectangle)) {
                noteList.add("1. This formula is not specific to a specific unit.  Make sure you know which units you are using.")
                noteList.add("2. Ex. if using inches, your result will be in square inches, if using feet, your result will be square feet.")
                noteList.add("3. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("4. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in <b>Area</b> in <b>Sq.Ft.</b>")
            } else if (formula == context.getString(R.string.area_of_right_triangle)) {
                noteList.add("1. This formula is not specific to a specific unit.  Make sure you know which units you are using.")
                noteList.add("2. Ex. if using inches, your result will be in square inches, if using feet, your result will be square feet.")
                noteList.add("3. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("4. <b>Pie Chart</b>, multiply the units across the bottom and divide by 2 to get your answer in <b>Area.</b>")
            } else if (formula == context.getString(R.string.cylinder_volume_gal)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in <b>Volume</b> in <b>Gallons.</b>")
            } else if (formula == context.getString(R.string.rectangular_basin_gal)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b> or <b>Pie Chart</b>")
                noteList.add("3. <b>Pie Chart</b>, multiply the units across the bottom to get the answer in <b>Volume</b> in <b>Gallons.</b>")
            } else if (formula == context.getString(R.string.circumference_of_circle)) {
                noteList.add("1. Make sure to use the correct unit in the <b>Input Column</b>")
                noteList.add("2. Plug in all known factors that correspond with the <b>Formula</b>")
                noteList.add("* The <b>Circumference of a Circle</b> is the distance around it")
            }

            // A title with no branch returns an empty list.
            return noteList
        }

        /**
         * Solves the one blank row of a list built by getFormulaDetails and writes the answer into
         * that row's var_value, setting is_answer. A row counts as blank when its var_value is
         * 0.0, so a real input of zero is read as blank too. The work runs in three stages. A
         * first pass folds priority rows into the row before them. A second pass gathers every
         * other known row into products and sums for the Upper, Lower and output sides. A solve
         * then picks a formula from the flags that ended up true.
         */
        fun calculateFormula(formulaDetails: ArrayList<FormulaDetail>):ArrayList<FormulaDetail>{
            // formulaObj is the caller's list itself, not a copy. Every change below to cal_value,
            // has_considered, var_value and is_answer lands in the list passed in, which is also
            // the return value.
            var formulaObj = formulaDetails

            // Priority rows are folded into the row just before them before anything else is read.
            // MinusPriority and MinusConstantPriority store previous minus this in the previous
            // row's cal_value, and MinusPriority then divides it by a known previous value.
            // OutputMultiplyPriority stores the product. The loop starts at 1 because index 0 has
            // no previous row. Example: a Live Signal of 12 followed by the 4.0 offset gives the
            // Live Signal row a cal_value of 8.
            for(i in 1 until formulaObj.size){
                if(formulaObj.get(i).var_operation == FormulaEnum.OutputMultiplyPriority || formulaObj.get(i).var_operation == FormulaEnum.MinusPriority || formulaObj.get(i).var_operation == FormulaEnum.MinusConstantPriority){
                    when(formulaObj.get(i).var_operation){
                        FormulaEnum.MinusPriority, FormulaEnum.MinusConstantPriority -> {
                            // Example: removal with In 10 and Out 2 gives In a cal_value of (10 -
                            // 2) / 10 = 0.8. With In blank it gets 0 - 2 = -2 and is not divided.
                            formulaObj.get(i-1).cal_value = formulaObj.get(i-1).var_value - formulaObj.get(i).var_value
                            if(formulaObj.get(i).var_operation == FormulaEnum.MinusPriority && formulaObj.get(i-1).var_value != 0.0){
                                formulaObj.get(i-1).cal_value /= formulaObj.get(i-1).var_value
                            }
                            if(formulaObj.get(i).var_operation_type == FormulaEnumType.Upper){

                            }else{

                            }
                        }
                        FormulaEnum.OutputMultiplyPriority -> {
                            // Example: blending with C1 10 and V1 5 gives C1 a cal_value of 50.
                            // When either value is blank the product is 0, and the partner of the
                            // blank is the row marked below.
                            formulaObj.get(i-1).cal_value = formulaObj.get(i-1).var_value * formulaObj.get(i).var_value
                            if(formulaObj.get(i).var_operation_type == FormulaEnumType.Upper){

                            }else{

                            }
                        }
                        else -> {}
                    }
                    // The priority row is marked so the main pass skips it, because its value
                    // already lives in the previous row's cal_value. A blank priority row is left
                    // to the main pass and the previous row is skipped instead, so the pair's
                    // value is solved and the blank is counted once.
                    formulaObj.get(if(formulaObj.get(i).var_value == 0.0) i-1 else i).has_considered = true
                }
            }

            // formulaOutputValue holds the known left side: the Output row's value, or its
            // cal_value when a priority pair set one, as C1 × V1 does in blending.
            var formulaOutputValue = 0.0
            var upper_product = 1.0
            var is_upper_product = false
            var upper_percent_sum = 0.0
            var is_upper_percent_sum = false
            var upper_percent_product = 1.0
            var is_upper_percent_product = false
            var is_upper_sum = false
            // During the main pass, ans also collects the Upper Plus rows, so it holds their sum
            // until the solve replaces it with the answer.
            var ans = 0.0 //result

            // The _out variables collect known left-side factors other than the Output row:
            // OutputMultiply products, OutputPlus sums and OutputPercent fractions. Products start
            // at 1.0 and sums at 0.0, and each flag records whether any row fed them.
            var upper_product_out = 1.0
            var is_upper_product_out = false
            var upper_percent_sum_out = 0.0
            var is_upper_percent_sum_out = false
            var upper_sum_out = 0.0
            var is_upper_sum_out = false
            var is_unresolved_out = false // the missing value is one of the output-side variables

            // The lower variables collect the denominator of the right side in the same way as the
            // upper ones collect the numerator.
            var lower_product = 1.0
            var is_lower_product = false
            var lower_percent_sum = 0.0
            var is_lower_percent_sum = false
            var lower_sum = 0.0
            var is_lower_sum = false
            var lower_percent_product = 1.0
            var is_lower_percent_product = false

            var lower_product_out = 1.0
            var is_lower_product_out = false
            var lower_percent_sum_out = 0.0
            var is_lower_percent_sum_out = false
            var lower_sum_out = 0.0
            var is_lower_sum_out = false

            // missingVariableIndex keeps the last blank found. Only a count of exactly one leads
            // to a solve, so with one blank it is that row.
            var missingVariableCount = 0
            var missingVariableIndex = 0;

            // Rows marked in the first pass are skipped, so each priority pair is read once,
            // through whichever of its rows was left unmarked.
            for(i in 0 until formulaObj.size){
                if(!(formulaObj.get(i).has_considered)){ // only to those formula has not been considered, eg: MinusPriority
                    when (formulaObj.get(i).var_operation) {
                        // A known Output row sets the left side. A blank one is the unknown and
                        // sets is_unresolved_out, which makes the solve compute the right side
                        // instead of rearranging the equation.
                        FormulaEnum.Output -> {
                            if (formulaObj.get(i).var_value != 0.0) {
                                if(formulaObj.get(i).cal_value != 0.0){
                                    formulaOutputValue = formulaObj.get(i).cal_value
                                }else {
                                    formulaOutputValue = formulaObj.get(i).var_value
                                }
                            }else{
                                missingVariableCount += 1
                                missingVariableIndex = i
                                is_unresolved_out = true
                            }
                        }
                        // Plain factors, constants and MinusPriority share this branch. A
                        // MinusPriority row reaches it only when blank, because a nonzero one was
                        // marked in the first pass, so here it is counted as the missing value. A
                        // known row multiplies in its cal_value when that is nonzero, as In's 0.8
                        // in removal, and otherwise its var_value.
                        FormulaEnum.Multiply, FormulaEnum.ConstantMultiply, FormulaEnum.MinusPriority -> {
                            if (formulaObj.get(i).var_operation_type == FormulaEnumType.Upper) {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_upper_product = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        upper_product *= formulaObj.get(i).cal_value
                                    }else {
                                        upper_product *= formulaObj.get(i).var_value
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            } else {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_lower_product = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        lower_product *= formulaObj.get(i).cal_value
                                    }else {
                                        lower_product *= formulaObj.get(i).var_value
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            }
                        }
                        // A known Divide row contributes its reciprocal, so an Ft/Sec of 2.5
                        // multiplies the product by 0.4.
                        FormulaEnum.Divide -> {
                            if (formulaObj.get(i).var_operation_type == FormulaEnumType.Upper) {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_upper_product = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        upper_product *= 1/formulaObj.get(i).cal_value
                                    }else {
                                        upper_product *= 1/formulaObj.get(i).var_value
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            } else {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_lower_product = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        lower_product *= 1/formulaObj.get(i).cal_value
                                    }else {
                                        lower_product *= 1/formulaObj.get(i).var_value
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            }
                        }
                        // A known squared factor enters as its square; a diameter of 10 multiplies
                        // the product by 100.
                        FormulaEnum.MultiplySquare -> {
                            if (formulaObj.get(i).var_operation_type == FormulaEnumType.Upper) {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_upper_product = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        upper_product *= Math.pow(formulaObj.get(i).cal_value, 2.0)
                                    }else {
                                        upper_product *= Math.pow(formulaObj.get(i).var_value, 2.0)
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            } else {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_lower_product = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        lower_product *= Math.pow(formulaObj.get(i).cal_value, 2.0)
                                    }else {
                                        lower_product *= Math.pow(formulaObj.get(i).var_value, 2.0)
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            }
                        }
                        // Left-side factors such as V1 in dilution go into the out products. A
                        // blank one is the unknown on the left side, so is_unresolved_out is set
                        // here too.
                        FormulaEnum.OutputMultiply, FormulaEnum.OutputMultiplyPriority -> {
                            if (formulaObj.get(i).var_operation_type == FormulaEnumType.Upper) {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_upper_product_out = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        upper_product_out *= formulaObj.get(i).cal_value
                                    }else {
                                        upper_product_out *= formulaObj.get(i).var_value
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                    is_unresolved_out = true
                                }
                            } else {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_lower_product_out = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        lower_product_out *= formulaObj.get(i).cal_value
                                    }else {
                                        lower_product_out *= formulaObj.get(i).var_value
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                    is_unresolved_out = true
                                }
                            }
                        }
                        // Upper Plus rows add into ans and Lower ones into lower_sum. A blank one
                        // is counted like any other missing row.
                        FormulaEnum.Plus, FormulaEnum.ConstantPlus -> {
                            if (formulaObj.get(i).var_operation_type == FormulaEnumType.Upper) {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_upper_sum = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        ans  +=  formulaObj.get(i).cal_value
                                    }else {
                                        ans  +=  formulaObj.get(i).var_value
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            } else {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_lower_sum = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        lower_sum  +=  formulaObj.get(i).cal_value
                                    }else {
                                        lower_sum  +=  formulaObj.get(i).var_value
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            }
                        }
                        // OutputPlus rows add to the left side; in blending C2's cal_value already
                        // holds C2 × V2, so a C2 of 20 with V2 5 adds 100.
                        FormulaEnum.OutputPlus -> {
                            if (formulaObj.get(i).var_operation_type == FormulaEnumType.Upper) {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_upper_sum_out = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        upper_sum_out  +=  formulaObj.get(i).cal_value
                                    }else {
                                        upper_sum_out  +=  formulaObj.get(i).var_value
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                    is_unresolved_out = true
                                }
                            } else {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_lower_sum_out = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        lower_sum_out  +=  formulaObj.get(i).cal_value
                                    }else {
                                        lower_sum_out  +=  formulaObj.get(i).var_value
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                    is_unresolved_out = true
                                }
                            }
                        }
                        // Percent rows enter as fractions, so 65 becomes 0.65, and several Percent
                        // rows on one side are added, not multiplied.
                        FormulaEnum.Percent -> {
                            if (formulaObj.get(i).var_operation_type == FormulaEnumType.Upper) {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_upper_percent_sum = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        upper_percent_sum  +=  formulaObj.get(i).cal_value / 100
                                    }else {
                                        upper_percent_sum  +=  formulaObj.get(i).var_value / 100
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            } else {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_lower_percent_sum = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        lower_percent_sum  +=  formulaObj.get(i).cal_value / 100
                                    }else {
                                        lower_percent_sum  +=  formulaObj.get(i).var_value / 100
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            }
                        }
                        // MultiplyPercent rows multiply as fractions: 80 and 90 give 0.8 × 0.9 =
                        // 0.72.
                        FormulaEnum.MultiplyPercent -> {
                            if (formulaObj.get(i).var_operation_type == FormulaEnumType.Upper) {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_upper_percent_product = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        upper_percent_product  *=  formulaObj.get(i).cal_value / 100
                                    }else {
                                        upper_percent_product  *=  formulaObj.get(i).var_value / 100
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            } else {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_lower_percent_product = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        lower_percent_product  *=  formulaObj.get(i).cal_value / 100
                                    }else {
                                        lower_percent_product  *=  formulaObj.get(i).var_value / 100
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                }
                            }
                        }
                        // OutputPercent rows put the left side in fraction form, so a known WWE of
                        // 72 is read as 0.72, and a blank one sets is_unresolved_out.
                        FormulaEnum.OutputPercent -> {
                            if (formulaObj.get(i).var_operation_type == FormulaEnumType.Upper) {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_upper_percent_sum_out = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        upper_percent_sum_out  +=  formulaObj.get(i).cal_value / 100
                                    }else {
                                        upper_percent_sum_out  +=  formulaObj.get(i).var_value / 100
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                    is_unresolved_out = true
                                }
                            } else {
                                if (formulaObj.get(i).var_value != 0.0) {
                                    is_lower_percent_sum_out = true
                                    if(formulaObj.get(i).cal_value != 0.0){
                                        lower_percent_sum_out  +=  formulaObj.get(i).cal_value / 100
                                    }else {
                                        lower_percent_sum_out  +=  formulaObj.get(i).var_value / 100
                                    }
                                }else{
                                    missingVariableCount += 1
                                    missingVariableIndex = i
                                    is_unresolved_out = true
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }

            // Upper percents are merged first. MultiplyPercent fractions multiply with any Percent
            // sum. When there is no Percent row, is_upper_percent_sum is raised so the product
            // alone is carried forward. With no MultiplyPercent rows, upper_percent_product simply
            // takes the Percent sum, 0.0 when there is none.
            if(is_upper_percent_product){
                if(is_upper_percent_sum){
                    upper_percent_product = upper_percent_product * upper_percent_sum
                }else{
                    is_upper_percent_sum = true
                }
            }else{
                upper_percent_product = upper_percent_sum
            }

            // On the Lower side, lower_percent_product becomes the Lower product times any
            // MultiplyPercent fractions, or just the Lower product. Example: motor horsepower with
            // 80 % and 90 % gives 3960 × 0.8 × 0.9 = 2851.2.
            if(is_lower_percent_product){
                if(is_lower_product){
                    lower_percent_product = lower_product * lower_percent_product
                }else{
                    is_lower_percent_sum = true
                }
            }else{
                lower_percent_product = lower_product
            }

            // Upper percent factors join the Upper product. With no plain Upper factors, the
            // percent part becomes the whole product, as in wire to water efficiency, where Pump
            // 0.8 × Motor 0.9 gives 0.72.
            if(is_upper_percent_sum){
                if(is_upper_product){
                    upper_product = upper_product * upper_percent_product
                }else{
                    is_upper_product = true
                    upper_product = upper_percent_product
                }
            }

            // After this step lower_percent_sum holds the whole denominator. It is the Lower
            // Percent sum times lower_percent_product when both exist, as brake horsepower's 0.8 ×
            // 3960 = 3168, or lower_percent_product alone, which is 1.0 when the formula has no
            // Lower rows.
            if(is_lower_percent_sum){
                if(is_lower_product){
                    lower_percent_sum = lower_percent_sum * lower_percent_product
                }else{
                    is_lower_product = true
                }
            }else{
                lower_percent_sum = lower_percent_product
            }

            // A known OutputPercent becomes a left-side factor. With no known OutputMultiply
            // factor, the flag raised is is_upper_product, not is_upper_product_out, so the
            // out-side combination below leaves it out and the fraction reaches the solve only
            // through upper_percent_sum_out.
            if(is_upper_percent_sum_out){
                if(is_upper_product_out){
                    upper_product_out = upper_product_out * upper_percent_sum_out
                }else{
                    upper_product_out = upper_percent_sum_out
                    is_upper_product = true
                }
            }

            // Lower OutputPercent fractions are handled like the upper ones; with no Lower out
            // product the fraction becomes lower_product_out and is_lower_product is raised.
            if(is_lower_percent_sum_out){
                if(is_lower_product_out){
                    lower_product_out = lower_product_out * lower_percent_sum_out
                }else{
                    lower_product_out = lower_percent_sum_out
                    is_lower_product = true
                }
            }

            // OutputPlus sums join the known left side here and are then cleared, so the out-side
            // combination below sees only products. Example: in blending, C1's 50 plus C2's 100
            // gives a left side of 150.
            if(is_upper_sum_out){
                if(formulaOutputValue != 0.0){
                    formulaOutputValue += upper_sum_out
                }else{
                    formulaOutputValue = upper_sum_out
                }
                is_upper_sum_out = false
                upper_sum_out = 0.0
            }

            // Nothing is solved unless exactly one row read by the main pass is blank. With zero or
            // several blanks the rows come back unchanged, apart from the cal_value written by the
            // priority pass and the clearing of has_considered.
            if(missingVariableCount == 1){
                // all validation completed
                if(is_unresolved_out){
                    // The blank is on the left, so the answer is the right side, (Upper product +
                    // Upper sum) / (denominator + Lower sum), reduced to whichever parts exist.
                    // These branches test the flags from the most complete case to the simplest.
                    if(is_upper_product && is_upper_sum && is_lower_product && is_lower_sum){
                        ans = (upper_product + ans) / (lower_percent_sum + lower_sum)
                    }else if(is_upper_product && is_upper_sum && is_lower_product){
                        ans = (upper_product + ans) / lower_percent_sum
                    }else if(is_upper_product && is_lower_product){
                        // Example: mg/L with 50.04 Lbs/Day and 2 MGD gives 50.04 / (2 × 8.34) = 3.
                        ans = upper_product / lower_percent_sum
                    }else if(is_upper_product && is_upper_sum){
                        // With a product and a sum but no denominator, the product is added to the
                        // Upper sum held in ans.
                        ans += upper_product
                    }else if(is_upper_product){
                        // With no known output the product itself is the answer, for example 2 × 3
                        // × 8.34 = 50.04 lbs/day. A known output divides the product, as when V1
                        // is blank in dilution: 2 × 50 / 10 = 10. In blending formulaOutputValue
                        // holds the other pair's C × V, so a blank C1 is (C3V3 - C2V2) / V1 and a
                        // blank V1, whose C1 was skipped, is (C3V3 - C2V2) / C1.
                        if(formulaObj.getOrNull(missingVariableIndex+1)?.var_operation == FormulaEnum.OutputMultiplyPriority){
                            ans = (upper_product - formulaOutputValue) / formulaObj.get(missingVariableIndex+1).var_value
                        }else if(formulaObj.get(missingVariableIndex).var_operation == FormulaEnum.OutputMultiplyPriority){
                            ans = (upper_product - formulaOutputValue) / formulaObj.get(missingVariableIndex-1).var_value
                        }else if(formulaOutputValue != 0.0){
                            ans = upper_product / formulaOutputValue
                        }else {
                            ans = upper_product
                        }
                    }else if(is_upper_sum){
                        if(formulaObj.get(missingVariableIndex).var_operation_type == FormulaEnumType.Lower){
                            ans = formulaOutputValue - ans
                        }
                    }else if(is_lower_product){
                        ans = upper_product / lower_percent_sum
                    }else{
                        ans = 0.0
                    }
                }else{
                    // The blank is on the right, so upper_percent_sum_out is set to the known left
                    // side. That is the Output value when there is one; otherwise it is the Upper
                    // OutputPercent fraction, divided by a Lower one when both exist, and 0.0 when
                    // neither is known.
                    if(formulaOutputValue == 0.0){
                        if(is_upper_percent_sum_out && is_lower_percent_sum_out){
                            upper_percent_sum_out = upper_percent_sum_out / lower_percent_sum_out
                        }else if(!is_upper_percent_sum_out){
                            if(is_upper_percent_sum_out){
                                upper_percent_sum_out = 1 / lower_percent_sum_out
                            }else{
                                upper_percent_sum_out = formulaOutputValue
                            }
                        }
                    }else{
                        upper_percent_sum_out = formulaOutputValue
                    }

                    // Each case below rearranges left side = numerator / denominator for the blank
                    // row. A blank Upper row is the left side × the denominator over the rest of
                    // the numerator, and a blank Lower row is the numerator over the left side ×
                    // the known denominator.
                    if(is_upper_product && is_upper_sum && is_lower_product && is_lower_sum){
                        ans = ((upper_percent_sum_out * lower_percent_sum) + lower_sum) / (upper_product + ans)
                    }else if(is_upper_product && is_upper_sum && is_lower_product){
                        ans = (upper_percent_sum_out * lower_percent_sum) / (upper_product + ans)
                    }else if(is_upper_product && is_lower_product){
                        // A blank Lower row here is the numerator over the left side × the known
                        // denominator. Example: brake horsepower with HP ≈ 15.78, 500 GPM and 100
                        // Ft gives 50000 / (15.78 × 3960) ≈ 0.8, stored as 80.
                        if(formulaObj.get(missingVariableIndex).var_operation_type == FormulaEnumType.Lower){
                            if(is_unresolved_out){
                                ans = 1 / ((upper_percent_sum_out * lower_percent_sum) / upper_product)
                            }else{
                                ans = upper_product / (upper_percent_sum_out * lower_percent_sum)
                            }
                        }else{
                            // Example: water horsepower with HP 10, Ft 99 and GPM blank gives 10 ×
                            // 3960 / 99 = 400.
                            ans = (upper_percent_sum_out * lower_percent_sum) / upper_product
                        }
                    }else if(is_upper_product && is_upper_sum){
                        // With an Upper product and an Upper sum, the blank is the left side
                        // divided by their total.
                        ans = upper_percent_sum_out / (upper_product + ans)
                    }else if(is_upper_product){
                        // With no known Lower factor, a blank Lower row is the product over the
                        // left side, as 60000 / 120 = 500 GPM in detention minutes. A blank Upper
                        // row is the left side over the product.
                        if(formulaObj.get(missingVariableIndex).var_operation_type == FormulaEnumType.Lower){
                            ans = upper_product / upper_percent_sum_out
                        }else{
                            ans = upper_percent_sum_out / upper_product
                        }
                    }else if(is_upper_sum){
                        // With sums only, a blank Upper row is the left side minus the sum, as
                        // dosage's 5 - 1 = 4, and a blank Lower row is the sum minus the left
                        // side.
                        if(formulaObj.get(missingVariableIndex).var_operation_type == FormulaEnumType.Lower){
                            ans = ans - upper_percent_sum_out
                        }else{
                            ans = upper_percent_sum_out - ans
                        }
                    }else if(is_lower_product){
                        // With only a Lower product, a blank Upper row is the left side times it.
                        // Example: a surface loading rate of 500 over 2000 Ft2 gives 1,000,000
                        // GPD.
                        ans = upper_percent_sum_out * lower_percent_sum
                    }else{
                        ans = 0.0
                    }
                }

                // When the blank row is followed by a priority row, the first pass computed its
                // cal_value from 0, so it holds 0 minus the following value. Subtracting that
                // cal_value adds the following value back. Example: Live Signal blank with the 4.0
                // offset gives cal_value -4, and a solved 8 becomes 8 - (-4) = 12 mA. Removal solves
                // the removed fraction instead, so a blank In is Out / (1 - fraction) and a blank
                // Out is In × (1 - fraction): 0.8 with Out 2 gives In 10, with In 10 gives Out 2.
                if(formulaObj.get(missingVariableIndex).cal_value != 0.0){
                    if((missingVariableIndex+1) < formulaObj.size){
                        if(formulaObj.get(missingVariableIndex+1).var_operation == FormulaEnum.MinusConstantPriority){
                            ans -= formulaObj.get(missingVariableIndex).cal_value
                        }else if(formulaObj.get(missingVariableIndex+1).var_operation == FormulaEnum.MinusPriority){
                            ans = formulaObj.get(missingVariableIndex+1).var_value / (1 - ans)
                        }else if(formulaObj.get(missingVariableIndex+1).var_operation == FormulaEnum.OutputMultiplyPriority){
                            ans *= formulaObj.get(missingVariableIndex).cal_value
                        }
                    }
                }
                if(formulaObj.get(missingVariableIndex).var_operation == FormulaEnum.MinusPriority){
                    ans = formulaObj.get(missingVariableIndex-1).var_value * (1 - ans)
                }

                // The known OutputMultiply factors form one left-side multiplier. With none it is
                // set to 0.0 and is_out stays false, so the answer is left as solved.
                var is_out = false
                if(is_upper_product_out && is_upper_sum_out){
                    upper_product_out += upper_sum_out
                    is_out = true
                }else if(is_upper_product_out){
                    upper_product_out = upper_product_out
                    is_out = true
                }else if(is_upper_sum_out){
                    upper_product_out = upper_sum_out
                    is_out = true
                }else{
                    upper_product_out = 0.0
                    is_out = false
                }

                var is_out_lower = false
                // Lower out factors are gathered in the same way and divide the upper ones below.
                if(is_lower_product_out && is_lower_sum_out){
                    lower_product_out = lower_product_out + lower_sum_out
                    is_out_lower = true
                }else if(is_lower_product_out){
                    lower_product_out = lower_product_out
                    is_out_lower = true
                }else if(is_lower_sum_out){
                    lower_product_out = lower_sum_out
                    is_out_lower = true
                }else{
                    is_out_lower = false
                }

                // With both sides present the multiplier is upper over lower. With only lower out
                // factors it is their reciprocal.
                if(is_out && is_out_lower){
                    upper_product_out = upper_product_out / lower_product_out
                    is_out = true
                }else if(is_out_lower){
                    upper_product_out = 1 / lower_product_out
                    is_out = true
                }else if(is_out){
                    upper_product_out = upper_product_out
                    is_out = true
                }

                // A blank Output is divided by the other left-side factors, and a blank right-side
                // row is multiplied by them. Example in dilution: a blank C1 with V1 10, C2 2 and
                // V2 50 is 100 / 10 = 10, and a blank C2 with C1 10, V1 10 and V2 50 is 10 / 50 ×
                // 10 = 2.
                if(is_out){
                    if(is_unresolved_out){
                        ans = ans / upper_product_out
                    }else{
                        ans = ans * upper_product_out
                    }
                }

                // The stored value undoes the form in which the row entered the sums. A Divide row
                // stores the reciprocal, so an ans of 0 stores Infinity. A squared row stores the
                // square root, which Math.sqrt returns as NaN for a negative ans. The three
                // percent kinds store ans × 100.
                if(formulaObj.get(missingVariableIndex).var_operation == FormulaEnum.Divide){
                    formulaObj.get(missingVariableIndex).var_value = 1.0 / ans
                    formulaObj.get(missingVariableIndex).is_answer = true
                }else if(formulaObj.get(missingVariableIndex).var_operation == FormulaEnum.MultiplySquare){
                    formulaObj.get(missingVariableIndex).var_value = Math.sqrt(ans)
                    formulaObj.get(missingVariableIndex).is_answer = true
                }else if(formulaObj.get(missingVariableIndex).var_operation == FormulaEnum.Percent || formulaObj.get(missingVariableIndex).var_operation == FormulaEnum.OutputPercent || formulaObj.get(missingVariableIndex).var_operation == FormulaEnum.MultiplyPercent){
                    formulaObj.get(missingVariableIndex).var_value = ans * 100
                    formulaObj.get(missingVariableIndex).is_answer = true
                }else{
                    formulaObj.get(missingVariableIndex).var_value = ans
                    formulaObj.get(missingVariableIndex).is_answer = true
                }
            }

            // has_considered is cleared on every row so the next call starts its marking fresh.
            // cal_value stays as set; the first pass rewrites it only for rows followed by a
            // priority row.
            for(i in 0 until formulaObj.size){
                formulaObj.get(i).has_considered = false
            }

            // The same list object passed in is returned, now holding the solved row.
            return formulaObj
        }

        /**
         * Returns true only when exactly one row's var_value is 0.0, and changes no row. Constants
         * never count as blank.
         */
        fun canCalculateFormula(formulaDetails: ArrayList<FormulaDetail>): Boolean{
            var is_equal_to_one = false
            var missing_variable_count = 0
            // Only var_value is checked here, not the operation or the side, so a constant row
            // would count only if its own value were 0.0.
            for (index in 0 until formulaDetails.size){
                if(formulaDetails.get(index).var_value == 0.0){
                    missing_variable_count += 1
                }
            }
            // The count is logged at info level under the tag missingCount on every call.
            Log.i("missingCount", missing_variable_count.toString())

            // Zero blanks and two or more blanks both give false, which match the cases in which
            // calculateFormula leaves var_value untouched.
            if(missing_variable_count == 1){
                is_equal_to_one = true
            }

            return is_equal_to_one
        }
    }
}
