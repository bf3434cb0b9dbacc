/*
 * Drives the phone pairing flow under Robolectric after switching the app to the QA server, where
 * the map's add button opens a device picker. pickPhone takes each test from the map to the QR
 * scanning screen with the phone chosen. The first test scans an IMEI, checks that the web page
 * address carries the encrypted email and IMEI, hands back the page's answer by hand and walks the
 * remaining screens until the backend account holds a named watch with the phone number. The
 * second test types the IMEI, skips, and checks that no web page was started.
 */
package com.ralsato.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.BaseActivity;
import com.ralsato.ui.createaccount.adddevice.AddDeviceActivity;
import com.ralsato.ui.createaccount.adddevice.DisplayDeviceSetupFragment;
import com.ralsato.ui.createaccount.adddevice.EnterCodeCosmoFragment;
import com.ralsato.ui.createaccount.adddevice.ScanQrCodeFragment;
import com.ralsato.ui.createaccount.adddevice.SetupCompleteFragment;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.util.AES_Cipher;
import com.ralsato.ui.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone path on a non-production endpoint. */
@RunWith(RobolectricTestRunner.class)
public class PairingOtherFlowsTest extends PairingTestBase {

    /**
     * The assertions compare the app's URL with AES_Cipher.encrypt under this key and IV, so they
     * pass only if the app encrypts with the same pair.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    /** On a non-production endpoint the map asks what to add; the user picks the phone. */
    private static AddDeviceActivity pickPhone(Account account) {
        // Set before openMap so that the add button shows the picker the next lines look for.
        RalsaToApplication.getApplication().getAppPrefsManager()
                .setCurrentEndpointServer(AppPreferencesManager.ServerEnv.QA);
        MapActivity map = openMap(account);
        map.findViewById(R.id.button_AddWatch).performClick();
        // The picker fragment is added asynchronously; without this wait findFragmentByTag returns
        // null and the getView call below throws.
        settle(100);
        DialogFragment select = (DialogFragment) map.getSupportFragmentManager()
                .findFragmentByTag(MapActivity.class.getName() + ".SelectDevice");
        withText(select.getView(), map.getString(R.string.pick_device_phone)).performClick();
        Intent intent = started(map, AddDeviceActivity.class);
        // The phone choice passes 2 in the cosmoDevice extra; the default here is 0, so a missing
        // extra fails the check.
        assertEquals(2, intent.getIntExtra("cosmoDevice", 0));
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().visible().get();
        waitFor(add, ScanQrCodeFragment.class);
        // waitFor only proves the scanner is on top; the extra 500 ms lets follow-up work that
        // changes nothing visible finish before a frame is shown.
        settle(500);
        return add;
    }

    /** The web page's answer: it loads the address that carries the phone's number. */
    private static void pageAnswers(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        // Calls the client the activity installed on the WebView directly, as a main-frame GET
        // with a gesture and no redirect; the returned boolean is ignored.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return uri;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        });
    }

    @Test
    public void phonePathPairsThroughTheWebPage() throws Exception {
        Account account = seedAccount();
        AddDeviceActivity add = pickPhone(account);

        // The scanned text is the IMEI that must later appear encrypted in the URL and match the
        // activation code.
        showQrCode("359000000000111");
        Intent web = started(add, WebViewActivity.class);
        String url = web.getStringExtra("app.webview.url");
        // The check recomputes the ciphertext, so it holds only if encrypting the same text gives
        // the same output every time.
        assertTrue(url.contains(AES_Cipher.encrypt(KEY, IV, account.email)));
        assertTrue(url.contains(AES_Cipher.encrypt(KEY, IV, "359000000000111")));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The answer carries the phone number with its plus sign percent-encoded as %2B, and the
        // same IMEI; handling it must finish the page.
        pageAnswers(webView, "https://pair.example.com/done?phoneNumber=%2B15145550166&imei=359000000000111");
        assertTrue(page.isFinishing());
        // Robolectric does not deliver a finished activity's result to its caller, so the page's
        // result code and intent are passed to the add-device activity by hand.
        shadowOf(add).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        waitFor(add, DisplayDeviceSetupFragment.class);
        ((EditText) onTop(add, R.id.child_full_name)).setText("Robin");
        onTop(add, R.id.device_setup_ready).performClick();
        waitFor(add, EnterCodeCosmoFragment.class);
        ((EditText) onTop(add, R.id.activation_code)).setText(backend.activationCode("359000000000111"));
        click(add, R.string.lb_next);
        String tag = BaseActivity.class.getName() + ".PairingCompleteDialog";
        // idleUntil keeps running the looper until the completion dialog exists; its positive
        // button then leads on to the last screen.
        idleUntil(() -> add.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment complete = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) complete.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(add, SetupCompleteFragment.class);
        click(add, R.string.la_start_using);
        Intent next = started(add, MapActivity.class);

        // The watch is read from the backend's account, so both the typed name and the phone
        // number decoded from the page's answer must have been stored; the map's DeviceAdded extra
        // must carry that watch's id.
        Watch robin = account.watches.get(0);
        assertEquals("Robin", robin.name);
        assertEquals("+15145550166", robin.gsmNumber);
        assertEquals(robin.id, next.getIntExtra("DeviceAdded", 0));
    }

    @Test
    public void skipLeavesOutTheWebPage() {
        AddDeviceActivity add = pickPhone(seedAccount());
        click(add, R.string.la_enter_imei_manually);
        ((EditText) onTop(add, R.id.imei_input)).setText("359000000000222");
        onTop(add, R.id.skipButton).performClick();

        waitFor(add, DisplayDeviceSetupFragment.class);
        // Drains every intent started so far and fails if any targets WebViewActivity; intents
        // without a component are allowed.
        for (Intent i = shadowOf(add).getNextStartedActivity(); i != null; i = shadowOf(add).getNextStartedActivity()) {
            assertTrue(i.getComponent() == null || !WebViewActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        // With no page answer and no typed name, the name field holds the picker's phone label.
        assertEquals(add.getString(R.string.pick_device_phone), ((EditText) onTop(add, R.id.child_full_name)).getText().toString());
    }
}
