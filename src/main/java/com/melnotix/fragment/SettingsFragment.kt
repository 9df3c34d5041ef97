/*
 * Runs the settings screen: it inflates the settings layout and, once the host activity exists,
 * wires the image buttons for back, calculator decimal setting, logout, privacy policy and about
 * us. Navigation and the progress bar are handed to MainActivity, and only when the host is a
 * MainActivity. Privacy policy and about us read the stored config model on each click and open a
 * web view fragment with its value. Logout sends the stored login token through ApiClient, then
 * branches on the code in the response body. Success and unauthorized clear the stored login and
 * show the login fragment, while other codes only show the message.
 */
package com.melnotix.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.base.BaseFragment
import com.melnotix.networkmodels.GetConfigResponse
import com.melnotix.networkmodels.GetLoginResponse
import com.melnotix.rest.ApiClient
import com.melnotix.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsFragment : BaseFragment() {
    var isLogin: Boolean = true

    companion object {
        val TAG = "SettingsFragment"

        /**
         * Takes no arguments, so the fragment carries no bundle state.
         */
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_view, container, false)
    }

    /**
     * This callback runs after onCreateView, so the view!! lookups in setClickListeners find the
     * inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setUI()
        setClickListeners()
        refreshLayout()
    }

    private fun refreshLayout() {

    }

    fun setUI() {}

    fun setClickListeners() {
        // view!! throws if the view is absent, which is why listeners are set only from
        // onActivityCreated.
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                activity?.onBackPressed()
        }

        view!!.findViewById<ImageView>(R.id.iv_calculator_decimal_setting).setOnClickListener {
                // The type check makes the click a no-op under any other host activity.
                if (activity is MainActivity) {(activity as MainActivity).addCalculatorDecimalSettingFragment()}
        }

        view!!.findViewById<ImageView>(R.id.iv_log_out).setOnClickListener {
            callLogoutAPI()
        }

        view!!.findViewById<ImageView>(R.id.iv_privacy_policy).setOnClickListener {
            // The config model is read again on each click, so a config stored after this screen
            // opened is still used.
            val configModel = GetConfigResponse.getConfigModel(activity)

            if (configModel != null) {
                // A null or empty privacy value leaves the click with no effect.
                if (configModel.privacy != null && configModel.privacy != "") {
                    if (activity is MainActivity) {(activity as MainActivity).addWebViewFragment("Privacy Policy",configModel.privacy,true)}
                }
            }
        }

        view!!.findViewById<ImageView>(R.id.iv_about_us).setOnClickListener {
            val configModel = GetConfigResponse.getConfigModel(activity)

            if (configModel != null) {
                // A null or empty about value leaves the click with no effect, as for privacy
                // policy.
                if (configModel.about != null && configModel.about != "") {
                    if (activity is MainActivity) {(activity as MainActivity).addWebViewFragment("About Us",configModel.about,true)}
                }
            }
        }
    }

    fun callLogoutAPI() {

        // Without a stored login model or with an empty token, the method returns without a
        // request and without showing the progress bar.
        val loginModel = GetLoginResponse.getLoginModel(activity)
        if (loginModel != null) {
            if (loginModel.token != "") {
                if (activity != null) {
                    if (activity is MainActivity) {
                        (activity as MainActivity).showProgressBar()
                    }
                }

                // The stored token is sent with a "Bearer " prefix, for example "Bearer abc" for
                // token abc.
                val call = ApiClient.getClient().logout("Bearer " + loginModel.token)
                // enqueue returns at once and the callbacks arrive later, when the fragment may be
                // detached, so each branch checks activity first.
                call.enqueue(object : Callback<GetLoginResponse> {
                    override fun onResponse(call: Call<GetLoginResponse>, response: Response<GetLoginResponse>) {
                        Log.v("Response:", "--" + response.body())
                        // Only an HTTP success with a parsed body reaches the branches on the
                        // body's own code.
                        if (response.isSuccessful && response.body() != null) {
                            if (response.body()!!.getCode() == Utils.success) {
                                if (activity != null) {
                                    // Google and Facebook sessions are both signed out, whichever
                                    // provider was used to log in.
                                    val gso =
                                        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                            .requestEmail()
                                            .build()

                                    GoogleSignIn.getClient(activity!!, gso).signOut()

                                    LoginManager.getInstance().logOut()
                                }

                                if (activity != null && activity is MainActivity) {
                                    // The stored login is cleared before the login fragment
                                    // replaces this one, so later reads of the login model return
                                    // nothing.
                                    GetLoginResponse.setLoginModel(activity, null)
                                    (activity as MainActivity).replaceLoginFragment()
                                    (activity as MainActivity).hideProgressBar()
                                }
                            } else if (response.body()!!.getCode() == Utils.unauthorized) {
                                // On unauthorized, the stored login is no longer good either: it
                                // is cleared, as in the success branch, before the login screen.
                                if (activity != null) {

                                    // The message is shown only if it is not empty, in a snackbar
                                    // anchored to this fragment's scroll_main view.
                                    if (!TextUtils.isEmpty(response.body()!!.message)) {
                                        Utils.showSnackBar(
                                            view!!.findViewById<ScrollView>(R.id.scroll_main),
                                            response.body()!!.message
                                        )
                                    }

                                    GetLoginResponse.setLoginModel(activity, null)
                                    (activity as MainActivity).replaceLoginFragment()
                                    (activity as MainActivity).hideProgressBar()
                                }
                            } else if (response.body()!!.getCode() == Utils.internal_server_error ||
                                response.body()!!.getCode() == Utils.forbidden ||
                                response.body()!!.getCode() == Utils.bad_request ||
                                response.body()!!.getCode() == Utils.not_found ) {
                                // These four codes and the final else branch act the same way: the
                                // server message is shown, the progress bar is hidden and the
                                // stored login is kept.
                                if (activity != null) {
                                    if (!TextUtils.isEmpty(response.body()!!.message)) {
                                        Utils.showSnackBar(
                                            view!!.findViewById<ScrollView>(R.id.scroll_main),
                                            response.body()!!.message
                                        )
                                    }
                                }

                                if (activity != null && activity is MainActivity) {
                                    (activity as MainActivity).hideProgressBar()
                                }
                            } else {
                                if (activity != null) {
                                    if (!TextUtils.isEmpty(response.body()!!.message)) {
                                        Utils.showSnackBar(
                                            view!!.findViewById<ScrollView>(R.id.scroll_main),
                                            response.body()!!.message
                                        )
                                    }
                                }

                                if (activity != null && activity is MainActivity) {
                                    (activity as MainActivity).hideProgressBar()
                                }
                            }
                        } else {
                            // For a non-2xx status or a missing body, the HTTP status message is
                            // shown if it is not empty, and the login is kept.
                            if (activity != null && activity is MainActivity) {
                                (activity as MainActivity).hideProgressBar()

                                if (!TextUtils.isEmpty(response.message())) {
                                    Utils.showSnackBar(
                                        view!!.findViewById<ScrollView>(R.id.scroll_main),
                                        response.message()
                                    )
                                }
                            }
                        }
                    }

                    // Runs when no response was obtained, for example on a network error, and
                    // shows a fixed message instead of a server one.
                    override fun onFailure(call: Call<GetLoginResponse>, t: Throwable) {
                        if (activity != null) {
                            Utils.showSnackBar(
                                view!!.findViewById<ScrollView>(R.id.scroll_main),
                                "Something went wrong, Please try again later !"
                            )

                            (activity as MainActivity).hideProgressBar()
                        }
                    }
                })
            }
        }
    }
}
