/*
 * Collects a four-digit verification code, sends it to a verify endpoint, and can ask a resend
 * endpoint for a new code. Both requests are built the same way: a map whose "id" comes from the
 * stored login model, sent after MainActivity's progress bar is shown. Each response is sorted
 * first by HTTP success and then by the body's code. A successful verify saves the returned user
 * data, keeping the stored token, and moves to the home screen; an unauthorized code in either
 * call sends the user back to login. onCreateView inflates the layout, onActivityCreated wires the
 * listeners, and onStart can start one resend by itself.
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
import android.widget.TextView

import com.jkb.vcedittext.VerificationCodeEditText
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

class VerificationFragment : BaseFragment() {
    /**
     * When true, the back arrow is made visible; when false, setUI leaves the arrow with whatever
     * visibility the layout gives it, but its click listener is attached either way.
     */
    var showBack = true
    /**
     * Read by onStart. It is reset to false before the resend call, so later onStart calls do not
     * send the code again.
     */
    var resendCodeAutomatically = false

    companion object {
        private var TAG = "VerificationFragment"
        fun getTAG(): String {
            return TAG
        }

        /**
         * Returns a fragment with both flags at their defaults; a caller that wants other
         * behaviour sets showBack or resendCodeAutomatically on the instance before it starts.
         */
        fun newInstance(): VerificationFragment {
            return VerificationFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.verification_view, container, false)
    }

    private fun refreshLayout() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setUI dereferences view with !!, which holds here because onActivityCreated runs after
        // onCreateView has returned the inflated layout.
        setUI()

        setClickListeners()
        refreshLayout()
    }


    override fun onStart() {
        super.onStart()
        // onStart runs every time the fragment becomes visible again. Clearing the flag first
        // limits the automatic resend to the first start after the flag was set.
        if(resendCodeAutomatically){
            resendCodeAutomatically = false
            callResendCodeAPI()
        }
    }

    fun setUI() {
        if (showBack) {
            view!!.findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        }
        // Back goes through the activity's normal back handling rather than popping this fragment
        // directly.
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }

        })



        //submit button
        view!!.findViewById<ImageView>(R.id.iv_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                var verificationCodeEditText =
                    view!!.findViewById<VerificationCodeEditText>(R.id.verificationEditText)
                // Only a code of exactly four characters reaches the server. For example, "123" or
                // an empty field shows the snackbar and sends no request.
                if (verificationCodeEditText.text.toString().length == 4) {
                    callVerifyAPI()
                } else {
                    Utils.showSnackBar(view!!.findViewById<ScrollView?>(R.id.scroll_main), "Invalid OTP!")
                }

            }
        })

        //Resend Code
        view!!.findViewById<TextView>(R.id.tv_resend_code).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                callResendCodeAPI()
            }

        })

    }

    fun setClickListeners() {

    }

    override fun onStop() {
        super.onStop()
        // Drops focus from the code field whenever the fragment stops being visible.
        view!!.findViewById<VerificationCodeEditText>(R.id.verificationEditText).clearFocus()
    }

    fun callVerifyAPI() {
        // The progress bar is shown only when the host is MainActivity; each response branch below
        // hides it again through the same activity.
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).showProgressBar()
        }
        var request = HashMap<String, String>()
        var loginModel = GetLoginResponse.getLoginModel(activity)
        // If no login model is stored, the request goes out without an "id" entry and carries only
        // the code.
        loginModel?.let {
            request["id"] = loginModel.id.toString()
        }

        var verificationCodeEditText =
            view!!.findViewById<VerificationCodeEditText>(R.id.verificationEditText)
        request["verification_code"] = verificationCodeEditText.text.toString()

        var api = ApiClient.getClient().verify(request)
        // The call runs asynchronously. By the time a callback arrives the fragment may be
        // detached, which is why each branch checks activity before it touches the UI.
        api.enqueue(object : Callback<GetLoginResponse> {
            override fun onResponse(
                call: Call<GetLoginResponse>,
                response: Response<GetLoginResponse>
            ) {
                Log.v("Response:", "--" + response.body())

                // Two levels of outcome: the HTTP layer must succeed with a parsed body, and then
                // the body's own code picks the branch.
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()!!.code == Utils.success) {
                        if (activity != null && activity is MainActivity) {

                            //to maintain token
                            var loginModel = GetLoginResponse.getLoginModel(activity)
                            // The verify response's data gets the token from the stored model
                            // before it is saved. For example, if the stored token is T1, the
                            // saved model keeps T1 whatever token field the response carried.
                            loginModel?.let {
                                response.body()!!.data!!.token = loginModel.token
                            }

                            GetLoginResponse.setLoginModel(activity, response.body()!!.data!!)

                            // The current view is hidden before the activity swaps in the home
                            // fragment with true as its argument.
                            view?.visibility = View.INVISIBLE
                            (activity as MainActivity).replaceHomeFragment(true)
                           (activity as MainActivity).hideProgressBar()
                        }
                    } else if (response.body()!!.code == Utils.unauthorized) {
                        // An unauthorized code shows the server message when it has one and
                        // returns the user to the login fragment.
                        if (activity != null) {

                            if (!TextUtils.isEmpty(response.body()!!.message))
                                Utils.showSnackBar(
                                    view!!.findViewById<ScrollView?>(R.id.scroll_main),
                                    response.body()!!.message
                                )


                          (activity as MainActivity).replaceLoginFragment()
                           (activity as MainActivity).hideProgressBar()
                        }
                    } else if (response.body()!!.code == Utils.internal_server_error || response.body()!!.code == Utils.forbidden || response.body()!!.code == Utils.bad_request || response.body()!!.code == Utils.not_found) {

                        // The four listed server error codes and the fallback branch below are
                        // handled the same way: show the message if present and hide the progress
                        // bar, leaving the user on this screen to retry.
                        if (activity != null) {
                            if (!TextUtils.isEmpty(response.body()!!.message))
                                Utils.showSnackBar(
                                    view!!.findViewById<ScrollView?>(R.id.scroll_main),
                                    response.body()!!.message
                                )
                        }
                        if (activity != null && activity is MainActivity) {
                            (activity as MainActivity).hideProgressBar()
                        }
                    } else {
                        if (activity != null) {
                            if (!TextUtils.isEmpty(response.body()!!.message))
                                Utils.showSnackBar(
                                    view!!.findViewById<ScrollView?>(R.id.scroll_main),
                                    response.body()!!.message
                                )
                        }
                        if (activity != null && activity is MainActivity) {
                            (activity as MainActivity).hideProgressBar()
                        }
                    }

                } else {
                    // An unsuccessful HTTP status or an empty body uses response.message(), the
                    // HTTP reason text, instead of the body's message.
                    if (activity != null && activity is MainActivity) {
                        (activity as MainActivity).hideProgressBar()
                        if (!TextUtils.isEmpty(response.message()))
                            Utils.showSnackBar(
                                view!!.findViewById<ScrollView?>(R.id.scroll_main),
                                response.message()
                            )
                    }
                }
            }

            // Reached on a network or conversion failure with no usable response, so a fixed
            // generic message is shown.
            override fun onFailure(call: Call<GetLoginResponse>, t: Throwable) {
                if (activity != null) {
                    Utils.showSnackBar(
                        view!!.findViewById<ScrollView?>(R.id.scroll_main),
                        "Something went wrong, Please try again later !"
                    )
                    (activity as MainActivity).hideProgressBar()
                }
            }
        })
    }




    /**
     * Asks the server to send a fresh code for the stored user id. It is started from the resend
     * link or once from onStart, and it shares the verify call's branching except on success.
     */
    fun callResendCodeAPI() {
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).showProgressBar()
        }
        var request = HashMap<String, String>()
        // Same id lookup as in callVerifyAPI. With no stored model, the request map is sent empty.
        var loginModel = GetLoginResponse.getLoginModel(activity)
        loginModel?.let {
            request["id"] = loginModel.id.toString()
        }



        var api = ApiClient.getClient().resend(request)
        api.enqueue(object : Callback<GetLoginResponse> {
            override fun onResponse(
                call: Call<GetLoginResponse>,
                response: Response<GetLoginResponse>
            ) {
                Log.v("Response:", "--" + response.body())

                if (response.isSuccessful && response.body() != null) {
                    // A successful resend shows the server's message and keeps the user here to
                    // enter the new code.
                    if (response.body()!!.code == Utils.success) {
                        if (activity != null && activity is MainActivity) {
                            if (!TextUtils.isEmpty(response.body()!!.message))
                                Utils.showSnackBar(
                                    view!!.findViewById<ScrollView?>(R.id.scroll_main),
                                    response.body()!!.message
                                )

                          (activity as MainActivity).hideProgressBar()
                        }
                    } else if (response.body()!!.code == Utils.unauthorized) {
                        // As in verify, unauthorized means the session is no longer accepted, so
                        // the user is sent back to login.
                        if (activity != null) {

                            if (!TextUtils.isEmpty(response.body()!!.message))
                                Utils.showSnackBar(
                                    view!!.findViewById<ScrollView?>(R.id.scroll_main),
                                    response.body()!!.message
                                )


                          (activity as MainActivity).replaceLoginFragment()
                           (activity as MainActivity).hideProgressBar()
                        }
                    } else if (response.body()!!.code == Utils.internal_server_error || response.body()!!.code == Utils.forbidden || response.body()!!.code == Utils.bad_request || response.body()!!.code == Utils.not_found) {

                        // These error codes leave the user on the verification screen with the
                        // server's message, so they can try the resend again.
                        if (activity != null) {
                            if (!TextUtils.isEmpty(response.body()!!.message))
                                Utils.showSnackBar(
                                    view!!.findViewById<ScrollView?>(R.id.scroll_main),
                                    response.body()!!.message
                                )
                        }
                        if (activity != null && activity is MainActivity) {
                            (activity as MainActivity).hideProgressBar()
                        }
                    } else {
                        if (activity != null) {
                            if (!TextUtils.isEmpty(response.body()!!.message))
                                Utils.showSnackBar(
                                    view!!.findViewById<ScrollView?>(R.id.scroll_main),
                                    response.body()!!.message
                                )
                        }
                        if (activity != null && activity is MainActivity) {
                            (activity as MainActivity).hideProgressBar()
                        }
                    }

                } else {
                    // The progress bar is hidden before the snackbar is shown, so the user is not
                    // left with a spinner even when the reason text is empty.
                    if (activity != null && activity is MainActivity) {
                        (activity as MainActivity).hideProgressBar()
                        if (!TextUtils.isEmpty(response.message()))
                            Utils.showSnackBar(
                                view!!.findViewById<ScrollView?>(R.id.scroll_main),
                                response.message()
                            )
                    }
                }
            }

            // Shows the same generic message as a failed verify, since the resend has no response
            // to report from.
            override fun onFailure(call: Call<GetLoginResponse>, t: Throwable) {
                if (activity != null) {
                    Utils.showSnackBar(
                        view!!.findViewById<ScrollView?>(R.id.scroll_main),
                        "Something went wrong, Please try again later !"
                    )
                    (activity as MainActivity).hideProgressBar()
                }
            }
        })
    }


}
