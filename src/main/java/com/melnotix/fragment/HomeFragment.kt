/*
 * Shows a home grid of eleven tiles whose order comes from HomeList, lets the user long-press a
 * tile and drop it on another to swap their places, and opens a formula screen when a tile is
 * tapped. Tile i shows entry i of arrayList and carries i as its view tag, so setUI,
 * setClickListeners, onDrag and onClick all rely on that index staying in step. A drop swaps two
 * list entries, repaints every tile through setUI, and sends the comma-joined order to
 * MainActivity. A tap turns the tile's title into a category name and asks MainActivity to open
 * the matching fragment.
 */
package com.melnotix.fragment

import android.content.ClipData
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.base.BaseFragment
import com.melnotix.model.HomeList

/**
 * Acts as its own drag, long-click, click and animation listener, so every tile shares one set of
 * handlers and tells tiles apart only by their integer tag.
 */
class HomeFragment : BaseFragment(), View.OnDragListener, View.OnLongClickListener, Animation.AnimationListener, View.OnClickListener {

    companion object {
        var TAG = "HomeFragment"
            private set
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Tile titles in display order; index i is drawn into iv(i+1)/tv(i+1) and matches the tag of
     * rl_main_(i+1). It stays empty if no activity is attached when onActivityCreated runs.
     */
    var arrayList = arrayListOf<String>()
    var fromWidth = 0
    var fromHeight = 0
    var toWidth = 0
    var toHeight = 0
    var toView: View? = null
    var fromView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.home_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no activity the list is left empty, so setUI draws nothing and every drop or tap
        // falls outside the list's range.
        activity?.applicationContext?.let {
            arrayList = HomeList.getList(it)
        }
        setUI()
        // Posting queues listener setup on the view's message queue, so it runs after this
        // callback returns and after setUI has filled the tiles.
        view?.post {
            setClickListeners()
        }
    }

