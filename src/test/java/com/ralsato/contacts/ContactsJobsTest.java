/*
 * Drives the contact list and editor from end to end against the backend double. Each test seeds a
 * signed-in account with one watch and opens the list through the launcher, the map and the
 * drawer. It then works the editor and checks what the backend stored and logged. The account,
 * watch and list fields come from ContactsTestBase, so seed must run before openContacts, and
 * openContacts before any row or editor helper. Checks on backend.log() skip to a size taken just
 * before the action, so only requests caused by that action count.
 */
package com.ralsato.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.ralsato.R;
import com.ralsato.stub.backend.Account;
import com.ralsato.ui.settings.ContactEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The watch's phone book, from the map's drawer to the contact editor. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest extends ContactsTestBase {

    @Test
    public void addedContactIsStoredAndTheWatchNumbersCanBeTexted() {
        // Must come first: openContacts reads the account's contacts and friends to know whether
        // an empty list is the expected end state.
        seed();
        openContacts();
        // With no contacts listed the add button shows; the fifty-contact test below checks the
        // opposite case.
        assertTrue(list.findViewById(R.id.button_add).isShown());

        ContactEditActivity editor = openAddScreen();
        // Only ten digits are typed, yet the check below expects +15145551234, so the editor puts
        // +1 in front of the digits before sending.
        type(editor, "Ann", "Lee", "5145551234");
        // Returns only once a POST /v2/contact line is in the log, so the stored contact can be
        // read as soon as the editor finishes.
        save(editor, "POST /v2/contact");
        idleUntil(editor::isFinishing);

        JsonObject stored = account.contacts.get(0);
        assertEquals("Ann", stored.get("firstName").getAsString());
        assertEquals("+15145551234", stored.get("phone").getAsString());
        // The watch's id lands in devices although the test never touched the watch switch.
        assertEquals(watch.id, stored.getAsJsonArray("devices").get(0).getAsInt());

        // The list started the editor for a result, and Robolectric does not deliver that result
        // by itself; handing the editor's result code and intent back here is what makes the list
        // show the offer dialog.
        ShadowActivity.IntentForResult sent = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(sent.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AlertDialog offer = dialogSaying(list.getString(R.string.contact_added_dialog_title));
        // Empties the queue of started activities, so the lastStarted call below returns only what
        // the dialog button starts.
        lastStarted(list);
        // On this offer, the negative button is the one that starts texting, as the ACTION_SENDTO
        // intent to smsto: plus the stored number shows.
        click(offer, DialogInterface.BUTTON_NEGATIVE);
        Intent sms = lastStarted(list);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15145551234", sms.getData().toString());
    }

    @Test
    public void tappedGuardianIsMadeAContactAfterConfirmationThenDeleted() {
        seed();
        JsonObject bob = contact("Bob", "Ray", "+15145559876", true, watch);
        bob.addProperty("email", "bob@example.com");
        bob.addProperty("photo", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        backend.addContact(account, bob);
        openContacts();
        // Row 0 is built straight from the adapter with no recycled view, not taken from the
        // laid-out ListView.
        View row = rows().getAdapter().getView(0, null, rows());
        assertEquals("Bob Ray", ((TextView) row.findViewById(R.id.full_name)).getText().toString());
        ImageView avatar = row.findViewById(R.id.contact_image);
        Drawable placeholder = avatar.getDrawable();
        // The placeholder is captured first, so getting a different drawable object proves the
        // photo string was loaded into the avatar.
        idleUntil(() -> avatar.getDrawable() != placeholder);
        assertNotSame(placeholder, avatar.getDrawable());

        // The row was seeded as a guest; checking the contact radio turns it into a plain contact,
        // which the editor confirms in a dialog before it sends anything.
        ContactEditActivity editor = openEditor(tapRow(0));
        ((EditText) editor.findViewById(R.id.first_name)).setText("Rob");
        ((RadioButton) editor.findViewById(R.id.radio_contact)).setChecked(true);
        save(editor, null);
        click(dialogSaying(editor.getString(R.string.contact_to_guardian_info_title)), DialogInterface.BUTTON_POSITIVE);
        // The trailing space after the id makes the match exact: a PUT to /v2/contact/31 cannot
        // satisfy a wait for id 3.
        idleUntil(() -> backend.log().stream().anyMatch(l -> l.startsWith("PUT /v2/contact/" + bob.get("id").getAsInt() + " ")));
        // Once the PUT is answered a guest dialog follows; confirming it brings the save toast and
        // finishes the editor.
        click(dialogSaying(editor.getString(R.string.contact_guest_dialog_title)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(editor.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The seeded object is the one the backend keeps, so its fields show the update without a
        // new fetch.
        assertEquals("Rob", bob.get("firstName").getAsString());
        assertFalse(bob.get("guest").getAsBoolean());

        editor = openEditor(tapRow(0));
        editor.findViewById(R.id.btnDeleteGuardian).performClick();
        // Taken after the delete tap but before confirming, so only a DELETE caused by the
        // confirmation ends the wait.
        int served = backend.log().size();
        click(dialogSaying(editor.getString(R.string.contact_delete_confirmation_message)), DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> backend.log().stream().skip(served).anyMatch(l -> l.startsWith("DELETE /v2/contact/")));
        idleUntil(editor::isFinishing);
        assertEquals(editor.getString(R.string.contact_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(account.contacts.isEmpty());
    }

    @Test
    public void contactWithoutRelationshipIsListed() {
        seed();
        // addContact returns the stored object; removing relationship from it leaves the backend
        // serving a contact without that field, and the list must still show it as a row.
        backend.addContact(account, contact("Ann", "Lee", "+15145551234", false, watch)).remove("relationship");
        openContacts();
        assertEquals(1, rows().getAdapter().getCount());
    }

    @Test
    public void addedGuardianWithoutAccountIsToldAboutTheInvitation() {
        seed();
        openContacts();
        ContactEditActivity editor = openAddScreen();
        type(editor, "Gail", "Lee", "5145551235");
        ((RadioButton) editor.findViewById(R.id.radio_guardian)).setChecked(true);
        ((EditText) editor.findViewById(R.id.email_address)).setText("gail@example.com");
        // The address belongs to no seeded account; the dialog then names it in the invitation
        // text, and the contact is stored as a guest with a pending invite.
        save(editor, "POST /v2/contact");

        // getString formats the address into the resource text, so the dialog is matched by the
        // message as the user reads it.
        AlertDialog info = dialogSaying(editor.getString(R.string.contact_add_guardian_info, "gail@example.com"));
        click(info, DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        JsonObject stored = account.contacts.get(0);
        assertTrue(stored.get("guest").getAsBoolean());
        assertTrue(stored.get("invitePending").getAsBoolean());
        assertEquals("gail@example.com", stored.get("email").getAsString());
    }

    @Test
    public void addedGuardianWithAnAccountGetsTheGuestDialog() {
        seed();
        // A second seeded account supplies an e-mail the backend knows, which leads to the guest
        // dialog instead of the invitation one.
        Account other = seedAccount();
        openContacts();
        ContactEditActivity editor = openAddScreen();
        type(editor, "Olga", "Lee", "5145551236");
        ((RadioButton) editor.findViewById(R.id.radio_guardian)).setChecked(true);
        ((EditText) editor.findViewById(R.id.email_address)).setText(other.email);
        save(editor, "POST /v2/contact");

        click(dialogSaying(editor.getString(R.string.contact_guest_dialog_title)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(other.email, account.contacts.get(0).get("email").getAsString());
    }

    /** The form's own checks: nothing reaches the stand-in while one fails. */
    @Test
    public void formMistakesAreShownAndNothingIsSent() {
        seed();
        backend.addContact(account, contact("Gail", "Lee", "+15145551235", true, watch)).addProperty("email", "gail@example.com");
        openContacts();
        ContactEditActivity editor = openAddScreen();
        // Every check below must leave the log free of POST /v2/contact from this point on.
        int served = backend.log().size();

        // Empty names and an unreadable phone number: their fields get the red frame.
        type(editor, "", "", "12");
        // With no request given, save returns right after the tap, since a rejected form sends
        // nothing to wait for.
        save(editor, null);
        // The red frame sits on the parent of the input layout and of the phone view, so redFramed
        // is asked about those parents.
        assertTrue(redFramed(editor, (View) editor.findViewById(R.id.input_layout_first_name).getParent()));
        assertTrue(redFramed(editor, (View) editor.findViewById(R.id.phone).getParent()));

        // No watch switched on.
        type(editor, "Ann", "Lee", "5145551234");
        // The editor tags each watch switch with the watch id; with one seeded watch there is one
        // switch to find.
        SwitchCompat onWatch = editor.findViewById(R.id.device_container).findViewWithTag(watch.id);
        onWatch.setChecked(false);
        save(editor, null);
        assertEquals(editor.getString(R.string.select_at_least_one_device), ShadowToast.getTextOfLatestToast());
        // Switched back on so the next save fails only because of the duplicate e-mail.
        onWatch.setChecked(true);

        // A guardian e-mail already in the phone book.
        ((RadioButton) editor.findViewById(R.id.radio_guardian)).setChecked(true);
        ((EditText) editor.findViewById(R.id.email_address)).setText("GAIL@example.com");
        // The typed address differs from the seeded guardian's only in letter case, and it is
        // still refused as a duplicate.
        save(editor, null);
        click(dialogSaying(editor.getString(R.string.contact_contact_exist)), DialogInterface.BUTTON_POSITIVE);
        // The names are now filled, so the red frame from the first failed save is gone from the
        // name field.
        assertFalse(redFramed(editor, (View) editor.findViewById(R.id.input_layout_first_name).getParent()));

        assertFalse(backend.log().stream().skip(served).anyMatch(l -> l.startsWith("POST /v2/contact ")));
        // The only contact is still the seeded guardian; nothing was added.
        assertEquals(1, account.contacts.size());
    }

    @Test
    public void tenthGuardianOnAWatchIsRefused() {
        seed();
        // Seeds nine guardians on the watch; i from 0 to 8 gives the distinct phones +15145551200
        // to +15145551208.
        for (int i = 0; i < 9; i++) {
            backend.addContact(account, contact("G" + i, "Lee", "+1514555120" + i, true, watch));
        }
        openContacts();
        ContactEditActivity editor = openAddScreen();
        type(editor, "Tenth", "Lee", "5145551299");
        ((RadioButton) editor.findViewById(R.id.radio_guardian)).setChecked(true);
        ((EditText) editor.findViewById(R.id.email_address)).setText("tenth@example.com");
        int served = backend.log().size();
        save(editor, null);

        Dialog max = ShadowDialog.getLatestDialog();
        // The limit dialog formats the watch's name and the count 9 into its message.
        assertEquals(editor.getString(R.string.contact_dialog_max_guardians, "Sam", 9),
                ((TextView) max.findViewById(R.id.dialog_contact_message)).getText().toString());
        // The refusal happens before any request is sent.
        assertFalse(backend.log().stream().skip(served).anyMatch(l -> l.startsWith("POST /v2/contact ")));
    }

    @Test
    public void addButtonIsHiddenOnceFiftyContactsAreListed() {
        seed();
        for (int i = 0; i < 50; i++) {
            // Phones run from +15145551310 to +15145551359, one for each i from 0 to 49, so no two
            // contacts share a number.
            backend.addContact(account, contact("C" + i, "Lee", "+151455513" + (10 + i), false, watch));
        }
        openContacts();
        assertEquals(50, rows().getAdapter().getCount());
        // Fifty listed contacts hide the add button.
        assertFalse(list.findViewById(R.id.button_add).isShown());
    }
}
