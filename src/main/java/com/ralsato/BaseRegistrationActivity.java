package com.ralsato;

import android.content.Intent;
import android.os.Bundle;

import com.ralsato.ui.BaseActivity;
import com.ralsato.ui.createaccount.AllowLocationActivity;
import com.ralsato.ui.createaccount.ChildProfileActivity;
import com.ralsato.ui.createaccount.ConfirmEmailActivity;
import com.ralsato.ui.createaccount.adddevice.AddDeviceActivity;
import com.ralsato.ui.createaccount.createaccount.CreateAccountActivity;
import com.ralsato.ui.map.MapActivity;

import timber.log.Timber;

/**
 * Base of the sign-up screens: moves through the registration steps in their fixed order.
 */
public abstract class BaseRegistrationActivity extends BaseActivity {

    /**
     * The registration screens in order. A screen that is not listed (the welcome screen) stands
     * before step 0; any step past the end closes registration on the map.
     */
    private static final Class<?>[] STEPS = {
            CreateAccountActivity.class,    // 0: name, e-mail, password, phone
            ConfirmEmailActivity.class,     // 1: signs in once the e-mail is confirmed
            AllowLocationActivity.class,    // 2: location prompt, "not now" opens the map
            AddDeviceActivity.class,        // 3: pairs the first watch
            ChildProfileActivity.class      // 4: profile of the registered watch's child
    };

    private static final Class<?> REGISTRATION_DONE = MapActivity.class;

    /**
     * Opens the screen of the given step, with the bundle as its extras.
     */
    public void goToStep(int step, Bundle extras) {
        Class<?> target = getStepClass(step);
        Timber.i("Registration step %d: %s", step, target.getSimpleName());
        Intent intent = new Intent(this, target);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void nextStep() {
        goToStep(getCurrentStep() + 1, Bundle.EMPTY);
    }

    public void nextStepAndFinish() {
        nextStep();
        finish();
    }

    /**
     * Leaves this step. The previous step's screen is brought back (or opened again if it was
     * finished); before step 0 the screen underneath (welcome) shows.
     */
    public void prevStep() {
        int previous = getCurrentStep() - 1;
        if (previous >= 0) {
            Intent intent = new Intent(this, getStepClass(previous));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The screen class of the step after this one, for callers that build the Intent themselves.
     */
    public Class<?> getNextIntent() {
        return getStepClass(getCurrentStep() + 1);
    }

    private int getCurrentStep() {
        for (int i = 0; i < STEPS.length; i++) {
            if (STEPS[i] == getClass()) {
                return i;
            }
        }
        return -1;
    }

    private static Class<?> getStepClass(int step) {
        return step < STEPS.length ? STEPS[step] : REGISTRATION_DONE;
    }
}
