package com.ralsato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import com.ralsato.framework.MyLib;
import com.ralsato.framework.di.ServiceComponent;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.user.User;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.StubBackend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs the app as its host does (RalsaToApplication from the manifest) against a backend stand-in that is started
 * before the app and pointed at through the app's endpoint settings.
 */
public abstract class AppTestBase {

    private static final String[] ENDPOINTS = {"endpoint_production", "endpoint_preprod", "endpoint_qa",
            "endpoint_app_notifications", "endpoint_gabb", "endpoint_gabb_cloud", "endpoint_whats_new"};
    private static int accounts;

    protected static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = new StubBackend().start();
        for (String endpoint : ENDPOINTS) {
            System.setProperty("ralsato." + endpoint, backend.baseUrl());
        }
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Each test's Application builds its own service graph. */
    @After
    public void dropGraph() {
        MyLib.lib = null;
    }

    protected static ServiceComponent services() {
        return RalsaToApplication.getServiceComponent();
    }

    /** A new account on the stand-in, with an e-mail no other test uses. */
    protected static Account seedAccount() {
        return backend.addAccount("parent" + (++accounts) + "@example.com", "secret1", "Pat", "Parent");
    }

    /** Signs in through the app's services and keeps session and user, as the sign-in screen does. */
    protected static void signIn(Account account) {
        SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
        sessionManager.start(await(services().getAccountService()
                .login(1, account.email, account.password, "3.4.1.734").test()).values().get(0).getData());
        User user = new User();
        user.setEmail(account.email);
        user.setPassword(account.password);
        sessionManager.setUser(user);
    }

    /** Answers the system's permission prompt the app started, as the user would. */
    protected static void answerPermissionPrompt(Activity activity, String[] permissions, int result) {
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of a drawer's visible items, in order. */
    protected static List<String> drawerItems(NavigationView drawer) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            if (drawer.getMenu().getItem(i).isVisible()) {
                titles.add(String.valueOf(drawer.getMenu().getItem(i).getTitle()));
            }
        }
        return titles;
    }

    /** Runs the main looper until the observer has a value or an error (10 s at most). */
    protected static <T> TestObserver<T> await(TestObserver<T> observer) {
        idleUntil(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        return observer;
    }

    /** Runs the main looper until the condition holds (10 s at most), for replies from the stand-in. */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(5));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
