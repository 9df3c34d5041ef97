/*
 * A calculator screen whose keypad buttons edit one entry field, while the operator buttons move
 * the entry into a token list (lastOperationList) of numbers and operators. The tokens joined into
 * text (processingResult) are shown as an in-progress line above the stored history. The equals
 * button appends the entry, reduces the token list in performOperations, and formats the result to
 * a precision read from the login model. It then puts the finished line at the front of
 * historyResults and resets the token state. Each change rebuilds the adapter list from
 * processingResult plus history, and onStop writes history and the pending entry through UIUtils,
 * which refreshCalculationList reads back.
 */
package com.melnotix.fragment

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.adapter.CalculationsAdapter
import com.melnotix.base.BaseFragment
import com.melnotix.base.CustomTextWatcher
import com.melnotix.model.Formula
import com.melnotix.networkmodels.GetLoginResponse
import com.melnotix.utils.UIUtils
import kotlin.math.sqrt

class CalculatorFragment : BaseFragment(), View.OnClickListener {

    /**
     * Result of the last evaluation; performOperations sets it only when the token list has been
     * reduced to one token, and reset() puts it back to 0.0.
     */
    var lastStoredResult: Double = 0.0
    /**
     * Text of the expression built so far, the concatenated tokens; when non-empty it is shown as
     * the first row, and the equals button evaluates only while it is non-empty.
     */
    var processingResult: String = ""
    /**
     * Finished lines of the form expression=result, newest at index 0 because equals inserts
     * there; C replaces it with an empty list and onStop saves it.
     */
    var historyResults: ArrayList<String> = ArrayList()
    /**
     * Created lazily by updateAdapter once the activity context is available, then reused with new
     * items on later calls.
     */
    var calculations_adapter: CalculationsAdapter? = null
    /**
     * Set by newInstance before the fragment is shown; when non-null, setUI shows the back arrow
     * and the formula name as the title.
     */
    var detailFragmentFormula: Formula? = null
    var isAddMinus = false
    /**
     * Re-entrancy flag: the text watcher sets the field's text itself, which fires
     * afterTextChanged again, and while this is true the watcher returns at once; backspace also
     * sets it so its own setText is not reformatted.
     */
    var isEdit = false
    /**
     * Tokens in entry order; numbers are kept as entered text and may contain commas, which
     * replaceComma strips before parsing; operators are "+", "-", "*", "/" or the root sign, which
     * comes before its operand.
     */
    var lastOperationList = ArrayList<String>() //e.g.: 3.0,*,5.0

    companion object {
        private var TAG = "CalculatorFragment"

        fun getTAG(): String {
            return TAG
        }

        // A null formula gives the plain calculator, with the back arrow hidden by setUI.
        fun newInstance(formula: Formula?): CalculatorFragment {
            val fragment = CalculatorFragment()
            fragment.detailFragmentFormula = formula
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.calc_view, container, false)
    }

