/*
 * Shows a list of formulas in a RecyclerView, inflating one row per entry of items and passing
 * each formula name through UIUtils.setHtmlText. Each row's container carries its position as a
 * tag. A tap reads that tag and reports the index to the hosting fragment, but only when that
 * fragment is a FormulaCategoryFragment.
 */
package com.melnotix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.melnotix.R
import com.melnotix.fragment.FormulaCategoryFragment
import com.melnotix.model.Formula
import com.melnotix.utils.UIUtils

class FormulaCategoryAdapter(var items: ArrayList<Formula>, val context: Context, val fragment: Fragment) : RecyclerView.Adapter<FormulaCategoryListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormulaCategoryListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.formula_category_sub_row_view, parent, false)
        return FormulaCategoryListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: FormulaCategoryListViewHolder, position: Int) {
        UIUtils.setHtmlText(holder.tvUnitConversation, items[position].formula_name)
        // The tag is set again on every bind, so a recycled row reports the position it was last
        // bound to rather than an earlier one.
        holder.rlMain.tag = position
        holder.rlMain.setOnClickListener {
            if (it.tag is Int) {
                val index = it.tag as Int
                // Ignores a tag that no longer fits the current list. For example, tag 5 with
                // items.size 5 gives no callback.
                if (index >= 0 && index < items.size) {
                    if (fragment is FormulaCategoryFragment) {
                        fragment.clickedAtIndex(index)
                    }
                }
            }
        }
    }
}
