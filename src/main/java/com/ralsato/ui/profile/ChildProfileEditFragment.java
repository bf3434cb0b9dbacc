/*
 * Lets the user view and edit a child's profile for the Device passed in the fragment's arguments.
 * onCreateView binds and configures the views by build flavour and unit preference. onViewCreated
 * loads the profile and picture from the services and fills the fields. The save menu item
 * validates the first name and sends the edited values back. Height and weight are kept in the
 * profile in inches and pounds, and are converted to centimetres and kilograms only for display
 * and entry when metric units are chosen. Guest devices get a read-only form with no options menu,
 * and results go to the hosting activity through the Callback interface, which it must implement.
 */
package com.ralsato.ui.profile;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.ImageUploaderUtil;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.ChildProfile;
import com.ralsato.framework.model.ChildProfileV2;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.picture.ImageResult;
import com.ralsato.ui.picture.PicturePicker;
import com.ralsato.ui.picture.PictureRequest;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.util.FlavourUtil;
import com.sevenheaven.segmentcontrol.SegmentControl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

/**
 * Fragment class for editing a child profile
 */
public class ChildProfileEditFragment extends BaseFragment {
    /**
     * Bundle key for the Serializable Device. onCreateView and onViewCreated call theDevice
     * methods without a null check, so the fragment must be built through newInstance with a
     * non-null device.
     */
    public static final String ARG_DEVICE = "Device";

    @BindView(R.id.profile_picker)
    ImageChooser imageChooser;
    @BindView(R.id.action_edit)
    View imageChooserAction;

    @BindView(R.id.input_layout_first_name)
    TextInputLayout txtInputFirstName;
    @BindView(R.id.first_name)
    EditText txtFirstName;

    @BindView(R.id.child_gender)
    SegmentControl segmentControlGender;

    @BindView(R.id.height)
    EditText heightTv;
    @BindView(R.id.height_layout)
    TextInputLayout heightLayout;
    @BindView(R.id.weight)
    EditText weightTv;
    @BindView(R.id.weight_layout)
    TextInputLayout weightLayout;

    @BindView(R.id.gender_layout)
    View genderLayout;

    @BindView(R.id.birth_date)
    EditText birthdateTv;
    @BindView(R.id.birth_date_layout)
    View birthdateLayout;

