package com.melnotix.fragment

import android.content.Context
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
import com.melnotix.adapter.AllFormulaSubRowListViewHolder
import com.melnotix.base.BaseFragment
import com.melnotix.base.SwipeHelper
import com.melnotix.model.Formula
import com.melnotix.model.UnitConversation
import com.melnotix.networkmodels.GetLoginResponse

/*
* Shows the user's favorite formulas
* */
class FavoriteFragment : BaseFragment() {

    //Main category + sub category list
    var main_list: ArrayList<Formula> = arrayListOf()

    //Filtered main category + sub category list (by search text)
    var filtered_list: ArrayList<Formula> = arrayListOf()

    /* =================Objects================== */
    var search_text = ""
    /**
     * Built lazily in updateAdapter, and stays null until an activity is attached.
     */
    var formula_adapter: AllFormulaAdapter? = null
    /* ================= Objects ================= */
    var openAllForFirstTime = true //For check need to open all item ever
    companion object {
        var TAG: String = "FavoriteFragment"
            private set
        fun newInstance(): FavoriteFragment {
            return FavoriteFragment()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.favorite_view, container, false)
    }
    /**
     * Setting this back to true makes every new view start with all groups expanded.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //Reset view condition
        openAllForFirstTime = true
        //Update view
        updateFavorites()
    }
    /*
    * Update main list (main category + sub category list)
    * */
    fun updateMainList() {
        val new_updated_list = arrayListOf<Formula>()
        activity?.let {
            val favorites_map_list = HashMap<String, ArrayList<String>>()
            //get Favorites list from model

            val favorites = GetLoginResponse.getFavorites(it)

            for (item in favorites) {
                //Main Component::Sub Component
                val favorite_split_list = item.split("::")
                // Entries need exactly one "::"; anything else, including a name that itself
                // contains "::", splits into a different number of parts and is skipped.
                if (favorite_split_list.size == 2) {
                    //favorites_map_list:
                    //Key => Main component
                    //Value => List of sub items
                    if (favorites_map_list.containsKey(favorite_split_list[0])) {
                        // The list is re-sorted after every add, so each main component's saved
                        // sub names stay in alphabetical order however they were stored.
                        favorites_map_list[favorite_split_list[0]]!!.add(favorite_split_list[1])
                        favorites_map_list[favorite_split_list[0]]!!.sort()
                    } else {
                        val favorite_values = arrayListOf<String>()
                        favorite_values.add(favorite_split_list[1])
                        favorites_map_list[favorite_split_list[0]] = favorite_values
                    }
                }
            }
            //Shared index for main components and their sub items
            var item_index = 0
            //Generate list for fill listview
            for (main_component_name in favorites_map_list.keys.sortedWith(String.CASE_INSENSITIVE_ORDER)) {
                //Get sub list of the main component
                val formula_sub_list = Formula.getSubList(it, item_index, main_component_name)
                //Create Item
                val new_formula = Formula(
                        item_index,
                        main_component_name,
                        formula_sub_list,
                        true,
                        0,
                        0)
                val sub_list = arrayListOf<Formula>()

                // item_index advances once per saved favorite, even when no matching sub formula
                // is found, so indexes can skip past unmatched entries.
                val favorites_count = favorites_map_list[main_component_name]?.size ?: 0
                for (item in 0 until favorites_count) {
                    item_index++
                    //If its not unit conversion, match it in the formula sub list
                    if (main_component_name != activity!!.resources.getString(R.string.unit_conversions)) {
                        //Fill sub item for component
                        for (menu_type in 0 until new_formula.formula_sub_list.size) {
                            //Check name parity
                            if (new_formula.formula_sub_list[menu_type].formula_name == favorites_map_list[main_component_name]?.get(item)) {
                                // The first sub formula with the same name is taken, and later
                                // ones with that name are ignored.
                                sub_list.add(new_formula.formula_sub_list[menu_type])
                                break
                            }
                        }
                    } else {//Unit conversion items are created from the saved name
                        val sub_name = favorites_map_list[main_component_name]?.get(item)
                        if (sub_name != null) {
                            // Unit conversion rows have no template to copy, so they are built
                            // from the saved name with an empty sub list and -1 for both trailing
                            // values.
                            sub_list.add(Formula(item_index, sub_name, arrayListOf(), false, -1, -1))
                        }
                    }
                }
                //Add sub item list to component
                if (sub_list.size > 0) {
                    // The component's children become only the favorites that matched, and a
                    // component with no match is left out of the list entirely.
                    new_formula.formula_sub_list = sub_list
                    //Open item
                    new_formula.is_opened = true
                    //Add to new main list
                    new_updated_list.add(new_formula)
                    //If its opened for firt time
                    if (openAllForFirstTime) {
                        //Add component sub list to new updated list when item start
                        for (sub_list_item_index in 0 until new_formula.formula_sub_list.size) {
                            // Child rows follow their main row directly only on the first build,
                            // which is why every group starts expanded. Later builds hold main
                            // rows only.
                            new_updated_list.add(new_formula.formula_sub_list[sub_list_item_index])
                        }
                    }
                }
            }
        }
        //Item was opened for first time now need to close
        openAllForFirstTime = false
        //Change main list to new updated list
        main_list = new_updated_list
    }
    /*
    * Give main list and initialize view and listeners
    * */
    fun updateFavorites() {
        //Update list
        updateMainList()
        // This instance is not stored, and a new one is made on every updateFavorites call.
        object : SwipeHelper(activity, view!!.findViewById(R.id.rv_favorites)) {
            override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, underlayButtons: MutableList<UnderlayButton>) {
                //Only sub formulas can be swiped
                if (viewHolder is AllFormulaSubRowListViewHolder) {
                    //Add delete button
                    underlayButtons.add(UnderlayButton(
                            activity, "",
                            R.drawable.ic_delete,
                            android.R.color.transparent,
                            object : UnderlayButtonClickListener {
                                override fun onClick(pos: Int) {
                                    // Walks back from the swiped row to the nearest main row,
                                    // which is its group header. With no header found, the name
                                    // stays empty and nothing is removed.
                                    var selected_main_menu_name = ""
                                    //Search main component name
                                    for (i in pos downTo 0) {
                                        if (filtered_list[i].is_main_category) {
                                            selected_main_menu_name = filtered_list[i].formula_name
                                            break
                                        }
                                    }
                                    //Item name
                                    val selected_sub_menu_name = filtered_list[pos].formula_name
                                    //Create favorite identifier
                                    val favorite = "$selected_main_menu_name::$selected_sub_menu_name"
                                    //If main component and sub component name is not empty
                                    if (selected_main_menu_name != "" && selected_sub_menu_name != "") {
                                        //Remove model from favorite
                                        if (activity != null) {
                                            // Only filtered_list is edited on screen. With no
                                            // search text it is the same list object as main_list,
                                            // so both lose the row.
                                            if(activity is MainActivity){
                                                //Remove
                                                (activity as MainActivity).doFavoriteUnfavorite(true, favorite)
                                            }
                                        }
                                        //Delete from UI
                                        filtered_list.removeAt(pos)
                                        //Update adapter
                                        updateAdapter()
                                    }
                                }
                            }))
                }
            }
        }
        //Update UI
        setUI()
        //Update listeners
        setClickListeners()
        //Refresh all layout and anything related
        refreshLayout()
    }
    /*
    * Init view
    * */
    fun setUI() {
        //Add search updater
        view!!.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            // Runs on every edit, so the filter is rebuilt for each keystroke.
            override fun afterTextChanged(s: Editable?) {
                //Member search text = search text
                search_text = s.toString()
                //Refresh layout for new filter
                refreshLayout()
            }
            // Required by TextWatcher and intentionally empty.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        //refresh screen for new texts
        refreshLayout()
    }
    /*
   * Init listeners
   * */
    fun setClickListeners() {
        //Back press
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (activity != null) {
                activity?.onBackPressed()
            }
        }
        //Clear search
        view!!.findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            //make search text empty
            view!!.findViewById<EditText>(R.id.et_search).setText("")
            //Member search text as empty
            search_text = ""
            //refresh layout to changes
            refreshLayout()
        }
        //Click add button (this is not sub formula add button, this is add all formula button)
        view!!.findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            if (activity != null) {
                if (activity is MainActivity) {
                    //Add all formula list to upper side
                    (activity as MainActivity).addAllFormulaList(false)
                }
            }
        }
    }
    /*
   * Refresh whole layout and anything related for changes
   * */
    private fun refreshLayout() {
        // Trimmed so that a whitespace-only search counts as empty and shows the whole list.
        search_text = search_text.trim()
        Formula.markOpenedBySubRows(main_list)
        //If search edit text is empty
        if (search_text == "") {
            //filtered list = to main list
            filtered_list = main_list
            //Set clear button invisible
            view!!.findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
        } else {//Search input is not empty
            //Enable clear button
            view!!.findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
            //Create new filtered list
            filtered_list = arrayListOf()
            // The result holds the rows of main_list, main rows and the child rows shown under
            // them, each kept when its own name or any child's name contains the text, ignoring
            // case. A closed group's children are added later, on tap, by insertSubList.
            for (menu_type in 0 until main_list.size) {
                var found = false
                //Check search text included to main component list
                if (main_list[menu_type].formula_name.toLowerCase().contains(search_text.toLowerCase())) {
                    //If included made found parity = true
                    found = true
                } else {
                    //Else check search text included in any sub item List
                    for (menu_sub_item in 0 until main_list[menu_type].formula_sub_list.size) {
                        if (main_list[menu_type].formula_sub_list[menu_sub_item].formula_name.toLowerCase().contains(search_text.toLowerCase())) {
                            found = true
                            break
                        }
                    }
                }
                //If found make group visible
                if (found) {
                    filtered_list.add(main_list[menu_type])
                }
            }
        }
        updateAdapter()
    }
    /*
   * Update screen adapter
   * */
    fun updateAdapter() {
        // The adapter is created once and wraps filtered_list. If the activity is gone, it stays
        // null and the next call tries again.
        if (formula_adapter == null) {
            val application_context: Context? = activity?.applicationContext
            formula_adapter = if (activity != null && application_context != null) {
                AllFormulaAdapter(filtered_list, application_context, this)
            } else {
                null
            }
        } else {
            // Setting items is needed because filtered_list is often replaced by a new list object
            // rather than edited in place.
            formula_adapter!!.items = filtered_list
            formula_adapter!!.notifyDataSetChanged()
        }
        // The layout manager and adapter are attached only the first time, while the view has no
        // adapter yet.
        if (view!!.findViewById<RecyclerView>(R.id.rv_favorites).adapter == null) {
            view!!.findViewById<RecyclerView>(R.id.rv_favorites).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.rv_favorites).adapter = formula_adapter
        }
    }
    /*
    * When any item clicked at index
    * */
    fun clickedAtIndex(pos: Int, formula: Formula) {
        // pos can be stale after rows were removed, so out-of-range clicks are ignored.
        if (pos >= filtered_list.size) {
            return
        }

        //If its sub formulas
        if (!filtered_list[pos].is_main_category) {
            var main_category_item_name = ""
            var main_category_item_short_name = ""
            // A sub row's category is the nearest main row above it.
            for (menu_type in pos downTo 0) {
                if (filtered_list[menu_type].is_main_category) {
                    main_category_item_name = filtered_list[menu_type].formula_name
                    main_category_item_short_name = filtered_list[menu_type].formula_short_name
                    break
                }
            }
            //If main category name not empty
            if (main_category_item_name != "") {
                // Unit conversion favorites are matched back to the full conversion list by name.
                // With no match, nothing opens.
                if (main_category_item_name == activity!!.resources.getString(R.string.unit_conversions)) {
                    //Open Unit conversion screen
                    val unit_conversation_list = UnitConversation.getUnitConversationList(activity!!)
                    for (index in 0 until unit_conversation_list.size) {
                        if (unit_conversation_list[index].unit_conversation_name == filtered_list[pos].formula_name) {
                            if (activity is MainActivity) {
                                (activity as MainActivity).addUnitConversationConvertUnitsFragment(unit_conversation_list[index])
                            } else {
                                return
                            }
                            break
                        }
                    }
                } else {
                    //open formula details
                    if (pos < filtered_list.size) {
                        //Create sub formula details
                        if (activity is MainActivity) {
                            (activity as MainActivity).addFormulaDetailFragment(main_category_item_name, main_category_item_short_name, filtered_list[pos])
                        } else {
                            return
                        }
                    }
                }
            }
        } else {//If its not sub item (if its main component) (item is opened / closed)
            //If item is opened
            if (filtered_list[pos].is_opened) {
                //Create removable index list
                val removable_index_list = arrayListOf<Int>()
                // Collects the rows after the header up to the next main row or the end of the
                // list. These are its visible children.
                for (index in pos + 1 until filtered_list.size) {
                    //Break for next main item
                    if (filtered_list[index].is_main_category) {
                        break
                    }
                    removable_index_list.add(index)
                }
                // Removes from the highest index down so earlier indexes stay valid. For example,
                // with children at 4, 5 and 6, removing 4 first would shift 5 into slot 4.
                for (index in removable_index_list.size - 1 downTo 0) {
                    filtered_list.removeAt(removable_index_list[index])
                }
                //Reverse opened for main category
                filtered_list[pos].is_opened = !filtered_list[pos].is_opened
            } else {//If item not opened
                // This looks up the row by formula name rather than by pos.
                insertSubList(formula)
            }
            //update adapter
            updateAdapter()
        }
    }
    /*
   * Insert sub list
   * */
    fun insertSubList(formula: Formula) {
        // If no row has the same name, index 0 is used.
        var selected_item_index = 0
        //Find current clicked item index
        for (index in 0 until filtered_list.size) {
            // Takes the first row with that name, whether it is a main row or a sub row.
            if (filtered_list[index].formula_name == formula.formula_name) {
                selected_item_index = index
                break
            }
        }
        //Find item is it closed
        if (!filtered_list[selected_item_index].is_opened) {
            //Refresh current item sub list
            var filtered_list = arrayListOf<Formula>()

            // This local filtered_list hides the field. With no search, it is the item's own sub
            // list itself and not a copy, so those same objects get inserted.
            if(search_text == ""){
                //No search, use the whole sub list
                filtered_list = this.filtered_list[selected_item_index].formula_sub_list
            }else{
                // With a search, only children whose names contain the text are inserted, so the
                // expanded group matches the filter in refreshLayout.
                for (sub_formula in 0 until this.filtered_list[selected_item_index].formula_sub_list.size) {
                    //Check search text included to sub component list
                    if (this.filtered_list[selected_item_index].formula_sub_list[sub_formula].formula_name.toLowerCase()
                                    .contains(search_text.toLowerCase())
                    ) {
                        filtered_list.add(this.filtered_list[selected_item_index].formula_sub_list[sub_formula])
                    }
                }
            }
            //insert filtered list from sub list
            if (filtered_list.size > 0) {
                this.filtered_list.addAll(selected_item_index + 1, filtered_list)
            }
            //if its not opened , open it
            this.filtered_list[selected_item_index].is_opened = true
        } else {
            //If its opened, close it
            this.filtered_list[selected_item_index].is_opened = false
        }
    }
    /**
     * Only main_list is rebuilt here. filtered_list and the adapter keep their current rows until
     * the next refreshLayout. Because openAllForFirstTime is already false, the rebuilt list holds
     * main rows only.
     */
    override fun gotUpdateFromProfile() {
        if (isVisible && activity != null) {
            //Update main list
            updateMainList()
        }
    }
}
