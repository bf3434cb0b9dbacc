/*
 * Runs a multi-step wizard that pairs a watch, phone or tracker with the signed-in account,
 * showing each step as a fragment in one container. advanceTo pushes a step onto the back stack,
 * records its step number in mCurrentIndex and passes the single shared Device in the arguments;
 * onBackPressed pops a step and uses that number to decide when to leave for MapActivity. Data
 * moves from a details form into the Device, then from a QR scan or typed IMEI through
 * handleQrCodeScanContent to sendActivationCode, and from the entered code to RegisterDevice.
 * FlavourUtil checks and the flags bIsJrWatchFlow, bIsPhoneFlow and mIsTrackerFlow choose the
 * branch at each step. Network calls are RxJava subscriptions added to mCompositeDisposable, and
 * their callbacks drive the next step.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ralsato.BaseRegistrationActivity;
import com.ralsato.ImageUploaderUtil;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.api.model.DeviceIMEIRegisterRequest;
import com.ralsato.framework.api.model.InitPairingRequest;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.CountriesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.contact.AddDevices;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.service.ContactService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.UserService;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseActivity;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.profile.ChildProfileEditFragment;
import com.ralsato.ui.util.AES_Cipher;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.phonetext.PhoneText;
import com.ralsato.ui.webview.WebViewActivity;
import com.ralsato.util.FlavourUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements HasDeviceInterface so hosted fragments can reach the shared device through getDevice,
 * and ScanQrCodeFragment.QRCodeInterface so the scanner reports decoded text to onSuccess.
 */
public class AddDeviceActivity extends BaseRegistrationActivity implements HasDeviceInterface, ScanQrCodeFragment.QRCodeInterface {
    private static final String TAG = AddDeviceActivity.class.getSimpleName();

    /**
     * Request code for the web view started in openCosmoWebView; onActivityResult only acts on
     * results carrying this code.
     */
    public static final int OPEN_COSMO_WEBVIEW = 100;
    /**
     * Profile picture taken from the details step; RegisterDevice converts it to Base64 when it is
     * non-null, and onDestroy recycles it.
     */
    public Bitmap mBmpPhoto;
    @BindView(R.id.activity_spinner)
    ProgressBar activitySpinner;
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Every step fragment is created once in onCreate and reused; advanceTo removes an instance
     * that is already added before adding it again, so the same object can be shown more than
     * once.
     */
    private AccountCreatedFragment step1;
    private PickDeviceFragment step2;
    private SetupCompleteFragment step6b;
    private Fragment step6a;
    private EnterCodeFragment step5;
    private ChildDetailsFragment watchStep3;
    private HaveQrCodeReadyFragment watchStep4a;
    private ScanQrCodeFragment watchStep4b;
    private EnterImeiFragment trackerStep4a;
    private EnterImeiLoadFragment trackerStep4b;
    private PetDetailsFragment trackerStep3;
    private PairDeviceInfo_1 pairDeviceInfo_1;
    private PairDeviceInfo_2 pairDeviceInfo_2;

    //======Cosmo=======
    private PairingCompleteFragment pairingCompleteFragment;
    private DisplayDeviceSetupFragment displayDeviceSetupFragment;
    private EnterCodeCosmoFragment enterCodeCosmoFragment;
    ///======End Cosmo====
    private int mCurrentIndex;
    /**
     * Runs the one-minute timeout that onImeiReady posts; its callbacks are cleared when
     * ACTION_PAIRING_DONE arrives and in onDestroy, so a late timeout cannot pop a step after
     * pairing has finished.
     */
    final Handler mHandler = new Handler();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();

    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
    private CountriesManager countriesManager = RalsaToApplication.getApplication().getCountriesManager();
    private UserService userService = RalsaToApplication.getServiceComponent().getUserService();

    private ContactService contactService = RalsaToApplication.getServiceComponent().getContactService();

    @BindView(R.id.rlDeviceContainer)
    RelativeLayout rlDeviceContainer;
    /**
     * The one Device filled in step by step: fragments built with newInstance(device) receive it,
     * and every advanceTo also stores it in the arguments under "Device".
     */
    private Device device = new Device();
    /**
     * Set to true once an activation-code request succeeds, so sendCode returns early and a
     * repeated scan sends nothing more; error handling, back navigation and a new scan set it back
     * to false.
     */
    private boolean bScanQRCodeCompleted;
    /**
     * Time in milliseconds of the last manual resend; 0 means none has happened yet, and
     * onResentCode uses it for its 30-second limit.
     */
    private long mLastTimeCodeSent = 0;
    private AppPreferencesManager appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    /**
     * True after onTrackerPicked; while it is true and the step is 4, the tracker waiting screen,
     * onBackPressed does not pop the step.
     */
    private boolean mIsTrackerFlow = false;
    /**
     * Set in onCreate from the "cosmoDevice" extra: 1 selects this watch flow and 2 selects the
     * phone flow; any other value leaves both flags false.
     */
    private boolean bIsJrWatchFlow = false;
    private boolean bIsPhoneFlow = false;
    /**
     * Set by onSkipWebView; when openCosmoWebView then runs, it moves straight to the device setup
     * step instead of opening the web view. advanceTo clears it each time the scanner is shown.
     */
    private boolean mbSkipWebView = false;
    /**
     * Read with a default of false in onCreate, so it is never null when unboxed at the if test.
     */
    private Boolean showContinueAsGuest;

    /**
     * Decor-view UI flags captured in onCreate and restored by showSystemBars(true);
     * getSystemUiVisibility returns -1 when there is no window.
     */
    private int mSystemVisibility = 0;
    /**
     * The account's existing devices; handleOnStartUsing sends the ids of the non-guest ones as
     * the selected devices for the new contact.
     */
    private ArrayList<Device> mDevicesList = new ArrayList<>();

    /**
     * Filled asynchronously by the getUser subscription in onCreate; openCosmoWebView needs its
     * email and does nothing while it is still null.
     */
    private User mUser = null;

    /**
     * Local-broadcast action that ends tracker pairing; mReceiver is registered for it in onCreate
     * and unregistered in onDestroy.
     */
    public static final String ACTION_PAIRING_DONE = "com.ralsato.action.pairing.done";
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //prevent device got stuck in pairing
            mHandler.removeCallbacksAndMessages(null);
            // The handler is cleared first so the pending onPairingFailed timeout cannot pop the
            // back stack after this success; then the finish screen is shown as step 7.
            advanceTo(step6b, 7);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        ButterKnife.bind(this);

