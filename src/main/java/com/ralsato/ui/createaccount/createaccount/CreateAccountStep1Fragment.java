/*
 * Collects first name, last name, email, password with confirmation, and a terms checkbox, then
 * hands a User to the host through Callbacks.onFirstStep. One TextWatcher on all five fields
 * restyles or enables the next button once every field is filled and the email matches a pattern.
 * onNext then runs full validation through the fields' validators and the checkbox before building
 * the User. The host must implement Callbacks, which onCreate checks, and the toolbar and
 * container are padded for the system bars. The terms text carries two links that open URLs from
 * string resources.
 */
package com.ralsato.ui.createaccount.createaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.andreabaccega.formedittextvalidator.SameValueValidator;
import com.ralsato.R;
import com.ralsato.framework.model.user.User;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.PasswordValidator;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.ui.util.AlphaInputFilter;
import com.ralsato.util.FlavourUtil;

import timber.log.Timber;

/**
 * Create Account Screen Step 1 (Name/Email/Password)
 */

public class CreateAccountStep1Fragment extends BaseFragment {
    @BindView(com.cosmo.missioncontrol.R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.first_name) FormEditText firstNameEt;
    @BindView(R.id.last_name) FormEditText lastNameEt;
    @BindView(R.id.email_address) FormEditText emailAddressEt;
    @BindView(R.id.password) FormEditText passwordEt;
    @BindView(R.id.confirm_password) FormEditText confirmPasswordEt;
    @BindView(R.id.button_next) Button mNextButton;
    @BindView(R.id.cb_terms_and_policy) CheckBox mTermsAndPolicyCb;
    @BindView(R.id.tv_terms_and_policy) TextView mTermsAndPolicyTv;
    @BindView(R.id.rlStep1Container) RelativeLayout rlStep1Container;

    /**
     * Host activity, set in onCreate; used for back navigation and to pass the User on.
     */
    private Callbacks callbacks;

    /**
     * Recomputes the button state from all five fields on every change to any one of them, not
     * only the field that changed.
     */
    protected TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text can change after the fragment detaches; without an activity colours cannot be
            // resolved, so it returns early.
            if (getActivity() == null) {
                return;
            }

            String firstName = firstNameEt.getText().toString();
            String lastName = lastNameEt.getText().toString();
            String emailAdd = emailAddressEt.getText().toString().trim().replace("\n", "");
            String password = passwordEt.getText().toString();
            String confPassword = confirmPasswordEt.getText().toString();
            boolean areFieldsValid;
            // Starts from the disabled look; only the valid branch switches to white text on the
            // accent background.
            @ColorInt int buttonTextColor = getActivity().getColor(R.color.button_disable_state);
            @DrawableRes int buttonBackground = R.drawable.button_background_border_dark;

            if (!TextUtils.isEmpty(firstName)
                    && !TextUtils.isEmpty(lastName)
                    && !TextUtils.isEmpty(emailAdd)
                    && !TextUtils.isEmpty(password)
                    && !TextUtils.isEmpty(confPassword)) {

                if (isEmailValid(emailAdd)) {
                    buttonTextColor = getActivity().getColor(R.color.white);
                    emailAddressEt.setError(null);
                    buttonBackground = R.drawable.button_background_solid_accent;
                    areFieldsValid = true;
                } else {
                    // A bad email gets its inline error only once every field is non-empty.
                    emailAddressEt.setError(getString(R.string.error_invalid_email));
                    areFieldsValid = false;
                }
            } else {
                areFieldsValid = false;
            }

