// Stand-in for formedittextvalidator's Validator (not served here): one rule of a form field with its error message.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public abstract class Validator {

    protected String errorMessage;

    public Validator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** True when the field's current text passes this rule. */
    public abstract boolean isValid(EditText et);
}
