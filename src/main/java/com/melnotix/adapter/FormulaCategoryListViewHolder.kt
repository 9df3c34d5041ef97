/*
 * Caches one formula row's views, found by id once at creation. FormulaCategoryAdapter writes the
 * name into tv_formula_name and puts the tag and click listener on rl_main.
 */
package com.melnotix.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnotix.R

class FormulaCategoryListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvUnitConversation = view.findViewById<TextView>(R.id.tv_formula_name)
    val rlMain = view.findViewById<RelativeLayout>(R.id.rl_main)
    val ivDown = view.findViewById<ImageView>(R.id.iv_down)
}