    /**
     * Walks the list and writes each title and its HomeList icon into the tile ids picked by
     * index; for example ["A","B"] fills only iv1/tv1 and iv2/tv2, leaving the other tiles as
     * inflated. Entries past index 10 have no branch and are not shown. It runs again after every
     * swap to repaint all tiles.
     */
    private fun setUI() {
        activity?.applicationContext?.let {
            for (i in 0 until arrayList.size) {
                when (i) {
                    0 -> {
                        requireView().findViewById<ImageView>(R.id.iv1).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv1).text = arrayList[i]
                    }
                    1 -> {
                        requireView().findViewById<ImageView>(R.id.iv2).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv2).text = arrayList[i]
                    }
                    2 -> {
                        requireView().findViewById<ImageView>(R.id.iv3).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv3).text = arrayList[i]
                    }
                    3 -> {
                        requireView().findViewById<ImageView>(R.id.iv4).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv4).text = arrayList[i]
                    }
                    4 -> {
                        requireView().findViewById<ImageView>(R.id.iv5).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv5).text = arrayList[i]
                    }
                    5 -> {
                        requireView().findViewById<ImageView>(R.id.iv6).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv6).text = arrayList[i]
                    }
                    6 -> {
                        requireView().findViewById<ImageView>(R.id.iv7).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv7).text = arrayList[i]
                    }
                    7 -> {
                        requireView().findViewById<ImageView>(R.id.iv8).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv8).text = arrayList[i]
                    }
                    8 -> {
                        requireView().findViewById<ImageView>(R.id.iv9).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv9).text = arrayList[i]
                    }
                    9 -> {
                        requireView().findViewById<ImageView>(R.id.iv10).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv10).text = arrayList[i]
                    }
                    10 -> {
                        requireView().findViewById<ImageView>(R.id.iv11).setImageResource(HomeList.getIcon(it, arrayList[i]))
                        requireView().findViewById<TextView>(R.id.tv11).text = arrayList[i]
                    }
                }
            }
        }
    }

    /**
     * Tags each tile with its position and attaches the drag and click listeners.
     * */
    private fun setClickListeners() {
        // Any exception while finding the tiles, such as requireView with no view, ends setup
        // silently and leaves the tiles without listeners.
        try {
            val listOfRl: ArrayList<View> = arrayListOf()
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_1))
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_2))
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_3))
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_4))
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_5))
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_6))
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_7))
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_8))
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_9))
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_10))
            listOfRl.add(requireView().findViewById<RelativeLayout>(R.id.rl_main_11))
            val size = listOfRl.size
            for (i in 0 until size) {
                // The tag is the list index that onDrag and onClick read back, so this id order
                // must match the iv/tv order in setUI.
                listOfRl[i].tag = i
                listOfRl[i].setOnLongClickListener(this)
                listOfRl[i].setOnDragListener(this)
                listOfRl[i].setOnClickListener(this)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Returns true for every event so the tile keeps getting the drag events through to the drop;
     * only ACTION_DROP changes anything. localState is the tile passed to startDrag in
     * onLongClick, so this handler sees both the dragged tile and the tile it was dropped on.
     */
    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        if (event!!.action == DragEvent.ACTION_DROP) {
            val view = event.localState as View
            val newContainer = v as RelativeLayout
            val oldContainer = view as RelativeLayout

            // Dropping a tile onto itself gives equal tags and skips the swap, repaint and server
            // update. Example: dragging tag 3 onto tag 0 calls changeList(0, 3), which exchanges
            // arrayList[0] and arrayList[3].
            if (newContainer.tag.toString() != oldContainer.tag.toString()) {
                changeList(newContainer.tag.toString().toInt(), oldContainer.tag.toString().toInt())

                //replace image
                setUI()

                updateListToServer()
            }
        }
        return true
    }

    /**
     * Swaps two entries in place only when both indices fit the list; with five titles, a drop
     * onto tag 7 leaves the list unchanged, yet onDrag still repaints and sends the update.
     */
    private fun changeList(newPosition: Int, oldPosition: Int) {
        if (oldPosition < arrayList.size && newPosition < arrayList.size) {
            val temp = arrayList[oldPosition]
            arrayList[oldPosition] = arrayList[newPosition]
            arrayList[newPosition] = temp
        }
    }

    /**
     * Joins the current order with commas, for example ["Flow","Pressure"] becomes
     * "Flow,Pressure". It is sent only when the host is a MainActivity, passing true as the first
     * argument.
     */
    private fun updateListToServer() {
        val homeList = TextUtils.join(",", arrayList)
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).callUpdateProfileAPI(true, menus = homeList)
        }
    }

    private fun animateToFromPosition(viewOne: View, viewTwo: View, updateUIOnFinish: Boolean) {
        val aViewBox = Rect()
        viewOne.getDrawingRect(aViewBox)
        val fPosition = intArrayOf(0, 0)
        viewOne.getLocationOnScreen(fPosition)
        val tPosition = intArrayOf(0, 0)
        viewTwo.getLocationOnScreen(tPosition)
        val anim = TranslateAnimation(0f, (tPosition[0] - fPosition[0]).toFloat(), 0f, (tPosition[1] - fPosition[1]).toFloat())
        anim.repeatMode = 0
        anim.duration = 1000
        anim.fillAfter = true
        if (updateUIOnFinish) {
            anim.setAnimationListener(this)
        }
        viewOne.startAnimation(anim)
    }

    /**
     * Starts a drag with empty clip data from the fragment's root view, carrying the pressed tile
     * as local state so onDrag can read its tag. It throws if the fragment has no view. Returning
     * true consumes the long press.
     */
    override fun onLongClick(v: View?): Boolean {
        val data = ClipData.newPlainText("", "")
        val dragShadowBuilder = View.DragShadowBuilder(v)
        view!!.startDrag(data, dragShadowBuilder, v, 0)
        return true
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        if (toView != null && fromView != null) {
            // Switch layout params of the two views.
            val toLayoutParams = toView?.layoutParams as LinearLayout.LayoutParams
            val fromLayoutParams = fromView?.layoutParams as LinearLayout.LayoutParams
            val tempFromWidth = toLayoutParams.width
            val tempFromHeight = toLayoutParams.height
            val tempFromWeight = toLayoutParams.weight
            val tempToWidth = fromLayoutParams.width
            val tempToHeight = fromLayoutParams.height
            val tempToWeight = fromLayoutParams.weight
            toLayoutParams.width = tempToWidth
            toLayoutParams.height = tempToHeight
            toLayoutParams.weight = tempToWeight
            fromView?.layoutParams = toLayoutParams
            fromLayoutParams.width = tempFromWidth
            fromLayoutParams.height = tempFromHeight
            fromLayoutParams.weight = tempFromWeight
            toView?.layoutParams = fromLayoutParams
        }
    }

    override fun onAnimationStart(animation: Animation?) {
    }

    /**
     * Only views tagged with an in-range Int go on. The title at that index is compared with
     * string resources in the activity's resources: all formulas and favorites navigate at once,
     * known categories set selectedCategory, and any other title does nothing.
     */
    override fun onClick(v: View?) {
        if (v != null && v.tag is Int) {
            val tag = v.tag as Int
            if (tag >= 0 && tag < arrayList.size) {
                val selectedTitle = arrayList[tag]
                var selectedCategory = ""
                var selectedSubCategory = ""
                requireActivity().run {
                    when (selectedTitle) {
                        resources.getString(R.string.all_formulas) -> {
                            (activity as? MainActivity)?.addAllFormulaList()
                        }
                        resources.getString(R.string.sedimentation_filtration) -> {
                            selectedCategory = resources.getString(R.string.sedimentation)
                        }
                        resources.getString(R.string.favorites) -> {
                            (activity as? MainActivity)?.addFavoriteFragment()
                        }
                        resources.getString(R.string.pumping) -> {
                            selectedCategory = resources.getString(R.string.pumping_camel)
                        }
                        resources.getString(R.string.filtration) -> {
                            selectedCategory = resources.getString(R.string.filtration_camel)
                        }
                        resources.getString(R.string.solutions_chem_dosing) -> {
                            selectedCategory = resources.getString(R.string.solutions_chem_dosing_camel)
                        }
                        // This is the only branch that sets its own subcategory; every other
                        // category falls back to using the category name as the subcategory below.
                        resources.getString(R.string.elec_scada_inst) -> {
                            selectedCategory = resources.getString(R.string.electrical_scada_instrumentation)
                            selectedSubCategory = resources.getString(R.string.electrical_scada_instrumentation_short)
                        }
                        resources.getString(R.string.flow) -> {
                            selectedCategory = resources.getString(R.string.flow_velocity)
                        }
                        resources.getString(R.string.chlorination) -> {
                            selectedCategory = resources.getString(R.string.chlorination_camel)
                        }
                        resources.getString(R.string.area_volume) -> {
                            selectedCategory = resources.getString(R.string.area_volume_camel)
                        }
                        resources.getString(R.string.pressure_cap) -> {
                            selectedCategory = resources.getString(R.string.pressure)
                        }
                        else -> {}
                    }
                }
                // An empty category means either a branch that has already navigated or a title
                // with no match, so no category fragment is opened.
                if (selectedCategory != "") {
                    if (selectedSubCategory == "") {
                        selectedSubCategory = selectedCategory
                    }
                    (activity as? MainActivity)?.addFormulaCategoryFragment(selectedTitle, selectedCategory, selectedSubCategory)
                }
            }
        }
    }
}
