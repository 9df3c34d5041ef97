/*
 * Clickable text span drawn without an underline; taps do nothing unless a subclass overrides
 * onClick.
 */
package com.melnotix.base

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

open class MyClickableSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
    }
}
