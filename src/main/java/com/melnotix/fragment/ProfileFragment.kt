/*
 * Shows the user's name and email and lets the name be edited in place through one icon that
 * switches between edit and save. onStart asks MainActivity to fetch the profile.
 * gotUpdateFromProfile then refills the fields from the stored login model and leaves edit mode.
 * Saving hands the trimmed name to MainActivity's update call. The isEdit flag is the state shared
 * between the click handler and that callback.
 */
package com.melnotix.fragment

import android.os.Bundle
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
import com.melnotix.utils.Utils

class ProfileFragment : BaseFragment() {
    companion object {
        val TAG = "ProfileFragment"
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    var isLogin = true
    /**
     * True while the name field is editable and the icon shows a tick; the edit click flips it and
     * gotUpdateFromProfile forces it back to false.
     */
    var isEdit = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.profile_view, container, false)
    }

    /**
     * Listeners are wired here rather than in onCreateView because they call requireView(), which
     * only works once onCreateView has returned the layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUI()
        setClickListeners()
        refreshLayout()
    }

    /**
     * The profile is refetched every time the fragment starts, including after returning from
     * another screen; nothing happens if the host is not MainActivity.
     */
    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.callMyProfileAPI(true)
    }

    private fun refreshLayout() {

    }

    fun setUI() {
    }

    fun setClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.iv_change_password).setOnClickListener {
            (activity as? MainActivity)?.addChangePasswordFragment()
        }

        requireView().findViewById<ImageView>(R.id.iv_settings).setOnClickListener {
            (activity as? MainActivity)?.addSettingsFragment()
        }

        requireView().findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
            // A tap while editing tries to save, and a tap otherwise enters edit mode.
            if (isEdit) {
                var name = requireView().findViewById<EditText>(R.id.et_enter_full_name).text.toString()
                // Trimming means " Ann " is sent as "Ann" and "   " becomes empty and is rejected
                // below.
                name = name.trim()
                // Empty or whitespace-only names are rejected. The early return skips the toggle,
                // so isEdit stays true, the field stays editable and the next tap tries to save
                // again.
                if (name ==  "") {
                    Utils.showSnackBar(
                        requireView().findViewById<ScrollView>(R.id.scroll_main),
                        "Please enter valid name."
                    )
                    return@setOnClickListener
                } else {
                    // The field is locked before the request, but the icon keeps the tick until
                    // gotUpdateFromProfile swaps it back.
                    requireView().findViewById<EditText>(R.id.et_enter_full_name).isEnabled = false
                    // If the host is not MainActivity this return skips the toggle, so isEdit
                    // stays true while the field remains disabled.
                    val mainActivity = activity as? MainActivity ?: return@setOnClickListener
                    mainActivity.hideKeyboard()
                    mainActivity.callUpdateProfileAPI(true, name)
                }
            } else {
                 requireView().findViewById<EditText>(R.id.et_enter_full_name).isEnabled = true
                (activity as? MainActivity)?.showKeyboard(requireView().findViewById<EditText>(R.id.et_enter_full_name))
                requireView().findViewById<ImageView>(R.id.iv_edit).setImageResource(R.drawable.ic_tickmark)
            }
            isEdit = !isEdit
        }
    }

    /**
     * The isVisible check keeps a hidden fragment from touching its views; if no login model is
     * stored the fields keep their text, but edit mode is still reset.
     */
    override fun gotUpdateFromProfile() {
        if (isVisible && activity != null) {
            val loginData = GetLoginResponse.getLoginModel(activity!!)
            loginData?.let {
                requireView().findViewById<EditText>(R.id.et_enter_full_name).setText(it.name)
                requireView().findViewById<EditText>(R.id.et_enter_email).setText(it.username)
            }
            isEdit = false
            requireView().findViewById<ImageView>(R.id.iv_edit).setImageResource(R.drawable.ic_edit)
        }
    }

}
