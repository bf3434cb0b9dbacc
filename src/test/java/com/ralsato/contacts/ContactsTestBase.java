/*
 * Drives the contact screens the way a user reaches them, for the contact and friend tests that
 * extend it. seed signs in an account with one watch. openContacts launches MainActivity, follows
 * it to MapActivity, taps the drawer's contacts item and waits until the list has asked for
 * /v2/friends and shown its rows. It stores the list in a field that rows, tapRow and
 * openAddScreen read. openEditor waits until the form's watch switches and country spinner are
 * filled before a test types into it. Waits on the backend log skip to a size taken just before
 * the action, so earlier requests cannot end them.
 */
package com.ralsato.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.settings.ContactEditActivity;
import com.ralsato.ui.settings.ContactListActivity;
import com.ralsato.ui.view.phonetext.PhoneText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the contact screens as the user reaches them: launcher, map, drawer, contact list, editor. */
public abstract class ContactsTestBase extends AppTestBase {

    protected Account account;
    protected Watch watch;
    /**
     * Set by openContacts; the row and add-screen helpers dereference it and fail if it has not
     * been opened.
     */
    protected ContactListActivity list;

    /** Signs in with one watch, opens the map from the launcher and the drawer's contacts item. */
    protected ContactListActivity openContacts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-slot array lets the lambda below keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // MainActivity starts the map only after its own background work, so the test idles until
        // a started intent shows up.
        idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MapActivity.class.getName(), next[0].getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next[0]).setup().get();
        NavigationView nav = map.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.navigation_item_contacts, 0);
        Intent contacts = shadowOf(map).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), contacts.getComponent().getClassName());
        // Taken before the list is built, so the wait below sees only the list's own friends
        // request.
        int served = backend.log().size();
        list = Robolectric.buildActivity(ContactListActivity.class, contacts).setup().visible().get();
        idleUntil(() -> backend.log().stream().skip(served).anyMatch(l -> l.startsWith("GET /v2/friends")));
        // Worked out once, outside the lambda: with no contacts and no friends the list may never
        // get a row, and waiting for one would not end.
        boolean empty = account.contacts.isEmpty() && account.friends.isEmpty();
        // && binds tighter than ||, so this reads: empty, or an adapter holding at least one row.
        idleUntil(() -> empty || rows().getAdapter() != null && rows().getAdapter().getCount() > 0);
        return list;
    }

    protected void seed() {
        account = seedAccount();
        watch = backend.addWatch(account, "861234567890123", "Sam", 8);
        signIn(account);
    }

    /**
     * invitePending copies guest, so a seeded guardian counts as still invited; relationship is
     * "N/A" and photo is empty unless a test overrides them.
     */
    protected static JsonObject contact(String first, String last, String phone, boolean guest, Watch... watches) {
        JsonObject o = new JsonObject();
        o.addProperty("firstName", first);
        o.addProperty("lastName", last);
        o.addProperty("phone", phone);
        JsonArray devices = new JsonArray();
        for (Watch w : watches) {
            devices.add(w.id);
        }
        o.add("devices", devices);
        o.addProperty("guest", guest);
        o.addProperty("relationship", "N/A");
        o.addProperty("photo", "");
        o.addProperty("invitePending", guest);
        return o;
    }

    protected ListView rows() {
        return list.findViewById(R.id.contact_list);
    }

    protected String rowName(int position) {
        return rowText(position, R.id.full_name);
    }

    protected String rowText(int position, int id) {
        ListView lv = rows();
        // Builds a fresh row view at that position, with no recycled view, and reads the text of
        // the given child.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** The add button opens the editor for a result; the editor waits for the watch rows. */
    protected ContactEditActivity openAddScreen() {
        list.findViewById(R.id.button_add).performClick();
        // Peeking leaves the intent queued, so a test can still take it later, as the
        // added-contact test does with getNextStartedActivityForResult.
        Intent edit = shadowOf(list).peekNextStartedActivityForResult().intent;
        return openEditor(edit);
    }

    protected ContactEditActivity openEditor(Intent edit) {
        assertEquals(ContactEditActivity.class.getName(), edit.getComponent().getClassName());
        ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class, edit).setup().visible().get();
        // The editor fills both the watch switches and the country spinner after it opens; typing
        // before both are filled could race with that fill.
        idleUntil(() -> ((ViewGroup) editor.findViewById(R.id.device_container)).getChildCount() > 0
                && ((Spinner) editor.findViewById(R.id.phone_country_spinner)).getCount() > 0);
        return editor;
    }

    protected static void type(Activity editor, String first, String last, String phone) {
        ((EditText) editor.findViewById(R.id.first_name)).setText(first);
        ((EditText) editor.findViewById(R.id.last_name)).setText(last);
        ((PhoneText) editor.findViewById(R.id.phone)).getPhone().setText(phone);
    }

    /** Taps the save action and waits for the stand-in to answer it. */
    protected void save(Activity editor, String request) {
        // Taken before the tap. With a null request the method returns right after clicking, for
        // forms that are refused before sending.
        int served = backend.log().size();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        if (request != null) {
            idleUntil(() -> backend.log().stream().skip(served).anyMatch(l -> l.startsWith(request)));
        }
    }

    protected static Intent lastStarted(Activity activity) {
        Intent last = null;
        // Takes every queued started intent and keeps the last one, or null if none; tests also
        // call it just to empty the queue.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the click posted to the main thread, such as the next dialog, before the test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown AlertDialog whose title or message holds the text, waiting for it to show. */
    protected static AlertDialog dialogSaying(String text) {
        idleUntil(() -> findDialog(text) != null);
        // Searched again after waiting, so a dialog that never showed fails with its text named
        // instead of returning null.
        AlertDialog dialog = findDialog(text);
        if (dialog == null) {
            throw new AssertionError("No dialog saying " + text);
        }
        return dialog;
    }

    private static AlertDialog findDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                // Checks both the title and the message view; contains lets a test match a whole
                // formatted message or part of one.
                for (int id : new int[]{androidx.appcompat.R.id.alertTitle, android.R.id.message}) {
                    TextView v = d.findViewById(id);
                    if (v != null && v.getText().toString().contains(text)) {
                        return (AlertDialog) d;
                    }
                }
            }
        }
        return null;
    }

    /** Taps a row of the contact list; returns the editor intent the list then starts. */
    protected Intent tapRow(int position) {
        ListView lv = rows();
        // Empties the queue first, so the loop below sees only what this tap starts.
        lastStarted(list);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
        // Skips intents without a component or for another class, since the tap may start other
        // activities before the editor.
        for (Intent i; (i = shadowOf(list).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ContactEditActivity.class.getName())) {
                return i;
            }
        }
        throw new AssertionError("The row opened no editor");
    }

    /** True when the view carries the red frame the form uses to mark a mistake. */
    protected static boolean redFramed(Activity activity, View view) {
        // getDrawable gives a new Drawable on each call, but drawables from one resource share a
        // constant state, so comparing those tells whether the view shows the red frame.
        return view.getBackground() != null && view.getBackground().getConstantState()
                == ContextCompat.getDrawable(activity, R.drawable.background_white_button_round_border_red).getConstantState();
    }
}
