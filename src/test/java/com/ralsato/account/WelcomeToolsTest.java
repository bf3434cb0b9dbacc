/*
 * Exercises the Welcome screen's paths other than signing in: the login dialog's forgot-password
 * and create-account links, the demo tour, outside links, and the hidden endpoint dialog that ten
 * quick logo taps open. Nothing launches by itself under Robolectric, so each test takes the
 * intent an activity recorded as started and builds the next activity from it, starting from the
 * intent MainActivity records for Welcome. The endpoint test stands in for System.exit with a
 * throwing SecurityManager. It then plays a process restart by attaching a fresh
 * RalsaToApplication to the current base context and signing in against a second stub backend. It
 * restores the shared QA URL property afterwards so later tests again reach the inherited backend.
 */
package com.ralsato.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.MyLib;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.StubBackend;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.createaccount.createaccount.CreateAccountActivity;
import com.ralsato.ui.forgotpassword.ForgotPasswordActivity;
import com.ralsato.ui.onboarding.OnboardingPagerActivity;
import com.ralsato.ui.webview.WebViewActivity;

import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What Welcome offers besides signing in: forgot password, the tour, links, the endpoint switch and log tools. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeToolsTest extends AppTestBase {

    /** FileProvider keeps its roots per process; each test here has a new files directory. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void forgotPasswordOpensTheResetPageForTheTypedEmail() {
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.welcome_sign_in_button).performClick();
        // The sign-in button shows the login dialog later, so the looper is pumped until a dialog
        // exists. Advancing the paused main looper's clock by one second then lets delayed posts
        // queued with it run before its buttons are tapped.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.forgotPasswordButton).performClick();

        // The tap only records a started intent; building ForgotPasswordActivity from that intent
        // is what brings up the reset form.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().visible().get();
        ((EditText) forgot.findViewById(R.id.forgot_password_email)).setText("ann@example.com");
        forgot.findViewById(R.id.forgot_password_button).performClick();

        // The reset page opens inside the app's WebViewActivity, with the URL passed in the
        // app.webview.url extra, rather than through an ACTION_VIEW intent.
        Intent page = shadowOf(forgot).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The typed address goes into the query string URL-encoded, so its @ arrives as %40.
        assertEquals("https://www.example.com/forgot-password?email=ann%40example.com",
                page.getStringExtra("app.webview.url"));
    }

    @Test
    public void loginDialogCreateAccountLinkOpensStepOne() {
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.welcome_sign_in_button).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_CreateAccount).performClick();

        // The create-account link does not start CreateAccountActivity itself: it starts
        // WelcomeActivity again, and only that new instance, once set up, starts step one.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        assertEquals(CreateAccountActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void demoTourPagesThroughAndEnds() {
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.welcome_demo_layout).performClick();
        OnboardingPagerActivity tour = Robolectric.buildActivity(OnboardingPagerActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().visible().get();
        Button next = tour.findViewById(R.id.onboarding_next);

        // Two taps on Next reach the last page, where after idling the button reads la_done; a
        // third tap finishes the tour activity.
        next.performClick();
        next.performClick();
        idleUntil(() -> true);
        assertEquals(tour.getString(R.string.la_done), next.getText().toString());
        next.performClick();
        assertTrue(tour.isFinishing());
    }

    @Test
    public void welcomeAndTermsLinksOpenTheirPages() {
        WelcomeActivity welcome = welcome();
        // Each link is expected as an ACTION_VIEW intent whose data is the URL from the string
        // resources; assertView consumes one started intent per link, in tap order.
        welcome.findViewById(R.id.welcome_dont_have_yet).performClick();
        assertView(welcome, welcome.getString(R.string.welcome_dont_have_timex_link));

        welcome.findViewById(R.id.welcome_create_account_button).performClick();
        FragmentActivity create = Robolectric.buildActivity(CreateAccountActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().visible().get();
        // Step one is the first fragment CreateAccountActivity holds; its terms text carries
        // ClickableSpans, the first for the terms of service and the second for the privacy
        // policy.
        Fragment step1 = create.getSupportFragmentManager().getFragments().get(0);
        TextView terms = step1.requireView().findViewById(R.id.tv_terms_and_policy);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);

        // The spans are invoked directly, as there is no tap position on the text to aim at.
        links[0].onClick(terms);
        assertView(create, create.getString(R.string.terms_of_services_url));
        links[1].onClick(terms);
        assertView(create, create.getString(R.string.privacy_policy));
    }

    @Test
    public void choosingQaStoresItAndTheRestartedAppTalksToQa() throws IOException {
        WelcomeActivity welcome = welcome();
        AlertDialog dialog = openEndpointDialog(welcome);
        dialog.findViewById(R.id.QARadioButton).performClick();

        // Saving the endpoint ends the process through System.exit, which would stop the test JVM.
        // NoExit turns that into a SecurityException carrying "exit", and finally puts the earlier
        // manager back even if an assertion fails.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if the click and the looper work it queued never tried to exit.
            throw new AssertionError("the app did not end its process");
        } catch (SecurityException exit) {
            assertEquals("exit", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }

        // Before exiting, the app stored QA in its preferences and scheduled an alarm whose
        // PendingIntent starts MainActivity again.
        assertEquals(AppPreferencesManager.ServerEnv.QA,
                RalsaToApplication.getApplication().getAppPrefsManager().getCurrentEndpointServer());
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(welcome.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(MainActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());

        // The new process: a new Application reads the stored choice and its URL setting.
        StubBackend qa = new StubBackend().start();
        // The second stub backend plays the QA server through the ralsato.endpoint_qa property;
        // the finally block points the property back at the inherited backend's URL and stops this
        // server.
        System.setProperty("ralsato.endpoint_qa", qa.baseUrl());
        try {
            Account account = qa.addAccount("qa@example.com", "secret1", "Quinn", "Ash");
            // Clears the static MyLib.lib left by the first Application before the restarted one's
            // onCreate runs.
            MyLib.lib = null;
            RalsaToApplication restarted = new RalsaToApplication();
            // Application.attach is hidden, so reflection hands the new instance the existing base
            // context, as the platform does when a process starts.
            ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                    ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
            restarted.onCreate();
            signIn(account);

            // The first request the QA stub logged must be the login, which shows the restarted
            // app now talks to QA; that log line doubles as the failure message.
            assertTrue(qa.log().get(0), qa.log().get(0).startsWith("POST /v2/account/login"));
        } finally {
            System.setProperty("ralsato.endpoint_qa", backend.baseUrl());
            qa.stop();
        }
    }

    @Test
    public void tapsWithAPauseDoNotOpenTheDialog() {
        WelcomeActivity welcome = welcome();
        View logo = welcome.findViewById(R.id.ImageView_Logo);
        // Nine taps, a 400 ms pause, then one tap make ten taps, but the pause breaks the run, so
        // no dialog opens.
        for (int i = 0; i < 9; i++) {
            logo.performClick();
        }
        pause();
        logo.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Nine more quick taps follow the last one, giving ten in a row, and the dialog now shows.
        for (int i = 0; i < 9; i++) {
            logo.performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logToolsClearSwitchAndSend() {
        WelcomeActivity welcome = welcome();
        AlertDialog dialog = openEndpointDialog(welcome);
        dialog.findViewById(R.id.ClearLog).performClick();
        // Clearing the logs is confirmed only by this toast; the log contents are not checked.
        assertEquals("Logs cleared", ShadowToast.getTextOfLatestToast());

        ((CompoundButton) dialog.findViewById(R.id.SwitchFullLog)).setChecked(false);
        // Turning full logs off is written to preferences at once and reveals the full-logs info
        // text.
        assertFalse(RalsaToApplication.getApplication().getAppPrefsManager().isFullLogs());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.Textview_FullLogsInfos).getVisibility());

        // Without storage access, SendLog only asks for it.
        dialog.findViewById(R.id.SendLog).performClick();
        // The dialog closes and the only thing started is the runtime permission request.
        assertFalse(dialog.isShowing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());

        shadowOf(welcome.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // After READ_MEDIA_IMAGES is granted, the pause makes the next ten taps count as a new
        // run, so the dialog opens again for SendLog.
        pause();
        openEndpointDialog(welcome).findViewById(R.id.SendLog).performClick();

        Intent chooser = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing goes through a chooser wrapping an ACTION_SEND that carries an attachment
        // stream; the attachment's contents are not checked.
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }

    /** A pause between taps longer than 300 ms (handleEndPoint reads the wall clock). */
    private static void pause() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of passing it with a shortened pause.
            throw new AssertionError(e);
        }
    }

    private static WelcomeActivity welcome() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's recorded intent becomes Welcome's launch intent, so Welcome receives
        // whatever extras Main put in it.
        return Robolectric.buildActivity(WelcomeActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
    }

    /** Ten quick taps on the logo, whose XML onClick is handleEndPoint. */
    private static AlertDialog openEndpointDialog(WelcomeActivity welcome) {
        View logo = welcome.findViewById(R.id.ImageView_Logo);
        for (int i = 0; i < 10; i++) {
            logo.performClick();
        }
        // The latest Robolectric dialog is taken to be the endpoint dialog; if the taps opened
        // nothing it is null and the check below fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void assertView(Activity activity, String url) {
        // Consumes the next started intent, so successive calls must match the order in which
        // links were tapped.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Stands in for the process end: System.exit throws instead. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // The catch in the QA test checks for this exact message.
            throw new SecurityException("exit");
        }

        /**
         * Empty permission checks let installing this manager, and everything else the test does,
         * go ahead; only exit is refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }
}