        // The value is forwarded to the pet details step below only when it is true.
        showContinueAsGuest = getIntent().getBooleanExtra("showContinueAsGuest", false);

        // The "cosmoDevice" extra is read only for the isCosmoApp, isAccuTimeApp and isUKidApp
        // flavours; for every other flavour both flow flags stay false.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {

            int nCosmoType = getIntent().getIntExtra("cosmoDevice", 0);
            if (nCosmoType == 1) {
                bIsJrWatchFlow = true;
            } else if (nCosmoType == 2) {
                bIsPhoneFlow = true;
            }
        }

        bScanQRCodeCompleted = false;
        mCurrentIndex = 0;
        step1 = new AccountCreatedFragment();
        step2 = new PickDeviceFragment();
        pairDeviceInfo_1 = new PairDeviceInfo_1();
        pairDeviceInfo_2 = new PairDeviceInfo_2();
        watchStep3 = new ChildDetailsFragment();
        watchStep4a = new HaveQrCodeReadyFragment();
        watchStep4b = new ScanQrCodeFragment();
        trackerStep3 = new PetDetailsFragment();
        trackerStep4a = new EnterImeiFragment();
        trackerStep4b = new EnterImeiLoadFragment();

        // These fragments get the same device object when they are created, so they see what later
        // steps write into it.
        step5 = EnterCodeFragment.newInstance(device);
        enterCodeCosmoFragment = EnterCodeCosmoFragment.newInstance(device);
        step6a = FilipActivationFragment.newInstance(device);
        step6b = SetupCompleteFragment.newInstance(device);
        // PairingCompleteListener is a field initialised when the object is constructed, so it is
        // already non-null when onCreate runs.
        pairingCompleteFragment = PairingCompleteFragment.newInstance(device, PairingCompleteListener);

        displayDeviceSetupFragment = DisplayDeviceSetupFragment.newInstance(device);

        Bundle petBundle = new Bundle();
        // The key is added only when the value is true, so otherwise the bundle is empty.
        if (showContinueAsGuest) {
            petBundle.putBoolean("showContinueAsGuest", showContinueAsGuest);
        }
        trackerStep3.setArguments(petBundle);

        // Chooses the first step. For the three-flavour group, the watch flow starts at pairing
        // info (step 20) on isCosmoApp or goes through onWatchPicked on the others, and any other
        // flow starts at the scanner as step 1. isGabbApp starts at child details as step 1, and
        // the rest start at the device picker through onAddWatch, also step 1. Because that first
        // fragment is also on the back stack, pressing back from it empties the container and
        // brings the index to 0, which sends the user to the map.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            if (bIsJrWatchFlow) {
                if (FlavourUtil.isCosmoApp()) {
                    advanceTo(pairDeviceInfo_1, 20);
                } else {
                    onWatchPicked(null);
                }
            } else {
                advanceTo(watchStep4b, 1);
            }
        } else {
            if (FlavourUtil.isGabbApp()) {
                advanceTo(watchStep3, 1);
            } else {
                this.onAddWatch(null);
            }
        }

        //Listen to the event of pairing done
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter(ACTION_PAIRING_DONE));

        // Uses toolbar_layout when the bound toolbar id finds no view, then pads the toolbar by
        // the status-bar height and the container bottom by the navigation-bar height.
        if (mToolbar == null)
            mToolbar = findViewById(R.id.toolbar_layout);
        mToolbar.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, 0);
        rlDeviceContainer.setPadding(rlDeviceContainer.getPaddingLeft(), rlDeviceContainer.getPaddingTop(), rlDeviceContainer.getPaddingRight(), AppUtils.getNavigationBarHeight(getBaseContext()));
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            }
        }

        // Loads the current user for openCosmoWebView. The wizard cannot continue if this fails,
        // so an error shows a toast and closes the activity; the subscription disposes itself on
        // completion and is not part of mCompositeDisposable.
        userService.getUser().subscribe(new Observer<User>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(User user) {
                mUser = user;
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(AddDeviceActivity.this, R.string.toast_error_when_getting_profile, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }
        });

        // Snapshot that showSystemBars(true) later restores.
        mSystemVisibility = getSystemUiVisibility();
        mDevicesList = deviceService.getDeviceList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the camera when the scanner is the visible step, for example after coming back
        // from the web view or from the background.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            if (isCurrentFragment("ScanQrCodeFragment")) {
                if (watchStep4b != null) {
                    watchStep4b.startCamera(this);
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result copies the non-empty "phoneNumber" and "imei" extras into the device,
        // then shows device setup as step 2 with the add-to-contact option on the finish screen.
        // Any other result acts like a back press.
        if (requestCode == OPEN_COSMO_WEBVIEW) {
            Timber.i("WebViewActivity resultCode=" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                String phone = "", imei = "";

                if(data != null) {
                    if(data.hasExtra("phoneNumber")){
                      phone = data.getStringExtra("phoneNumber");
                    }

                    if (data.hasExtra("imei")) {
                        imei = data.getStringExtra("imei");

                    }

                    if (!TextUtils.isEmpty(phone)) {
                        device.setGsmNumber(phone);
                    }

                    if (!TextUtils.isEmpty(imei)) {
                        device.setImei(imei);
                    }
                }
                mIsTrackerFlow = false;
                step6b.showAddToContactLayout(true);
                advanceTo(displayDeviceSetupFragment, 2);
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Compares the simple class name of the fragment now in the content container, ignoring case;
     * an empty container gives false.
     */
    private boolean isCurrentFragment(String strFragment) {
        Fragment mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        if (mCurrentFragment != null) {
            String strClassName = mCurrentFragment.getClass().getSimpleName();
            if (strClassName.compareToIgnoreCase(strFragment) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" for an empty container, so later name comparisons in onBackPressed just fail.
     */
    private String getCurrentFragmentName() {
        String strClassName = "";
        Fragment mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        if (mCurrentFragment != null) {
            strClassName = mCurrentFragment.getClass().getSimpleName();
        }
        return strClassName;
    }

    ///////////////////WATCH PAIRING/////////////////////////////////////////

    public void onContinueToPairing1(View v) {
        // Moves from pairing info 1 (step 20) to pairing info 2 (step 21); onBackPressed sets 21
        // again when it returns to this screen.
        advanceTo(pairDeviceInfo_2, 21);
    }

    public void onContinueToPairing2(View v) {
        onWatchPicked(null);
    }

    /**
     * Text containing "imei" is parsed as JSON with both "imei" and "mdn" keys. getString throws
     * when a key is missing, so {"imei":"…"} with no mdn keeps the IMEI and leaves mdn null. Any
     * other text is taken as the IMEI itself. Passing false marks this as scanned input, so errors
     * say the QR code is invalid.
     */
    private boolean handleRawQrCodeScanContent(String rawContent) {
        String imei = null;
        String mdn = null;

        boolean isRawContentToParse = rawContent.contains("imei");
        if (isRawContentToParse) {
            try {
                JSONObject jsonObject = new JSONObject(rawContent);
                imei = jsonObject.getString("imei");
                mdn = jsonObject.getString("mdn");
            } catch (JSONException e) {
                Timber.d("AddDeviceActivity: QR code failed to retrieve imei or mdn - rawContent = %s", rawContent);
            }
        } else {
            imei = rawContent;
        }

        return handleQrCodeScanContent(imei, mdn, false);
    }

    public void onTrackerPicked(View v) {
        // Trackers hide the add-to-contact option on the finish screen.
        mIsTrackerFlow = true;
        step6b.showAddToContactLayout(false);

        advanceTo(trackerStep3, 2);
    }

    public void onWatchPicked(View v) {
        mIsTrackerFlow = false;
        // The finish screen offers add-to-contact only for isCosmoApp and isUKidApp.
        step6b.showAddToContactLayout(FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp());

        if (FlavourUtil.isGabbApp()) {
            advanceTo(watchStep4a, 3);
        } else {
            advanceTo(watchStep3, 2);
        }
    }

    public void onAddWatch(View v) {
        advanceTo(step2, 1);
    }

    /**
     * Registers the tracker with the typed IMEI and the pet's first name. On success it shows the
     * waiting step (4) and posts onPairingFailed 60000 ms later; an ACTION_PAIRING_DONE broadcast
     * or onDestroy cancels that post. If the IMEI is not ready, the tap does nothing.
     */
    public void onImeiReady(View v) {
        if (trackerStep4a.isImeiReady()) {
            mCompositeDisposable.add(deviceService.registerTrackerWithImei(trackerStep4a.getImei(), new InitPairingRequest(device.getFirstName()))
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            advanceTo(trackerStep4b, 4);
                            mHandler.postDelayed(this::onPairingFailed, TimeUnit.MINUTES.toMillis(1));
                        } else {
                            Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }, throwable -> {
                        Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                    }));
        }
    }

    /**
     * Calls super.onBackPressed directly, not this class's override, whose guard would not pop a
     * step while the tracker flow is on step 4; the index is lowered by hand to match the popped
     * step.
     */
    private void onPairingFailed() {
        mCurrentIndex--;
        Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
        super.onBackPressed();
    }

    ///////////////////END WATCH PAIRING/////////////////////////////////////////


    public void onChildDetailsNext(View v) {
        View view = watchStep3.getView();
        FormEditText firstNameView = view.findViewById(R.id.first_name);
        FormEditText lastNameView = view.findViewById(R.id.last_name);
        FormEditText weightView = view.findViewById(R.id.weight);
        FormEditText heightView = view.findViewById(R.id.height);

        FormEditText[] allFields;

        // For isGabbApp, isCosmoApp and isUKidApp only the first name is required; the other
        // flavours also require weight and height.
        if (FlavourUtil.isGabbApp() || FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) {
            allFields = new FormEditText[]{firstNameView};
        } else {
            allFields = new FormEditText[]{firstNameView,
                    weightView, heightView};
        }

        boolean isValid = true;

        for (FormEditText field : allFields) {
            // testValidity runs before the && so that every field is checked and shows its error,
            // not only the first invalid one.
            isValid = field.testValidity() && isValid;
        }

        if (isValid) {
            device.setFirstName(firstNameView.getText().toString());
            device.setLastName(lastNameView.getText().toString());
            // Placeholder only; the date picked in the form overwrites it below.
            device.setBirthDate(new Date());
            device.setPhoto("");

            // The photo comes from the ImageView's RoundedBitmapDrawable; any other drawable type
            // throws ClassCastException, which is caught, and then no photo is sent. The profile
            // type is 0 for these flavours.
            if (FlavourUtil.isGabbApp() || FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) {
                ImageView moodIcon = view.findViewById(R.id.profile_image);
                try {
                    RoundedBitmapDrawable drawable = (RoundedBitmapDrawable) moodIcon.getDrawable();
                    mBmpPhoto = drawable.getBitmap();
                } catch (Exception ex) {
                    Timber.w("Failed to load device RoundedBitmapDrawable");
                    mBmpPhoto = null;
                }
                device.setProfileType(0);
            } else {

                ImageChooser imageChooser = view.findViewById(R.id.profile_picker);

                // Metric input is converted so the device always stores pounds and inches;
                // Float.parseFloat throws NumberFormatException for text that is not a number.
                if (appPreferencesManager.getUnits() == AppPreferencesManager.Units.metric) {
                    device.weight = ChildProfileEditFragment.calculateWeightInLbs(Float.parseFloat(weightView.getText().toString()));
                    device.height = ChildProfileEditFragment.calculateHeightInInches(Float.parseFloat(heightView.getText().toString()));
                } else {
                    device.weight = Float.parseFloat(weightView.getText().toString());
                    device.height = Float.parseFloat(heightView.getText().toString());
                }

                mBmpPhoto = imageChooser.getImageBitmap();

                // Child gender mapping: female is 2, male is 1 and other is 0; with no radio
                // button checked, the type from any earlier setting is kept.
                if (((RadioButton) findViewById(R.id.radio_female)).isChecked())
                    device.setProfileType(2);
                else if (((RadioButton) findViewById(R.id.radio_male)).isChecked())
                    device.setProfileType(1);
                else if (((RadioButton) findViewById(R.id.radio_other)).isChecked())
                    device.setProfileType(0);

            }
            device.setBirthDate(watchStep3.getBirthDate());
            if (device.getLastName().isEmpty())
                device.setLastName(" "); // an empty last name is replaced by a space

            hideVirtualKeyboard();
            // Routing after the child details: isGabbApp goes to the device picker (step 2), the
            // phone flow goes straight to code entry (step 5), isCosmoApp goes to the scanner
            // through onQrCodeReady, and the rest go to the QR-ready screen (step 3).
            if (FlavourUtil.isGabbApp()) {
                advanceTo(step2, 2);
            } else {
                if ((FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) && bIsPhoneFlow) {
                    advanceTo(enterCodeCosmoFragment, 5);
                } else {
                    if (FlavourUtil.isCosmoApp()) {
                        onQrCodeReady(null);
                    } else {
                        advanceTo(watchStep4a, 3);
                    }
                }
            }
        }
    }

    /**
     * Tracker counterpart of onChildDetailsNext: first name, weight and height are all required,
     * units are converted the same way, and it always moves on to IMEI entry as step 3.
     */
    public void onPetDetailsNext(View v) {
        View view = trackerStep3.getView();

        ImageChooser imageChooser = view.findViewById(R.id.profile_picker);
        FormEditText firstNameView = view.findViewById(R.id.first_name);
        FormEditText lastNameView = view.findViewById(R.id.last_name);
        FormEditText weightView = view.findViewById(R.id.weight);
        FormEditText heightView = view.findViewById(R.id.height);

        FormEditText[] allFields = new FormEditText[]{firstNameView,
                weightView, heightView};

        boolean isValid = true;

        for (FormEditText field : allFields) {
            isValid = field.testValidity() && isValid;
        }

        if (isValid) {

            device.setFirstName(firstNameView.getText().toString());
            device.setLastName(lastNameView.getText().toString());
            device.setBirthDate(new Date());
            device.setPhoto("");

            // Same conversion as for a child, so the stored values are always pounds and inches.
            if (appPreferencesManager.getUnits() == AppPreferencesManager.Units.metric) {
                device.weight = ChildProfileEditFragment.calculateWeightInLbs(Float.parseFloat(weightView.getText().toString()));
                device.height = ChildProfileEditFragment.calculateHeightInInches(Float.parseFloat(heightView.getText().toString()));
            } else {
                device.weight = Float.parseFloat(weightView.getText().toString());
                device.height = Float.parseFloat(heightView.getText().toString());
            }

            device.setBirthDate(trackerStep3.getBirthDate());
            mBmpPhoto = imageChooser.getImageBitmap();

            if (device.getLastName().isEmpty())
                device.setLastName(" "); // an empty last name is replaced by a space

            if (((RadioButton) findViewById(R.id.radio_female)).isChecked()) {
                device.setProfileType(1);
            } else {
                //If the input of the gender is "male" or "other", we all set the device profile to "other"
                device.setProfileType(0);
            }

            hideVirtualKeyboard();
            advanceTo(trackerStep4a, 3);
        }
    }

    public void onQrCodeReady(View v) {
        Timber.d("QR Code ready");
        // Goes to the scanner only after camera and storage permissions are granted; otherwise it
        // asks for them first.
        scanQrCode();
    }

    /**
     * Asks the server to send an activation code for the IMEI. On success the scan counts as
     * complete and code entry opens as step 5: step5 for flavours outside the three-flavour group
     * and for the isCosmoApp or isUKidApp watch flow, enterCodeCosmoFragment otherwise. On
     * failure, status 14 on isCosmoApp or isUKidApp shows the server's message, other failures
     * show a generic message, and a network error shows the parsed API error; each case re-enables
     * the button.
     */
    private void sendActivationCode(String imei, @NonNull final Button button) {
        mCompositeDisposable.add(deviceService.sendActivationCodeWithImei(imei)
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        bScanQRCodeCompleted = true;
                        if ((!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()) ||
                                ((FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) && bIsJrWatchFlow)) {
                            advanceTo(step5, 5);
                        } else {
                            advanceTo(enterCodeCosmoFragment, 5);
                        }
                    } else {
                        if ((FlavourUtil.isCosmoApp() ||FlavourUtil.isUKidApp()) && response.getStatus() != null &&
                                response.getStatus().intValue() == 14) {
                            onActivationCodeError(button, response.getMessage());
                        } else {
                            onActivationCodeError(button, getString(R.string.toast_something_went_wrong));
                        }
                    }
                }, throwable -> onActivationCodeError(button, BaseResponse.Companion.tryParsingApiError(throwable).getMessage())));
    }

    /**
     * Sends the activation code for the IMEI already stored on the device and goes to code entry
     * (step 5) on success. The spinner is hidden in every outcome, and a failure shows no message.
     */
    public void onDeviceReady(View v) {
        mCompositeDisposable.add(deviceService.sendActivationCodeWithImei(device.getImei())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        showActivitySpinner(false);
                        if ((FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())) {
                            advanceTo(enterCodeCosmoFragment, 5);
                        } else {
                            advanceTo(step5, 5);
                        }
                    } else {
                        showActivitySpinner(false);
                    }
                }, throwable -> {
                    showActivitySpinner(false);
                }));
    }

    /**
     * Success is only logged and stays on the current step; failure hides the spinner and shows a
     * toast.
     */
    private void resendActivationCode() {
        Timber.i("Resend code");
        mCompositeDisposable.add(deviceService.sendActivationCodeWithImei(device.getImei())
                .subscribe(response -> {
                    Timber.i("Resend code succeeded");
                }, throwable -> {
                    showActivitySpinner(false);
                    Timber.e("Resend code failed");
                    Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Clears the completion flag so another scan or manual entry can send again; a null message
     * shows no toast.
     */
    private void onActivationCodeError(@NonNull Button button, String message) {
        button.setEnabled(true);
        bScanQRCodeCompleted = false;
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The guard stops a second request once a code was sent. The NextButton found in the current
     * layout is the one onActivationCodeError re-enables after a failure.
     */
    private void sendCode() {
        if (bScanQRCodeCompleted)
            return;

        Button button = findViewById(R.id.NextButton);
        sendActivationCode(device.getImei(), button);
    }

    /**
     * The code is read from enterCodeCosmoFragment for isCosmoApp or isUKidApp outside the watch
     * flow, and for isAccuTimeApp; all other cases read step5. A null state means the fragment is
     * not ready, and the tap is ignored.
     */
    public void onActivationCodeEnter(View v) {
        hideKeyboard();

        FormEditText field;
        String strCode = "";

        if (((FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) && !bIsJrWatchFlow)
                || (FlavourUtil.isAccuTimeApp() && !FlavourUtil.isCosmoApp() && !FlavourUtil.isUKidApp())) {
            EnterCodeCosmoFragment.EnterCodeStateInterface state = enterCodeCosmoFragment.getState();
            if (state == null)
                return;
            field = state.getField();
            strCode = state.getCode();
        } else {
            EnterCodeFragment.EnterCodeStateInterface state = step5.getState();

            if (state == null)
                return;
            field = state.getField();
            strCode = state.getCode();
        }

        if (field.testValidity()) {
            device.setActivationCode(strCode);
            try {
                // Any exception thrown while building or sending the request is shown to the user
                // as a toast.
                RegisterDevice();
            } catch (Exception ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onResentCode(View v) {
        // Resends only if none was sent yet or more than 30000 ms have passed; a second tap 10 s
        // after the first shows the already-sent dialog without a request. The timestamp is set
        // whether or not the resend succeeds.
        if (mLastTimeCodeSent == 0 || (System.currentTimeMillis() - mLastTimeCodeSent) > 30000) {
            resendActivationCode();
            mLastTimeCodeSent = System.currentTimeMillis();
            showCodeSentDialog(R.layout.dialog_activation_code_sent);
        } else {
            Timber.i("Code has already been sent!");
            showCodeSentDialog(R.layout.dialog_activation_code_already_sent);
        }
    }

    /**
     * The dialog cannot be cancelled from outside; only its OK button dismisses it.
     */
    private void showCodeSentDialog(int id) {
        View content = getLayoutInflater().inflate(id, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(content);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void onDeclineTerms(View v) {
        startActivity(new Intent(this, MapActivity.class));
        finish();
    }

    /**
     * Builds the registration from everything collected so far. The photo becomes Base64 only when
     * a bitmap exists, and the birth date is sent in whole seconds: 90500 ms becomes 90. The first
     * name is passed in both the first and last argument slots, and the seventh slot is null.
     */
    private void RegisterDevice() {
        if (mBmpPhoto != null) {
            String base64Photo = ImageUploaderUtil.toBase64(mBmpPhoto);
            device.setPhoto(base64Photo);
        }

        DeviceIMEIRegisterRequest addDeviceRegisterRequest = new DeviceIMEIRegisterRequest(
                device.getFirstName(),
                device.getLastName(),
                device.getBirthDate().getTime() / 1000,
                device.height,
                device.weight,
                device.getProfileType(),
                null,
                device.getActivationCode(),
                device.getPhoto(),
                device.getImei(),
                device.getGsmNumber(),
                device.getFirstName()
        );

        mCompositeDisposable.add(deviceService.registerDeviceWithImei(addDeviceRegisterRequest)
                .subscribe(response -> {
                    // On success the returned id is stored, the Base64 photo string and cached
                    // images are cleared, and the device is kept on the application object.
                    // isGabbApp then goes to the finish screen (step 7), the phone flow shows the
                    // pairing-complete dialog, and everything else goes to step6a as step 6. Any
                    // other response shows the server message.
                    if (response.isSuccessful() && response.getData() != null) {
                        device.setId(response.getData().getId());
                        device.setPhoto("");
                        imageService.clearAllImages();

                        ((RalsaToApplication) this.getApplication()).setRegistrationDevice(device);

                        if (FlavourUtil.isGabbApp() ) {
                            advanceTo(step6b, 7); //Go to finish setup screen

                        } else if ((FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) && bIsPhoneFlow) {
                            pairingCompleteFragment.show(getSupportFragmentManager(), BaseActivity.class.getName() + ".PairingCompleteDialog");
                        } else {
                            advanceTo(step6a, 6);
                        }

                    } else {
                        Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show()));
    }

    public void onAcceptedTerms(View v) {
        // Disabling on click after on click to avoid multiple clicks
        Button acceptedTerms = findViewById(R.id.tos_accept_btn);
        acceptedTerms.setEnabled(false);
        acceptedTerms.setAlpha(0.5f);
        // Registration uses the activation code saved by onActivationCodeEnter and the details
        // saved by the form steps.
        RegisterDevice();
    }

    public void handleOnContinue(View v) {
        // Goes to the finish screen for flavours other than isCosmoApp and isUKidApp, and for
        // their watch flow; other cases go to the map with the new device id under "DeviceAdded".
        if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isUKidApp() || ((FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp())
                && bIsJrWatchFlow)) {
            advanceTo(step6b, 7); //Go to finish setup screen
        } else {
            Intent intent = new Intent(AddDeviceActivity.this, MapActivity.class);
            intent.putExtra("DeviceAdded", device.getId());
            this.startActivity(intent);
            finish();
        }
    }

    /**
     * Leaves the wizard without the finish screen, still passing the new device id to the map.
     */
    public void handleSkipContinue(View v) {
        Intent intent = new Intent(AddDeviceActivity.this, MapActivity.class);
        intent.putExtra("DeviceAdded", device.getId());
        this.startActivity(intent);
        finish();
    }

    /**
     * Outside the three-flavour group this only opens the map. Inside it, the new device is added
     * as a contact on every non-guest device of the account, with the spinner blocking touches.
     * The map opens once a response arrives, even an unsuccessful one, but a network error keeps
     * the user here.
     */
    public void handleOnStartUsing(View v) {
        if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()) {
            Intent intent = new Intent(AddDeviceActivity.this, MapActivity.class);
            intent.putExtra("DeviceAdded", device.getId());
            this.startActivity(intent);
            finish();
        } else {
            showActivitySpinner(true);

            AddDevices addDevice = new AddDevices();
            addDevice.setOwnerId(device.getId());
            addDevice.setFirstName(device.getFirstName());
            addDevice.setLastName(device.getLastName());
            addDevice.setPhone(device.getGsmNumber());

            List<Integer> selectedDevices = new ArrayList<>();
            List<Integer> unselectedDevices = new ArrayList<>();

            // Inside this loop the name device is the loop variable, which hides the field; after
            // the loop device means the new device again.
            for (Device device : mDevicesList) {
                if (!device.isGuest()) {
                    selectedDevices.add(device.getId());
                }
            }

            addDevice.setSelectedDevices(selectedDevices);
            // Sent as an empty list, because this code puts nothing in it.
            addDevice.setUnselectedDevices(unselectedDevices);

            Timber.i("Adding Devices...");
            mCompositeDisposable.add(contactService.addDevices(addDevice)
                    .subscribe(result -> {
                        showActivitySpinner(false);

                        if (!result.response.isSuccessful()) {
                            String message = "Adding Devices failed. " + result.response.getMessage();
                            Timber.e(message);
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        } else {
                            Timber.i("Adding Devices succeeded!");
                        }

                        Intent intent = new Intent(AddDeviceActivity.this, MapActivity.class);
                        intent.putExtra("DeviceAdded", device.getId());
                        this.startActivity(intent);
                        finish();
                    }, throwable -> {
                        showActivitySpinner(false);
                        Timber.e(throwable, "Adding Devices failed");
                        Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                    }));
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }


    /**
     * Callbacks for the pairing-complete dialog shown in the phone flow: skip goes to the map with
     * the new device id, and continue shows the finish screen as step 7.
     */
    protected PairingCompleteFragment.DialogListener PairingCompleteListener = new PairingCompleteFragment.DialogListener() {
        @Override
        public void onButtonSkipClicked() {
            Intent intent = new Intent(AddDeviceActivity.this, MapActivity.class);
            intent.putExtra("DeviceAdded", device.getId());
            startActivity(intent);
            finish();
        }

        @Override
        public void onButtonContinueClicked() {
            advanceTo(step6b, 7); //Go to finish setup screen
        }
    };

    private void advanceTo(Fragment frag, int index) {
        advanceTo(frag, null, index);
    }

    /**
     * Records the step number before the transaction, because onBackPressed relies on it, and
     * always stores the shared device in the arguments. For the three-flavour group it also passes
     * the flow (2 for phone, otherwise 1), hides the system bars for the scanner and clears the
     * skip flag, and shows the bars again on other steps of the watch flow. Steps are added on
     * top, not swapped in, and each goes on the back stack so one back press pops one step; a
     * fragment that is already added is removed in a transaction committed before the add.
     */
    private void advanceTo(Fragment frag, Bundle args, int index) {

        if (args == null)
            args = new Bundle();

        mCurrentIndex = index;
        args.putSerializable("Device", device);
        String strClassName = frag.getClass().getSimpleName();

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            args.putInt("cosmoDevice", bIsPhoneFlow?2:1);

            if (strClassName.contains("ScanQrCodeFragment")) {
                mbSkipWebView=false;
                showSystemBars(false);
            } else {
                if (bIsJrWatchFlow) {
                    showSystemBars(true);
                }
            }
        }

        frag.setArguments(args);

        if (frag.isAdded())
            getSupportFragmentManager().beginTransaction().remove(frag).commit();

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentFragment, frag)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Both camera and storage permissions are needed. When they are granted later,
     * onPermissionsGranted or onRequestPermissionsResult opens the scanner as step 4 with the flag
     * cleared.
     */
    private void scanQrCode() {
        if (!hasPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(REQ_PERMISSIONS_CAMERA_STORAGE, getString(R.string.permission_request_profile_picture_message, getString(R.string.app_name)), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            bScanQRCodeCompleted = false;
            advanceTo(watchStep4b, 4);
        }
    }

    @Override
    protected void onPermissionsGranted(String[] permissions) {
        bScanQRCodeCompleted = false;
        advanceTo(watchStep4b, 4);
    }

    public void onEnterImei(View v) {
        showImeiLayout(true);
    }

    /**
     * Shows or hides the manual IMEI panel if the current layout has one, and tells the scanner to
     * ignore camera results while the panel is visible.
     */
    private void showImeiLayout(boolean bShow) {
        ViewGroup view = findViewById(R.id.Layout_IMEI);
        if (view != null) {
            view.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
        watchStep4b.setHandleCameraResult(!bShow);
    }

    /**
     * Needs both a stored IMEI and the user's email; without them nothing happens. The email and
     * IMEI are each encrypted with AES_Cipher and put into the URL format in that order, and
     * onActivityResult handles the reply. When the skip flag is set, it instead shows device setup
     * as step 2 with the system bars hidden.
     */
    private void openCosmoWebView() {
        String strUrl = getString(R.string.add_device_activation_webview_url);

        String imei = device.getImei();

        if(!TextUtils.isEmpty(imei) && (mUser != null && !TextUtils.isEmpty(mUser.getEmail()) )) {

            String strEmail = AES_Cipher.encrypt("0123456789abcdef", "fedcba9876543210", mUser.getEmail());
            String strImei  = AES_Cipher.encrypt("0123456789abcdef", "fedcba9876543210", imei);

            showImeiLayout(false);

            if (mbSkipWebView) {
                mIsTrackerFlow = false;
                step6b.showAddToContactLayout(true);
                showSystemBars(false);
                advanceTo(displayDeviceSetupFragment, 2);
                return;
            }

            String url = String.format(strUrl, strEmail, strImei);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("app.webview.url", url);
            startActivityForResult(intent, OPEN_COSMO_WEBVIEW);
        }
    }


    public void onDeviceSetup(View v) {
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            EditText childName = this.findViewById(R.id.child_full_name);
        }
        // Always moves to code entry as step 5, whatever the flavour.
        advanceTo(enterCodeCosmoFragment, 5);
    }

    public void onBackCosmo(View view) {
        onBackPressed();
    }

    /**
     * Fills in defaults so registration has values: the first name comes from a string resource
     * when empty, the last name becomes empty, the birth date is now and there is no photo. The
     * typed IMEI is then handled as manual input with no MDN; since the skip flag is already set,
     * openCosmoWebView skips the web view. If the IMEI is rejected, the camera restarts.
     */
    public void onSkipWebView(View v) {
        mbSkipWebView = true;

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            EditText imei = this.findViewById(R.id.imei_input);

            if (TextUtils.isEmpty(device.getFirstName()))
                device.setFirstName(getString(R.string.pick_device_phone));

            if (TextUtils.isEmpty(device.getLastName())) {
                device.setLastName("");
            }

            device.setBirthDate(new Date());
            device.setPhoto("");

            if (!TextUtils.isEmpty(imei.getText()) && !handleQrCodeScanContent(imei.getText().toString(), "", true)) {
                bScanQRCodeCompleted = false;
                if (watchStep4b != null) {
                    watchStep4b.startCamera(this);
                }
            }
        }
    }

    public void onCancelImeiAndMdn(View v) {
        showImeiLayout(false);
    }

    /**
     * Flavours outside isCosmoApp and isUKidApp, and their watch flow, send the typed phone number
     * with the IMEI; isGabbApp does not require the mobile_phone field to pass its check, but the
     * others do. The remaining flows send an empty MDN. Whenever the input is rejected, the camera
     * restarts.
     */
    public void onImeiAndMdnEnter(View v) {
        EditText imei = this.findViewById(R.id.imei_input);
        if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isUKidApp() || (FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) && bIsJrWatchFlow) {
            FormEditText mdn = this.findViewById(R.id.mobile_phone);

            PhoneText phone = this.findViewById(R.id.phone_text);
            if (FlavourUtil.isGabbApp()) {
                if (!TextUtils.isEmpty(imei.getText()) && !handleQrCodeScanContent(imei.getText().toString(), phone.getGsmNumber(), true)) {
                    bScanQRCodeCompleted = false;
                    if (watchStep4b != null) {
                        watchStep4b.startCamera(this);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(imei.getText()) && mdn.testValidity() && !handleQrCodeScanContent(imei.getText().toString(), phone.getGsmNumber(), true)) {
                    bScanQRCodeCompleted = false;
                    if (watchStep4b != null) {
                        watchStep4b.startCamera(this);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(imei.getText()) && !handleQrCodeScanContent(imei.getText().toString(), "", true)) {
                bScanQRCodeCompleted = false;
                if (watchStep4b != null) {
                    watchStep4b.startCamera(this);
                }
            }
        }
    }

    /**
     * Returns true when the input is accepted and false when the user must try again. The IMEI is
     * checked only by length: it must be exactly 15 characters, so "12345" gets the invalid
     * message. After that, flavours other than isCosmoApp and isUKidApp, and their watch flow,
     * validate the MDN and send the activation code; every other case goes to openCosmoWebView and
     * returns true even if the web view does not open.
     */
    private boolean handleQrCodeScanContent(String imei, String mdn, boolean bManualInput) {
        EditText etImei = this.findViewById(R.id.imei_input);

        int nInvalidQrCode = bManualInput ? R.string.invalid_imei : R.string.invalid_qr_code;

        String invalidQrCode = getString(nInvalidQrCode);

        if (imei != null && imei.length() == 15) {
            etImei.setText(imei);
            device.setImei(imei);

            if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isUKidApp() || ((FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) && bIsJrWatchFlow)) {

                // In the three-flavour group the phone field's error is cleared and a watcher is
                // attached so that an empty number is flagged again while typing.
                if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                    FormEditText mobileTextField = this.findViewById(R.id.mobile_phone);
                    PhoneText phone = this.findViewById(R.id.phone_text);
                    phone.setError(null);
                    mobileTextField.addTextChangedListener(mTextWatcher);
                }

                int nInValidMdn = bManualInput ? R.string.invalid_phone_number : R.string.invalid_qr_code;

                String invalidMdn = getString(nInValidMdn);

                //GABB Flow
                if (FlavourUtil.isGabbApp() || !TextUtils.isEmpty(mdn)) {

                    String currentUserPhone = RalsaToApplication.getApplication().getSessionManager().getUser().getPhone();

                    //Check to make sure the new sub-child phone number is different from parent phone
                    if (FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) {
                        // The check is a substring match, so a parent phone of +12025550100
                        // rejects an MDN of 2025550100.
                        if (currentUserPhone != null && currentUserPhone.contains(mdn)) {
                            Toast.makeText(this, R.string.invalid_phone_number_same_as_primary, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                    // Only validate mobile phone number if a MDN is provided.
                    if (!TextUtils.isEmpty(mdn)) {
                        try {
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                            // Adding "+" makes the parse with an empty region read the leading
                            // digits as the country code, so 447700900123 becomes country code 44
                            // with national number 7700900123.
                            if (!mdn.startsWith("+"))
                                mdn = "+" + mdn;
                            Phonenumber.PhoneNumber number = phoneUtil.parse(mdn, "");
                            String strPhoneNumber = "" + number.getNationalNumber();

                            int nCountryCode = number.getCountryCode();
                            boolean isValid = true;

                            if (nCountryCode != 1) { // Outside the US, the number must be valid for libphonenumber
                                isValid = phoneUtil.isValidNumber(number);
                            }

                            // For country code 1 the isValidNumber check is skipped, so only this
                            // length check applies.
                            if (isValid) { // The number length must be valid for the country as well
                                isValid = countriesManager.IsGsmNumberLengthValid(nCountryCode, strPhoneNumber);
                            }

                            if (!isValid) {
                                // Only scanned input marks the phone field, because a typed number
                                // is already in the field the user is editing.
                                if(!bManualInput) {
                                    onMdnError();
                                }
                                Toast.makeText(this, invalidMdn, Toast.LENGTH_LONG).show();
                                Timber.e(invalidMdn + ": " + mdn);
                                return false;
                            }
                        } catch (NumberParseException e) {
                            if(!bManualInput) {
                                onMdnError();
                            }
                            Toast.makeText(this, invalidMdn, Toast.LENGTH_LONG).show();
                            Timber.e("NumberParseException was thrown in QRCode for " + mdn + ":\n " + e.toString());
                            return false;
                        }


                        // Copies the scanned MDN into the phone field so it is shown if the user
                        // opens manual entry.
                        if (!bManualInput) {
                            //Persist the MDN into editText
                            PhoneText mobileTextField = this.findViewById(R.id.phone_text);
                            mobileTextField.setPhoneNumber(mdn);
                        }

                    }

                    // The stored number keeps the added "+"; sendCode does nothing if a code was
                    // already sent for this scan.
                    device.setGsmNumber(mdn);
                    sendCode();
                } else {
                    return false;
                }
            } else {
                openCosmoWebView();
            }
        } else {
            Toast.makeText(this, invalidQrCode, Toast.LENGTH_LONG).show();
            if(!bManualInput) {
                onMdnError();
            }
            return false;
        }
        return true;
    }

    /**
     * Flags the phone field as empty on each change, reading the number from the phone_text view
     * and not from the edited text.
     */
    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Empty
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Show an error while the phone number is empty
            PhoneText mobileTextField = findViewById(R.id.phone_text);
            if (TextUtils.isEmpty(mobileTextField.getGsmNumber())) {
                mobileTextField.setError(getString(R.string.empty_error_message));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            //Empty
        }
    };

    /**
     * Shows the empty-field message when the field is blank and the invalid-number message
     * otherwise, then focuses the field and opens the keyboard (1 is
     * InputMethodManager.SHOW_IMPLICIT).
     */
    private void onMdnError() {
        FormEditText mdn = this.findViewById(R.id.mobile_phone);
        if (mdn.getText().toString().isEmpty()) {
            mdn.setError(getString(R.string.empty_error_message));
        } else {
            mdn.setError(getString(R.string.invalid_phone_number));
        }

        mdn.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mdn, 1);
        }
        return;
    }

    /**
     * FLAG_NOT_TOUCHABLE blocks every touch on the window while the spinner is visible, so each
     * path that shows it needs a matching hide. The call does nothing if the spinner is not bound.
     */
    private void showActivitySpinner(Boolean bShow) {
        if (activitySpinner == null) return;

        if (bShow) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            activitySpinner.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            activitySpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard only when a focused view with a window token exists.
     */
    private void hideVirtualKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private int getSystemUiVisibility() {
        if (getWindow() == null || getWindow().getDecorView() == null) return -1;

        return getWindow().getDecorView().getSystemUiVisibility();
    }

    /**
     * Hiding sets immersive full-screen flags and removes the toolbar. Showing restores the flags
     * saved in onCreate and brings back both the action bar and the toolbar.
     */
    private void showSystemBars(boolean bShow) {
        if (getWindow() == null || getWindow().getDecorView() == null) return;

        View decorView = getWindow().getDecorView();

        if (bShow) {
            // Restore the system UI visibility saved in onCreate
            decorView.setSystemUiVisibility(mSystemVisibility);

            if (getSupportActionBar() != null) getSupportActionBar().show();

            mToolbar.setVisibility(View.VISIBLE);
        } else {
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            mToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String rawResult) {

        // Clears the IMEI and phone number left from earlier attempts, so the check below reflects
        // only this scan.
        if ((FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) && !TextUtils.isEmpty(rawResult)) { //clear any phone number or imei entered to check flags properly
            device.setImei("");
            device.setGsmNumber("");
        }

        // If the scan is rejected but the IMEI was accepted and no phone number was stored, the
        // MDN was the problem, so the manual panel opens for typing it; any other rejection
        // restarts the camera for another scan.
        if (!handleRawQrCodeScanContent(rawResult)) {

            if ((FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())
                    && !TextUtils.isEmpty(device.getImei())
                    && TextUtils.isEmpty(device.getGsmNumber())) {
                showImeiLayout(true);
                return;
            }

            bScanQRCodeCompleted = false;
            if (watchStep4b != null) {
                watchStep4b.startCamera(this);
            }
        }
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onBackPressed() {
        String strCurFragName = getCurrentFragmentName();
        boolean bShowSysBars = true;
        boolean bGotoMap = false;

        // Clears the completion flag when leaving a step reached after a scan, so the next scan or
        // entry can send a code again.
        if ((mCurrentIndex == 5) || FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp() && bIsJrWatchFlow && mCurrentIndex == 4 || bIsPhoneFlow && mCurrentIndex == 1) { //Fragment number with QRCod scanning
            bScanQRCodeCompleted = false;
        }

        // The tracker waiting step (step 4) ignores back; each other step is popped and the index
        // lowered by one.
        if (!mIsTrackerFlow || mCurrentIndex != 4) {
            mCurrentIndex--;
            super.onBackPressed();
        }

        // The name is read after the pop so the checks below look at the step now showing.
        String strAfterFragName = getCurrentFragmentName();

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            if (isCurrentFragment("ScanQrCodeFragment")) {
                if (watchStep4b != null) {
                    watchStep4b.startCamera(this);
                }
            }

            // Fragment where system bars should be hidden
            if ((strAfterFragName.compareToIgnoreCase(watchStep4b.getClass().getSimpleName()) == 0)
                    || (strAfterFragName.compareToIgnoreCase(enterCodeCosmoFragment.getClass().getSimpleName()) == 0)
                    || (strAfterFragName.compareToIgnoreCase(displayDeviceSetupFragment.getClass().getSimpleName()) == 0)) {
                bShowSysBars = false;
            }

            // Leaving the first real step of the watch flow (child details) or the phone flow
            // (scanner) returns to pairing info 2 at step 21 if that is underneath; otherwise the
            // wizard ends and goes to the map.
            if (((bIsJrWatchFlow && strCurFragName.compareToIgnoreCase(watchStep3.getClass().getSimpleName()) == 0)) ||
                    ((bIsPhoneFlow && strCurFragName.compareToIgnoreCase(watchStep4b.getClass().getSimpleName()) == 0))) {
                if (strAfterFragName.compareToIgnoreCase(pairDeviceInfo_2.getClass().getSimpleName()) == 0) {
                    mCurrentIndex = 21;
                } else {
                    bGotoMap = true;
                }
            }
        }

        showSystemBars(bShowSysBars);

        // Leaves for the map when the index reaches 0 or 19, or when the flow start was left. For
        // example, picker step 1 goes back to 0, and pairing info at step 20 goes back to 19.
        if (mCurrentIndex == 0 || bGotoMap || mCurrentIndex == 19) {
            gotoMap();
            finish();
        }
    }

    /**
     * Opens the map without a "DeviceAdded" extra, restoring the system bars first for the
     * three-flavour group.
     */
    private void gotoMap() {
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            showSystemBars(true);
        }

        Intent intent = new Intent(AddDeviceActivity.this, MapActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pairing timeout, stops listening for the pairing broadcast, recycles the
        // photo and stops the scanner's camera.
        super.onDestroy();
        //prevent device got stuck in pairing
        mHandler.removeCallbacksAndMessages(null);
        //Remove the event listener
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

        if (mBmpPhoto != null) {
            mBmpPhoto.recycle();
        }

        if (watchStep4b != null) {
            watchStep4b.stopCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The camera-and-storage request checks only the first result, then opens the scanner as
        // step 4. Code 1005 adds the child as a contact from the finish screen, or shows a toast
        // asking for contact permission when it is denied.
        switch (requestCode) {
            case REQ_PERMISSIONS_CAMERA_STORAGE: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    bScanQRCodeCompleted = false;
                    advanceTo(watchStep4b, 4);
                }
                break;
            }

            case 1005: {
                // Check if the only required permission has been granted
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    step6b.addChildAsContact();
                } else {
                    Toast.makeText(this, getString(R.string.toast_need_contact_permission, getString(R.string.app_name_short)), Toast.LENGTH_SHORT).show();
                }

                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
