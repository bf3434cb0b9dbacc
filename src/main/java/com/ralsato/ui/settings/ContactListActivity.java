/*
 * Hosts the contact list fragment for one device and carries out the navigation the fragment
 * requests through its callbacks. The device arrives as a serializable intent extra and is handed
 * to the fragment when the fragment is created. Adding a contact goes through an activity-result
 * contract, whose result can lead to a confirmation dialog and an SMS. Editing a contact or
 * reviewing a pending friend opens ContactEditActivity with the current contact list as a JSON
 * string. A confirmed logout tears down local session state, notifies the server and restarts at
 * the welcome screen.
 */
package com.ralsato.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.contact.Contact;
import com.ralsato.framework.model.contact.PendingFriend;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.ui.SingleFragmentActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import timber.log.Timber;

public class ContactListActivity extends SingleFragmentActivity implements ContactListFragment.Callbacks,
        LogoutConfirmationDialogFragment.Callbacks {

    /**
     * The intent extra key is prefixed with the class name so it does not clash with other extras.
     */
    public static final String EXTRA_DEVICE = ContactListActivity.class.getName() + ".theDevice";

    /**
     * Null when the intent has no EXTRA_DEVICE; it is passed to the fragment unchanged.
     */
    private Device theDevice;

    private SessionManager sessionManager;
    private AccountService accountService;
    private DeviceService deviceService;
    private AppPreferencesManager preferencesManager;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * The collaborators come from application-wide singletons at construction time, before
     * onCreate, so the application object must already be initialised when this activity is
     * instantiated.
     */
    public ContactListActivity()
    {
        this.sessionManager = RalsaToApplication.getApplication().getSessionManager();
        this.accountService = RalsaToApplication.getServiceComponent().getAccountService();
        this.deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        this.preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    }

    @Override
    protected Fragment createFragment()
    {

        return ContactListFragment.newInstance(theDevice);

    }

    @Override
    public void onCreate(Bundle b) {

        // Read before super.onCreate so that theDevice is already set if createFragment is invoked
        // during that call.
        theDevice = (Device)getIntent().getSerializableExtra(EXTRA_DEVICE);

        super.onCreate(b);

        Timber.i("ContactListActivity: onCreate()");

    }

    /**
     * Opens a messaging app with mdn as the recipient and messageData prefilled through the
     * sms_body extra; the user still sends the message. startActivity throws
     * ActivityNotFoundException if no app handles smsto URIs.
     */
    private void sendSmsToContact(final String mdn, final String messageData) {
        Uri uri = Uri.parse(String.format("smsto:%s", mdn));

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra("sms_body", messageData);

        startActivity(intent);
    }

    @Override
    public void addContact(List<Contact> contactList) {
        mCreateContact.launch(contactList);
    }

    @Override
    public void reviewPendingFriend(PendingFriend friend, List<Contact> contactList, Bitmap pendingFriendBitmap) {
        // The list is passed as JSON under the same theContactsList key used by the edit and add
        // paths, so ContactEditActivity can read it the same way in all three cases.
        final String strContactList = new Gson().toJson(contactList);
        final Intent intent = new Intent(this, ContactEditActivity.class);
        intent.putExtra("theFriend", friend);
        intent.putExtra("theContactsList", strContactList);
        startActivity(intent);
    }

    @Override
    public void editContact(final Contact contact, final List<Contact> contactList) {
        startContactActivity(contact, contactList);
    }

    private void startContactActivity(final Contact contact, final List<Contact> contactList) {
        final String strContactList = new Gson().toJson(contactList);
        final Intent intent = new Intent(this, ContactEditActivity.class);
        intent.putExtra("theContact", contact);
        intent.putExtra("theContactsList", strContactList);
        // This clears the image on the caller's Contact object after it is put into the intent,
        // and the change is visible to anything else that holds this contact.
        contact.setImage(null);
        startActivity(intent);
    }

    @Override
    public void logoutCancelled() {
    }

    @Override
    public void logoutConfirmed() {
        logout();
    }

    private void logout() {

        deviceService.clearListDevices();

        // The token is read before destroy(), because the server logout call below still needs it
        // after the local session is gone.
        final String accessToken = sessionManager.current().getAccessToken();
        sessionManager.destroy();

        preferencesManager.setLastTimeAppNotificationsChecking(0L); //clean up last time checking app notification

        // The logout request is not awaited: success is ignored and failure is only logged, so the
        // user is signed out locally either way.
        mCompositeDisposable.add(
                accountService.logout("Bearer " + accessToken)
                        .subscribe((response) -> {
                        }, (error) -> {
                            Timber.e("Unable to destroy session.");
                        })
        );

        final Intent intent = new Intent(this, WelcomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the whole back stack, so Back cannot return to
        // screens from the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        Timber.i("ContactListActivity: onRestart()");

        // Closes the fragment's drawer when the user returns to this activity; the lookup yields
        // null if no fragment sits in the container.
        final ContactListFragment cf =
                (ContactListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (cf != null) {

            cf.drawerLayout.close();

        }

    }

    /**
     * Registering in a field initializer meets the rule that result launchers be registered before
     * the activity starts. A null result means the editor was cancelled or returned no data, and
     * in that case no dialog is shown.
     */
    private final ActivityResultLauncher<List<Contact>> mCreateContact = registerForActivityResult(new CreateContact(), result -> {
        if (result != null) {
            new AlertDialog.Builder(ContactListActivity.this)
                    .setTitle(R.string.contact_added_dialog_title)
                    .setMessage(getString(R.string.contact_added_dialog_message,
                            result.getStringExtra("name"),
                            result.getStringExtra("lastName")))
                    .setCancelable(true)
                    .setNegativeButton(R.string.contact_added_dialog_send, (dialog, which) -> {
                        // The negative button carries the send action: it texts the new contact
                        // using mdn and messageData from the result intent.
                        sendSmsToContact(result.getStringExtra("mdn"), result.getStringExtra("messageData"));
                    })
                    .setPositiveButton(R.string.contact_added_dialog_done, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }
    });

    /**
     * Contract for the add flow: its input is the existing contact list, and its output is the
     * editor's result intent or null.
     */
    public static class CreateContact extends ActivityResultContract<List<Contact>, Intent> {

        @Override
        public Intent createIntent(Context context, List<Contact> input) {
            Intent intent = new Intent(context, ContactEditActivity.class);
            intent.putExtra("theContactsList", new Gson().toJson(input));
            return intent;
        }

        @Override
        public Intent parseResult(int resultCode, Intent intent) {
            // Any result other than RESULT_OK, or a missing data intent, becomes null, which the
            // callback treats as no contact added.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent;
            }
            return null;
        }
    }
}
