/*
 * Shows a sign-in dialog that slides up over the host activity, checks the typed email and
 * password, and then runs a chain of asynchronous calls: login, session start, email-verification
 * check, profile load, device list, and finally MapActivity. Any failure along that chain ends in
 * reportError, startEmailProcess or a toast that re-enables the sign-in button. The view fields
 * are looked up inside the dialog's show listener, so attemptLogin, checkInputErrors and the
 * keyboard listener only work after the dialog is shown. Every subscription goes into
 * mCompositeDisposable, which onDestroy clears together with the progress dialog and the stored
 * login-error flag.
 */
package com.ralsato.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.UserService;
import com.ralsato.framework.settings.DeviceWithV2Settings;
import com.ralsato.ui.createaccount.ConfirmEmailActivity;
import com.ralsato.ui.forgotpassword.ForgotPasswordActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.util.FlavourUtil;

import io.reactivex.disposables.CompositeDisposable;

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

public class LoginDialogFragment extends DialogFragment {

    /**
     * These services are read from application-wide singletons when the fragment is constructed,
     * so the application must be initialised before newInstance is called.
     */
    private AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
    private AccountService accountService = RalsaToApplication.getServiceComponent().getAccountService();
    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
    private UserService userService = RalsaToApplication.getServiceComponent().getUserService();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    /**
     * Holds each subscription of the login chain; onDestroy clears it so no callback touches views
     * or starts activities after the fragment is gone.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * While false, the show listener installs the touch handlers that slide the dialog away on a
     * tap outside Layout_Main.
     */
    private boolean mbModel = false;
    private TextView mTextErrorMessage;
    private Button buttonSignIn;
    /**
     * Built anew by each ShowProgress(true) and set back to null by ShowProgress(false).
     */
    private Dialog mProgressDialog;
    private EditText mPasswordView;
    private EditText mEmailView;
    private ImageView mImageViewShowPassword;
    private Dialog loginDialog;
    /**
     * Set between ACTION_DOWN and ACTION_UP of a touch on Layout_Main; while it is true, touches
     * reaching Layout_Root do not hide the dialog.
     */
    private boolean mbTouchDown = false;

