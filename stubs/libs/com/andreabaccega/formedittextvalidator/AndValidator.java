// Stand-in for formedittextvalidator's AndValidator (not served here): passes only when every given rule passes.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public class AndValidator extends Validator {

    private final Validator[] validators;

    public AndValidator(Validator... validators) {
        super(null);
        this.validators = validators;
    }

    /** Stops at the first failing rule and takes over its error message. */
    @Override
    public boolean isValid(EditText et) {
        for (Validator validator : validators) {
            if (!validator.isValid(et)) {
                errorMessage = validator.getErrorMessage();
                return false;
            }
        }
        return true;
    }
}
