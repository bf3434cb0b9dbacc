/*
 * Drives account creation the way a user reaches it: MainActivity starts Welcome, whose button
 * starts CreateAccountActivity, whose two step fragments are filled in and advanced with Next.
 * Results are checked on screen and in the records of the backend that AppTestBase runs for the
 * whole class, so e-mails come from a shared counter. Replies from that backend arrive later, so
 * each test idles the main looper until the awaited start, dialog or spinner content shows. The
 * picture tests also play the photo picker, camera app and crop screen by answering the activity
 * the app started for a result.
 */
package com.ralsato.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.crop.CropImageActivity;
import com.ralsato.framework.model.user.User;
import com.ralsato.stub.backend.Account;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.createaccount.AllowLocationActivity;
import com.ralsato.ui.createaccount.ConfirmEmailActivity;
import com.ralsato.ui.createaccount.createaccount.CreateAccountActivity;
import com.ralsato.ui.createaccount.createaccount.CreateAccountStep1Fragment;
import com.ralsato.ui.createaccount.createaccount.CreateAccountStep2Fragment;
import com.ralsato.ui.view.ImageChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Create an account (two steps), confirm the e-mail, and the picture picker of step 2. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateAccountTest extends AppTestBase {

    /**
     * Counts across the class's tests; the backend keeps its accounts until the class ends, so
     * each new address must differ from earlier ones.
     */
    private static int emails;

    /** FileProvider keeps its roots per process; each test here has a new cache directory. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void createAccountRegistersAndOpensConfirmEmail() {
        String email = "new" + (++emails) + "@example.com";
        CreateAccountActivity activity = openStep2(email);

        // A national number without "+" is read against the country chosen on step 2; with calling
        // code 1 chosen, 2015550123 becomes +12015550123, the value checked below.
        type(step(activity, CreateAccountStep2Fragment.class), R.id.mobile_phone, "2015550123");
        clickNext(step(activity, CreateAccountStep2Fragment.class));
        // Registration answers asynchronously; peek leaves the recorded start in place for the
        // assertion that takes it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(ConfirmEmailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Account account = backend.findAccount(email);
        assertEquals("Ann", account.firstName);
        assertEquals("+12015550123", account.phone);
        assertFalse(account.emailVerified);
        // Registration also stores the user in the session, which the confirm screen needs.
        assertEquals(email, RalsaToApplication.getApplication().getSessionManager().getUser().getEmail());
    }

    @Test
    public void formMistakesShowTheirMessages() {
        CreateAccountActivity activity = openCreateAccount();
        Fragment step1 = step(activity, CreateAccountStep1Fragment.class);
        Button next = step1.requireView().findViewById(R.id.button_next);
        type(step1, R.id.first_name, "Ann");
        type(step1, R.id.last_name, "Lee");
        type(step1, R.id.email_address, "ann.lee@example.com");
        type(step1, R.id.password, "secret1");
        // Next stays disabled until all five fields hold text; the terms box is not needed for it
        // to enable, as the next tap shows.
        assertFalse(next.isEnabled());

        // One tap reports both mistakes at once: the mismatch is set on the password field, not
        // the confirmation, and the unchecked terms box gets its own error.
        type(step1, R.id.confirm_password, "secret2");
        clickNext(step1);
        assertEquals(activity.getString(R.string.passwords_do_not_match),
                String.valueOf(((EditText) step1.requireView().findViewById(R.id.password)).getError()));
        assertEquals(activity.getString(R.string.create_acc_terms_error),
                String.valueOf(((CheckBox) step1.requireView().findViewById(R.id.cb_terms_and_policy)).getError()));

        type(step1, R.id.confirm_password, "secret1");
        ((CheckBox) step1.requireView().findViewById(R.id.cb_terms_and_policy)).setChecked(true);
        clickNext(step1);
        // Step 2 fills its country spinner from a backend reply; until then no country is chosen
        // and the phone number cannot be read against one.
        idleUntil(() -> countryCount(activity) > 0);
        Fragment step2 = step(activity, CreateAccountStep2Fragment.class);
        type(step2, R.id.mobile_phone, "12345");
        clickNext(step2);

        assertEquals(activity.getString(R.string.invalid_phone_number),
                String.valueOf(((EditText) step2.requireView().findViewById(R.id.mobile_phone)).getError()));
        // A rejected number starts no further screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void confirmEmailResendsAndMovesOnOnceVerified() {
        Account account = backend.addAccount("unverified" + (++emails) + "@example.com", "secret1", "Ann", "Lee");
        // Set false so the confirm screen stays until the flag flips below.
        account.emailVerified = false;
        User user = new User();
        user.setEmail(account.email);
        user.setPassword(account.password);
        // The confirm screen works from the session's user; the next test shows it leaves for
        // Welcome without one.
        RalsaToApplication.getApplication().getSessionManager().setUser(user);

        ActivityController<ConfirmEmailActivity> controller =
                Robolectric.buildActivity(ConfirmEmailActivity.class).setup().visible();
        ConfirmEmailActivity activity = controller.get();
        controller.get().findViewById(R.id.resend_email).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals(activity.getString(R.string.email_sent), messageOf(ShadowDialog.getLatestDialog()));
        // Exactly one verification mail, so the tap sent one request.
        assertEquals(1, account.verificationEmails);
        assertNull(shadowOf(activity).getNextStartedActivity());

        account.emailVerified = true;
        // Pausing and resuming makes the screen check the account again, now verified.
        controller.pause().resume();
        idleUntil(activity::isFinishing);

        assertEquals(AllowLocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The session user was set with e-mail and password only, so the last name here comes from
        // the backend's account.
        assertEquals("Lee", RalsaToApplication.getApplication().getSessionManager().getUser().getLastName());
    }

    @Test
    public void confirmEmailWithoutStoredUserGoesBackToWelcome() {
        // No user is stored in this test, so the screen leaves at once.
        ConfirmEmailActivity activity = Robolectric.buildActivity(ConfirmEmailActivity.class).setup().get();

        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedSquare() throws IOException {
        CreateAccountActivity activity = openStep2("photo" + (++emails) + "@example.com");
        ImageChooser avatar = step(activity, CreateAccountStep2Fragment.class).requireView().findViewById(R.id.profile_picker);

        // The gallery picture is landscape (600x450) and the camera one portrait (480x640); both
        // must come out as 400x400, so cropping squares either orientation.
        avatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_source_gallery).performClick();
        File file = new File(activity.getCacheDir(), "gallery.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            writePicture(out, 600, 450);
        }
        // A picker answers with the picture's URI as the result data.
        hostAnswers(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        cropAndAnswer(activity);
        assertSquareOf400(avatar.getImageBitmap());

        // Cleared so the second check sees the camera's picture, not the gallery one left over.
        avatar.restoreDefault();
        // With the permission already granted, the tap starts the capture request directly instead
        // of a permission prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        avatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_source_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Written where the app asked, through the content resolver, as a camera app writes its
        // photo.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            writePicture(out, 480, 640);
        }
        // The camera answers with no data; the picture is already at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The condition holds at once, so this is one run of the main looper's queued work.
        idleUntil(() -> true);
        cropAndAnswer(activity);
        assertSquareOf400(avatar.getImageBitmap());
    }

    @Test
    public void refusedCameraAndUnreadablePictureLeaveTheAvatarEmpty() {
        CreateAccountActivity activity = openStep2("refused" + (++emails) + "@example.com");
        ImageChooser avatar = step(activity, CreateAccountStep2Fragment.class).requireView().findViewById(R.id.profile_picker);

        avatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_source_camera).performClick();
        // Without the permission, the camera choice asks for it instead of starting a capture.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Called directly with a denial, as the system would report a refusal.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permissions_camera_and_photos_are_disabled, activity.getString(R.string.app_name)),
                messageOf(ShadowDialog.getLatestDialog()));

        avatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_source_gallery).performClick();
        File missing = new File(activity.getCacheDir(), "missing.jpg");
        // The file was never written, so the crop screen cannot read the picture.
        hostAnswers(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        cropAndAnswer(activity);

        assertEquals(activity.getString(R.string.crop__pick_error), ShadowToast.getTextOfLatestToast());
        // The failed pick leaves no bitmap on the avatar.
        assertNull(avatar.getImageBitmap());
    }

    /** Welcome (reached from the app's start) -> create account -> step 1 filled in -> step 2 with its countries. */
    private CreateAccountActivity openStep2(String email) {
        CreateAccountActivity activity = openCreateAccount();
        Fragment step1 = step(activity, CreateAccountStep1Fragment.class);
        type(step1, R.id.first_name, "Ann");
        type(step1, R.id.last_name, "Lee");
        type(step1, R.id.email_address, email);
        type(step1, R.id.password, "secret1");
        type(step1, R.id.confirm_password, "secret1");
        ((CheckBox) step1.requireView().findViewById(R.id.cb_terms_and_policy)).setChecked(true);
        clickNext(step1);
        // Returns only once step 2 has its countries, so callers can type a phone number that will
        // be read against one.
        idleUntil(() -> countryCount(activity) > 0);
        return activity;
    }

    private static CreateAccountActivity openCreateAccount() {
        // With no signed-in user the main screen starts Welcome, which the next line opens.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        welcome.findViewById(R.id.welcome_create_account_button).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(CreateAccountActivity.class, next).setup().visible().get();
    }

    private static <T extends Fragment> T step(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test when the step is not attached.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void type(Fragment step, int id, String text) {
        ((EditText) step.requireView().findViewById(id)).setText(text);
    }

    /** Taps Next (enabled) and lets the tap's follow-ups run, as between two real taps. */
    private static void clickNext(Fragment step) {
        Button next = step.requireView().findViewById(R.id.button_next);
        // performClick runs the click listener even on a disabled button, so this check keeps the
        // test from doing what a user could not.
        assertTrue(next.isEnabled());
        next.performClick();
        idleUntil(() -> true);
    }

    private static int countryCount(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Zero until step 2 exists and has its view, so the wait loops keep idling.
            if (fragment instanceof CreateAccountStep2Fragment && fragment.getView() != null) {
                Spinner spinner = fragment.getView().findViewById(R.id.phone_country_spinner);
                return spinner.getCount();
            }
        }
        return 0;
    }

    /** Plays the camera app or photo picker: answers the request the app just started. */
    private static void hostAnswers(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        idleUntil(() -> true);
    }

    /** Runs the crop screen the app started, taps Done if it shows, and hands its result back. */
    private static void cropAndAnswer(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), request.intent.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        // A crop screen that already finished on its own is not tapped.
        if (!crop.isFinishing()) {
            crop.findViewById(R.id.btn_done).performClick();
        }
        // Hands back whatever result code and data the crop screen set, as the system would on its
        // finish.
        shadowOf(activity).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idleUntil(() -> true);
    }

    /** A JPEG of the given size, as the photo picker or the camera app would write it. */
    private static void writePicture(OutputStream out, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill is enough; only the size matters to the checks.
        bitmap.eraseColor(0xFF3366CC);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    private static void assertSquareOf400(Bitmap shown) {
        assertNotNull(shown);
        assertEquals(400, shown.getWidth());
        assertEquals(400, shown.getHeight());
    }

    private static String messageOf(Dialog dialog) {
        assertNotNull(dialog);
        // Message dialogs here are AppCompat AlertDialogs, whose text sits in
        // android.R.id.message.
        assertTrue(dialog instanceof AlertDialog);
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
