/*
 * Keeps the single text view of a calculations row, found once by id, so each bind only sets its
 * text.
 */
package com.melnotix.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnotix.R

class CalculationsListViewHolder : RecyclerView.ViewHolder {
    val tvCalculations: TextView

    constructor(view: View) : super(view) {
        this.tvCalculations = view.findViewById(R.id.tv_calculations)
    }


}
