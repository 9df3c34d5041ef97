/*
 * Lists formulas in two row styles. Entries flagged is_main_category use the header layout, whose
 * arrow reflects is_opened; all other entries use the sub-row layout. getItemViewType picks 1 or
 * 2, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills in the name as
 * HTML and stores the position in the row's tag. A tap reads the tag back, checks it against the
 * current list size, and passes the index and formula to the owning fragment if it is one of three
 * fragment types; any other fragment gets no callback.
 */
package com.melnotix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnotix.R
import com.melnotix.base.BaseFragment
import com.melnotix.fragment.AllFormulaFragment
import com.melnotix.fragment.FavoriteFragment
import com.melnotix.fragment.UserMenuFragment
import com.melnotix.model.Formula
import com.melnotix.utils.UIUtils

/**
 * items can be reassigned, and getItemCount, getItemViewType and every bind and tap read whichever
 * list is current.
 */
class AllFormulaAdapter(var items: ArrayList<Formula>, val context: Context, val fragment: BaseFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 is a main-category header; any other value, including 2, gets the sub-row layout.
        if (viewType == 1) {
            val itemView = LayoutInflater.from(this.context).inflate(R.layout.all_formula_row_view, parent, false)
            return AllFormulaListViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(this.context).inflate(R.layout.all_formula_sub_row_view, parent, false)
            return AllFormulaSubRowListViewHolder(itemView)
        }

    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AllFormulaListViewHolder) {
            val lvh: AllFormulaListViewHolder = holder
            // If the header layout has no iv_down view, the arrow step is skipped and only the
            // name is shown.
            if (lvh.ivDown != null) {
                if (items[position].is_opened) {
                    lvh.ivDown.setImageResource(R.drawable.ic_up_arrow)
                } else {
                    lvh.ivDown.setImageResource(R.drawable.ic_downarrow)
                }
            }

            UIUtils.setHtmlText(lvh.tvUnitConversation, items[position].formula_name)


            // The position at bind time goes into the tag, so a recycled row's listener always
            // reads its latest binding, since each rebind overwrites both the tag and the
            // listener.
            lvh.rlMain.setTag(position)
            lvh.rlMain.setOnClickListener(View.OnClickListener { v ->
                var tagPosition = 0
                val tag = v.getTag()
                // A tag that is not an Int ends the click with no callback.
                if (tag is Int) {
                    tagPosition = tag
                } else {
                    return@OnClickListener
                }
                // Example: a row bound at position 5 is tapped after the list shrank to 4 items; 5
                // >= 4, so the tap is ignored instead of indexing past the end.
                if (tagPosition < 0 || tagPosition >= items.size) {
                    return@OnClickListener
                }

                // These are separate checks rather than else-if, and fragment is a val, so each
                // smart cast lets the matching clickedAtIndex receive the index and the formula.
                if (this.fragment is AllFormulaFragment) {
                    this.fragment.clickedAtIndex(tagPosition, this.items[tagPosition])
                }
                if (this.fragment is FavoriteFragment) {
                    this.fragment.clickedAtIndex(tagPosition, this.items[tagPosition])
                }

                if (this.fragment is UserMenuFragment) {
                    this.fragment.clickedAtIndex(tagPosition, this.items[tagPosition])
                }
            })

        } else if (holder is AllFormulaSubRowListViewHolder) {
            val ssvh: AllFormulaSubRowListViewHolder = holder
            // Sub rows have no arrow, so only the name and the position tag are set before the
            // same click handling.
            UIUtils.setHtmlText(ssvh.tvUnitConversation, items[position].formula_name)
            ssvh.rlMain.setTag(position)
            ssvh.rlMain.setOnClickListener(View.OnClickListener { v ->
                var tagPosition = 0
                val tag = v.getTag()
                if (tag is Int) {
                    tagPosition = tag
                } else {
                    return@OnClickListener
                }
                if (tagPosition < 0 || tagPosition >= items.size) {
                    return@OnClickListener
                }
                if (fragment is AllFormulaFragment) {
                    this.fragment.clickedAtIndex(tagPosition, this.items[tagPosition])
                }
                if (this.fragment is FavoriteFragment) {
                    this.fragment.clickedAtIndex(tagPosition, this.items[tagPosition])
                }
                if (this.fragment is UserMenuFragment) {
                    this.fragment.clickedAtIndex(tagPosition, this.items[tagPosition])
                }

            })

        }

    }

    override fun getItemViewType(position: Int): Int {
        // Example: a formula with is_main_category true returns 1 and gets the header layout;
        // otherwise it returns 2.
        if (items[position].is_main_category) {
            return 1
        } else {
            return 2
        }
    }


}
