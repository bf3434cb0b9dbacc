package com.ralsato.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.ralsato.AppTestBase;
import com.ralsato.Fcm.FcmListener;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.model.contact.PendingFriend;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.settings.ContactEditActivity;
import com.ralsato.ui.settings.WatchSettingsActivity;
import com.ralsato.ui.tokk.TokkMessageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

/** Push messages as Firebase hands them to the app's listener, and the unread counter. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends AppTestBase {

    private final List<String> broadcasts = new ArrayList<>();
    private Account account;
    private Watch watch;
    private Context app;

    @Before
    public void signedInWithAWatch() {
        app = RuntimeEnvironment.getApplication();
        // A validated network, which the worker's CONNECTED constraint asks for.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        account = seedAccount();
        watch = backend.addWatch(account, "861234567890123", "Sam", 8);
        signIn(account);
        // What a device does at the app's start and Robolectric does not: name the process after the package
        // (WorkManager runs work only in the default process) and start the manifest's content providers, where
        // androidx.startup starts WorkManager.
        app.getApplicationInfo().processName = app.getPackageName();
        Robolectric.setupContentProvider(InitializationProvider.class);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("com.ralsato.action.messages.refresh");
        filter.addAction("com.ralsato.action.update_device_status");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    /** A device starts the app in a new process each time; here the next test's start must not find this one's. */
    @After
    public void forgetTheStart() {
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManagerImpl.setDelegate(null);
    }

    /** Hands one data message to a new listener, as Firebase does, and returns what it posted. */
    private Notification push(String key, String extraJson) {
        JsonObject content = new JsonObject();
        content.addProperty("localizationKey", key);
        content.addProperty("deviceId", String.valueOf(watch.id));
        // The args as the server sends them: one string; a friend request reads five.
        content.addProperty("args", "[\"Sam\",\"77\",\"Max\",\"Sam\",\"+15145550199\"]");
        String json = content.toString();
        json = json.substring(0, json.length() - 1) + extraJson + "}";
        return receive(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("content", json).build());
    }

    private Notification receive(RemoteMessage message) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        FcmListener listener = Robolectric.buildService(FcmListener.class).create().get();
        listener.onMessageReceived(message);
        idleUntil(() -> true);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static Intent target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** A chat message: a notification that opens the thread, a refresh broadcast, and the counter fetched. */
    @Test
    public void chatMessageNotifiesAndUpdatesTheUnreadCounter() {
        backend.addEvent(account, 20, "EVENT_LOG_TOKK_DIRECT_MESSAGE", watch.id, "Sam");
        backend.addEvent(account, 20, "EVENT_LOG_TOKK_DIRECT_MESSAGE", watch.id, "Sam");
        Notification notification = push("NOTIFICATION_TOKK_DIRECT_MESSAGE", "");
        Intent thread = target(notification);
        assertOpens(TokkMessageActivity.class, thread);
        assertEquals(watch.id, thread.getIntExtra(TokkMessageActivity.EXTRA_DEVICEID, -1));
        assertEquals("FcmListener", thread.getStringExtra(TokkMessageActivity.EXTRA_SOURCE));
        assertTrue(broadcasts.contains("com.ralsato.action.messages.refresh"));

        idleUntil(() -> RalsaToApplication.getApplication().getAppPrefsManager().getLastNotificationsCounter() == 2);
        assertEquals(2, RalsaToApplication.getApplication().getAppPrefsManager().getLastNotificationsCounter());
    }

    /** A message of a chat thread opens that thread, named after the sender that the args give. */
    @Test
    public void threadMessageOpensTheThreadNamedAfterItsSender() {
        Intent thread = target(push("NOTIFICATION_TOKK_DIRECT_MESSAGE",
                ",\"tokkMessage\":{\"id\":5,\"participantId\":" + watch.id + ",\"participantTypeId\":2}"));
        assertEquals(watch.id, thread.getIntExtra(TokkMessageActivity.EXTRA_PARTICIPANT_ID, -1));
        assertEquals("Sam", thread.getStringExtra(TokkMessageActivity.EXTRA_PARTICIPANT_NAME));
    }

    /** Each kind of message opens its own screen when tapped. */
    @Test
    public void eachTypeOpensItsScreen() {
        Intent firmware = target(push("NOTIFICATION_FIRMWARE_UPDATE_AVAILABLE", ""));
        assertOpens(WatchSettingsActivity.class, firmware);
        assertEquals(watch.id, firmware.getIntExtra("fw_available_for_id", -1));

        Intent friend = target(push("NOTIFICATION_ADD_FRIENDS", ",\"friendId\":77"));
        assertOpens(ContactEditActivity.class, friend);
        assertEquals(77, ((PendingFriend) friend.getParcelableExtra("theFriend")).getId());

        // Before the map targets with a device: one PendingIntent per screen keeps the last extras.
        Intent custom = target(push("NOTIFICATION_NEW_LOC", ""));
        assertOpens(MapActivity.class, custom);
        assertFalse(custom.hasExtra("deviceId"));
        Intent todo = target(push("NOTIFICATION_TODO_FROM_WATCH_COMPLETED", ""));
        assertOpens(MapActivity.class, todo);
        assertEquals(watch.id, todo.getIntExtra("deviceId", -1));

        Intent leaving = target(push("NOTIFICATION_LEAVING_NOW", ""));
        assertOpens(MapActivity.class, leaving);
        assertEquals(watch.id, leaving.getIntExtra("deviceId", -1));

        // Without a content payload, the event's own key decides, and the tap opens the app.
        Intent other = target(receive(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("event", "NOTIFICATION_DEVICE_POWER_OFF").build()));
        assertOpens(MainActivity.class, other);
    }

    @Test
    public void silentMessagePostsNoNotification() {
        assertEquals(null, push("SILENT_NOTIFICATION_CALL_STARTED", ""));
        assertTrue(broadcasts.contains("com.ralsato.action.messages.refresh"));
    }

    @Test
    public void newTokenIsRegistered() {
        Robolectric.buildService(FcmListener.class).create().get().onNewToken("token-42");
        idleUntil(() -> "token-42".equals(account.pushToken));
        assertEquals("token-42", account.pushToken);
    }
}
