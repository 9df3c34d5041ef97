/*
 * Sends a password-reset request for the email typed on this screen and reports the server's
 * answer. The submit listener only checks that the trimmed email is non-empty, then
 * callForgotPasswordAPI shows the host's progress bar and posts the email through Retrofit
 * asynchronously. The callback chooses a branch from the HTTP result and the body's code, shows
 * the server message in a snackbar, hides the progress bar, and for the success and unauthorized
 * codes swaps the host to the login fragment. Setup must run after the view exists, because every
 * step looks widgets up through requireView().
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
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPassword : BaseFragment(){

    var isLogin = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.forgot_password_view,container,false);

    }

    /**
     * setUI and setClickListeners run here rather than in onCreateView because both call
     * requireView(), which needs the view that onCreateView returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUI()
        setClickListeners()
        refreshLayout()

    }

    fun setUI() {

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    fun setClickListeners() {

        requireView().findViewById<ImageView>(R.id.iv_submit).setOnClickListener {
            val email_to_enter = requireView().findViewById<EditText>(R.id.et_enter_email).text.toString().trim { it <= ' ' }

            if (email_to_enter.equals("")) {
                val view = requireView().findViewById<ScrollView>(R.id.scroll_main)
                Utils.showSnackBar(view,"Please enter valid email")
            }else {
                callForgotPasswordAPI()
            }

        }

    }

    private fun refreshLayout() {

    }

    //=================== Start APIs ===================//

    fun callForgotPasswordAPI() {

        // The progress bar appears only when the host is MainActivity. Each callback branch below
        // hides it again under the same condition.
        if (activity is MainActivity){
            (activity as MainActivity).showProgressBar()
        }

        val params: HashMap<String?, String?> = java.util.HashMap()

        // The field is read again here rather than passed in, so the request carries whatever the
        // field holds at call time, trimmed the same way as in the listener.
        val email_to_enter = requireView().findViewById<EditText>(R.id.et_enter_email).text.toString().trim { it <= ' ' }

        // The email is sent under the key "username".
        params["username"] = email_to_enter

        val call = ApiClient.getClient().forgot_password(params)
        // enqueue returns at once and the callbacks run later, possibly after the fragment has
        // lost its activity or view, which is why each branch checks activity and view before
        // touching them.
        call.enqueue(object : Callback<GetLoginResponse?> {
            override fun onResponse(
                call:Call<GetLoginResponse?>,response: Response<GetLoginResponse?>,) {
                Log.v("Response:", "--" + response.body())

                // An HTTP success with a body branches on the body's own code field. A non-2xx
                // status or an empty body falls through to the final else, which shows
                // response.message() instead.
                if (response.isSuccessful && response.body() != null) {
                    // The snackbar is shown before the screen is replaced, and only when the
                    // message is non-empty and the view is still there.
                    if (response.body()!!.code == Utils.success) {
                        if (activity != null && activity is MainActivity) {
                            if (!TextUtils.isEmpty(response.body()!!.message) && view != null) {
                                val view = requireView().findViewById<ScrollView>(R.id.scroll_main)
                                Utils.showSnackBar(view,response.body()!!.message)
                            }
                            (activity as MainActivity).replaceLoginFragment()

                            (activity as MainActivity).hideProgressBar()

                        }
                    } else if (response.body()!!.code == Utils.unauthorized) {
                        // The unauthorized code also sends the user back to the login screen,
                        // after showing the server message when there is one.
                        if (activity != null) {
                            if (!TextUtils.isEmpty(response.body()!!.message) && view != null) {
                                val view = requireView().findViewById<ScrollView>(R.id.scroll_main)
                                Utils.showSnackBar(view,response.body()!!.message)
                            }


                            (activity as MainActivity).replaceLoginFragment()
                            (activity as MainActivity).hideProgressBar()

                        }
                    } else if (response.body()!!.code == Utils.internal_server_error
                        || response.body()!!.code == Utils.forbidden
                        || response.body()!!.code == Utils.bad_request
                        || response.body()!!.code == Utils.not_found) {
                        // For these error codes the message is shown and the screen stays as it
                        // is, so the user can correct the email and submit again.
                        if (activity != null) {
                            if (!TextUtils.isEmpty(response.body()!!.message) && view != null) {
                                val view = requireView().findViewById<ScrollView>(R.id.scroll_main)
                                Utils.showSnackBar(view,response.body()!!.message)
                            }
                        }
                        if (activity != null && activity is MainActivity) {
                            (activity as MainActivity).hideProgressBar()
                        }
                    } else {
                        // Any other code is handled the same way as the listed error codes:
                        // message shown, progress hidden, no navigation.
                        if (activity != null) {
                            if (!TextUtils.isEmpty(response.body()!!.message) && view != null) {
                                val view = requireView().findViewById<ScrollView>(R.id.scroll_main)
                                Utils.showSnackBar(view,response.body()!!.message)
                            }
                        }
                        if (activity != null && activity is MainActivity) {
                            (activity as MainActivity).hideProgressBar()
                        }
                    }
                } else {
                    // Here the progress bar is hidden before the snackbar, and both depend on the
                    // host being MainActivity.
                    if (activity != null && activity is MainActivity) {
                        (activity as MainActivity).hideProgressBar()

                        if (!TextUtils.isEmpty(response.message()) && view != null) {
                            val view = requireView().findViewById<ScrollView>(R.id.scroll_main)
                            Utils.showSnackBar(view,response.message())
                        }
                    }
                }
            }

            // Called when no HTTP response arrives. A fixed message is shown because the Throwable
            // is not read.
            override fun onFailure(call:Call<GetLoginResponse?>,t: Throwable) {
                if (activity != null) {
                    if (view != null) {
                        val view = requireView().findViewById<ScrollView>(R.id.scroll_main)
                        Utils.showSnackBar(view,"Something went wrong, Please try again later !")
                    }
                    (activity as MainActivity).hideProgressBar()
                }
            }
        })
    }

    //================= End APIs ===================//

    companion object {

        /**
         * The private setter means other classes can read the tag but only this class can assign
         * it.
         */
        var TAG: String = "ForgotPassword"
            private set

        fun newInstance(): ForgotPassword {
            return ForgotPassword()
        }
    }

}
