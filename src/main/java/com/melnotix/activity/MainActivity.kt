/*
 * Hosts every screen of the app as fragments in one container and keeps the header, the bottom bar
 * and the bottom-bar icons in step with whichever fragment is on top. Each navigation method sets
 * bar visibility first. It then either clears the back stack and replaces the container, which
 * gives a root screen, or adds a fragment over the current one with a back-stack entry. A
 * back-stack listener then works out the bars again from the new top fragment and runs
 * per-fragment housekeeping. The activity also owns the profile network calls, stores the returned
 * login model and tells the top fragment when a profile answer arrives, and it handles screenshot
 * sharing, storage permission, keyboard detection and startup analytics.
 */
package com.melnotix.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import com.Elrono.wve.fragments.WebViewFragment
import com.Elrono.wve.fragments.ZoomImageViewFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.melnotix.R
import com.melnotix.base.BaseFragment
import com.melnotix.fragment.AllFormulaFragment
import com.melnotix.fragment.CalculatorDecimalSettingFragment
import com.melnotix.fragment.CalculatorFragment
import com.melnotix.fragment.ChangePasswordFragment
import com.melnotix.fragment.FavoriteFragment
import com.melnotix.fragment.ForgotPassword
import com.melnotix.fragment.FormulaCategoryFragment
import com.melnotix.fragment.FormulaDetailFragment
import com.melnotix.fragment.HomeFragment
import com.melnotix.fragment.LoginFragment
import com.melnotix.fragment.ProfileFragment
import com.melnotix.fragment.SettingsFragment
import com.melnotix.fragment.SplashFragment
import com.melnotix.fragment.UnitConversationConvertUnitsFragment
import com.melnotix.fragment.UnitConversationFragment
import com.melnotix.fragment.UserMenuFragment
import com.melnotix.fragment.VerificationFragment
import com.melnotix.model.Formula
import com.melnotix.model.UnitConversation
import com.melnotix.networkmodels.GetConfigResponse
import com.melnotix.networkmodels.GetLoginResponse
import com.melnotix.rest.ApiClient
import com.melnotix.utils.UIUtils
import com.melnotix.utils.Utils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click listener for the four bottom-bar items; setBottomClickListeners registers
 * it and onClick tells the items apart by view id.
 */
