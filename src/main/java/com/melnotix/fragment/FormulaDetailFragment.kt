/*
 * Shows one formula as up to six name and value rows, lets the user type values, solves for the
 * missing one and keeps the results between visits. onActivityCreated loads the rows and notes for
 * the formula name, lays values saved under keys built from constant over them, then
 * setValuesToEditText writes each row through setToEditText. Typing flows from the setUI watchers
 * into valueChangedForEditText, which parses into formulaDetails; focus changes and the Done key
 * run processFormula, which solves and redraws with the fields locked. isProcessing stops text set
 * from code being read back, and onStop saves everything.
 */
package com.melnotix.fragment

import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.base.BaseFragment
import com.melnotix.base.CustomTextWatcher
import com.melnotix.base.LockableScrollView
import com.melnotix.model.Formula
import com.melnotix.model.FormulaDetail
import com.melnotix.model.FormulaEnum
import com.melnotix.networkmodels.GetLoginResponse
import com.melnotix.utils.UIUtils
import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Fragment holding the state of one formula screen; every view lookup goes through view!!, so its
 * methods may only run while the fragment has a view.
 */
class FormulaDetailFragment : BaseFragment() {

    /**
     * Formula to show, set by newInstance; its formula_name selects the rows and notes and forms
     * part of every storage and favorite key.
     */
    var formula: Formula? = null
    /**
     * Rows of the formula in display order: index i drives field slot i + 1, and only the first
     * six have slots. The list is replaced when it is loaded and when Formula.calculateFormula
     * returns.
     */
    var formulaDetails = ArrayList<FormulaDetail>()
    /**
     * Note texts, shown one per inflated row by setNotes.
     */
    var formulaNotes = ArrayList<String>()
    /**
     * Category name; compared with string resources to pick the blending and removal branches, and
     * used as the first part of constant and of the favorite key.
     */
    var mainFormulaString = ""
    /**
     * Category text, shown as HTML in tv_category.
     */
    var mainFormulaShortString = ""
    /**
     * True while fields are filled from code; valueChangedForEditText ignores text changes then,
     * so setText calls made here neither write back into formulaDetails nor recurse.
     */
    var isProcessing = false
    /**
     * Visible rows counted so far in one redraw; setValuesToEditText resets it and its parity
     * picks each row's background.
     */
    var showingCount = 0
    /**
     * Tooltip currently shown, if any; hideToolTipView dismisses it and sets it back to null.
     */
    var tooltip: Tooltip? = null
    /**
     * True only for the blending formula under the R.string.solutions_chem_dosing_camel category;
     * then typed values come from the input column and the value column shows results.
     */
    var isSpecial = false
    /**
     * Storage key prefix of the form "<category>::<formula name>", set in onActivityCreated;
     * per-row keys append var_name to it directly, while the lock flag appends
     * "::DisabledForceFully".
     */
    var constant = ""
    /**
     * The six fields that take typing, in slot order, each tagged with its index; setUI fills it
     * with the input column when isSpecial and with the value column otherwise.
     */
    var editTexts = ArrayList<EditText>()
    /**
     * Whether the value fields are locked because a result is on screen; each setValuesToEditText
     * call sets it, onStop saves it and onActivityCreated restores it.
     */
    var isDisabledForceFully = false

