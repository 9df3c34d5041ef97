/*
 * Builds a two-level menu with About Us and Settings headers, each followed by its own rows, and
 * shows it in a RecyclerView that a search box filters. Taps on headers expand or collapse them,
 * and taps on rows open MainActivity screens or log the user out. On start, onActivityCreated
 * calls updateFavorites, which runs updateMainList to fill main_list, then attaches the search and
 * clear listeners, then refreshLayout filters main_list into filtered_list and updateAdapter
 * pushes it to the RecyclerView. Expanding and collapsing edit filtered_list in place; with an
 * empty search it is the same list object as main_list, so those edits change main_list too.
 * Logout calls the server and, on success, signs out of Google and Facebook and clears the stored
 * login.
 */
package com.melnotix.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.adapter.AllFormulaAdapter
import com.melnotix.base.BaseFragment
import com.melnotix.model.Formula
import com.melnotix.networkmodels.GetConfigResponse
import com.melnotix.networkmodels.GetLoginResponse
import com.melnotix.rest.ApiClient
import com.melnotix.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserMenuFragment: BaseFragment() {

    /**
     * Created once in updateAdapter, and stays null while no activity is attached, so
     * updateAdapter tries again on each later call.
     */
    var formula_adapter: AllFormulaAdapter? = null
    /**
     * A flat list in which each header row is followed by its sub rows while it is open; each
     * header also keeps its sub rows in formula_sub_list so they can be inserted again.
     */
    var main_list = ArrayList<Formula>()
    /**
     * The rows the adapter shows, which are the same Formula objects as in main_list, so is_opened
     * changes here also show in main_list.
     */
    var filtered_list = ArrayList<Formula>()
    /**
     * Trimmed in refreshLayout before any matching.
     */
    var search_text: String = ""

    /**
     * Only the first updateMainList after onActivityCreated builds the menu with both headers
     * open; later rebuilds are collapsed.
     */
    var openAllForFirstTime: Boolean = true

    /**
     * These labels are both the row titles and the keys that clickedAtIndex matches in its when,
     * so renaming one changes what that row does.
     */
    val ABOUT_US: String = "About Us"
    val COMPANY_INTRO: String = "Company Info"
    val DISCLAIMER_PRIVACY_POLICY: String = "Disclaimer / Privacy Policy"
    val SETTINGS: String = "Settings"
    val CALCULATOR_DECIMAL_SETTING: String = "Calculator Decimal Setting"
    val USERNAME_PASSWORD: String = "Email / Phone / Password"
    val LOG_OUT: String = "Logout"

    companion object{
        fun newInstance(): UserMenuFragment {
            return UserMenuFragment()
        }

        val TAG = "UserMenuFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.user_menu_view, container, false)
    }

    /**
     * Resets the flag, so each time the view is created again the menu starts fully expanded.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        openAllForFirstTime = true
        updateFavorites()
    }

    /**
     * The first build after the flag is reset gives 7 rows: About Us, Company Info, Disclaimer,
     * Settings, Calculator Decimal Setting, Email / Phone / Password and Logout. Later builds give
     * only the two headers, with their rows kept in formula_sub_list.
     */
    fun updateMainList(){
        val _main_list = ArrayList<Formula>()

        val _about_us_sub_list = ArrayList<Formula>()
        _about_us_sub_list.add(Formula(1, COMPANY_INTRO, ArrayList(), false, -1, -1))
        _about_us_sub_list.add(Formula(2, DISCLAIMER_PRIVACY_POLICY, ArrayList(), false, -1, -1))
        val _about_us = Formula(0, ABOUT_US, _about_us_sub_list, true, -1, -1)

        val _settings_sub_list = ArrayList<Formula>()
        _settings_sub_list.add(Formula(4, CALCULATOR_DECIMAL_SETTING, ArrayList(), false, -1, -1))
        _settings_sub_list.add(Formula(5, USERNAME_PASSWORD, ArrayList(), false, -1, -1))
        _settings_sub_list.add(Formula(6, LOG_OUT, ArrayList(), false, -1, -1))
        val _settings = Formula(3, SETTINGS, _settings_sub_list, true, -1, -1)

        // The open flag has to match whether the sub rows were inserted, because collapsing
        // removes the rows that follow an open header and expanding inserts them after a closed
        // one.
        _about_us.is_opened = openAllForFirstTime
        _settings.is_opened = openAllForFirstTime

        _main_list.add(_about_us)

        if(openAllForFirstTime) _main_list.addAll(_about_us_sub_list)

        _main_list.add(_settings)

        if(openAllForFirstTime) _main_list.addAll(_settings_sub_list)

        openAllForFirstTime = false

        // Swaps in a new list; filtered_list still points at the old one until refreshLayout runs.
        main_list = _main_list

    }

    fun updateFavorites(){
        // The list must exist before setUI and refreshLayout read main_list.
        updateMainList()
        setUI()
        setClickListeners()
        refreshLayout()
    }

    /**
     * Each edit stores the raw text and filters again; the refreshLayout call at the end shows the
     * list at once, before any typing.
     */
    fun setUI(){

        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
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

    fun setClickListeners(){

        requireView().findViewById<ImageView>(R.id.iv_clear).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Clearing the field also fires afterTextChanged; the explicit reset and refresh
                // then run with the text already empty.
                requireView().findViewById<EditText>(R.id.et_search).setText("")
                search_text = ""
                refreshLayout()
            }
        })

    }

    /**
     * With an empty search, filtered_list becomes main_list itself and the clear icon is hidden.
     * Otherwise it is a new list of every row whose own name, or any sub row's name, contains the
     * text, ignoring case. Example: "pass" keeps the Settings header through its Email / Phone /
     * Password row, and keeps that row too if it is shown.
     */
    private fun refreshLayout(){

        // Trimming makes a search of only spaces count as empty.
        search_text = search_text.trim()
        // Runs before filtering, on every row of main_list.
        Formula.markOpenedBySubRows(main_list)

        if(search_text == ""){
            filtered_list = main_list
            requireView().findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
        }
        else{
            requireView().findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
            filtered_list = ArrayList<Formula>()

            val _listSize = main_list.size

            for(i in 0 until _listSize){

                var isSubListContainsSearchText = false

                if(main_list.get(i).formula_name.toLowerCase().contains(search_text.toLowerCase())) isSubListContainsSearchText = true
                else{

                    val _subListSize = main_list.get(i).formula_sub_list.size

                    for(j in 0 until _subListSize){
                        if(main_list.get(i).formula_sub_list.get(j).formula_name.toLowerCase().contains(search_text.toLowerCase())) {
                            isSubListContainsSearchText = true
                            break
                        }
                    }

                }

                // A matching header is kept even when none of its open sub rows match, so the rows
                // that follow it are tested one by one.
                if(isSubListContainsSearchText) filtered_list.add(main_list.get(i))

            }

        }

        updateAdapter()

    }

    /**
     * The RecyclerView gets its layout manager and adapter only while it has no adapter, so after
     * that each call only replaces items and notifies.
     */
    private fun updateAdapter(){

        // The adapter is created once, and only while an activity is attached. After that, new
        // lists are pushed through items.
        if (formula_adapter == null) formula_adapter = if(activity != null && activity!!.applicationContext != null) AllFormulaAdapter(filtered_list, activity!!.applicationContext, this) else null
        else{
            formula_adapter!!.items = filtered_list
            formula_adapter!!.notifyDataSetChanged()
        }

        if (requireView().findViewById<RecyclerView>(R.id.rv_user_menu).adapter == null) {
            requireView().findViewById<RecyclerView>(R.id.rv_user_menu).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rv_user_menu).adapter = formula_adapter
        }

    }

    /**
     * Positions outside filtered_list are ignored. A header tap toggles the header, and any other
     * row is dispatched by its name.
     */
    fun clickedAtIndex(clicked_position: Int, formula: Formula){

        if(clicked_position < filtered_list.size){
            if(filtered_list.get(clicked_position).is_main_category){

                if(filtered_list.get(clicked_position).is_opened){

                    // Collapse: drop the sub items that follow this category
                    val indices_of_sub_list = ArrayList<Int>()

                    val _filteredListSize = filtered_list.size

                    // Collects the rows up to the next header. Example: with About Us at 0, its
                    // two rows at 1 and 2, and Settings at 3, a tap on 0 collects [1, 2].
                    for(i in (clicked_position + 1) until _filteredListSize){
                        if(filtered_list.get(i).is_main_category) break
                        else indices_of_sub_list.add(i)
                    }

                    // Removes from the highest index down, so the indices still to be removed do
                    // not shift.
                    for (i in indices_of_sub_list.size - 1 downTo 0){
                        filtered_list.removeAt(indices_of_sub_list.get(i))
                    }

                    // This branch runs only for an open header, so this always sets is_opened to
                    // false.
                    filtered_list.get(clicked_position).is_opened = !filtered_list.get(clicked_position).is_opened

                }
                else insertSubList(formula)
                // Runs after both collapse and expand, so the adapter shows the changed list.
                updateAdapter()
            }
            else{

                when (filtered_list.get(clicked_position).formula_name) {
                    COMPANY_INTRO -> {
                        // Opens a web view only when the config has non-empty about content and
                        // the host is MainActivity; otherwise the tap does nothing.
                        val about_us = GetConfigResponse.getConfigModel(activity)?.about
                        if(about_us != null && about_us!="") if(activity!=null && activity is MainActivity) (activity as MainActivity).addWebViewFragment("About Us", about_us, true)
                    }
                    DISCLAIMER_PRIVACY_POLICY -> {
                        val privacy_policy = GetConfigResponse.getConfigModel(activity)?.privacy
                        if(privacy_policy != null && privacy_policy!="") if(activity!=null && activity is MainActivity) (activity as MainActivity).addWebViewFragment("Privacy Policy", privacy_policy, true)
                    }
                    CALCULATOR_DECIMAL_SETTING -> {
                        if(activity!=null && activity is MainActivity) (activity as MainActivity).addCalculatorDecimalSettingFragment()
                    }
                    USERNAME_PASSWORD -> {
                        if(activity!=null && activity is MainActivity) (activity as MainActivity).replaceProfileFragment()
                    }
                    LOG_OUT -> {
                        callLogoutAPI()
                    }
                }

            }
        }

    }

    /**
     * Finds the header by name, using the first match or index 0 if none matches. For a closed
     * header, inserts all of its sub rows after it when the search is empty, or only the rows
     * whose names match the search otherwise. Example: a search of "log" with Settings closed
     * inserts only Logout. For an open header, it only clears is_opened.
     */
    fun insertSubList(formula: Formula){

        var main_category_index = 0
        val _filteredListSize = filtered_list.size

        for(i in 0 until _filteredListSize){
            if(filtered_list.get(i).formula_name == formula!!.formula_name) {
                main_category_index = i
                break
            }
        }

        if(!filtered_list.get(main_category_index).is_opened){

            var sub_list: ArrayList<Formula> = ArrayList()

            if(search_text == "") {
                // This is the header's own formula_sub_list, so its Formula objects are shared
                // between the header and the list.
                sub_list = filtered_list.get(main_category_index).formula_sub_list
            }
            else{

                val _subListSize = filtered_list.get(main_category_index).formula_sub_list.size

                for(i in 0 until _subListSize){
                    if(filtered_list.get(main_category_index).formula_sub_list.get(i).formula_name.toLowerCase().contains(search_text.toLowerCase())){
                        sub_list.add(filtered_list.get(main_category_index).formula_sub_list.get(i))
                    }
                }
            }

            // The rows go right after their header, which is the layout the collapse loop in
            // clickedAtIndex expects.
            if(sub_list!=null && sub_list.size>0) filtered_list.addAll(main_category_index + 1, sub_list)

            // Marking the header open is what lets the next tap collapse it.
            filtered_list.get(main_category_index).is_opened = true
        }
        else filtered_list.get(main_category_index).is_opened = false

    }

    override fun gotUpdateFromProfile() {
        // Rebuilds main_list only while the fragment is visible and attached, and shows it with
        // the current search. openAllForFirstTime is already false by then, so the rebuilt list
        // has collapsed headers.
        if(isVisible && activity!=null) {
            updateMainList()
            refreshLayout()
        }
    }

    /**
     * Does nothing unless a stored login with a non-empty token exists. The token is sent as a
     * Bearer header. The progress bar shown here is hidden in each response branch, but only when
     * the host is MainActivity.
     */
    fun callLogoutAPI(){
        val loginModel = GetLoginResponse.getLoginModel(activity)
        if(loginModel!=null && loginModel.token!="") {

            if(activity!=null && activity is MainActivity)  (activity as MainActivity).showProgressBar()

            val api = ApiClient.getClient()
            val call = api.logout("Bearer " + loginModel.token)

            call.enqueue(object : Callback<GetLoginResponse> {

                override fun onResponse(call: Call<GetLoginResponse>, response: Response<GetLoginResponse>) {

                    Log.v("Response:", "--" + response.body())

                    // An HTTP success with a body is then handled by the code in the body, checked
                    // against the constants in Utils.
                    if (response.isSuccessful && response.body() != null) {

                        if (response.body()!!.code == Utils.success) {

                            if(activity!=null){

                                // The Google client is built with email sign-in options so that
                                // signOut applies to the Google account; the Facebook session is
                                // then ended through LoginManager.
                                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestEmail()
                                    .build()

                                val googleSignInClient = GoogleSignIn.getClient(activity!!, gso)

                                googleSignInClient.signOut()

                                LoginManager.getInstance().logOut()

                            }

                            if(activity!=null && activity is MainActivity){
                                // Clearing the stored login before showing the login screen leaves
                                // no token for a later call.
                                GetLoginResponse.setLoginModel(activity!!, null)
                                (activity as MainActivity).replaceLoginFragment()
                                (activity as MainActivity).hideProgressBar()
                            }

                        }
                        else if (response.body()!!.code == Utils.unauthorized) {
                            // For an unauthorized response, the server's message is shown, if
                            // there is one, the stored login is cleared and the user is sent to
                            // the login screen.
                            if(activity!=null){
                                if (!TextUtils.isEmpty(response.body()!!.message) && view != null) Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), response.body()!!.message)
                                GetLoginResponse.setLoginModel(activity!!, null)
                                (activity as MainActivity).replaceLoginFragment()
                                (activity as MainActivity).hideProgressBar()
                            }
                        }
                        else if (response.body()!!.code == Utils.internal_server_error || response.body()!!.code == Utils.forbidden || response.body()!!.code == Utils.bad_request || response.body()!!.code == Utils.not_found) {
                            // For these codes the user stays logged in, and only the server
                            // message is shown, if there is one.
                            if(activity!=null){
                                if (!TextUtils.isEmpty(response.body()!!.message) && view != null) Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), response.body()!!.message)
                            }
                            if(activity!=null && activity is MainActivity) (activity as MainActivity).hideProgressBar()
                        }
                        else {
                            // Any other code is handled the same way: the message is shown and the
                            // progress bar is hidden.
                            if(activity!=null){
                                if (!TextUtils.isEmpty(response.body()!!.message) && view != null) Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), response.body()!!.message)
                            }
                            if(activity!=null && activity is MainActivity) (activity as MainActivity).hideProgressBar()
                        }

                    }
                    else {
                        // For a non-2xx status or an empty body, the HTTP status message is shown
                        // instead of a body message.
                        if(activity!=null && activity is MainActivity) {
                            (activity as MainActivity).hideProgressBar()
                            if(!TextUtils.isEmpty(response.message()) && view != null) Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), response.message())
                        }
                    }

                }

                override fun onFailure(call: Call<GetLoginResponse>, t: Throwable) {
                    if(activity!=null) {
                        // A network or parsing failure shows a fixed message and keeps the stored
                        // login.
                        if (view != null) Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), "Something went wrong, Please try again later !")
                        (activity as MainActivity).hideProgressBar()
                    }
                }

            })

        }

    }

}
