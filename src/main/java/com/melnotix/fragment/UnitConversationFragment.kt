/*
 * Shows a searchable list of unit conversions in a RecyclerView and passes a tapped row to the
 * hosting MainActivity. onActivityCreated loads the full list, wires the search field and buttons,
 * and then calls refreshLayout. refreshLayout filters main_list into filtered_list and hands the
 * result to updateAdapter. The adapter is created once and afterwards only receives new items. Row
 * positions from clickedAtIndex refer to filtered_list, so they follow the current search.
 */
package com.melnotix.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.adapter.UnitConversationAdapter
import com.melnotix.base.BaseFragment
import com.melnotix.model.UnitConversation

import kotlinx.android.synthetic.main.conversation_view.*

class UnitConversationFragment() : BaseFragment() {
    companion object {
        val TAG = "UnitConversationFragment"
        fun newInstance(): UnitConversationFragment {
            return UnitConversationFragment()
        }
    }

    // Full list, loaded once in onActivityCreated; it stays empty if no activity is attached at
    // that point.
    var main_list : ArrayList<UnitConversation> = arrayListOf()
    // Rows currently shown. When the search is empty this is the same object as main_list, not a
    // copy.
    var filtered_list : ArrayList<UnitConversation> = arrayListOf()

    var search_text = ""
    var unit_adapter: UnitConversationAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.conversation_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            main_list = UnitConversation.getUnitConversationList(it)
        }

        setUI()
        setClickListeners()
        refreshLayout()
    }

    fun setUI() {
        et_search.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, including the setText("") done by the clear button.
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
        iv_conv_back.setOnClickListener {
            activity?.let {
                if (it is MainActivity) {
                    it.onBackPressed()
                }
            }
        }
        iv_clear.setOnClickListener {
            et_search.setText("")
            search_text = ""
            refreshLayout()
        }
    }

    private fun refreshLayout() {
        // Trimming means "  kg " matches like "kg". Input made only of spaces counts as empty and
        // hides the clear icon.
        search_text = search_text.trim()
        if (search_text == "") {
            filtered_list = main_list
            iv_clear.visibility = View.GONE
        } else {
            iv_clear.visibility = View.VISIBLE
            // Filtering
            var new_list : ArrayList<UnitConversation> = arrayListOf()
            for (conv in main_list.indices) {
                // Case-insensitive substring test, so a search for "MET" matches "Meter". The !!
                // throws if a name is null.
                if (main_list[conv].unit_conversation_name!!.toLowerCase().contains(search_text.toLowerCase())) {
                    new_list.add(main_list[conv])
                }
            }
            filtered_list = new_list
        }

        updateAdapter()
    }

    private fun updateAdapter() {
        // The adapter is built only when an application context is available. Later calls swap in
        // the new items and redraw the whole list.
        if (unit_adapter == null) {
            var m_context = this.activity?.applicationContext
            activity?.let {
                if (m_context != null)
                    unit_adapter = UnitConversationAdapter(filtered_list, m_context, this)
            }
        } else {
            unit_adapter?.let {
                it.items = filtered_list
                it.notifyDataSetChanged()
            }
        }
        // The layout manager and adapter are attached only once. If the adapter could not be
        // built, it stays null and the next call tries again.
        if (rv_unit_conversations.adapter == null) {
            rv_unit_conversations.layoutManager = LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
            rv_unit_conversations.adapter = unit_adapter
        }
    }

    fun clickedAtIndex(pos: Int) {
        activity?.let {
            // Ignores positions beyond the current filtered list.
            if (pos < filtered_list.size && it is MainActivity) {
                it.addUnitConversationConvertUnitsFragment(filtered_list[pos])
            }
        }
    }
}
