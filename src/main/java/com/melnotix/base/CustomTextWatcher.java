package com.melnotix.base;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher that knows its EditText and keeps the text seen at the previous change.
 */
public abstract class CustomTextWatcher implements TextWatcher {

    protected EditText mEditText;
    protected String lastValue;

    public CustomTextWatcher(EditText editText) {
        mEditText = editText;
        lastValue = editText.getText().toString();
    }

    public String getLastValue() {
        return lastValue;
    }

    public void setLastValue(String lastValue) {
        this.lastValue = lastValue;
    }
}
