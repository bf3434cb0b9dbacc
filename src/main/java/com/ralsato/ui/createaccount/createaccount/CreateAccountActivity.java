/*
 * Runs the two-step sign-up and then registers the account through AccountService. Step 1 collects
 * name, email and password; step 2 collects photo and phone. Each step fragment reports back
 * through the Callbacks methods: onFirstStep stores the User and shows step 2, and onSecondStep
 * completes the User and sends one of two registration requests, chosen by build flavour. mIndex
 * tracks the current step, so a back press either pops step 2 or leaves the flow, and advanceTo
 * sets the toolbar per step and flavour. On success the User goes into SessionManager and the
 * screen from getNextIntent replaces this one.
 */
package com.ralsato.ui.createaccount.createaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsato.BaseRegistrationActivity;
import com.ralsato.MixPanelManager;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.RegisterGabbUserRequest;
import com.ralsato.framework.api.model.RegisterUserRequest;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Address;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.service.AccountService;
import com.ralsato.ui.LoginActivity;
import com.ralsato.util.FlavourUtil;

import timber.log.Timber;

/**
 * Create account screen, including the api call to register
 */

public class CreateAccountActivity extends BaseRegistrationActivity implements Callbacks {
    private AccountService accountService = RalsaToApplication.getServiceComponent().getAccountService();
    /**
     * Filled by onFirstStep and completed by onSecondStep, which relies on step 1 having run
     * first.
     */
    private User user;
    private CreateAccountStep1Fragment createAccountStep1;
    private CreateAccountStep2Fragment createAccountStep2;
    private AlertDialog mProgressDialog;
    /**
     * Current step number: 1 after onCreate, set by advanceTo, and lowered by one on each back
     * press.
     */
    private int mIndex;
    private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);

        // Step 1 goes in with replace and no back-stack entry, so backing out of it depends on
        // onBackPressed's own handling.
        createAccountStep1 = new CreateAccountStep1Fragment();
        createAccountStep2 = new CreateAccountStep2Fragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.contentFragment, createAccountStep1);
        fragmentTransaction.commit();

        // Looks the toolbar up by one id, then by a fallback id; outside the isGabbApp flavour it
        // starts hidden.
        toolbar = findViewById(com.cosmo.missioncontrol.R.id.toolbar);
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar_layout);
        }
        if (!FlavourUtil.isGabbApp()) {
            toolbar.setVisibility(View.GONE);
        }
        mIndex = 1;
        // Resizes the window when the soft keyboard opens, so the form layout shrinks instead of
        // being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onFirstStep(User user) {
        this.user = user;
        // Reuses the step 2 instance created in onCreate.
        advanceTo(createAccountStep2, 2);
    }

    @Override
    public void onSecondStep(String photo, String phone) {
        user.setPhoto(photo);
        user.setPhone(phone);

        // Placeholder address sent with the registration request
        Address address = new Address();
        // Only street, city and country id reach a request, and only the non-isGabbApp one; state
        // and zip stay on this Address object.
        address.setStreetAddress("address");
        address.setCity("city");
        address.setCountryId(9);
        address.setState("X");
        address.setZipCode("12345");

        // Default operator id comes from resources. It is swapped for a fixed id only when the
        // phone contains +86 in the isTclApp flavour, e.g. for +8613800000000.
        int operator = getResources().getInteger(R.integer.operator_id);

        if (user.getPhone().contains("+86")) {

            if (FlavourUtil.isTclApp()) {
                operator = 43;
            }
        }
        RegisterUserRequest req;

        // isGabbApp flavour: sends the smaller request without operator, device or address fields,
        // and shows a blocking progress dialog until the call ends either way.
        if (FlavourUtil.isGabbApp()) {
            RegisterGabbUserRequest request = new RegisterGabbUserRequest(user.getFirstName(), user.getLastName(), user.getPassword(), user.getEmail(), user.getPhone(),
                    user.getPhoto(), "3.4.1.734");
            showProgress(true);

            mCompositeDisposable.add(accountService.registerGabbUser(request).subscribe(baseResponse -> {
                showProgress(false);
                if (baseResponse.isSuccessful()) {
                    if (FlavourUtil.isGabbApp()) {
                        MixPanelManager.INSTANCE.AddEvent(this, MixPanelManager.EVENT_TAG.CREATE_ACCOUNT, true);
                    }

                    // The session user is set before leaving so the next screen can read it; only
                    // this path passes keep_progress_dots.
                    sessionManager.setUser(user);
                    Intent i = new Intent(this, getNextIntent());

                    i.putExtra("keep_progress_dots", true);
                    startActivity(i);
                    finish();
                } else {
                    if (FlavourUtil.isGabbApp()) {
                        MixPanelManager.INSTANCE.AddEvent(this, MixPanelManager.EVENT_TAG.CREATE_ACCOUNT, false);
                    }

                    // A failed response shows the server's own message.
                    Toast.makeText(this, baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            }, throwable -> {
                if (FlavourUtil.isGabbApp()) {
                    MixPanelManager.INSTANCE.AddEvent(this, MixPanelManager.EVENT_TAG.CREATE_ACCOUNT, false);
                }

                showProgress(false);
                Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                Timber.e(throwable);
            }));
        } else {
            // Other flavours send operator, device id, white-label id and the placeholder address;
            // no progress dialog is shown on this path.
            req = new RegisterUserRequest(user.getFirstName(), user.getLastName(), user.getPassword(), user.getEmail(), user.getPhone(),
                    operator, user.getPhoto(), getResources().getInteger(R.integer.device_id),
                    address.getStreetAddress(), address.getCity(), address.getCountryId(), getResources().getInteger(R.integer.white_label_id));
            mCompositeDisposable.add(accountService.registerUser(req)
                    .subscribe(baseResponse -> {
                        if (baseResponse.isSuccessful()) {
                            sessionManager.setUser(user);
                            Intent i = new Intent(this, getNextIntent());
                            startActivity(i);
                            finish();
                        } else {
                            // getStatus may be null, so it is checked before unboxing. A 429
                            // status opens a non-cancelable dialog whose only button calls
                            // finishAffinity, closing this activity and those below it in the
                            // task; any other failure shows the server message.
                            if (baseResponse.getStatus() != null && baseResponse.getStatus() == 429) {
                                new AlertDialog.Builder(this)
                                        .setCancelable(false)
                                        .setTitle(R.string.create_acc_error_title)
                                        .setMessage(R.string.create_acc_error_message)
                                        .setPositiveButton(R.string.create_acc_error_exit, (dialog, which) -> finishAffinity())
                                        .show();
                            } else {
                                Toast.makeText(this, baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, throwable -> {
                        Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                        Timber.e(throwable);
                    }));
        }
    }

    /**
     * Showing builds a fresh non-cancelable loading dialog; hiding cancels and clears it, and the
     * null check makes a hide with no dialog do nothing.
     */
    private void showProgress(boolean show) {
        if (show) {
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_loading_progress, null);
            AlertDialog.Builder pdBuilder = new AlertDialog.Builder(this);
            pdBuilder.setView(v);
            pdBuilder.setCancelable(false);
            mProgressDialog = pdBuilder.create();
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void onReset() {
        // CLEAR_TOP with NEW_TASK brings up the login screen and drops activities above an
        // existing one, then this activity finishes.
        Intent startIntent = new Intent(this, LoginActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Example: on step 2 (mIndex 2) back gives 1, so the default handling pops step 2 off the
        // back stack; on step 1 it gives 0, so prevStep runs and the toolbar is shown.
        mIndex--;
        if (mIndex < 1) {
            prevStep();
            toolbar.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }

    private void advanceTo(Fragment fragment, int index) {
        // Removes the fragment first if it is already attached, so the add below does not attach
        // it twice.
        if (fragment.isAdded())
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        mIndex = index;
        // Added with a back-stack entry so a back press returns to the step underneath.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contentFragment, fragment)
                .addToBackStack(null)
                .commit();

        // For these three flavours the toolbar shows only past step 2, so it stays hidden on step
        // 2; for the others it shows on every step except 1.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            toolbar.setVisibility(index > 2 ? View.VISIBLE : View.GONE);
        } else {
            toolbar.setVisibility(index != 1 ? View.VISIBLE : View.GONE);
        }
    }

}
