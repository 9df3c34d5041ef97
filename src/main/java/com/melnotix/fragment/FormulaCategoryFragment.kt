/*
 * Lists the formulas of one category and filters them as the user types. newInstance stores the
 * full list and the category labels on the instance before it is shown. Each search edit or clear
 * tap updates search_text and calls refreshLayout, which rebuilds filtered_list by
 * case-insensitive substring match on formula_name and hands it to the adapter. The adapter calls
 * clickedAtIndex with a position in filtered_list, which opens the detail screen through
 * MainActivity.
 */
package com.melnotix.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.adapter.FormulaCategoryAdapter
import com.melnotix.base.BaseFragment
import com.melnotix.model.Formula

class FormulaCategoryFragment : BaseFragment() {


    /**
     * Null until the first updateAdapter call that finds an application context.
     */
    var unit_adapter: FormulaCategoryAdapter? = null
    var category_string = ""
    var category_short_string = ""
    var main_list: ArrayList<Formula> = ArrayList()
    /**
     * When the search is empty this is the same object as main_list, not a copy. Otherwise it is a
     * fresh list.
     */
    var filtered_list: ArrayList<Formula> = ArrayList()

    var search_text: String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.formula_category_view, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUI()
        setClickListeners()
        refreshLayout()
    }

    fun setUI() {

        requireView().findViewById<TextView>(R.id.tv_title).text = category_string

        // afterTextChanged fires on every edit, including the setText("") done by the clear
        // button.
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    search_text = s.toString()
                    refreshLayout()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        refreshLayout()
    }

    fun setClickListeners() {

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            // setText("") already triggers the watcher, which clears search_text and refreshes.
            // The next two lines repeat that work directly.
            requireView().findViewById<EditText>(R.id.et_search).setText("")
            search_text = ""
            refreshLayout()
        }

    }

    private fun refreshLayout() {
        // The query is trimmed before the empty test, so a query of only spaces shows the full
        // list. For example, " ohm " becomes "ohm" and matches a formula named "Ohm's Law".
        search_text = search_text.trim()
        if (search_text == "") {
            filtered_list = main_list
            requireView().findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
            filtered_list = ArrayList()
            for (i in 0 until main_list.size) {
                // Both sides are lowercased with the default locale before the substring test.
                if (main_list.get(i).formula_name.toLowerCase().contains(search_text.toLowerCase())) {
                    filtered_list.add(main_list.get(i))
                }
            }
        }

        updateAdapter()
    }

    private fun updateAdapter() {
        // If no context is available the adapter stays null, and the next refresh tries to create
        // it again.
        if (unit_adapter == null) {
            val ctx = activity?.applicationContext
            if (ctx != null) {
                unit_adapter = FormulaCategoryAdapter(filtered_list, ctx, this)
            }
        } else {
            unit_adapter!!.items = filtered_list
            unit_adapter!!.notifyDataSetChanged()
        }
        // The adapter is attached only while the RecyclerView has none. Later refreshes go through
        // items and notifyDataSetChanged.
        if (requireView().findViewById<RecyclerView>(R.id.rv_unit_conversations).adapter == null) {
            requireView().findViewById<RecyclerView>(R.id.rv_unit_conversations).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rv_unit_conversations).adapter = unit_adapter
        }
    }

    /**
     * pos counts within filtered_list, so it refers to the list currently on screen. Positions at
     * or past its size are ignored.
     */
    fun clickedAtIndex(pos: Int) {
        if (pos < filtered_list.size && activity != null && activity is MainActivity) {
            (activity as MainActivity).addFormulaDetailFragment(category_string, category_short_string, filtered_list.get(pos))
        }
    }
    companion object {
        var TAG: String = "FormulaCategoryFragment"
            private set
        /**
         * The formula list is stored by reference, and the fields are assigned directly on the new
         * instance rather than through an arguments Bundle.
         */
        fun newInstance(categoryString: String, categoryShortString: String, formulaList: ArrayList<Formula>): FormulaCategoryFragment {
            val home = FormulaCategoryFragment()
            home.main_list = formulaList
            home.category_string = categoryString
            home.category_short_string = categoryShortString
            return home
        }
    }
}