    /**
     * Every view lookup here goes through requireView(), so this relies on onCreateView having
     * returned the inflated calc_view layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setUI()

        setClickListeners()

        refreshLayout()

        val edText1 = requireView().findViewById<EditText>(R.id.edText1)
        edText1.requestFocus()

        // Reformats the entry after each change and keeps the cursor in place across commas added
        // or removed by formatting.
        edText1.addTextChangedListener(object : CustomTextWatcher(edText1) {
            override fun afterTextChanged(s: Editable?) {
                if (isEdit) return
                isEdit = true

                // The entry without commas, used for the lone-dot case and for parsing the new
                // value.
                val str = s.toString().replace(",", "")
                // A lone "." becomes "0." with the cursor after it; isEdit is already true, so the
                // nested callback from setText returns at once.
                if (str == ".") {
                    requireView().findViewById<EditText>(R.id.edText1).setText("0.")
                    requireView().findViewById<EditText>(R.id.edText1)
                        .setSelection(2)
                } else if (str.isNotEmpty() && str.takeLast(1) != ".") {
                    val edt = requireView().findViewById<EditText>(R.id.edText1)
                    val start = edt.selectionStart
                    // Commas in the text as typed: split size minus one, so "1,234" splits into
                    // two parts and counts 1.
                    val commaCountAfter = s.toString().split(",").size - 1
                    var text = getCommaFormattedString(s.toString())
                    val commaCountFinal = text.split(",").size - 1
                    // Both values fall back to 0 when the text does not parse, so a failed parse
                    // counts as zero in the comparison below.
                    var oldValue = 0f
                    var newValue = 0f
                    try {
                        // getLastValue holds the text passed to setLastValue at the end of the
                        // previous pass, so this compares against the value before the current
                        // edit.
                        oldValue = getLastValue().replace(",", "").toFloat()
                    } catch (e: Exception) {
                    }
                    try {
                        newValue = str.replace(",", "").toFloat()
                    } catch (e: Exception) {
                    }
                    // When old and new values differ by less than 1 either way, the typed text is
                    // kept instead of the formatted one. For example, 12 to 12.5 differs by 0.5
                    // and stays as typed, while 123 to 1234 differs by 1111 and gets the formatted
                    // text.
                    if ((oldValue - newValue) < 1 && (newValue - oldValue) < 1) {
                        text = s.toString()
                    }
                    requireView().findViewById<EditText>(R.id.edText1).setText(text)
                    // Number of commas that formatting added; if formatting turns "1234" into
                    // "1,234", this is 1 and a cursor at 4 moves to 5, after the last digit.
                    val diffComma = commaCountFinal - commaCountAfter
                    if (str != "") {
                        // The cursor is clamped to 0 and the new text length so setSelection stays
                        // in range.
                        if (start + diffComma <= requireView().findViewById<EditText>(R.id.edText1).text.toString().length) {
                            requireView().findViewById<EditText>(R.id.edText1)
                                .setSelection(maxOf(0, start + diffComma))
                        } else {
                            requireView().findViewById<EditText>(R.id.edText1)
                                .setSelection(requireView().findViewById<EditText>(R.id.edText1).text.toString().length)
                        }
                    }
                }
                // Cleared before storing the value so the next user edit is handled again.
                isEdit = false

                // Stores the raw text, commas included, as the comparison base for the next pass;
                // getLastValue's result has commas stripped before parsing.
                setLastValue(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Shows the back arrow and title only when opened with a formula; the title goes through
     * UIUtils.setHtmlText.
     */
    fun setUI() {
        if (detailFragmentFormula != null) {
            val ivBack = requireView().findViewById<ImageView>(R.id.iv_calc_back)
            ivBack.visibility = View.VISIBLE

            detailFragmentFormula?.let {
                it.formula_name?.let {
                    val tvCalcTitle = requireView().findViewById<TextView>(R.id.tv_calc_title)
                    UIUtils.setHtmlText(tvCalcTitle, it)
                }
            }
        } else {
            val ivBack = requireView().findViewById<ImageView>(R.id.iv_calc_back)
            ivBack.visibility = View.GONE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val edText1 = requireView().findViewById<EditText>(R.id.edText1)

            // Keeps the system keyboard from opening on focus, so input comes from the on-screen
            // keypad while the field still shows its cursor; guarded because the property needs
            // API 21.
            edText1.showSoftInputOnFocus = false
        }

    }

