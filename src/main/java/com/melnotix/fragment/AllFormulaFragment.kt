/*
 * Shows formula categories and their sub-formulas as one flat RecyclerView list, where each open
 * category row is followed by its sub rows. main_list holds all rows and filtered_list holds the
 * rows shown. With an empty search, both names refer to the same list object, so expanding or
 * collapsing also edits main_list. Search text rebuilds filtered_list, tapping a category toggles
 * its sub rows, and tapping a sub row asks MainActivity to open a screen. onStop hands main_list
 * to MainActivity, which supplies it again when the fragment is next created.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.adapter.AllFormulaAdapter
import com.melnotix.base.BaseFragment
import com.melnotix.model.Formula
import com.melnotix.model.UnitConversation

class AllFormulaFragment : BaseFragment() {

    /**
     * Flattened rows: categories, each directly followed by its sub rows while it is open.
     */
    var main_list: ArrayList<Formula> = ArrayList()
    /**
     * Rows given to the adapter; its indices are the positions clickedAtIndex receives.
     */
    var filtered_list: ArrayList<Formula> = ArrayList()
    var search_text = ""
    var formula_adapter: AllFormulaAdapter? = null
    var openAllForFirstTime = true

    companion object {
        val TAG = "AllFormulaFragment"
        fun newInstance() = AllFormulaFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.all_formula_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Decides only whether a freshly built list gets every category's subs appended; it is
        // cleared once the list exists.
        openAllForFirstTime = true

        if (activity != null && activity is MainActivity) {

            val act = activity as MainActivity
            // A non-empty list saved by onStop is reused as it is, keeping the rows and open
            // states that were left.
            if (act.allFormulaList.size > 0) {
                main_list = act.allFormulaList
                openAllForFirstTime = false
            } else {

                main_list = ArrayList()
                if (activity != null) {
                    // Building from scratch: every category with subs starts open and, because the
                    // flag is still true inside this loop, is followed by all its subs; e.g. A
                    // with a1, a2 and B with none gives [A, a1, a2, B].
                    val totalList = Formula.getAllFormulaList(activity!!)
                    for (i in totalList.indices) {
                        if (totalList[i].formula_sub_list.size > 0) {
                            totalList[i].is_opened = true
                        }
                        main_list.add(totalList[i])
                        if (openAllForFirstTime) {
                            for (j in totalList[i].formula_sub_list.indices) {
                                main_list.add(totalList[i].formula_sub_list[j])
                            }
                        }
                    }
                    openAllForFirstTime = false
                }
            }
        }

        setUI()
        setClickListeners()

        refreshLayout()
    }

    fun setUI() {

        val et_search = view!!.findViewById<EditText>(R.id.et_search)
        // Every edit reruns the filter with the raw text; refreshLayout trims it.
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                search_text = s.toString()
                refreshLayout()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        refreshLayout()
    }

    fun setClickListeners() {

        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener() {
            activity?.onBackPressed()
        }

        view!!.findViewById<ImageView>(R.id.iv_clear).setOnClickListener() {
            val et_search = view!!.findViewById<EditText>(R.id.et_search)
            // Setting empty text fires the watcher as well; the reset below then refreshes again
            // with the same empty search.
            et_search.setText("")
            search_text = ""
            refreshLayout()
        }
    }

    private fun refreshLayout() {

        // Trimming makes a search of only spaces count as empty, which shows every row.
        search_text = search_text.trim()
        Formula.markOpenedBySubRows(main_list)
        if (search_text == "") {
            // This assigns the same object, not a copy, so later insertions and removals in
            // clickedAtIndex change main_list too.
            filtered_list = main_list
            val iv_clear = view!!.findViewById<ImageView>(R.id.iv_clear)
            iv_clear.visibility = View.GONE
        } else {
            val iv_clear = view!!.findViewById<ImageView>(R.id.iv_clear)
            iv_clear.visibility = View.VISIBLE
            filtered_list = ArrayList()
            // A row is kept if its own name, or any of its subs' names, contains the search,
            // ignoring case; e.g. "vol" keeps a category that holds a sub named "Volume" even when
            // the category's own name doesn't match.
            for (index in main_list.indices) {
                var toAdd: Boolean = main_list[index].formula_name.toLowerCase()
                    .contains(search_text.toLowerCase())

                if (!toAdd) {
                    for (j in main_list[index].formula_sub_list.indices) {
                        toAdd = main_list[index].formula_sub_list[j].formula_name.toLowerCase()
                            .contains(search_text.toLowerCase())
                        if (toAdd) break
                    }
                }
                if (toAdd) {
                    // A category keeps its state: an open one is followed by its matching subs,
                    // which are kept as rows of their own. Opening a closed one inserts only the
                    // subs that match the search.
                    filtered_list.add(main_list[index])
                }
            }
        }

        updateAdapter()
    }

    private fun updateAdapter() {

        // The adapter is built once around the current list; later calls swap its items and redraw
        // everything. If the activity is gone it stays null, and the next call tries again.
        if (formula_adapter == null) {
            val act = activity
            val applicationContext = act?.applicationContext
            formula_adapter = if (act != null && applicationContext != null) AllFormulaAdapter(
                filtered_list,
                applicationContext,
                this
            ) else null
        } else {
            formula_adapter!!.items = filtered_list
            formula_adapter!!.notifyDataSetChanged()
        }
        // The layout manager and adapter are attached only once, since the same adapter object is
        // reused afterwards.
        if (view!!.findViewById<RecyclerView>(R.id.rv_unit_conversations).adapter == null) {
            view!!.findViewById<RecyclerView>(R.id.rv_unit_conversations).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.rv_unit_conversations).adapter =
                formula_adapter
        }
    }

    /**
     * Handles a tap on row pos of filtered_list; formula is used only when a closed category is
     * opened.
     */
    fun clickedAtIndex(pos: Int, formula: Formula) {

        if (pos >= filtered_list.size) {
            return
        }

        if (!filtered_list[pos].is_main_category) {

            var parentFormulaName = ""
            var parentTypeName = ""
            // A sub row's parent is the nearest category at or above it, e.g. pos 2 in [A, a1, a2]
            // finds A at 0; if there is none, nothing opens.
            for (i in pos downTo 0) {

                if (filtered_list[i].is_main_category) {
                    parentFormulaName = filtered_list[i].formula_name
                    parentTypeName = filtered_list[i].formula_short_name
                    break
                }
            }

            if (parentFormulaName != "") {

                val act = activity!!
                // Rows under the unit conversions category open the converter for the unit whose
                // name equals the row's name; the method returns here even when no unit matches.
                if (parentFormulaName == act.resources.getString(R.string.unit_conversions)) {

                    val allUnits = UnitConversation.getUnitConversationList(act)
                    for (i in allUnits.indices) {
                        if (allUnits[i].unit_conversation_name == filtered_list[pos].formula_name) {
                            if (activity != null && activity is MainActivity) {
                                (activity as MainActivity).addUnitConversationConvertUnitsFragment(
                                    allUnits[i]
                                )
                            }
                            break
                        }
                    }
                    return
                }

                // Any other sub row opens its detail screen with the parent's name and short name.
                if (pos < filtered_list.size) {
                    if (activity != null && activity is MainActivity) {
                        (activity as MainActivity).addFormulaDetailFragment(
                            parentFormulaName,
                            parentTypeName,
                            filtered_list[pos]
                        )
                    }
                }
            }
        } else {
            if (filtered_list[pos].is_opened) {
                // Collapsing collects the rows after the category up to the next category and
                // removes them from the end, so the stored indices stay valid; e.g. [A, a1, a2, B]
                // tapped at 0 removes index 2, then 1, leaving [A, B].
                val to_remove = ArrayList<Int>()
                for (j in pos + 1 until filtered_list.size) {
                    if (filtered_list[j].is_main_category) {
                        break
                    }
                    to_remove.add(j)
                }
                for (j in to_remove.size - 1 downTo 0) {
                    filtered_list.removeAt(to_remove[j])
                }
                filtered_list[pos].is_opened = !filtered_list[pos].is_opened

            } else {

                insertSubList(formula)
            }

            // Both collapsing and expanding change filtered_list in place, so the adapter is
            // refreshed afterwards.
            updateAdapter()
        }
    }

    /**
     * Finds the first row whose name equals formula's, falling back to index 0 if none does, and
     * inserts sub rows right after it: all its subs with no search, otherwise only those whose
     * names contain the search, ignoring case; e.g. [A, B, C] with B's subs b1, b2 and search "2"
     * becomes [A, B, b2, C].
     */
    fun insertSubList(formula: Formula) {

        var superListIndex = 0
        for (i in filtered_list.indices) {
            if (filtered_list[i].formula_name == formula.formula_name) {
                superListIndex = i
                break
            }
        }

        if (!filtered_list[superListIndex].is_opened) {

            var subList: ArrayList<Formula> = ArrayList()

            if (search_text == "") {
                subList = filtered_list[superListIndex].formula_sub_list
            } else {
                for (index in filtered_list[superListIndex].formula_sub_list.indices) {
                    if (filtered_list[superListIndex].formula_sub_list[index].formula_name.toLowerCase()
                            .contains(search_text.toLowerCase())
                    ) {
                        subList.add(filtered_list[superListIndex].formula_sub_list[index])
                    }
                }
            }

            // The category is marked open even when no sub matched and nothing was inserted.
            if (subList.size > 0) {
                filtered_list.addAll(superListIndex + 1, subList)
            }
            filtered_list[superListIndex].is_opened = true
        } else {
            filtered_list[superListIndex].is_opened = false
        }
    }

    /**
     * Stores the rows so the next creation restores them instead of rebuilding from
     * Formula.getAllFormulaList.
     */
    override fun onStop() {
        super.onStop()

        val act = activity
        if (act is MainActivity) {
            act.allFormulaList = main_list
        }
    }
}
