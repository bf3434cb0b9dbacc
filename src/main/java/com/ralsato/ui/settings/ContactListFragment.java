/*
 * Shows contacts from ContactService as one list, optionally narrowed to the contacts linked to a
 * single device passed in the fragment arguments. Each onResume reloads the contacts, sorts them
 * into groups and builds a fresh ContactListAdapter. That adapter first fetches pending
 * friendships and only then appends the contacts, so rows arrive asynchronously. Row taps and the
 * add button are handed to the host activity through the Callbacks interface, which onCreate
 * requires the host to implement. For the three flat-style flavours checked through FlavourUtil,
 * the fragment also runs a navigation drawer and a message-center badge. The badge count is read
 * from preferences, and CheckNotificationsCounter skips the server when the last check was within
 * a minute.
 */
package com.ralsato.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.BaseListResponse;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.contact.Contact;
import com.ralsato.framework.model.contact.PendingFriend;
import com.ralsato.framework.model.contact.PendingFriendStatus;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.service.ContactService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.MessageCenterService;
import com.ralsato.framework.service.UserService;
import com.ralsato.framework.service.event.ContactEvent;
import com.ralsato.messagecenter.MessageCenterActivity;
import com.ralsato.messagecenter.MessageCenterFragment;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.activitycenter.ActivityCenterActivity;
import com.ralsato.ui.daily_planner.DailyPlannerActivity;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.safezone.SafeZoneActivity;
import com.ralsato.ui.settings.view.CustomCircleImageView;
import com.ralsato.ui.support.SupportActivity;
import com.ralsato.ui.tokk.TokkActivity;
import com.ralsato.util.AppNotifManager;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class ContactListFragment extends BaseFragment {

    /**
     * Intent extra key used both to read the incoming device array in onCreate and to pass devices
     * on to the activities this screen opens.
     */
    public static final String EXTRA_DEVICES = "com.ralsato.service.extra.devices";

    /**
     * Prefixing the key with the class name keeps it apart from other keys placed in the same
     * Bundle.
     */
    private static final String ARG_DEVICE = ContactListFragment.class.getName() + ".theDevice";

    @BindView(R.id.button_add)
    FloatingActionButton addButton;

    @BindView(R.id.rlContactList)
    RelativeLayout rlContactList;

    @BindView(R.id.contact_list)
    ListView listView;

    @BindView(R.id.empty)
    TextView textViewEmpty;

    @BindView(R.id.TextView_No_Device)
    TextView tvNoDevice;

    @BindView(R.id.tvSubListTitle)
    TextView tvSubListTitle;

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    /**
     * Rebuilt on every contacts emission in onResume; onGetImage redraws whichever instance is
     * current.
     */
    private ContactListAdapter adapter;

    private ContactService contactService = RalsaToApplication.getServiceComponent().getContactService();

    private UserService userService = RalsaToApplication.getServiceComponent().getUserService();

    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();

    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();

    private AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();

    private MessageCenterService messageCenterService = RalsaToApplication.getServiceComponent().getMessageCenterService();

    /**
     * Host activity, cast in onCreate; every row tap and the add button go through it.
     */
    private Callbacks callbacks;

    /**
     * Holds the device-list subscription started in onCreateView.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Contacts currently shown, in display order. The field is replaced with a new list on each
     * load, so a reference handed out earlier keeps the previous contents.
     */
    List<Contact> contacts = new ArrayList<>();

    /**
     * Contacts whose relationship is exactly "friend"; they get no rows of their own, but
     * editContact searches them and addFriends counts them when deciding on the subtitle.
     */
    List<Contact> friendContacts = new ArrayList<>();

    /**
     * Pending friendships from the last successful fetch in the adapter; stays empty if that fetch
     * fails or returns no data.
     */
    private List<PendingFriend> friends = new ArrayList<>();

    /**
     * Optional device filter from the arguments; when null every contact is listed.
     */
    protected Device theDevice;

    /**
     * Device array from the host intent, used only to decide whether every device is a guest
     * device.
     */
    private List<Device> devices;

    /**
     * Latest user and picture from onResume, kept so getView can fall back to the user's own
     * picture on the user's own contact row.
     */
    private User mUser = null;

    private Bitmap mUserBitmap = null;

    /**
     * Menu kept from onCreateOptionsMenu so onStart, the receiver and onPrepareOptionsMenu can
     * update the badge; it stays null outside flat style.
     */
    private Menu mMenu;

    /**
     * Replaced by each emission of the device-list observable subscribed in onCreateView.
     */
    private ArrayList<Device> myDevicesList = new ArrayList<>();

    /**
     * Passes the device through arguments so it survives fragment re-creation; a null device means
     * no filter.
     */
    public static Fragment newInstance(Device theDevice) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DEVICE, theDevice);

        Fragment fragment = new ContactListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check runs before the cast, so a host that lacks Callbacks fails at creation rather
        // than at the first tap.
        if (!(getActivity() instanceof ContactListFragment.Callbacks)) {
            throw new IllegalArgumentException("Activity must implement ContactListFragment.Callbacks");
        }

        callbacks = (ContactListFragment.Callbacks) getActivity();

        // Assumes the fragment was built by newInstance; without arguments getArguments returns
        // null and this line throws.
        theDevice = (Device) getArguments().getSerializable(ARG_DEVICE);

        // The extra must hold a Device array. requireNonNull throws if the key exists but maps to
        // null, and Arrays.asList gives a fixed-size view over that array.
        if(getActivity().getIntent().hasExtra(EXTRA_DEVICES)) {
            devices = Arrays.asList((Device[]) Objects.requireNonNull(requireActivity().getIntent().getSerializableExtra(EXTRA_DEVICES)));
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact_list, container, false);
        ButterKnife.bind(this, v);


        // The host must be an AppCompatActivity, since the toolbar becomes its support action bar.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        // The toolbar and drawer are padded by the status bar height, and the drawer and list
        // container by the navigation bar height, so their content sits clear of the system bars.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, 0);
        navigationView.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, AppUtils.getNavigationBarHeight(requireActivity()));
        rlContactList.setPadding(rlContactList.getPaddingLeft(), rlContactList.getPaddingTop(), rlContactList.getPaddingRight(), AppUtils.getNavigationBarHeight(requireActivity()));
        if (activity.getSupportActionBar() != null) {
            // Both branches hide the title; the flat-style flavours also drop the up arrow, while
            // the others show it.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // In flat style, setDrawerLayout below builds an ActionBarDrawerToggle on this
            // toolbar, which installs its own navigation click listener, so this back handler
            // stays in effect only for the other flavours.
            toolbar.setNavigationOnClickListener(v1 -> activity.onBackPressed());

            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                setDrawerLayout(v, toolbar);
                navigationView.setBackgroundColor(getColor(R.color.primary));
                showParentPortalItem();
                // Contacts is the current screen
                navigationView.setNavigationItemSelectedListener(menuItem -> {
                    // Returning false leaves the tapped entry unchecked. Passing the contacts id
                    // lets handleNavigationItemSelected ignore taps on this screen's own entry.
                    handleNavigationItemSelected(menuItem, R.id.navigation_item_contacts);
                    return false;
                });

                // The close icon lives in the first drawer header; both lookups are null-checked
                // before a listener is attached.
                View headerView = navigationView.getHeaderView(0);
                if (headerView != null) {
                    ImageView imageView = headerView.findViewById(R.id.imageView_CloseNavigation);
                    if (imageView != null) {
                        imageView.setOnClickListener(view -> drawerLayout.closeDrawers());
                    }
                }

                // Logout is a view inside the drawer, so it gets its own click listener showing
                // the same confirmation dialog as the logout menu case.
                TextView tvLogout = navigationView.findViewById(R.id.navigation_item_logout);
                if (tvLogout != null) {
                    tvLogout.setOnClickListener(view -> {
                        LogoutConfirmationDialogFragment.confirm()
                                .show(requireActivity().getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                    });
                }
            }
        }

        // Device-list errors are ignored, leaving myDevicesList as it was.
        mCompositeDisposable.add(deviceService.getDeviceListObservable(true).subscribe(this::onGetDevices,
                t -> {

                }));

        return v;
    }

    /**
     * Only the isCosmoApp flavour shows the plans entry; its action view is inflated once and
     * reused on later calls, and every other flavour hides the entry.
     */
    private void showParentPortalItem() {
        MenuItem item = navigationView.getMenu().findItem(R.id.navigation_item_plans);

        if (item != null) {
            if (FlavourUtil.isCosmoApp()) {
                if (item.getActionView() == null) {
                    item.setActionView(LayoutInflater.from(requireContext()).inflate(R.layout.nav_menu_item_pp, null));
                    Timber.tag("ParentPortal").i("Parent portal visible");
                }
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
    }

    private void onGetDevices(ArrayList<Device> devices) {
        myDevicesList = devices;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            requireActivity().getMenuInflater().inflate(R.menu.map, menu);

            mMenu = menu;

            if (menu != null) {
                MenuItem item = menu.findItem(R.id.action_message_center);
                if (item != null) {
                    item.getActionView().setOnClickListener(view -> onOptionsItemSelected(item));
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            updateNotificationsCounter(mMenu);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            CheckNotificationsCounter(mMenu);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_navigation_menu:
                drawerLayout.openDrawer(Gravity.START);
                return true;
            case R.id.action_message_center:
                OpenNotifications();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Row taps disable the list before handing off to Callbacks; this re-enables it when the
        // screen comes back.
        if (listView != null) {
            listView.setEnabled(true);
        }

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            // The receiver listens only while resumed and only in flat style, for the local
            // message-refresh action.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("com.ralsato.action.messages.refresh"));
        }

        // Fetches the user, then that user's picture on an io thread delivered on the main thread.
        // The picture is only cached in mUserBitmap for getView's fallback and does not redraw
        // rows by itself. Each observer disposes its own subscription on completion, and errors
        // are ignored.
        userService.getUser().subscribe(new Observer<User>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;

              }

            @Override
            public void onNext(User user) {
                mUser = user;

                if (mUser != null) {
                    imageService.getUserPicture(mUser.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Bitmap>() {
                            private Disposable disposable;
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposable = d;
                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                mUserBitmap = bitmap;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                disposable.dispose();
                            }
                        });
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }
        });

        // Each emission rebuilds the whole list and a new adapter, so a later emission replaces
        // earlier rows rather than adding to them.
        compositeDisposable.add(
            contactService.contacts().subscribe(contacts -> {
                this.contacts = new ArrayList<>();
                this.friendContacts = new ArrayList<>();

                // Keeps a contact when any of its device ids equals the filter device's id; the
                // break stops one contact being added twice when it lists that id more than once.
                if(theDevice != null) {
                    List<Contact> filteredContacts = new ArrayList<>();
                    for(Contact contact: contacts) {
                        for(int deviceId: contact.getDevices()) {
                            if(deviceId == theDevice.getId()) {
                                filteredContacts.add(contact);
                                break;
                            }
                        }
                    }
                    contacts = filteredContacts;
                }

                // Buckets are filled in one pass, and a contact lands in the first branch that
                // matches, so the order of the checks decides its group. For example, a contact
                // that is both primary and guest fails the first branch and the guest branch, and
                // is placed by its relationship or device flag.
                List<Contact> primaryContacts = new ArrayList<>();
                List<Contact> guestContacts = new ArrayList<>();
                List<Contact> otherContacts = new ArrayList<>();
                List<Contact> friendContactList = new ArrayList<>();

                for( Contact contact: contacts) {
                    // Display guardians first
                    if ( contact.isPrimary() && !contact.isGuest() ) {
                        primaryContacts.add(contact);
                    } else
                        // Flat style leaves out contacts whose relationship is "device"
                    if ( (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) && !TextUtils.isEmpty(contact.getRelationship()) && contact.getRelationship().compareToIgnoreCase("device") == 0) {
                        // In flat style a relationship of "device" in any letter case drops the
                        // contact entirely, whereas the later "friend" check is case-sensitive.
                        continue;
                    } else if ( !contact.isPrimary() && contact.isGuest() ) {
                        guestContacts.add(contact);
                    } else if ("friend".equals(contact.getRelationship())){
                        // Friend contacts are set aside in the field and get no rows here.
                        this.friendContacts.add(contact);
                    } else if (contact.isDevice()) {
                        friendContactList.add(contact);
                    } else {
                        otherContacts.add(contact);
                    }
                }

                // Outside flat style the primary group goes first and offsetPrimary becomes 1, so
                // a list of one contact still counts as empty. Example: a single primary contact
                // gives size 1, which is not greater than 1, so the empty message shows. In flat
                // style primaries are never added and the threshold is 0.
                boolean flatStyle = (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp());
                int offsetPrimary = 0;

                if (!flatStyle) {
                    this.contacts.addAll(getSortedContacts(primaryContacts));
                    offsetPrimary = 1;
                }

                // Groups are appended in a fixed order, each sorted by full name: guests, other
                // contacts, then device contacts.
                this.contacts.addAll(getSortedContacts(guestContacts));
                this.contacts.addAll(getSortedContacts(otherContacts));
                this.contacts.addAll(getSortedContacts(friendContactList));

                if (this.contacts.size() > offsetPrimary) {
                    if (textViewEmpty != null) {
                        textViewEmpty.setVisibility(View.GONE);
                    }
                } else {
                    if (textViewEmpty != null) {
                        textViewEmpty.setVisibility(View.VISIBLE);
                    }
                    if (textViewEmpty != null) {
                        textViewEmpty.setText(R.string.contacts_list_empty);
                    }
                }

                // Image requests start before the new adapter is assigned; onGetImage writes each
                // image into the matching Contact and redraws whatever adapter is current.
                getContactImages();

                // The adapter starts empty; rows appear when its pending-friends request
                // completes.
                adapter = new ContactListAdapter(this.contacts);
                listView.setAdapter(adapter);

                // The add button is shown below 50 contacts; at 50 or more this code leaves its
                // visibility untouched.
                if( this.contacts.size() < 50 ) {
                    addButton.setVisibility(View.VISIBLE);
                }
                // Show the no-device message when every device is a guest device
                boolean isGuestHaveDevice = false;

                // Example: three devices that are all guests shows the no-device message, while
                // two guests out of three, an empty list or a missing extra hides it.
                if(devices != null && !devices.isEmpty()) {
                    int guestDeviceCount = 0;
                    for (Device device: devices) {
                        if(device.isGuest()) {
                            guestDeviceCount++;
                        }
                    }
                    if(devices.size() == guestDeviceCount) {
                        isGuestHaveDevice = true;
                    }
                }
                tvNoDevice.setVisibility(isGuestHaveDevice ? View.VISIBLE : View.GONE);

                Timber.i("Loading contacts completed");
            }, t -> {
                // On failure the list is re-enabled so it is not left disabled, and any previous
                // adapter stays in place.
                Toast.makeText(getActivity(), "Failed to load contacts.", Toast.LENGTH_SHORT).show();
                Timber.e("Failed to load contacts.");
                if (listView != null) {
                    listView.setEnabled(true);
                }
            }));
    }

    /**
     * Sorts in place and returns the same list, ordering by first name, a space, then last name
     * with case-sensitive String.compareTo. First names must be non-null, while a null last name
     * is compared as the text null. Example: "Anna Zed" sorts before "anna Bee" because uppercase
     * letters compare lower.
     */
    List<Contact> getSortedContacts(List<Contact> contacts) {
        contacts.sort((contact1, contact2) -> contact1.getFirstName().concat(" " + contact1.getLastName())
                .compareTo(contact2.getFirstName() + " " + contact2.getLastName()));
        return contacts;
    }

    /**
     * Sorts pending friends in place by the other device's first name, which must be non-null.
     */
    private List<PendingFriend> getSortedFriends(List<PendingFriend> friends) {
        friends.sort(Comparator.comparing(f -> f.getOtherDevice().getFirstName()));
        return friends;
    }

    /**
     * Requests an image for every shown contact; each result goes to onGetImage, and errors are
     * dropped.
     */
    private void getContactImages() {
        for (Contact contact : contacts) {
            compositeDisposable.add(
                contactService.getImage(contact.getId()).subscribe(this::onGetImage, t -> {}));
        }
    }

    /**
     * Matches by contact id, so every contact with that id receives the image, then redraws the
     * list through the adapter field, which must be set by the time a result arrives.
     */
    private void onGetImage(ContactEvent.GetImage response) {
        for (Contact contact : this.contacts) {
            if (contact.getId().intValue() == response.theContactId) {
                contact.setImage(response.theImage);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.contact_list)
    public void editContact(int position) {
        ContactListAdapter.ContactItem item = adapter.getItem(position);
        if(item != null && !item.isPrimary) {
            if (item.contactId != 0) {
                ArrayList<Contact> allContacts = new ArrayList<>();
                allContacts.addAll(contacts);
                allContacts.addAll(friendContacts);

                for(PendingFriend pFriend: friends) {
                    if (pFriend.getContactId() == item.contactId) {
                        listView.setEnabled(false);
                        callbacks.reviewPendingFriend(pFriend, contacts, item.image);
                        return;
                    }
                }

                for(Contact contact: allContacts) {
                    if (contact.getId().intValue() == item.contactId) {
                        listView.setEnabled(false);
                        callbacks.editContact(contact, contacts);
                        break;
                    }
                }
            } else if (item.friendId != 0) {
                for( PendingFriend friend: friends) {
                    if (friend.getId() == item.friendId) {
                        listView.setEnabled(false);
                        callbacks.reviewPendingFriend(friend, contacts, item.image);
                        break;
                    }
                }
            }
        }
    }

    @OnClick(R.id.button_add)
    public void handleAdd() {
        // Passes the current contacts list to the host.
        callbacks.addContact(contacts);
    }

    /**
     * Looks the drawer up again from the root view and attaches a toggle bound to the toolbar;
     * syncState draws the indicator to match the drawer's current open or closed state.
     */
    public void setDrawerLayout(View rootView, Toolbar toolbar) {

        FragmentActivity activity = getActivity();
        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity,
                drawerLayout, toolbar, R.string.navigation_open_drawer,
                R.string.navigation_close_drawer) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Rows are ContactItem objects built from the fragment's state: pending friends first, then a
     * title row, then contacts. getView inflates a fresh row on every call without reusing
     * convertView, and each contact row starts its own image request into compositeDisposable.
     */
    public class ContactListAdapter extends ArrayAdapter<ContactListAdapter.ContactItem> {


        /**
         * Starts empty and fills in asynchronously: on success onPendingFriends adds friends and
         * then contacts, while on error only the contacts are added.
         */
        ContactListAdapter(final List<Contact> contacts) {
            super(ContactListFragment.this.requireActivity(), 0);

            compositeDisposable.add(
                contactService.getPendingFriends().subscribe(this::onPendingFriends, t -> {
                    for (Contact contact: contacts) {
                        add(new ContactItem(contact));
                    }
                }));
        }

        /**
         * A failed or empty response leaves friends unchanged, but the contacts are still appended
         * afterwards. Friends are added through the fragment's adapter field, which onResume sets
         * to this adapter right after construction.
         */
        private void onPendingFriends(BaseListResponse<PendingFriend> response) {
            if(response.isSuccessful()) {
                if (response.getData() != null) {
                    friends = response.getData();;
                    adapter.addFriends(getSortedFriends(friends));
                }
            }
            // Load contacts last
            for (Contact contact: contacts) {
                add(new ContactItem(contact));
            }
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null item returns convertView unchanged.
            ContactItem item = getItem(position);
            if (item == null) {
                return convertView;
            }

            // Both ids 0 marks the separator row built by the no-argument ContactItem, drawn as
            // the contacts title.
            if( item.contactId == 0 && item.friendId == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_title, parent, false);

                TextView title = v.findViewById(R.id.title);
                title.setText(R.string.label_contacts);

                return v;
            }


            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_contact, parent, false);

            TextView name = v.findViewById(R.id.full_name);
            // Device rows, which include every pending friendship, show the first name only.
            if(item.isDevice) {
                name.setText(item.firstName);
            } else {
                name.setText(String.format("%s %s", item.firstName, item.lastName));
            }

            CustomCircleImageView contactImage = v.findViewById(R.id.contact_image);
            // Every bind asks for the image again, and on success a non-null image is set. On
            // error the row falls back to the image already in the item. Failing that, a
            // non-device row whose first name, last name and phone all equal the user's gets the
            // cached user picture. The isDevice check also keeps friendship rows, whose phone is
            // null, out of the phone comparison.
            if (item.contactId != 0) {
                compositeDisposable.add(
                    contactService.getImage(item.contactId).subscribe(image -> onGetImage(image,
                                contactImage), t -> {
                                    if (item.image != null) {
                                        // The image was already loaded, reuse it
                                        contactImage.setImageBitmap(item.image);
                                    } else if (mUser != null) {
                                        // No image yet, check whether this contact is the current user
                                        if (!item.isDevice && mUser.getFirstName().compareTo(item.firstName) == 0 && mUser.getLastName().compareTo(item.lastName) == 0 && mUser.getPhone().compareTo(item.phoneNumber)==0 && mUserBitmap != null)

                                            // The contact is the current user, so use the user's picture
                                            contactImage.setImageBitmap(mUserBitmap);
                                    }
                                    contactImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }));
            }

            TextView deviceList = v.findViewById(R.id.device_list);
            View friendTag = v.findViewById(R.id.contact_friend_tag);

            // Flat style shows the friend tag and approval state instead of device names
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {


                if (item.isDevice) {
                    friendTag.setVisibility(View.VISIBLE);
                    // Approval flags are Boolean and only null means not yet answered, so a false
                    // answer counts like any other given answer. Example: youApproved null with
                    // otherApproved true shows the your-approval-pending text, and both non-null
                    // hides the line.
                    if(item.friendId != 0) {
                        deviceList.setVisibility(View.VISIBLE);
                        if (item.otherApproved == null && item.youApproved == null) {
                            deviceList.setText(R.string.contacts_friend_pending_approval);
                        } else if (item.youApproved == null) {
                            deviceList.setText(R.string.contacts_friend_pending_approval_yours);
                        } else if (item.otherApproved == null) {
                            deviceList.setText(parent.getContext().getString(R.string.contacts_friend_pending_approval_other, item.firstName));
                        } else {
                            // Friend approved on both ends, display nothing
                            deviceList.setText("");
                            deviceList.setVisibility(View.GONE);
                        }
                    } else {
                        deviceList.setVisibility(View.GONE);
                    }
                } else {
                    friendTag.setVisibility(View.GONE);
                    deviceList.setVisibility(View.GONE);
                }
            } else {
                // Other flavours list the contact's device names instead, or a no-device text when
                // none of them has a non-empty name.
                String deviceNames = joinDeviceNames( item.devices );
                if ( deviceNames.isEmpty() ) {
                    deviceList.setText(R.string.no_selected_device);
                } else {
                    deviceList.setText(deviceNames);
                }
            }

            TextView primaryTag = v.findViewById(R.id.primary_contact);
            if( item.isPrimary ) {
                primaryTag.setVisibility(View.VISIBLE);
            } else {
                primaryTag.setVisibility(View.GONE);
            }

            TextView guardianTag = v.findViewById(R.id.guardian_contact_pending);
            ImageView imageView_shield = v.findViewById(R.id.ImageView_Shield);
            if ( imageView_shield != null ) {
                imageView_shield.setVisibility(item.isGuest ? View.VISIBLE : View.GONE);
            }

            // The pending-invite tag applies only to guests that are not primary, while the shield
            // shows for any guest.
            if( !item.isPrimary && item.isGuest) {
                guardianTag.setVisibility( item.isInvitePending ? View.VISIBLE : View.GONE);
            } else {
                guardianTag.setVisibility(View.GONE);
            }

            // A spacer ends each group. It shows when this row is primary and the next is not,
            // when this row is a guest and the next is not, or when a plain contact is followed by
            // a device row. Example: a guest followed by a plain contact gets a spacer, but two
            // guests in a row do not. The last row skips this block and keeps the layout's own
            // spacer visibility.
            boolean addSpace = false;
            if(position + 1 < getCount()) {
                ContactItem nextItem = getItem(position + 1);
                if (nextItem != null) {
                    if ((item.isPrimary && !nextItem.isPrimary) ||
                            (item.isGuest && !nextItem.isGuest) ||
                            (!item.isPrimary && !item.isGuest && !item.isDevice && nextItem.isDevice)) {
                        addSpace = true;
                    } else {
                        addSpace = false;
                    }

                    LinearLayout linearLayout = v.findViewById(R.id.LayoutVertSpace);
                    if (linearLayout != null) {
                        linearLayout.setVisibility(addSpace? View.VISIBLE : View.GONE);
                    }
                }

            }

            return v;
        }

        /**
         * A null image leaves the image view as inflated.
         */
        private void onGetImage(ContactEvent.GetImage response, CustomCircleImageView contactImage) {
            if (response.theImage != null) {
                contactImage.setImageBitmap(response.theImage);
                contactImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

        /**
         * Joins the names of the given device ids with commas, skipping ids whose name is empty;
         * names must be non-null. Example: ids whose names are A, an empty name and C give "A, C".
         */
        private String joinDeviceNames (int[] ids) {
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                String name = deviceService.getDeviceName(id);
                if (!name.isEmpty()) {
                    if (!sb.toString().isEmpty()) {
                        sb.append(", ");
                    }
                    sb.append(name);
                }
            }
            return sb.toString();
        }

        /**
         * Drops friendships whose status string equals REJECTED. If none remain and there are no
         * friend contacts, the subtitle is hidden. Otherwise the subtitle shows, one row is added
         * per friend, and a title row follows when contacts exist. Since onPendingFriends calls
         * this before adding contacts, the title row lands between friends and contacts.
         */
        public void addFriends(List<PendingFriend> friends) {
            List<PendingFriend> filteredFriends = new ArrayList<>();
            for (PendingFriend friend: friends) {
                if (!friend.getStatus().equals(PendingFriendStatus.REJECTED.toString())) {
                    filteredFriends.add(friend);
                }
            }

            if(filteredFriends.isEmpty() && friendContacts.isEmpty()) {
                tvSubListTitle.setVisibility(View.GONE);
            } else {
                tvSubListTitle.setVisibility(View.VISIBLE);

                for(PendingFriend friend: filteredFriends) {
                    add(new ContactItem(friend));
                }

                if (!contacts.isEmpty()) {
                    add(new ContactItem());
                }
            }
        }

        /**
         * One list row of one of three kinds: a contact, a pending friendship, or the title
         * separator. Its ids and flags drive rendering in getView and lookup in editContact.
         */
        class ContactItem {

            /**
             * 0 means the row has no contact behind it.
             */
            int contactId;

            /**
             * Non-zero only for rows built from a pending friendship.
             */
            int friendId;

            Boolean isGuest;

            Boolean isPrimary;

            Boolean isInvitePending;

            Boolean isDevice;

            /**
             * Null means that side has not answered; both flags are set only for pending
             * friendships.
             */
            Boolean youApproved;

            Boolean otherApproved;

            String firstName;

            String lastName;

            String phoneNumber;

            Bitmap image;

            /**
             * Device ids; a pending friendship holds exactly one.
             */
            int[] devices;

            public ContactItem(Contact contact) {
                contactId = contact.getId();
                friendId = 0;
                isGuest = contact.isGuest();
                isPrimary = contact.isPrimary();
                isInvitePending = contact.isInvitePending();
                isDevice = contact.isDevice();
                firstName = contact.getFirstName();
                lastName = contact.getLastName();
                phoneNumber = contact.getPhone();
                image = contact.getImage();
                devices = contact.getDevices();
                youApproved = null;
                otherApproved = null;
            }

            /**
             * Pending friendships render as device rows and are never primary or guest. Their
             * contact id may still be non-zero, and editContact uses it to find them.
             */
            public ContactItem(PendingFriend friend) {
                contactId = friend.getContactId();
                friendId = friend.getId();
                isGuest = false;
                isPrimary = false;
                isInvitePending = false;
                isDevice = true;
                firstName = friend.getOtherDevice().getFirstName();
                lastName = friend.getOtherDevice().getLastName();
                phoneNumber = null;
                image = null;
                devices = new int[1];
                devices[0] = friend.getDeviceId();
                youApproved = friend.getYouApproved();
                otherApproved = friend.getOtherApproved();
            }

            /**
             * Title separator with both ids 0, which getView and editContact recognise.
             */
            public ContactItem() {
                contactId = 0;
                friendId = 0;
                isGuest = false;
                isPrimary = false;
                isInvitePending = false;
                isDevice = false;
                firstName = "";
                lastName = "";
                phoneNumber = "";
                image = null;
                devices = new int[0];
                youApproved = null;
                otherApproved = null;
            }

            @Override
            public String toString() {
                return "ContactItem{" +
                        "contactId=" + contactId +
                        ", friendId=" + friendId +
                        ", image=" + image +
                        ", isGuest=" + isGuest +
                        ", isPrimary=" + isPrimary +
                        ", isInvitePending=" + isInvitePending +
                        ", isDevice=" + isDevice +
                        ", youApproved=" + youApproved +
                        ", otherApproved=" + otherApproved +
                        ", firstName='" + firstName + '\'' +
                        ", lastName='" + lastName + '\'' +
                        ", phoneNumber='" + phoneNumber + '\'' +
                        ", devices=" + Arrays.toString(devices) +
                        '}';
            }
        }
    }

    /**
     * The host activity must implement this; each call also receives the fragment's current
     * contacts list.
     */
    public interface Callbacks {

        void addContact(List<Contact> contacts);

        /**
         * The image comes from the tapped row and is null for rows built from a pending
         * friendship.
         */
        void reviewPendingFriend(PendingFriend pendingFriend, List<Contact> contacts, Bitmap image);

        void editContact(Contact contact, List<Contact> contacts);
    }

    /**
     * On each refresh broadcast it asks the server for new events and rechecks the badge whether
     * that succeeds or fails. The emitted count itself is ignored, because the badge reads the
     * stored counter from preferences.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("EventLog counter update");

            compositeDisposable.add(messageCenterService.getNewEventsCount()
                    .subscribe(
                            newEvents -> {
                                ContactListFragment.this.CheckNotificationsCounter(mMenu);
                            },
                            t -> {
                                ContactListFragment.this.CheckNotificationsCounter(mMenu);
                            }));
        }
    };

    /**
     * Checks for app notifications using a file name from resources; getString needs the fragment
     * to be attached when this runs.
     */
    private Runnable updateAppNotificationsRunnable = () -> {
        Timber.i("Update AppNotifications...");

        AppNotifManager.checkingForAppNotifications(getActivity(), compositeDisposable, getString(R.string.app_notifications_filename));
    };

    /**
     * Airplane mode is checked before connectivity, so airplane mode shows its own dialog even
     * without a connection. The device list is copied into a new list for the extra.
     */
    private void OpenLeaderBoard() {
        if (!NetworkUtil.isAirPlaneMode(requireActivity())) {
            if (isConnected(requireActivity())) {
                ArrayList<Device> devices = deviceService.getDeviceList();
                ArrayList<Device> activeDevices = new ArrayList<>();
                activeDevices.addAll(devices);

                Intent intent = new Intent(getActivity(), ActivityCenterActivity.class);
                intent.putExtra(EXTRA_DEVICES, activeDevices);
                startActivity(intent);

            } else {
                showNoConnectionDialog();
            }
        } else {
            showAirPlaneModeDialog();
        }
    }

    /**
     * Opens the message center without a connectivity check, passing the devices as an array of
     * Device.
     */
    protected void OpenNotifications() {
        List<Device> devices = deviceService.getDeviceList();
        // Start an instance of the MessageCenterActivity
        final Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
        intent.putExtra(MessageCenterFragment.EXTRA_DEVICES, (Serializable) devices.toArray(new Device[devices.size()]));
        startActivity(intent);
    }

    /**
     * Gated by airplane mode and then by connectivity, like the other online screens.
     */
    private void OpenContacts() {
        if (!NetworkUtil.isAirPlaneMode(getActivity())) {
            if (isConnected(requireActivity())) {
                Intent intent = new Intent(getActivity(), ContactListActivity.class);
                startActivity(intent);
            } else {
                showNoConnectionDialog();
            }
        } else {
            showAirPlaneModeDialog();
        }
    }

    /**
     * Drawers close first, and the method stops if the fragment is detached or the tapped entry is
     * this screen's own. Example: tapping the contacts entry from this fragment returns before the
     * switch.
     */
    protected void handleNavigationItemSelected(MenuItem item, int currentSelectedItem) {

        drawerLayout.closeDrawers();

        if(getActivity() == null) {
            return;
        }

        List<Device> devices = deviceService.getDeviceList();

        // Nothing to do when the current screen is selected again
        if (item.getItemId() == currentSelectedItem) {
            return;
        }

        switch (item.getItemId()) {
            // User chooses the "Dashboard" item, show the app dashboard UI
            case R.id.navigation_item_map:

                // Dashboard and devices both reopen MapActivity with CLEAR_TOP and finish this
                // activity; they differ only in the command stored in preferences before launch.
                if (R.id.navigation_item_map != currentSelectedItem) {
                    drawerLayout.closeDrawers();

                    preferencesManager.setDashBoardCommand(R.id.navigation_item_map);

                    Intent intent = new Intent(getActivity(), MapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    getActivity().finish();
                }
                break;

            case R.id.navigation_item_devices:
                if (R.id.navigation_item_devices != currentSelectedItem) {
                    drawerLayout.closeDrawers();

                    preferencesManager.setDashBoardCommand(R.id.navigation_item_devices);

                    Intent intent = new Intent(getActivity(), MapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    getActivity().finish();
                }
                break;

            case R.id.navigation_item_notifications:
                OpenNotifications();
                break;

            case R.id.navigation_item_leaderboard:
                OpenLeaderBoard();
                break;

            case R.id.navigation_item_daily_planner:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (isConnected(getActivity())) {
                        Intent intent = new Intent(getActivity(), DailyPlannerActivity.class);
                        startActivity(intent);
                    } else {
                        showNoConnectionDialog();
                    }
                } else {
                    showAirPlaneModeDialog();
                }
                break;
            case R.id.navigation_item_message:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (isConnected(getActivity())) {
                        Intent intent = new Intent(getActivity(), TokkActivity.class);
                        intent.putExtra(EXTRA_DEVICES, (Serializable) devices.toArray(new Device[devices.size()]));
                        startActivity(intent);
                    } else {
                        showNoConnectionDialog();
                    }
                } else {
                    showAirPlaneModeDialog();
                }
                break;
            case R.id.navigation_item_settings:
                Intent intentSettings = new Intent(getActivity(), AppSettingsActivity.class);
                startActivity(intentSettings);
                break;
            case R.id.navigation_item_my_account:
                // Stores whether the user is primary for these devices before the profile editor
                // opens.
                preferencesManager.setPrimaryUser(isPrimaryUser(devices));
                // Pass the list of devices to the EditProfile object
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                intent.putExtra(EXTRA_DEVICES, (Serializable) devices.toArray(new Device[devices.size()]));
                startActivity(intent);
                break;

            case R.id.navigation_item_logout:
                LogoutConfirmationDialogFragment.confirm()
                    .show(getActivity().getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                break;
            case R.id.navigation_item_safe_zones:
                // Show all safe zones
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (isConnected(getActivity())) {
                        Intent safeZoneIntent = new Intent(getActivity(), SafeZoneActivity.class);
                        startActivity(safeZoneIntent);
                    } else {
                        showNoConnectionDialog();
                    }
                } else {
                    showAirPlaneModeDialog();
                }
                break;
            case R.id.navigation_item_contacts:
                OpenContacts();
                break;
            case R.id.navigation_item_plans:
                // Opens the plans page from a resource string in whatever app handles ACTION_VIEW.
                Uri uri = Uri.parse(getString(R.string.url_plans));
                Intent intentPlans = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentPlans);
                break;
            case R.id.navigation_item_support:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (isConnected(getActivity())) {
                        Intent supportIntent = new Intent(getActivity(), SupportActivity.class);
                        startActivity(supportIntent);
                    } else {
                        showNoConnectionDialog();
                    }
                } else {
                    showAirPlaneModeDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When over 60000 ms have passed since the stored last-check time, it asks the server for new
     * events and redraws the badge either way; otherwise it redraws from preferences only.
     * Example: a last check 45 s ago gives 45000, not above 60000, so no request is made. The
     * last-check time is not updated here.
     */
    protected void CheckNotificationsCounter(Menu menu) {
        long timeLaps = System.currentTimeMillis() - preferencesManager.getLastTimeNotificationsChecking();

        // Update counter from the server once max per minute
        if (timeLaps > 60 * 1000) {
            // Update counter from the server
            Timber.i("Check notifications count");

            compositeDisposable.add(messageCenterService.getNewEventsCount()
                    .subscribe(
                            newEvents -> {
                                updateNotificationsCounter(menu);
                            },
                            t -> {
                                updateNotificationsCounter(menu);
                            }));
        } else {
            // Update counter from local preferences
            Timber.i("Notifications checking time laps too short. Ignored.");

            updateNotificationsCounter(menu);
        }
    }

    /**
     * Shows the stored count on the message-center badge and hides the badge at zero or below,
     * though the text is set either way. A null menu, or a missing item or badge view, does
     * nothing.
     */
    protected void updateNotificationsCounter(Menu menu) {
        if (menu != null) {
            MenuItem notificationsMenuItem = menu.findItem(R.id.action_message_center);
            if (notificationsMenuItem != null) {
                TextView textViewNotificationsCount = notificationsMenuItem.getActionView().findViewById(R.id.counter_badge);
                int lastNotificationsCounter = preferencesManager.getLastNotificationsCounter();
                if (textViewNotificationsCount != null) {
                    textViewNotificationsCount.setVisibility(lastNotificationsCounter > 0 ? View.VISIBLE : View.GONE);
                    textViewNotificationsCount.setText(String.valueOf(lastNotificationsCounter));
                }
            }
        }
    }
}
