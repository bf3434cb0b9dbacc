/*
 * Exercises the support screen opened from the map's drawer: its three link rows, and the log
 * tools that appear after quick taps on the version text. Link and send actions are checked by the
 * intent the activity starts, read through nextStarted. Process-wide static state is reset before
 * each test so each test's log file is served from its own files directory.
 */
package com.ralsato.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.ralsato.R;
import com.ralsato.api.v2.RxLogger;
import com.ralsato.ui.support.SupportActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The support page from the drawer, its links and the hidden log tools. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest extends SettingsTestBase {

    /** FileProvider keeps its roots, and RxLogger its context, per process; each test here has a new files directory. */
    @Before
    public void forgetProcessWideFiles() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(RxLogger.class, "instance", null);
    }

    private SupportActivity openSupport() {
        Intent intent = openFromMap(seedAccount(), R.id.navigation_item_support);
        return Robolectric.buildActivity(SupportActivity.class, intent).setup().visible().get();
    }

    @Test
    public void linksOpenInTheBrowser() {
        SupportActivity support = openSupport();

        // Each tap is followed by assertView, which takes the next started intent, so the three
        // links are checked in the order they were tapped.
        tap(support.findViewById(R.id.support_visit_us_layout));
        assertView(support, R.string.url_support);
        tap(support.findViewById(R.id.support_send_us_message_layout));
        assertView(support, R.string.url_contact);
        tap(support.findViewById(R.id.filip_tos_link));
        assertView(support, R.string.url_tos);
    }

    @Test
    public void tenQuickTapsRevealLogToolsThatClearAndSendTheLog() {
        SupportActivity support = openSupport();
        View logTools = support.findViewById(R.id.LinearLayoutLog);
        assertFalse(logTools.isShown());

        // Ten taps in a row, each run to idle before the next, count as quick, and the tools row
        // becomes shown.
        tapVersion(support, 10);
        assertTrue(logTools.isShown());

        tap(support.findViewById(R.id.ClearLog));
        assertEquals("Logs cleared", ShadowToast.getTextOfLatestToast());

        tap(support.findViewById(R.id.SendLog));
        Intent chooser = nextStarted(support);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log is shared as a content URI under the app's file provider authority, not as a raw
        // file path.
        assertEquals("com.ralsato.files", log.getAuthority());
        // The app name is passed as the assertion message, so a failure shows the prefix that was
        // expected.
        assertTrue(support.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT)
                .startsWith(support.getString(R.string.app_name) + " logs from : "));
    }

    @Test
    public void aPauseBetweenTapsRestartsTheCount() throws InterruptedException {
        SupportActivity support = openSupport();
        View logTools = support.findViewById(R.id.LinearLayoutLog);

        tapVersion(support, 9);
        Thread.sleep(400); // onTitleClicked reads the wall clock
        // The tenth tap comes after the pause, so counting starts again from it and the tools stay
        // hidden.
        tapVersion(support, 1);
        assertFalse(logTools.isShown());

        // One tap plus nine more makes ten in a row with no pause, so the tools now show.
        tapVersion(support, 9);
        assertTrue(logTools.isShown());
    }

    private static void tapVersion(SupportActivity support, int times) {
        for (int i = 0; i < times; i++) {
            tap(support.findViewById(R.id.version_info));
        }
    }

    private static void assertView(SupportActivity support, int url) {
        Intent intent = nextStarted(support);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(support.getString(url), intent.getDataString());
    }
}
