/*
 * Covers two things the map shows after sign-in: the what's-new page, started as its own activity,
 * and the in-app announcement banner. Before each test an account with one watch is seeded and
 * signed in. Tests count requests by prefix in the stub backend's log to tell whether the map
 * fetched again or used what it had stored. The announcement check time lives in
 * AppPreferencesManager, so the test moves it back instead of waiting.
 */
package com.ralsato.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.stub.backend.Account;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.map.webview.WhatsNewWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The what's-new page and the in-app announcements over the map. */
@RunWith(RobolectricTestRunner.class)
public class MapAnnouncementsTest extends AppTestBase {

    @Before
    public void signedInWithAWatch() {
        Account account = seedAccount();
        backend.addWatch(account, "359000000000004", "Sam", 8);
        signIn(account);
    }

    private static MapActivity openMap() {
        return Robolectric.buildActivity(MapActivity.class).setup().visible().get();
    }

    private static long requests(String path) {
        // Requires a space after the path, so a longer path that shares the prefix is not counted.
        return backend.log().stream().filter(line -> line.startsWith(path + " ")).count();
    }

    /**
     * getNextStartedActivity removes each intent it returns, so drained intents are kept here and
     * later calls can still find the what's-new one.
     */
    private final List<Intent> started = new ArrayList<>();

    /** The what's-new screen started since the last clear of {@link #started}, or null. */
    private Intent whatsNewStarted() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        // Intents without a component are skipped before their class names are compared.
        return started.stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(WhatsNewWebViewActivity.class.getName()))
                .findFirst().orElse(null);
    }

    @Test
    public void whatsNewOpensOnceWhenTheMapShowsDevices() {
        backend.whatsNew = true;
        openMap();
        idleUntil(() -> whatsNewStarted() != null);

        String page = whatsNewStarted().getStringExtra("url_key");
        // The page URL must point into the stub backend.
        assertTrue(page, page.startsWith(backend.baseUrl()));
        WhatsNewWebViewActivity web = Robolectric.buildActivity(WhatsNewWebViewActivity.class, whatsNewStarted())
                .setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Counts taken before the second open: that map must request the device list again, yet
        // neither start what's-new nor send another init.
        long inits = requests("POST /parent-app-logs/whats-new/modal/init");
        long lists = requests("GET /v2/map");
        started.clear();
        openMap();
        // A new map request shows the second map has loaded its devices, the point at which
        // what's-new would otherwise have started.
        idleUntil(() -> requests("GET /v2/map") > lists);
        assertNull(whatsNewStarted());
        assertEquals(inits, requests("POST /parent-app-logs/whats-new/modal/init"));
    }

    @Test
    public void announcementsAreFetchedOnceInSixHoursThenServedFromTheCache() {
        backend.addAnnouncement("School trip", "Watches stay on during the trip.", true);
        long fetches = requests("GET /app_notifications.json");

        MapActivity map = openMap();
        idleUntil(() -> map.findViewById(R.id.Layout_InAppNotifications).getVisibility() == View.VISIBLE);
        assertEquals("School trip", ((TextView) map.findViewById(R.id.app_notification_title)).getText().toString());

        MapActivity again = openMap();
        idleUntil(() -> again.findViewById(R.id.Layout_InAppNotifications).getVisibility() == View.VISIBLE);
        assertEquals("School trip", ((TextView) again.findViewById(R.id.app_notification_title)).getText().toString());
        // Both maps together caused a single fetch, so the second banner came from the cache.
        assertEquals(fetches + 1, requests("GET /app_notifications.json"));

        // Seven hours after the last fetch the file is read again.
        RalsaToApplication.getApplication().getAppPrefsManager()
                .setLastTimeAppNotificationsChecking(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(7));
        // With the last check moved seven hours back, past the six-hour window, this map fetches
        // the file again, making fetches + 2.
        openMap();
        idleUntil(() -> requests("GET /app_notifications.json") > fetches + 1);
        assertEquals(fetches + 2, requests("GET /app_notifications.json"));
    }
}
