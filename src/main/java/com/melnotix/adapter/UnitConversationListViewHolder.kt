/*
 * Caches one unit-conversion row's name text view and clickable container, found by id once when
 * UnitConversationAdapter creates the holder.
 */
package com.melnotix.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnotix.R

class UnitConversationListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvUnitConversation = view.findViewById<TextView>(R.id.tv_unit_conversation)
    val rlMain = view.findViewById<RelativeLayout>(R.id.rl_main)
}
