/*
 * Registration step that asks for location access. It shows a titled toolbar, moves to the next
 * registration step when the allow button is pressed, and opens the map screen on top of this one
 * when the not-at-home button is pressed.
 */
package com.ralsato.ui.createaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ralsato.BaseRegistrationActivity;
import com.ralsato.R;
import com.ralsato.ui.map.MapActivity;

public class AllowLocationActivity extends BaseRegistrationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_allow_location);

        Toolbar toolbar = findViewById(com.cosmo.missioncontrol.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        setToolbarTitle(R.string.title_activity_allow_location);
    }

    public void onAllowLocationClick(View view) {
        nextStep();
    }

    public void onNotHomeClick(View view) {
        startActivity(new Intent(this, MapActivity.class));
    }
}
