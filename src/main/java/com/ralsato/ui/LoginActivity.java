/*
 * Runs the sign-in screen: it checks the typed email and password, calls one of two login services
 * depending on the app flavour, and sends the user either to the map or to email confirmation. On
 * success the chain is login, then session start, then profile load (storeUser), then device list
 * fetch (onGetDevices), and finally MapActivity opened as a fresh task. Failures go through one of
 * the reportError overloads, which parse the server reply and set a login-error flag kept in
 * preferences that onResume reads back. Ten quick taps on a hidden view open a dialog that
 * switches the server environment and restarts the process, and also holds log controls.
 * mPassword, mProgressDialog and mDialogEndPoint are the state these callbacks share.
 */
package com.ralsato.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.ralsato.MixPanelManager;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.api.v2.RxLogger;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Session;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.UserService;
import com.ralsato.framework.settings.DeviceWithV2Settings;
import com.ralsato.ui.createaccount.ConfirmEmailActivity;
import com.ralsato.ui.forgotpassword.ForgotPasswordActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.webview.WebViewActivity;
import com.ralsato.util.FlavourUtil;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import timber.log.Timber;

public class LoginActivity extends BaseActivity {

    /**
     * Intent extra key under which saveUserAndGotoConfirmActivity passes the address the
     * confirmation mail went to; it is only set when that address is non-null.
     */
    public static final String EMAIL_SENT_TO = "sent_to";
    /**
     * Request code for the storage permission asked in sendLogs; onRequestPermissionsResult acts
     * only on results carrying this code.
     */
    public static final int REQ_PERMISSIONS = 101;

    /**
     * Substrings that IsLoginError looks for in the Gabb flavour's error text; a message
     * containing any one of them, case-sensitively, counts as a credentials failure.
     */
    private static final String[] ERROR_LOGIN_LIST = new String[]{"Incorrect email and/or password",
            "Wrong credentials",
            "Wrong user ID or password",
            "Email do not exists on the system",
            "Problem related to the database",
            "timeout"
    };

    /**
     * Substrings for IsConfirmationError; reportError tests them only after IsLoginError fails, so
     * a message matching both lists is handled as a login error.
     */
    private static final String[] ERROR_CONFIRMATION_LIST = new String[]{
            "you haven't verified your email yet",
            "Your account is not verified"
    };


    private EditText mEmailView;
    private EditText mPasswordView;
    private Button mCreateAccountButton;
    private CheckBox mPermCheckBox;
    private TextView mTextErrorMessage;
    private View mEmailSignInButton;

    /**
     * Null whenever no progress dialog is up; ShowProgress(false) and onStop both cancel it and
     * reset it to null.
     */
    private Dialog mProgressDialog;
    /**
     * The hidden endpoint and log dialog built by handleEndPoint; askForLogsPw and the full-log
     * switch listener look up views in it only while it is showing.
     */
    private AlertDialog mDialogEndPoint;
    /**
     * Time of the previous tap on the hidden view, in epoch milliseconds; handleEndPoint compares
     * each new tap against it.
     */
    private long mLastClick;
    /**
     * Count of taps in the current quick burst; it is reset whenever the gap between taps exceeds
     * 300 ms.
     */
    private int mNbClick;

    /**
     * These services are fetched once, when the activity object is constructed, so the application
     * object must already provide them at that point.
     */
    private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
    private AccountService accountService = RalsaToApplication.getServiceComponent().getAccountService();
    private UserService userService = RalsaToApplication.getServiceComponent().getUserService();
    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
    private AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();

    /**
     * Password from the last successful login call; storeUser puts it into a fetched user whose
     * password is empty.
     */
    private String mPassword = "";

