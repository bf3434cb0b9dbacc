/*
 * Drives the family view of MapActivity under Robolectric. An invitation from another account
 * shows up there as a row, and accepting it moves the inviter's watch onto the guardian's map. A
 * row's contact button asks for contacts permission before writing the watch into the phone's
 * contacts. openFamilyView reuses MapHomeTest.openMap and opens the view from the navigation menu.
 * phoneContactWrites reads back what the shadow content resolver recorded for the contacts
 * authority.
 */
package com.ralsato.map;

import static com.ralsato.map.MapHomeTest.click;
import static com.ralsato.map.MapHomeTest.seedReportingWatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.map.MapActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The family view: pending invitations and saving a watch to the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class FamilyViewTest extends AppTestBase {

    /** What the app wrote into the phone's contacts. */
    private static List<ContentProviderOperation> phoneContactWrites() {
        // Robolectric's content resolver keeps the operations applied to it; asking by
        // ContactsContract.AUTHORITY leaves only those aimed at contacts.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
    }

    private static ViewGroup familyRows(MapActivity map) {
        // findViewById on this container returns the first matching descendant, so calls such as
        // familyRows(map).findViewById(R.id.addToContactButton) act on the first row.
        return map.findViewById(R.id.device_container);
    }

    private static MapActivity openFamilyView(Account account) {
        MapActivity map = MapHomeTest.openMap(account);
        map.<com.google.android.material.navigation.NavigationView>findViewById(R.id.navigation_view).getMenu()
                .performIdentifierAction(R.id.navigation_item_devices, 0);
        // Waiting for a click listener as well as the row count makes sure the first row's button
        // is wired before a test clicks it.
        idleUntil(() -> familyRows(map).getChildCount() == account.watches.size()
                && familyRows(map).findViewById(R.id.addToContactButton).hasOnClickListeners());
        return map;
    }

    @Test
    public void acceptingAnInvitationAddsTheInvitersWatches() {
        Account inviter = seedAccount();
        Watch watch = seedReportingWatch(inviter, "351000000000091", "Alice");
        Account guardian = seedAccount();
        backend.invite(inviter, guardian);

        signIn(guardian);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity picks the next screen on its own after setup; its started intent is reused
        // so MapActivity gets the same extras it would in the app.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();

        // Pending invitations open the family view on their own.
        idleUntil(() -> familyRows(map).getChildCount() == 1);
        View invite = familyRows(map).getChildAt(0);
        assertEquals("Alice", ((TextView) invite.findViewById(R.id.name)).getText().toString());

        click(invite.findViewById(R.id.accept));
        // The accept button only opens a confirmation dialog; the acceptance happens on its
        // positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // One header circle means the inviter's watch now belongs to the guardian; the backend's
        // lists are checked after it appears.
        idleUntil(() -> MapHomeTest.header(map).getChildCount() == 1);
        assertTrue(guardian.invitations.isEmpty());
        assertEquals(List.of(watch), guardian.watches);
        assertEquals("Alice's watch", MapHomeTest.text(map, R.id.childName));
    }

    @Test
    public void savingAWatchToContactsNeedsContactsPermission() {
        Account account = seedAccount();
        seedReportingWatch(account, "351000000000101", "Alice");
        MapActivity map = openFamilyView(account);
        String[] contacts = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

        click(familyRows(map).findViewById(R.id.addToContactButton));
        // The first click only requests permission under code 102; the refusal below must leave
        // the resolver with no contact writes.
        assertEquals(102, shadowOf(map).getLastRequestedPermission().requestCode);

        // Refused: nothing written.
        answerPermissionPrompt(map, contacts, PackageManager.PERMISSION_DENIED);
        assertTrue(phoneContactWrites().isEmpty());

        click(familyRows(map).findViewById(R.id.addToContactButton));
        // Granting in the application shadow before answering makes later permission checks agree
        // with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(contacts);
        answerPermissionPrompt(map, contacts, PackageManager.PERMISSION_GRANTED);
        // The toast marks the end of the save, so the recorded operations are read only after it.
        idleUntil(() -> map.getString(R.string.setup_complete_contact_added).equals(ShadowToast.getTextOfLatestToast()));
        String writes = phoneContactWrites().toString();
        // The writes are compared as one string, which must hold the gsmNumber that
        // seedReportingWatch gives and the child's name.
        assertTrue(writes, writes.contains("+15145550101") && writes.contains("Alice"));
    }
}