    companion object {

        val TAG = "FormulaDetailFragment"

        /**
         * Creates the fragment and assigns the three values straight to its fields; nothing is put
         * in an arguments Bundle.
         */
        fun newInstance(
            formulaMainString: String,
            formulaMainShortString: String,
            formula: Formula
        ): FormulaDetailFragment {
            val fragment = FormulaDetailFragment()
            fragment.formula = formula
            fragment.mainFormulaString = formulaMainString
            fragment.mainFormulaShortString = formulaMainShortString
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without attaching, since the container adds the returned view itself.
        return inflater.inflate(R.layout.formula_detail_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after onCreateView, which every step below relies on through view!!.
        super.onActivityCreated(savedInstanceState)
        // Same test as at the top of processFormula: both the category string and the formula name
        // must match their resources.
        if (mainFormulaString == activity!!.resources.getString(R.string.solutions_chem_dosing_camel)
            && activity!!.resources.getString(R.string.blending) == formula?.formula_name) {
            isSpecial = true
        }

        // setUI runs first because the saved input restore below writes into editTexts, which
        // setUI fills; before it the list is empty and the i < editTexts.size check would skip
        // every row.
        setUI()

        // Built before any key lookup; e.g. category "X" and formula "Y" give "X::Y", and a row
        // "Z" is then stored under "X::YZ".
        this.constant = mainFormulaString + "::" + formula?.formula_name

        // The category line takes HTML; the sub-category line below shows the formula name
        // followed by a colon.
        val tvCategory = view!!.findViewById<TextView>(R.id.tv_category)
        UIUtils.setHtmlText(tvCategory, mainFormulaShortString)

        if (activity != null) {
            // Restores the lock flag; an empty string means nothing was saved. Kotlin's
            // String.toBoolean gives true only for "true" in any letter case and false for
            // anything else.
            val isDisabledForceFullyStr = UIUtils.getFormulaRelatedString(
                "$constant::DisabledForceFully",
                activity!!
            )
            if (isDisabledForceFullyStr != "") {
                try {
                    isDisabledForceFully = isDisabledForceFullyStr.toBoolean()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Without a formula name no rows or notes are loaded, formulaDetails stays empty and
            // no slot is drawn or hidden by the steps below.
            if (formula != null && formula?.formula_name != null) {
                val formulaName = formula?.formula_name
                val tvSubCategory = view!!.findViewById<TextView>(R.id.tv_sub_category)
                UIUtils.setHtmlText(tvSubCategory, formulaName + ":")

                // The rows and notes come from Formula by name; the saved values below are laid
                // over these defaults.
                formulaDetails = Formula.getFormulaDetails(activity!!, formulaName!!)
                formulaNotes = Formula.getFormulaNotes(activity!!, formulaName)

                for (i in 0 until formulaDetails.size) {
                    // Rows whose operation is ConstantMultiply, ConstantPlus or
                    // MinusConstantPriority keep the values Formula gave them; only the other rows
                    // are restored, matching what onStop saves.
                    if (formulaDetails[i].var_operation != FormulaEnum.ConstantMultiply &&
                        formulaDetails[i].var_operation != FormulaEnum.ConstantPlus &&
                        formulaDetails[i].var_operation != FormulaEnum.MinusConstantPriority) {

                        if (isSpecial) {
                            // Special mode keeps two values per row: the text typed into the input
                            // field and the value shown as output.
                            val inputStr = UIUtils.getFormulaRelatedString(
                                "${constant}${formulaDetails[i].var_name}::Input",
                                activity!!
                            )

                            val outputStr = UIUtils.getFormulaRelatedString(
                                "${constant}${formulaDetails[i].var_name}::Output",
                                activity!!
                            )


                            // Setting the text fires the watcher from setUI, which writes the
                            // parsed input into formulaDetails[i].var_value; the Output restore
                            // that follows replaces that value, so the output shown is the saved
                            // one.
                            if (inputStr != "" && i < editTexts.size) {
                                editTexts[i].setText(inputStr)
                            }

                            // A saved output that does not parse as a Double is logged and the
                            // value set so far stays.
                            if (outputStr != "") {
                                try {
                                    formulaDetails[i].var_value = outputStr.toDouble()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            // Other formulas keep one value per row, stored under constant
                            // followed directly by var_name.
                            val valueStr = UIUtils.getFormulaRelatedString(
                                "${constant}${formulaDetails[i].var_name}",
                                activity!!
                            )
                            if (valueStr != "") {
                                try {
                                    formulaDetails[i].var_value = valueStr.toDouble()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        // The answer flag, which makes setToEditText draw the value red and bold,
                        // is restored in both modes.
                        val answerStr = UIUtils.getFormulaRelatedString(
                            "${constant}${formulaDetails[i].var_name}::Answer",
                            activity!!
                        )
                        if (answerStr != "") {
                            try {
                                formulaDetails[i].is_answer = answerStr.toBoolean()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

        if (!isSpecial) {
            // Outside special mode the input-name columns are hidden, leaving one name and one
            // value per row.
            view!!.findViewById<LinearLayout>(R.id.ll_name_input_1).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_name_input_2).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_name_input_3).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_name_input_4).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_name_input_5).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_name_input_6).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_input_name_1).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_input_name_2).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_input_name_3).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_input_name_4).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_input_name_5).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_input_name_6).visibility = View.GONE
        } else {
            // Special mode relabels the two column headers and locks all six value fields, which
            // only show results.
            view!!.findViewById<TextView>(R.id.tv_unit).text = "Variables(Inputs)"
            view!!.findViewById<TextView>(R.id.tv_input_value_answer).text = "Solutions(Outputs)"

            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_1), false)
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_2), false)
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_3), false)
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_4), false)
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_5), false)
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_6), false)
        }

        // Hides every view of the slots beyond the row count; with six rows, or any count not
        // listed, nothing is hidden here. E.g. three rows hide slots 4 to 6.
        when (formulaDetails.size) {
            2 -> {
                view!!.findViewById<RelativeLayout>(R.id.rl_value_3).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rl_value_4).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rl_value_5).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rl_value_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_value_3).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_value_4).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_value_5).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_value_6).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edt_value_3).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edt_value_4).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edt_value_5).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edt_value_6).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_name_3).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_name_4).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_name_5).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_name_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_name_3).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_name_4).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_name_5).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_name_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_main_value_3).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_main_value_4).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_main_value_5).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_main_value_6).visibility = View.GONE
            }
            3 -> {
                view!!.findViewById<RelativeLayout>(R.id.rl_value_4).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rl_value_5).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rl_value_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_value_4).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_value_5).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_value_6).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edt_value_4).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edt_value_5).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edt_value_6).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_name_4).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_name_5).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_name_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_name_4).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_name_5).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_name_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_main_value_4).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_main_value_5).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_main_value_6).visibility = View.GONE
            }
            4 -> {
                view!!.findViewById<RelativeLayout>(R.id.rl_value_5).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rl_value_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_value_5).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_value_6).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edt_value_5).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edt_value_6).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_name_5).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_name_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_name_5).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_name_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_main_value_5).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_main_value_6).visibility = View.GONE
            }
            5 -> {
                view!!.findViewById<RelativeLayout>(R.id.rl_value_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_value_6).visibility = View.GONE
                view!!.findViewById<EditText>(R.id.edt_value_6).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_name_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_name_6).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_main_value_6).visibility = View.GONE
            }
        }
        // Draws the restored values with the restored lock state, then wires the buttons and fills
        // the notes.
        setValuesToEditText(false,isDisabledForceFully)
        setClickListeners()
        setNotes()
    }

    /**
     * Resets all six input and six value fields to black semi-bold text, undoing the red bold that
     * setToEditText gives answers; the reset button calls it before clearing the rows.
     */
    fun setNormalTextColor() {
        view!!.findViewById<EditText>(R.id.edt_input_value_1).setTextColor(
            ContextCompat.getColor(activity!!, R.color.black_color)
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_1).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_value_1).setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.black_color
            )
        )
        view!!.findViewById<EditText>(R.id.edt_value_1).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_2).setTextColor(
            ContextCompat.getColor(activity!!, R.color.black_color)
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_2).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_value_2).setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.black_color
            )
        )
        view!!.findViewById<EditText>(R.id.edt_value_2).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_3).setTextColor(
            ContextCompat.getColor(activity!!, R.color.black_color)
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_3).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_value_3).setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.black_color
            )
        )
        view!!.findViewById<EditText>(R.id.edt_value_3).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_4).setTextColor(
            ContextCompat.getColor(activity!!, R.color.black_color)
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_4).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_value_4).setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.black_color
            )
        )
        view!!.findViewById<EditText>(R.id.edt_value_4).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_5).setTextColor(
            ContextCompat.getColor(activity!!, R.color.black_color)
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_5).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_value_5).setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.black_color
            )
        )
        view!!.findViewById<EditText>(R.id.edt_value_5).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_6).setTextColor(
            ContextCompat.getColor(activity!!, R.color.black_color)
        )
        view!!.findViewById<EditText>(R.id.edt_input_value_6).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
        view!!.findViewById<EditText>(R.id.edt_value_6).setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.black_color
            )
        )
        view!!.findViewById<EditText>(R.id.edt_value_6).typeface = ResourcesCompat.getFont(
            context!!,
            R.font.ssp_semi_bold
        )
    }

    /**
     * Redraws every row from formulaDetails. The lock flag passed in becomes isDisabledForceFully,
     * so onStop saves it; emptyForceFully clears the text of rows whose value is 0.0 instead of
     * leaving what is there.
     */
    fun setValuesToEditText(emptyForceFully: Boolean,disableForcefully: Boolean) {
        isDisabledForceFully=disableForcefully
        isProcessing = true
        Log.i("isProcessing_209","true")
        // Locking the fields also hides the keyboard through MainActivity, when the fragment sits
        // in one.
        if (disableForcefully && activity!=null && activity is MainActivity) {
            (activity as MainActivity).hideKeyboard()
        }

        // Restarting the count makes the first visible row white on every redraw.
        showingCount = 0
        // Only indices 0 to 5 have a branch, so rows past the sixth are not drawn. Each branch
        // looks up the nine views of its slot and passes them with the row.
        for (i1 in 0 until formulaDetails.size) {
            when (i1) {
                0 -> {
                    val rl_value = view!!.findViewById<RelativeLayout>(R.id.rl_value_1)
                    val ll_value = view!!.findViewById<LinearLayout>(R.id.ll_value_1)
                    val ll_name_layout = view!!.findViewById<LinearLayout>(R.id.ll_name_1)
                    val ll_value_layout = view!!.findViewById<LinearLayout>(R.id.ll_main_value_1)
                    val rl_edt_value = view!!.findViewById<RelativeLayout>(R.id.rl_edt_value_1)
                    val input_edt_value = view!!.findViewById<EditText>(R.id.edt_input_value_1)
                    val edt_value = view!!.findViewById<EditText>(R.id.edt_value_1)
                    val tv_name = view!!.findViewById<TextView>(R.id.tv_name_1)
                    val tv_input_name = view!!.findViewById<TextView>(R.id.tv_input_name_1)

                    setToEditText(
                        rl_value, ll_value, ll_name_layout, ll_value_layout, rl_edt_value,
                        input_edt_value, edt_value, tv_name, tv_input_name, i1, emptyForceFully,disableForcefully,formulaDetails[i1]
                    )
                }
                1 -> {
                    val rl_value = view!!.findViewById<RelativeLayout>(R.id.rl_value_2)
                    val ll_value = view!!.findViewById<LinearLayout>(R.id.ll_value_2)
                    val ll_name_layout = view!!.findViewById<LinearLayout>(R.id.ll_name_2)
                    val ll_value_layout = view!!.findViewById<LinearLayout>(R.id.ll_main_value_2)
                    val rl_edt_value = view!!.findViewById<RelativeLayout>(R.id.rl_edt_value_2)
                    val input_edt_value = view!!.findViewById<EditText>(R.id.edt_input_value_2)
                    val edt_value = view!!.findViewById<EditText>(R.id.edt_value_2)
                    val tv_name = view!!.findViewById<TextView>(R.id.tv_name_2)
                    val tv_input_name = view!!.findViewById<TextView>(R.id.tv_input_name_2)

                    setToEditText(
                        rl_value, ll_value, ll_name_layout, ll_value_layout, rl_edt_value,
                        input_edt_value, edt_value, tv_name, tv_input_name, i1, emptyForceFully,disableForcefully,formulaDetails[i1]
                    )
                }
                2 -> {
                    val rl_value = view!!.findViewById<RelativeLayout>(R.id.rl_value_3)
                    val ll_value = view!!.findViewById<LinearLayout>(R.id.ll_value_3)
                    val ll_name_layout = view!!.findViewById<LinearLayout>(R.id.ll_name_3)
                    val ll_value_layout = view!!.findViewById<LinearLayout>(R.id.ll_main_value_3)
                    val rl_edt_value = view!!.findViewById<RelativeLayout>(R.id.rl_edt_value_3)
                    val input_edt_value = view!!.findViewById<EditText>(R.id.edt_input_value_3)
                    val edt_value = view!!.findViewById<EditText>(R.id.edt_value_3)
                    val tv_name = view!!.findViewById<TextView>(R.id.tv_name_3)
                    val tv_input_name = view!!.findViewById<TextView>(R.id.tv_input_name_3)

                    setToEditText(
                        rl_value, ll_value, ll_name_layout, ll_value_layout, rl_edt_value,
                        input_edt_value, edt_value, tv_name, tv_input_name, i1, emptyForceFully,disableForcefully,formulaDetails[i1]
                    )
                }
                3 -> {
                    val rl_value = view!!.findViewById<RelativeLayout>(R.id.rl_value_4)
                    val ll_value = view!!.findViewById<LinearLayout>(R.id.ll_value_4)
                    val ll_name_layout = view!!.findViewById<LinearLayout>(R.id.ll_name_4)
                    val ll_value_layout = view!!.findViewById<LinearLayout>(R.id.ll_main_value_4)
                    val rl_edt_value = view!!.findViewById<RelativeLayout>(R.id.rl_edt_value_4)
                    val input_edt_value = view!!.findViewById<EditText>(R.id.edt_input_value_4)
                    val edt_value = view!!.findViewById<EditText>(R.id.edt_value_4)
                    val tv_name = view!!.findViewById<TextView>(R.id.tv_name_4)
                    val tv_input_name = view!!.findViewById<TextView>(R.id.tv_input_name_4)

                    setToEditText(
                        rl_value, ll_value, ll_name_layout, ll_value_layout, rl_edt_value,
                        input_edt_value, edt_value, tv_name, tv_input_name, i1, emptyForceFully,disableForcefully,formulaDetails[i1]
                    )
                }
                4 -> {
                    val rl_value = view!!.findViewById<RelativeLayout>(R.id.rl_value_5)
                    val ll_value = view!!.findViewById<LinearLayout>(R.id.ll_value_5)
                    val ll_name_layout = view!!.findViewById<LinearLayout>(R.id.ll_name_5)
                    val ll_value_layout = view!!.findViewById<LinearLayout>(R.id.ll_main_value_5)
                    val rl_edt_value = view!!.findViewById<RelativeLayout>(R.id.rl_edt_value_5)
                    val input_edt_value = view!!.findViewById<EditText>(R.id.edt_input_value_5)
                    val edt_value = view!!.findViewById<EditText>(R.id.edt_value_5)
                    val tv_name = view!!.findViewById<TextView>(R.id.tv_name_5)
                    val tv_input_name = view!!.findViewById<TextView>(R.id.tv_input_name_5)

                    setToEditText(
                        rl_value, ll_value, ll_name_layout, ll_value_layout, rl_edt_value,
                        input_edt_value, edt_value, tv_name, tv_input_name, i1, emptyForceFully,disableForcefully,formulaDetails[i1]
                    )
                }
                5 -> {
                    val rl_value = view!!.findViewById<RelativeLayout>(R.id.rl_value_6)
                    val ll_value = view!!.findViewById<LinearLayout>(R.id.ll_value_6)
                    val ll_name_layout = view!!.findViewById<LinearLayout>(R.id.ll_name_6)
                    val ll_value_layout = view!!.findViewById<LinearLayout>(R.id.ll_main_value_6)
                    val rl_edt_value = view!!.findViewById<RelativeLayout>(R.id.rl_edt_value_6)
                    val input_edt_value = view!!.findViewById<EditText>(R.id.edt_input_value_6)
                    val edt_value = view!!.findViewById<EditText>(R.id.edt_value_6)
                    val tv_name = view!!.findViewById<TextView>(R.id.tv_name_6)
                    val tv_input_name = view!!.findViewById<TextView>(R.id.tv_input_name_6)

                    setToEditText(
                        rl_value, ll_value, ll_name_layout, ll_value_layout, rl_edt_value,
                        input_edt_value, edt_value, tv_name, tv_input_name, i1, emptyForceFully,disableForcefully,formulaDetails[i1]
                    )
                }
            }
        }

        // setToEditText catches its own exceptions, so this reset is reached after every row has
        // been tried.
        isProcessing = false
        Log.i("isProcessing_239","false")
    }

    /**
     * Writes one row into its slot: labels, visibility, lock state, background stripe and the
     * formatted value.
     */
    fun setToEditText(
        rl_value: RelativeLayout, ll_value: LinearLayout, ll_name_layout: LinearLayout,
        ll_value_layout: LinearLayout, rl_edt_value: RelativeLayout, input_edt_value: EditText,
        edt_value: EditText, tv_name: TextView, tv_input_name: TextView, index: Int,
        emptyForceFully: Boolean,
        disableForcefully:Boolean,formulaDetail: FormulaDetail
    ) {
        // The whole body sits in one try whose catch is empty: a failure, e.g. activity!! on a
        // detached fragment, ends this row silently and the loop goes on to the next.
        try {
            // Both fields carry the row index, so listeners can map a view back to formulaDetails.
            input_edt_value.tag = index
            edt_value.tag = index

            // The same name goes into the value-side and the input-side label, as HTML.
            UIUtils.setHtmlText(tv_name, formulaDetail.var_name)
            UIUtils.setHtmlText(tv_input_name, formulaDetail.var_name)

            // Rows with a constant operation are never shown or editable; all other rows are shown
            // and counted for the stripe.
            if (formulaDetail.var_operation != FormulaEnum.ConstantMultiply &&
                formulaDetail.var_operation != FormulaEnum.ConstantPlus &&
                formulaDetail.var_operation != FormulaEnum.MinusConstantPriority) {
                // The value field is enabled first and locked again below only when
                // disableForcefully is set, so after this branch its state follows that flag
                // alone, in special mode too.
                setEditTextEnabledDisabled(edt_value,true)

                // The overlay layer and the value layout also carry the index, so the click
                // listener on ll_value can find its row.
                ll_value.tag = index
                ll_value_layout.tag = index

                // When forced off, the value field is disabled, and the ll_value layer is shown
                // over it; a tap on it shows the value in a tooltip and copies it.
                if (disableForcefully) {
                    setEditTextEnabledDisabled(edt_value,false)
                    ll_value.visibility = View.VISIBLE
                    ll_value.setOnClickListener(SetToEditTextClickListener(this))
                } else {
                    ll_value.visibility = View.GONE
                    setEditTextEnabledDisabled(edt_value,true)
                }

                ll_name_layout.visibility = View.VISIBLE
                ll_value_layout.visibility = View.VISIBLE
                rl_value.visibility = View.VISIBLE
                tv_name.visibility = View.VISIBLE
                edt_value.visibility = View.VISIBLE

                // Alternate row backgrounds among the visible rows
                if (showingCount.rem(2) == 0) {
                    // E.g. rows 0, 1 and 3 shown with row 2 constant: counts 0, 1 and 2 give
                    // white, calc_color and white, because a hidden row does not advance
                    // showingCount.
                    ll_name_layout.setBackgroundColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.white
                        )
                    )
                    ll_value_layout.setBackgroundColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.white
                        )
                    )
                } else {
                    ll_name_layout.setBackgroundColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.calc_color
                        )
                    )
                    ll_value_layout.setBackgroundColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.calc_color
                        )
                    )
                }

                // The input label is always black, while the value label takes the row's own
                // text_color resource.
                tv_input_name.setTextColor(ContextCompat.getColor(activity!!, R.color.black_color))
                tv_name.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        formulaDetail.text_color
                    )
                )

                // Counted only here, so hidden constant rows never break the alternation.
                showingCount++
            } else {
                // Constant rows are locked and every view of their slot is hidden.
                setEditTextEnabledDisabled(edt_value,false)

                tv_name.visibility = View.GONE
                edt_value.visibility = View.GONE
                ll_value.visibility = View.GONE
                rl_value.visibility = View.GONE
                ll_name_layout.visibility = View.GONE
                ll_value_layout.visibility = View.GONE
            }

            // A value of 0.0 counts as empty: nothing is written, so a computed zero is never
            // displayed. Only when emptyForceFully is set are both the value and the input field
            // cleared.
            if (formulaDetail.var_value != 0.0) {
                // Answers are drawn red and bold, other values black and semi-bold.
                if (formulaDetail.is_answer) {
                    edt_value.setTextColor(ContextCompat.getColor(activity!!, R.color.red_color))
                    edt_value.typeface = ResourcesCompat.getFont(context!!, R.font.ssp_bold)
                } else {
                    edt_value.setTextColor(ContextCompat.getColor(activity!!, R.color.black_color))
                    edt_value.typeface = ResourcesCompat.getFont(context!!, R.font.ssp_semi_bold)
                }

                // E.g. 1234.5678 with two decimals set becomes "1234.57" in formatValue, then
                // passes through getCommaFormattedString, the same step used while typing.
                edt_value.setText(getCommaFormattedString(formatValue(formulaDetail)))
            } else {
                if (emptyForceFully) {
                    edt_value.setText("")
                    input_edt_value.setText("")
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Turns var_value into display text, rounded to the calculations setting of the login model.
     * E.g. 2.345678 with calculations "2" has six decimals, more than 2, so it prints as "2.35";
     * 2.5 has one decimal and stays "2.5".
     */
    fun formatValue(formulaDetail: FormulaDetail): String {
        var str = formulaDetail.var_value.toString()

        try {
            // A finite Double's toString holds a point, so the else branch is reached for text
            // such as NaN or Infinity, e.g. after a division by zero in processFormula, which %f
            // prints as words.
            if (str.contains(".")) {
                val arr = str.split(".")
                if (arr.size == 2) {
                    // Stays -1 when there is no login model or its calculations value does not
                    // parse; the length test below is then true for every value.
                    var calculations = -1
                    val loginModel = GetLoginResponse.getLoginModel(activity)
                    if (loginModel != null) {
                        try {
                            calculations = loginModel.calculations.toInt()
                        } catch (e: Exception) {

                        }
                    }
                    // Round only when there are more decimals than the user's setting
                    if (arr[1].length > calculations) {
                        str = String.format("%#." + calculations + "f",formulaDetail.var_value)
                    }
                }
            } else {
                str = String.format("%#.1f",formulaDetail.var_value)
            }
        } catch (e: Exception) {
            // On any format error the unrounded Double.toString text is returned.
            e.printStackTrace()
        }

        return str
    }

    /**
     * Picks the six fields that take typing and wires each one; onActivityCreated calls it before
     * the saved values are restored.
     */
    fun setUI() {
        // A fresh list each call, so the indices always run 0 to 5 in slot order.
        editTexts = ArrayList()
        if (isSpecial) {
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_input_value_1))
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_input_value_2))
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_input_value_3))
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_input_value_4))
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_input_value_5))
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_input_value_6))

            // In special mode the value column only shows results, so it is locked.
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_1), false)
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_2), false)
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_3), false)
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_4), false)
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_5), false)
            setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_6), false)
        } else {
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_value_1))
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_value_2))
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_value_3))
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_value_4))
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_value_5))
            editTexts.add(view!!.findViewById<EditText>(R.id.edt_value_6))
        }
        for (i in 0 until editTexts.size) {
            // The tag is the row index that the watcher passes on to valueChangedForEditText.
            editTexts[i].tag = i

            // Both gaining and losing focus run processFormula, so moving from one field to
            // another runs it once for each field.
            editTexts[i].setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    processFormula()
                }
            })
            // Done also recalculates; returning false lets the default Done handling go on.
            editTexts[i].setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        processFormula()
                    }
                    return false
                }
            })
            editTexts[i].addTextChangedListener(
                object : CustomTextWatcher(editTexts[i]) {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int,
                        count: Int, after: Int
                    ) {

                    }

                    // Forwards the new text with the watcher's previous text, then keeps it as the
                    // previous text for the next change; any exception is swallowed here.
                    override fun afterTextChanged(s: Editable?) {
                        try {
                            valueChangedForEditText(
                                mEditText,
                                mEditText.tag.toString().toInt(),
                                s.toString(),
                                lastValue
                            )
                            lastValue = s.toString()
                        } catch (e: Exception) {

                        }
                    }
                }
            )
        }
    }

    /**
     * Dismisses the tooltip, clears the click listener on ll_sub_main and turns scrolling of the
     * detail view back on; it does the same when no tooltip is shown.
     */
    fun hideToolTipView() {
        if (tooltip != null) {
            tooltip?.dismiss()
        }
        tooltip = null

        view!!.findViewById<LinearLayout>(R.id.ll_sub_main).setOnClickListener(null)
        view!!.findViewById<LockableScrollView>(R.id.scroll_formula_detail)
            .setScrollingEnabled(true)
    }

    /**
     * Handles one text change from a typed field: reformats the digits with separators, keeps the
     * cursor in place and stores the parsed number in formulaDetails[index]. Re-entry from its own
     * setText calls is blocked by isProcessing.
     */
    fun valueChangedForEditText(
        editText: EditText,
        index: Int,
        text: String,
        previousText: String
    ) {
        if (!isProcessing) {
            isProcessing = true
            Log.i("isProcessing_446","true")
            // Empty text stores 0.0, the value that setToEditText and the blending code treat as
            // empty.
            if (text != "") {

                // A lone point becomes "0.". The flag is cleared before setText, so that call
                // re-enters this method with "0.", skips the reformat because the text ends in a
                // point and stores 0.0; the return then ends the outer call.
                if (text == ".") {
                    isProcessing = false
                    Log.i("isProcessing_450","false")
                    editText.setText("0.")
                    editText.setSelection(2)
                    return
                }
                // While the text ends in a point nothing is reformatted, so a decimal can still be
                // typed.
                if (text.length > 0 && text.takeLast(1) != ".") {
                    // The cursor is read before setText moves it.
                    val cursorPosition = editText.selectionStart

                    // Separators in the text as typed, e.g. none in "1234"; the formatted text is
                    // counted the same way below.
                    val previousArr = text.split(",")
                    val previousCount = previousArr.size-1
                    val str = getCommaFormattedString(text)

                    val newArr = str.split(",")
                    val newCount = newArr.size-1

                    // Text that does not parse leaves its number at 0.0 for this comparison.
                    var previousValue = 0.0f
                    var newValue = 0.0f

                    try {
                        previousValue = previousText.replace(",","").toFloat()
                    } catch(e:Exception) {

                    }
                    try {
                        newValue = text.replace(",","").toFloat()
                    } catch(e:Exception) {

                    }

                    // Reformat with separators only when the value actually changed
                    if (previousValue-newValue >= 1.0 || newValue-previousValue >= 1.0) {
                        // E.g. previous "1,234" and new "12345": 1234 against 12345 differs by 1
                        // or more, so the formatted text is set. Going from "1.2" to "1.25"
                        // differs by less than 1 and the text stays as typed.
                        editText.setText(str)
                    } else {
                        editText.setText(text)
                    }
                    // Keep the cursor in place after separators were added or removed
                    if (text.replace(",","") != "") {
                        // Moves the cursor by the number of separators gained or lost. For
                        // example, "1234" with the cursor at 4 becomes "1,234" with one separator
                        // more, so the cursor goes to 5. The position is clamped to 0 and the
                        // text length.
                        val locationToPlace = maxOf(0, cursorPosition+(newCount-previousCount))
                        if (locationToPlace <= editText.text.toString().length) {
                            editText.setSelection(locationToPlace)
                        } else {
                            editText.setSelection(editText.text.toString().length)
                        }
                    }
                }
                // The stored number ignores separators, e.g. "1,234.5" is kept as 1234.5.
                formulaDetails[index].var_value = text.replace(",","").toDouble()
            } else {
                formulaDetails[index].var_value = 0.0
            }
            isProcessing = false
            Log.i("isProcessing_491","false")
        }
    }

    /**
     * Reads the typed values, solves for the unknown and redraws with the fields locked. The
     * blending branch runs first, and the general calculation below still runs after it whenever
     * Formula.canCalculateFormula allows.
     */
    fun processFormula() {
        // Blending: solve the single missing input from the other ones
        if (mainFormulaString == activity!!.resources.getString(R.string.solutions_chem_dosing_camel)
            && activity!!.resources.getString(R.string.blending) == formula?.formula_name) {

            // nullValueIndexArray collects the empty fields among slots 1, 3 and 5 only, while
            // notNullValueIndexArray collects every empty field. formulaDetails must hold at least
            // six rows here.
            val nullValueIndexArray = ArrayList<Int>()
            val notNullValueIndexArray = ArrayList<Int>()

            // An empty field is zeroed; every row loses its answer flag before solving, and
            // non-empty text is parsed with separators removed.
            if (view!!.findViewById<EditText>(R.id.edt_input_value_1).text.toString() == "") {
                notNullValueIndexArray.add(0)
                formulaDetails[0].var_value = 0.0
                formulaDetails[0].is_answer = false
            } else {
                formulaDetails[0].var_value =
                    view!!.findViewById<EditText>(R.id.edt_input_value_1).text.toString().replace(
                        ",",
                        ""
                    ).toDouble()
                formulaDetails[0].is_answer = false
            }

            if (view!!.findViewById<EditText>(R.id.edt_input_value_2).text.toString() == "") {
                nullValueIndexArray.add(1)
                notNullValueIndexArray.add(1)
                formulaDetails[1].var_value = 0.0
                formulaDetails[1].is_answer = false
            } else {
                formulaDetails[1].var_value =
                    view!!.findViewById<EditText>(R.id.edt_input_value_2).text.toString().replace(
                        ",",
                        ""
                    ).toDouble()
                formulaDetails[1].is_answer = false
            }

            if (view!!.findViewById<EditText>(R.id.edt_input_value_3).text.toString() == "") {
                notNullValueIndexArray.add(2)
                formulaDetails[2].var_value = 0.0
                formulaDetails[2].is_answer = false
            } else {
                formulaDetails[2].var_value =
                    view!!.findViewById<EditText>(R.id.edt_input_value_3).text.toString().replace(
                        ",",
                        ""
                    ).toDouble()
                formulaDetails[2].is_answer = false
            }

            if (view!!.findViewById<EditText>(R.id.edt_input_value_4).text.toString() == "") {
                nullValueIndexArray.add(3)
                notNullValueIndexArray.add(3)
                formulaDetails[3].var_value = 0.0
                formulaDetails[3].is_answer = false
            } else {
                formulaDetails[3].var_value =
                    view!!.findViewById<EditText>(R.id.edt_input_value_4).text.toString().replace(
                        ",",
                        ""
                    ).toDouble()
                formulaDetails[3].is_answer = false
            }

            if (view!!.findViewById<EditText>(R.id.edt_input_value_5).text.toString() == "") {
                notNullValueIndexArray.add(4)
                formulaDetails[4].var_value = 0.0
                formulaDetails[4].is_answer = false
            } else {
                formulaDetails[4].var_value =
                    view!!.findViewById<EditText>(R.id.edt_input_value_5).text.toString().replace(
                        ",",
                        ""
                    ).toDouble()
                formulaDetails[4].is_answer = false
            }

            if (view!!.findViewById<EditText>(R.id.edt_input_value_6).text.toString() == "") {
                nullValueIndexArray.add(5)
                notNullValueIndexArray.add(5)
                formulaDetails[5].var_value = 0.0
                formulaDetails[5].is_answer = false
            } else {
                formulaDetails[5].var_value =
                    view!!.findViewById<EditText>(R.id.edt_input_value_6).text.toString().replace(
                        ",",
                        ""
                    ).toDouble()
                formulaDetails[5].is_answer = false
            }

            // Exactly one empty field among slots 1, 3 and 5 is filled from value[5] = value[1] +
            // value[3]. E.g. value[1] 30 and value[3] 70 give value[5] 100; value[5] 100 and
            // value[1] 30 give value[3] 70.
            if (nullValueIndexArray.size == 1) {
                when (nullValueIndexArray[0]) {
                    1 -> {
                        if (formulaDetails[nullValueIndexArray[0]].var_value == 0.0) {
                            formulaDetails[nullValueIndexArray[0]].var_value =
                                formulaDetails[5].var_value - formulaDetails[3].var_value
                        }
                    }
                    3 -> {
                        if (formulaDetails[nullValueIndexArray[0]].var_value == 0.0) {
                            formulaDetails[nullValueIndexArray[0]].var_value =
                                formulaDetails[5].var_value - formulaDetails[1].var_value
                        }
                    }
                    5 -> {
                        if (formulaDetails[nullValueIndexArray[0]].var_value == 0.0) {
                            formulaDetails[nullValueIndexArray[0]].var_value =
                                formulaDetails[1].var_value + formulaDetails[3].var_value
                        }
                    }
                }
                // The solved row is marked as the answer and drawn at once with the fields locked,
                // then dropped from the list of empty fields, so the next step sees only what is
                // still missing.
                formulaDetails[nullValueIndexArray[0]].is_answer = true
                setValuesToEditText(false,true)

                for (i in notNullValueIndexArray.size - 1 downTo 0) {
                    if (notNullValueIndexArray[i] == nullValueIndexArray[0]) {
                        notNullValueIndexArray.removeAt(i)
                    }
                }
            }

            // If exactly one empty field is left, it is solved from value[4] * value[5] = value[0]
            // * value[1] + value[2] * value[3]. E.g. 10, 30, 20, 70, empty, 100 gives value[4] =
            // (300 + 1400) / 100 = 17. Slot 5 instead sums the odd slots.
            if (notNullValueIndexArray.size == 1) {
                formulaDetails[notNullValueIndexArray[0]].var_value = when (notNullValueIndexArray[0]) {
                    0 -> ((formulaDetails[4].var_value * formulaDetails[5].var_value) - (formulaDetails[2].var_value * formulaDetails[3].var_value)) / formulaDetails[1].var_value
                    1 -> ((formulaDetails[4].var_value * formulaDetails[5].var_value) - (formulaDetails[2].var_value * formulaDetails[3].var_value)) / formulaDetails[0].var_value
                    2 -> ((formulaDetails[4].var_value * formulaDetails[5].var_value) - (formulaDetails[0].var_value * formulaDetails[1].var_value)) / formulaDetails[3].var_value
                    3 -> ((formulaDetails[4].var_value * formulaDetails[5].var_value) - (formulaDetails[0].var_value * formulaDetails[1].var_value)) / formulaDetails[2].var_value
                    4 -> ((formulaDetails[0].var_value * formulaDetails[1].var_value) + (formulaDetails[2].var_value * formulaDetails[3].var_value)) / formulaDetails[5].var_value
                    5 -> {
                        var newSum = 0.0
                        for (i in 0 until formulaDetails.size) {
                            // Adds value[1], value[3] and value[5] when non-zero; value[5] is 0.0
                            // here since it is the empty field.
                            if (i.rem(2) == 1 && formulaDetails[i].var_value != 0.0) {
                                newSum += formulaDetails[i].var_value
                            }
                        }
                        newSum
                    }
                    else -> 0.0
                }
                formulaDetails[notNullValueIndexArray[0]].is_answer = true
            }
            // Redraws locked and clears every row still at 0.0, so fields left empty stay blank.
            setValuesToEditText(true,true)
        }

        // canCalculateFormula decides whether enough values are present; without it nothing is
        // redrawn here.
        if (Formula.canCalculateFormula(formulaDetails)) {
            // cal_value is reset on every row before a new calculation.
            for (i in 0 until formulaDetails.size) {
                formulaDetails[i].cal_value = 0.0
            }

            // Removal formulas solve the first empty variable directly
            var specialSet = false
            // The removal formula under the other, sedimentation and filtration categories solves
            // its first 0.0 row here instead of through Formula.calculateFormula.
            if (mainFormulaString==activity!!.resources.getString(R.string.other) ||
                mainFormulaString == activity!!.resources.getString(R.string.sedimentation) ||
                mainFormulaString== activity!!.resources.getString(R.string.filtration_camel)) {
                if (formula?.formula_name == activity!!.resources.getString(R.string.removal)) {
                    var nullValueIndex = -1

                    for (i in 0 until formulaDetails.size) {
                        // The first row at 0.0 is the unknown; a row typed as 0 counts as empty
                        // too.
                        if (formulaDetails[i].var_value == 0.0) {
                            nullValueIndex = i
                            break
                        }
                    }

                    if (nullValueIndex != -1) {
                        // E.g. with value[1] 200 and value[2] 50, index 0 gives (200 - 50) / 200 *
                        // 100 = 75; with value[0] 75 and value[2] 50, index 1 gives 5000 / 25 =
                        // 200; with 75 and 200, index 2 gives 200 - 150 = 50.
                        val result = when (nullValueIndex) {
                            0 -> ((formulaDetails[1].var_value - formulaDetails[2].var_value) / formulaDetails[1].var_value) * 100.0
                            1 -> (formulaDetails[2].var_value * 100.0) / (100.0 - formulaDetails[0].var_value)
                            2 -> formulaDetails[1].var_value - ( (formulaDetails[0].var_value * formulaDetails[1].var_value) / 100.0)
                            else -> 0.0
                        }

                        formulaDetails[nullValueIndex].var_value = result
                        formulaDetails[nullValueIndex].is_answer = true
                        specialSet = true
                    }
                }
            }

            // Every other formula goes to Formula.calculateFormula, whose returned list replaces
            // formulaDetails.
            if (!specialSet) {
                formulaDetails = Formula.calculateFormula(formulaDetails)
            }
            // Results are shown with the fields locked; the reset button unlocks them.
            setValuesToEditText(false,true)
        }
    }

    /**
     * Opens the menu overlay after closing any tooltip; a tap on the overlay itself closes it
     * again.
     */
    fun showOverlayView() {
        hideToolTipView()

        view!!.findViewById<LinearLayout>(R.id.ll_overlay).visibility = View.VISIBLE

        view!!.findViewById<LinearLayout>(R.id.ll_overlay).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v:View) {
                view!!.findViewById<LinearLayout>(R.id.ll_overlay).visibility = View.GONE
            }
        })
    }

    /**
     * Wires the header buttons, sets the formula and pie images, the reset button and the favorite
     * icon; onActivityCreated calls it after the rows are drawn.
     */
    fun setClickListeners() {
        view!!.findViewById<ImageView>(R.id.iv_conversations)
                .setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if (activity != null && activity is MainActivity) {
                    (activity as MainActivity).replaceUnitConversationFragment()
                }
            }
        })

        view!!.findViewById<ImageView>(R.id.iv_header_more)
                .setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        showOverlayView()
                    }
                })

        view!!.findViewById<ImageView>(R.id.iv_formula_detail_share)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    if (activity != null && activity is MainActivity) {
                        (activity as MainActivity).takeScreenshotAndShare()
                    }
                    view!!.findViewById<LinearLayout>(R.id.ll_overlay).visibility = View.GONE
                }
            })

        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                activity?.onBackPressed()
            }
        })

        if (formula != null) {
            view!!.findViewById<ImageView>(R.id.iv_formula).setImageResource(formula!!.formula_image)
        }

        // The more button toggles to the pie chart, so it is hidden when the formula's pie_image
        // is -1; without a formula it stays visible with no pie image set.
        if (formula != null && formula!!.pie_image == -1) {
            view!!.findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
        } else {
            view!!.findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
            if (formula != null) {
                view!!.findViewById<ImageView>(R.id.iv_pie_chart).setImageResource(formula!!.pie_image)
            }
        }

        // Swaps the formula image and the pie chart; INVISIBLE keeps the space of the hidden one
        // in the layout.
        view!!.findViewById<ImageView>(R.id.iv_more).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                hideToolTipView()
                if (view!!.findViewById<ImageView>(R.id.iv_formula).visibility == View.VISIBLE) {
                    view!!.findViewById<ImageView>(R.id.iv_formula).visibility = View.INVISIBLE
                    view!!.findViewById<ImageView>(R.id.iv_pie_chart).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.iv_formula).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.iv_pie_chart).visibility = View.INVISIBLE
                }
            }
        })

        // Reset zeroes cal_value on every row and the value and answer flag on non-constant rows,
        // then redraws with emptyForceFully true and the lock off, so the fields are blank and
        // editable again.
        view!!.findViewById<TextView>(R.id.tv_reset)
            .setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideToolTipView()
                setNormalTextColor()

                for (i in 0 until formulaDetails.size) {
                    formulaDetails[i].cal_value = 0.0
                    if (formulaDetails[i].var_operation != FormulaEnum.ConstantPlus &&
                        formulaDetails[i].var_operation != FormulaEnum.ConstantMultiply &&
                        formulaDetails[i].var_operation != FormulaEnum.MinusConstantPriority) {
                        formulaDetails[i].var_value = 0.0
                        formulaDetails[i].is_answer = false
                    }
                }
                setValuesToEditText(true,false)

                // In special mode reset reopens the input column and locks the value column again,
                // since the redraw just enabled the value fields.
                if (isSpecial) {
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_input_value_1), true)
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_input_value_2), true)
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_input_value_3), true)
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_input_value_4), true)
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_input_value_5), true)
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_input_value_6), true)

                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_1), false)
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_2), false)
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_3), false)
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_4), false)
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_5), false)
                    setEditTextEnabledDisabled(view!!.findViewById<EditText>(R.id.edt_value_6), false)
                }
            }
        })

        // Sets the favorite icon for the current state before its click listener is attached.
        gotUpdateFromProfile()
        // Favorite toggling goes to MainActivity with the key "<category>::<formula name>", the
        // same text as constant.
        view!!.findViewById<ImageView>(R.id.iv_favorite).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                hideToolTipView()
                if (activity != null && activity is MainActivity) {
                    (activity as MainActivity).doFavoriteUnfavorite(
                        true,
                        "$mainFormulaString::${formula!!.formula_name}"
                    )
                }
                view!!.findViewById<LinearLayout>(R.id.ll_overlay).visibility = View.GONE
            }
        })

        // Tapping the pie chart or the formula image opens that image zoomed through MainActivity.
        view!!.findViewById<ImageView>(R.id.iv_pie_chart).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                hideToolTipView()
                if (activity != null && activity is MainActivity) {
                    (activity as MainActivity).addZoomImageViewFragment(formula!!.pie_image)
                }
            }
        })

        view!!.findViewById<ImageView>(R.id.iv_formula).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                hideToolTipView()
                if (activity != null && activity is MainActivity) {
                    (activity as MainActivity).addZoomImageViewFragment(formula!!.formula_image)
                }
            }
        })

        // Opens the calculator screen, passing the formula, which may be null.
        view!!.findViewById<ImageView>(R.id.iv_calculator).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if (activity != null && activity is MainActivity) {
                    (activity as MainActivity).replaceCalculatorFragment(formula)
                }
            }
        })
    }

    /**
     * Shows the filled or the empty favorite icon for this formula; it does nothing unless the
     * fragment is visible and has an activity.
     */
    override fun gotUpdateFromProfile() {
        if (isVisible && activity != null) {
            if (GetLoginResponse.isFavorite(
                    activity!!,
                    "$mainFormulaString::${formula!!.formula_name}"
                )
            ) {
                view!!.findViewById<ImageView>(R.id.iv_favorite).setImageResource(R.drawable.ic_fav_fill)
            } else {
                view!!.findViewById<ImageView>(R.id.iv_favorite).setImageResource(R.drawable.ic_fav)
            }
        }
    }

    /**
     * Rebuilds the notes list; clearing it first keeps repeated calls from adding duplicates.
     */
    fun setNotes() {
        view!!.findViewById<LinearLayout>(R.id.ll_notes).removeAllViews()
        val inflater = LayoutInflater.from(activity)

        for (i in 0 until formulaNotes.size) {
            val noteView = inflater.inflate(R.layout.formula_detail_note_row_view, null)
            val tvNote = noteView.findViewById<TextView>(R.id.tv_note)
            UIUtils.setHtmlText(tvNote,formulaNotes[i])
            view!!.findViewById<LinearLayout>(R.id.ll_notes).addView(noteView)
        }
    }

    /**
     * Single place where a field's enabled state changes, logged each time.
     */
    fun setEditTextEnabledDisabled(editText: EditText,enabled: Boolean) {
        Log.i("editText_enabled", enabled.toString())
        editText.isEnabled = enabled
    }

    /**
     * Saves the state that onActivityCreated restores, under the same keys; a change to a key must
     * be made in both places.
     */
    override fun onStop() {
        super.onStop()

        // Persist the current values so they are restored when the formula is opened again
        if (activity != null) {
            UIUtils.setFormulaRelatedString(
                activity!!,
                "$constant::DisabledForceFully",
                isDisabledForceFully.toString()
            )

            // Constant rows are skipped, as on restore.
            for (i in 0 until formulaDetails.size) {
                if (formulaDetails[i].var_operation != FormulaEnum.ConstantMultiply &&
                    formulaDetails[i].var_operation != FormulaEnum.ConstantPlus &&
                    formulaDetails[i].var_operation != FormulaEnum.MinusConstantPriority) {

                    if (isSpecial) {
                        // Special mode saves the typed input text as it is and var_value as
                        // Output; e.g. an empty field saves "" and an unsolved row saves "0.0".
                        if (i < editTexts.size) {
                            UIUtils.setFormulaRelatedString(
                                activity!!,
                                "${constant}${formulaDetails[i].var_name}::Input",
                                editTexts[i].text.toString()
                            )
                        }


                        UIUtils.setFormulaRelatedString(
                            activity!!,
                            "${constant}${formulaDetails[i].var_name}::Output",
                            formulaDetails[i].var_value.toString()
                        )
                    } else {

                        UIUtils.setFormulaRelatedString(
                            activity!!,
                            "${constant}${formulaDetails[i].var_name}",
                            formulaDetails[i].var_value.toString()
                        )
                    }

                    // The answer flag is saved as "true" or "false" for every non-constant row.
                    UIUtils.setFormulaRelatedString(
                        activity!!,
                        "${constant}${formulaDetails[i].var_name}::Answer",
                        formulaDetails[i].is_answer.toString()
                    )
                }
            }
        }
    }
}
