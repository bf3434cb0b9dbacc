/*
 * Compound view that inflates two text input layouts into itself and sets their hints by unit
 * system, using metric until setUnitType is called.
 */
package com.ralsato.ui.view.heightweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;

/** Height and weight fields whose hints show the user's units. */
public class HeightWeight extends LinearLayout {
    private TextInputLayout mHeightLayout;
    private TextInputLayout mWeightLayout;

    public HeightWeight(Context context) {
        super(context);
        init(context);
    }

    public HeightWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeightWeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // attachToRoot true puts the inflated views inside this LinearLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_height_weight, this, true);
        mHeightLayout = findViewById(R.id.height_weight_height_layout);
        mWeightLayout = findViewById(R.id.height_weight_weight_layout);
        // Sets metric hints up front so the fields are labeled before a caller applies the user's
        // preference.
        setUnitType(AppPreferencesManager.Units.metric);
    }

    public void setUnitType(AppPreferencesManager.Units units) {
        // Any value other than metric, including null, gets the inch and pound hints.
        if (units == AppPreferencesManager.Units.metric) {
            // Only the hints change; values already typed in the fields are not converted.
            mHeightLayout.setHint(getContext().getString(R.string.height_cm));
            mWeightLayout.setHint(getContext().getString(R.string.weight_kg));
        } else {
            mHeightLayout.setHint(getContext().getString(R.string.height_inches));
            mWeightLayout.setHint(getContext().getString(R.string.weight_lbs));
        }
    }
}
