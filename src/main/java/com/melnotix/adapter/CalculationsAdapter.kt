/*
 * Shows a list of strings, one per row, rendering each as HTML through UIUtils.setHtmlText. Every
 * position uses the same row layout and holder, and rows get no click handling.
 */
package com.melnotix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.melnotix.R
import com.melnotix.utils.UIUtils

/**
 * items can be reassigned, and getItemCount and each bind read whichever list is current.
 */
class CalculationsAdapter(var items: ArrayList<String>, val context: Context, val fragment: Fragment) : RecyclerView.Adapter<CalculationsListViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalculationsListViewHolder {
        // The given context is used only to get the inflater for each new row.
        val itemView = LayoutInflater.from(this.context).inflate(R.layout.calculations_row_view, parent, false)
        return CalculationsListViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: CalculationsListViewHolder, position: Int) {
        UIUtils.setHtmlText(holder.tvCalculations, items[position])
    }

}