    @BindView(R.id.gender_radio)
    RadioGroup radioGender;

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.TextView_Title)
    TextView txtChildTitle;

    /**
     * Set from the hosting activity in onCreate and cleared in onDetach.
     */
    private Callback callback;
    private Device theDevice;
    /**
     * Null until getChildProfile answers in onViewCreated. handleSave refuses to save while it is
     * null, and the date and gender handlers write straight into it.
     */
    private ChildProfile theChildProfile;
    private AppPreferencesManager appPreferencesManager =
            RalsaToApplication.getApplication().getAppPrefsManager();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
            
    private static final int REQUEST_DATE = 100;
    
    // Time formatter for GMT time
    private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
    {
        // This is an instance initializer, so every construction of the fragment sets the GMT zone
        // again on the single shared static formatter.
        GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    // Define a picture picker for child profile picture
    private PicturePicker picturePicker;
    
    /**
     * Required empty public constructor
     */
    public ChildProfileEditFragment() {
    }

    /**
     * Creates a new instance of the fragment
     */
    public static ChildProfileEditFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, device);

        ChildProfileEditFragment fragment = new ChildProfileEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts centimetres to the inches left over after whole feet, flooring both steps. For
     * example, 170 cm is 66.93 inches, which is 5 whole feet, so the method returns floor(66.93 -
     * 60) = 6.
     */
    public static int calculateHeightInInches(float height) {
        double heightVal = height / 2.54;
        int feet = (int) Math.floor(heightVal / 12.0);

        return (int) Math.floor(heightVal - feet * 12);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check for callback
        if (!(getActivity() instanceof Callback)) {
            throw new ClassCastException(
                    requireActivity().toString() + " must implement Callback");
        }
        callback = (Callback) getActivity();

        // Check for device argument
        if (getArguments() != null) {
            theDevice = (Device) getArguments().getSerializable(ARG_DEVICE);
        }

        // Handle menu setup
        if (theDevice != null) {
            // Guests get no options menu and so no save action. When the device is missing, the
            // menu stays at the fragment default, which is off.
            setHasOptionsMenu(!theDevice.isGuest());
        }

        // Create the image picker
        picturePicker = PicturePicker.create(this, result -> {
            // Picked decodes the returned Uri and shows the bitmap only if decoding succeeded.
            // Removed clears the picture and restores the chooser's default image. Failed is only
            // logged.
            if (result instanceof ImageResult.Picked) {
                Uri selectedImage = ((ImageResult.Picked) result).getUri();
                Bitmap bitmap = ImageUploaderUtil.getBitMap(selectedImage, requireContext());
                if (bitmap != null) {
                    imageChooser.setImageBitmap(bitmap);
                }
            } else if (result instanceof ImageResult.Removed) {
                imageChooser.setImageBitmap(null);
                imageChooser.restoreDefault();
            } else if (result instanceof ImageResult.Failed){
                Timber.e("Child profile picture selection failed");
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get profile information
        compositeDisposable.add(deviceService.getChildProfile(theDevice.getId())
                .subscribe(response -> {
                    // populateFields runs only after the profile arrives, so if the request fails
                    // the fields stay empty and only a toast is shown.
                    theChildProfile = response.getData();
                    populateFields();
                }, throwable -> {
                    // The error toast is skipped once the fragment is no longer attached to an
                    // activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.toast_error_when_getting_child_profile), Toast.LENGTH_SHORT).show();
                    }
                }));

        // Get profile image
        compositeDisposable.add(imageService.getDevicePicture(theDevice.getId(), false)
                .subscribe(image -> {
                    // A null image or a failed request leaves the chooser's current picture
                    // unchanged.
                    if (image != null) {
                        imageChooser.setImageBitmap(image);
                    }
                }, throwable -> {
                }));

        // Guest devices get a read-only form: text fields are disabled, tapping the picture does
        // nothing, the edit icon is hidden and the soft keyboard is kept hidden.
        if (theDevice.isGuest()) {
            txtFirstName.setEnabled(false);
            birthdateTv.setEnabled(false);
            weightTv.setEnabled(false);
            heightTv.setEnabled(false);
            imageChooser.setCallback(null);
            imageChooserAction.setVisibility(View.GONE);

            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            txtFirstName.setEnabled(true);
            birthdateTv.setEnabled(true);
            weightTv.setEnabled(true);
            heightTv.setEnabled(true);
            // For non-guests, tapping the chooser opens the picker. The first flag is true when a
            // picture is already shown.
            imageChooser.setCallback(() -> picturePicker.start(
                    new PictureRequest(
                            imageChooser.getImageBitmap() != null,
                            true,
                            400,
                            R.string.picture_sheet_title_child)));
            imageChooserAction.setVisibility(View.VISIBLE);
        }

        // Generic builds use the radio group for gender and disable its buttons for guests. Other
        // builds hide that layout, and the three flavours tested below use the segment control
        // instead.
        if(FlavourUtil.isGenericApp()) {
            genderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < radioGender.getChildCount(); i++){
                (radioGender.getChildAt(i)).setEnabled(!theDevice.isGuest());
            }

        } else {
            genderLayout.setVisibility(View.GONE);

            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                if (segmentControlGender != null) {
                    segmentControlGender.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
                        @Override
                        public void onSegmentControlClick(int index) {
                            // Segment index 1 stores gender 1 and any other index stores 2. This
                            // matches populateFields, which selects index 1 for gender 1 and index
                            // 0 for every other value.
                            if (index == 1) {
                                theChildProfile.setGender(1);
                            } else {
                                theChildProfile.setGender(2);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity after it detaches.
        callback = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The three segment-control flavours get the save menu with its title text coloured by
        // setMenuTextColor; every other flavour inflates the edit-profile menu instead.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            inflater.inflate(R.menu.menu_save_fragment, menu);
            setMenuTextColor(menu, R.id.action_save, R.string.save_label);
        } else {
            inflater.inflate(R.menu.menu_edit_profile_fragment, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the save item is handled here; it runs the null check and validation in
            // handleSave before anything is sent.
            case R.id.action_save:
                handleSave();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_profile_edit, container, false);
        // Fills every @BindView field through the generated binding class, so it must run before
        // any of those fields is used below.
        ButterKnife.bind(this, view);

        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()),0,0);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp() ) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
                activity.getSupportActionBar().setTitle(R.string.child_profile);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        // Toolbar navigation reports a cancel to the activity without saving anything.
        toolbar.setNavigationOnClickListener(v -> callback.onEditCanceled());

        if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()) {
            // Outside the three segment-control flavours, the title string is formatted with the
            // device's first name.
            txtChildTitle.setText(getString(R.string.child_profile, theDevice.getFirstName()));
        }

        // Tapping the birth date field opens the date picker rather than relying on typed input.
        view.findViewById(R.id.birth_date).setOnClickListener(v -> showCalendar());

        // The hints name the unit to enter. saveFields converts using the same preference, so the
        // hint and the conversion stay in step.
        if (appPreferencesManager.getUnits() == AppPreferencesManager.Units.metric) {
            heightLayout.setHint(getString(R.string.height_cm));
            weightLayout.setHint(getString(R.string.weight_kg));

        } else {
            heightLayout.setHint(getString(R.string.height_inches));
            weightLayout.setHint(getString(R.string.weight_lbs));
        }

        // Height and weight fields are hidden for these flavours
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()){
            heightLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);
        }else{
            heightLayout.setVisibility(View.VISIBLE);
            weightLayout.setVisibility(View.VISIBLE);
        }

        birthdateLayout.setVisibility(View.VISIBLE);
        // Reject input consisting of a single disallowed special character
        txtFirstName.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // The whole inserted text is tested as a substring of the list. Typing one listed
            // character such as '$' is dropped, as is a pasted run like "()*", while mixed text
            // such as "a$" passes. Returning null keeps the input as typed.
            if (source != null && ("$&()*+,/<>=@[]_~`{}|").contains("" + String.valueOf(source))) {
                return "";
            }
            return null;
        }});

        return view;
    }

    /**
     * Handles the Update Profile response
     *   response success will return to parent activity, failure will remain on the edit screen
     * @param response response from the Child Profile Save
     */
    private void onChildProfileUpdated(@Nullable BaseResponse<Void> response) {
        // A null response stands for a failed request (see saveFields) and gives a generic toast.
        // An unsuccessful response shows the server's message. Success hands the device and the
        // current picture to the activity.
        if (response == null) {
            Toast.makeText(getActivity(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
        } else if (!response.isSuccessful()) {
            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            callback.onEditComplete(theDevice, imageChooser.getImageBitmap());
        }
    }

    /**
     * Save the child data after validating profile
     */
    private void handleSave() {
        // Saving needs the loaded profile because saveFields writes into it. If loading failed or
        // is still pending, the same toast as a load failure is shown.
        if (theChildProfile == null) {
            Toast.makeText(getActivity(), getString(R.string.toast_error_when_getting_child_profile), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isValidProfile()) {
            saveFields();
        }
    }

    public static String getLocalTimeString(Date date) {
        // Style "S-" is Joda's short date with no time part, in the default locale, so birth dates
        // show only day, month and year.
        return new DateTime(date).toString(DateTimeFormat.patternForStyle("S-", Locale.getDefault()));
    }

    /**
     * Populate the edittexts with profile data to allow user to edit
     */
    public void populateFields() {

        // Gender code 1 selects male and 2 selects female; any other value, including 0, selects
        // the other button.
        if( FlavourUtil.isGenericApp()) {
            int genderId = R.id.radio_other; // Defaults to other
            switch (theChildProfile.getGender()) {
                case 1: {
                    genderId = R.id.radio_male;
                    break;
                }
                case 2: {
                    genderId = R.id.radio_female;
                    break;
                }
            }

            ((RadioButton) radioGender.findViewById(genderId)).setChecked(true);
        }

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            int genderId = (theChildProfile.getGender() == 1) ? 1 : 0;
            segmentControlGender.setSelectedIndex(genderId);
        }

        // When the profile has no birth date, the field keeps whatever text it already had.
        if (birthdateTv != null && theChildProfile.getBirthDate() != null) {
            String date = getLocalTimeString(theChildProfile.getBirthDate());
            birthdateTv.setText(date);
        }

        txtFirstName.setText(theChildProfile.getFirstName());

        // Stored values are inches and pounds. With metric units, 50 in shows as 50 × 2.54 = 127
        // cm and 110 lb shows as about 49.9 kg.
        if (appPreferencesManager.getUnits() == AppPreferencesManager.Units.metric) {
            weightTv.setText(String.valueOf(calculateWeightInKg(theChildProfile.getWeight())));
            heightTv.setText(String.valueOf(calculateHeightInCm(theChildProfile.getHeight())));
        } else {
            weightTv.setText(theChildProfile.getWeight() + "");
            heightTv.setText(theChildProfile.getHeight() + "");
        }
    }

    /**
     * Send the child data to the device service
     */
    public void saveFields() {
        // Generic builds read the radio group (2 female, 1 male, 0 other). The three segment
        // flavours keep the value the segment listener stored. Any other flavour always stores 0.
        if(FlavourUtil.isGenericApp()) {
            if (((RadioButton) radioGender.findViewById(R.id.radio_female)).isChecked()) {
                theChildProfile.setGender(2);
            } else if (((RadioButton) radioGender.findViewById(R.id.radio_male)).isChecked()) {
                theChildProfile.setGender(1);
            } else if (((RadioButton) radioGender.findViewById(R.id.radio_other)).isChecked()) {
                theChildProfile.setGender(0);
            }
        }else if ( !FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()) {
            theChildProfile.setGender(0);
        }

        theChildProfile.setFirstName(txtFirstName.getText().toString());
        // The profile's own photo field is cleared; the picture travels instead as Base64 in the
        // ChildProfileV2 model below.
        theChildProfile.setPhoto(null);


        // An empty or non-numeric entry throws NumberFormatException and leaves the previous
        // height in the profile. Metric centimetres are divided by 2.54, so 127 cm is saved as 50
        // inches.
        try {
            float height = Float.parseFloat(heightTv.getText().toString());
            if (appPreferencesManager.getUnits() == AppPreferencesManager.Units.metric) {
                height = (float) (height / 2.54);
            }
            theChildProfile.setHeight(height);
        } catch (NumberFormatException ignored) {
        }

        try {
            float weight = Float.parseFloat(weightTv.getText().toString());
            if (appPreferencesManager.getUnits() == AppPreferencesManager.Units.metric) {
                // The pound value is truncated to an int: 70 kg is 70 / 0.453592 = 154.32 lb,
                // which is saved as 154.
                weight = calculateWeightInLbs(weight);
            }
            theChildProfile.setWeight(weight);
        } catch (NumberFormatException ignored) {
        }

        theChildProfile.setUpdate(true);
        // Without a picture the photo is sent as an empty string. The birth date is sent as epoch
        // milliseconds, or null when it is unset.
        final String photoString = imageChooser.getImageBitmap() != null ?
                ImageUploaderUtil.toBase64(imageChooser.getImageBitmap()) : "";
        final Long birthDateTimestamp = theChildProfile.getBirthDate() != null
                ? theChildProfile.getBirthDate().getTime() : null;
        ChildProfileV2 model = new ChildProfileV2(
                theChildProfile.getFirstName(),
                photoString,
                theChildProfile.getHeight(),
                theChildProfile.getWeight(), theChildProfile.getGender(),
                birthDateTimestamp) ;
        // Both outcomes go to onChildProfileUpdated; errors arrive as null so they show the
        // generic toast.
        compositeDisposable.add(deviceService.updateChildProfile(theDevice.getId(), model)
                .subscribe(this::onChildProfileUpdated, throwable -> onChildProfileUpdated(null)));
    }

    /**
     * Validate user inputs before saving
     *
     * @return boolean returning validation status, true if all inputs are valid, false otherwise.
     */
    private boolean isValidProfile() {
        // Only the first name is checked. Its error is cleared again when the name is filled, so
        // no stale message remains after a corrected entry.
        boolean isValid = true;

        if (txtInputFirstName.getEditText() == null || TextUtils.isEmpty
                (txtInputFirstName.getEditText().getText().toString())) {
            txtInputFirstName.setErrorEnabled(true);
            txtInputFirstName.setError(getString(R.string.error_field_required));
            isValid = false;
        } else {
            txtInputFirstName.setErrorEnabled(false);
            txtInputFirstName.setError(null);
        }

        return isValid;
    }

    /**
     * Displays a Calendar Picker for the user to choose a date
     */
    private void showCalendar() {

        // The dialog opens on the stored birth date, or on today when none is set. Calendar and
        // DatePickerDialog both count months from 0, so month values pass through unchanged.
        final DatePickerDialog dialog = new DatePickerDialog(getContext());
        final Calendar calendar = Calendar.getInstance();
        if (theChildProfile.getBirthDate() != null) {
            calendar.setTime(theChildProfile.getBirthDate());
        }

        dialog.updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setOnDateSetListener((view, year, month, dayOfMonth) -> {
            // Only the date fields are replaced, so the time of day from the stored date, or the
            // current time, stays in the saved value.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            theChildProfile.setBirthDate(calendar.getTime());

            birthdateTv.setText(getLocalTimeString(calendar.getTime()));
        });

        dialog.show();
    }

    private double calculateHeightInCm(double val) {
        return val * 2.54;
    }

    /**
     * Pounds to kilograms at 0.453592 kg per pound; calculateWeightInLbs divides by the same
     * factor to go back.
     */
    private double calculateWeightInKg(double val) {
        return val * 0.453592;
    }

    public static int calculateWeightInLbs(float weight) {
        double weightVal = weight / 0.453592;

        return (int) weightVal;
    }

    /**
     * Creates a callback for this Fragment to return data to a parent
     */
    public interface Callback {
        /**
         * Sent when the profile has been saved successfully
         *
         */
        void onEditComplete(Device device, Bitmap imageChooser);

        /**
         * Sent when the user navigates back from the toolbar
         */
        void onEditCanceled();
    }

}
