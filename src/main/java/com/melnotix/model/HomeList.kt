/*
 * Builds the home menu's label list and maps each label to a drawable. getList starts from eleven
 * localized default labels and swaps in the comma-separated menu order stored in the login model
 * when it has exactly eleven entries. getIcon matches a label against the same string resources,
 * so a label from the login model gets its own icon only when it equals a localized label exactly.
 */
package com.melnotix.model

import android.content.Context
import com.melnotix.R
import com.melnotix.networkmodels.GetLoginResponse

class HomeList {
    companion object {
        /**
         * Returns a new list on each call.
         */
        fun getList(context: Context): ArrayList<String> {
            val data = ArrayList<String>()

            //DEFAULT MENU.
            data.add(context.getString(R.string.sedimentation_filtration))
            data.add(context.getString(R.string.favorites))
            data.add(context.getString(R.string.pumping))
            data.add(context.getString(R.string.filtration))
            data.add(context.getString(R.string.area_volume))
            data.add(context.getString(R.string.solutions_chem_dosing))
            data.add(context.getString(R.string.elec_scada_inst))
            data.add(context.getString(R.string.flow))
            data.add(context.getString(R.string.pressure_cap))
            data.add(context.getString(R.string.all_formulas))
            data.add(context.getString(R.string.chlorination))

            //USE THE MENU ORDER FROM THE LOGIN MODEL WHEN IT HAS ALL 11 ENTRIES.
            val loginModel = GetLoginResponse.getLoginModel(context)
            if (loginModel != null) {
                val menus = loginModel.menus
                // A null or empty menus string leaves the defaults in place.
                if (menus != null && menus != "") {
                    // Split does not trim, so "flow, pumping" yields " pumping" with a leading
                    // space, and "a,,b" yields an empty entry; such entries fail every match in
                    // getIcon.
                    val menu = menus.split(",")
                    // Any other count keeps the defaults; for example, a ten-part string is
                    // ignored entirely.
                    if (menu.size == 11) {
                        // Clearing first makes the stored list replace the defaults rather than
                        // append to them.
                        data.clear()
                        data.addAll(menu)
                    }
                }
            }

            return data
        }

        fun getIcon(context: Context, requestString: String): Int {
            // Branches are tested top to bottom, so if two resources had the same text the earlier
            // one would win.
            return when (requestString) {
                context.getString(R.string.sedimentation_filtration) -> {
                    R.drawable.ic_oval_3
                }
                context.getString(R.string.favorites) -> {
                    R.drawable.ic_oval_1
                }
                context.getString(R.string.pumping) -> {
                    R.drawable.ic_oval_4
                }
                context.getString(R.string.filtration) -> {
                    R.drawable.ic_oval_6
                }
                context.getString(R.string.solutions_chem_dosing) -> {
                    R.drawable.ic_oval_8
                }
                context.getString(R.string.elec_scada_inst) -> {
                    R.drawable.ic_oval_5
                }
                context.getString(R.string.area_volume) -> {
                    R.drawable.ic_oval_2
                }
                context.getString(R.string.flow) -> {
                    R.drawable.ic_oval_9
                }
                context.getString(R.string.pressure_cap) -> {
                    R.drawable.ic_oval_11
                }
                context.getString(R.string.chlorination) -> {
                    R.drawable.ic_oval_10
                }
                context.getString(R.string.all_formulas) -> {
                    R.drawable.ic_oval_7
                }
                else -> {
                    R.drawable.ic_oval_1
                }
            }
        }
    }
}
