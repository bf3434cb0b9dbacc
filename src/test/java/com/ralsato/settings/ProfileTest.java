/*
 * Checks the profile editor and the password change screen, which share one activity and swap
 * fragments in its container. Each test opens EditProfileActivity from the map's my-account item,
 * types into fields, clicks the toolbar save item through the activity shadow, and reads the
 * outcome back from the seeded Account object or from the stub backend's request log. openProfile
 * takes the load-failure flag because it is set on the account after the map has run and before
 * the profile activity loads.
 */
package com.ralsato.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ralsato.R;
import com.ralsato.stub.backend.Account;
import com.ralsato.ui.settings.ChangePasswordFragment;
import com.ralsato.ui.settings.EditProfileActivity;
import com.ralsato.ui.settings.EditProfileFragment;
import com.ralsato.ui.view.ImageChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parent's profile from the drawer's my account, and changing the password from there. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SettingsTestBase {

    /** A 1x1 PNG, as the stand-in keeps a picture. */
    private static final String PHOTO =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * The flag is set only after openFromMap, so the map's own startup is unaffected and just the
     * profile load fails. The wait is for any fragment in the container rather than for loaded
     * data, so it also returns when the load fails.
     */
    private EditProfileActivity openProfile(Account account, boolean profileFails) {
        Intent intent = openFromMap(account, R.id.navigation_item_my_account);
        account.profileUnavailable = profileFails;
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().visible().get();
        idleUntil(() -> profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return profile;
    }

    /**
     * setText replaces the whole field at once; any text watchers on the EditText still run.
     */
    private static void type(EditProfileActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void editedProfileWithRemovedPhotoIsSaved() {
        Account account = seedAccount();
        account.photo = PHOTO;
        EditProfileActivity profile = openProfile(account, false);
        ImageChooser picture = profile.findViewById(R.id.profile_picker);
        // The photo is decoded after the profile loads, so the picture must have a bitmap before
        // it is tapped.
        idleUntil(() -> picture.getImageBitmap() != null);
        assertNotNull(picture.getImageBitmap());
        assertEquals("Pat", ((EditText) profile.findViewById(R.id.first_name)).getText().toString());
        assertEquals(account.email, ((EditText) profile.findViewById(R.id.email_address)).getText().toString());

        // Ten digits typed are expected back on the account as +12025550123, so the screen adds
        // the +1 prefix before saving.
        type(profile, R.id.mobile_phone, "2025550123");
        tap(picture);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Remove on the picture source sheet clears the photo; after saving, the account holds the
        // empty string rather than null.
        tap(sheet.findViewById(R.id.picture_source_remove));
        type(profile, R.id.first_name, "Robin");
        type(profile, R.id.last_name, "Lee");
        shadowOf(profile).clickMenuItem(R.id.action_save);
        // The save runs through the backend, so the account fields are read only after the
        // activity has finished.
        idleUntil(profile::isFinishing);

        assertTrue(profile.isFinishing());
        assertEquals("Robin", account.firstName);
        assertEquals("Lee", account.lastName);
        assertEquals("+12025550123", account.phone);
        assertEquals("", account.photo);
    }

    @Test
    public void badPhoneAndEmptyNameShowTheirErrorsAndSendNothing() {
        Account account = seedAccount();
        EditProfileActivity profile = openProfile(account, false);
        // Waits until the loaded profile has filled the first name; clearing the field before that
        // could be undone by the load.
        idleUntil(() -> ((EditText) profile.findViewById(R.id.first_name)).length() > 0);
        // The log size here marks where this save's requests begin, so only later lines are
        // searched for the update call.
        int requests = backend.log().size();

        type(profile, R.id.first_name, "");
        // Five digits fail the phone check and an empty first name fails the required check; both
        // errors must show from one save.
        type(profile, R.id.mobile_phone, "12345");
        shadowOf(profile).clickMenuItem(R.id.action_save);
        idleUntil(() -> true);

        assertEquals(profile.getString(R.string.invalid_phone_number), error(profile, R.id.mobile_phone));
        assertEquals(profile.getString(R.string.error_field_required), error(profile, R.id.first_name));
        assertFalse(backend.log().subList(requests, backend.log().size()).stream().anyMatch(l -> l.contains("/v2/user/update")));
        assertEquals("Pat", account.firstName);
    }

    @Test
    public void profileThatFailsToLoadIsReported() {
        // When the load fails, a toast reports it and the editor fragment stays in the container.
        EditProfileActivity profile = openProfile(seedAccount(), true);

        assertEquals(profile.getString(R.string.toast_error_when_getting_profile), ShadowToast.getTextOfLatestToast());
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof EditProfileFragment);
    }

    @Test
    public void changedPasswordIsStoredAndTheProfileShowsAgain() {
        Account account = seedAccount();
        EditProfileActivity profile = openChangePassword(account);

        // secret1 is the seeded account's password, and the new password and its confirmation
        // match.
        save(profile, "secret1", "newpass1", "newpass1");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(profile.getString(R.string.password_updated_tost), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", account.password);
        // Swapping back to the editor fragment can happen after the toast, so it gets its own
        // wait.
        idleUntil(() -> profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof EditProfileFragment);
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof EditProfileFragment);
    }

    @Test
    public void passwordMistakesEachShowTheirMessage() {
        Account account = seedAccount();
        EditProfileActivity profile = openChangePassword(account);

        // A mismatch is caught before any request, so its toast is checked without waiting.
        save(profile, "secret1", "newpass1", "newpass2");
        assertEquals(profile.getString(R.string.passwords_do_not_match), ShadowToast.getTextOfLatestToast());

        // abc is rejected locally as well, again with no wait.
        save(profile, "secret1", "abc", "abc");
        assertEquals(profile.getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());

        // The wrong old password is only found out by the backend, later; without the reset, the
        // wait below would end at once on the previous toast.
        ShadowToast.reset();
        save(profile, "wrong-old", "newpass1", "newpass1");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(profile.getString(R.string.error_old_password_incorrect), ShadowToast.getTextOfLatestToast());
        // The failed change leaves the stored password as it was.
        assertEquals("secret1", account.password);
    }

    /**
     * The fragment is checked right after the tap, so the swap must finish within the main-looper
     * idle that tap runs.
     */
    private EditProfileActivity openChangePassword(Account account) {
        EditProfileActivity profile = openProfile(account, false);
        tap(profile.findViewById(R.id.change_password));
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChangePasswordFragment);
        return profile;
    }

    /**
     * All three fields are overwritten on every call, so successive calls in one test never keep
     * text from an earlier attempt.
     */
    private static void save(EditProfileActivity profile, String oldPassword, String password, String confirm) {
        type(profile, R.id.old_password, oldPassword);
        type(profile, R.id.password, password);
        type(profile, R.id.confirm_password, confirm);
        shadowOf(profile).clickMenuItem(R.id.action_save);
    }

    /**
     * Returns null when the field shows no error, so assertEquals reports the mismatch instead of
     * throwing.
     */
    private static String error(EditProfileActivity profile, int id) {
        CharSequence error = ((EditText) profile.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
