/*
 * Hosts a ContactFragment chosen from the launching intent's extras: editing an existing contact,
 * answering a pending friend, or creating a new contact. It then handles that fragment's save,
 * delete and cancel results. A completed save, a completed delete or a cancel closes the activity,
 * while a failed save or delete leaves it open.
 */
package com.ralsato.ui.settings;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.ralsato.R;
import com.ralsato.framework.model.contact.Contact;
import com.ralsato.framework.model.contact.PendingFriend;
import com.ralsato.ui.AsyncFragmentActivity;

import timber.log.Timber;

public class ContactEditActivity extends AsyncFragmentActivity implements ContactCallbacks {

    public static final String EXTRA_CONTACT = "theContact";
    public static final String EXTRA_CONTACTS_LIST = "theContactsList";
    public static final String EXTRA_FRIEND = "theFriend";
    public static final String EXTRA_FRIEND_NAME = "extra_friend_name";
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    /**
     * Static, so it is shared by every instance and keeps its value between launches; it is
     * written only when the intent carries EXTRA_FROM_NOTIFICATION.
     */
    public static boolean isFromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Resizes the window when the soft keyboard opens, so the form fields stay reachable.
        window.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void loadFragment() {
        if (getIntent().hasExtra(EXTRA_FROM_NOTIFICATION))
            isFromNotification = getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);

        // Extras are checked in order: an existing contact wins over a pending friend, and with
        // neither a fragment for a new contact is built. EXTRA_CONTACTS_LIST is passed on in every
        // case.
        if (getIntent().hasExtra(EXTRA_CONTACT)) {
            setFragment(ContactFragment.newInstance(
                    (Contact) getIntent().getParcelableExtra(EXTRA_CONTACT), getIntent().getStringExtra(EXTRA_CONTACTS_LIST)));
        } else if (getIntent().hasExtra(EXTRA_FRIEND)) {
            PendingFriend pendingFriend = getIntent().getParcelableExtra(EXTRA_FRIEND);
            String friendName ;
            // The friend name is passed only when provided, which selects the three-argument
            // factory.
            if (getIntent().hasExtra(EXTRA_FRIEND_NAME)) {
                friendName = getIntent().getStringExtra(EXTRA_FRIEND_NAME);
                setFragment(ContactFragment.newInstance(pendingFriend, getIntent().getStringExtra(EXTRA_CONTACTS_LIST), friendName));
            } else {
                setFragment(ContactFragment.newInstance(pendingFriend, getIntent().getStringExtra(EXTRA_CONTACTS_LIST)));
            }
        } else {
            setFragment(ContactFragment.newInstance(getIntent().getStringExtra(EXTRA_CONTACTS_LIST)));
        }
    }

    @Override
    public void onSaveComplete(Boolean isUpdated) {
        // The toast appears only when something was updated, but the activity closes either way.
        if (isUpdated) {
            Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        }
        Timber.i("Contact onSaveComplete");
        finish();
    }

    @Override
    public void onSaveFailed() {
        // Only logged, so the activity stays open and the user can try again.
        Timber.e("Contact onSaveFailed(): %s", getString(R.string.save_failed, getString(R.string.contact)));
    }

    @Override
    public void onDeleteComplete() {
        Toast.makeText(this, getString(R.string.contact_deleted), Toast.LENGTH_SHORT).show();
        Timber.e("Contact onDeleteComplete()");
        finish();
    }

    @Override
    public void onDeleteFailed() {
        // The activity stays open after a failed delete, unlike a completed one.
        Toast.makeText(this, getString(R.string.contact_delete_failed), Toast.LENGTH_LONG).show();
        Timber.e("Contact onDeleteFailed(): %s", getString(R.string.contact_delete_failed));
    }

    @Override
    public void onCancel() {
        finish();
    }
}