    public static DialogFragment newInstance() {

        Bundle args = new Bundle();

        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resizing the host window when the keyboard opens changes the visible frame, which is
        // what the global layout listener in setKeyboardVisibilityListener measures.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroy() {
        // Resets the stored login-error flag so it does not carry over to the next time the dialog
        // is shown.
        preferencesManager.setLoginError(false);
        mCompositeDisposable.clear();
        // Closes a progress dialog that is still open, so it cannot outlive the fragment.
        ShowProgress(false);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        View view = getLayoutInflater().inflate(R.layout.dialog_login, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        builder.setView(view);
        // Back and outside taps cannot cancel the dialog; it closes only through hideDialog,
        // finish or the explicit dismiss calls.
        builder.setCancelable(false);

        loginDialog = builder.create();
        // The transparent window background leaves only the inflated layout visible.
        loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // All view fields are assigned here, once the dialog is shown; until then they are null.
        loginDialog.setOnShowListener(dialogInterface -> {
            View rootView = loginDialog.getWindow().getDecorView();

            // Slides the decor view in from below. For example, a height of 800 px animates
            // translationY from 800 to 0.
            ObjectAnimator slideUp = ObjectAnimator.ofFloat(rootView, "translationY", rootView.getHeight(), 0);
            slideUp.start();

            mEmailView = ((AlertDialog) loginDialog).findViewById(R.id.email);
            // This looks up Layout_input in loginDialog, so it depends on the dialog's content
            // already being present.
            setKeyboardVisibilityListener();
            mPasswordView = ((AlertDialog) loginDialog).findViewById(R.id.password);
            // The password starts masked, which matches the true tag set on the eye icon below.
            mPasswordView.setTransformationMethod(new PasswordTransformationMethod());

            // The keyboard's Go action submits the form; any other action returns false so the
            // default handling still runs.
            mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
                if (id == EditorInfo.IME_ACTION_GO) {
                    attemptLogin();
                    return true;
                }
                return false;
            });

            // The null check matters because mImageViewShowPassword is assigned further down in
            // this listener.
            mPasswordView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && mImageViewShowPassword != null) {
                    mImageViewShowPassword.setVisibility(View.VISIBLE);
                }
            });

            // Both fields share one watcher, so an edit to either one rechecks whether sign-in may
            // be enabled.
            mEmailView.addTextChangedListener(mTextWatcher);
            mPasswordView.addTextChangedListener(mTextWatcher);
            mTextErrorMessage = ((AlertDialog) loginDialog).findViewById(R.id.TextView_LoginError);

            mImageViewShowPassword = ((AlertDialog) loginDialog).findViewById(R.id.imageViewShowPassword);

            if (mImageViewShowPassword != null) {
                // A tag of true means the password is masked; mViewPasswordListener reads it to
                // decide which way to toggle.
                mImageViewShowPassword.setTag(true);
                mImageViewShowPassword.setImageResource(R.drawable.eye_icon);
                mImageViewShowPassword.setOnClickListener(mViewPasswordListener);
            }

            TextView mTextViewCreateAccount = ((AlertDialog) loginDialog).findViewById(R.id.TextView_CreateAccount);
            if (mTextViewCreateAccount != null) {
                mTextViewCreateAccount.setOnClickListener(v -> {
                    hideDialog(loginDialog);
                    loginDialog.dismiss();
                    // Opens WelcomeActivity with CREATE_ACCOUNT set to true, clearing any
                    // activities above it in the task.
                    Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("CREATE_ACCOUNT", true);
                    startActivity(intent);
                });
            }

            buttonSignIn = ((AlertDialog) loginDialog).findViewById(R.id.email_sign_in_button);
            if (buttonSignIn != null) {
                buttonSignIn.setOnClickListener(view12 -> attemptLogin());
            }

            Button btnForgotPassword = ((AlertDialog) loginDialog).findViewById(R.id.forgotPasswordButton);
            if (btnForgotPassword != null) {
                btnForgotPassword.setOnClickListener(view1 -> {
                    startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
                    hideDialog(loginDialog);
                    loginDialog.dismiss();
                });
            }

            if (!mbModel) {
                ViewGroup layoutSearch = loginDialog.findViewById(R.id.Layout_Main);
                ViewGroup layoutRoot = loginDialog.findViewById(R.id.Layout_Root);
                if (layoutSearch != null && layoutRoot != null) {
                    // Layout_Root does not consume the event (it returns false). A touch here
                    // hides the dialog unless a press that began inside Layout_Main is still in
                    // progress.
                    layoutRoot.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (!mbTouchDown) {
                                hideDialog(loginDialog);
                            }
                            return false;
                        }
                    });

                    // Returning true consumes touches inside the form, so taps on it do not count
                    // as outside taps.
                    layoutSearch.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                                mbTouchDown = true;
                            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                mbTouchDown = false;
                            }
                            return true;
                        }
                    });
                }
            }

            // Shows the keyboard only after DISMISS_DELAY, which leaves the slide-up animation
            // time to run first.
            new Handler(Looper.getMainLooper()).postDelayed(() -> showKeyboard(mEmailView), DISMISS_DELAY);
        });
        return loginDialog;
    }

    /**
     * 500 ms, used both as the keyboard delay after showing and as the dismiss delay after sliding
     * down.
     */
    private static final long DISMISS_DELAY = 500L;

    public void showKeyboard(EditText view) {
        // The keyboard is requested only if the field actually took focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Slides the dialog down by its full height, then dismisses it after DISMISS_DELAY so the
     * animation can be seen.
     */
    private void hideDialog(Dialog dialog) {
        View rootView = dialog.getWindow().getDecorView();

        ObjectAnimator slideDown = ObjectAnimator.ofFloat(rootView, "translationY", 0, rootView.getHeight());
        slideDown.start();

        new Handler(Looper.getMainLooper()).postDelayed(() -> dialog.dismiss(), DISMISS_DELAY);
    }

    /**
     * Only closes the dialog; the host activity keeps running.
     */
    private void finish() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke in either field and toggles the sign-in button.
            checkInputErrors();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The button is disabled first. If validation fails it stays disabled until the next edit runs
     * checkInputErrors.
     */
    public void attemptLogin() {

        boolean cancel = false;
        View focusView = null;

        buttonSignIn.setEnabled(false);

        mEmailView.setError(null);
        mPasswordView.setError(null);

        mTextErrorMessage.setVisibility(View.GONE);

        preferencesManager.setLoginError(false);

        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        // The password is checked before the email, so when both fail the email field is the one
        // that receives focus. For example, an empty email with the password "abc" marks both
        // fields and focuses the email.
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
            // focusView is always set whenever cancel is true, because each branch that sets
            // cancel also sets focusView.
            focusView.requestFocus();
        } else {
            ShowProgress(true);
            // Cached images are cleared before a new session begins.
            imageService.clearAllImages();

            // On success the session is started from the response data and the email check
            // follows; any failure goes to reportError with the typed credentials.
            mCompositeDisposable.add(accountService
                    .login(getResources().getInteger(R.integer.white_label_id), email, password, "3.4.1.734")
                    .subscribe(userLoginResponse -> {
                        sessionManager.start(userLoginResponse.getData());
                        verifyAccount(email, password);
                    }, throwable -> reportError(throwable, email, password)));
        }
    }

    /**
     * The Gabb flavour accepts any non-empty value. Other flavours only need an "@", so "user"
     * fails and "a@b" passes.
     */
    private boolean isEmailValid(String email) {
        if (FlavourUtil.isGabbApp()) {
            return !TextUtils.isEmpty(email);
        }

        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        // At least five characters are required: "abcd" fails, "abcde" passes.
        return password.length() > 4;
    }

    /**
     * Sends the white-label id as a decimal string together with the email. A status of 401, or
     * any error, leads to email confirmation; every other status continues to the profile load.
     */
    private void verifyAccount(String email, String password) {
        String formattedWhiteLabelId = String.valueOf(getResources().getInteger(R.integer.white_label_id));
        Map<String, String> data = new HashMap<>();
        data.put("whiteLabelId", formattedWhiteLabelId);
        data.put("email", email);

        mCompositeDisposable.add(accountService.isEmailVerifiedV2(data).subscribe(emailVerificationResponse -> {
            if (emailVerificationResponse.getStatus() == 401) {
                startEmailProcess(email, password);
            } else {
                loadUserProfile();
            }
        }, throwable -> startEmailProcess(email, password)));
    }

    /**
     * Showing requires an attached activity and also hides the keyboard. Hiding is a no-op when no
     * progress dialog is open, so it can be called repeatedly.
     */
    private void ShowProgress(boolean bShow) {
        if (bShow) {
            if (getActivity() != null) {
                View view = getLayoutInflater().inflate(R.layout.dialog_login_progress, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(view);
                builder.setCancelable(false);
                mProgressDialog = builder.create();
                mProgressDialog.show();
                hideKeyboard();
            }

        } else {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }
    }

    /**
     * Copies the typed credentials into the session user, so the session must already hold a user.
     * It then closes the progress dialog, opens ConfirmEmailActivity and dismisses the login
     * dialog.
     */
    private void startEmailProcess(String email, String password) {
        User currentUser = sessionManager.getUser();
        currentUser.setEmail(email);
        currentUser.setPassword(password);
        sessionManager.setUser(currentUser);

        ShowProgress(false);
        startActivity(new Intent(getActivity(), ConfirmEmailActivity.class));
        finish();
    }

    /**
     * If the profile request fails, the user already in the session is stored instead, so the flow
     * reaches the device fetch either way.
     */
    private void loadUserProfile() {
        mCompositeDisposable.add(userService.getUser()
                .subscribe(this::storeUser,
                        throwable -> storeUser(sessionManager.getUser())));
    }

    private void storeUser(User user) {
        sessionManager.setUser(user);
        // Navigation happens only in onGetDevices; the error callback closes the progress dialog,
        // shows a message and re-enables sign-in.
        mCompositeDisposable.add(
                deviceService.getDeviceListWithSettingsObservable(requireContext(), true)
                        .subscribe(this::onGetDevices, throwable -> {
                            ShowProgress(false);
                            Toast.makeText(getActivity(), R.string.no_internet_connection_message, Toast.LENGTH_LONG).show();
                            buttonSignIn.setEnabled(true);
                        }));
    }

    /**
     * The device list is not used here. NEW_TASK with CLEAR_TASK replaces the whole task with
     * MapActivity.
     */
    private void onGetDevices(List<DeviceWithV2Settings> deviceWithSettingsList) {
        ShowProgress(false);

        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Enables sign-in once both fields are non-empty; format and length are checked only in
     * attemptLogin.
     */
    private void checkInputErrors() {

        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            buttonSignIn.setEnabled(true);
        } else {
            buttonSignIn.setEnabled(false);
        }
    }

    private void hideKeyboard() {
        // A focused view is needed to get the window token that the keyboard is hidden from.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Builds a message from the failure. For an HttpException it is the raw error body; for an
     * unknown host or a timeout it is the exception text; otherwise it is the no-connection
     * string. If reading the body throws, that exception's message is used.
     */
    private void reportError(Throwable throwable, String email, String password) {
        String message;

        try {
            if (throwable instanceof HttpException) {

                HttpException exception = (HttpException) throwable;
                byte[] errorBody = exception.response().errorBody().bytes();
                message = new String(errorBody);

            } else if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                message = throwable.getMessage();
            } else {
                message = getString(R.string.no_internet_connection_message);
            }
        } catch (Exception e) {
            message = e.getMessage();
        }

        ShowProgress(false);

        // Network and other non-HTTP failures end here with a toast, falling back to the
        // no-connection text when the message is null.
        if (!(throwable instanceof HttpException)) {
            Toast.makeText(getActivity(), message != null ? message : getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show();
            buttonSignIn.setEnabled(true);
            return;
        }

        // The server's error code, 0 when the body holds none.
        int code = 0;
        try {
            // Expects a body shaped like {"error":{"code":n}}; optInt yields 0 when the code is
            // absent.
            code = new JSONObject(message).getJSONObject("error").optInt("code");
        } catch (JSONException e) {
            Log.e("", "");
        }
        if (code == 58) {// Incorrect password
            preferencesManager.setLoginError(true);
            buttonSignIn.setEnabled(true);
            mTextErrorMessage.setVisibility(preferencesManager.isLoginError() ? View.VISIBLE : View.GONE);
            Toast.makeText(getActivity(), R.string.error_invalid_email_or_password, Toast.LENGTH_LONG).show();
        } else if (code == 66) { //  email unverified
            startEmailProcess(email, password);
        } else {
            try {
                JSONObject json = new JSONObject(message);
                JSONObject error = json.getJSONObject("error");
                // A nextValidRequestDate in UTC ISO form turns into a dialog showing the minutes
                // to wait. For example, 150 s ahead gives 150000 / 60000 = 2 minutes; 30 s ahead
                // or a past date gives 0 or less, which is raised to 1.
                if (error.has("nextValidRequestDate")) {
                    String nextValidRequestDateStr = error.getString("nextValidRequestDate");
                    SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date nextValidRequestDate = utcDateFormat.parse(nextValidRequestDateStr);

                    long diffInMillis = nextValidRequestDate.getTime() - System.currentTimeMillis();
                    long diffInMinutes = diffInMillis / (60 * 1000);

                    if (diffInMinutes < 1) {
                        diffInMinutes = 1;
                    }

                    new AlertDialog.Builder(requireActivity())
                            .setMessage(getString(R.string.error_invalid_email_or_password_attempts, diffInMinutes))
                            .setPositiveButton(R.string.dialog_ok, null)
                            .show();
                    return;
                }
            } catch (JSONException | ParseException e) {
                Log.e("", "");
            }
            // Reached for any other code, for a body without nextValidRequestDate, or when parsing
            // fails.
            Toast.makeText(getActivity(), R.string.error_invalid_time_frame, Toast.LENGTH_LONG).show();
            buttonSignIn.setEnabled(true);
        }
    }

    private View.OnClickListener mViewPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mPasswordView != null) {

                // With a tag of false (shown) the password is masked again; with true (masked) the
                // transformation is removed and the plain text appears.
                if (!(Boolean) mImageViewShowPassword.getTag()) {
                    mPasswordView.setTransformationMethod(new PasswordTransformationMethod());

                    if (mImageViewShowPassword != null) {
                        mImageViewShowPassword.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.eye_icon));
                        mImageViewShowPassword.setTag(true);
                    }
                } else {
                    mPasswordView.setTransformationMethod(null);
                    if (mImageViewShowPassword != null) {
                        mImageViewShowPassword.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.eye_slash));
                        mImageViewShowPassword.setTag(false);
                    }
                }
                // Changing the transformation resets the cursor, so it is moved back to the end of
                // the text.
                mPasswordView.setSelection(mPasswordView.getText().length());
            }
        }
    };

    /**
     * Shows Layout_Input_Visible while the keyboard is up and hides it while the keyboard is down.
     */
    private void ShowInputLayout(Dialog topDialog, boolean bShow) {

        if (topDialog != null) {
            ViewGroup layoutInToast = topDialog.findViewById(R.id.Layout_Input_Visible);
            if (layoutInToast != null) {
                layoutInToast.setVisibility(bShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Treats the keyboard as open when the root view is taller than the visible window frame by at
     * least 148 dp. For example, at density 2.0 the threshold is 296 px; a root height of 1920
     * with a visible frame of 1200 gives a difference of 720, which counts as shown.
     */
    private void setKeyboardVisibilityListener() {

        // The first child of Layout_input is the view observed for layout passes.
        final View parentView = ((ViewGroup) loginDialog.findViewById(R.id.Layout_input)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean alreadyOpen;
            private final int defaultKeyboardHeightDP = 100;
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + 48;
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {

                int estimatedKeyboardHeight = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());

                parentView.getWindowVisibleDisplayFrame(rect);
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // Only actual transitions are forwarded; repeated layouts in the same state are
                // ignored.
                if (isShown == alreadyOpen) {
                    Log.i("Keyboard state", "Ignoring global layout change...");
                    return;
                }
                alreadyOpen = isShown;
                onVisibilityChanged(isShown);
            }
        });
    }

    public void onVisibilityChanged(boolean bShow) {

        ShowInputLayout(loginDialog, bShow);
    }
}
