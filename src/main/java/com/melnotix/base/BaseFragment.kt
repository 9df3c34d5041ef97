/*
 * Gives app fragments shared behavior: on each resume it tells MainActivity to adjust its UI for
 * the top fragment and reports the screen to Firebase Analytics. It also provides overridable
 * helpers for number formatting, tooltip closing and clipboard copying.
 */
package com.melnotix.base

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.melnotix.activity.MainActivity
import it.sephiroth.android.library.xtooltip.ClosePolicy
import java.text.DecimalFormat

open class BaseFragment : Fragment() {

    override fun onResume() {
        super.onResume()

        view?.setOnClickListener{

        }

        val act = activity
        if (act is MainActivity) {
            act.setUIForTopFragment()
        }


        // javaClass is the runtime subclass, so each screen is logged under its own class name.
        if (act != null) {
            // [START set_current_screen]
            FirebaseAnalytics.getInstance(act).setCurrentScreen(act, javaClass.simpleName, javaClass.simpleName)
            // [END set_current_screen]
        }
    }

    /**
     * Strips commas, parses the rest as a double and reformats it with groups of three and up to
     * 15 decimals in default-locale symbols, e.g. "1234567.50" gives "1,234,567.5" in an English
     * locale; input that doesn't parse comes back unchanged.
     */
    open fun getCommaFormattedString(string: String): String {

        var formattedString = string

        try {

            val formatter = DecimalFormat("###,###,###,##0.###############")
            val str = string.replace(",", "")
            formattedString = formatter.format(str.toDouble())

        } catch (e: Exception) {

        }

        return formattedString
    }

    open fun gotUpdateFromProfile() {
    }

    /**
     * Tooltips using this policy are not closed by taps inside or outside them, and those taps are
     * not consumed.
     */
    open fun getClosePolicy(): ClosePolicy {
        return ClosePolicy.Builder()
            .inside(false)
            .outside(false)
            .consume(false)
            .build()
    }

    open fun copyToClipboard(text: String) {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("WWP", text)
        clipboard.setPrimaryClip(clip)
    }
}
