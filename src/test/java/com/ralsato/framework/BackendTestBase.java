/*
 * Gives each JUnit test a fresh StubBackend on a local URL and the app's ServiceComponent built by
 * MyLib.init against that URL, then tears both down afterwards. buildGraph runs before each test
 * and stopBackend after it. Subclasses use services, sessionManager and backend directly, sign in
 * with signIn and block on RxJava results with await. unauthenticatedCalls counts how often the
 * callback given to MyLib.init fires.
 */
package com.ralsato.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralsato.framework.di.ServiceComponent;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Session;
import com.ralsato.stub.backend.StubBackend;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Builds the app's real service graph against a fresh backend stand-in for each test. */
public abstract class BackendTestBase {

    protected Application app;
    protected StubBackend backend;
    protected SessionManager sessionManager;
    protected ServiceComponent services;
    /**
     * Handed to MyLib.init as a method reference, so each time the library calls that callback the
     * count rises by one; SignInTest expects 0 after a good refresh and 1 after a failed one.
     */
    protected final AtomicInteger unauthenticatedCalls = new AtomicInteger();

    @Before
    public void buildGraph() throws IOException {
        app = RuntimeEnvironment.getApplication();
        backend = new StubBackend().start();
        sessionManager = new SessionManager(app);
        String url = backend.baseUrl();
        // MyLib.lib is static, so it is set to null here and again in stopBackend; every test then
        // calls init from the same starting value whatever the previous test left.
        MyLib.lib = null;
        services = MyLib.init(app, url, sessionManager, url, url,
                new AppPreferencesManager(app, "en", AppPreferencesManager.ServerEnv.QA),
                unauthenticatedCalls::incrementAndGet, false, url, url).getServiceComponent();
    }

    @After
    public void stopBackend() {
        backend.stop();
        MyLib.lib = null;
    }

    /** Signs in the way the login screen does: login, then hand the session to SessionManager. */
    protected Session signIn(String email, String password) {
        // values().get(0) takes the first emission; if login errors or await times out the list is
        // empty, and this throws IndexOutOfBoundsException, ending the test here.
        Session session = await(services.getAccountService().login(1, email, password, "3.4.1.734").test())
                .values().get(0).getData();
        sessionManager.start(session);
        return session;
    }

    /** Runs the main looper until the observer has a value or an error (10 s at most). */
    protected static <T> TestObserver<T> await(TestObserver<T> observer) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Each turn runs what is queued on the main looper, then parks 5 ms so work on other
        // threads can progress. If the deadline passes first, the observer comes back without a
        // value, and callers reading values().get(0) fail at that point.
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(5));
        }
        return observer;
    }
}
