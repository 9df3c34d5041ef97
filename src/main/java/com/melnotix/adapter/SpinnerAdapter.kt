/*
 * Feeds a list of strings to a spinner. The closed spinner shows the selected item in a view
 * inflated from custom_spinner, while the open list builds a plain TextView in code. Both paths
 * pass the string through UIUtils.setHtmlText, and each position doubles as its item id.
 */
package com.melnotix.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.melnotix.R
import com.melnotix.base.BaseFragment
import com.melnotix.utils.UIUtils

class SpinnerAdapter(var context: Context?, var stringList: ArrayList<String>, fragment: BaseFragment) : BaseAdapter() {
    var inflater: LayoutInflater? = LayoutInflater.from(context)
    var fragment: BaseFragment? = fragment

    override fun getCount(): Int {
        return stringList.size
    }

    override fun getItem(position: Int): String {
        return stringList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new view is inflated on every call with no parent attached. A null inflater ends in
        // NullPointerException.
        val view = inflater?.inflate(R.layout.custom_spinner, null, false) ?: throw NullPointerException()
        val text = view.findViewById<TextView>(R.id.tv_spin)
        UIUtils.setHtmlText(text, getItem(position))
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val text = TextView(context)
        // Each drop-down row is 40dp high and at least 100dp wide, with 20sp text. These sizes are
        // converted for the screen density, so rows keep their size across devices.
        text.height = UIUtils.convertDpToPixel(40f, context).toInt()
        text.gravity = Gravity.CENTER
        text.minWidth = UIUtils.convertDpToPixel(100f, context).toInt()
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        // The colour and font lookups both need a non-null context and throw NullPointerException
        // without one.
        text.setTextColor(ContextCompat.getColor(context ?: throw NullPointerException(), R.color.dark_text_color))
        text.typeface = ResourcesCompat.getFont(context ?: throw NullPointerException(), R.font.ssp_semi_bold)
        UIUtils.setHtmlText(text, getItem(position))
        return text
    }
}
