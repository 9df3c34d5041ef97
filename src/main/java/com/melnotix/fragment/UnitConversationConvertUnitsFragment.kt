/*
 * Converts a number between the units of one category: the user types a value, picks a source and
 * a target unit in two spinners that share one adapter, and sees the converted result plus a list
 * of the value expressed in every unit. The spinner listeners and the input watcher store
 * fromPosition, toPosition and fromText, then call updateToValue, which rebuilds the list,
 * converts, rounds and comma-formats the result. The input, both selections and the shown result
 * are saved through UIUtils under keys prefixed with the category name in onStop, and read back in
 * onActivityCreated. Tapping the result copies it and shows a tooltip, and most other taps dismiss
 * that tooltip.
 */
package com.melnotix.fragment

import android.os.Bundle
import android.text.Editable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.adapter.SpinnerAdapter
import com.melnotix.base.BaseFragment
import com.melnotix.base.CustomTextWatcher
import com.melnotix.model.UnitConversation
import com.melnotix.model.UnitConversationConvertUnits
import com.melnotix.networkmodels.GetLoginResponse
import com.melnotix.utils.UIUtils
import com.melnotix.utils.Utils
import it.sephiroth.android.library.xtooltip.Tooltip
import java.math.BigDecimal

class UnitConversationConvertUnitsFragment : BaseFragment() {

    /**
     * Units of the current category; spinner items are built from it in order, so a spinner
     * position is also an index into this list. Empty when main_object is null.
     */
    var main_list: ArrayList<UnitConversationConvertUnits> = arrayListOf()
    var main_object: UnitConversation? = null
    /**
     * Indexes into main_list, set by the spinner listeners and read by updateToValue and
     * printAllPossibleParams.
     */
    var fromPosition = 0
    var toPosition = 0
    var fromText = ""
    var tooltip: Tooltip? = null
    /**
     * Last converted value, kept unrounded so the copy made on tap can carry more digits than
     * tv_to shows.
     */
    var answer = 0.0
    var isEdit = false
    /**
     * Category name used as the prefix of every stored key, e.g. name + "::FromText". Stays ""
     * when main_object is null.
     */
    var constant = ""
    /**
     * Restored spinner positions; they stay 0 when nothing was stored or the stored text is not an
     * integer.
     */
    var fromSpinnerPOS = 0
    var toSpinnerPOS = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.conversation_convert_units_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (main_object != null) {
            constant = main_object!!.unit_conversation_name
        }

        // An empty stored string means nothing was saved; a parse failure is only printed and
        // leaves the default 0.
        var storedPosition = UIUtils.getFormulaRelatedString(constant + "::" + "FromSelectionPosition", requireActivity())
        if (storedPosition != "") {
            try {
                fromSpinnerPOS = storedPosition.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        storedPosition = UIUtils.getFormulaRelatedString(constant + "::" + "ToSelectionPosition", requireActivity())
        if (storedPosition != "") {
            try {
                toSpinnerPOS = storedPosition.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // This runs before setUI attaches the watcher, so fromText is taken from the restored text
        // here; the spinners' first selection then recomputes the result and the table.
        requireView().findViewById<EditText>(R.id.et_from).setText(UIUtils.getFormulaRelatedString(constant + "::" + "FromText", requireActivity()))
        fromText = requireView().findViewById<EditText>(R.id.et_from).text.toString().replace(",", "")
        requireView().findViewById<TextView>(R.id.tv_to).setText(UIUtils.getFormulaRelatedString(constant + "::" + "ToText", requireActivity()))


        // Loaded only when both the activity and main_object exist. setUI must run after this so
        // the spinners are built from the loaded list.
        main_list = arrayListOf()
        if (activity != null && main_object != null) {
            main_list = UnitConversationConvertUnits.getUnitConversationList(requireActivity(), main_object!!)
        }
        setUI()
        setClickListeners()
    }

    fun setUI() {

        if (main_object != null) {
            requireView().findViewById<TextView>(R.id.tv_convert_units).text = main_object!!.unit_conversation_name
        }

        val simple_list: ArrayList<String> = arrayListOf()
        for (i in main_list.indices) {
            simple_list.add(main_list[i].unit_name)
        }
        // One adapter backs both spinners, so both list the same units in the same order.
        val adapter = SpinnerAdapter(requireActivity().applicationContext, simple_list, this)
        requireView().findViewById<AppCompatSpinner>(R.id.spin_from).setAdapter(adapter)
        requireView().findViewById<AppCompatSpinner>(R.id.spin_from).setSelection(fromSpinnerPOS)
        requireView().findViewById<AppCompatSpinner>(R.id.spin_from).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                fromPosition = position
                // Recomputes only when there is input, so with empty input the restored tv_to text
                // is left as it was.
                if (fromText != "") {
                    updateToValue()
                }
            }
        }

        requireView().findViewById<AppCompatSpinner>(R.id.spin_to).setAdapter(adapter)
        requireView().findViewById<AppCompatSpinner>(R.id.spin_to).setSelection(toSpinnerPOS)
        requireView().findViewById<AppCompatSpinner>(R.id.spin_to).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                toPosition = position
                if (fromText != "") {
                    updateToValue()
                }
            }
        }


