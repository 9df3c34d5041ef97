/*
 * Lists unit conversions in a RecyclerView with one row per entry of items, writing each name as
 * plain text. A tapped row reads its position from the container's tag. If that position still
 * falls inside items, it goes to clickedAtIndex when the hosting fragment is a
 * UnitConversationFragment; other fragments get no callback.
 */
package com.melnotix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.melnotix.R
import com.melnotix.fragment.UnitConversationFragment
import com.melnotix.model.UnitConversation

class UnitConversationAdapter(var items: ArrayList<UnitConversation>, val context: Context, val fragment: Fragment) : RecyclerView.Adapter<UnitConversationListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitConversationListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.unit_conversation_row_view, parent, false)
        return UnitConversationListViewHolder(view)
    }

    override fun onBindViewHolder(holder: UnitConversationListViewHolder, position: Int) {
        holder.tvUnitConversation.text = items[position].unit_conversation_name
        // Re-tagging on each bind keeps a recycled row tied to its newest position.
        holder.rlMain.tag = position
        holder.rlMain.setOnClickListener {
            if (it.tag is Int) {
                val index = it.tag as Int
                // Checks against the current size, so a tag left over from a longer list is
                // dropped.
                if (index >= 0 && index < items.size) {
                    if (fragment is UnitConversationFragment) {
                        fragment.clickedAtIndex(index)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