    /**
     * Each listed view routes its clicks to onClick on this fragment, which dispatches on the view
     * id.
     */
    fun setClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_calc_share).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_calc_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_c).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_square_root).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_5).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_6).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_7).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_8).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_9).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_0).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_Add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_Sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_Mul).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_Div).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_dec).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_calc).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_add_minus).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_back_space).setOnClickListener(this)

    }

    /**
     * Digit keys insert at the cursor position instead of appending, so editing inside a number
     * works; each insert fires the text watcher, which may reformat the entry.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.btn_1 -> {
                    requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "1"
                    )
                }
                R.id.btn_2 -> {
                    requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "2"
                    )
                }
                R.id.btn_3 -> {
                    requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "3"
                    )
                }
                R.id.btn_4 -> {
                    requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "4"
                    )
                }
                R.id.btn_5 -> {
                    requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "5"
                    )
                }
                R.id.btn_6 -> {
                    requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "6"
                    )
                }
                R.id.btn_7 -> {
                    requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "7"
                    )
                }
                R.id.btn_8 -> {
                    requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "8"
                    )
                }
                R.id.btn_9 -> {
                    requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "9"
                    )
                }
                R.id.btn_0 -> {
                    requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "0"
                    )
                }
                // With an entry, the entry is pushed and then the operator, for example entry "5"
                // with no tokens gives ["5","+"] and the line "5+". With an empty entry, a
                // trailing operator is swapped, so + then * leaves "*". The entry is then cleared
                // for the next number.
                R.id.btn_Add -> {
                    if (requireView().findViewById<EditText>(R.id.edText1).text.toString() != "") {
                        addExistingStringToOperationList()

                        lastOperationList.add("+")
                    } else {
                        replaceLastOperationIfNeeded("+")
                    }

                    processingResult = getOperationString()

                    requireView().findViewById<EditText>(R.id.edText1).setText("")
                    updateAdapter()
                }
                R.id.btn_Sub -> {
                    if (requireView().findViewById<EditText>(R.id.edText1).text.toString() != "") {
                        addExistingStringToOperationList()

                        lastOperationList.add("-")
                    } else {
                        replaceLastOperationIfNeeded("-")
                    }

                    processingResult = getOperationString()

                    requireView().findViewById<EditText>(R.id.edText1).setText("")
                    updateAdapter()
                }
                R.id.btn_Mul -> {
                    if (requireView().findViewById<EditText>(R.id.edText1).text.toString() != "") {
                        addExistingStringToOperationList()

                        lastOperationList.add("*")
                    } else {
                        replaceLastOperationIfNeeded("*")
                    }

                    processingResult = getOperationString()

                    requireView().findViewById<EditText>(R.id.edText1).setText("")
                    updateAdapter()
                }
                R.id.btn_Div -> {
                    if (requireView().findViewById<EditText>(R.id.edText1).text.toString() != "") {
                        addExistingStringToOperationList()

                        lastOperationList.add("/")
                    } else {
                        replaceLastOperationIfNeeded("/")
                    }

                    processingResult = getOperationString()

                    requireView().findViewById<EditText>(R.id.edText1).setText("")
                    updateAdapter()
                }
                // A pending entry is pushed followed by "*", so entry "3" then root gives tokens
                // ["3","*","√"] shown as "3*√". The root sign is added unless the whole expression
                // is already just the root sign, so repeated presses on an empty expression do not
                // stack.
                R.id.iv_square_root -> {
                    if (requireView().findViewById<EditText>(R.id.edText1).text.toString() != "") {
                        addExistingStringToOperationList()

                        lastOperationList.add("*")
                        processingResult = getOperationString()
                        updateAdapter()
                    }

                    if (processingResult != "\u221a") {
                        lastOperationList.add("\u221a")
                    }

                    processingResult = getOperationString()

                    requireView().findViewById<EditText>(R.id.edText1).setText("")
                    updateAdapter()
                }
                // A dot is inserted at the cursor only if the entry has none yet.
                R.id.btn_dec -> {
                    if (!requireView().findViewById<EditText>(R.id.edText1).text.toString()
                            .contains(".")
                    ) requireView().findViewById<EditText>(R.id.edText1).text.insert(
                        requireView().findViewById<EditText>(R.id.edText1).selectionStart,
                        "."
                    )
                }
                // Flips the sign of the entry with commas stripped: text with a dot is parsed as
                // Double ("2.5" gives "-2.5"), other text as Long ("1,200" gives "-1200"); the new
                // text then passes through the watcher.
                R.id.btn_add_minus -> {
                    if (requireView().findViewById<EditText>(R.id.edText1).text.toString() != "") {
                        if (requireView().findViewById<EditText>(R.id.edText1).text.toString()
                                .contains(".")
                        ) {
                            requireView().findViewById<EditText>(R.id.edText1)
                                .setText((replaceComma(requireView().findViewById<EditText>(R.id.edText1).text.toString())
                                    .toDouble()*-1.0).toString())
                        } else {
                            requireView().findViewById<EditText>(R.id.edText1).setText(
                                ((replaceComma(requireView().findViewById<EditText>(R.id.edText1).text.toString())
                                    .toLong() * -1).toString())
                            )
                        }
                    }

                }
                // Clears the entry, the tokens, the in-progress line and the history; stored
                // history changes only when onStop saves.
                R.id.btn_c -> {
                    requireView().findViewById<EditText>(R.id.edText1).setText("")
                    reset()

                    historyResults = ArrayList()

                    updateAdapter()
                }
                R.id.btn_calc -> {
                    // Both checks are the same and the entry is not cleared in between, so the
                    // entry is appended and evaluated only while an expression is pending;
                    // otherwise equals does nothing.
                    if (requireView().findViewById<EditText>(R.id.edText1).text.toString() != "" && processingResult != "") {
                        addExistingStringToOperationList()
                    }

                    if (requireView().findViewById<EditText>(R.id.edText1).text.toString() != "" && processingResult != "") {
                        performOperations()

                        // Finite doubles always print with a dot ("14.0", "1.0E10"), so the else
                        // branch sees only "Infinity" or "NaN".
                        var finalString = lastStoredResult.toString()
                        try {
                            if (finalString.contains(".")) {
                                val arr = finalString.split(".")
                                if (arr.size == 2) {
                                    // The precision defaults to -1 and is replaced by the login
                                    // model's calculator value when that parses as an Int; any
                                    // formatting exception is caught and finalString keeps the raw
                                    // text.
                                    var precission = -1
                                    val loginModel = GetLoginResponse.getLoginModel(activity)
                                    if (loginModel != null) {
                                        try {
                                            precission = loginModel.calculator.toInt()
                                        } catch (ex: Exception) {
                                        }
                                    }
                                    // Digits are trimmed only when the fraction is longer than the
                                    // precision: with 2, "14.0" stays as it is and 3.14159 becomes
                                    // "3.14".
                                    if (arr[1].length > precission) {
                                        finalString =
                                            "%#.${precission}f".format(lastStoredResult)
                                    }
                                }
                            } else {
                                finalString = "%#.1f".format(lastStoredResult)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // processingResult still holds the expression before the last entry,
                        // because the token list was not joined again, so the line becomes
                        // expression, formatted last entry, "=" and formatted result.
                        processingResult += getCommaFormattedString(requireView().findViewById<EditText>(R.id.edText1).text.toString()) + "=" + getCommaFormattedString(finalString)

                        historyResults.add(0, processingResult)
                        processingResult = ""

                        // Division by zero yields Infinity or NaN. In that case the entry is
                        // cleared instead of showing it.
                        if (lastStoredResult.isFinite()) {
                            requireView().findViewById<EditText>(R.id.edText1).setText(finalString)
                            requireView().findViewById<EditText>(R.id.edText1)
                                .setSelection(requireView().findViewById<EditText>(R.id.edText1).text.toString().length)
                        } else {
                            requireView().findViewById<EditText>(R.id.edText1).setText("")
                        }
                        updateAdapter()

                        // Clears the tokens and lastStoredResult, but the entry keeps the shown
                        // result so the user can continue from it.
                        reset()
                    }
                }
                // Drops the last character, which may be a comma, with isEdit set so the watcher
                // skips reformatting, then moves the cursor to the end.
                R.id.ll_back_space -> {
                    isEdit = true
                    val str =
                        requireView().findViewById<EditText>(R.id.edText1).text.toString()
                    if (str.isNotEmpty()) {
                        requireView().findViewById<EditText>(R.id.edText1)
                            .setText(str.dropLast(1))
                    }
                    if (requireView().findViewById<EditText>(R.id.edText1).text.toString().isNotEmpty())
                        requireView().findViewById<EditText>(R.id.edText1)
                            .setSelection(requireView().findViewById<EditText>(R.id.edText1).text.toString().length)
                    isEdit = false
                }

                R.id.iv_calc_back -> {
                    // Does nothing when hosted by any activity other than MainActivity.
                    if (activity is MainActivity) (activity as MainActivity).onBackPressed()
                }
                R.id.iv_calc_share -> {
                    if (activity is MainActivity) (activity as MainActivity).takeScreenshotAndShare()
                }
            }
        }
    }

    /**
     * Pushes the entry as displayed, commas included; every arithmetic step strips them again with
     * replaceComma.
     */
    fun addExistingStringToOperationList() {
        lastOperationList.add(getCommaFormattedString(requireView().findViewById<EditText>(R.id.edText1).text.toString()))
    }

    /**
     * Swaps only a trailing operator or root sign; an empty list or a trailing number leaves the
     * list unchanged.
     */
    fun replaceLastOperationIfNeeded(operation: String) {
        if (lastOperationList.size > 0) {
            val lastOperation = lastOperationList[lastOperationList.size - 1]

            if (lastOperation == "+" || lastOperation == "-" || lastOperation == "*" || lastOperation == "/" || lastOperation == "\u221a") {
                lastOperationList[lastOperationList.size - 1] = operation
            }
        }
    }

    /**
     * Joins tokens with no separators, for example ["1,200","+","3"] gives "1,200+3".
     */
    fun getOperationString(): String {
        var finalString = ""

        for (i in 0 until lastOperationList.size) {
            finalString += lastOperationList[i]
        }

        return finalString
    }

    fun replaceComma(string: String): String {
        return string.replace(",", "")
    }

    /**
     * Applies exactly one operation per call, then recurses until none is left. All roots go
     * first, then "*" and "/", then "+" and "-". Within those two groups the scan runs from the
     * start, so the leftmost operator is applied first (10-3-2 is 5). Example:
     * ["2","+","3","*","4"] becomes ["2","+","12.0"], then ["14.0"], and lastStoredResult is 14.0.
     */
    fun performOperations() {
        var operationPerformed = false

        //first square root operations
        for (i in lastOperationList.size - 1 downTo 0) {
            // Scans from the end, so the rightmost root with an operand after it is applied first:
            // ["√","√","16"] becomes ["√","4.0"], then ["2.0"].
            if (lastOperationList[i] == "\u221a" && i + 1 < lastOperationList.size) {
                lastOperationList.set(
                    i + 1,
                    sqrt(replaceComma(lastOperationList[i + 1]).toDouble()).toString()
                )

                lastOperationList.removeAt(i)

                operationPerformed = true

                break
            }
        }

        //then multiply and divide
        if (!operationPerformed) {
            for (i in 0 until lastOperationList.size) {
                // The operand to the left is replaced by the result, then index i+1 is removed
                // before i so the second index still points at the operator. Division uses
                // doubles, so dividing by zero gives Infinity or NaN rather than throwing.
                if (lastOperationList[i] == "*" || lastOperationList[i] == "/") {

                    if (lastOperationList[i] == "*") {
                        lastOperationList.set(
                            i - 1,
                            (replaceComma(lastOperationList[i - 1]).toDouble() * replaceComma(
                                lastOperationList[i + 1]
                            ).toDouble()).toString()
                        )
                    } else {
                        lastOperationList.set(
                            i - 1,
                            (replaceComma(lastOperationList[i - 1]).toDouble() / replaceComma(
                                lastOperationList[i + 1]
                            ).toDouble()).toString()
                        )
                    }

                    lastOperationList.removeAt(i + 1)
                    lastOperationList.removeAt(i)

                    operationPerformed = true

                    break
                }
            }
        }

        //then add and subtract
        if (!operationPerformed) {
            for (i in 0 until lastOperationList.size) {
                // Same replacement as for "*" and "/", applied only once no root, "*" or "/"
                // tokens remain.
                if (lastOperationList[i] == "+" || lastOperationList[i] == "-") {

                    if (lastOperationList[i] == "+") {
                        lastOperationList.set(
                            i - 1,
                            (replaceComma(lastOperationList[i - 1]).toDouble() + replaceComma(
                                lastOperationList[i + 1]
                            ).toDouble()).toString()
                        )
                    } else {
                        lastOperationList.set(
                            i - 1,
                            (replaceComma(lastOperationList[i - 1]).toDouble() - replaceComma(
                                lastOperationList[i + 1]
                            ).toDouble()).toString()
                        )
                    }

                    lastOperationList.removeAt(i + 1)
                    lastOperationList.removeAt(i)

                    operationPerformed = true

                    break
                }
            }
        }

        // Each call removes at least one token, so the recursion depth equals the number of
        // operations applied.
        if (operationPerformed) {
            performOperations()
        } else {
            // lastStoredResult changes only when exactly one token is left; otherwise it keeps its
            // earlier value.
            if (lastOperationList.size == 1) {
                lastStoredResult = replaceComma(lastOperationList[0]).toDouble()
            }
        }
    }

    /**
     * Leaves the history and the entry field untouched; callers clear those themselves where
     * needed.
     */
    fun reset() {
        lastStoredResult = 0.0
        processingResult = ""

        lastOperationList = ArrayList()
    }

    /**
     * Builds a fresh list with the in-progress line first and the history after it. The adapter is
     * created once and later only given new items; if the activity is gone on the first call it
     * stays null. The layout manager and adapter are reassigned on every call.
     */
    private fun updateAdapter() {
        var finalList = ArrayList<String>()

        if (processingResult != "") finalList.add(processingResult)

        finalList.addAll(historyResults)

        if (calculations_adapter == null) {
            activity?.applicationContext?.let { calculations_adapter = CalculationsAdapter(finalList, it, this) }

        } else {
            calculations_adapter!!.items = finalList
            calculations_adapter!!.notifyDataSetChanged()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_calculations).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_calculations).adapter =
            calculations_adapter
    }

    /**
     * Restores the saved entry and history through UIUtils; setting the entry text fires the
     * watcher, and the cursor moves to the end only when something was restored.
     */
    fun refreshCalculationList() {
        if (activity != null) {
            val calculationResultString =
                UIUtils.getCalculationResultString(activity!!)

            //setting stored result
            requireView().findViewById<EditText>(R.id.edText1).setText(calculationResultString)
            if (calculationResultString != "")
                requireView().findViewById<EditText>(R.id.edText1)
                    .setSelection(requireView().findViewById<EditText>(R.id.edText1).text.toString().length)

            historyResults = UIUtils.getCalculationList(activity!!)

            updateAdapter()
        }
    }

    /**
     * Persists the history and the current entry text so refreshCalculationList can restore both.
     */
    fun saveCalculationList() {
        if (activity != null) {
            UIUtils.setCalculationList(activity!!, historyResults)

            //saving pre entry
            UIUtils.setCalculationResultString(activity!!, requireView().findViewById<EditText>(R.id.edText1).text.toString())
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()

        // Clears focus on the entry field when the screen pauses.
        requireView().findViewById<EditText>(R.id.edText1).clearFocus()
    }

    /**
     * Saving happens on every stop, so history cleared with C stays cleared in storage from then
     * on.
     */
    override fun onStop() {
        super.onStop()

        //saving calculations
        saveCalculationList()
    }

    private fun refreshLayout() {
    }
}