        requireView().findViewById<EditText>(R.id.et_from).addTextChangedListener(object : CustomTextWatcher(requireView().findViewById(R.id.et_from)) {
            override fun afterTextChanged(s: Editable?) {

                fromText = s.toString().replace(",", "")

                // isEdit guards against re-entering while the text is rewritten below
                if (!isEdit) {
                    isEdit = true

                    // A lone "." becomes "0.". The setText re-fires this watcher; with isEdit set,
                    // that nested call only updates fromText, the result and the last value.
                    if (fromText == ".") {
                        fromText = "0."
                        requireView().findViewById<EditText>(R.id.et_from).setText(fromText)
                        requireView().findViewById<EditText>(R.id.et_from).setSelection(fromText.length)
                    } else if (fromText.isNotEmpty() && fromText.takeLast(1) != ".") {

                        val selectionCursorPosition = requireView().findViewById<EditText>(R.id.et_from).selectionStart
                        // Comma counts before and after grouping, e.g. "1234" has 0 and "1,234"
                        // has 1.
                        val before_valPOS = s.toString().split(",").size - 1
                        val updatedString = getCommaFormattedString(s.toString())
                        val after_valPOS = updatedString.split(",").size - 1
                        // A value that fails to parse counts as 0 in the comparison below.
                        var old_value = 0f
                        var new_value = 0f
                        try {
                            old_value  = getLastValue().replace(",", "").toFloat()
                        } catch (e: Exception) {
                        }
                        try {
                            new_value  = fromText.replace(",", "").toFloat()
                        } catch (e: Exception) {
                        }
                        // Apply comma grouping only when the value changed by at least 1
                        if (((old_value - new_value) >= 1) || ((new_value - old_value) >= 1)) {
                            requireView().findViewById<EditText>(R.id.et_from).setText(updatedString)
                        } else {
                            requireView().findViewById<EditText>(R.id.et_from).setText(s.toString())
                        }

                        // Shift the cursor by the number of commas added or removed
                        if (fromText.replace(",", "") != "") {
                            // E.g. typing 4 after "123" leaves the cursor at 4; one comma is
                            // added, so it moves to 5, the end of "1,234".
                            val updated_selectionCursorPosition = maxOf(0, selectionCursorPosition + (after_valPOS - before_valPOS))
                            // Clamped to 0 and the text length, because setSelection out of range
                            // throws.
                            if (updated_selectionCursorPosition <= requireView().findViewById<EditText>(R.id.et_from).text.toString().length) {
                                requireView().findViewById<EditText>(R.id.et_from).setSelection(updated_selectionCursorPosition)
                            } else {
                                requireView().findViewById<EditText>(R.id.et_from).setSelection(requireView().findViewById<EditText>(R.id.et_from).text.toString().length)
                            }
                        }
                    }

                    isEdit = false
                }

                // Runs for every change, including the nested one caused by setText above.
                // setLastValue receives the raw text, commas included.
                updateToValue()
                setLastValue(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        gotUpdateFromProfile()
        // Uses the same key that gotUpdateFromProfile checks: the unit_conversions string, "::",
        // then the category name.
        requireView().findViewById<ImageView>(R.id.iv_favorite).setOnClickListener {
            hideToolTipView()
            requireView().findViewById<LinearLayout>(R.id.ll_overlay).visibility = View.GONE
            if (activity != null && activity is MainActivity) {
                if (main_object != null && main_object!!.unit_conversation_name != null) {
                    (activity as MainActivity).doFavoriteUnfavorite(true, requireActivity().resources.getString(R.string.unit_conversions) + "::" + main_object!!.unit_conversation_name)
                }
            }
        }
    }

    override fun gotUpdateFromProfile() {
        // Only updates the favorite icon while the fragment is visible and a category name exists.
        if (isVisible && activity != null && main_object != null && main_object!!.unit_conversation_name != null) {
            val isFav: Boolean = GetLoginResponse.isFavorite(requireActivity(), requireActivity().resources.getString(R.string.unit_conversions) + "::" + main_object!!.unit_conversation_name)
            if (isFav) {
                requireView().findViewById<ImageView>(R.id.iv_favorite).setImageResource(R.drawable.ic_fav_fill)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_favorite).setImageResource(R.drawable.ic_fav)
            }
        }
    }

    /**
     * Closes any tooltip, rebuilds the list of all units, then converts fromText from the source
     * unit to the target unit, rounds it to the user's calculation setting, comma-formats it and
     * re-binds the copy-on-tap handler.
     */
    fun updateToValue() {

        try {
            if (tooltip != null) {
                hideToolTipView()
            }
            printAllPossibleParams()

            // The list was already cleared by printAllPossibleParams, which adds no rows for empty
            // input.
            if (fromText == "") {
                requireView().findViewById<TextView>(R.id.tv_to).text = 0.0.toString()
                return
            }

            // Throws when main_list is empty or fromText is not a number, e.g. "-". The outer
            // catch swallows this, leaving tv_to unchanged; the list stays empty because its views
            // were removed before the failure.
            answer = UnitConversationConvertUnits.convertUnits(main_list[fromPosition].unit_id, main_list[toPosition].unit_id, fromText.toDouble())
            var set_text = answer.toString()
            try {
                // Double.toString contains "." for finite values, including exponent forms such as
                // "1.0E10", which split into "1" and "0E10". The else branch covers "NaN" and
                // "Infinity".
                if (set_text.contains(".")) {
                    val arrSplit: List<String> = set_text.split(".")
                    if (arrSplit.size == 2) {

                        var loginModel: GetLoginResponse.DataBean? = GetLoginResponse.getLoginModel(activity)
                        // If there is no login model, or its calculations value is missing or not
                        // numeric, calcLimit stays -1. The format string "%#.-1f%n" is then
                        // invalid, so the format call throws and the inner catch keeps the
                        // unrounded answer.toString().
                        var calcLimit = -1

                        // Limit decimal places to the user's calculation setting
                        if (loginModel != null) {
                            try {
                                calcLimit = loginModel.calculations!!.toInt()
                            } catch (e: java.lang.Exception) {
                            }
                        }
                        // Rounds only when there are more decimals than the limit. With a limit of
                        // 2, 12.3456 becomes 12.35, while 12.5 is kept as it is.
                        if (arrSplit[1].length > calcLimit) {
                            val str = "%#." + calcLimit + "f%n"
                            set_text = java.lang.String.format(str, answer)
                        }
                    }
                } else {
                    set_text = String.format("%#.1f", answer)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            requireView().findViewById<TextView>(R.id.tv_to).text = getCommaFormattedString(set_text)
            // Re-installed on every update, but it acts only while no tooltip is shown.
            requireView().findViewById<TextView>(R.id.tv_to).setOnClickListener {
                if (tooltip == null) {
                    // BigDecimal(double) gives the exact binary value; getCommaFormattedString
                    // parses it back and keeps up to 15 decimals, so 0.1 is copied as "0.1".
                    val set_copy = getCommaFormattedString(BigDecimal(answer).toPlainString())
                    tooltip = if (activity != null) {
                        Tooltip.Builder(requireActivity())
                                .anchor(it, 0, 0, false)
                                .text(set_copy)
                                .arrow(true)
                                .maxWidth(requireView().findViewById<LinearLayout>(R.id.ll_tv_to).width)
                                .floatingAnimation(Tooltip.Animation.DEFAULT)
                                .closePolicy(getClosePolicy())
                                .overlay(true)
                                .showDuration(0)
                                .styleId(R.style.ToolTipAltStyle)
                                .create()
                    } else {
                        null
                    }

                    // Both the hidden and the failure callbacks clear tooltip and the ll_sub_main
                    // handler, so a later tap on the result can show a tooltip again.
                    tooltip?.doOnHidden {
                        tooltip = null
                        requireView().findViewById<LinearLayout>(R.id.ll_sub_main).setOnClickListener(null)
                    }?.doOnFailure {
                        tooltip = null
                        requireView().findViewById<LinearLayout>(R.id.ll_sub_main).setOnClickListener(null)
                    }?.doOnShown {
                    }?.show(requireView().findViewById<LinearLayout>(R.id.ll_sub_main), Tooltip.Gravity.TOP, false)
                    // While the tooltip is shown, any tap on ll_sub_main dismisses it.
                    requireView().findViewById<LinearLayout>(R.id.ll_sub_main).setOnClickListener {
                        hideToolTipView()
                    }

                    // Copies the same full-precision text the tooltip shows, not the rounded text
                    // in tv_to.
                    copyToClipboard(set_copy)
                    Utils.showSnackBar(requireView().findViewById<RelativeLayout>(R.id.rl_main), "Copied to clipboard")
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Can be called when no tooltip is shown; it still clears the ll_sub_main click handler.
     */
    fun hideToolTipView() {
        if (tooltip != null) {
            tooltip?.dismiss()
        }
        tooltip = null

        requireView().findViewById<LinearLayout>(R.id.ll_sub_main).setOnClickListener(null)
    }

    /**
     * Each handler calls hideToolTipView first, so the tooltip closes before the action runs.
     */
    fun setClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_header_more).setOnClickListener {
            hideToolTipView()
            showOverlayView()
        }
        requireView().findViewById<ImageView>(R.id.iv_unit_conversation_share).setOnClickListener {
            hideToolTipView()
            requireView().findViewById<LinearLayout>(R.id.ll_overlay).visibility = View.GONE
            if (activity != null && activity is MainActivity) {
                (activity as MainActivity).takeScreenshotAndShare()
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            hideToolTipView()
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            hideToolTipView()
            // Setting "" fires the watcher, which sets fromText to "". updateToValue then shows
            // "0.0" and empties the list.
            requireView().findViewById<EditText>(R.id.et_from).setText("")
        }
        requireView().findViewById<LinearLayout>(R.id.ll_content).setOnClickListener {
            hideToolTipView()
        }
    }

    fun printAllPossibleParams() {

        requireView().findViewById<LinearLayout>(R.id.ll_content).removeAllViews()
        if (fromText != "") {
            for (i in main_list.indices) {
                var set_text = UnitConversationConvertUnits.convertUnits(main_list[fromPosition].unit_id, main_list[i].unit_id, fromText.toDouble()).toString()

                val textView = TextView(context)
                textView.height = UIUtils.convertDpToPixel(40f, context).toInt()
                textView.gravity = Gravity.CENTER
                textView.minWidth = UIUtils.convertDpToPixel(100f, context).toInt()
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_text_color))
                textView.typeface = ResourcesCompat.getFont(requireContext(), R.font.ssp_semi_bold)
                textView.text = set_text

                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(textView)
            }
        }
    }


    /**
     * Opened from the header "more" icon. A tap on the overlay, or on the share or favorite
     * action, hides it again.
     */
    fun showOverlayView() {
        requireView().findViewById<LinearLayout>(R.id.ll_overlay).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_overlay).setOnClickListener {
            hideToolTipView()
            requireView().findViewById<LinearLayout>(R.id.ll_overlay).visibility = View.GONE
        }
    }

    companion object {
        val TAG = "UnitConversationConvertUnitsFragment"
        /**
         * main_object is assigned straight to the field. It must be set before onActivityCreated,
         * otherwise constant stays "" and the unit list stays empty.
         */
        fun newInstance(main_object: UnitConversation): UnitConversationConvertUnitsFragment {
            val fragment = UnitConversationConvertUnitsFragment()
            fragment.main_object = main_object
            return fragment
        }
    }

    /**
     * Saves the four strings that onActivityCreated reads back. ToText is saved exactly as shown,
     * so rounding and commas are kept, and the positions come from the spinners' current
     * selections.
     */
    override fun onStop() {
        super.onStop()
        UIUtils.setFormulaRelatedString(requireActivity(), constant + "::" + "FromSelectionPosition", requireView().findViewById<AppCompatSpinner>(R.id.spin_from).selectedItemPosition.toString())
        UIUtils.setFormulaRelatedString(requireActivity(), constant + "::" + "ToSelectionPosition", requireView().findViewById<AppCompatSpinner>(R.id.spin_to).selectedItemPosition.toString())
        UIUtils.setFormulaRelatedString(requireActivity(), constant + "::" + "FromText", requireView().findViewById<EditText>(R.id.et_from).text.toString())
        UIUtils.setFormulaRelatedString(requireActivity(), constant + "::" + "ToText", requireView().findViewById<TextView>(R.id.tv_to).text.toString())
    }
}
