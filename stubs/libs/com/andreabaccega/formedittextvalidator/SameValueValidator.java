// Stand-in for formedittextvalidator's SameValueValidator (not served here): the field must hold the same text as another field.
package com.andreabaccega.formedittextvalidator;

import android.text.TextUtils;
import android.widget.EditText;

public class SameValueValidator extends Validator {

    private final EditText otherEditText;

    public SameValueValidator(EditText otherEditText, String errorMessage) {
        super(errorMessage);
        this.otherEditText = otherEditText;
    }

    @Override
    public boolean isValid(EditText et) {
        return TextUtils.equals(et.getText().toString(), otherEditText.getText().toString());
    }
}
