/*
 * Checks friend requests between watches, reached from the contact list and, in one test, from a
 * push notification. Each test seeds one watch, adds a request through the backend, and opens the
 * contact list. It then taps the request's row or notification to reach the review in
 * ContactEditActivity. Approving, declining or deleting there is checked on the request and
 * contact objects the backend keeps, since these change in place.
 */
package com.ralsato.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.ralsato.Fcm.FcmListener;
import com.ralsato.R;
import com.ralsato.ui.settings.ContactEditActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Friend requests between watches, opened from the contact list. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest extends ContactsTestBase {

    @Test
    public void approvingARequestTheOtherSideApprovedMakesAFriend() {
        seed();
        // The returned object is the request the backend keeps, so its status can be read after
        // the review acts.
        JsonObject friend = backend.addFriendRequest(account, watch, "Max", true);
        openContacts();
        // The row's device text shows the approval-pending label for this request, in place of
        // watch names.
        assertEquals(list.getString(R.string.contacts_friend_pending_approval_yours), rowText(0, R.id.device_list));

        ContactEditActivity review = openEditor(tapRow(0));
        assertEquals("Max", ((TextView) review.findViewById(R.id.first_name)).getText().toString());
        Button approve = review.findViewById(R.id.contact_add_friend_btn_approve);
        int served = backend.log().size();
        approve.performClick();
        // The button is disabled right after the tap, before the request finishes; the count below
        // checks that exactly one POST /v2/friends/ went out.
        assertFalse(approve.isEnabled());
        idleUntil(review::isFinishing);

        assertEquals(1, backend.log().stream().skip(served).filter(l -> l.startsWith("POST /v2/friends/")).count());
        assertEquals("APPROVED", friend.get("status").getAsString());
        // Approval links the request to a new stored contact: its contactId equals that contact's
        // id.
        assertEquals(friend.get("contactId").getAsInt(), account.contacts.get(0).get("id").getAsInt());
    }

    @Test
    public void decliningARequestRejectsIt() {
        seed();
        JsonObject friend = backend.addFriendRequest(account, watch, "Max", false);
        openContacts();
        ContactEditActivity review = openEditor(tapRow(0));
        // Declining asks for no confirmation; the editor sends the request and finishes.
        review.findViewById(R.id.contact_add_friend_btn_decline).performClick();
        idleUntil(review::isFinishing);

        assertTrue(review.isFinishing());
        assertEquals("REJECTED", friend.get("status").getAsString());
    }

    @Test
    public void friendsContactIsDeletedAfterConfirmation() {
        seed();
        JsonObject friend = backend.addFriendRequest(account, watch, "Max", true);
        // Seeds a friendship already approved on both sides: a contact flagged device, with the
        // request's contactId pointing at it, so the review offers delete.
        JsonObject maxContact = contact("Max", "", "+15145550123", false, watch);
        maxContact.addProperty("device", true);
        backend.addContact(account, maxContact);
        friend.addProperty("status", "APPROVED");
        friend.addProperty("youApproved", true);
        friend.add("contactId", maxContact.get("id"));
        openContacts();

        ContactEditActivity review = openEditor(tapRow(0));
        review.findViewById(R.id.contact_add_friend_btn_delete).performClick();
        // Taken after the delete tap but before confirming, so the wait counts only the DELETE the
        // confirmation sends.
        int served = backend.log().size();
        click(dialogSaying(review.getString(R.string.friend_delete_confirmation_message)), DialogInterface.BUTTON_POSITIVE);
        // The trailing space keeps the id from matching a longer id that starts with the same
        // digits.
        idleUntil(() -> backend.log().stream().skip(served).anyMatch(l -> l.startsWith("DELETE /v2/contact/" + maxContact.get("id").getAsInt() + " ")));
        idleUntil(review::isFinishing);

        assertEquals(review.getString(R.string.contact_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(account.contacts.isEmpty());
    }

    /** A friend request push: its notification opens the review of that request. */
    @Test
    public void friendRequestPushOpensItsReview() {
        seed();
        JsonObject friend = backend.addFriendRequest(account, watch, "Max", true);
        openContacts();
        FcmListener fcm = Robolectric.buildService(FcmListener.class).create().get();
        // Here args is one comma-separated string and friendId names the seeded request; the
        // listener is called directly, as Firebase would.
        fcm.onMessageReceived(new RemoteMessage.Builder("app").addData("content",
                "{\"localizationKey\":\"NOTIFICATION_ADD_FRIENDS\",\"args\":\"Max,,+15145550123,,Sam\",\"friendId\":"
                        + friend.get("id").getAsInt() + "}").build());

        NotificationManager manager = (NotificationManager) fcm.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Takes the most recently posted notification and the intent its tap would send.
        Intent tap = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        ContactEditActivity review = openEditor(tap);
        // The review fills the name only after it opens, so the test waits for it before
        // approving.
        idleUntil(() -> "Max".equals(((TextView) review.findViewById(R.id.first_name)).getText().toString()));
        assertEquals("Max", ((TextView) review.findViewById(R.id.first_name)).getText().toString());

        review.findViewById(R.id.contact_add_friend_btn_approve).performClick();
        idleUntil(review::isFinishing);
        assertEquals("APPROVED", friend.get("status").getAsString());
    }
}
