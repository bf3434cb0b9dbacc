package com.ralsato.ui;

import android.content.Context;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;
import com.ralsato.R;

/** Password rule of the account forms: at least 5 characters, as the sign-in dialog requires. */
public class PasswordValidator extends Validator {

    public PasswordValidator(Context context) {
        super(context.getString(R.string.error_invalid_password));
    }

    @Override
    public boolean isValid(EditText et) {
        return et.getText().length() > 4;
    }
}
