/*
 * Shows one screen that switches between a sign-in form and a registration form, and sends what
 * the user enters, or a Google or Facebook profile, to a REST backend through Retrofit. The
 * isLogin flag drives two things: which fields refreshLayout shows, and which branch
 * proceedWithSubmitAction checks before it calls callLoginAPI or callSignUpAPI. Social sign-in
 * starts from a click handler, comes back through onActivityResult or the Facebook callback, and
 * ends in doSocialSignIn with a name, email, provider label and provider id. Each request first
 * gets a device token and shows the host activity's progress bar. On a success code it stores the
 * returned login data and asks the activity for the home screen.
 */
package com.melnotix.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.base.BaseFragment
import com.melnotix.base.MyClickableSpan
import com.melnotix.networkmodels.GetLoginResponse
import com.melnotix.rest.ApiClient
import com.melnotix.utils.Utils
import kotlinx.android.synthetic.main.login_view.*
import java.net.MalformedURLException
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Works fully only inside MainActivity, which supplies navigation and the progress bar. Callbacks
 * check activity for null before touching it, because network and sign-in results can arrive after
 * the fragment is detached.
 */
class LoginFragment : BaseFragment() {
    /**
     * Stays null until Facebook login is first started, so the safe call in onActivityResult does
     * nothing during a Google-only session. It is replaced with a new manager on every Facebook
     * tap.
     */
    var callbackManager: CallbackManager? = null
    /**
     * True means sign-in mode and false means registration. It starts true, so the first
     * refreshLayout shows the sign-in form.
     */
    var isLogin: Boolean = true
    /**
     * Passed with the Google sign-in intent and matched in onActivityResult to pick out that
     * result from the others.
     */
    val RC_GOOGLE_SIGN_IN = 10
    val RC_FACEBOOK_SIGN_IN = 11

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.login_view, container, false)
    }

    /**
     * Runs after the view exists, so the synthetic view properties used by the three setup calls
     * resolve. refreshLayout comes last so the fields match isLogin before the first tap.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called once early. Each request method calls it again and proceeds only when it returns
        // non-null.
        Utils.getDeviceToken()
        setUI()
        setClickListeners()
        refreshLayout()
    }

    fun setUI() {
        customTextView()
    }

    fun setClickListeners() {
        // A tab tap only flips the flag and re-renders. The email and password fields are shared
        // by both modes and are not cleared, so typed text carries over when switching.
        tv_login.setOnClickListener {
            isLogin = true
            refreshLayout()
        }

        tv_register.setOnClickListener {
            isLogin = false
            refreshLayout()
        }

        iv_login.setOnClickListener {
            proceedWithSubmitAction()
        }

        iv_google.setOnClickListener {
            startGoogleLogin()
        }

        iv_facebook.setOnClickListener {
            startFacebookLogin()
        }
    }

    /**
     * The social-login row, header and forgot link are visible only in sign-in mode. Full name,
     * confirm password and the terms row are visible only in register mode.
     */
    private fun refreshLayout() {
        if (isLogin) {
            // ContextCompat.getColor needs a non-null Context, so a detached fragment skips
            // recolouring the tabs.
            if (activity != null) {
                tv_login.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }
            if (activity != null) {
                tv_register.setTextColor(ContextCompat.getColor(activity!!, R.color.white_40_opacity_color))
            }

            tv_header_title.text = activity?.resources?.getString(R.string.login)

            ll_full_name.visibility = View.GONE
            ll_confirm_password.visibility = View.GONE
            ll_agree_terms.visibility = View.GONE
            ll_social_login.visibility = View.VISIBLE
            ll_header.visibility = View.VISIBLE

            // One Animation instance is started on two views, so the header and the social row
            // fade in together.
            val animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
            ll_header.startAnimation(animation)
            ll_social_login.startAnimation(animation)

            val animation2 = AnimationUtils.loadAnimation(activity, R.anim.scale_up)
            ll_login_view.startAnimation(animation2)

            tv_forgot.visibility = View.VISIBLE

            // Setting the listener replaces any earlier one, so repeated switches into sign-in
            // mode don't stack handlers.
            tv_forgot.setOnClickListener {
                if (activity != null) {
                    if (activity is MainActivity) {
                        val mainActivity = activity as MainActivity?;
                        mainActivity?.addForgotPassword()
                    }
                }
            }
            // In sign-in mode the password is the last visible field, so the keyboard offers Done.
            // In register mode confirm password follows, so the other branch sets Next.
            et_password.imeOptions = EditorInfo.IME_ACTION_DONE
        } else {
            et_password.imeOptions = EditorInfo.IME_ACTION_NEXT
            if (activity != null) {
                tv_login.setTextColor(ContextCompat.getColor(activity!!, R.color.white_40_opacity_color))
            }
            if (activity != null) {
                tv_register.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }

            tv_header_title.text = activity?.resources?.getString(R.string.register_text)

            ll_header.visibility = View.GONE
            ll_social_login.visibility = View.GONE
            ll_full_name.visibility = View.VISIBLE
            ll_confirm_password.visibility = View.VISIBLE
            ll_agree_terms.visibility = View.VISIBLE

            val animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
            ll_header.startAnimation(animation)

            val animation2 = AnimationUtils.loadAnimation(activity, R.anim.scale_up)
            ll_login_view.startAnimation(animation2)

            tv_forgot.visibility = View.GONE
        }
    }

    private fun customTextView() {
        // If activity is null, the nullable getString result is concatenated as the text "null".
        // The line then reads "null null" and, because termsText is null, it gets no spans.
        val agreePrefix = activity?.resources?.getString(R.string.agree_to_our) + " "
        val termsText = activity?.resources?.getString(R.string.terms_conditions)
        val ss = SpannableStringBuilder(agreePrefix + termsText)

        // Without the terms text there is nothing to mark, so the line stays plain, non-clickable
        // text.
        if (termsText != null) {
            val clickableSpan: MyClickableSpan = object : MyClickableSpan() {
                override fun onClick(widget: View) {
                    if (activity != null) {
                        if (activity is MainActivity) {
                            val mainActivity = activity as MainActivity?;
                            mainActivity?.replaceTermsConditionsFragment()
                        }
                    }
                }
            }


            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span. The
            // end index is exclusive, so the span ends exactly after the terms text.
            ss.setSpan(
                clickableSpan, agreePrefix.length, agreePrefix.length + termsText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                StyleSpan(Typeface.BOLD), agreePrefix.length, agreePrefix.length + termsText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                ForegroundColorSpan(Color.WHITE), agreePrefix.length, agreePrefix.length + termsText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod. Without
        // it, onClick never fires.
        tv_terms_conditions.movementMethod = LinkMovementMethod.getInstance()
        tv_terms_conditions.setText(ss, TextView.BufferType.SPANNABLE)
    }

    /**
     * Validates the fields for the current mode. The first failing check shows a single snackbar
     * and stops. Trimming with it <= ' ' strips spaces and control characters from both ends, so
     * whitespace-only input counts as empty.
     */
    fun proceedWithSubmitAction() {
        if (isLogin) {
            val email = et_email_phone_number.text.toString().trim { it <= ' ' }
            val password = et_password.text.toString().trim { it <= ' ' }
            if (email == "") {
                Utils.showSnackBar(scroll_main, "Please enter valid email/phone number");
            } else if (password == "") {
                Utils.showSnackBar(scroll_main, "Please enter password");
            } else {
                callLoginAPI()
            }
        } else {
            val fullName = et_full_name.text.toString().trim { it <= ' ' }
            val email = et_email_phone_number.text.toString().trim { it <= ' ' }
            val password = et_password.text.toString().trim { it <= ' ' }
            val confirmPassword = et_confirm_password.text.toString().trim { it <= ' ' }

            // Checks run in this order: name, email, password, confirm password, match, then the
            // terms box. For example, with password "abc", confirm "abd" and the box unchecked,
            // the user sees the mismatch message, not the terms message.
            if (fullName == "") {
                Utils.showSnackBar(scroll_main, "Please enter valid name");
            } else if (email == "") {
                Utils.showSnackBar(scroll_main, "Please enter valid email/phone number");
            } else if (password == "") {
                Utils.showSnackBar(scroll_main, "Please enter password");
            } else if (confirmPassword == "") {
                Utils.showSnackBar(scroll_main, "Please enter confirm password");
            } else if (password == confirmPassword) {
                if (chk_terms.isChecked) {
                    callSignUpAPI()
                } else {
                    Utils.showSnackBar(scroll_main, "Please agree to our terms & conditions");
                }
            } else {
                Utils.showSnackBar(scroll_main, "password & confirm password mismatches");
            }
        }
    }

    /**
     * Asks for the email on top of the default sign-in data. Launching through the fragment's
     * startActivityForResult delivers the result to this fragment's onActivityResult under
     * RC_GOOGLE_SIGN_IN. With no activity, nothing is launched.
     */
    fun startGoogleLogin() {

        if (activity != null) {

            val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
            val mGoogleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(activity!!, gso)
            startActivityForResult(mGoogleSignInClient.signInIntent, RC_GOOGLE_SIGN_IN);

        }
    }

    /**
     * Creates a fresh CallbackManager on every tap and registers the callback on the shared
     * LoginManager. The manager is kept in the field so onActivityResult can forward the login
     * result to it.
     */
    fun startFacebookLogin() {

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                // Shows progress, then asks the Graph API for the user's own profile. The lambda
                // runs later, when that request completes.
                override fun onSuccess(loginResult: LoginResult?) {

                    if (activity != null) {
                        if (activity is MainActivity) {
                            (activity as MainActivity).showProgressBar()
                        }
                    }

                    val request = GraphRequest.newMeRequest(
                        loginResult!!.accessToken
                    ) { `object`, response ->
                        // A failed request hands back no object: the progress goes and nothing is
                        // signed in.
                        if (`object` == null) {
                            (activity as? MainActivity)?.hideProgressBar()
                            return@newMeRequest
                        }
                        try {
                            // id is read without a has() check, so a missing id throws
                            // JSONException. The catch below handles it and no sign-in request is
                            // sent.
                            val userId = `object`.getString("id")
                            val firstName = if (`object`.has("first_name")) `object`.getString(
                                "first_name"
                            ) else ""
                            val lastName = if (`object`.has("last_name")) `object`.getString(
                                "last_name"
                            ) else ""
                            val email =
                                if (`object`.has("email")) `object`.getString("email") else ""
                            // Joins whichever name parts exist. "Ann" and "Lee" give "Ann Lee", ""
                            // and "Lee" give "Lee", "Ann" and "" give "Ann", and two empty parts
                            // give "".
                            var name = firstName
                            if (lastName != "") {
                                name = if (firstName == "") lastName else "$firstName $lastName"
                            }

                            doSocialSignIn(name, email, "facebook", userId)

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: MalformedURLException) {
                            e.printStackTrace()
                        }
                    }
                    val parameters = Bundle()
                    // Limits the profile response to these keys. Email may still be absent, for
                    // example when that permission is declined, which is why each optional field
                    // is read behind has().
                    parameters.putString("fields", "id, first_name, last_name, email")
                    request.parameters = parameters
                    request.executeAsync()
                }

                // Cancel and error leave the screen unchanged. Progress is only shown inside
                // onSuccess, so there is nothing to hide here.
                override fun onCancel() {
                }

                override fun onError(exception: FacebookException?) {
                }
            }
        )
        // Passing the fragment routes the login activity's result to this fragment's
        // onActivityResult, where it is forwarded to callbackManager.
        LoginManager.getInstance()
            .logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    /**
     * Every result goes to the Facebook manager first, which acts on its own request codes. Only
     * RC_GOOGLE_SIGN_IN is then read as a Google result. Any exception while reading it is
     * swallowed, leaving the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled. That path calls
     * updateUI(null), which sends nothing.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)
            updateUI(account)

        } catch (e: ApiException) {
            updateUI(null)
        }
    }

    fun updateUI(account: GoogleSignInAccount?) {
        if (account != null) {

            // listOfNotNull drops missing parts before joining. A given name "Ann" with no family
            // name gives "Ann", and two nulls give "".
            val name = listOfNotNull(account.getGivenName(), account.getFamilyName()).joinToString(" ")
            // Null email or id become empty strings, so every value in the request map is a
            // non-null String.
            val email = account.getEmail() ?: ""
            val id = account.getId() ?: ""

            doSocialSignIn(name, email, "google", id)
        }
    }

    /**
     * Sends a social account to the social_login endpoint. If no device token is available,
     * nothing happens and no progress bar appears. Otherwise progress is shown before the call,
     * and each response branch hides it again while the activity is attached.
     */
    fun doSocialSignIn(name: String, email: String, social_type: String, social_id: String) {
        val devToken = Utils.getDeviceToken()
        if (devToken != null) {
            val map = HashMap<String, String>()
            if (activity != null) {
                if (activity is MainActivity) {
                    (activity as MainActivity).showProgressBar()
                }
            }

            map["name"] = name
            map["email"] = email
            map["social_type"] = social_type
            map["social_id"] = social_id
            map["device_type"] = Utils.device_type
            map["device_token"] = devToken

            val call: Call<GetLoginResponse?> = ApiClient.getClient().social_login(map)
            // Retrofit on Android delivers these callbacks on the main thread, so they can touch
            // views directly. They may also run after the fragment has left its activity, which is
            // why each branch checks activity first.
            call.enqueue(object : Callback<GetLoginResponse?> {
                override fun onResponse(
                    call: Call<GetLoginResponse?>,
                    response: Response<GetLoginResponse?>
                ) {
                    // Logs the whole parsed body at verbose level, or "null" when there is none.
                    Log.v("Response:", "--" + response.body())
                    // There are two levels of checks. First comes HTTP success with a parsed body,
                    // then the code field inside the body picks the branch.
                    if (response.isSuccessful && response.body() != null) {

                        // On a success code it saves data through setLoginModel, hides this view,
                        // and asks MainActivity for the home screen. data!! throws if a success
                        // response carries no data.
                        if (response.body()!!.code == Utils.success) {

                            if (activity != null) {
                                if (activity is MainActivity) {
                                    GetLoginResponse.setLoginModel(activity, response.body()!!.data!!)
                                    if (view != null)
                                        view!!.visibility = View.INVISIBLE
                                    (activity as MainActivity).replaceHomeFragment(true)
                                    (activity as MainActivity).hideProgressBar()
                                }
                            }

                        } else if (response.body()!!.code == Utils.unauthorized) {

                            // For an unauthorized code it shows the server's message, if any, and
                            // asks the activity to put the login fragment back in place.
                            if (activity != null) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.body()!!.message
                                    )
                                }
                                (activity as MainActivity).replaceLoginFragment()
                                (activity as MainActivity).hideProgressBar()
                            }

                        } else if (response.body()!!.code == Utils.internal_server_error || response.body()!!.code == Utils.forbidden || response.body()!!.code == Utils.bad_request || response.body()!!.code == Utils.not_found) {

                            // These listed error codes are handled exactly like any unlisted code
                            // in the final else: the server message, if present, and then the
                            // progress bar is hidden.
                            if (activity != null) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.body()!!.message
                                    )
                                }
                            }
                            if (activity != null) {
                                if (activity is MainActivity) {
                                    (activity as MainActivity).hideProgressBar()
                                }
                            }
                        } else {
                            if (activity != null) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.body()!!.message
                                    )
                                }
                            }
                            if (activity != null) {
                                if (activity is MainActivity) {
                                    (activity as MainActivity).hideProgressBar()
                                }
                            }
                        }

                    } else {
                        // Reached on an HTTP error status or an empty body. response.message() is
                        // the HTTP reason phrase, which can be empty, so the snackbar appears only
                        // when there is text.
                        if (activity != null) {
                            if (activity is MainActivity) {
                                (activity as MainActivity).hideProgressBar()
                                if (!TextUtils.isEmpty(response.message())) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.message()
                                    )
                                }
                            }
                        }
                    }
                }

                // Called on a network or parsing failure. It shows a fixed message, since there is
                // no server text to show.
                override fun onFailure(call: Call<GetLoginResponse?>, t: Throwable) {
                    if (activity != null) {
                        Utils.showSnackBar(scroll_main, "Something went wrong, Please try again later !")
                        (activity as MainActivity).hideProgressBar()
                    }
                }
            })
        }
    }

    /**
     * Registers with the values read fresh from the fields, trimmed the same way as during
     * validation. Confirm password is only compared on the device and is never sent. The response
     * is handled branch for branch like doSocialSignIn, so a success code logs the new account
     * straight in.
     */
    fun callSignUpAPI() {
        val devToken = Utils.getDeviceToken()
        if (devToken != null) {
            val map = HashMap<String, String>()
            if (activity != null) {
                if (activity is MainActivity) {
                    (activity as MainActivity).showProgressBar()
                }
            }

            // The trimmed full name goes in as name. The email-or-phone text goes in unchanged as
            // username.
            map["name"] = et_full_name.text.toString().trim { it <= ' ' }
            val username = et_email_phone_number.text.toString().trim { it <= ' ' }
            Patterns.PHONE.matcher(username).matches()
            map["username"] = username
            map["password"] = et_password.text.toString().trim { it <= ' ' }
            map["device_type"] = Utils.device_type
            map["device_token"] = devToken

            // The sign_up endpoint returns the same GetLoginResponse shape as login, which lets
            // the same branch handling apply.
            val call: Call<GetLoginResponse?> = ApiClient.getClient().sign_up(map)
            call.enqueue(object : Callback<GetLoginResponse?> {
                override fun onResponse(
                    call: Call<GetLoginResponse?>,
                    response: Response<GetLoginResponse?>
                ) {
                    Log.v("Response:", "--" + response.body())
                    if (response.isSuccessful && response.body() != null) {

                        // The success code stores the returned login data and goes to the home
                        // screen right away, so there is no separate sign-in step after
                        // registering.
                        if (response.body()!!.code == Utils.success) {

                            if (activity != null) {
                                if (activity is MainActivity) {
                                    GetLoginResponse.setLoginModel(activity, response.body()!!.data!!)
                                    if (view != null)
                                        view!!.visibility = View.INVISIBLE
                                    (activity as MainActivity).replaceHomeFragment(true)
                                    (activity as MainActivity).hideProgressBar()
                                }
                            }

                        } else if (response.body()!!.code == Utils.unauthorized) {

                            if (activity != null) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.body()!!.message
                                    )
                                }
                                (activity as MainActivity).replaceLoginFragment()
                                (activity as MainActivity).hideProgressBar()
                            }

                        } else if (response.body()!!.code == Utils.internal_server_error || response.body()!!.code == Utils.forbidden || response.body()!!.code == Utils.bad_request || response.body()!!.code == Utils.not_found) {

                            if (activity != null) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.body()!!.message
                                    )
                                }
                            }
                            if (activity != null) {
                                if (activity is MainActivity) {
                                    (activity as MainActivity).hideProgressBar()
                                }
                            }
                        } else {
                            if (activity != null) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.body()!!.message
                                    )
                                }
                            }
                            if (activity != null) {
                                if (activity is MainActivity) {
                                    (activity as MainActivity).hideProgressBar()
                                }
                            }
                        }

                    } else {
                        if (activity != null) {
                            if (activity is MainActivity) {
                                (activity as MainActivity).hideProgressBar()
                                if (!TextUtils.isEmpty(response.message())) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.message()
                                    )
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<GetLoginResponse?>, t: Throwable) {
                    if (activity != null) {
                        Utils.showSnackBar(scroll_main, "Something went wrong, Please try again later !")
                        (activity as MainActivity).hideProgressBar()
                    }
                }
            })
        }
    }

    /**
     * Sends the trimmed email-or-phone text as username with the password and device fields to the
     * login endpoint. It needs a non-null device token, and it handles the response with the same
     * branches as the other two requests.
     */
    fun callLoginAPI() {
        val devToken = Utils.getDeviceToken()
        if (devToken != null) {
            val map = HashMap<String, String>()
            if (activity != null) {
                if (activity is MainActivity) {
                    (activity as MainActivity).showProgressBar()
                }
            }

            val username = et_email_phone_number.text.toString().trim { it <= ' ' }
            Patterns.PHONE.matcher(username).matches()
            map["username"] = username
            map["password"] = et_password.text.toString().trim { it <= ' ' }
            map["device_type"] = Utils.device_type
            map["device_token"] = devToken

            // Progress was already shown above, so the callbacks below must hide it on every exit,
            // including onFailure.
            val call: Call<GetLoginResponse?> = ApiClient.getClient().login(map)
            call.enqueue(object : Callback<GetLoginResponse?> {
                override fun onResponse(
                    call: Call<GetLoginResponse?>,
                    response: Response<GetLoginResponse?>
                ) {
                    Log.v("Response:", "--" + response.body())
                    if (response.isSuccessful && response.body() != null) {

                        if (response.body()!!.code == Utils.success) {

                            if (activity != null) {
                                if (activity is MainActivity) {
                                    GetLoginResponse.setLoginModel(activity, response.body()!!.data!!)
                                    if (view != null)
                                        view!!.visibility = View.INVISIBLE
                                    (activity as MainActivity).replaceHomeFragment(true)
                                    (activity as MainActivity).hideProgressBar()
                                }
                            }

                        } else if (response.body()!!.code == Utils.unauthorized) {

                            if (activity != null) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.body()!!.message
                                    )
                                }
                                (activity as MainActivity).replaceLoginFragment()
                                (activity as MainActivity).hideProgressBar()
                            }

                        } else if (response.body()!!.code == Utils.internal_server_error || response.body()!!.code == Utils.forbidden || response.body()!!.code == Utils.bad_request || response.body()!!.code == Utils.not_found) {

                            if (activity != null) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.body()!!.message
                                    )
                                }
                            }
                            if (activity != null) {
                                if (activity is MainActivity) {
                                    (activity as MainActivity).hideProgressBar()
                                }
                            }
                        } else {
                            if (activity != null) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.body()!!.message
                                    )
                                }
                            }
                            if (activity != null) {
                                if (activity is MainActivity) {
                                    (activity as MainActivity).hideProgressBar()
                                }
                            }
                        }

                    } else {
                        if (activity != null) {
                            if (activity is MainActivity) {
                                (activity as MainActivity).hideProgressBar()
                                if (!TextUtils.isEmpty(response.message())) {
                                    Utils.showSnackBar(
                                        scroll_main,
                                        response.message()
                                    )
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<GetLoginResponse?>, t: Throwable) {
                    if (activity != null) {
                        Utils.showSnackBar(scroll_main, "Something went wrong, Please try again later !")
                        (activity as MainActivity).hideProgressBar()
                    }
                }
            })
        }
    }

    /**
     * Holds the fragment's tag string and its factory method.
     */
    companion object {

        val TAG: String = "LoginFragment"

        /**
         * Returns a fragment with no arguments bundle, so its state comes only from the field
         * defaults, starting in sign-in mode.
         */
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