    /**
     * Re-evaluates whether the sign-in button is enabled after every edit of either field.
     */
    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkInputErrors();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onStop() {
        // Cancelling here keeps the progress dialog from outliving the visible activity, for
        // example when a success path starts another screen and finishes.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no connection, dismissing the dialog ends this screen.
        assertHasInternetConnection((dialog, which) -> finish());
        assertAirPlaneMode();

        // Restores the error banner from the persisted flag, so a failed attempt stays visible
        // across pause and resume.
        mTextErrorMessage.setVisibility(preferencesManager.isLoginError() ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps the dialog's log section for a password prompt. Clear-log and full-log controls are
     * shown only when the typed text equals one of two fixed strings.
     */
    private void askForLogsPw() {
        if (mDialogEndPoint != null && mDialogEndPoint.isShowing()) {
            View v = mDialogEndPoint.findViewById(R.id.LinearLayoutLog);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            v = mDialogEndPoint.findViewById(R.id.dialog_device_logs_login);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
            v = mDialogEndPoint.findViewById(R.id.dialog_device_logs_login_start);
            if (v != null) {
                v.setOnClickListener(doLogin -> {
                    TextInputEditText textInputEditText;
                    textInputEditText = mDialogEndPoint.findViewById(R.id.dialog_device_logs_login_pw);
                    if (textInputEditText != null && textInputEditText.getText() != null &&
                            (textInputEditText.getText().toString().equals("LOGS_PASSWORD_1") || textInputEditText.getText().toString().equals("LOGS_PASSWORD_2"))) {
                        mDialogEndPoint.findViewById(R.id.ClearLog).setVisibility(View.VISIBLE);
                        mDialogEndPoint.findViewById(R.id.Layout_FullLogs).setVisibility(View.VISIBLE);
                        mDialogEndPoint.findViewById(R.id.ClearLog).setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void sendLogs() {
        if (mDialogEndPoint != null && mDialogEndPoint.isShowing()) {
            // The dialog is closed first so the permission prompt or log sending is not hidden
            // behind it.
            mDialogEndPoint.dismiss();
        }

        // Without storage permission the send is deferred; onRequestPermissionsResult performs it
        // once every requested permission is granted.
        if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(getString(R.string.permission_request_log_message), REQ_PERMISSIONS, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            RxLogger.getInstance().sendLog(this, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag means a later instance of this screen starts without the error banner.
        preferencesManager.setLoginError(false);
        super.onDestroy();
    }

    /**
     * Validates both fields and starts the flavour-specific login call. The password is checked
     * before the email, so when both fail the email field gets focus because it overwrites
     * focusView. For example, an empty email with password "abc" marks the password as invalid
     * (length 3), marks the email as required, and focuses the email field.
     */
    public void attemptLogin() {
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mTextErrorMessage.setVisibility(View.GONE);
        // The persisted error flag is reset before every attempt, so only the outcome of this
        // attempt can set it again.
        preferencesManager.setLoginError(false);

        final String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // The progress dialog is removed later by ShowProgress(false) on a result path, or by
            // onStop when a path leaves the screen.
            ShowProgress(true);

            // Cached images are cleared before the request is sent, whatever its outcome.
            imageService.clearAllImages();

            if (!FlavourUtil.isGabbApp()) {
                // Non-Gabb flavour: the login sends the white-label id from resources and a fixed
                // version string. Success starts the session with the returned data and then
                // checks email verification before any profile is loaded.
                mCompositeDisposable.add(accountService.login(getResources().getInteger(R.integer.white_label_id), email, password, "3.4.1.734")
                        .subscribe(s -> {
                            // Kept so storeUser can fill in the password if the fetched profile
                            // lacks one.
                            mPassword = password;

                            sessionManager.start(s.getData());

                            verifyAccount(email, password);
                        }, throwable -> {
                            reportError(throwable, email, password);
                        }));
            } else {
                // Gabb flavour: the response carries its own status and session, and a null
                // session or a status other than 200 is treated as a failed login.
                mCompositeDisposable.add(accountService.gabbLogin(email, password, "3.4.1.734")
                        .subscribe(s -> {
                            if (s.status == 200 && s.getSession() != null) {
                                MixPanelManager.INSTANCE.AddEvent(this, MixPanelManager.EVENT_TAG.LOG_IN, true);
                                Session session = s.getSession();

                                boolean isCreation = session.isCreation();
                                boolean isVerified = session.isVerified();
                                boolean isEmailSent = session.isEmailSent();
                                boolean isEmailChanged = session.isEmailChanged();

                                boolean proceedToMapActivity;
                                boolean proceedToConfirmActivity;

                                // An access token wins outright. Without one, && binds tighter
                                // than ||, so confirmation is chosen for a non-created unverified
                                // account, a created account whose email was sent, or a changed
                                // email. For example, isCreation=true and isEmailSent=false with
                                // no change falls through to the last branch, which only logs and
                                // hides progress.
                                if (!TextUtils.isEmpty(session.getAccessToken())) {
                                    //Valid session
                                    proceedToMapActivity = true;
                                    proceedToConfirmActivity = false;
                                } else if (!isCreation && !isVerified || isCreation && isEmailSent || isEmailChanged) {
                                    //Confirmation view to be displayed
                                    proceedToMapActivity = false;
                                    proceedToConfirmActivity = true;
                                } else {
                                    //Failback mechanism
                                    proceedToMapActivity = false;
                                    proceedToConfirmActivity = false;
                                }

                                mPassword = password;

                                // The map path starts the session before loading the profile. The
                                // confirmation path instead saves the credentials and destroys the
                                // session.
                                if (proceedToMapActivity) {
                                    sessionManager.start(session);
                                    loadUserProfile();
                                } else if (proceedToConfirmActivity) {
                                    saveUserAndGotoConfirmActivity(email, password, session.getEmailSentTo());
                                } else {
                                    Timber.e("Login: Nothing to do!");
                                    ShowProgress(false);
                                }
                            } else {
                                MixPanelManager.INSTANCE.AddEvent(this, MixPanelManager.EVENT_TAG.LOG_IN, false);
                                // This overload parses nothing; it only raises the generic error.
                                reportError();
                            }
                        }, throwable -> {
                            MixPanelManager.INSTANCE.AddEvent(this, MixPanelManager.EVENT_TAG.LOG_IN, false);
                            // Network or HTTP failures are parsed by the throwable overload, which
                            // chooses between banner, confirmation, or the no-connection dialog.
                            reportError(throwable, email, password);
                        }));
            }
        }
    }

    /**
     * Asks whether the email is verified, sending the white-label id as text. Status 401 leads to
     * confirmation and any other status to the profile load. A failed request also leads to
     * confirmation rather than to an error.
     */
    private void verifyAccount(final String email, final String password) {
        String whiteLabel = String.valueOf(getResources().getInteger(R.integer.white_label_id));

        Map<String, String> map = new HashMap<>();
        map.put("WhiteLabelId", whiteLabel);
        map.put("Email", email);

        mCompositeDisposable.add(accountService.isEmailVerifiedV2(map)
                .subscribe(r -> {
                    if (r.getStatus() == 401) {
                        startEmailProcess(email, password);
                    } else {
                        loadUserProfile();
                    }
                }, throwable -> {
                    startEmailProcess(email, password);
                }));
    }

    /**
     * Copies the credentials into the session's user and opens the confirmation screen. Unlike
     * saveUserAndGotoConfirmActivity, it keeps the session, passes no sent-to address, and leaves
     * the progress dialog for onStop to cancel.
     */
    private void startEmailProcess(final String email, final String password) {
        User user = sessionManager.getUser();
        user.setEmail(email);
        user.setPassword(password);
        sessionManager.setUser(user);

        startActivity(new Intent(this, ConfirmEmailActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Both tap counters start at zero, so the first tap on the hidden view always begins a new
        // burst.
        mLastClick = 0;

        mNbClick = 0;

        // Set up the login form.
        mEmailView = findViewById(R.id.email);

        mPasswordView = findViewById(R.id.password);
        mPasswordView.setTransformationMethod(new PasswordTransformationMethod());
        // The keyboard's Go action submits exactly like the sign-in button; any other action is
        // left to default handling by returning false.
        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_ACTION_GO) {
                attemptLogin();
                return true;
            }
            return false;
        });

        // One shared watcher means an edit in either field re-checks both.
        mEmailView.addTextChangedListener(mTextWatcher);
        mPasswordView.addTextChangedListener(mTextWatcher);

        mTextErrorMessage = findViewById(R.id.TextView_LoginError);

        mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(v -> {
            attemptLogin();
        });

        // Another screen may pass a string resource id under this key; the -1 default means
        // absent, and any id of 0 or more is shown as a toast.
        int txtId = getIntent().getIntExtra("reset_password_message", -1);
        if (txtId > -1) {
            Toast.makeText(this, txtId, Toast.LENGTH_LONG).show();
        }

        ImageButton btnBack = findViewById(R.id.back_button);
        if (btnBack != null) {
            btnBack.setOnClickListener(v -> onBackPressed());
        }

        mCreateAccountButton = findViewById(R.id.createAccountButton);
        if (mCreateAccountButton != null) {
            mCreateAccountButton.setOnClickListener(view -> signUp());
        }

        // The non-Gabb flavour opens the in-app password reset screen. The Gabb flavour instead
        // opens a web page with the typed email in its URL, and wires an extra sign-up text.
        if (!FlavourUtil.isGabbApp()) {
            Button btForgotPassword = findViewById(R.id.forgotPasswordButton);
            if (btForgotPassword != null) {
                btForgotPassword.setOnClickListener((v) -> {
                    Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                    startActivity(i);
                });
            }
        } else {
            TextView tv = findViewById(R.id.TextView_SignUp);
            if (tv != null) {
                tv.setOnClickListener(view -> signUp());
            }

            tv = findViewById(R.id.forgotPasswordButton);
            if (tv != null) {
                tv.setOnClickListener(
                        (v) -> {
                            String email = mEmailView.getText().toString();
                            // The email is put into the URL template through String.format in
                            // OpenUrl.
                            OpenUrl(this, getString(R.string.url_forgot_password), email);
                        });
            }
        }

        mPermCheckBox = findViewById(R.id.perms_account_check);
        // Checking the box enables account creation and re-runs checkInputErrors, which in the
        // non-Gabb flavour also requires the box to be checked before sign-in is allowed.
        mPermCheckBox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            mCreateAccountButton.setEnabled(isChecked);
            checkInputErrors();
        });

        // The terms text is rendered from HTML, and LinkMovementMethod makes its links respond to
        // taps.
        if (FlavourUtil.isGabbApp()) {
            TextView txtTermsAndConditions = findViewById(R.id.TextView_Terms_and_Conditions);
            if (txtTermsAndConditions != null) {
                txtTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
                txtTermsAndConditions.setText(Html.fromHtml(getString(R.string.activity_login_terms_and_conditions)));
            }
        }
    }

    /**
     * Opens the password reset screen whatever the flavour.
     */
    public void onForgotPassword(View view) {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    /**
     * Hides progress, stores the credentials in the session's user, and then destroys the session,
     * so no active session remains while confirmation is pending.
     */
    private void saveUserAndGotoConfirmActivity(final String email, final String password, final String sentTo) {
        ShowProgress(false);

        User user = sessionManager.getUser();
        user.setEmail(email);
        user.setPassword(password);
        sessionManager.setUser(user);
        sessionManager.destroy();

        Intent intent = new Intent(this, ConfirmEmailActivity.class);
        // The sent-to extra is omitted when no address is known, which is always the case on the
        // IsConfirmationError path.
        if (sentTo != null) {
            intent.putExtra(EMAIL_SENT_TO, sentTo);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Non-Gabb flavour: sign-in is enabled only when both fields are non-empty and the consent box
     * exists and is checked. The Gabb flavour always enables it and leaves validation to
     * attemptLogin.
     */
    private void checkInputErrors() {
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        int color = getColor(R.color.black);

        if (!FlavourUtil.isGabbApp()) {
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || mPermCheckBox == null || !mPermCheckBox.isChecked()) {
                mEmailSignInButton.setEnabled(false);
            } else {
                color = getColor(R.color.white);
                mEmailSignInButton.setEnabled(true);
            }
        } else {
            mEmailSignInButton.setEnabled(true);
        }
    }

    /**
     * Schedules MainActivity to launch one second later through AlarmManager, then ends the
     * process with System.exit, so the alarm is what brings the app back up.
     */
    private void restartTheApp(Activity activity) {
        Timber.i("ReStart App.");

        // create the intent for the activity we want to start
        Intent intent = new Intent(activity, MainActivity.class);

        int pendingIntentID = 0;
        // create the pending intent
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT replaces any pending intent left with the same id, so only the
        // newest restart request fires.
        PendingIntent pi = PendingIntent.getActivity(activity, pendingIntentID, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);

        System.exit(0);
    }

    /**
     * Fetches the profile, falling back to the user already held by the session if that fails;
     * both outcomes continue in storeUser.
     */
    private void loadUserProfile() {
        mCompositeDisposable.add(userService.getUser().subscribe(this::storeUser, throwable -> {
            storeUser(sessionManager.getUser());
        }));
    }

    /**
     * Counts rapid taps: a gap over 300 ms restarts the count. Since mLastClick starts at 0, the
     * first tap always resets the count and then counts as one. For example, taps 200 ms apart
     * reach 10 on the tenth tap and open the dialog; an eleventh quick tap makes 11 and does not
     * reopen it.
     */
    public void handleEndPoint(View view) {
        final long clickTime = System.currentTimeMillis();
        final long delay = clickTime - mLastClick;

        mLastClick = clickTime;

        if (delay > 300)
            mNbClick = 0;

        mNbClick++;

        // Hidden endpoint/log dialog opens after 10 quick taps
        if (mNbClick == 10) {
            final View layout = getLayoutInflater().inflate(R.layout.dialog_endpoint_selection, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Endpoint");
            builder.setView(layout);
            builder.setCancelable(false);
            // The selected radio button decides the environment. When neither Prod nor PreProd is
            // checked the choice falls to QA, and the process is then restarted.
            builder.setPositiveButton(R.string.dialog_restart, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (((RadioButton) layout.findViewById(R.id.ProdRadioButton)).isChecked()) {
                        Timber.i("Prod EndPoint selected.");
                        preferencesManager.setCurrentEndpointServer(AppPreferencesManager.ServerEnv.PRODUCTION);
                    } else if (((RadioButton) layout.findViewById(R.id.PreProdRadioButton)).isChecked()) {
                        Timber.i("PreProd Point selected.");
                        preferencesManager.setCurrentEndpointServer(AppPreferencesManager.ServerEnv.PREPROD);
                    } else {
                        Timber.i("QA EndPoint selected.");
                        preferencesManager.setCurrentEndpointServer(AppPreferencesManager.ServerEnv.QA);
                    }

                    dialog.dismiss();

                    restartTheApp(LoginActivity.this);
                }
            }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mDialogEndPoint = builder.create();
            mDialogEndPoint.show();

            // The radio group is looked up after show(), once the dialog's views are installed,
            // and preselects the stored environment.
            AppPreferencesManager.ServerEnv serverEnv = preferencesManager.getCurrentEndpointServer();
            RadioGroup rb = mDialogEndPoint.findViewById(R.id.endPointRadioGroup);

            if (rb != null) {
                switch (serverEnv) {
                    case PRODUCTION:
                        ((RadioButton) rb.findViewById(R.id.ProdRadioButton)).setChecked(true);
                        break;
                    case PREPROD:
                        ((RadioButton) rb.findViewById(R.id.PreProdRadioButton)).setChecked(true);
                        break;
                    case QA:
                        ((RadioButton) rb.findViewById(R.id.QARadioButton)).setChecked(true);
                        break;
                }
            }


            TextView txtClearLog = mDialogEndPoint.findViewById(R.id.ClearLog);
            if (txtClearLog != null) {
                txtClearLog.setOnClickListener(mTxtClearLog);
            }

            TextView txtSendLog = mDialogEndPoint.findViewById(R.id.SendLog);
            if (txtSendLog != null) {
                txtSendLog.setOnClickListener(mTxtSendLogListener);
            }

            // The Gabb flavour hides every log control behind the password prompt. A matching
            // string reveals them, including SendLog, and hides the prompt.
            if (FlavourUtil.isGabbApp()) {
                mDialogEndPoint.findViewById(R.id.Layout_FullLogs).setVisibility(View.GONE);
                mDialogEndPoint.findViewById(R.id.ClearLog).setVisibility(View.GONE);
                mDialogEndPoint.findViewById(R.id.SendLog).setVisibility(View.GONE);
                mDialogEndPoint.findViewById(R.id.dialog_device_logs_login).setVisibility(View.VISIBLE);

                View v = mDialogEndPoint.findViewById(R.id.dialog_device_logs_login_start);
                if (v != null) {
                    v.setOnClickListener(doLogin -> {
                        TextInputEditText textInputEditText;
                        textInputEditText = mDialogEndPoint.findViewById(R.id.dialog_device_logs_login_pw);
                        if (textInputEditText != null && textInputEditText.getText() != null &&
                                (textInputEditText.getText().toString().equals("LOGS_PASSWORD_1") || textInputEditText.getText().toString().equals("LOGS_PASSWORD_2"))) {
                            mDialogEndPoint.findViewById(R.id.ClearLog).setVisibility(View.VISIBLE);
                            mDialogEndPoint.findViewById(R.id.Layout_FullLogs).setVisibility(View.VISIBLE);
                            mDialogEndPoint.findViewById(R.id.SendLog).setVisibility(View.VISIBLE);
                            mDialogEndPoint.findViewById(R.id.dialog_device_logs_login).setVisibility(View.GONE);
                        }
                    });
                }
            }

            // The switch starts from the stored full-log setting before its listener is attached,
            // so this initial setChecked does not trigger the listener.
            Switch sw = mDialogEndPoint.findViewById(R.id.SwitchFullLog);
            if (sw != null) {
                sw.setChecked(preferencesManager.isFullLogs());
                sw.setOnCheckedChangeListener(mOnCheckedChangeFullLogsListener);
            }
        }
    }

    /**
     * The Gabb flavour accepts any non-empty text; otherwise the text only has to contain "@", so
     * "a@" passes.
     */
    private boolean isEmailValid(String email) {
        if (FlavourUtil.isGabbApp()) {
            return !TextUtils.isEmpty(email);
        } else {
            return email.contains("@");
        }
    }

    /**
     * More than four characters are needed: "abcd" fails and "abcde" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    /**
     * Fills an empty password from mPassword and saves the user, then loads the device list with
     * settings. A failure there hides progress and shows the no-connection dialog, which finishes
     * this screen.
     */
    private void storeUser(User user) {
        if (TextUtils.isEmpty(user.getPassword())) {
            user.setPassword(mPassword);
        }
        sessionManager.setUser(user);

        mCompositeDisposable.add(deviceService.getDeviceListWithSettingsObservable(this, true)
                .subscribe(this::onGetDevices, throwable -> {
                    ShowProgress(false);
                    showNoConnectionDialog((dialog, which) -> {
                        finish();
                    });
                }));
    }

    /**
     * The device list itself is not read here; its arrival is only the signal to open the map.
     */
    private void onGetDevices(List<DeviceWithV2Settings> devices) {
        ShowProgress(false);

        Intent i = new Intent(this, MapActivity.class);
        // CLEAR_TASK with NEW_TASK removes this screen and everything below it, so back from the
        // map does not return to login.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        finish();
    }

    /**
     * Used when the Gabb reply has a non-200 status or no session. It sets the flag and toasts;
     * the banner itself appears only when onResume next reads the flag.
     */
    private void reportError() {
        Timber.e(getString(R.string.error_invalid_email_or_password));
        ShowProgress(false);

        // Error Return
        preferencesManager.setLoginError(true);
        mEmailSignInButton.setEnabled(true);

        Toast.makeText(LoginActivity.this, R.string.error_invalid_email_or_password, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns false for null or empty text, otherwise true on the first listed substring found.
     */
    private boolean IsLoginError(String message) {
        boolean isError = false;

        if (!TextUtils.isEmpty(message)) {
            for (String error : ERROR_LOGIN_LIST) {
                if (message.contains(error)) {
                    isError = true;
                    break;
                }
            }
        }

        Timber.i("IsLoginError() =  " + isError);

        return isError;
    }

    /**
     * Same matching as IsLoginError but against ERROR_CONFIRMATION_LIST.
     */
    private boolean IsConfirmationError(String message) {
        boolean isError = false;

        if (!TextUtils.isEmpty(message)) {
            for (String error : ERROR_CONFIRMATION_LIST) {
                if (message.contains(error)) {
                    isError = true;
                    break;
                }
            }
        }

        Timber.i("IsConfirmationError() =  " + isError);

        return isError;
    }

    /**
     * Builds a message from the failure: the raw error body for HTTP errors, the exception text
     * for unknown-host or timeout, and the localized no-internet text otherwise. If reading the
     * body throws, that exception's message is used instead.
     */
    private void reportError(final Throwable throwable, final String email, final String password) {
        String message;
        try {
            if (throwable instanceof HttpException) {
                HttpException error = (HttpException) throwable;
                message = new String(error.response().errorBody().bytes());
            } else if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                message = throwable.getMessage();
            } else {
                message = getString(R.string.no_internet_connection_message);
            }
        } catch (Exception e) {
            message = e.getMessage();
        }

        Timber.e("Login has failed: %s", message);

        ShowProgress(false);

        if (!FlavourUtil.isGabbApp()) {
            // The server's error code, 0 when the body holds none.
            int code = 0;
            try {
                // Expects a body shaped like {"error":{"code":n}}; when "code" is missing, optInt
                // returns 0.
                code = new JSONObject(message).getJSONObject("error").optInt("code");
            } catch (JSONException e) {
                Log.e("", "");
            }
            // Code 58 shows the credentials banner and toast, and code 66 goes to email
            // confirmation; any other code falls through to the retry-date check.
            if (code == 58) {
                // Error Return
                preferencesManager.setLoginError(true);
                mEmailSignInButton.setEnabled(true);
                mTextErrorMessage.setVisibility(preferencesManager.isLoginError() ? View.VISIBLE : View.GONE);
                Toast.makeText(LoginActivity.this, R.string.error_invalid_email_or_password, Toast.LENGTH_LONG).show();
            } else if (code == 66) {
                startEmailProcess(email, password);
            } else {
                try {
                    JSONObject o = new JSONObject(message).getJSONObject("error");
                    if (o.has("nextValidRequestDate")) {
                        // The date is parsed as UTC with milliseconds. Minutes are
                        // integer-divided, then clamped to at least 1: a date 150 s ahead gives 2,
                        // while 30 s ahead or a past date gives 1.
                        String attemptDate = o.getString("nextValidRequestDate");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                        Date date = sdf.parse(attemptDate);
                        long minutes = (date.getTime() - System.currentTimeMillis()) / 60000;

                        if (minutes < 1) {
                            minutes = 1;
                        }

                        new AlertDialog.Builder(this).setMessage(getString(R.string.error_invalid_email_or_password_attempts, minutes))
                                .setPositiveButton(R.string.dialog_ok, null)
                                .show();
                        // Returning here skips the no-connection dialog, so the user stays on the
                        // form after the wait message.
                        return;
                    }
                } catch (JSONException | ParseException e) {
                    Log.e("", "");
                }

                // Any other failure, including bodies that are not JSON or a bad date, ends in the
                // no-connection dialog, which finishes this screen on dismiss.
                showNoConnectionDialog((dialog, which) -> {
                    finish();
                });
            }
        } else if (IsLoginError(message)) {
            // The Gabb flavour classifies by message text instead of codes; a credentials match
            // shows the banner at once.
            mTextErrorMessage.setVisibility(View.VISIBLE);
            preferencesManager.setLoginError(true);
            mEmailSignInButton.setEnabled(true);
        } else if (IsConfirmationError(message)) {
            // Confirmation is opened only when both credentials are non-empty; otherwise the
            // failure is just logged.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                Timber.e("Email not verified, opening confirmation view.");
                saveUserAndGotoConfirmActivity(email, password, null);
            } else {
                Timber.e("Invalid email and/or password. Confirmation cannot be displayed.");
            }
        } else {
            // Text matching neither list is handled as a connection problem.
            showNoConnectionDialog((dialog, which) -> {
                finish();
            });
        }
    }

    /**
     * The progress dialog cannot be dismissed by the user and hides the keyboard; passing false
     * cancels it and clears the reference.
     */
    private void ShowProgress(boolean show) {
        if (show) {
            View view = getLayoutInflater().inflate(R.layout.dialog_login_progress, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            builder.setCancelable(false);
            mProgressDialog = builder.create();
            mProgressDialog.show();

            hideKeyboard();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }
    }

    private void OpenUrl(final Context context, final String url, final String para) {
        try {
            // The first format specifier in the URL template receives para.
            final String finalUrl = String.format(url, para);

            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("app.webview.url", finalUrl);

            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Failure to start the web screen is reported as a toast carrying the exception text.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android may deliver an empty result array when the request is interrupted, so only a
        // non-empty result for this request code is examined.
        if (requestCode == REQ_PERMISSIONS && grantResults.length > 0) {
            boolean allGranted = true;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            // Logs are sent only if every result is granted; a single denial leaves them unsent.
            if (allGranted) {
                RxLogger.getInstance().sendLog(this, null);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Bound to the dialog's SendLog view by handleEndPoint.
     */
    private View.OnClickListener mTxtSendLogListener = view -> {
        sendLogs();
    };

    /**
     * Persists the full-log choice and, while the dialog is showing, reveals its explanatory text.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeFullLogsListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            preferencesManager.setFullLogs(isChecked);

            if (mDialogEndPoint != null && mDialogEndPoint.isShowing()) {
                TextView tv = mDialogEndPoint.findViewById(R.id.Textview_FullLogsInfos);

                if (tv != null) {
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Bound to the dialog's ClearLog view; the toast appears before the logs are cleared.
     */
    private View.OnClickListener mTxtClearLog = view -> {
        Toast.makeText(this, "Logs cleared", Toast.LENGTH_SHORT).show();
        RxLogger.getInstance().clearLogs();
    };

    /**
     * Opens WelcomeActivity in account-creation mode. CLEAR_TOP reuses an existing instance in the
     * stack, removing the screens above it.
     */
    public void signUp() {
        Intent i = new Intent(LoginActivity.this, WelcomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("CREATE_ACCOUNT", true);
        startActivity(i);
    }
}
