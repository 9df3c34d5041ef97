// Stand-in for the vcedittext library's VerificationCodeEditText (the library is not available
// here): a plain EditText for the verification code, for use in a layout.
package com.jkb.vcedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class VerificationCodeEditText extends AppCompatEditText {

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
