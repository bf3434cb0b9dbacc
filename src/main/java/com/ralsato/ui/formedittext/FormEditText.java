package com.ralsato.ui.formedittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.andreabaccega.formedittextvalidator.Validator;
import com.ralsato.R;

import java.util.ArrayList;
import java.util.List;

/** EditText of a form: required by default, plus the rules added with addValidator. */
public class FormEditText extends AppCompatEditText {

    private final List<Validator> validators = new ArrayList<>();

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    /**
     * An empty field fails with error_field_required; otherwise the first failing rule sets its
     * message as the field's error. A valid field has its error cleared.
     */
    public boolean testValidity() {
        if (TextUtils.isEmpty(getText())) {
            setError(getContext().getString(R.string.error_field_required));
            return false;
        }
        for (Validator validator : validators) {
            if (!validator.isValid(this)) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        setError(null);
        return true;
    }
}
