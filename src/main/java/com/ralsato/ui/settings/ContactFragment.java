/*
 * Drives one screen with three modes: adding a contact or guardian, editing an existing one, or
 * reviewing a pending friend request, each tied to the user's devices. A newInstance factory
 * writes the mode into the arguments, and onCreateView reads them, builds the form and starts
 * async loads of images, countries and pending friend data. onResume fetches the device list,
 * which fills one switch row per device and the per-device tallies. Save runs valid, then
 * copyFormValues and saveOrUpdate, and the service reply reaches the host activity through
 * ContactCallbacks. Friend approve, decline and remove call the contact service directly and
 * finish the activity.
 */
package com.ralsato.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.makeramen.RoundedImageView;
import com.ralsato.ImageUploaderUtil;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.manager.CountriesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Country;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.contact.Contact;
import com.ralsato.framework.model.contact.ContactResponse;
import com.ralsato.framework.model.contact.PendingFriend;
import com.ralsato.framework.model.contact.PendingFriendStatus;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.service.ContactService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.event.ContactEvent;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.NoInternetConnectionDialog;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.picture.ImageResult;
import com.ralsato.ui.picture.PicturePicker;
import com.ralsato.ui.picture.PictureRequest;
import com.ralsato.ui.settings.view.CustomCircleImageView;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.phonetext.PhoneText;
import com.ralsato.util.FlavourUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

/**
 * The host activity must implement ContactCallbacks, or onCreate throws. The reference is cleared
 * in onDetach. Every async result below uses compositeDisposable, so its subscriptions are tied to
 * that container rather than to each view.
 */
