/*
 * Drives the watch chat screens end to end under Robolectric against the backend fixture that
 * ChatTestBase seeds with one account and one watch. Each test opens the map and follows the
 * drawer's messages item into the thread list, and most go on into the watch's thread, then act as
 * the user and check both what the backend stored in the account and what the screens show.
 * Robolectric does not launch started activities, so each step reads the intent the previous
 * screen started and builds that activity itself; the steps must therefore follow the screens'
 * order. openThreads stores the map and the thread list controller in fields that later steps
 * reuse, and the private helpers force list layout, send touches and write the recorder's output.
 */
package com.ralsato.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.ralsato.R;
import com.ralsato.crop.CropImageActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.support.SupportActivity;
import com.ralsato.ui.tokk.TokkActivity;
import com.ralsato.ui.tokk.TokkGroupActivity;
import com.ralsato.ui.tokk.TokkMessageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** Chat with the watch from the map's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ChatTestBase {

    /**
     * Kept so a test can pause and resume the thread list, bringing it back to the foreground
     * after another screen has changed the account.
     */
    private ActivityController<TokkActivity> tokkController;
    /**
     * The map the thread list was opened from; the drawer test compares the map's drawer items
     * with the thread list's.
     */
    private MapActivity map;

    /** The drawer's messages item: the thread list once the watch's thread is listed. */
    protected TokkActivity openThreads() {
        map = openMap();
        NavigationView nav = map.findViewById(R.id.navigation_view);
        // performIdentifierAction dispatches the item as a tap would; the map then starts
        // TokkActivity, whose intent started() reads back and checks.
        nav.getMenu().performIdentifierAction(R.id.navigation_item_message, 0);
        // The started intent is replayed by building the activity through setup and making it
        // visible, since Robolectric only records the start.
        tokkController = Robolectric.buildActivity(TokkActivity.class, started(map, TokkActivity.class)).setup().visible();
        TokkActivity tokk = tokkController.get();
        RecyclerView devices = tokk.findViewById(R.id.device_chat_rv);
        // One row is expected, the thread of the single seeded watch; rows() forces a layout so
        // the count is current.
        idleUntil(() -> rows(devices) == 1);
        return tokk;
    }

    /** The watch's thread in the list, and the thread screen. */
    protected TokkMessageActivity openWatchThread() {
        TokkActivity tokk = openThreads();
        RecyclerView devices = tokk.findViewById(R.id.device_chat_rv);
        // The first row must be the seeded watch's thread, titled with the name given to it in
        // openMap.
        assertEquals("Sam", ((TextView) devices.getChildAt(0).findViewById(R.id.chat_name)).getText().toString());
        click(devices.getChildAt(0));
        Intent thread = started(tokk, TokkMessageActivity.class);
        // Remembers how many requests the backend has logged so far, so the wait below only counts
        // requests made after the thread screen opens.
        int served = backend.log().size();
        TokkMessageActivity chat = Robolectric.buildActivity(TokkMessageActivity.class, thread).setup().visible().get();
        // The thread, and the watch and the user the screen fetches beside it.
        idleUntil(() -> Stream.of("GET /v2/chat/device/", "GET /v2/map ", "GET /v2/user/profile ").allMatch(
                call -> backend.log().stream().skip(served).anyMatch(l -> l.startsWith(call))));
        // Returned only after all three fetches have been seen, so every test starts from a thread
        // screen that has loaded.
        return chat;
    }

    /** Opening the thread shows no error toast (the user picture and the firmware version once threw in onNext). */
    @Test
    public void textIsSentToTheWatch() {
        TokkMessageActivity chat = openWatchThread();
        // Null means no toast at all was shown while the thread and its side fetches loaded.
        assertNull(ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.tokk_messages_et)).setText("Dinner at six");
        // click() idles the main looper before and after, so the send handler runs within this
        // call; the request itself may complete later.
        click(chat.findViewById(R.id.tokk_messages_send_bt));
        RecyclerView messages = chat.findViewById(R.id.tokk_messages_rv);
        // The chat list may set the thread up again while it loads: wait until the thread stays shown.
        long[] since = {0};
        idleUntil(() -> {
            // Any count other than one resets the start to 0; one row keeps an existing start or
            // records now. For counts 0, 1, 1, 0, 1 the start goes 0, t1, t1, 0, t2, so a flicker
            // restarts the wait.
            since[0] = rows(messages) != 1 ? 0 : since[0] != 0 ? since[0] : System.nanoTime();
            // True only once the single row has stayed shown for more than 500,000,000 ns, half a
            // second.
            return since[0] != 0 && System.nanoTime() - since[0] > 500_000_000L;
        });
        // The backend keeps messages per thread under the key "device/" plus the watch id; the
        // first must carry the typed text in its data field.
        assertEquals("Dinner at six", account.chatMessages.get("device/" + watch.id).get(0).get("data").getAsString());
        assertEquals(1, rows(messages));
        assertEquals("Dinner at six", ((TextView) messages.getChildAt(0).findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void photoIsUploadedSentAndShown() throws Exception {
        TokkMessageActivity chat = openWatchThread();
        // The image button opens a dialog for the picture source; choosing the gallery starts a
        // picker for a result.
        click(chat.findViewById(R.id.tokk_messages_image_bt));
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_source_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // Answers the picker with a file URI to a generated JPEG; the screen reacts by starting
        // the crop screen for a result.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(chat))));
        ShadowActivity.IntentForResult cropRequest = shadowOf(chat).getNextStartedActivityForResult();
        // The crop screen may finish during setup by itself, so Done is pressed only while it is
        // still open.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        if (!crop.isFinishing()) {
            crop.findViewById(R.id.btn_done).performClick();
        }
        // Forwards whatever result code and data the crop screen set, which completes the round
        // trip that leads to the upload and send.
        shadowOf(chat).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // thread() returns the account's live list, so its size grows when the backend records the
        // message.
        List<JsonObject> thread = thread();
        idleUntil(() -> thread.size() == 1);
        // The photo message is stored with childId 4, while both voice tests below expect 3.
        assertEquals(4, thread.get(0).get("childId").getAsInt());
        RecyclerView messages = chat.findViewById(R.id.tokk_messages_rv);
        // Waits until the row exists and its image view holds a bitmap, which is loaded after the
        // row is bound.
        idleUntil(() -> rows(messages) == 1 && shown(messages.getChildAt(0)) != null);
        assertEquals(View.VISIBLE, messages.getChildAt(0).findViewById(R.id.message_image).getVisibility());
        // A positive width shows that a decoded image, not just an empty view, is displayed.
        assertTrue(shown(messages.getChildAt(0)).getWidth() > 0);
    }

    @Test
    public void voiceIsRecordedAfterPermissionUploadedAndSent() throws Exception {
        TokkMessageActivity chat = openWatchThread();
        View record = chat.findViewById(R.id.tokk_messages_record_iv);
        // The first press, before RECORD_AUDIO is granted, only requests the permission.
        touch(record, MotionEvent.ACTION_DOWN);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        // The release ends that first gesture; the permission is granted only afterwards, so the
        // next press is the one that records.
        touch(record, MotionEvent.ACTION_UP);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        touch(record, MotionEvent.ACTION_DOWN);
        // Any bytes serve as the recording here; the upload must return exactly these.
        byte[] voice = "stand-in AAC".getBytes(StandardCharsets.UTF_8);
        // record() also asserts that the press started the recorder.
        record(chat, voice);
        // 3.5 s on the looper clock drives the timer display, while holdFor's real sleep lets work
        // timed by the wall clock see time pass.
        holdFor(Duration.ofMillis(3500));
        // The timer shows whole seconds, so 3500 ms reads 0:03.
        assertEquals("0:03", ((TextView) chat.findViewById(R.id.recording_timer_tv)).getText().toString());
        touch(record, MotionEvent.ACTION_UP);

        List<JsonObject> thread = thread();
        idleUntil(() -> thread.size() == 1);
        assertEquals(3, thread.get(0).get("childId").getAsInt());
        // The message's data field is a URL served by the backend; reading it must return the
        // bytes written as the recording.
        try (InputStream in = new URL(thread.get(0).get("data").getAsString()).openStream()) {
            assertArrayEquals(voice, in.readAllBytes());
        }
    }

    /** A blank text is not sent; holding past 30 s stops the recording with a message, and sends what was recorded. */
    @Test
    public void blankTextAndTheRecordingLimit() throws Exception {
        TokkMessageActivity chat = openWatchThread();
        ((EditText) chat.findViewById(R.id.tokk_messages_et)).setText("   ");
        // The text holds only three spaces.
        click(chat.findViewById(R.id.tokk_messages_send_bt));
        // Gives any background send time to reach the backend before checking that none did.
        Thread.sleep(500);
        idleUntil(() -> true);
        // thread() creates an empty list when the thread has none, so an empty result means
        // nothing was sent.
        assertTrue(thread().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(chat.findViewById(R.id.tokk_messages_record_iv), MotionEvent.ACTION_DOWN);
        MediaRecorder recorder = record(chat, new byte[]{1, 2, 3});
        // The recorder is configured with a cap of 30000 ms.
        assertEquals(30000, shadowOf(recorder).getMaxDuration());
        // Holding for 31 s moves the timer past the cap; the cap event itself is then delivered by
        // hand through the recorder's registered info listener.
        holdFor(Duration.ofSeconds(31));
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertEquals(chat.getString(R.string.message_record_limit_reached), ShadowToast.getTextOfLatestToast());
        // The timer reads 0:30, not 0:31, so it stopped at the cap even though the looper clock
        // ran a second further.
        assertEquals("0:30", ((TextView) chat.findViewById(R.id.recording_timer_tv)).getText().toString());
        List<JsonObject> thread = thread();
        idleUntil(() -> thread.size() == 1);
        // What was recorded before the cap is still sent, as a voice message with childId 3.
        assertEquals(3, thread.get(0).get("childId").getAsInt());
    }

    /** The thread list's drawer lists the map's items; another item goes back to the map, which opens its screen. */
    @Test
    public void drawerItemsOpenTheirScreensThroughTheMap() {
        TokkActivity tokk = openThreads();
        NavigationView drawer = tokk.findViewById(R.id.navigation_view);
        // The thread list's drawer is filled in after the screen opens; the map item turning
        // visible marks it ready to compare.
        idleUntil(() -> drawer.getMenu().findItem(R.id.navigation_item_map).isVisible());
        // Both drawers must yield equal item lists through drawerItems.
        assertEquals(drawerItems(map.findViewById(R.id.navigation_view)), drawerItems(drawer));

        // The support item is not opened by the thread list itself: the list finishes and starts
        // the map, which then starts the support screen.
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_support, 0);
        assertTrue(tokk.isFinishing());
        MapActivity back = Robolectric.buildActivity(MapActivity.class, started(tokk, MapActivity.class)).setup().visible().get();
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call takes one intent off the queue, so intents without a
        // component or of another class are skipped until the support screen's appears.
        idleUntil(() -> (next[0] = shadowOf(back).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(SupportActivity.class.getName()));
        assertEquals(SupportActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** A group with the watch is created from the thread list, renamed, then deleted. */
    @Test
    public void groupIsCreatedUpdatedAndDeleted() {
        TokkActivity tokk = openThreads();
        // The floating button starts the group editor.
        click(tokk.findViewById(R.id.tokk_create_fab));
        TokkGroupActivity editor = Robolectric.buildActivity(TokkGroupActivity.class,
                started(tokk, TokkGroupActivity.class)).setup().visible().get();
        RecyclerView devices = editor.findViewById(R.id.tokk_device_contacts_list);
        // The editor lists the account's devices, here the one seeded watch.
        idleUntil(() -> rows(devices) == 1);

        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Saving without a name is refused with a toast that asks for one.
        assertEquals(editor.getString(R.string.edit_group_enter_group_name), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.tokk_group_name_et)).setText("Family");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // With a name but no device selected, the toast asks for a device instead.
        assertEquals(editor.getString(R.string.edit_group_select_device), ShadowToast.getTextOfLatestToast());
        // Tapping the watch's row selects it as a participant.
        click(devices.getChildAt(0));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // A saved group lands in account.chatGroups, with the watch's id as its first participant.
        idleUntil(() -> account.chatGroups.size() == 1);
        JsonObject group = account.chatGroups.get(0);
        assertEquals("Family", group.get("name").getAsString());
        assertEquals(watch.id, group.getAsJsonArray("participants").get(0).getAsJsonObject().get("id").getAsInt());

        // Back on the list, a long press on the group edits it.
        RecyclerView groups = tokk.findViewById(R.id.group_chat_rv);
        TokkGroupActivity created = editor;
        // The editor finishes once the save has gone through.
        idleUntil(created::isFinishing);
        assertTrue(created.isFinishing());
        // Pausing and resuming brings the thread list back to the foreground after the editor
        // closed, so it shows the new group.
        tokkController.pause().resume();
        idleUntil(() -> rows(groups) == 1);
        // A long press on the group row starts the editor for that group.
        groups.getChildAt(0).performLongClick();
        Intent edit = started(tokk, TokkGroupActivity.class);
        editor = Robolectric.buildActivity(TokkGroupActivity.class, edit).setup().visible().get();
        EditText name = editor.findViewById(R.id.tokk_group_name_et);
        // The editor fills in the group's current name before it is changed.
        idleUntil(() -> "Family".equals(name.getText().toString()));
        name.setText("Family and Sam");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        idleUntil(() -> "Family and Sam".equals(account.chatGroups.get(0).get("name").getAsString()));
        // Renaming keeps the single participant.
        assertEquals(1, account.chatGroups.get(0).getAsJsonArray("participants").size());

        // A fresh editor from the same edit intent is used for the delete step.
        editor = Robolectric.buildActivity(TokkGroupActivity.class, edit).setup().visible().get();
        click(editor.findViewById(R.id.group_delete));
        idleUntil(account.chatGroups::isEmpty);
        assertTrue(account.chatGroups.isEmpty());
    }

    /**
     * The account's message list for the watch's thread, created empty if absent, so a caller can
     * hold the reference and watch it grow.
     */
    private List<JsonObject> thread() {
        return account.chatMessages.computeIfAbsent("device/" + watch.id, k -> new java.util.ArrayList<>());
    }

    /** The rows laid out now (the list lays out on the next frame otherwise). */
    private static int rows(RecyclerView list) {
        // Measures at an exact 1080 by 1920 and lays out now, so getChildCount reflects the
        // adapter; only rows that fit in that area are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    private static Bitmap shown(View row) {
        // Null when the image view holds no drawable or one that is not a BitmapDrawable.
        ImageView image = row.findViewById(R.id.message_image);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** Holds the record button: the timer runs on the looper clock, the upload check on the wall clock. */
    private static void holdFor(Duration duration) throws InterruptedException {
        // Advances the main looper's clock by the duration, running callbacks due within it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // Then sleeps over a second of real time for work that is timed by the wall clock.
        Thread.sleep(1100);
    }

    private static void touch(View view, int action) {
        // A bare event at 0,0 carrying only the action, enough to press or release the button.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idles the main looper so handlers posted by the touch run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the host's recorder: writes the recording where the app asked it to. */
    private static MediaRecorder record(TokkMessageActivity chat, byte[] bytes) throws Exception {
        // The activity's private recorder is read by reflection; it exists only after a press has
        // started recording, which the state assertion checks.
        Field field = TokkMessageActivity.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) field.get(chat);
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // Writes to the output path the app gave the recorder, so the file the app uploads holds
        // exactly these bytes.
        try (OutputStream out = new FileOutputStream(shadow.getOutputPath())) {
            out.write(bytes);
        }
        return recorder;
    }

    /** A JPEG as the photo picker would hand it over. */
    private static File picture(Activity activity) throws IOException {
        // A 300 by 200 solid colour bitmap saved as a quality 90 JPEG in the cache directory,
        // where the screen can read it through a file URI.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(activity.getCacheDir(), "gallery.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
