/*
 * Pairs a fixed numeric id with a localized unit category name. getUnitConversationList builds
 * eleven entries with ids 0 to 10, then returns them sorted by name ignoring case. After sorting,
 * list positions depend on the locale's text, so callers must use the id, not the index, to tell
 * categories apart.
 */
package com.melnotix.model

import android.content.Context
import com.melnotix.R

class UnitConversation(internal var unit_conversation_id: Int, internal var unit_conversation_name: String) {
    companion object {
        fun getUnitConversationList(context: Context): ArrayList<UnitConversation> {
            val data = ArrayList<UnitConversation>()
            data.add(UnitConversation(0, context.getString(R.string.area)))
            data.add(UnitConversation(1, context.getString(R.string.length)))
            data.add(UnitConversation(2, context.getString(R.string.flow_text)))
            data.add(UnitConversation(3, context.getString(R.string.volume_water)))
            data.add(UnitConversation(4, context.getString(R.string.mass)))
            data.add(UnitConversation(5, context.getString(R.string.concentration_dose)))
            data.add(UnitConversation(6, context.getString(R.string.power)))
            data.add(UnitConversation(7, context.getString(R.string.time)))
            data.add(UnitConversation(8, context.getString(R.string.pressure)))
            data.add(UnitConversation(9, context.getString(R.string.temperature)))
            data.add(UnitConversation(10, context.getString(R.string.volume_dry)))
            // sortedWith is stable, so names equal apart from case keep their id order; wrapping
            // the result in ArrayList gives a mutable list.
            return ArrayList(data.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.unit_conversation_name }))
        }
    }
}
