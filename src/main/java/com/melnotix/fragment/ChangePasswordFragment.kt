/*
 * Changes the signed-in user's password. It reads three fields, checks them in order and sends the
 * old and new values to the change-password endpoint with the stored token. A progress bar is
 * shown before the request, and the callback branches hide it again. On a success code the stored
 * login model is cleared and the screen closes. An unauthorized code routes to the login screen,
 * and every other outcome shows the server or HTTP message, or a generic message on failure. Each
 * callback branch checks for an attached activity and view first, because the response can arrive
 * after the user has left.
 */
package com.melnotix.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView

import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.base.BaseFragment
import com.melnotix.networkmodels.GetLoginResponse
import com.melnotix.rest.ApiClient
import com.melnotix.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordFragment : BaseFragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.change_password_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUI()
        setClickListeners()
    }

    fun setUI(){

        // Despite its name, `setUI` only wires the back arrow.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    fun setClickListeners(){
        requireView().findViewById<ImageView>(R.id.iv_submit).setOnClickListener {
            // `trim { it <= ' ' }` strips leading and trailing spaces and control characters, so a
            // field holding only spaces counts as empty.
            val passwordOld = requireView().findViewById<EditText>(R.id.et_current_password).text.toString().trim { it <= ' ' }
            val passwordNew = requireView().findViewById<EditText>(R.id.et_new_password).text.toString().trim { it <= ' ' }
            val passwordConfirm = requireView().findViewById<EditText>(R.id.et_confirm_new_password).text.toString().trim { it <= ' ' }

            // The first failing check shows its message and stops. The match is tested on trimmed
            // text, so "abc " and "abc" count as equal.
            if(passwordOld == "") {
                Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), "Please enter current password")
            }else if(passwordNew == ""){
                Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), "Please enter new password")
            }else if(passwordConfirm == ""){
                Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), "Please enter confirm password")
            }else if(passwordNew != passwordConfirm){
                Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), "password & confirm password mismatches")
            }else{
                // No values are passed; `callChangePasswordAPI` reads the fields again and trims
                // them the same way.
                callChangePasswordAPI()
            }
        }
    }

    fun callChangePasswordAPI(){
        val model = GetLoginResponse.getLoginModel(activity)

        // With no stored model or an empty token, the method returns without a request or any
        // message.
        if (model != null && model.token!= ""){
            // Only the old and new passwords are sent; the confirmation is checked only on the
            // device.
            val data: HashMap<String, String> = HashMap()
            data["old_password"] = requireView().findViewById<EditText>(R.id.et_current_password).text.toString().trim { it <= ' ' }
            data["password"] = requireView().findViewById<EditText>(R.id.et_new_password).text.toString().trim { it <= ' ' }

            if(activity != null && activity is MainActivity){
                val activity: MainActivity = activity as MainActivity
                activity.showProgressBar()
            }
            // The stored token goes to `change_password` with a "Bearer " prefix. `enqueue` runs
            // the request asynchronously and calls back on the main thread.
            val call = ApiClient.getClient().change_password("Bearer "+model.token, data)
            call.enqueue(object : Callback<GetLoginResponse> {
                override fun onResponse(call: Call<GetLoginResponse>, response: Response<GetLoginResponse>) {
                    Log.v("Response:", "--" + response.body())
                    // An HTTP success with a body is judged by its own `code` field. Any other
                    // response falls to the `else` branch, which uses the HTTP status message.
                    if (response.isSuccessful && response.body() != null){
                        val loginResponse = response.body()
                        if(loginResponse!!.code == Utils.success){

                            if(activity != null && activity is MainActivity){
                                // The saved login model is set to null before leaving the screen.
                                GetLoginResponse.setLoginModel(activity, null)
                                val activity: MainActivity = activity as MainActivity
                                activity.onBackPressed()
                                activity.hideProgressBar()
                            }
                        }else if(loginResponse!!.code == Utils.unauthorized){
                            // The activity check covers a response that arrives after the fragment
                            // has left its activity, the view check one after its view is gone.
                            if(activity != null){
                                if(!TextUtils.isEmpty(loginResponse.message) && view != null){
                                    Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), loginResponse.message)
                                }
                                val activity: MainActivity = activity as MainActivity
                                activity.replaceLoginFragment()
                                activity.hideProgressBar()
                            }
                        }else if(loginResponse!!.code == Utils.internal_server_error || loginResponse!!.code == Utils.forbidden || loginResponse!!.code == Utils.bad_request || loginResponse!!.code == Utils.not_found){
                            if(activity != null){
                                if(!TextUtils.isEmpty(loginResponse.message) && view != null){
                                    Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), loginResponse.message)
                                }
                            }
                            if(activity != null && activity is MainActivity){
                                val activity: MainActivity = activity as MainActivity
                                activity.hideProgressBar()
                            }
                        }else{
                            if(activity != null){
                                if(!TextUtils.isEmpty(loginResponse.message) && view != null){
                                    Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), loginResponse.message)
                                }
                            }
                            if(activity != null && activity is MainActivity){
                                val activity: MainActivity = activity as MainActivity
                                activity.hideProgressBar()
                            }
                        }
                    } else {
                        // Covers non-2xx statuses and successful responses with no body.
                        if(activity != null && activity is MainActivity){
                            val activity: MainActivity = activity as MainActivity
                            activity.hideProgressBar()
                            if(!TextUtils.isEmpty(response.message()) && view != null){
                                Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), response.message())
                            }
                        }
                    }
                }
                // Called when the request could not complete or its response could not be read. It
                // shows a fixed message instead of any server text.
                override fun onFailure(call: Call<GetLoginResponse>, t: Throwable) {
                    if(activity != null){
                        if (view != null) Utils.showSnackBar(requireView().findViewById<ScrollView>(R.id.scroll_main), "Something went wrong, Please try again later !")
                        val activity: MainActivity = activity as MainActivity
                        activity.hideProgressBar()
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Readable everywhere but assignable only inside this class.
         */
        var TAG = "ChangePasswordFragment"
            private set
        fun newInstance(): ChangePasswordFragment {
            return ChangePasswordFragment()
        }
    }

}