public class ContactFragment extends BaseFragment {
    /**
     * Holds the existing contacts as a JSON string. onCreateView decodes it with Gson into
     * mContactsList. It is stored with putSerializable and read with getString; that works because
     * a String is Serializable and the Bundle keeps the same object.
     */
    public static final String ARG_CONTACTS_LIST = "contactsList";
    /**
     * Name to show read-only when the pending friend's device data cannot be found in the pending
     * friends list.
     */
    public static final String EXTRA_FRIEND_NAME = "extra_friend_name";
    /**
     * The mere presence of this key puts the fragment in edit mode (isEditing), so only the edit
     * factory may set it.
     */
    private static final String ARG_CONTACT = "editedContact";
    /**
     * Carries the PendingFriend whose presence switches the screen into friend review mode.
     */
    private static final String ARG_FRIEND_ADD = "addFriend";
    /**
     * Per-device guardian cap, checked by valid only for one flavour. The test is strictly greater
     * than this value, so a device may reach 9 guardians, counting the one being added, but not
     * 10.
     */
    private static final Integer MAX_SUPPORTED_GUARDIANS = 9;
    @BindView(R.id.contact_delete)
    Button btnDelete;
    @BindView(R.id.btnDeleteGuardian)
    Button btnDeleteGuardian;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.first_name)
    EditText etfirstName;
    @BindView(R.id.last_name)
    EditText lastNameTv;
    @BindView(R.id.email_address)
    EditText emailAddressTv;
    @BindView(R.id.emergency_contact)
    SwitchCompat switchEmergencyContact;
    @BindView(R.id.contact_radio)
    RadioGroup radioContact;
    @BindView(R.id.emergency_container)
    View emergencyContainer;
    @BindView(R.id.guest_container)
    LinearLayout guestContainer;
    @BindView(R.id.contact_default_layout)
    View defaultLayout;
    @BindView(R.id.device_container)
    LinearLayout deviceContainer;
    @BindView(R.id.relationship_spinner)
    Spinner spinnerRelationship;
    @BindView(R.id.other_relation_ship_text_input)
    TextInputLayout otherRelationshipInput;
    @BindView(R.id.other_relation_ship_edit_text)
    EditText otherRelationshipEdit;
    @BindView(R.id.profile_picker)
    ImageChooser profilePicker;
    @BindView(R.id.apply_to)
    TextView txtApplyTo;
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.TextView_Title)
    TextView textView_Title;
    @BindView(R.id.contact_add_friend_status_layout)
    View addFriendStatusLayout;
    @BindView(R.id.contact_add_friend_layout)
    View addFriendLayout;
    @BindView(R.id.contact_add_friend_bottom_layout)
    View addFriendBottomLayout;
    @BindView(R.id.contact_add_friend_status)
    TextView addFriendStatus;
    @BindView(R.id.contact_add_friend_btn_approve)
    Button btnFriendApprove;
    @BindView(R.id.contact_add_friend_btn_decline)
    Button btnFriendDecline;
    @BindView(R.id.contact_add_friend_btn_remove)
    Button btnFriendRemove;
    @BindView(R.id.contact_add_friend_btn_delete)
    Button btnFriendDelete;
    @BindView(R.id.contact_add_friend_btn_layout)
    View addFriendBtnLayout;
    @BindView(R.id.friend_description)
    TextView friendDescription;
    @BindView(R.id.friend_device_photo)
    CustomCircleImageView friendDevicePhoto;
    @BindView(R.id.friend_avatar)
    CustomCircleImageView otherAvatar;
    @BindView(R.id.mobile_phone_layout)
    TextInputLayout txtPhoneLayout;
    @BindView(R.id.input_layout_last_name)
    TextInputLayout txtLastName;
    @BindView(R.id.phone)
    PhoneText txtPhone;
    @BindView(R.id.input_layout_email_address)
    TextInputLayout txtEmailAddress;
    @BindView(R.id.input_layout_first_name)
    TextInputLayout inputFirstName;
    @BindView(R.id.inputLayoutFirstNameLayout)
    LinearLayout inputLayoutFirstNameLayout;
    @BindView(R.id.layout_email_address)
    LinearLayout layoutEmailAddress;
    @BindView(R.id.llPhoneContainer)
    LinearLayout llPhoneContainer;
    @BindView(R.id.contact_add_devices_layout)
    View addDevicesLayout;
    @BindView(R.id.input_layout_last_name_layout)
    View txtLastNameLayout;
    /**
     * All existing contacts, used for per-device tallies in checkDevicesCount and for duplicate
     * emails in isEmailExists. It stays null when there were no arguments or the JSON was null;
     * both readers then do nothing.
     */
    private ArrayList<Contact> mContactsList;
    /**
     * Chooses which tally getContactsCount returns. Only All_Contacts, All_Guardians and
     * All_Primarys have a case there; every other value falls to default and yields 0.
     */
    private enum SearchFor {
        All_Contacts,
        All_Guardians,
        Contact_Type_19,
        Contact_Type_33,
        Guardian_Type_19,
        Guardian_Type_33,
        All_Primarys
    }
    /**
     * Immutable tallies of how many existing contacts reference one device as primary, plain
     * contact or guardian. checkDevicesCount builds a new counter for each increment instead of
     * changing one in place.
     */
    private class DeviceCounter {
        private int mTotalContact, mTotalGuardian, mTotalPrimary;
        public DeviceCounter(int totalPrimary, int totalContact, int totalGuardian) {
            mTotalPrimary = totalPrimary;
            mTotalContact = totalContact;
            mTotalGuardian = totalGuardian;
        }
        public int getTotalPrimary() { return mTotalPrimary; }
        public int getTotalContact() { return mTotalContact; }
        public int getTotalGuardian() { return mTotalGuardian; }
    }
    /**
     * Keyed by device id, each entry pairs the Device with its tallies. checkDevicesCount rebuilds
     * it after each device load and getContactsCount reads it during validation. While it is
     * empty, every count is 0.
     */
    private Map<Integer, Pair<Device, DeviceCounter>> mMapDevicesCount = new HashMap<>();
    private ContactService contactService = RalsaToApplication.getServiceComponent().getContactService();
    /**
     * The user's non-guest devices from the latest fetch. Each device has a switch in
     * deviceContainer tagged with its id, and copyFormValues and valid find a device's switch
     * through that tag.
     */
    private List<Device> availableDeviceList = new ArrayList<>();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    /**
     * Set only in edit mode, from ARG_CONTACT. It is null in add and friend modes, which is how
     * copyFormValues and valid tell primary-contact edits apart.
     */
    private Contact editedContact;
    private PicturePicker picturePicker;
    private CountriesManager countriesManager = RalsaToApplication.getApplication().getCountriesManager();
    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
    /**
     * The host activity, cast in onCreate and set to null in onDetach. Save, delete and cancel
     * results are reported through it.
     */
    private ContactCallbacks callbacks;
    /**
     * Relationship labels from resources. The last entry is the free-text option handled in
     * handleRelationshipSelected.
     */
    private String[] relationshipList;
    /**
     * Decided in onCreateView before anything reads it. onViewCreated runs after onCreateView and
     * so sees the final value.
     */
    private boolean isEditing;
    /**
     * Follows the guardian radio button. It starts from the edited contact's role and is then
     * updated by the radio listener, including the setChecked in populateContact. valid reads it
     * for the guardian cap and duplicate-email checks, and onEditContact reads it to detect a
     * guardian turned into a contact.
     */
    private boolean isGuest;
    /**
     * When non-null the screen is in friend review mode. It may be replaced by the fuller entry
     * fetched from the pending friends list.
     */
    private PendingFriend pendingFriend;
    private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();

    /**
     * Add mode: only the contacts JSON is passed, so isEditing ends up false and pendingFriend
     * stays null.
     */
    public static Fragment newInstance(String contactsList) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_CONTACTS_LIST, contactsList);

        Fragment fragment = new ContactFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Edit mode: the contact goes in as a Parcelable under ARG_CONTACT, which alone makes
     * isEditing true.
     */
    public static Fragment newInstance(Contact contact, String contactsList) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_CONTACT, contact);
        arguments.putSerializable(ARG_CONTACTS_LIST, contactsList);

        Fragment fragment = new ContactFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Friend review mode without a fallback name. If the friend's device data cannot be resolved,
     * the name field stays empty.
     */
    public static Fragment newInstance(PendingFriend pendingFriend, String contactsList) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_FRIEND_ADD, pendingFriend);
        arguments.putSerializable(ARG_CONTACTS_LIST, contactsList);

        Fragment fragment = new ContactFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Friend review mode with a name that the declined-state branch in onCreateView shows when no
     * device data is found.
     */
    public static Fragment newInstance(PendingFriend pendingFriend, String contactsList, String friendName) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_FRIEND_ADD, pendingFriend);
        arguments.putSerializable(ARG_CONTACTS_LIST, contactsList);
        arguments.putSerializable(EXTRA_FRIEND_NAME, friendName);

        Fragment fragment = new ContactFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast on the next lines depends on this check. Failing early here keeps later
        // callbacks calls from throwing ClassCastException.
        if (!(getActivity() instanceof ContactCallbacks)) {
            throw new IllegalArgumentException("Activity should implements Callbacks");
        }

        this.callbacks = (ContactCallbacks) getActivity();
        this.setHasOptionsMenu(true);

        // The picked image is decoded to a bitmap and shown in profilePicker. copyFormValues later
        // encodes that same bitmap as Base64 for the save. A null decode keeps the previous
        // picture, Removed puts back the default, and Failed is only logged.
        picturePicker = PicturePicker.create(this, result -> {
            if (result instanceof ImageResult.Picked) {
                Uri selectedImage = ((ImageResult.Picked) result).getUri();
                Bitmap bm = ImageUploaderUtil.getBitMap(selectedImage, requireContext());

                if (bm != null) {
                    profilePicker.setImageBitmap(bm);
                }
            } else if (result instanceof ImageResult.Removed) {
                profilePicker.setImageBitmap(null);
                profilePicker.restoreDefault();
            } else if (result instanceof ImageResult.Failed) {
                Timber.e("Contact picture selection failed");
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In add and friend modes the phone country is preset from the signed-in user's own
        // number. Edit mode skips this because the countries callback sets the country from the
        // contact's number.
        if(isEditing == false) {
            User user = RalsaToApplication.getApplication().getSessionManager().getUser();
            if(user != null) {
                setCountrySpinner(user.getPhone());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        ButterKnife.bind(this, view);

        if (this.getArguments() != null) {
            // Edit mode depends only on whether ARG_CONTACT is present, not on its value.
            isEditing = this.getArguments().containsKey(ARG_CONTACT);

            String json = this.getArguments().getString(ARG_CONTACTS_LIST);
            // The TypeToken keeps the generic type so Gson builds Contact elements for the list,
            // not plain maps. A null JSON string gives a null list.
            Type type = new TypeToken<ArrayList<Contact>>() {}.getType();
            mContactsList = new Gson().fromJson(json, type);
        }

        // Choosing guardian shows the email field and choosing contact hides it, because only
        // guardians (and primary contacts) send an email. For three flavours the whole email row
        // is toggled; for the others only the input layout is.
        radioContact.setOnCheckedChangeListener(
                (group, checkedId) -> {
                    if (checkedId == R.id.radio_guardian) {
                        isGuest = true;
                        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                            layoutEmailAddress.setVisibility(View.VISIBLE);
                        } else {
                            txtEmailAddress.setVisibility(View.VISIBLE);
                        }
                    } else if (checkedId == R.id.radio_contact) {
                        isGuest = false;
                        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                            layoutEmailAddress.setVisibility(View.GONE);
                        } else {
                            txtEmailAddress.setVisibility(View.GONE);
                        }
                    }
                });
        // The remove-photo choice is offered only when a bitmap is shown. The request's other two
        // arguments are always the same.
        profilePicker.setCallback(
                () -> {
                    boolean clearPhotoVisible = profilePicker.getImageBitmap() != null;
                    picturePicker.start(new PictureRequest(clearPhotoVisible, true, 400));
                });

        relationshipList = this.getResources().getStringArray(R.array.contacts_relationships_array);

        if(isEditing) {
            // isGuest starts from the stored role, so onEditContact and handleSave can compare the
            // original role with the radio selection at save time.
            editedContact = this.getArguments().getParcelable(ARG_CONTACT);
            isGuest = editedContact.isGuest();

            // The contact's stored picture loads asynchronously. When the reply has no image, the
            // picker keeps its default.
            compositeDisposable.add(
                    contactService
                            .getImage(editedContact.getId())
                            .subscribe(getImage -> {
                                if(getImage.theImage != null) {
                                    profilePicker.setImageBitmap(getImage.theImage);
                                }
                            })
            );
            populateContact(editedContact);
            // A primary contact's email is locked and greyed. valid still requires it to be
            // non-empty, so a primary contact must arrive with an email.
            if (editedContact.isPrimary()) {
                txtEmailAddress.setEnabled(false);
                emailAddressTv.setTextColor(getResources().getColor(R.color.grey_light, null));
            }
        } else {
            if (this.getArguments() != null && this.getArguments().containsKey(ARG_FRIEND_ADD)) {
                pendingFriend = this.getArguments().getParcelable(ARG_FRIEND_ADD);
                // The passed friend has no device data; look it up in the pending friends list.
                if (null == pendingFriend.getOtherDevice()) {
                    // When a matching id is found, the fuller entry replaces pendingFriend and
                    // fills the form. When the call fails or no id matches, pendingFriend keeps no
                    // device data and the next branch runs.
                    compositeDisposable.add(
                            contactService.getPendingFriends().subscribe(contactResponseBaseListResponse -> {
                                if (contactResponseBaseListResponse.isSuccessful() && null != contactResponseBaseListResponse.getData()) {
                                    for (PendingFriend toBeFriend : contactResponseBaseListResponse.getData()) {
                                        if (toBeFriend.getId() == pendingFriend.getId()) {
                                            pendingFriend = toBeFriend;
                                            populateFriend(pendingFriend);
                                            break;
                                        }
                                    }
                                }
                                // With no device data even after the lookup, the request is shown
                                // as declined: status and buttons are hidden, the declined text is
                                // shown, and the name is read-only, filled from EXTRA_FRIEND_NAME
                                // if given.
                                if (null == pendingFriend.getOtherDevice()){
                                    addFriendStatusLayout.setVisibility(View.GONE);
                                    addFriendBtnLayout.setVisibility(View.GONE);
                                    guestContainer.setVisibility(View.GONE);
                                    friendDescription.setText(R.string.contacts_friend_pending_status_declined);
                                    inputFirstName.setEnabled(false);
                                    etfirstName.setEnabled(false);
                                    if(getArguments().containsKey(EXTRA_FRIEND_NAME)) {
                                        String extraFriendName = getArguments().getString(EXTRA_FRIEND_NAME);
                                        inputFirstName.setHint(getString(R.string.global_name));
                                        etfirstName.setText(extraFriendName);
                                    }
                                    // Shows the picture of the last entry in availableDeviceList.
                                    // The list is filled by the device fetch started in onResume,
                                    // so when it is still empty, get(-1) throws
                                    // IndexOutOfBoundsException and the exception is only logged.
                                    try {
                                        loadChildImage(availableDeviceList.get(availableDeviceList.size()-1).id);
                                    } catch (Exception e){
                                        Timber.e(e);
                                    }
                                } else {
                                    // Shows the friend's GSM number and its country, then builds
                                    // device rows from whatever availableDeviceList holds at that
                                    // moment.
                                    String phone = pendingFriend.getOtherDevice().getGsmNumber();
                                    try {
                                        txtPhone.setPhoneNumber(phone);
                                        setCountrySpinner(phone);
                                    } catch (Exception e) {
                                        Timber.e(e);
                                    }
                                    populateDevices();
                                }
                            })
                    );

                } else {
                    // The passed friend already has device data, so the form is filled at once
                    // without a network call.
                    populateFriend(pendingFriend);
                }
            }
            // The generic delete button is hidden in every mode other than edit.
            btnDelete.setVisibility(View.GONE);
        }

        // Runs after isEditing and pendingFriend are final, because the title it picks depends on
        // both.
        initializeToolbar();
        //Initialize the countries list.

        String token = sessionManager.current().getAccessToken();
        // The phone number is applied only after the country list is installed, with "US" as the
        // default country. In edit mode it uses the contact's number, in friend mode the friend's
        // GSM number, and in add mode only the list is set. A failure to load countries is
        // ignored.
        countriesManager.setonCountriesUpdated(new CountriesManager.Callbacks() {
            @Override
            public void onCountriesUpdated(List<Country> countries) {
                txtPhone.setCountryList(countries, "US");
                if (isEditing) {
                    String phone = editedContact.getPhone();
                    txtPhone.setPhoneNumber(phone);
                    setCountrySpinner(phone);
                } else {
                    if (pendingFriend != null && pendingFriend.getOtherDevice() != null) {
                        String phone = pendingFriend.getOtherDevice().getGsmNumber();
                        txtPhone.setPhoneNumber(phone);
                        setCountrySpinner(phone);
                    }
                }
            }

            @Override
            public void onCountriesFailed() {

            }
        }, token);
        // The format watcher goes on the inner EditText of the phone view, only when that view
        // exposes one.
        if (txtPhone.getPhone() != null) {
            txtPhone.getPhone().addTextChangedListener(mTextWatcher);
        }
        // Friend review hides the picture picker, device rows, email, phone and last name, and
        // shows the friend section. The name is the only editable-looking field, and it is
        // disabled elsewhere.
        if (pendingFriend != null) {
            defaultLayout.setVisibility(View.VISIBLE);
            profilePicker.setVisibility(View.GONE);
            addDevicesLayout.setVisibility(View.GONE);
            addFriendLayout.setVisibility(View.VISIBLE);
            emailAddressTv.setVisibility(View.GONE);
            llPhoneContainer.setVisibility(View.GONE);
            txtLastNameLayout.setVisibility(View.GONE);
            txtLastName.setVisibility(View.GONE);
            inputFirstName.setHint(getString(R.string.global_name));
            inputLayoutFirstNameLayout.setBackgroundColor(getResources().getColor(R.color.white));
            txtLastNameLayout.setBackgroundColor(getResources().getColor(R.color.white));


        } else {
            addFriendLayout.setVisibility(View.GONE);
            // A contact that is itself a device cannot change its device list or phone number;
            // other edited contacts keep the device rows.
            if (isEditing) {
                btnDeleteGuardian.setVisibility(View.VISIBLE);
                if (editedContact.isDevice()) {
                    addDevicesLayout.setVisibility(View.GONE);
                    txtPhone.setEnabled(false);
                } else {
                    addDevicesLayout.setVisibility(View.VISIBLE);
                }
            } else {
                addDevicesLayout.setVisibility(View.VISIBLE);
            }
            defaultLayout.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The picture arrives asynchronously. It is applied only while the fragment is still added and
     * has a view, since the reply may come after the view is destroyed. Errors are only logged.
     */
    private void loadChildImage(int id) {
        compositeDisposable.add(
                imageService.getDevicePicture(id).subscribe(bitmap -> {
                    if (isAdded() && getView() != null) {
                        friendDevicePhoto.setImageBitmap(bitmap);
                        friendDevicePhoto.invalidate();
                    }

                }, throwable -> Timber.e("Error occurred loading image."))
        );
    }

    /**
     * Parsing with an empty default region accepts only numbers in international "+" form, so a
     * national-format number leaves the country spinner unchanged. Any exception is printed to
     * standard error and not rethrown.
     */
    private void setCountrySpinner(String phone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // The parsed country code, such as 44 for "+44 20 7946 0000", selects the spinner
            // entry.
            PhoneNumber numberProto = phoneUtil.parse(phone, "");
            Integer countryCode = numberProto.getCountryCode();
            txtPhone.setCountrySpinner(countryCode);
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        } catch (Exception e) {
            System.err.println("Exception was thrown: " + e.toString());
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, callbacks is null, so results must not reach it once the fragment has left
        // its activity.
        this.callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.i("-> getDevices()");
        compositeDisposable.add(
                deviceService.getDeviceListObservable(false)
                        .subscribe(
                                ContactFragment.this::onNewContactGetDevice,
                                t -> {
                                    // A failed fetch shows a toast and closes the whole activity,
                                    // not just this fragment.
                                    Toast.makeText(requireContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                                    requireActivity().finish();
                                })
        );
    }

    @OnClick(R.id.contact_delete)
    public void handleDeleteButton() {
        // Deletes the edited contact by id after confirmation, then tells the host the deletion
        // finished. Only edit mode sets editedContact.
        ContactDeleteConfirmationDialog.confirm(
                getContext(),
                (dialog, which) -> compositeDisposable.add(
                        contactService
                                .deleteContact(editedContact.getId())
                                .subscribe(delete -> callbacks.onDeleteComplete())
                )
        ).show();
    }

    @OnClick(R.id.btnDeleteGuardian)
    public void handleDeleteGuardian() {
        // Same confirm-then-delete flow as the generic delete button. This button is the one shown
        // in edit mode.
        ContactDeleteConfirmationDialog.confirm(
                getContext(),
                (dialog, which) -> compositeDisposable.add(
                        contactService
                                .deleteContact(editedContact.getId())
                                .subscribe(delete -> callbacks.onDeleteComplete())
                )
        ).show();
    }

    /**
     * The last position is the free-text "other" choice. Choosing it shows the input and clears it
     * only if it still holds a predefined label, so typed text survives. Any other position hides
     * the input and copies its label into the same field. With five labels, position 4 is "other".
     */
    @Optional
    public void handleRelationshipSelected(int position) {
        // Ignore a selection of the position that is already applied
        Integer alreadySelectedPosition = (Integer) spinnerRelationship.getTag();
        if (alreadySelectedPosition != null && alreadySelectedPosition == position) {
            return;
        }
        // The spinner tag remembers the last applied position for the early-return check above.
        spinnerRelationship.setTag(position);

        // Example: with five labels, length - 1 is 4, so only position 4 opens the free-text
        // input.
        if (position == relationshipList.length - 1) {
            otherRelationshipInput.setVisibility(View.VISIBLE);
            if (Arrays.asList(relationshipList).contains(otherRelationshipEdit.getText().toString())) {
                otherRelationshipEdit.setText("");
            }
        } else {
            otherRelationshipInput.setVisibility(View.GONE);
            otherRelationshipEdit.setText(relationshipList[position]);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Friend review gets no save menu, so handleSave and valid only run in add and edit modes.
        if (pendingFriend == null) {
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                inflater.inflate(R.menu.menu_save_fragment, menu);
                setMenuTextColor(menu, R.id.action_save, R.string.save_label);
            } else {
                inflater.inflate(R.menu.menu_edit_profile_fragment, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                Context context = requireActivity();
                // Connectivity is checked before validation, so an offline user sees the dialog
                // and no field errors.
                if (!isConnected(context)) {
                    showNoConnectionDialog();
                } else {
                    handleSave(item);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * The list and views are cleared first because onResume calls this on every resume; without
     * that, rows would pile up. After filtering, the rows are built and the per-device tallies
     * recomputed in that order.
     */
    private void onNewContactGetDevice(ArrayList<Device> devices) {
       availableDeviceList.clear();
        deviceContainer.removeAllViews(); // clean all previous device(s)

        Timber.i("<- getDevice: " + (devices != null ? devices.size() + " device(s) found" : "no device found"));

        if (devices != null) {
            for (Device device: devices) {
                // exclude guests from the list of possible contacts
                if (device.isGuest() == false) {
                    availableDeviceList.add(device);
                }
            }

            populateDevices();
            checkDevicesCount();
        } else {
            // A null list leaves the already-cleared container empty, so save then fails the
            // one-device check.
            String error = getActivity().getString(R.string.toast_error_devices_list);
            Timber.i(error);
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside; OK hands control to the host through
     * onCancel.
     */
    private void showInvalidInvitationDialog() {
        new AlertDialog
                .Builder(requireActivity())
                .setMessage(R.string.contact_friend_invalid_invite)
                .setPositiveButton(R.string.dialog_ok, (d, w) -> {
                    callbacks.onCancel();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * A guardian whose account does not exist gets an invitation-style dialog; any other guardian
     * result, including missing data, shows ContactGuestDialog. Both report onSaveComplete(true).
     * A plain contact instead sets an OK result intent with name, last name, number and SMS text,
     * and reports onSaveComplete(false).
     */
    public void onAddContact(BaseResponse<ContactResponse> response, Contact contact) {
        if (response.isSuccessful()) {
            if (contact.isGuest()) {
                // A null data object falls to the else branch, so ContactGuestDialog is shown.
                if (response.getData() != null && !response.getData().getAccountExists()) {
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.contact_add_guardian_title)
                            .setMessage(getString(R.string.contact_add_guardian_info, contact.getEmail()))
                            .setPositiveButton(R.string.dialog_ok,
                                    (dialog, which) -> callbacks.onSaveComplete(true))
                            .show();
                } else {
                    ContactGuestDialog.newInstance(
                            getContext(),
                            contact,
                            (dialog, which) -> callbacks.onSaveComplete(true)
                    ).show();
                }
            } else {
                // The result extras carry the keys "name", "lastName", "mdn" and "messageData"
                // back to whatever started the activity.
                Intent intent = new Intent();

                intent.putExtra("name", contact.getFirstName());
                intent.putExtra("lastName", contact.getLastName());
                intent.putExtra("mdn", contact.getPhone());

                StringBuilder builder = new StringBuilder();

                // Each selected device id is looked up in availableDeviceList; ids with no match
                // add nothing. Each match adds one formatted paragraph with the device's first
                // name twice and its GSM number. Selecting devices 3 and 7 gives two paragraphs
                // joined by "\n\n".
                for (int selectedId: contact.getDevices()) {
                    for (Device availableDevice: availableDeviceList) {
                        if (availableDevice.id != selectedId) continue;

                        if (builder.length() != 0) {
                            builder.append("\n\n");
                        }

                        String format = ContextCompat.getString(requireContext(), R.string.contact_added_sms_call_text_device);
                        String callPermission =
                                String.format(format, availableDevice.getFirstName(), availableDevice.getFirstName(), availableDevice.getGsmNumber());
                        builder.append(callPermission);
                        break;
                    }
                }

                intent.putExtra("messageData", builder.toString());

                requireActivity().setResult(Activity.RESULT_OK, intent);
                callbacks.onSaveComplete(false);
            }
        } else {
            // invalidate options menu to enable the save menu item back
            requireActivity().invalidateOptionsMenu();
            // The server message is shown as-is, then the host is told the save failed.
            String message = response.getMessage();
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

            Timber.e(message);
            callbacks.onSaveFailed();
        }
    }

    /**
     * On success, a guardian changed into a plain contact gets ContactGuestDialog before
     * completion, and every other case completes at once. On failure, known server texts are
     * replaced by localized ones before the toast.
     */
    private void onEditContact(ContactEvent.Edit event) {
        if (event.response.isSuccessful()) {
            // The original role comes from editedContact and the new one from isGuest, which
            // follows the radio.
            if (editedContact.isGuest() && isGuest == false) {
                ContactGuestDialog.newInstance(
                        getContext(),
                        editedContact,
                        (dialog, which) -> callbacks.onSaveComplete(true)
                ).show();
            } else {
                callbacks.onSaveComplete(true);
            }
        } else {
            String message = event.response.getMessage();
            String data = event.response.getData();
            // Example: message "Contact already exists" with data "email" becomes the localized
            // email-exists text. "Invalid parameter" with data "phone" becomes "Invalid parameter:
            // phone". Other messages, or an empty data value, keep the raw text.
            if (TextUtils.isEmpty(message) == false) {
                if (message.contains("Contact already exists") && TextUtils.isEmpty(data) == false) {
                    if (data.contains("email")) {
                        message = getString(R.string.contact_email_already_exists);
                    } else if (data.contains("phone")) {
                        message = getString(R.string.contact_phone_already_exists);
                    }
                } else if (message.contains("Invalid parameter") && TextUtils.isEmpty(data) == false) {
                    message += ": " + data;
                }
            }

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            Timber.e("onEditContact(): " + message);

            // invalidate options menu to enable the save menu item back
            requireActivity().invalidateOptionsMenu();
            callbacks.onSaveFailed();
        }
    }

    /**
     * The menu item stays enabled when validation fails. After a request is sent it is disabled
     * until the menu is recreated, which the failure paths do through invalidateOptionsMenu.
     */
    private void handleSave(final MenuItem item) {
        final List<Device> devices = availableDeviceList;
        if (!valid(devices)) {
            // Validation has already shown its errors; re-enabling lets the user fix them and try
            // again.
            item.setEnabled(true);
            return;
        }

        boolean isGuardianToContact = false;
        int stringRes = -1;

        // A role change is detected only for non-primary edits. A guardian switched to contact and
        // a contact switched to guardian each pick their own message, and the flag is set for both
        // directions.
        if (isEditing && editedContact != null && !editedContact.isPrimary()) {
            if (editedContact.isGuest() && ((RadioButton) radioContact.findViewById(R.id.radio_contact)).isChecked()) {
                isGuardianToContact = true;
                stringRes = R.string.contact_guardian_to_contact_info;
            } else if (!editedContact.isGuest() && ((RadioButton) radioContact.findViewById(R.id.radio_guardian)).isChecked()) {
                isGuardianToContact = true;
                stringRes = R.string.contact_to_guardian_info;
            }
        }


        // A role change must be confirmed in a dialog that cannot be dismissed by tapping outside.
        // Cancel just closes it and leaves the menu item as it was.
        if (isGuardianToContact && stringRes != -1) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_contact_change, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.contact_to_guardian_info_title);
            builder.setView(dialogLayout);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
                dialog.dismiss();
                // The save starts only after confirmation; saveOrUpdate returning true disables
                // the item while the request runs.
                item.setEnabled(!saveOrUpdate(devices));
            });
            builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
                dialog.dismiss();
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // The message view is looked up after show(), because the dialog's views exist only
            // once it is shown. The first name fills both placeholders.
            TextView textView = alertDialog.findViewById(R.id.Textview_info);
            if (textView != null) {
                textView.setText(getString(stringRes, etfirstName.getText().toString(), etfirstName.getText().toString()));
            }
        } else {
            // With no role change, the save runs directly.
            item.setEnabled(!saveOrUpdate(devices));
        }
    }

    /**
     * Names come from the friend's device and all identity fields are locked. Status flags are
     * read from the field pendingFriend, which every caller has already set to the same object.
     * APPROVED hides controls and loads the avatar; REJECTED shows the declined text; otherwise
     * the pending texts depend on who has approved.
     */
    private void populateFriend(PendingFriend friend) {
        etfirstName.setText(friend.getOtherDevice().getFirstName());
        inputFirstName.setHint(getString(R.string.global_name));
        inputFirstName.setEnabled(false);
        etfirstName.setEnabled(false);
        txtLastName.setEnabled(false);
        txtPhone.setEnabled(false);
        lastNameTv.setText(friend.getOtherDevice().getLastName());
        guestContainer.setVisibility(View.GONE);
        // The delete button appears only when the friendship already has a contact id, and
        // confirming deletes that contact id.
        boolean canDelete = friend.getContactId() != 0;
        btnFriendDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        btnFriendDelete.setOnClickListener(v ->
                FriendDeleteConfirmationDialog.confirm(
                        getContext(),
                        (dialog, which) -> compositeDisposable.add(
                                contactService
                                        .deleteContact(pendingFriend.getContactId())
                                        .subscribe(delete -> callbacks.onDeleteComplete())
                        )).show());

        if(TextUtils.isEmpty(friend.getOtherDevice().getLastName())) {
            txtLastNameLayout.setVisibility(View.GONE);
        } else {
            txtLastNameLayout.setVisibility(View.VISIBLE);
            lastNameTv.setText(friend.getOtherDevice().getLastName());
        }

        addFriendBottomLayout.setVisibility(View.VISIBLE);
        // Status strings are compared with the enum names through toString, so the server value
        // must match exactly, case included.
        if (pendingFriend.getStatus().equals(PendingFriendStatus.APPROVED.toString())) {
            addFriendStatusLayout.setVisibility(View.GONE);
            addFriendBtnLayout.setVisibility(View.GONE);
            friendDescription.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            //noinspection ResultOfMethodCallIgnored
            compositeDisposable.add(
                    contactService
                            .getImage(friend.getContactId())
                            .subscribe(this::onGetImage, throwable -> {
                            })
            );
        } else if (pendingFriend.getStatus().equals(PendingFriendStatus.REJECTED.toString())){
            addFriendStatusLayout.setVisibility(View.GONE);
            addFriendBtnLayout.setVisibility(View.GONE);
            friendDescription.setText(R.string.contacts_friend_pending_status_declined);
        } else  {
            // Boolean.TRUE.equals treats a null flag as not approved. When the user has approved,
            // only Remove is offered; when only the other side has, approve and decline stay
            // visible.
            if (Boolean.TRUE.equals(pendingFriend.getYouApproved())) {
                addFriendStatus.setText(getString(R.string.contacts_friend_pending_status_needs_other, pendingFriend.getOtherDevice().getFirstName()));
                btnFriendApprove.setVisibility(View.GONE);
                btnFriendDecline.setVisibility(View.GONE);
                btnFriendRemove.setVisibility(View.VISIBLE);
            } else if (Boolean.TRUE.equals(pendingFriend.getOtherApproved())){
                addFriendStatus.setText(getString(R.string.contacts_friend_pending_status_needs_you, pendingFriend.getOtherDevice().getFirstName()));
            } else {
                addFriendStatusLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A missing image keeps the avatar's existing drawable.
     */
    private void onGetImage(ContactEvent.GetImage event) {
        if (null != event.theImage) {
            otherAvatar.setImageBitmap(event.theImage);
            otherAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Counts, per device, the existing contacts that reference it. Only ids found in
     * availableDeviceList count, so guest devices are skipped. Example: guardian A on device 5,
     * contact B on devices 5 and 6, primary C on 5 gives device 5 primary 1, contact 1, guardian
     * 1, and device 6 contact 1.
     */
    private void checkDevicesCount() {
        if (mContactsList == null) {
            return;
        }
        mMapDevicesCount = new HashMap<>();
        for (Contact contact : mContactsList) {
            for (int deviceIdContact : contact.getDevices()) {
                for (Device device : availableDeviceList) {
                    // Device ids are Integer objects, so compareTo compares values rather than
                    // references.
                    if (device.getId().compareTo(deviceIdContact) != 0) {
                        continue;
                    }
                    Pair<Device, DeviceCounter> pairDevice = Pair.create(device, new DeviceCounter(0,0,0));
                    // An existing tally is reused so one device's counts add up across contacts.
                    if (mMapDevicesCount.containsKey(deviceIdContact)) {
                        pairDevice = mMapDevicesCount.get(deviceIdContact);
                    }
                    int totalPrimary, totalContact, totalGuardian;
                    if (pairDevice != null) {
                        totalPrimary = pairDevice.second.getTotalPrimary();
                        totalContact = pairDevice.second.getTotalContact();
                        totalGuardian = pairDevice.second.getTotalGuardian();
                    } else {
                        totalPrimary = totalContact = totalGuardian = 0;
                    }
                    // The primary flag is set to 1 instead of incremented. Guardian is checked
                    // before plain contact, so a contact counts in exactly one bucket.
                    if (contact.isPrimary()) {
                        totalPrimary = 1;
                    } else if (contact.isGuest()) {
                        ++totalGuardian;
                    } else  {
                        ++totalContact;
                    }
                    mMapDevicesCount.put(deviceIdContact, Pair.create(device, new DeviceCounter(totalPrimary, totalContact, totalGuardian)));
                    break;
                }
            }
        }
        Timber.i("--------------------------------------------------------------------");
        // Each device's tallies are logged, one line per map entry.
        Iterator it = mMapDevicesCount.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Pair<Device, DeviceCounter>> pairs = (Map.Entry) it.next();
            Device device = pairs.getValue().first;
            DeviceCounter count = pairs.getValue().second;
            Timber.i(" - Device's Id #%d ( '%s', Type=%d ) is assigned %d time as primary, %d time(s) as contact, and %d time(s) as guardian"
                    , pairs.getKey()
                    , device.getFirstName()
                    , device.getType()
                    , count.getTotalPrimary()
                    , count.getTotalContact()
                    , count.getTotalGuardian()
            );
        }
    }

    /**
     * The map is keyed by device id, so at most one entry matches. The result is that device's
     * contact or guardian total, 1 for All_Primarys whenever the device has an entry, and 0 for a
     * device with no entry.
     */
    private int getContactsCount(SearchFor sf, int deviceToFound) {
        int cpt = 0;
        Iterator it = mMapDevicesCount.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Pair<Device, DeviceCounter>> pairs = (Map.Entry) it.next();
            Device device = pairs.getValue().first;
            DeviceCounter count = pairs.getValue().second;
            if (device.getId().compareTo(deviceToFound) == 0) {
                switch (sf) {
                    case All_Contacts:
                        cpt += count.getTotalContact();
                        break;
                    case All_Guardians:
                        cpt += count.getTotalGuardian();
                        break;
                    case All_Primarys:
                        // Assigns rather than adds, because it reports that an entry exists, not a
                        // total.
                        cpt = 1;
                        break;
                    default:
                        break;
                }
            }
        }
        return cpt;
    }

    /**
     * Fills the form from the contact. Checking the radio also fires its listener, which re-sets
     * isGuest to the same role and toggles the email field. Primary contacts get the locked
     * layout, device contacts lose the guardian options and last name, and other contacts keep
     * them.
     */
    private void populateContact(Contact contact) {
        etfirstName.setText(contact.getFirstName());
        lastNameTv.setText(contact.getLastName());
        emailAddressTv.setText(contact.getEmail());
        switchEmergencyContact.setChecked(contact.isEmergency());

        // Guardians map to the guardian radio and every other contact to the contact radio.
        int id = contact.isGuest() ? R.id.radio_guardian : R.id.radio_contact;
        ((RadioButton) radioContact.findViewById(id)).setChecked(true);

        emergencyContainer.setVisibility(View.GONE);

        // A primary check runs first, so a primary contact that is also a device gets the primary
        // layout.
        if (contact.isPrimary()) {
            handlePrimaryContact();
        } else
            if (contact.isDevice()) {
                guestContainer.setVisibility(View.GONE);
                txtLastNameLayout.setVisibility(View.GONE);
            } else{
                guestContainer.setVisibility(View.VISIBLE);
            }

        otherRelationshipEdit.setText(contact.getRelationship());

        addFriendBottomLayout.setVisibility(View.GONE);
    }

    /**
     * After a 100 ms delay on the main thread, the relationship spinner is set without animation
     * and the saved relationship text is written again afterwards. It reads editedContact, so it
     * needs edit mode.
     */
    private void updateSpinner(int index) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            spinnerRelationship.setSelection(index, false);
            otherRelationshipEdit.setText(editedContact.getRelationship());
        }, 100);
    }

    /**
     * A primary contact cannot be deleted, have its emergency flag changed or change its devices;
     * the device rows and "apply to" label are hidden.
     */
    private void handlePrimaryContact() {
        btnDelete.setVisibility(View.GONE);
        guestContainer.setVisibility(View.GONE);
        switchEmergencyContact.setEnabled(false);
        txtApplyTo.setVisibility(View.GONE);
        deviceContainer.setVisibility(View.GONE);

        // A primary contact that is also a guardian has its name, phone and email locked too.
        if (editedContact.isGuest()) {
            handlePrimaryGuestContact();
        }
    }
    private void handlePrimaryGuestContact() {
        inputFirstName.setEnabled(false);
        txtLastName.setEnabled(false);
        txtPhone.setEnabled(false);
        txtEmailAddress.setEnabled(false);
        switchEmergencyContact.setEnabled(false);
    }

    /**
     * Builds one row per available device, with name, picture and a switch tagged with the device
     * id. The switches are how copyFormValues and valid read the selection. In friend mode the
     * container is hidden but still holds the switches.
     */
    private void populateDevices() {
        for (Device device : availableDeviceList) {
            View item = requireActivity().getLayoutInflater().inflate(R.layout.safe_zone_device, deviceContainer, false);
            RoundedImageView photo = item.findViewById(R.id.device_photo);
            compositeDisposable.add(
                    imageService.getDevicePicture(device.id)
                            .subscribe(photo::setImageBitmap, throwable -> {
                                Timber.e("Error occurred loading image.");
                                // When loading fails, the cached picture is used if one exists;
                                // otherwise the row keeps its layout default.
                                Bitmap bitmap = imageService.getCachedDevicePicture(device.id);
                                if (bitmap != null) {
                                    photo.setImageBitmap(bitmap);
                                }
                            })
            );

            TextView name = item.findViewById(R.id.device_first_name);
            name.setText(device.getFirstName());

            final SwitchCompat active = item.findViewById(R.id.device_active);
            active.setTag(device.getId());

            // Edit mode checks exactly the devices the contact already covers, using a linear
            // search over its id array.
            if (isEditing) {
                active.setChecked(contactIsEnabledForDevice(editedContact.getDevices(), device.getId()));
            } else {
                if (pendingFriend != null) {
                    // Only the friend's own device is selected, and the bold description and the
                    // friend's device photo are set from it. The photo falls back to the default
                    // avatar on error.
                    if (pendingFriend.getDeviceId() == device.getId()) {
                        active.setChecked(true);
                        setBoldNames(device, 14);

                        compositeDisposable.add(
                                imageService.getDevicePicture(device.getId())
                                        .subscribe(bitmap -> {
                                            friendDevicePhoto.setImageBitmap(bitmap);
                                        }, throwable -> {
                                            Timber.e("Error occurred loading image.");
                                            friendDevicePhoto.setImageResource(R.drawable.ic_default_contact_avatar);
                                            friendDevicePhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        }));
                    } else {
                        active.setChecked(false);
                    }
                } else {
                    // A new contact starts selected on every device, so the user only turns off
                    // the unwanted ones.
                    active.setChecked(true);
                }
            }

            deviceContainer.addView(item);
        }

        // Friend review keeps the rows off screen, but copyFormValues still reads them.
        if (pendingFriend != null) {
            deviceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * friendNameLocation is the character gap between the end of the first name and the start of
     * the second in the formatted text. Requests with a non-positive id are shown as rejected and
     * their buttons hidden.
     */
    private void setBoldNames(Device device, int friendNameLocation) {
        if (pendingFriend.getId() > 0) {
            String name1 = device.getFirstName();
            String name2 = pendingFriend.getOtherDevice().getFirstName();

            String description = getString(R.string.contact_friend_add_description, name1, name2);

            // Html.fromHtml turns the string's markup into spans, so the bold offsets below index
            // the converted text, not the raw resource.
            SpannableString spannableDescription = new SpannableString(Html.fromHtml(description));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);

            // The first name sits at the start: "Ana" makes offsets 0 to 3 bold.
            spannableDescription.setSpan(boldSpan, 0, name1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Example: first name "Ana" (3) and gap 14 make the second name "Tom" bold from 17 to
            // 20.
            spannableDescription.setSpan(boldSpan2, name1.length() + friendNameLocation, name1.length() + friendNameLocation + name2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            friendDescription.setText(spannableDescription);
            // The bold text is replaced when the request was rejected or one side has approved.
            // The approval texts swap in the names for the {0} and {1} placeholders, wrapped in
            // <b> tags.
            if (pendingFriend.getStatus().equals(PendingFriendStatus.REJECTED.toString())) {
                friendDescription.setText(R.string.contacts_friend_pending_status_declined);
            } else {
                if (Boolean.TRUE.equals(pendingFriend.getOtherApproved())) {
                    friendDescription.setText(Html.fromHtml(getString(R.string.contacts_friend_pending_status_he_accept_only)
                            .replace("{0}", "<b>" + name1 + "</b>")
                            .replace("{1}", "<b>" + name2 + "</b>")));
                } else if (Boolean.TRUE.equals(pendingFriend.getYouApproved())) {
                    friendDescription.setText(Html.fromHtml(getString(R.string.contacts_friend_pending_status_i_accept_only)
                            .replace("{0}", "<b>" + name1 + "</b>")
                            .replace("{1}", "<b>" + name2 + "</b>")));
                }
            }
        } else {
            // A non-positive id means no live request, so approve and decline are hidden.
            addFriendBtnLayout.setVisibility(View.GONE);
            friendDescription.setText(getString(R.string.title_activity_contact_add_friend_rejected));
        }
    }

    /**
     * Returns true if deviceId appears in the array. Integer.equals compares values, and a null
     * deviceId gives false.
     */
    private Boolean contactIsEnabledForDevice(int[] contactDeviceIds, Integer deviceId) {
        for (int contactDeviceId : contactDeviceIds) {
            if (Integer.valueOf(contactDeviceId).equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when the own-number check refuses the contact, which keeps the save item
     * enabled. Otherwise it starts the edit or add request and returns true, before any reply
     * arrives.
     */
    private boolean saveOrUpdate(List<Device> devices) {
        Contact contact = copyFormValues(devices);
        // A new contact is refused when the phone field holds the user's own number
        if (!isEditing && !TextUtils.isEmpty(contact.getPhone()) && txtPhone != null) {
            User currentUser = RalsaToApplication.getApplication().getSessionManager().getUser();
            if (Objects.equals(txtPhone.getGsmNumber(), currentUser.getPhone())) {
                Toast.makeText(getContext(), R.string.invalid_phone_number, Toast.LENGTH_LONG).show();
                txtPhone.requestFocus();
                return false;
            }
        }
        // Edit and add take different reply handlers. Add also needs the built contact to word its
        // dialogs and result intent.
        if (isEditing) {
            compositeDisposable.add(
                    contactService
                            .editContact(contact)
                            .subscribe(this::onEditContact));
        } else {
            compositeDisposable.add(
                    contactService
                            .addContact(contact)
                            .subscribe(response -> onAddContact(response, contact)));
        }
        // True means a request is in flight, not that it succeeded.
        return true;
    }

    /**
     * Turns the form into a Contact. The device ids come from the switches that are on, in list
     * order, and the constructor arguments are positional, so their order must match the Contact
     * constructor. A new contact gets id 0.
     */
    private Contact copyFormValues(List<Device> devices) {
        List<Integer> deviceIds = new ArrayList<>();
        boolean isPrimary = editedContact != null && editedContact.isPrimary();
        for (Device device : devices) {
            // Each device's switch is found by the tag populateDevices set, so availableDeviceList
            // and the rows must come from the same load.
            SwitchCompat active = (SwitchCompat) deviceContainer.findViewWithTag(device.getId());
            if (active.isChecked()) {
                deviceIds.add(device.id);
            }
        }

        Bitmap profileBitmap = profilePicker.getImageBitmap();

        // The email is sent only for primary contacts and guardians; plain contacts send null.
        boolean isGuardianShown = ((RadioButton) radioContact.findViewById(R.id.radio_guardian)).isChecked();
        int[] arrayDeviceIds = new int[deviceIds.size()];
        for (int i = 0; i < deviceIds.size(); i++){
            arrayDeviceIds[i] = deviceIds.get(i);
        }

        // Friend mode takes the friend's GSM number, since the phone field is hidden. Otherwise
        // the typed number is used, or an empty string if the view returns null.
        String phone = "";
        if (pendingFriend != null) {
            phone = pendingFriend.getOtherDevice().getGsmNumber();
        } else {
            if (txtPhone.getGsmNumber() != null) {
                phone = txtPhone.getGsmNumber();
            }
        }
        // The picture is sent as Base64 when one is shown and as an empty string otherwise.
        Contact contact = new Contact(
                isEditing ? editedContact.getId() : 0,
                etfirstName.getText().toString(),
                lastNameTv.getText().toString(),
                phone,
                arrayDeviceIds,
                switchEmergencyContact.isChecked(),
                false,
                isGuardianShown,
                "N/A",
                isPrimary || isGuardianShown ? emailAddressTv.getText().toString() : null,
                false,
                profileBitmap != null ? ImageUploaderUtil.toBase64(profileBitmap) : "",
                pendingFriend != null,
                null,
                false,
                null, null
        );
        return contact;
    }

    /**
     * The toolbar becomes the support action bar each time the view is created. The title is
     * chosen in the order edit, then friend review, then add, so edit wins if both apply.
     */
    private void initializeToolbar() {
        Activity activity = requireActivity();
        //Add margin to top to avoid overlap with status bar.

        toolbar.setPadding(0, AppUtils.getStatusBarHeight(activity), 0, 0);
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), AppUtils.getNavigationBarHeight(activity));

        // The support action bar exists only after setSupportActionBar, hence the null check just
        // below.
        AppCompatActivity compatActivity = (AppCompatActivity) requireActivity();
        compatActivity.setSupportActionBar(toolbar);
        if (null != compatActivity.getSupportActionBar()) {
            compatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            compatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                compatActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);

                int stringId;
                // Title selection for the three flavours that share the back-arrow icon.
                if (isEditing) {
                    stringId = R.string.title_activity_contact_edit;
                } else if (pendingFriend != null) {
                    stringId = R.string.title_activity_buddy_review;
                } else {
                    stringId = R.string.title_activity_contact_add;
                }

                // One flavour uses the action bar title; the other two hide it and write into the
                // toolbar's own title TextView.
                if (FlavourUtil.isCosmoApp()) {
                    compatActivity.getSupportActionBar().setTitle(stringId);
                } else {
                    compatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                    TextView titleTextView = toolbar.findViewById(R.id.TextView_Title);
                    if (null != titleTextView) {
                        titleTextView.setText(stringId);
                    }
                }


            } else {
                // The remaining flavours use a cancel icon, except one that keeps the default, and
                // show the title in the bound title view. Friend review uses its own title string
                // here.
                if (!FlavourUtil.isGabbApp()) {
                    compatActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
                }
                compatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                if (null != textView_Title) {
                    if (isEditing) {
                        textView_Title.setText(R.string.title_activity_contact_edit);
                    } else if (pendingFriend != null) {
                        textView_Title.setText(R.string.title_activity_friend_review);
                    } else {
                        textView_Title.setText(R.string.title_activity_contact_add);
                    }
                }
            }
        }
    }

    /**
     * When totalAsGuardians is positive the guardian texts are used, otherwise the contact texts.
     * valid passes 0 contacts and the guardian cap, so it always shows the guardian message naming
     * the cap.
     */
    private void showMaxReachedDialog(Device device, int totalAsContacts, int totalAsGuardians) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_contacts_max_reached, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        // The window is made transparent before show(), so only the custom layout's own background
        // is visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        // These findViewById calls work only after show() has created the dialog's views.
        alertDialog.findViewById(R.id.dialog_Close).setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        String message, text;
        // Example: the arguments 0 and 9 select the guardian title and a message with the device
        // name and 9.
        if (totalAsGuardians > 0) {
            text = getString(R.string.contact_dialog_max_guardians_title);
            message = getString(R.string.contact_dialog_max_guardians, device.getFirstName(), totalAsGuardians);
        } else {
            text = getString(R.string.contact_dialog_max_contacts_title);
            message = getString(R.string.contact_dialog_max_contacts, device.getFirstName(), totalAsContacts);
        }
        ((TextView)alertDialog.findViewById(R.id.dialog_contact_title)).setText(text);
        ((TextView)alertDialog.findViewById(R.id.dialog_contact_message)).setText(message);
    }


    @Override
    protected void showNoConnectionDialog() {
        NoInternetConnectionDialog.alert(getActivity(), null)
                .show();
    }

    /**
     * Steps run in this order: per-device guardian cap, at least one device, email, phone, names,
     * then duplicate email. The cap and device-count steps return at once. Email, phone and name
     * checks all run so every bad field is marked together, and the duplicate check runs only when
     * those pass.
     */
    private boolean valid(final List<Device> devices) {
        hideKeyboard();
        boolean isEditPrimaryContact = false;
        if (editedContact != null) {
            isEditPrimaryContact = editedContact.isPrimary();
        }

        List<Integer> deviceIds = new ArrayList<>();
        for (Device device : devices) {
            SwitchCompat active = (SwitchCompat) deviceContainer.findViewWithTag(device.getId());
            if (active.isChecked()) {
                deviceIds.add(device.id);
            }
            // The cap runs for every device that is switched on, so a single full selected device
            // blocks the save.
            if (FlavourUtil.isCosmoApp() && active.isChecked()) {
                // In add mode editedContact is null, so isEditPrimaryContact is false and the
                // extra guardian comes only from isGuest. When editing, the cap is skipped
                // whenever the guardian radio is on and checked otherwise with no extra.
                boolean doCheckMax;
                int cntToCheckGuardians;
                if (!isEditing) {
                    doCheckMax = true;
                    // a new guardian or primary contact adds one guardian to the count
                    cntToCheckGuardians = (isEditPrimaryContact || isGuest) ? 1 : 0;
                } else {
                    if (isGuest) {
                        doCheckMax = false;
                    } else {
                        doCheckMax = true;
                    }
                    cntToCheckGuardians = 0;
                }
                // Example: a device with 9 guardians blocks a new guardian, because 9 + 1 > 9. A
                // plain contact (+0) still passes, since 9 is not more than 9.
                int totalPrimaryAsContacts = getContactsCount(SearchFor.All_Guardians, device.getId());
                int totalAllAsContacts = getContactsCount(SearchFor.All_Contacts, device.getId());
                getContactsCount(SearchFor.All_Primarys, device.getId());
                if (totalPrimaryAsContacts + cntToCheckGuardians > MAX_SUPPORTED_GUARDIANS && doCheckMax) {
                    Timber.e("Max guardians reached %d  (Contacts=%d, Guardians=%d) for device %S", MAX_SUPPORTED_GUARDIANS, totalAllAsContacts, totalPrimaryAsContacts + cntToCheckGuardians, device.getFirstName());
                    showMaxReachedDialog(device, 0, MAX_SUPPORTED_GUARDIANS);
                    return false;
                }
            }
        }

        // At least one device switch must be on; otherwise a toast is shown and the later field
        // checks are skipped.
        if (deviceIds.size() < 1) {
            Toast.makeText(getActivity(), R.string.select_at_least_one_device, Toast.LENGTH_LONG).show();
            return false;
        }

        boolean isGuardianShown = ((RadioButton) radioContact.findViewById(R.id.radio_guardian)).isChecked();
        boolean valid = true;

        // Email is required for primary contacts and whenever the guardian radio is on; other
        // cases clear any earlier email error.
        if (isEditPrimaryContact || isGuardianShown) {
            valid = !emailAddressTv.getText().toString().isEmpty();

            if (valid) {
                hideTextInputLayoutError(txtEmailAddress);
            } else {
                setTextInputLayoutError(txtEmailAddress, R.string.error_field_required);
            }
        } else {
            hideTextInputLayoutError(txtEmailAddress);
        }


        // The phone is parsed with the field's current country as the default region. Any
        // exception in this block, including from the phone view's values, marks the field
        // invalid.
        PhoneNumber phoneNumber = txtPhone.getPhoneNumber();
        String phoneToDisplay = txtPhone.getGsmNumber();

        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumber numberProto = phoneUtil.parse(phoneToDisplay, txtPhone.getCurrentCountry());

            String nationalNumber = String.valueOf(numberProto.getNationalNumber());
            // By operator precedence this reads (non-empty and wrong length for the country) or
            // longer than 11 digits. A 12-digit national number such as 123456789012 fails
            // whatever the country.
            if (!TextUtils.isEmpty(nationalNumber) && !countriesManager.IsGsmNumberLengthValid(phoneNumber.getCountryCode(), nationalNumber) || nationalNumber.length() > 11) {
                setTextInputLayoutError(txtPhoneLayout, R.string.invalid_phone_number);
                valid = false;
            } else {
                hideTextInputLayoutError(txtPhoneLayout);
            }
        } catch (Exception e) {
            // A number that cannot be parsed is treated like a wrong-length one.
            setTextInputLayoutError(txtPhoneLayout, R.string.invalid_phone_number);
            valid = false;
        }

        // Both first and last name are required. A layout with no EditText counts as empty.
        TextInputLayout[] inputLayouts = {txtLastName, inputFirstName};
        // validate required fields
        for (TextInputLayout inputLayout : inputLayouts) {
            if (inputLayout.getEditText() != null && !TextUtils.isEmpty(inputLayout.getEditText().getText().toString())) {
                hideTextInputLayoutError(inputLayout);
            } else {
                setTextInputLayoutError(inputLayout, R.string.error_field_required);
                valid = false;
            }
        }

        // email already exists
        if (valid && isGuest && !isEditing && isEmailExists(emailAddressTv.getText().toString())) {
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.contact_contact_exist_title)
                    .setMessage(getString(R.string.contact_contact_exist))
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_ok,
                            (dialog, which) -> dialog.dismiss())
                    .show();

            valid = false;
        }
        return valid;
    }

    private boolean isEmailExists(String email) {
        boolean isExists = false;
        if (!TextUtils.isEmpty(email) && mContactsList != null) {
            for (Contact contact : mContactsList) {
                // Contacts without an email are skipped, so an empty stored email never matches.
                if (!TextUtils.isEmpty(contact.getEmail()) && contact.getEmail().compareToIgnoreCase(email) == 0) {
                    isExists = true;
                    break;
                }
            }
        }

        return isExists;
    }

    /**
     * For three flavours the error shows as a red rounded border on the field's container, and
     * errorId is not used. Other flavours use the standard error text and move focus to the field.
     */
    private void setTextInputLayoutError(TextInputLayout textInputLayout, int errorId){
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            View backgroundView = (View) textInputLayout.getParent();
            if (backgroundView != null) {

                // The phone layout walks up to the ancestor with the phone view's id. If none is
                // found the walk ends at null and no border is set.
                if (textInputLayout.getId() == R.id.mobile_phone_layout) {
                    while (null != backgroundView && backgroundView.getId() != (R.id.phone)) {
                        backgroundView = (View) backgroundView.getParent();
                    }
                    if (null != backgroundView) {
                        // use the container of the phone view
                        backgroundView = (View) backgroundView.getParent();
                    }

                }
                if (backgroundView != null) {
                    Drawable wrappedDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.background_white_button_round_border_red);
                    backgroundView.setBackground(wrappedDrawable);
                }
            }
        } else {
            // Error display is enabled before the text is set, and focus moves to the failing
            // field.
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(getString(errorId));
            textInputLayout.requestFocus();
        }
    }

    /**
     * Always clears the standard error text. For the same three flavours it then puts back the
     * grey border on the container that setTextInputLayoutError would have marked red.
     */
    private void hideTextInputLayoutError(TextInputLayout textInputLayout){
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setError(null);
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            View backgroundView = (View) textInputLayout.getParent();
            if (backgroundView != null) {

                if (textInputLayout.getId() == R.id.mobile_phone_layout) {
                    while (null != backgroundView && backgroundView.getId() != (R.id.phone)) {
                        backgroundView = (View) backgroundView.getParent();
                    }
                    if (null != backgroundView) {
                        // use the container of the phone view
                        backgroundView = (View) backgroundView.getParent();
                    }
                }
                if (backgroundView != null) {
                    Drawable wrappedDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.background_white_button_round_border_grey);
                    backgroundView.setBackground(wrappedDrawable);
                }
            }
        }
    }

    /**
     * On success the activity finishes. If it was opened from a notification, the map screen is
     * started first with NEW_TASK and CLEAR_TOP, so the user lands there and not on the previous
     * screen. A failed reply shows a toast.
     */
    @OnClick(R.id.contact_add_friend_btn_approve)
    public void onApprovedClicked() {
        // Disabled during the request to block repeat taps, and re-enabled on either outcome.
        btnFriendApprove.setEnabled(false);
        compositeDisposable.add(
                contactService.approveFriend(pendingFriend.getId())
                        .subscribe(responseSimpleResponse -> {
                            if (responseSimpleResponse.isSuccessful()) {
                                btnFriendApprove.setEnabled(true);
                                // isFromNotification is a static flag on ContactEditActivity and
                                // is read here only when the reply succeeds.
                                if(ContactEditActivity.isFromNotification){
                                    Intent mapActivityIntent = new Intent(requireActivity(), MapActivity.class);
                                    mapActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mapActivityIntent);
                                }
                                requireActivity().finish();
                            } else {
                                btnFriendApprove.setEnabled(true);
                                Toast.makeText(requireContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        })
        );
    }

    /**
     * Rejects the request by the pending friend's id, then finishes the same way approval does.
     */
    @OnClick(R.id.contact_add_friend_btn_decline)
    public void onDeclineClicked() {
        compositeDisposable.add(contactService.rejectFriend(pendingFriend.getId())
                .subscribe(responseSimpleResponse -> {
                    if (responseSimpleResponse.isSuccessful()) {
                        if (ContactEditActivity.isFromNotification){
                            Intent mapActivityIntent = new Intent(requireActivity(), MapActivity.class);
                            mapActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mapActivityIntent);
                        }
                        requireActivity().finish();
                    } else {
                        Toast.makeText(requireContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                })
        );
    }

    /**
     * Shown once the user has already approved. It calls the same reject endpoint as decline and
     * finishes the same way.
     */
    @OnClick(R.id.contact_add_friend_btn_remove)
    public void onRemoveClicked() {
        compositeDisposable.add(contactService.rejectFriend(pendingFriend.getId())
                .subscribe(responseSimpleResponse -> {
                    if (responseSimpleResponse.isSuccessful()) {
                        if(ContactEditActivity.isFromNotification){
                            Intent mapActivityIntent = new Intent(requireActivity(), MapActivity.class);
                            mapActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mapActivityIntent);
                        }
                        requireActivity().finish();
                    } else {
                        Toast.makeText(requireContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                })
        );
    }

    /**
     * Checks the phone on every keystroke and sets an error on the phone view for a wrong length
     * or more than 11 digits. Nothing in the watcher removes that error.
     */
    protected TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                String gsmnumber = txtPhone.getGsmNumber();
                if(!TextUtils.isEmpty(gsmnumber)) {
                    // An empty default region accepts only international "+" numbers, so a partial
                    // or national-format number throws and is ignored while the user types.
                    PhoneNumber numberProto = phoneUtil.parse(gsmnumber, "");
                    String nationalNumber = String.valueOf(numberProto.getNationalNumber());
                    int countryCode = numberProto.getCountryCode();
                    // The same length rule as in valid, except the country code comes from the
                    // parsed number instead of the field's country spinner.
                    if (!TextUtils.isEmpty(nationalNumber) && !countriesManager.IsGsmNumberLengthValid(countryCode,
                            nationalNumber) || nationalNumber.length() > 11) {
                        txtPhone.setError(getString(R.string.invalid_phone_number));
                    }
                }
            } catch (NumberParseException e) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

}