@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Opened by the iv_instagram icon, first in the app package set in that handler and otherwise
     * in any app that can view the link.
     */
    val INSTA_URL: String = "https://www.instagram.com/example_account/"
    val WEBSITE_URL: String = "https://company.example"
    /**
     * Assigned in onCreate and null until then, so each use checks it first.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Whether the keyboard is currently judged open. Only the layout listener in
     * setKeyboardListener writes it, and it uses the flag to act on open/close transitions and not
     * on every layout pass.
     */
    var isOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Runs after every back-stack change, including pops by the back button, so the bar state
        // is worked out again from the new top fragment. setUIForTopFragment runs first because it
        // reads that top fragment; performPendingActionsIfThere then deals with the fragments left
        // underneath.
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                setUIForTopFragment()
                hideKeyboard()
                performPendingActionsIfThere()
            }
        })

        findViewById<ImageView>(R.id.iv_instagram).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val instaUri = Uri.parse(INSTA_URL)
                val insta = Intent(Intent.ACTION_VIEW, instaUri)
                // Restricting the intent to one package opens the link in that app. If that app
                // isn't installed, startActivity throws ActivityNotFoundException and the catch
                // reopens the same link without a package, so any handler can take it.
                insta.setPackage("com.instagram.android")
                try {
                    startActivity(insta)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse(INSTA_URL)))
                }
            }
        })
        findViewById<ImageView>(R.id.iv_website).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val website = Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL))
                startActivity(website)
            }
        })
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Any failure to start the chooser is swallowed, so the tap then does nothing.
                try {
                    val i = Intent(Intent.ACTION_SEND)
                    i.type = "text/plain"
                    i.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name) + " App")
                    i.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\nhttps://play.google.com/store/apps/details?id=com.melnotix")
                    startActivity(Intent.createChooser(i, "share via"))
                } catch (e: Exception) {
                }
            }
        })

        // Firebase is initialized and messaging auto-init is enabled before the analytics instance
        // is fetched and the open event is logged.
        FirebaseApp.initializeApp(this)
        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.isAutoInitEnabled = true
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.setAnalyticsCollectionEnabled(true)
        }
        // The App_Open event carries the platform, the app version name and the device label. If
        // the package lookup throws NameNotFoundException, the event is still logged, just without
        // a version.
        var bundle = Bundle();
        bundle.putString("platform", "android")
        try {
            val pInfo: PackageInfo = this.packageManager.getPackageInfo(this.packageName, 0);
            bundle.putString("version", pInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (getDeviceName() != null) {
            bundle.putString("device", getDeviceName())
        }

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.logEvent("App_Open", bundle)
        }
        // Starts the config request asynchronously without waiting for it; the result is stored
        // whenever it arrives.
        getConfig()
        UIUtils.logDpi(applicationContext)

        // Bottom actions
        setBottomClickListeners()


        // The splash screen becomes the first root screen, and replaceSplashFragment also clears
        // any existing back-stack entries.
        replaceSplashFragment()
        // From API 23 the status bar is white with dark icons via the light-status-bar flag; on
        // API 21 and 22 only the colour is set, because that flag is not available there.
        // Assigning systemUiVisibility to this one flag replaces any other visibility flags set on
        // the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.white, this.theme)

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.white)
        }
        // Starts watching layout passes to detect the soft keyboard; see setKeyboardListener.
        setKeyboardListener();
    }


    /**
     * When the model already begins with the manufacturer string (a case-sensitive test), only the
     * model is used, so the name isn't doubled. Example: manufacturer "acme" with model "acme x1"
     * gives "Acme X1", while model "x1 pro" gives "Acme x1 pro", because in that branch only the
     * manufacturer is capitalized.
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else capitalize(manufacturer) + " " + model
    }

    /**
     * Upper-cases the first letter at the start and the first letter after each whitespace.
     * Non-letters before that letter don't clear the flag, so "1st run" becomes "1St Run". Empty
     * input is returned unchanged.
     */
    private fun capitalize(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return str
        }
        val arr = str.toCharArray()
        var capitalizeNext = true
        var phrase = ""
        for (c in arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c)
                capitalizeNext = false
                continue
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true
            }
            phrase += c
        }
        return phrase
    }


    /**
     * replace without addToBackStack does not change the back stack, so the listener may not fire
     * for this step; that is why the bars are hidden here directly.
     */
    fun replaceSplashFragment() {
        hideTopBar()
        hideBottomBar()
        // popBackStack is asynchronous, but it is queued before the commit below and the fragment
        // manager runs pending operations in order, so the pop happens first.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val objFragment = SplashFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, objFragment, SplashFragment.TAG).commit()
    }


    /**
     * A stored login whose is_verified is 0 sends the user to the verification screen instead,
     * added over the current content; addBackStack matters only on that path. With no stored
     * login, or a verified one, the stack is cleared and Home becomes the root with both bars
     * shown.
     */
    fun replaceHomeFragment(addBackStack: Boolean) {
        hideKeyboard()
        val objModel = GetLoginResponse.getLoginModel(applicationContext)
        if (objModel != null) {
            if (objModel.is_verified == 0) {
                hideTopBar()
                hideBottomBar()
                addVerificationFragment(addBackStack)
                return
            }
        }
        showTopBar()
        showBottomBar()
        // Pops every recorded entry and then replaces whatever root remains, so Home ends up with
        // no back entry and back from Home leaves the activity.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val objFragment = HomeFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, objFragment, HomeFragment.TAG).commit()
    }

    /**
     * Despite the name, the calculator is added over the current screen with a back-stack entry,
     * so back returns to the screen beneath. The bottom bar passes a null formula.
     */
    fun replaceCalculatorFragment(formula: Formula?) {
        hideKeyboard()
        hideTopBar()
        showBottomBar()
        val objFragment = CalculatorFragment.newInstance(formula)
        supportFragmentManager.beginTransaction()
                .add(R.id.container, objFragment, CalculatorFragment.getTAG()).addToBackStack(null).commit()
    }

    fun replaceUnitConversationFragment() {
        hideKeyboard()
        hideTopBar()
        showBottomBar()
        val objFragment = UnitConversationFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .add(R.id.container, objFragment, UnitConversationFragment.TAG).addToBackStack(null).commit()
    }

    /**
     * Clears the stack and makes the user menu the root screen with the bottom bar shown.
     */
    fun replaceUserMenuFragment() {
        hideKeyboard()
        hideTopBar()
        showBottomBar()
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val objFragment = UserMenuFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, objFragment, UserMenuFragment.TAG).commit()
    }

    /**
     * Replaces the container content but records the transaction, so back restores the previous
     * fragment.
     */
    fun replaceProfileFragment() {
        hideKeyboard()
        hideTopBar()
        showBottomBar()
        val objFragment = ProfileFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, objFragment, ProfileFragment.TAG).addToBackStack(null).commit()
    }

    /**
     * Added over the current screen with a back-stack entry; the chosen UnitConversation goes to
     * the fragment through newInstance.
     */
    fun addUnitConversationConvertUnitsFragment(unitConversation: UnitConversation) {
        hideKeyboard()
        hideTopBar()
        showBottomBar()
        val objFragment = UnitConversationConvertUnitsFragment.newInstance(unitConversation)
        supportFragmentManager.beginTransaction().add(R.id.container,
                objFragment, UnitConversationConvertUnitsFragment.TAG).addToBackStack(null).commit()
    }

    /**
     * The default pops every recorded entry, which leaves only the current root, and then adds the
     * list over that root with one back entry. Passing false keeps the existing stack and stacks
     * the list on top of it.
     */
    fun addAllFormulaList(popbackstack: Boolean = true) {
        hideKeyboard()
        hideTopBar()
        showBottomBar()
        if (popbackstack) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val objFragment = AllFormulaFragment.newInstance()
        supportFragmentManager.beginTransaction().add(R.id.container,
                objFragment, AllFormulaFragment.TAG).addToBackStack(null).commit()
    }

    /**
     * Pops back to the root, then adds Favorites over it with a single back-stack entry.
     */
    fun addFavoriteFragment() {
        hideKeyboard()
        hideTopBar()
        showBottomBar()
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val objFragment = FavoriteFragment.newInstance()
        supportFragmentManager.beginTransaction().add(R.id.container,
                objFragment, FavoriteFragment.TAG).addToBackStack(null).commit()
    }

    /**
     * The category's formulas come from Formula.getSubList with 0 as its second argument. The
     * fragment is registered under AllFormulaFragment.TAG, not under a tag of its own.
     */
    fun addFormulaCategoryFragment(originalString: String, categoryString: String,
                                   categoryShortString: String) {
        hideKeyboard()
        hideTopBar()
        showBottomBar()
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val objFragment = FormulaCategoryFragment.newInstance(categoryString,
                categoryShortString, Formula.getSubList(applicationContext, 0, categoryString))
        supportFragmentManager.beginTransaction().add(R.id.container,
                objFragment, AllFormulaFragment.TAG).addToBackStack(null).commit()
    }

    /**
     * Clears the stack and makes login the root with both bars hidden; the profile calls use this
     * on unauthorized replies.
     */
    fun replaceLoginFragment() {
        hideKeyboard()
        hideTopBar()
        hideBottomBar()
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val objFragment = LoginFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, objFragment, LoginFragment.TAG).commit()
    }

    /**
     * Added over the current screen with a back-stack entry, so back returns to that screen.
     */
    fun addForgotPassword() {
        hideKeyboard()
        hideTopBar()
        hideBottomBar()
        val objFragment = ForgotPassword.newInstance()
        supportFragmentManager.beginTransaction()
                .add(R.id.container, objFragment,
                        ForgotPassword.TAG).addToBackStack(null).commit()
    }

    fun addFormulaDetailFragment(mainFormulaString: String, mainFormulaShortString: String,
                                 formula: Formula) {
        hideKeyboard()
        hideTopBar()
        showBottomBar()
        val objFragment = FormulaDetailFragment.newInstance(mainFormulaString,
                mainFormulaShortString, formula)
        supportFragmentManager.beginTransaction()
                .add(R.id.container, objFragment, FormulaDetailFragment.TAG)
                .addToBackStack(null).commit()
    }

    /**
     * Only the header is hidden here. The bottom bar keeps its state until the back-stack listener
     * applies the change-password rule in setUIForTopFragment.
     */
    fun addChangePasswordFragment() {
        hideKeyboard()
        hideTopBar()
        val objFragment = ChangePasswordFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .add(R.id.container, objFragment,
                        ChangePasswordFragment.TAG).addToBackStack(null).commit()
    }

    fun addSettingsFragment() {
        hideKeyboard()
        hideTopBar()
        val objFragment = SettingsFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .add(R.id.container, objFragment,
                        SettingsFragment.TAG).addToBackStack(null).commit()
    }

    /**
     * setUIForTopFragment has no branch for this fragment, so the bars keep whatever state they
     * had when it was added.
     */
    fun addCalculatorDecimalSettingFragment() {
        hideKeyboard()
        hideTopBar()
        val objFragment = CalculatorDecimalSettingFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .add(R.id.container, objFragment,
                        CalculatorDecimalSettingFragment.TAG).addToBackStack(null).commit()
    }

    /**
     * Without addBackStack, the verification screen cannot be popped. showBack gets the same
     * flag so its back control matches.
     */
    fun addVerificationFragment(addBackStack: Boolean) {
        hideKeyboard()
        hideTopBar()
        hideBottomBar()
        val objFragment = VerificationFragment.newInstance()
        objFragment.showBack = addBackStack
        if (addBackStack) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, objFragment,
                            VerificationFragment.getTAG()).addToBackStack(null).commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, objFragment,
                            VerificationFragment.getTAG()).commit()
        }
    }

    /**
     * The fragment gets its title, URL and bar flag through properties rather than newInstance.
     * setUIForTopFragment reads show_bottom_bar again after each back-stack change, so the bar
     * keeps matching it.
     */
    fun addWebViewFragment(title: String, url: String, showBottomBar: Boolean) {
        hideKeyboard()
        hideTopBar()
        if (showBottomBar){
            showBottomBar()
        }else{
            hideBottomBar()
        }
        val objFragment = WebViewFragment()
        objFragment.title = title
        objFragment.url = url
        objFragment.show_bottom_bar = showBottomBar
        supportFragmentManager.beginTransaction()
                .add(R.id.container, objFragment,
                        "WebViewFragment").addToBackStack(null).commit()
    }

    /**
     * The image id goes to the fragment through newInstance; it is shown over the current screen
     * with the bottom bar visible.
     */
    fun addZoomImageViewFragment(imageId: Int) {
        hideKeyboard()
        hideTopBar()
        showBottomBar()
        val objFragment = ZoomImageViewFragment.newInstance(imageId)
        supportFragmentManager.beginTransaction()
                .add(R.id.container, objFragment,
                        ZoomImageViewFragment.TAG).addToBackStack(null).commit()
    }

    /**
     * Opens the terms page only when a config has been stored and its terms field is not the empty
     * string; otherwise nothing happens. The title is fixed and the bottom bar is hidden.
     */
    fun replaceTermsConditionsFragment() {
        val objConfig = GetConfigResponse.getConfigModel(applicationContext)
        if (objConfig != null) {
            if (objConfig.terms != "") {
                addWebViewFragment("Terms & Conditions", objConfig.terms!!, false)
            }
        }
    }

    fun hideTopBar() {
        val layout = findViewById<View>(R.id.ll_header)
        layout.visibility = View.GONE
    }

    /**
     * Collapses the bar and sets the container's bottom margin to 0. The cast requires the
     * container's layout params to be ConstraintLayout.LayoutParams, that is, the container must
     * sit directly in a ConstraintLayout; otherwise it throws ClassCastException.
     */
    fun hideBottomBar() {
        val layout = findViewById<View>(R.id.bottomNav)
        layout.visibility = View.GONE
        val frameLayout = findViewById<FrameLayout>(R.id.container)
        val layoutParams = frameLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = 0
        frameLayout.layoutParams = layoutParams
    }

    fun showTopBar() {
        val layout = findViewById<View>(R.id.ll_header)
        layout.visibility = View.VISIBLE
    }

    /**
     * Each time the bar is shown, the container's bottom margin is set to 40dp, converted to
     * pixels by UIUtils. The same cast precondition as in hideBottomBar applies.
     */
    fun showBottomBar() {
        val layout = findViewById<View>(R.id.bottomNav)
        layout.visibility = View.VISIBLE
        val frameLayout = findViewById<FrameLayout>(R.id.container)
        val layoutParams = frameLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = UIUtils.convertDpToPixel(40F, applicationContext).toInt()
        frameLayout.layoutParams = layoutParams
    }

    /**
     * All four items share this activity as their listener.
     */
    fun setBottomClickListeners() {
        val llBottomFirst: LinearLayout = findViewById<LinearLayout>(R.id.ll_bottom_1)
        val llBottomSecond: LinearLayout = findViewById<LinearLayout>(R.id.ll_bottom_2)
        val llBottomThird: LinearLayout = findViewById<LinearLayout>(R.id.ll_bottom_3)
        val llBottomForth: LinearLayout = findViewById<LinearLayout>(R.id.ll_bottom_4)
        llBottomFirst.setOnClickListener(this)
        llBottomSecond.setOnClickListener(this)
        llBottomThird.setOnClickListener(this)
        llBottomForth.setOnClickListener(this)
    }


    /**
     * The icon is highlighted before navigating. Home is opened with addBackStack false, so an
     * unverified user gets a verification screen that has no back entry.
     */
    override fun onClick(v: View?) {
        setActiveIcon(v)
        if (v != null) {
            if (v.id == R.id.ll_bottom_1) {
                replaceHomeFragment(false)
            } else if (v.id == R.id.ll_bottom_2) {
                replaceCalculatorFragment(null)
            } else if (v.id == R.id.ll_bottom_3) {
                replaceUnitConversationFragment()
            } else if (v.id == R.id.ll_bottom_4) {
                replaceUserMenuFragment()
            }
        }
    }

    /**
     * Resets all four icons to their inactive drawables and then swaps in the active drawable for
     * the matching item; a view that is none of the four leaves all of them inactive.
     */
    fun setActiveIcon(v: View?) {
        if (v != null) {
            val ivBottomFirst: ImageView = findViewById<ImageView>(R.id.iv_bottom_1)
            val ivBottomSecond: ImageView = findViewById<ImageView>(R.id.iv_bottom_2)
            val ivBottomThird: ImageView = findViewById<ImageView>(R.id.iv_bottom_3)
            val ivBottomFourth: ImageView = findViewById<ImageView>(R.id.iv_bottom_4)
            ivBottomFirst.setImageResource(R.drawable.ic_home)
            ivBottomSecond.setImageResource(R.drawable.ic_cal)
            ivBottomThird.setImageResource(R.drawable.ic_converstion)
            ivBottomFourth.setImageResource(R.drawable.ic_user)
            if (v.id == R.id.ll_bottom_1) {
                ivBottomFirst.setImageResource(R.drawable.ic_home_ac)
            } else if (v.id == R.id.ll_bottom_2) {
                ivBottomSecond.setImageResource(R.drawable.ic_cal_ac)
            } else if (v.id == R.id.ll_bottom_3) {
                ivBottomThird.setImageResource(R.drawable.ic_converstion_ac)
            } else if (v.id == R.id.ll_bottom_4) {
                ivBottomFourth.setImageResource(R.drawable.ic_user_ac)
            }
        }
    }


    /**
     * Walks every fragment the manager holds and treats the last one as the visible one. Covered
     * formula-detail and unit-converter screens have their tooltips hidden. A covered calculator
     * saves its calculation list, and a calculator that is on top reloads it, so a calculator that
     * comes back into view shows the list saved when it was covered.
     */
    fun performPendingActionsIfThere() {
        val allFragments = supportFragmentManager.fragments
        val fragmentsSize = allFragments.size
        for (i in 0 until fragmentsSize) {
            if (allFragments!![i] is FormulaDetailFragment) {
                if (i != allFragments!!.size - 1) {
                    val objFragment = allFragments!![i] as FormulaDetailFragment
                    objFragment.hideToolTipView()
                }
            }
            if (allFragments!![i] is UnitConversationConvertUnitsFragment) {
                if (i != allFragments!!.size - 1) {
                    val objFragment = allFragments!![i] as UnitConversationConvertUnitsFragment
                    objFragment.hideToolTipView()
                }
            }
            if (allFragments!![i] is CalculatorFragment) {
                if (i != allFragments!!.size - 1) {
                    val objFragment = allFragments!![i] as CalculatorFragment
                    objFragment.saveCalculationList()
                }else{
                    val objFragment = allFragments!![i] as CalculatorFragment
                    objFragment.refreshCalculationList()
                }
            }

        }
    }

    /**
     * Chooses bar visibility and the active icon from the last fragment in the manager's list;
     * that list must not be empty, because last() throws NoSuchElementException on an empty list.
     * Items 2 and 3 and the logo are reset first because only the formula-detail branch changes
     * them, and without the reset they would stay hidden after leaving that screen. A fragment
     * that matches no branch leaves the bars as they were.
     */
    fun setUIForTopFragment() {
        val allFragments = supportFragmentManager.fragments
        val objTopFragment = allFragments.last()
        var ll_bottom_2 = findViewById<LinearLayout>(R.id.ll_bottom_2)
        ll_bottom_2.visibility = View.VISIBLE
        var ll_bottom_3 = findViewById<LinearLayout>(R.id.ll_bottom_3)
        ll_bottom_3.visibility = View.VISIBLE
        var ll_wwp_logo = findViewById<LinearLayout>(R.id.ll_wwp_logo)
        ll_wwp_logo.visibility = View.GONE
        if (objTopFragment is SplashFragment) {
            // Set actions for splash fragment
            hideTopBar()
            hideBottomBar()
        } else if (objTopFragment is LoginFragment) {
            // Set actions for login fragment
            hideTopBar()
            hideBottomBar()
        } else if (objTopFragment is VerificationFragment) {
            // Set actions for verification fragment
            hideTopBar()
            hideBottomBar()
        } else if (objTopFragment is ForgotPassword) {
            // Set actions for forgot password
            hideTopBar()
            hideBottomBar()
        } else if (objTopFragment is HomeFragment) {
            // Set actions for home fragment
            setActiveIcon(findViewById(R.id.ll_bottom_1))
            showTopBar()
            showBottomBar()
        } else if (objTopFragment is CalculatorFragment) {
            // Set actions for calculator fragment
            setActiveIcon(findViewById(R.id.ll_bottom_2))
            hideTopBar()
            showBottomBar()
        } else if (objTopFragment is UnitConversationFragment) {
            // Set actions for unit conversion fragment
            setActiveIcon(findViewById(R.id.ll_bottom_3))
            hideTopBar()
            showBottomBar()
        } else if (objTopFragment is ProfileFragment) {
            // Set actions for profile fragment
            setActiveIcon(findViewById(R.id.ll_bottom_4))
            hideTopBar()
            showBottomBar()
        } else if (objTopFragment is UnitConversationConvertUnitsFragment) {
            // Set actions for unit conversion convert units fragment
            setActiveIcon(findViewById(R.id.ll_bottom_3))
            hideTopBar()
            showBottomBar()
        } else if (objTopFragment is AllFormulaFragment) {
            // Set actions for all formula fragment
            setActiveIcon(findViewById(R.id.ll_bottom_1))
            hideTopBar()
            showBottomBar()
        } else if (objTopFragment is FormulaCategoryFragment) {
            // Set actions for formula category fragment
            setActiveIcon(findViewById(R.id.ll_bottom_1))
            hideTopBar()
            showBottomBar()
        } else if (objTopFragment is ChangePasswordFragment) {
            // Set actions for change password fragment
            setActiveIcon(findViewById(R.id.ll_bottom_4))
            hideTopBar()
            showBottomBar()
        } else if (objTopFragment is SettingsFragment) {
            // Set actions for settings fragment
            setActiveIcon(findViewById(R.id.ll_bottom_4))
            hideTopBar()
            showBottomBar()
        } else if (objTopFragment is FormulaDetailFragment) {
            // Set actions for formula detail fragment
            setActiveIcon(findViewById(R.id.ll_bottom_1))
            hideTopBar()
            showBottomBar()
            // Formula detail hides the calculator and converter items and shows the logo in their
            // place.
            var ll_bottom_2 = findViewById<LinearLayout>(R.id.ll_bottom_2)
            ll_bottom_2.visibility = View.GONE
            var ll_bottom_3 = findViewById<LinearLayout>(R.id.ll_bottom_3)
            ll_bottom_3.visibility = View.GONE
            var ll_wwp_logo = findViewById<LinearLayout>(R.id.ll_wwp_logo)
            ll_wwp_logo.visibility = View.VISIBLE
        } else if (objTopFragment is WebViewFragment) {
            // Set actions for web view fragment
            hideTopBar()
            // The bottom bar follows the flag the web view was opened with, so the same fragment
            // class can appear with or without the bar.
            if (objTopFragment.show_bottom_bar) {
                showBottomBar()
            } else {
                hideBottomBar()
            }
        } else if (objTopFragment is ZoomImageViewFragment) {
            // Set actions for zoom image fragment
            setActiveIcon(findViewById(R.id.ll_bottom_1))
            hideTopBar()
            showBottomBar()
        } else if (objTopFragment is UserMenuFragment) {
            // Set actions for user menu fragment
            setActiveIcon(findViewById(R.id.ll_bottom_4))
            hideTopBar()
            showBottomBar()
        }
    }

    var allFormulaList: ArrayList<Formula> = ArrayList()

    /**
     * Shows the llviewProgress overlay; the API methods pair each call that shows it with
     * hideProgressBar in their callbacks.
     */
    fun showProgressBar() {
        val layout = findViewById<LinearLayout>(R.id.llviewProgress)
        layout.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        val layout = findViewById<LinearLayout>(R.id.llviewProgress)
        layout.visibility = View.GONE
    }

    /**
     * Stores the config only for a successful HTTP reply whose body code equals Utils.success.
     * Other replies and network failures are ignored, which leaves any previously stored config in
     * place.
     */
    fun getConfig() {
        val call = ApiClient.getClient().get_config()
        call.enqueue(object : Callback<GetConfigResponse> {
            override fun onResponse(call: Call<GetConfigResponse>, response: Response<GetConfigResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()!!.code == Utils.success) {
                        GetConfigResponse.setConfigModel(applicationContext, response.body()!!.data)
                    }
                }
            }

            override fun onFailure(call: Call<GetConfigResponse>, t: Throwable) {
            }

        })
    }

    /**
     * Does nothing, not even show the spinner, when no login or no token is stored. The stored
     * token is sent with a "Bearer " prefix.
     */
    fun callMyProfileAPI(showProgressBar: Boolean) {
        val objLogin = GetLoginResponse.getLoginModel(applicationContext)
        var token: String = ""
        if (objLogin != null) {
            if (objLogin.token != null) {
                token = objLogin.token!!
                if (showProgressBar) {
                    showProgressBar()
                }
                val call = ApiClient.getClient().my_profile("Bearer " + token)
                call.enqueue(object : Callback<GetLoginResponse> {
                    override fun onResponse(call: Call<GetLoginResponse>, response: Response<GetLoginResponse>) {
                        Log.v("Response:", "--" + response.body())
                        if (response.isSuccessful && response.body() != null) {
                            if (response.body()!!.code == Utils.success) {
                                // Before saving, the reply's data gets the token read from
                                // storage, so the newly saved profile keeps the stored token
                                // instead of whatever the reply carried. The reply's data must not
                                // be null here, or the !! throws.
                                val objCheckLogin = GetLoginResponse.getLoginModel(applicationContext)
                                if (objCheckLogin != null) {
                                    response.body()!!.data!!.token = objCheckLogin!!.token
                                }
                                GetLoginResponse.setLoginModel(applicationContext, response.body()!!.data!!)

                            } else if (response.body()!!.code == Utils.unauthorized) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(findViewById<ScrollView>(R.id.scroll_main), response.body()!!.message!!)
                                }
                                // An unauthorized code sends the user back to the login screen,
                                // and that also clears the back stack. In the background no
                                // fragment may change; the profile screen asks again when it
                                // starts, and that answer sends the user there.
                                if (!supportFragmentManager.isStateSaved) replaceLoginFragment()
                            } else if (response.body()!!.code == Utils.internal_server_error ||
                                    response.body()!!.code == Utils.forbidden ||
                                    response.body()!!.code == Utils.bad_request ||
                                    response.body()!!.code == Utils.not_found) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(findViewById<ScrollView>(R.id.scroll_main), response.body()!!.message!!)
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(findViewById<ScrollView>(R.id.scroll_main), response.body()!!.message!!)
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.message())) {
                                Utils.showSnackBar(findViewById<ScrollView>(R.id.scroll_main), response.message())
                            }
                        }
                        // Every HTTP reply, successful or not, hides the spinner if this call
                        // showed it. It then notifies the top fragment, if that fragment extends
                        // BaseFragment, so the screen can refresh from the stored profile. Network
                        // failures in onFailure skip that notification.
                        if (showProgressBar) {
                            hideProgressBar()
                        }
                        val allFragments = supportFragmentManager.fragments
                        val objTopFragment = allFragments.last()
                        if (objTopFragment is BaseFragment) {
                            objTopFragment.gotUpdateFromProfile()
                        }
                    }

                    override fun onFailure(call: Call<GetLoginResponse>, t: Throwable) {
                        Utils.showSnackBar(findViewById<ScrollView>(R.id.scroll_main), "Something went wrong, Please try again later !")
                        if (showProgressBar) {
                            hideProgressBar()
                        }
                    }
                })
            }
        }
    }


    /**
     * Builds a form from the fields that were given, where -1 for the ints and an empty string for
     * the texts mean leave the field out. Example: callUpdateProfileAPI(true, name = "X") sends
     * only name. Favorites are the one exception: with sendFavoritesForceFully true, an empty
     * string is still sent, which lets the last favorite be cleared.
     */
    fun callUpdateProfileAPI(showProgressBar: Boolean, name: String = "", favorites: String = "",
                             menus: String = "", calculator: Int = -1, calculations: Int = -1,
                             sendFavoritesForceFully: Boolean = false) {
        val params: HashMap<String, String> = HashMap<String, String>()
        if (calculator != -1) {
            params.put("calculator", calculator.toString())
        }
        if (calculations != -1) {
            params.put("calculations", calculations.toString())
        }
        if (menus != "") {
            params.put("menus", menus)
        }
        if (name != "") {
            params.put("name", name)
        }
        if (favorites != "") {
            params.put("favorites", favorites)
        } else if (sendFavoritesForceFully) {
            params.put("favorites", favorites)
        }
        // As in callMyProfileAPI, nothing is sent unless a token is stored.
        val objLogin = GetLoginResponse.getLoginModel(applicationContext)
        var token: String = ""
        if (objLogin != null) {
            if (objLogin.token != null) {
                token = objLogin.token!!
                if (showProgressBar) {
                    showProgressBar()
                }
                val call = ApiClient.getClient().update_profile("Bearer " + token, params)
                call.enqueue(object : Callback<GetLoginResponse> {
                    override fun onResponse(call: Call<GetLoginResponse>, response: Response<GetLoginResponse>) {
                        Log.v("Response:", "--" + response.body())
                        if (response.isSuccessful && response.body() != null) {
                            if (response.body()!!.code == Utils.success) {
                                // A successful update doesn't store this reply; it fetches the
                                // profile again without a second spinner, and that call stores the
                                // data and notifies the top fragment.
                                callMyProfileAPI(false)
                            } else if (response.body()!!.code == Utils.unauthorized) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(findViewById<ScrollView>(R.id.scroll_main), response.body()!!.message!!)
                                }
                                // Unauthorized replies clear the stack to the login screen.
                                replaceLoginFragment()
                            } else if (response.body()!!.code == Utils.internal_server_error ||
                                    response.body()!!.code == Utils.forbidden ||
                                    response.body()!!.code == Utils.bad_request ||
                                    response.body()!!.code == Utils.not_found) {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(findViewById<ScrollView>(R.id.scroll_main), response.body()!!.message!!)
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.body()!!.message)) {
                                    Utils.showSnackBar(findViewById<ScrollView>(R.id.scroll_main), response.body()!!.message!!)
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.message())) {
                                Utils.showSnackBar(findViewById<ScrollView>(R.id.scroll_main), response.message())
                            }
                        }
                        if (showProgressBar) {
                            hideProgressBar()
                        }

                    }

                    override fun onFailure(call: Call<GetLoginResponse>, t: Throwable) {
                        Utils.showSnackBar(findViewById<ScrollView>(R.id.scroll_main), "Something went wrong, Please try again later !")
                        if (showProgressBar) {
                            hideProgressBar()
                        }
                    }
                })
            }
        }
    }

    /**
     * Toggles formulaString in the stored favorites and sends the whole list, joined with commas,
     * as the new value. Removal loops backwards so removeAt doesn't shift entries that haven't
     * been checked yet, and it removes every copy: toggling "a" in ["a","b","a"] leaves "b". When
     * the last favorite goes, the joined string is empty, and sendFavoritesForceFully makes sure
     * it is still sent.
     */
    fun doFavoriteUnfavorite(showProgressBar: Boolean, formulaString: String) {
        var isFavorite = GetLoginResponse.isFavorite(applicationContext, formulaString)
        val mList = GetLoginResponse.getFavorites(applicationContext)
        if (isFavorite) {
            for (i in mList.size - 1 downTo 0) {
                if (mList.get(i) == formulaString) {
                    mList.removeAt(i)
                }
            }
        } else {
            mList.add(formulaString)
        }
        val mFinalString: String = TextUtils.join(",", mList);
        callUpdateProfileAPI(showProgressBar, favorites = mFinalString, sendFavoritesForceFully = true)
    }


    /**
     * Hides the soft keyboard for the focused view; with no focused view, nothing is hidden.
     */
    fun hideKeyboard() {
        val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Moves the cursor to the end and focuses the field before asking for the keyboard;
     * SHOW_IMPLICIT is only a request that the input method may decline.
     */
    fun showKeyboard(editText: EditText) {
        editText.setSelection(editText.text.length)
        editText.requestFocus()
        val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (currentFocus != null) {
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Passes the sign-in account, including null, to the login screen, but only when that screen
     * is on top.
     */
    private fun updateUI(account: GoogleSignInAccount?) {
        val allFragments = supportFragmentManager.fragments
        val objTopFragment = allFragments.last()
        if (objTopFragment is LoginFragment) {
            objTopFragment.updateUI(account)
        }
    }

    /**
     * Returns true at once when write permission is held, or below API 23 where it is granted at
     * install time. Otherwise it starts the system request with code 1 and returns false; the
     * answer arrives later in onRequestPermissionsResult.
     */
    fun isStoragePermissionGranted(): Boolean {
        var isGranted = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                isGranted = true
            } else {

                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                isGranted = false
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            isGranted = true
        }
        return isGranted
    }

    /**
     * Only the first result and only request code 1, the code used by isStoragePermissionGranted,
     * are checked, and a grant starts the screenshot again; a denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                takeScreenshotAndShare()
            }
        }
    }

    /**
     * Hides the keyboard and captures after a 50 ms delay on this thread's looper. If the
     * permission isn't held yet, the capture is skipped and retried from
     * onRequestPermissionsResult once it is granted. The decor view is drawn into a bitmap of its
     * own size, saved as PNG, added to the media store and shared through a content URI.
     */
    fun takeScreenshotAndShare() {
        hideKeyboard()
        Handler().postDelayed({
            if (isStoragePermissionGranted()) {
                val v1 = window.decorView.rootView
                val bitmap = Bitmap.createBitmap(v1.width, v1.height, Bitmap.Config.ARGB_8888)
                val c = Canvas(bitmap)
                v1.draw(c);
                try {
                    // The timestamp has one-second resolution, so two shots in the same second get
                    // the same name and the older file is replaced.
                    val formatter = SimpleDateFormat("dd-MM-yyyy_HH-mm-ss")
                    val date = Date()
                    val dateStr: String = formatter.format(date)

                    var fileName = "screenshot_" + dateStr + ".png"

                    // The app name and the file name are joined with no separator, so the file
                    // sits directly in the external storage root with the app name as a prefix.
                    var file = File(Environment.getExternalStorageDirectory().toString() + "/" + resources.getString(R.string.app_name) + fileName);
                    // If nothing exists at the path, mkdirs creates a directory there, and the
                    // next check deletes it again, so createNewFile normally starts from an empty
                    // path.
                    if (!file.exists()) {
                       file.mkdirs()
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile(); //create file
                    val ostream: OutputStream = FileOutputStream(file)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, ostream); //write

                    ostream.flush();
                    ostream.close();
                    MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "image/png"
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie in one of its configured paths; otherwise getUriForFile throws
                    // IllegalArgumentException, which neither catch below handles.
                    val photoURI = FileProvider.getUriForFile(this, "com.melnotix.provider", file)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    this.startActivity(Intent.createChooser(shareIntent, "Share Via"))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace();
                } catch (e: IOException) {
                    e.printStackTrace();
                }
            }
        }, 50)

    }

    /**
     * On every layout pass, compares the height of the window's root view with the height of the
     * content view, and a gap above 100dp counts as the keyboard being open. Example: with a root
     * of 2000 px and content of 1100 px, the gap is 900 px, which is above the 300 px that 100dp
     * gives at a density of 3, so the keyboard is open.
     */
    fun setKeyboardListener() {
        val activityRootView: View = window.decorView.findViewById(android.R.id.content)
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener {
            var isChange = false;
            val heightDiff = activityRootView.rootView.height - activityRootView.height
            if (heightDiff > UIUtils.convertDpToPixel(100F, applicationContext)) { // if more than 100dp, it's probably a keyboard
                if (!isOpened) {
                    isChange = true
                }
                isOpened = true
            } else if (isOpened) {
                isOpened = false
                isChange = true
            }
            // Only a switch between open and closed takes action, so repeated layout passes don't
            // hide the unit converter's tooltip again and again.
            if (isChange) {
                val allFragments = supportFragmentManager.fragments
                val objTopFragment = allFragments.last()
                if (objTopFragment is UnitConversationConvertUnitsFragment) {
                    objTopFragment.hideToolTipView()
                }
            }
        }
    }
}
