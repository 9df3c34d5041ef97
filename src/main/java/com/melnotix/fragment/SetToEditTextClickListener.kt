/*
 * Click handler for FormulaDetailFragment that shows a clicked formula value in a tooltip and
 * copies it to the clipboard. The fragment's tooltip field is the shared state: while it is
 * non-null a click opens nothing new. The hidden and failure callbacks set it back to null and
 * drop the tap-to-dismiss listener on ll_sub_main. hideToolTipView runs first on every click, so a
 * click can also serve to close an open tooltip.
 */
package com.melnotix.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.melnotix.R
import com.melnotix.base.LockableScrollView
import com.melnotix.utils.Utils

import it.sephiroth.android.library.xtooltip.Tooltip

import java.math.BigDecimal

class SetToEditTextClickListener(val fragment: FormulaDetailFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.hideToolTipView()
        // A new tooltip is built only when hideToolTipView left the field null; otherwise the
        // click has no further effect.
        if (fragment.tooltip == null) {
            // The clicked view's tag holds the index of its formula detail
            val item = fragment.formulaDetails[view.tag as Int]
            // toPlainString avoids exponent notation, so a value like "1E+3" is shown as "1000"; a
            // non-numeric var_value makes BigDecimal throw.
            val value = BigDecimal(item.var_value).toPlainString()
            val displayValue = fragment.getCommaFormattedString(value)
            // When the fragment has no activity the tooltip stays null and the chained calls below
            // are skipped.
            fragment.tooltip = fragment.activity?.let {
                Tooltip.Builder(it).anchor(view, 0, 0, false).text(displayValue).arrow(true)
                    .maxWidth(fragment.requireView().findViewById<LinearLayout>(R.id.ll_sub_main).width)
                    .floatingAnimation(Tooltip.Animation.DEFAULT)
                    .closePolicy(fragment.getClosePolicy()).overlay(true).showDuration(0)
                    .styleId(R.style.ToolTipAltStyle)
                    .create()
            }
            // Hidden and failure both clear the field and the listener so that the next click can
            // open a fresh tooltip.
            fragment.tooltip?.doOnHidden {
                fragment.tooltip = null
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_sub_main).setOnClickListener(null)
            }?.doOnFailure {
                fragment.tooltip = null
                fragment.requireView().findViewById<LinearLayout>(R.id.ll_sub_main).setOnClickListener(null)
            }?.doOnShown {
            }?.show(fragment.requireView().findViewById<LinearLayout>(R.id.ll_sub_main), Tooltip.Gravity.TOP, false)
            // While the tooltip is up, a tap anywhere in ll_sub_main dismisses it.
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_sub_main).setOnClickListener {
                fragment.hideToolTipView()
            }
            (fragment.requireView().findViewById<View>(R.id.scroll_formula_detail) as LockableScrollView).setScrollingEnabled(false)
            // The value is copied and the snackbar shown even when no tooltip could be created.
            fragment.copyToClipboard(displayValue)
            Utils.showSnackBar(
                fragment.requireView().findViewById<RelativeLayout>(R.id.rl_main),
                "Copied to clipboard"
            )
        }

    }
}
