/*
 * Exercises the session lifecycle against the StubBackend. Signing in stores the session so a new
 * SessionManager finds it. An expired access token is refreshed and the request replayed with the
 * new token. A refresh that also fails clears the session in memory and in storage and fires the
 * unauthenticated callback once.
 */
package com.ralsato.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Session;
import com.ralsato.framework.model.user.User;
import com.ralsato.stub.backend.Account;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTestBase {

    @Test
    public void loginStoresTheSessionAcrossRestarts() {
        backend.addAccount("ann@example.com", "secret1", "Ann", "Lee");

        Session session = signIn("ann@example.com", "secret1");

        // A second SessionManager on the same application reads what the first stored, which plays
        // the part of an app restart.
        Session restored = new SessionManager(app).current();
        assertEquals(session.getAccessToken(), restored.getAccessToken());
        assertEquals(session.getRefreshToken(), restored.getRefreshToken());
        assertFalse(restored.isExpired());
    }

    @Test
    public void a401RefreshesTheTokenAndResendsTheRequest() {
        Account account = backend.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        String oldToken = signIn("ann@example.com", "secret1").getAccessToken();
        // Only the access token is expired; the refresh token stays valid, so the client can
        // recover without the user.
        backend.expireAccessToken(account);

        User user = await(services.getUserService().getUser().test()).values().get(0);

        assertEquals("Ann", user.getFirstName());
        String newToken = sessionManager.current().getAccessToken();
        assertNotEquals(oldToken, newToken);
        List<String> log = backend.log();
        // Entry 1 is the first profile request, sent with the old token and answered 401; the last
        // entry is its replay with the new token. The test expects exactly one logged request
        // before it.
        assertEquals("GET /v2/user/profile Bearer " + oldToken + " -> 401", log.get(1));
        assertEquals("GET /v2/user/profile Bearer " + newToken + " -> 200", log.get(log.size() - 1));
        // A refresh that succeeds must not fire the callback given to MyLib.init.
        assertEquals(0, unauthenticatedCalls.get());
    }

    @Test
    public void aFailedRefreshDestroysTheSessionAndCallsBack() {
        Account account = backend.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        signIn("ann@example.com", "secret1");
        backend.expireAccessToken(account);
        // With both tokens unusable the refresh itself fails, and the HttpException reaches the
        // subscriber instead of a user.
        backend.revokeRefreshToken(account);

        await(services.getUserService().getUser().test()).assertError(HttpException.class);

        assertNull(sessionManager.current());
        // The stored copy is gone as well, not only the in-memory session.
        assertNull(new SessionManager(app).current());
        assertEquals(1, unauthenticatedCalls.get());
    }
}
