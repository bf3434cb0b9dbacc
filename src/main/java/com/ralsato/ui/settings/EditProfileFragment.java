/*
 * Lets the user edit their profile (first and last name, email, mobile phone and picture) and
 * sends the changes to the user service. onCreate reads the User passed through newInstance and
 * builds the picture picker. onCreateView binds the views and sets up the toolbar, and for three
 * app flavours it also sets up a navigation drawer. It then fills the form, loads the stored
 * picture and waits for the country list before showing the phone number. Saving runs through
 * onOptionsItemSelected, handleSave, isValid and update, and the server reply reaches
 * onUserUpdate, which stores the picture locally and tells the host activity through
 * EditProfileCallback. Several drawer items open their screens only when the device is online and
 * not in airplane mode.
 */
package com.ralsato.ui.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.navigation.NavigationView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ralsato.ImageUploaderUtil;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.CountriesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.AccountAddress;
import com.ralsato.framework.model.Address;
import com.ralsato.framework.model.Country;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.model.user.UserAccount;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.UserService;
import com.ralsato.framework.service.event.UserEvent;
import com.ralsato.messagecenter.MessageCenterActivity;
import com.ralsato.messagecenter.MessageCenterFragment;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.activitycenter.ActivityCenterActivity;
import com.ralsato.ui.daily_planner.DailyPlannerActivity;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.picture.ImageResult;
import com.ralsato.ui.picture.PicturePicker;
import com.ralsato.ui.picture.PictureRequest;
import com.ralsato.ui.safezone.SafeZoneActivity;
import com.ralsato.ui.support.SupportActivity;
import com.ralsato.ui.tokk.TokkActivity;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.phonetext.PhoneText;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class EditProfileFragment extends BaseFragment {

    /**
     * Intent extra key for the device list passed to the account, message and leaderboard screens.
     * Notifications uses MessageCenterFragment's own key instead.
     */
    public static final String EXTRA_DEVICES = "com.ralsato.service.extra.devices";
    /**
     * Bundle key for the User argument. Prefixing the class name keeps it apart from other
     * argument keys.
     */
    private static final String ARG_USER = EditProfileFragment.class.getName() + "theUser";
    /**
     * The profile being edited. It stays null when no arguments were given; update() then creates
     * a fresh User before filling it.
     */
    private User theUser;
    private EditProfileCallback callbacks;
    /**
     * Read from preferences once in onCreate. When it is false, onResume disables the email field
     * each time the fragment resumes.
     */
    private boolean mbPrimaryUser;

    @BindView(R.id.profile_picker)
    ImageChooser profilePicker;

    @BindView(R.id.first_name)
    FormEditText txtFirstName;

    @BindView(R.id.last_name)
    FormEditText txtLastName;

    @BindView(R.id.email_address)
    EditText txtEmailAddress;

    @BindView(R.id.phone_text)
    PhoneText phoneText;

    /**
     * Created in onCreate and started from the profilePicker callback. Its result handler updates
     * the shown picture.
     */
    private PicturePicker picturePicker;
    /**
     * Resolved through a different R class than the other bound views.
     */
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    private ImageService imageService;
    private CountriesManager countriesManager;
    private UserService userService;
    private AppPreferencesManager preferencesManager;
    private DeviceService deviceService;

    /**
     * The field that isValid checks and that receives the invalid-phone error. Its text is also
     * captured before the picture picker opens.
     */
    @BindView(R.id.mobile_phone)
    FormEditText fetMobilePhone;
    private SessionManager sessionManager;
    /**
     * Holds the mobile-phone text captured just before the picture picker starts, so the picker's
     * result handler can write it back into phoneText.
     */
    String tmpPhoneNumber = "";

    /**
     * Services and managers are fetched from the application singletons at construction, so every
     * later lifecycle method can use them without null checks.
     */
    public EditProfileFragment() {
        imageService = RalsaToApplication.getServiceComponent().getImageService();
        this.countriesManager = RalsaToApplication.getApplication().getCountriesManager();
        userService = RalsaToApplication.getServiceComponent().getUserService();
        preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
        deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        sessionManager = RalsaToApplication.getApplication().getSessionManager();
    }

    /**
     * Puts the User in the arguments bundle so that onCreate can read it back, including after the
     * fragment is re-created.
     */
    public static Fragment newInstance(User theUser) {
        Fragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_USER, theUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast, because edit-complete and change-password are routed to the host activity
        // through this interface.
        if (!(getActivity() instanceof EditProfileCallback)) {
            throw new IllegalArgumentException("Activity must implement EditProfileFragment.Callbacks");
        }

        callbacks = (EditProfileCallback) getActivity();

        // Without arguments theUser stays null. onCreateView then shows an error toast, and in the
        // three flavours the save item is disabled.
        if (getArguments() != null) {
            theUser = (User) getArguments().getSerializable(ARG_USER);
        }

        mbPrimaryUser = preferencesManager.isPrimaryUser();
        setHasOptionsMenu(true);
        // The handler first puts back the phone text saved when the picker started. A Picked
        // result is decoded from its Uri and shown only if decoding gives a bitmap. Removed clears
        // the image and restores the chooser's default, and Failed is only logged.
        picturePicker = PicturePicker.create(this, result -> {
            if (tmpPhoneNumber != null) {
                phoneText.setPhoneNumber(tmpPhoneNumber);
            }
            if (result instanceof ImageResult.Picked) {
                ImageResult r=result;
                ImageResult.Picked o= (ImageResult.Picked) r;
                Uri selectedImage=o.getUri();
                Bitmap bitMap= ImageUploaderUtil.getBitMap(selectedImage,requireContext());


                if (bitMap!=null) profilePicker.setImageBitmap(bitMap);
            } else if (result instanceof ImageResult.Removed) {
                profilePicker.setImageBitmap(null);
                profilePicker.restoreDefault();
            } else if (result instanceof ImageResult.Failed) {
                Timber.e("Profile picture selection failed");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Must run before any use of the annotated fields below, which are null until bound.
        ButterKnife.bind(this, view);
        //ToolBar Top Padding Set
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, 0);
        //Navigation Padding Set
        navigationView.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, AppUtils.getNavigationBarHeight(requireActivity()));
        // The fragment installs its own toolbar as the activity's action bar, so the host must be
        // an AppCompatActivity or this cast throws.
        AppCompatActivity appCompatActivity = (AppCompatActivity) requireActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // These three flavours get a back icon and the edit-profile title. Every other flavour
            // hides the title.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                appCompatActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
                appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                appCompatActivity.getSupportActionBar().setTitle(getString(R.string.title_activity_edit_profile));

            } else appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Tapping the chooser saves the current phone text and then opens the picker. The first
        // argument reports whether an image is shown at that moment.
        profilePicker.setCallback(() -> {
            tmpPhoneNumber = fetMobilePhone.getText().toString();
            picturePicker.start(new PictureRequest(
                    profilePicker.getImageBitmap() != null,
                    true, 400));
        });
        // The drawer, its listener, the device-driven menu items, the close button and the logout
        // link are set up only for these three flavours.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            setDrawerLayout(view, toolbar);
            navigationView.setBackgroundColor(getColor(R.color.primary));
            // Returning false from the listener leaves the tapped item unhighlighted in the
            // drawer.
            navigationView.setNavigationItemSelectedListener(menuItem -> {
                handleNavigationItemSelected(menuItem, R.id.navigation_item_my_account);
                return false;
            });
            // Each emission of the device list makes the host, which must be an
            // EditProfileActivity, rebuild the drawer items. The second argument is true when at
            // least one device exists, and errors are ignored.
            compositeDisposable.add(deviceService.getDeviceListObservable(false).subscribe(devices ->
                    ((EditProfileActivity) requireActivity()).updateNavMenuItems(navigationView,!devices.isEmpty() ,devices)
                    , throwable -> {
                    }));

            //close button
            View headerLayout = navigationView.getHeaderView(0);
            // The header and its close icon are looked up with null checks, so a header without
            // them is tolerated.
            if (headerLayout!=null){
                ImageView imageView_close=headerLayout.findViewById(R.id.imageView_CloseNavigation);
                if (imageView_close!=null)
                    imageView_close.setOnClickListener(v -> drawerLayout.closeDrawers());
            }

            //logout
            TextView itemLogout = navigationView.findViewById(R.id.navigation_item_logout);
            // Logout goes through the confirmation dialog rather than logging out directly.
            if (itemLogout != null) {
                itemLogout.setOnClickListener(v -> {
                   LogoutConfirmationDialogFragment.confirm().show(requireActivity().getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                });
            }
        }
        // Fills only the names and the email. The phone number is set later, once the country list
        // arrives.
        populateForm();
        User user = theUser;
        if (user != null) {
            // The picture is fetched on the IO scheduler and shown on the main thread. The
            // observer disposes its own subscription on completion and ignores errors.
            imageService.getUserPicture(user.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            this.disposable = disposable;
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            profilePicker.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                            disposable.dispose();
                        }
                    });
        } else Toast.makeText(getActivity(), R.string.toast_error_when_getting_profile, Toast.LENGTH_LONG).show();
        // The current session's access token is passed along with the country-list callback
        // registration.
        String token = sessionManager.current().getAccessToken();
        countriesManager.setonCountriesUpdated(new CountriesManager.Callbacks() {
            @Override
            public void onCountriesUpdated(List<Country> countries) {
                // The stored number is applied only after the country list is set, with US as the
                // default country. An empty phone leaves the field untouched.
                phoneText.setCountryList(countries, "US");
                if (theUser != null && !TextUtils.isEmpty(theUser.getPhone()))
                    phoneText.setPhoneNumber(theUser.getPhone());
            }

            @Override
            public void onCountriesFailed() {

            }
        }, token);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a primary user may change the email, so the field is disabled on every resume for
        // everyone else.
        if (!mbPrimaryUser)
            txtEmailAddress.setEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // For the three flavours the save menu is used, and its save item is enabled only when a
        // user was loaded. Other flavours inflate a different menu.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            inflater.inflate(R.menu.menu_save_fragment, menu);
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.action_save);
                if (item != null)
                    item.setEnabled(theUser != null);
            }
            setMenuTextColor(menu, R.id.action_save, R.string.save_label);
        } else
            inflater.inflate(R.menu.menu_edit_profile_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save is handled here. Every other item falls through to the default handling.
        if (item.getItemId() == R.id.action_save) {
            handleSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks drawerLayout up again from the given view and attaches a toggle, so the toolbar's icon
     * opens and closes the drawer. syncState makes the icon match the drawer's current open or
     * closed state.
     */
    public void setDrawerLayout(final View view, Toolbar toolbar) {
        FragmentActivity activity=getActivity();
        drawerLayout = view.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawerLayout, toolbar, R.string.navigation_open_drawer, R.string.navigation_close_drawer) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }


    /**
     * Closes the drawer and then ignores a tap on the current screen's own item. The device list
     * is read before the switch, and the cast requires the service to return an ArrayList.
     */
    protected void handleNavigationItemSelected(MenuItem menuItem, int currentItemID) {

        drawerLayout.closeDrawers();
        if (getActivity() == null)
            return;
        ArrayList<Device> devices = (ArrayList<Device>) deviceService.getDeviceList();

        // Handle item selection
        int id = menuItem.getItemId();
        //if an item in the menu already selected return;
        if (id == currentItemID)
            return;

        switch (id) {
            case R.id.navigation_item_my_account:
                // Records whether the user is primary for the current devices before reopening the
                // account screen with the device array.
                preferencesManager.setPrimaryUser(isPrimaryUser(devices));
                Intent intent1 = new Intent(getActivity(), EditProfileActivity.class);
                intent1.putExtra(EXTRA_DEVICES, devices.toArray(new Device[devices.size()]));
                startActivity(intent1);
                break;
            // This case and the others built the same way open their screen only online. Airplane
            // mode shows its own dialog, and no connection shows the no-connection dialog.
            case R.id.navigation_item_daily_planner:
                if (!NetworkUtil.isAirPlaneMode(getActivity()))
                    if (isConnected(getActivity()))
                        startActivity(new Intent(getActivity(), DailyPlannerActivity.class));
                    else
                        showNoConnectionDialog();
                else showAirPlaneModeDialog();
                break;
            case R.id.navigation_item_contacts:
                OpenContacts();
                break;
            case R.id.navigation_item_settings:
                startActivity(new Intent(getActivity(), AppSettingsActivity.class));
                break;
            case R.id.navigation_item_safe_zones:
                if (!NetworkUtil.isAirPlaneMode(getActivity()))
                    if (isConnected(getActivity()))
                        startActivity(new Intent(getActivity(), SafeZoneActivity.class));
                    else
                        showNoConnectionDialog();
                else showAirPlaneModeDialog();
                break;
            case R.id.navigation_item_support:
                if (!NetworkUtil.isAirPlaneMode(getActivity()))
                    if (isConnected(getActivity()))
                        startActivity(new Intent(getActivity(), SupportActivity.class));
                    else
                        showNoConnectionDialog();
                else showAirPlaneModeDialog();
                break;
            // Both items open the map, which is told which one was chosen through the dashboard
            // command. CLEAR_TOP brings back a map already in the back stack, and finish() removes
            // this screen.
            case R.id.navigation_item_map:
            case R.id.navigation_item_devices:
                drawerLayout.closeDrawers();
                preferencesManager.setDashBoardCommand(id);
                Intent intent = new Intent(getActivity(), MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                break;
            // Opens the plans URL from resources in whichever app handles a view intent.
            case R.id.navigation_item_plans:
                Uri uri = Uri.parse(getString(R.string.url_plans));
                startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
                break;
            case R.id.navigation_item_leaderboard:
                OpenLeaderBoard();
                break;
            case R.id.navigation_item_message:
                if (!NetworkUtil.isAirPlaneMode(getActivity()))
                    if (isConnected(getActivity())) {
                        Intent i = new Intent(getActivity(), TokkActivity.class);
                        i.putExtra(EXTRA_DEVICES, devices.toArray(new Device[devices.size()]));
                        startActivity(i);
                    } else
                        showNoConnectionDialog();
                else showAirPlaneModeDialog();
                break;
            case R.id.navigation_item_notifications:
                OpenNotifications();
                break;
            case R.id.navigation_item_logout:
                LogoutConfirmationDialogFragment.confirm().show(getActivity().getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                break;
        }
    }

    /**
     * Opens the contact list under the same airplane-mode and connection checks as the drawer
     * items.
     */
    private void OpenContacts() {
        if (!NetworkUtil.isAirPlaneMode(getActivity()))
            if (isConnected(getActivity()))
                startActivity(new Intent(getActivity(), ContactListActivity.class));
            else
                showNoConnectionDialog();
        else showAirPlaneModeDialog();
    }

    /**
     * Unlike most drawer targets, this opens without any connectivity check and passes the devices
     * as an array.
     */
    protected void OpenNotifications() {
        ArrayList<Device> devices = (ArrayList<Device>) deviceService.getDeviceList();
        Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
        intent.putExtra(MessageCenterFragment.EXTRA_DEVICES, devices.toArray(new Device[devices.size()]));
        startActivity(intent);
    }

    /**
     * Copies the device list into a new ArrayList and passes it through putExtra's Serializable
     * overload, not as an array like the other screens.
     */
    private void OpenLeaderBoard() {
        if (!NetworkUtil.isAirPlaneMode(requireActivity()))
            if (isConnected(requireActivity())) {
                ArrayList<Device> devicess = deviceService.getDeviceList();
                ArrayList<Device> devices = new ArrayList<Device>();
                devices.addAll(devicess);
                Intent mInent = new Intent(getActivity(), ActivityCenterActivity.class);
                mInent.putExtra(EXTRA_DEVICES, devices);
                startActivity(mInent);
            } else
                showNoConnectionDialog();
        else showAirPlaneModeDialog();
    }

    /**
     * On a successful response, stores the shown picture locally under the user's id and tells the
     * host that editing is done. An unsuccessful response is only logged. theUser is non-null here
     * because update() sets it before sending.
     */
    private void onUserUpdate(UserEvent.UpdateV2 event) {
        if (event.response.isSuccessful()) {
            imageService.storeUserPicture(theUser.id, profilePicker.getImageBitmap());
            callbacks.onEditComplete();
        } else {
            Timber.e("Profile update has failed");
        }
    }

    /**
     * Bound to the change-password view. The current user, which may be null, is handed to the
     * host activity.
     */
    @OnClick(R.id.change_password)
    public void changePassword() {
        callbacks.changePassword(theUser);
    }

    /**
     * Sends nothing unless every field passes validation.
     */
    private void handleSave() {
        if (isValid())
            update();
    }

    /**
     * Runs every check even after one fails, so each bad field shows its own error. For example,
     * if the phone field passes testValidity but the country manager rejects the national number's
     * length, isValid becomes false and the phone error is set, yet both names are still tested.
     * The phone error is set before the names are tested, so a failure in the names alone never
     * marks the phone field.
     */
    private boolean isValid() {
        boolean isValid = false;
        View v = getView();
        if (v != null) {
            FormEditText[] fields = {fetMobilePhone};
            isValid = true;
            for (FormEditText field : fields) {
                // testValidity is called first, so it still runs and shows its error when isValid
                // is already false.
                isValid = field.testValidity() && isValid;
            }
            Phonenumber.PhoneNumber currentPhoneNumber = phoneText.getPhoneNumber();
            String gsmPhoneNumberInput = phoneText.getGsmNumber();
            try {
                // The GSM form of the input is re-parsed with the current country. Any parse
                // exception makes the form invalid.
                Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(gsmPhoneNumberInput, phoneText.getCurrentCountry());
                // The national number is a long and is turned into its digits for the length
                // check. A parsed national number of 5551234567 gives "5551234567".
                String nationalNumber = "" + number.getNationalNumber();
                if (TextUtils.isEmpty(nationalNumber) || !countriesManager.IsGsmNumberLengthValid(currentPhoneNumber.getCountryCode(), nationalNumber))
                    isValid = false;
            } catch (Exception e) {
                isValid = false;
            }
            if (!isValid)
                fetMobilePhone.setError(getString(R.string.invalid_phone_number));
            fields = new FormEditText[]{txtFirstName, txtLastName};
            for (FormEditText field : fields) {
                isValid = field.testValidity() && isValid;
            }
        }
        return isValid;
    }

    /**
     * Copies the form into theUser, builds a UserAccount from it and sends it. The phone is "+"
     * followed by the country code and the national number, so code 44 with national number
     * 7911123456 gives "+447911123456".
     */
    private void update() {
        Phonenumber.PhoneNumber phoneNumber = phoneText.getPhoneNumber();
        if (theUser == null) {
            theUser = new User();
        }
        theUser.setFirstName(txtFirstName.getText().toString());
        theUser.setLastName(txtLastName.getText().toString());
        theUser.setPhone("+" + phoneNumber.getCountryCode() + phoneNumber.getNationalNumber());
        theUser.setEmail(txtEmailAddress.getText().toString());

        // The shown picture is sent as Base64. When no image is shown, an empty string is sent
        // instead.
        Bitmap picture = profilePicker.getImageBitmap();
        if (picture != null) {
            String encodedPicture = ImageUploaderUtil.toBase64(picture);
            theUser.setPhoto(encodedPicture);
        } else
            theUser.setPhoto("");

        Address womp = new Address();
        womp.setStreetAddress("address");
        womp.setCity("city");
        womp.setCountryId(9);
        womp.setState("X");
        womp.setZipCode("12345");

        // The account carries the names, phone and photo just set, plus the address fields already
        // held on theUser.
        UserAccount userAccount = new UserAccount();
        userAccount.setFirstName(theUser.getFirstName());
        userAccount.setLastName(theUser.getLastName());
        userAccount.setPhone(theUser.getPhone());
        userAccount.setPhoto(theUser.getPhoto());
        AccountAddress accAdd = new AccountAddress(theUser.getStreetAddress(), theUser.getCity(),
                theUser.getZipCode(), theUser.getState(), theUser.getCountryId());
        userAccount.setAddress(accAdd);

        // The reply goes to onUserUpdate and errors are only logged. The subscription is held in
        // compositeDisposable.
        compositeDisposable.add(userService.updateUserProfile(userAccount).subscribe(this::onUserUpdate,
                throwable -> Timber.e(throwable, "Profile update has failed")));
    }

    /**
     * Does nothing when there is no user, leaving the fields as the layout defines them.
     */
    private void populateForm() {
        if (theUser != null) {
            txtFirstName.setText(theUser.getFirstName());
            txtLastName.setText(theUser.getLastName());
            txtEmailAddress.setText(theUser.getEmail());
        }
    }
}
