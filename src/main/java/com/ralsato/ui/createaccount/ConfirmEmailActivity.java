/*
 * Holds the user on a confirm-your-email screen after registration and retries login with the
 * session user's stored email and password each time the screen resumes. Once the account is
 * confirmed, that login succeeds: the session is started, the user profile is fetched and stored,
 * and nextStepAndFinish moves the flow on. onCreate must run first, because it reads the session
 * user and the white label id that onResume and the resend button depend on, and it sets the app
 * version that onResume sends. The resend button posts a new verification request for the same
 * email. Back and the toolbar arrow both clear the task back to a welcome or login screen.
 */
package com.ralsato.ui.createaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsato.BaseRegistrationActivity;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.BodyEmailVerification;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.UserService;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.LoginActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.util.FlavourUtil;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ConfirmEmailActivity extends BaseRegistrationActivity {
    /**
     * Read from the session in onCreate and used again by onResume and the resend handler; a null
     * user sends onResume to the fallback screen.
     */
    private User user;
    /**
     * Comes from the white_label_id integer resource and is sent in both the login call and the
     * verification body.
     */
    private int whiteLabelId;
    private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
    private AccountService accountService = RalsaToApplication.getServiceComponent().getAccountService();
    private AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    private UserService userService = RalsaToApplication.getServiceComponent().getUserService();
    /**
     * Sent with every login attempt; it is assigned in onCreate, which runs before the first
     * onResume.
     */
    private String appVersion;

    Map<String, String> mParams = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null when the screen is opened with intent data; it only decides below whether the
        // info layout is swapped for the progress layout.
        Uri uri = this.getIntent().getData();

        setContentView(R.layout.activity_confirm_email);

        ButterKnife.bind(this, findViewById(android.R.id.content));

        user = sessionManager.getUser();

        // When Spanish is the selected language, the phone illustration switches to its Spanish
        // drawable; other languages keep the layout's default.
        if (preferencesManager.getSelectedLanguage().equalsIgnoreCase("es")) {
            ImageView image = findViewById(R.id.phone);

            if (image != null) {
                image.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.confirm_email_phone_es));
            }
        }

        Toolbar toolbar = findViewById(com.cosmo.missioncontrol.R.id.toolbar);

        if (toolbar != null) {
            // Top padding equal to the status bar height keeps the toolbar content below the
            // status bar.
            toolbar.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, 0);

            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(R.string.title_activity_create_account);
            }

            // The up arrow behaves like onBackPressed: three flavours go to the welcome screen and
            // all others go to login.
            toolbar.setNavigationOnClickListener(v -> {
                Intent intent;

                if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                    intent = new Intent(this,WelcomeActivity.class);
                } else {
                    intent = new Intent(this,LoginActivity.class);
                }
                // CLEAR_TOP with NEW_TASK drops the activities above the target, and finish()
                // removes this screen, so back cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                finish();
            });
        }

        whiteLabelId = getResources().getInteger(R.integer.white_label_id);

        mParams = new HashMap<>();
        mParams.put("WhiteLabelId", String.valueOf(whiteLabelId));
        mParams.put("Email", user != null ? user.getEmail() : null);

        appVersion = "3.4.1.734";

        // When intent data is present, the instructions are hidden and the progress layout is
        // shown, but only if both layouts exist.
        if (uri != null) {
            ViewGroup viewGroupInfos = findViewById(R.id.layoutInfos);
            ViewGroup viewGroupProgress = findViewById(R.id.layoutProgress);

            if ((viewGroupInfos != null) && (viewGroupProgress != null)) {
                viewGroupInfos.setVisibility(View.GONE);
                viewGroupProgress.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            intent = new Intent(this,WelcomeActivity.class);
        } else {
            intent = new Intent(this,LoginActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        finish();
    }

    @OnClick(R.id.resend_email)
    public void resendConfirmationEmail(View view) {

        BodyEmailVerification bodyEmailVerification = new BodyEmailVerification(user.getEmail(), whiteLabelId, true);

        // On success a dialog with only a dismiss button is shown, titled with the app's short
        // name; any error goes to the second lambda.
        mCompositeDisposable.add(accountService.emailVerification(bodyEmailVerification).subscribe(baseResponse -> {
            Timber.i(getString(R.string.email_sent));
            showConfirmationDialog(
                getString(R.string.app_name_short),
                getString(R.string.email_sent),
                getString(R.string.dialog_ok),
                (dialog, which) -> dialog.dismiss(),
                null, null);
        }, throwable -> {
            // Uses the message parsed from the API error if there is one, otherwise a fixed
            // fallback, and shows it as a long toast.
            String message = BaseResponse.Companion.tryParsingApiError(throwable).getMessage();

            if (TextUtils.isEmpty(message)) {
                message = "Failed to resend confirmation email";
            }

            Timber.e(message);
            Toast.makeText(this,message,Toast.LENGTH_LONG).show();
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Login needs the email and the password from the session user; if any of them is missing
        // there is nothing to retry with, so the screen exits.
        if ((user == null) || (user.getEmail() == null) || (user.getPassword() == null)) {
            Timber.e("Could not login after email confirm, data missing!");

            // Without credentials, fall back to the login or welcome screen

            Intent intent;

            // Here only the isGabbApp flavour goes to login and every other flavour goes to
            // welcome, a different split from onBackPressed.
            if (FlavourUtil.isGabbApp()) {
                intent = new Intent(this,LoginActivity.class);
            } else {
                intent = new Intent(this,WelcomeActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        } else {
            // Try to log in; this only succeeds once the account has been confirmed

            mCompositeDisposable.add(accountService.login(whiteLabelId, user.getEmail(), user.getPassword(), appVersion).subscribe(response -> {
                // Starts the session with the response data, then fetches the user; if that fetch
                // fails, the session's own user is stored instead, so the flow moves on either
                // way.
                if (response.isSuccessful()) {
                    sessionManager.start(response.getData());

                    mCompositeDisposable.add(userService.getUser().subscribe(this::storeUser, throwable -> storeUser(sessionManager.getUser())));
                } else {
                    // An unsuccessful response leaves the screen in place, and the next onResume
                    // tries again.
                    Timber.e("Login failed - Account creation must be confirmed first! %s", response.getMessage());
                }
            }, throwable -> {
                // Errors are always logged but shown as a toast only in the isGabbApp flavour, so
                // other flavours wait on this screen without a message.
                String message = BaseResponse.Companion.tryParsingApiError(throwable).getMessage();

                if (TextUtils.isEmpty(message)) {
                    message = "Login failed - Account creation must be confirmed first!";
                }

                Timber.e(message);

                if (FlavourUtil.isGabbApp()) {
                    Toast.makeText(this,message,Toast.LENGTH_LONG).show();
                }
            }));
        }
    }

    /**
     * Reached from both the success and the failure path of getUser; it saves the user to the
     * session before handing off to the base activity's nextStepAndFinish.
     */
    private void storeUser(User user) {
        sessionManager.setUser(user);
        nextStepAndFinish();
    }
}
