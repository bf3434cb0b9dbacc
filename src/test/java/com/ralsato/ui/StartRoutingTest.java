/*
 * These Robolectric tests check which screen MainActivity starts at launch: without a session it
 * starts WelcomeActivity, whose sign-in and create-account buttons must be shown, and a stored
 * session whose access token is empty also leads to Welcome. Each test reads the intent
 * MainActivity started during setup.
 */
package com.ralsato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.MyLib;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Session;
import com.ralsato.framework.model.user.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Where the launcher sends the user at start. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    /**
     * A static field can outlive a test when later tests run in the same sandbox; clearing it
     * keeps one test's state out of the next.
     */
    @After
    public void dropGraph() {
        MyLib.lib = null;
    }

    private static Intent startedByLauncher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns null when MainActivity started no activity during setup.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withoutSessionWelcomeShowsSignInAndCreateAccount() {
        Intent next = startedByLauncher();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().visible().get();
        assertTrue(welcome.findViewById(R.id.welcome_sign_in_button).isShown());
        assertTrue(welcome.findViewById(R.id.welcome_create_account_button).isShown());
    }

    @Test
    public void storedSessionWithEmptyTokenOpensWelcome() {
        SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
        sessionManager.setUser(new User());
        // The session's first token is empty, so even with a user and a refresh token set, the
        // launcher must treat it as no session.
        sessionManager.start(new Session("", null, "refresh"));

        assertEquals(WelcomeActivity.class.getName(), startedByLauncher().getComponent().getClassName());
    }
}
