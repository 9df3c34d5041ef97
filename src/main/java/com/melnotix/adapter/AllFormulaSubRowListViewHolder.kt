/*
 * Caches the name text and clickable container of one sub-formula row, found by their sub-row ids,
 * which AllFormulaAdapter fills in and wires up on each bind.
 */
package com.melnotix.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnotix.R

class AllFormulaSubRowListViewHolder : RecyclerView.ViewHolder {
    val tvUnitConversation: TextView
    val rlMain: RelativeLayout


    constructor(view: View) : super(view) {
        this.tvUnitConversation = view.findViewById(R.id.tv_sub_formula_name)
        this.rlMain = view.findViewById(R.id.rl_sub_main)


    }


}
