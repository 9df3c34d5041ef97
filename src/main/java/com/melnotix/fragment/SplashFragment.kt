/*
 * Shows the splash layout and, each time the fragment resumes, posts a delayed task on its view.
 * After SPLASH_TIME_OUT the task opens the home fragment if a login model is stored, and otherwise
 * the login fragment. Navigation is done through MainActivity only.
 */
package com.melnotix.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.base.BaseFragment
import com.melnotix.networkmodels.GetLoginResponse

class SplashFragment : BaseFragment() {
    var mHandler: Handler? = null
    var mTicker: Runnable? = null

    companion object {

        val TAG = "SplashFragment"

        /**
         * The delay is in milliseconds and is passed to postDelayed as a Long, so 1500 means 1.5
         * seconds.
         */
        private const val SPLASH_TIME_OUT = 1500

        fun newInstance(): SplashFragment {
            return SplashFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.splash_view, container, false)
    }

    override fun onResume() {
        super.onResume()

        // With no view there is nothing to post on, and no navigation is scheduled.
        if (view != null) {
            val runnable = Runnable {
                if (activity != null && activity is MainActivity) {
                    // Navigation is skipped if the activity is finishing or the fragment's state
                    // is already saved, since a fragment change at that point would not be safe to
                    // commit.
                    if (!activity!!.isFinishing && !isStateSaved) {
                        if (GetLoginResponse.getLoginModel(activity) != null) {
                            (activity as MainActivity).replaceHomeFragment(false)
                        } else {
                            (activity as MainActivity).replaceLoginFragment()
                        }
                    }
                }
            }

            // Runs the runnable once the splash delay has passed
            view!!.postDelayed(runnable, SPLASH_TIME_OUT.toLong())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

}
