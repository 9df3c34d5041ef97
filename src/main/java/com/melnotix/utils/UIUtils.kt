/*
 * Static helpers for converting between dp and pixels, drawing a drawable into a bitmap, setting
 * HTML text and storing small values. Density helpers scale by the device densityDpi over the 160
 * dpi baseline, and use system metrics when no context is given. Calculation data lives in the
 * "LoginPref" file and formula strings in "FormulaPref". Getters return an empty list or string
 * when nothing was saved.
 */
package com.melnotix.utils

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.text.Html
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class UIUtils {
    companion object {
        fun logDpi(context: Context?) {
            Log.i("dpi_float", context?.resources?.displayMetrics?.densityDpi?.toFloat().toString())
            Log.i("dpi_float_default", "160")
        }

        /**
         * Example: at densityDpi 480 the factor is 480 / 160 = 3, so 10 dp becomes 30 px.
         */
        fun convertDpToPixel(dp: Float, context: Context?): Float =
            dp * ((context?.resources?.displayMetrics?.densityDpi
                ?: Resources.getSystem().displayMetrics.densityDpi).toFloat() / DisplayMetrics.DENSITY_DEFAULT)

        /**
         * Inverse of convertDpToPixel: at 480 dpi, 30 px divides by 3 to give 10 dp.
         */
        fun convertPixelsToDp(px: Float, context: Context?): Float =
            px / ((context?.resources?.displayMetrics?.densityDpi
                ?: Resources.getSystem().displayMetrics.densityDpi).toFloat() / DisplayMetrics.DENSITY_DEFAULT)

        /**
         * The bitmap takes the drawable's intrinsic size; a null context or an id that yields no
         * drawable throws at the !! assertions.
         */
        fun getBitmapFromVectorDrawable(context: Context?, drawableId: Int): Bitmap {
            var drawable = ContextCompat.getDrawable(context!!, drawableId)

            // Before Lollipop the drawable is wrapped and mutated, so drawing it leaves state
            // shared with other uses of the resource unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawable = DrawableCompat.wrap(drawable!!).mutate()
            }

            val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth,
                drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bitmap
        }


        fun setHtmlText(textView: TextView, text: String) {

            // From Android N the flag-taking overload is used; older versions only offer the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            } else {
                textView.text = Html.fromHtml(text)
            }
        }

        /**
         * Returns a fresh list, filled from the stored JSON array when one exists.
         */
        fun getCalculationList(context: Context): ArrayList<String> {

            val arrayList = ArrayList<String>()

            val sharedPreferences: SharedPreferences = context.getSharedPreferences("LoginPref", MODE_PRIVATE)

            val stringList: String? = sharedPreferences.getString("CalculationList", "")

            val type = object : TypeToken<ArrayList<String>?>() {}.type

            // An empty string is the default for a missing key, so parsing is skipped.
            if (stringList != "") {
                val mArrayList = Gson().fromJson<ArrayList<String>>(stringList, type)

                if (mArrayList.size > 0) {
                    arrayList.addAll(mArrayList)
                }
            }

            return arrayList
        }

        /**
         * Replaces the whole stored list with its JSON form; apply() updates memory at once and
         * writes to disk in the background.
         */
        fun setCalculationList(context: Context, stringList: ArrayList<String>) {

            val sharedPreferences: SharedPreferences = context.getSharedPreferences("LoginPref", MODE_PRIVATE)
            sharedPreferences.edit()
                .putString("CalculationList", Gson().toJson(stringList))
                .apply()
        }

        fun getCalculationResultString(context: Context): String {

            return context.getSharedPreferences("LoginPref", MODE_PRIVATE)
                .getString("CalculationResultString", "") ?: ""
        }

        fun setCalculationResultString(context: Context, string: String) {

            context.getSharedPreferences("LoginPref", MODE_PRIVATE)
                .edit()
                .putString("CalculationResultString", string)
                .apply()
        }

        /**
         * The formula string itself is the key, so each formula keeps one value in the separate
         * FormulaPref file.
         */
        fun getFormulaRelatedString(formulaString: String, context: Context): String {

            return context.getSharedPreferences("FormulaPref", MODE_PRIVATE)
                .getString(formulaString, "") ?: ""
        }

        fun setFormulaRelatedString(context: Context, formulaString: String, string: String) {

            context.getSharedPreferences("FormulaPref", MODE_PRIVATE)
                .edit()
                .putString(formulaString, string)
                .apply()
        }

        // Converts a colon-separated hex SHA-1 fingerprint into a Base64 key hash and logs it
        fun printSha1ToKeyHash(sha1: String) {
            val arr = sha1.split(":")
            val bytes = ByteArray(arr.size)

            for (index in arr.indices) {
                // Each segment is read as hex, e.g. "AB" gives 171, which toByte keeps as the same
                // 8 bits (-85).
                bytes[index] = Integer.decode("0x" + arr[index]).toByte()
            }

            Log.e("hash : ", (Base64.encodeToString(bytes, Base64.NO_WRAP)))
        }

    }
}
