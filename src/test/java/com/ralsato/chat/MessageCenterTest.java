/*
 * Drives the message center reached from the map's toolbar under Robolectric, after seeding the
 * backend account with one chat group and five events of different types. openMessageCenter builds
 * the activity from the intent the map started and stores it and its list in fields that row(),
 * clearAll() and the tests rely on. The first test taps rows to check which screen each event type
 * starts and with which extras, then checks both answers of the clear-all dialog against the
 * account's stored events. The failure tests end the session on the backend by expiring the access
 * token and revoking the refresh token, then expect the matching error toast.
 */
package com.ralsato.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsato.R;
import com.ralsato.messagecenter.MessageCenterActivity;
import com.ralsato.messagecenter.MessageCenterFragment;
import com.ralsato.ui.settings.ContactEditActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.tokk.TokkMessageActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message center from the map's toolbar. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends ChatTestBase {

    /**
     * Set by openMessageCenter or failedLoadShowsItsMessage; clearAll() works on this activity.
     */
    private MessageCenterActivity center;
    private ListView list;

    /** The map's toolbar item, once the stand-in holds device, group and user chat, location and friend-request events. */
    private void openMessageCenter(boolean loads) {
        MapActivity map = openMap();
        JsonObject group = new JsonObject();
        // The group row must hand id 900 to the chat screen as its participant id.
        group.addProperty("id", 900);
        group.addProperty("name", "Family");
        group.add("participants", new JsonArray());
        account.chatGroups.add(group);
        // Each addEvent gets a type number, an event name and its values; row() later finds rows
        // by the type number.
        backend.addEvent(account, 41, "EVENT_LOG_TOKK_GROUP_MESSAGE", null, "Sam", "Family")
                .add("additionalData", new JsonObject());
        JsonObject sender = new JsonObject();
        sender.addProperty("senderUserId", 55);
        // The sender id 55 in additionalData becomes the device id extra of the chat the row
        // opens.
        backend.addEvent(account, 45, "EVENT_LOG_TOKK_DIRECT_MESSAGE", null, "Jo").add("additionalData", sender);
        backend.addEvent(account, 20, "EVENT_LOG_TOKK_DIRECT_MESSAGE", watch.id, "Sam");
        backend.addEvent(account, 18, "EVENT_LOG_NEW_LOC", watch.id, "Sam");
        backend.addEvent(account, 64, "EVENT_LOG_FOLLOW_FRIEND", watch.id, "Sam", "77", "Max", "Sam", "+15145550199");
        shadowOf(map).clickMenuItem(R.id.action_message_center);
        center = Robolectric.buildActivity(MessageCenterActivity.class, started(map, MessageCenterActivity.class))
                .setup().visible().get();
        list = center.findViewById(R.id.message_center_list);
        if (loads) {
            // Waits until all five seeded events are listed.
            idleUntil(() -> list.getAdapter().getCount() == 5);
        }
    }

    /** The group row finds its chat among the chats the screen loads beside the events. */
    private boolean groupChatsLoaded() {
        try {
            // Reads MessageCenterFragment's private chatGroupsList by reflection; the group row
            // can only resolve its chat once that list is filled.
            Field groups = MessageCenterFragment.class.getDeclaredField("chatGroupsList");
            groups.setAccessible(true);
            for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MessageCenterFragment) {
                    // The first fragment of that class decides; without one attached the answer is
                    // false.
                    return !((List<?>) groups.get(fragment)).isEmpty();
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private View row(int type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so its listeners are
            // bound; the first row whose item type matches is returned.
            View row = list.getAdapter().getView(i, null, list);
            if (((com.ralsato.framework.model.messagecenter.NotificationV2) list.getAdapter().getItem(i)).getType() == type) {
                return row;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void eventsOpenTheirScreensAndClearAllDeletesThem() {
        openMessageCenter(true);
        View chat = row(20);
        assertEquals("Sam", ((TextView) chat.findViewById(R.id.notification_name)).getText().toString());
        chat.performClick();
        Intent thread = started(center, TokkMessageActivity.class);
        // The watch's chat row opens its thread with the watch id as device id extra.
        assertEquals(watch.id, thread.getIntExtra(TokkMessageActivity.EXTRA_DEVICEID, -1));
        row(45).performClick();
        assertEquals(55, started(center, TokkMessageActivity.class).getIntExtra(TokkMessageActivity.EXTRA_DEVICEID, -1));
        // The group row is tapped only after the groups have loaded, or it could not find its
        // chat.
        idleUntil(this::groupChatsLoaded);
        row(41).performClick();
        Intent group = started(center, TokkMessageActivity.class);
        assertEquals(900, group.getIntExtra(TokkMessageActivity.EXTRA_PARTICIPANT_ID, -1));
        // The group chat is opened with participant type 3 and the group's id.
        assertEquals(3, group.getIntExtra(TokkMessageActivity.EXTRA_PARTICIPANT_TYPE, -1));
        row(18).performClick();
        started(center, MapActivity.class);
        // The friend request's left button opens the contact editor.
        row(64).findViewById(R.id.notification_button_left).performClick();
        started(center, ContactEditActivity.class);

        clearAll(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer keeps all five events.
        assertEquals(5, account.events.size());
        clearAll(DialogInterface.BUTTON_POSITIVE);
        // Waits for both the deletion and the toast, since the list clears after the server
        // answers.
        idleUntil(() -> account.events.isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(center.getString(R.string.messages_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A failed delete and a failed load, here because the session has ended on the server. */
    @Test
    public void failuresShowTheirMessages() {
        openMessageCenter(true);
        backend.expireAccessToken(account);
        // With both tokens invalid the session cannot be renewed, so the delete request fails.
        backend.revokeRefreshToken(account);
        clearAll(DialogInterface.BUTTON_POSITIVE);
        String expected = center.getString(R.string.messages_remove_all_failure);
        idleUntil(() -> ShadowToast.showedToast(expected));
        assertTrue(ShadowToast.showedToast(expected));
        // Nothing was deleted on the failed attempt.
        assertEquals(5, account.events.size());
    }

    @Test
    public void failedLoadShowsItsMessage() {
        MapActivity map = openMap();
        backend.expireAccessToken(account);
        backend.revokeRefreshToken(account);
        shadowOf(map).clickMenuItem(R.id.action_message_center);
        center = Robolectric.buildActivity(MessageCenterActivity.class, started(map, MessageCenterActivity.class))
                .setup().visible().get();
        String expected = center.getString(R.string.toast_error_when_getting_notifications);
        idleUntil(() -> ShadowToast.showedToast(expected));
        assertTrue(ShadowToast.showedToast(expected));
    }

    private void clearAll(int button) {
        // Reset so the later toast checks see only toasts from this step.
        ShadowToast.reset();
        assertTrue(shadowOf(center).clickMenuItem(R.id.action_clear_all));
        idleUntil(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        idleUntil(() -> true);
    }
}
