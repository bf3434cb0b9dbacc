/*
 * Tests logging out from the map's drawer. Before each test, an account with one watch is seeded
 * and signed in, and the map activity is built directly rather than through the launcher. Each
 * test taps the drawer's log-out item, answers the confirmation dialog fragment with a button,
 * then reads the session manager, the stub backend's request log and the map's next started
 * activity.
 */
package com.ralsato.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.stub.backend.Account;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;
import com.ralsato.ui.map.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging out from the map's drawer. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestBase {

    private MapActivity map;
    private SessionManager sessionManager;

    @Before
    public void openTheMapSignedIn() {
        Account account = seedAccount();
        backend.addWatch(account, "359000000000003", "Sam", 8);
        signIn(account);
        sessionManager = RalsaToApplication.getApplication().getSessionManager();
        map = Robolectric.buildActivity(MapActivity.class).setup().visible().get();
        // Runs the map's posted startup work, so the drawer item exists before a test taps it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps log-out in the drawer and answers the confirmation with the given button. */
    private void logOutAnswering(int button) {
        map.findViewById(R.id.navigation_item_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its fragment tag, and the type check makes sure it is the logout
        // confirmation before a button is pressed.
        DialogFragment confirm = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("LOGOUT_CONF_DLG");
        assertTrue(confirm instanceof LogoutConfirmationDialogFragment);
        ((AlertDialog) confirm.getDialog()).getButton(button).performClick();
    }

    @Test
    public void confirmingLogsOutAndShowsWelcome() {
        logOutAnswering(DialogInterface.BUTTON_POSITIVE);
        // The session is cleared after the logout request returns, so the checks wait for it.
        idleUntil(() -> sessionManager.current() == null);

        assertNull(sessionManager.current());
        // Log lines begin with method and path and end with the status code, so this matches a
        // logout call answered with 200.
        assertTrue(backend.log().stream().anyMatch(line -> line.startsWith("POST /v2/account/logout") && line.endsWith("200")));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
    }

    @Test
    public void cancellingKeepsTheSession() {
        // Counted before tapping, so only requests made after this point are searched for a logout
        // call.
        int requests = backend.log().size();

        logOutAnswering(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(sessionManager.current());
        assertFalse(backend.log().subList(requests, backend.log().size()).stream().anyMatch(line -> line.contains("logout")));
        assertFalse(map.isFinishing());
    }
}