            // These three flavours enable or disable the button. The others only change its look,
            // so the button stays clickable and onNext relies on isValidUser.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                mNextButton.setEnabled(areFieldsValid);
            } else {
                mNextButton.setBackground(ContextCompat.getDrawable(getActivity(), buttonBackground));
                mNextButton.setTextColor(buttonTextColor);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks) getActivity();
        } else {
            throw new IllegalArgumentException("Activity should implement Callbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_account_step1, container, false);
        ButterKnife.bind(this, v);

        // Top padding equals the status bar height and bottom padding the navigation bar height,
        // keeping content clear of both bars.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        rlStep1Container.setPadding(rlStep1Container.getPaddingLeft(),
                rlStep1Container.getPaddingTop(), rlStep1Container.getPaddingRight(),
                AppUtils.getNavigationBarHeight(requireActivity()));

        // Makes this fragment's toolbar the host's action bar, with a back arrow and the sign-up
        // title.
        AppCompatActivity toolbarActivity = ((AppCompatActivity) requireActivity());
        toolbarActivity.setSupportActionBar(toolbar);
        if (toolbarActivity.getSupportActionBar() != null) {
            toolbarActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            toolbarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            toolbarActivity.getSupportActionBar().setTitle(R.string.title_activity_create_account);
        }

        // The arrow runs the host's back handling through Callbacks, the same as the system back
        // button.
        toolbar.setNavigationOnClickListener(v1 -> callbacks.onBackPressed());

        // The password is valid only if it equals the confirmation field and passes
        // PasswordValidator; the confirmation field has no validator of its own.
        passwordEt.addValidator(new AndValidator(
                new SameValueValidator(confirmPasswordEt, getString(R.string.passwords_do_not_match)),
                new PasswordValidator(requireActivity())));

        // setFilters replaces any filters already on the field, so each name field keeps only its
        // own AlphaInputFilter.
        AlphaInputFilter cdmaInputFilter = new AlphaInputFilter();
        firstNameEt.setFilters(new InputFilter[]{cdmaInputFilter});

        AlphaInputFilter cdmaInputFilter2 = new AlphaInputFilter();
        lastNameEt.setFilters(new InputFilter[]{cdmaInputFilter2});

        // All five fields feed the shared watcher, so the button state tracks the whole form.
        firstNameEt.addTextChangedListener(mTextWatcher);
        lastNameEt.addTextChangedListener(mTextWatcher);
        emailAddressEt.addTextChangedListener(mTextWatcher);
        passwordEt.addTextChangedListener(mTextWatcher);
        confirmPasswordEt.addTextChangedListener(mTextWatcher);

        // Only checking clears the error; unchecking does nothing here and is caught by
        // isValidUser on next.
        mTermsAndPolicyCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setTermsPolicyChecked();
            }
        });

        // Each link covers the first occurrence of its phrase in the combined text, so that text
        // must contain both phrases; indexOf returns -1 when a phrase is absent.
        String terms = getString(R.string.create_acc_terms);
        String policy = getString(R.string.create_acc_policy);
        String termsPolicy = getString(R.string.create_acc_terms_and_policy);
        SpannableString ss = new SpannableString(termsPolicy);
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openLink(getString(R.string.terms_of_services_url));
            }
        };
        ClickableSpan clickableSpanPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openLink(getString(R.string.privacy_policy));
            }
        };
        ss.setSpan(clickableSpanTerms, termsPolicy.indexOf(terms),
                termsPolicy.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(clickableSpanPolicy, termsPolicy.indexOf(policy),
                termsPolicy.indexOf(policy) + policy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        mTermsAndPolicyTv.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        mTermsAndPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it.
     */
    private void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Once terms are accepted, the checkbox goes back to non-focusable and its error is cleared.
     */
    private void setTermsPolicyChecked() {
        mTermsAndPolicyCb.clearFocus();
        mTermsAndPolicyCb.setFocusable(false);
        mTermsAndPolicyCb.setFocusableInTouchMode(false);
        mTermsAndPolicyCb.setError(null);
    }

    @OnClick(R.id.button_next)
    public void onNext() {
        // Invalid input only logs; the errors set during validation show the user what to fix.
        if (!isValidUser()) {
            Timber.i("Invalid user");
        } else {
            hideKeyboard();
            User user = createUserFromForm();
            callbacks.onFirstStep(user);
        }
    }

    /**
     * Returns false when there is no view; otherwise checks the fields first, then the terms
     * checkbox.
     */
    private boolean isValidUser() {
        View v = getView();
        if (v == null) {
            return false;
        }
        // The confirmation field is left out because the password validator already compares
        // against it.
        FormEditText[] allFields = {firstNameEt, lastNameEt, emailAddressEt, passwordEt};
        boolean allValid = true;
        for (FormEditText field : allFields) {
            // testValidity comes before &&, so every field is tested and shows its own error
            // instead of stopping at the first failure.
            allValid = field.testValidity() && allValid;
        }

        boolean termsPolicyChecked = mTermsAndPolicyCb.isChecked();

        if (!termsPolicyChecked) {

            // Scroll to see error message of terms and conditions checkbox
            if (allValid) {
                // Focus is forced only when the fields pass, so field errors keep the screen where
                // it is; the checkbox becomes focusable just so it scrolls into view.
                mTermsAndPolicyCb.setFocusable(true);
                mTermsAndPolicyCb.setFocusableInTouchMode(true);
                mTermsAndPolicyCb.requestFocus();
            }

            mTermsAndPolicyCb.setError(getString(R.string.create_acc_terms_error));
            // When focus leaves, the checkbox drops back to non-focusable so it stays out of the
            // normal focus order.
            mTermsAndPolicyCb.setOnFocusChangeListener((v1, hasFocus) -> {

                if (!hasFocus) {
                    mTermsAndPolicyCb.setFocusable(false);
                    mTermsAndPolicyCb.setFocusableInTouchMode(false);
                }
            });

            allValid = false;
        } else {
            setTermsPolicyChecked();
        }
        return allValid;
    }

    private boolean isEmailValid(String email) {
        if (!TextUtils.isEmpty(email)) {
            String ePattern = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
            return email.matches(ePattern);
        } else {
            return false;
        }
    }

    private User createUserFromForm() {
        User user = new User();
        user.setFirstName(firstNameEt.getText().toString());
        user.setLastName(lastNameEt.getText().toString());

        String emailAdd = emailAddressEt.getText().toString().trim().replace("\n", "");
        emailAdd = emailAdd.toLowerCase();
        user.setEmail(emailAdd);
        user.setPassword(passwordEt.getText().toString());
        return user;
    }
}
