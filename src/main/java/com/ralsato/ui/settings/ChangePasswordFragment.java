/*
 * Lets the user change their password through a form with old, new and confirmation fields, then
 * reports the outcome. onCreate requires the hosting activity to implement Callbacks. After the
 * views are bound, the toolbar becomes the support action bar with a flavour-dependent icon and
 * title, and a combined validator is attached to the new-password field. The save action validates
 * the fields and sends the old and new passwords through UserService. On success it shows a toast
 * and calls onPasswordChanged; on failure the toast text depends on the server's error body.
 */
package com.ralsato.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.andreabaccega.formedittextvalidator.SameValueValidator;
import com.cosmo.missioncontrol.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.model.user.UserPassword;
import com.ralsato.framework.service.UserService;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.PasswordValidator;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.util.FlavourUtil;

import timber.log.Timber;

public class ChangePasswordFragment extends BaseFragment {
    @BindView(com.ralsato.R.id.old_password)
    FormEditText txtOldPassword;

    @BindView(com.ralsato.R.id.password)
    FormEditText txtPassword;

    @BindView(com.ralsato.R.id.confirm_password)
    FormEditText txtConfirmPassword;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Points at the hosting activity, set in onCreate and cleared in onDetach, so results arriving
     * after detach skip the callback.
     */
    private Callbacks callbacks;
    private UserService userService;

    public interface Callbacks {
        void onPasswordChanged();
    }

    public ChangePasswordFragment() {
        // Fetched from the application's service component at construction, so that component must
        // already exist when this fragment is created.
        userService = RalsaToApplication.getServiceComponent().getUserService();
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment ChangePasswordFragment.
     */
    public static Fragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //validate the activity implements our callback
        if (!(getActivity() instanceof ChangePasswordFragment.Callbacks)) {
            // Fails at creation rather than later, when a successful change would need the
            // callback.
            throw new IllegalArgumentException("Activity must implement ChangePasswordFragment.Callbacks");
        }
        callbacks = (ChangePasswordFragment.Callbacks) getActivity();
        // Without this, onCreateOptionsMenu is not called and the save action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.ralsato.R.layout.fragment_change_password, container, false);

        ButterKnife.bind(this, rootView);
        // Top padding equal to the status-bar height keeps the toolbar content below the status
        // bar.
        mToolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // The cast assumes the host is an AppCompatActivity; any other activity type throws
        // ClassCastException here.
        appCompatActivity.setSupportActionBar(mToolbar);
        if (appCompatActivity.getSupportActionBar() != null) {
            // These three flavours get a back icon with the change-password title; every other
            // flavour gets a cancel icon and no title.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                appCompatActivity.getSupportActionBar().setHomeAsUpIndicator(com.ralsato.R.drawable.ic_back_icon);
                appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                appCompatActivity.getSupportActionBar().setTitle(getString(com.ralsato.R.string.title_activity_change_password));
            } else {
                appCompatActivity.getSupportActionBar().setHomeAsUpIndicator(com.ralsato.R.drawable.ic_action_cancel);
                appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only txtPassword carries this validator. It passes when the field equals
        // txtConfirmPassword and PasswordValidator also accepts it, so the confirm field is
        // checked through this one: for example, "abc123" against "abc124" fails with the mismatch
        // message.
        txtPassword.addValidator(new AndValidator(new SameValueValidator(txtConfirmPassword, getString(com.ralsato.R.string.passwords_do_not_match)), new PasswordValidator(getActivity())));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a late asynchronous result from calling into an activity the fragment has left.
        callbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            inflater.inflate(com.ralsato.R.menu.menu_save_fragment, menu);
            // Only in the three flavours is action_save given its label and colour through
            // setMenuTextColor.
            setMenuTextColor(menu, com.ralsato.R.id.action_save, com.ralsato.R.string.save_label);
        } else {
            inflater.inflate(com.ralsato.R.menu.menu_edit_profile_fragment, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case com.ralsato.R.id.action_save:
                // The click is consumed even when validation fails, so nothing else handles the
                // save item.
                if (isValidUser()) {
                    updatePassword();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void updatePassword() {
        // The subscription is added to the compositeDisposable inherited from BaseFragment.
        compositeDisposable.add(
                userService.changePassword(new UserPassword(txtOldPassword.getText().toString(), txtPassword.getText().toString()))
                        .subscribe(response -> {
                            // Each UI step checks that the fragment is still attached, since the
                            // response can arrive after the user has left.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), getString(com.ralsato.R.string.password_updated_tost), Toast.LENGTH_SHORT).show();
                            if (callbacks != null) {
                                callbacks.onPasswordChanged();
                            }
                        }, throwable -> {

                            // The generic message stays unless the error body identifies a wrong
                            // old password.
                            String errorMessage = getString(com.ralsato.R.string.toast_something_went_wrong);

                            try {
                                // Check for HTTP error response
                                if (throwable instanceof retrofit2.HttpException) {
                                    retrofit2.HttpException httpException = (retrofit2.HttpException) throwable;
                                    
                                    // Either the response or its body may be absent, so both are
                                    // checked before reading.
                                    if (httpException.response() != null && httpException.response().errorBody() != null) {
                                        String errorBody = httpException.response().errorBody().string();
                                        
                                        try {
                                            org.json.JSONObject errorJson = new org.json.JSONObject(errorBody);
                                            
                                            // Check for status 92 or message containing "old password"
                                            if ((errorJson.has("status") && errorJson.getInt("status") == 92) ||
                                                (errorJson.has("message") && errorJson.getString("message").toLowerCase().contains("old password"))) {
                                                errorMessage = getString(com.ralsato.R.string.error_old_password_incorrect);
                                            }
                                        } catch (Exception jsonException) {
                                            // A body that is not JSON, such as plain text, lands
                                            // here, and the generic message is still shown.
                                            Timber.e("Error parsing JSON error response: %s", jsonException.getMessage());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Catches failures while reading the body, so the toast below is
                                // always reached.
                                Timber.e("Error handling password change error: %s", e.getMessage());
                            }

                            if (getActivity() != null)
                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        })
        );
    }

    private boolean isValidUser() {
        // The old password is checked first, and only the first failing field's error is shown, as
        // a long toast.
        if (!txtOldPassword.testValidity()) {
            Toast.makeText(getActivity(), txtOldPassword.getError(), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!txtPassword.testValidity()) {
            Toast.makeText(getActivity(), txtPassword.getError(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
