/*
 * Holds the views of one header formula row, looked up once from the layout so that binding does
 * not search again.
 */
package com.melnotix.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnotix.R

class AllFormulaListViewHolder : RecyclerView.ViewHolder {
    val tvUnitConversation: TextView
    val rlMain: RelativeLayout
    val ivDown: ImageView?

    constructor(view: View) : super(view) {
        this.tvUnitConversation = view.findViewById(R.id.tv_formula_name)
        this.rlMain = view.findViewById(R.id.rl_main)
        // Nullable, because the adapter allows for layouts without this arrow.
        this.ivDown = view.findViewById(R.id.iv_down)

    }


}
