/*
 * These Robolectric tests drive sign-in through the real screens: MainActivity routes a new user
 * to WelcomeActivity, the login dialog fragment is opened, filled and submitted, and each test
 * then checks the next started activity, the session manager's user, the loaded device list, the
 * error widgets, or the backend's request log. signInWith keeps the built Welcome activity and its
 * dialog in fields, so a test reads them only after calling it. Submitting runs asynchronously, so
 * every assertion first waits, either through startedScreen, idleUntil or an explicit looper idle.
 * The stored-session tests put a session into the SessionManager before building MainActivity, so
 * routing starts from that session and not from Welcome.
 */
package com.ralsato.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Session;
import com.ralsato.framework.model.user.User;
import com.ralsato.stub.backend.Account;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.createaccount.ConfirmEmailActivity;
import com.ralsato.ui.map.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in from Welcome, and starting with a stored session. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends AppTestBase {

    /**
     * Both are set by signInWith and stay null until it runs; JUnit creates a new test instance
     * per method, so nothing carries over between tests.
     */
    private WelcomeActivity welcome;
    private AlertDialog dialog;

    /** MainActivity sends a new user to Welcome; the user taps sign in, types and submits. */
    private void signInWith(String email, String password) {
        // Welcome is built from the intent MainActivity actually started, so these tests also go
        // through the launcher's routing for a user without a session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        welcome.findViewById(R.id.welcome_sign_in_button).performClick();
        // Showing a DialogFragment commits its transaction later; without idling here
        // findFragmentByTag would not find the dialog yet and the next statement would fail with a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the one WelcomeActivity shows the login dialog under; a different tag
        // yields null here.
        dialog = (AlertDialog) ((DialogFragment) welcome.getSupportFragmentManager()
                .findFragmentByTag(WelcomeActivity.class.getName() + ".Login")).getDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        // The click is not followed by an idle, so the sign-in result arrives only once the caller
        // lets the looper run.
        dialog.findViewById(R.id.email_sign_in_button).performClick();
    }

    private String startedScreen(android.app.Activity activity) {
        // peek leaves the pending intent in place so the next line can take it; if nothing was
        // started by then, the method returns null.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The message of the dialog shown last, "" when it has none. */
    private static String latestDialogMessage() {
        // Returning "" rather than null when there is no message view lets the lock test poll with
        // a length check until the message dialog appears.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static String text(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    @Test
    public void signInOpensTheMapWithTheWatches() {
        // The test reads the first device of the device list, so this seeded account has exactly
        // one watch.
        Account account = seedAccount();
        backend.addWatch(account, "359000000000001", "Sam", 8);

        signInWith(account.email, account.password);

        assertEquals(MapActivity.class.getName(), startedScreen(welcome));
        assertEquals(account.email, RalsaToApplication.getApplication().getSessionManager().getUser().getEmail());
        assertEquals("Sam", services().getDeviceService().getDeviceList().get(0).getFirstName());
    }

    @Test
    public void malformedInputShowsFieldErrorsAndSendsNothing() {
        // The request count taken before submitting must be unchanged afterwards, proving
        // validation stopped the input before any call reached the backend.
        int requests = backend.log().size();
        signInWith("pat.example.com", "abcd");
        // The looper is idled so the click's validation has set both field errors before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(text(R.string.error_invalid_email), ((EditText) dialog.findViewById(R.id.email)).getError().toString());
        assertEquals(text(R.string.error_invalid_password), ((EditText) dialog.findViewById(R.id.password)).getError().toString());
        assertEquals(requests, backend.log().size());
    }

    @Test
    public void wrongPasswordShowsInvalidEmailOrPassword() {
        Account account = seedAccount();

        signInWith(account.email, "wrong-password");
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(text(R.string.error_invalid_email_or_password), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.TextView_LoginError).getVisibility());
        // No session may be started when the credentials are refused.
        assertNull(RalsaToApplication.getApplication().getSessionManager().current());
    }

    @Test
    public void lockedAccountShowsTheMinutesUntilTheNextTry() {
        Account account = seedAccount();
        // Ten and a half minutes ahead, at 58 ms past the second: the error body holds "58".
        account.lockedUntil = (System.currentTimeMillis() + 630_000) / 1000 * 1000 + 58;

        signInWith(account.email, account.password);
        // Waits for the lock dialog; the latest dialog's message stays "" until it is shown.
        idleUntil(() -> latestDialogMessage().length() > 0);

        // About 10.5 minutes remain when the request is sent, and the expected text is formatted
        // with 10; the null toast checks the lock is not also reported as wrong credentials.
        assertEquals(welcome.getString(R.string.error_invalid_email_or_password_attempts, 10), latestDialogMessage());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unverifiedAccountGoesToEmailConfirmation() {
        Account account = seedAccount();
        account.emailVerified = false;

        signInWith(account.email, account.password);

        assertEquals(ConfirmEmailActivity.class.getName(), startedScreen(welcome));
        // Even without a verified e-mail the signed-in user is stored before the confirmation
        // screen opens.
        assertEquals(account.email, RalsaToApplication.getApplication().getSessionManager().getUser().getEmail());
    }

    @Test
    public void storedSessionLoadsTheDevicesAndOpensTheMap() {
        Account account = seedAccount();
        backend.addWatch(account, "359000000000002", "Ada", 8);
        signIn(account);

        // A fresh MainActivity with the session from signIn must go straight to the map and load
        // the devices itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(MapActivity.class.getName(), startedScreen(main));
        assertEquals("Ada", services().getDeviceService().getDeviceList().get(0).getFirstName());
    }

    @Test
    public void storedSessionOfflineShowsTheMatchingDialogAndSendsNothing() {
        // A session stored by an earlier run; nothing may be sent, so the token is never checked.
        SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
        // The user and tokens are set directly, without a backend sign-in, so the backend knows
        // none of these tokens.
        sessionManager.setUser(new User());
        sessionManager.start(new Session("stored-token", null, "stored-refresh"));
        int requests = backend.log().size();
        Context app = RuntimeEnvironment.getApplication();

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // Only airplane mode is changed here; the network state is left as the shadow has it.
        assertEquals(text(R.string.air_plane_mode_message), shownDialogMessage());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        // With airplane mode off, a null active network must select the no-internet message
        // instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(text(R.string.no_internet_connection_message), shownDialogMessage());

        // Neither launch may send a request, though a session is stored.
        assertEquals(requests, backend.log().size());
    }

    private String shownDialogMessage() {
        // Each call builds a new MainActivity, so the second call sees the changed settings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // While offline the launcher shows only the dialog and starts no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        return ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
    }
}
