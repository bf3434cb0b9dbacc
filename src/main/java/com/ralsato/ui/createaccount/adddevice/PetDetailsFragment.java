/*
 * Collects details for a pet being added: name, birth date, height, weight, gender and a profile
 * picture. onCreate registers a picture picker whose result is shown in the profile image view;
 * onCreateView binds the layout, defaults the birth date to three years ago, preselects female,
 * sets hints for the unit system and wires the picture and date controls. mCalendar holds the
 * chosen birth date, updated by the date dialog and read by getBirthDate. A watcher on the first
 * name restyles the Next button, accent when the name is non-empty and bordered otherwise.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.ImageUploaderUtil;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.service.UserService;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.picture.ImageResult;
import com.ralsato.ui.picture.PicturePicker;
import com.ralsato.ui.picture.PictureRequest;
import com.ralsato.ui.profile.ChildProfileEditFragment;
import com.ralsato.ui.view.ImageChooser;

import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class PetDetailsFragment extends BaseFragment {
    private static final int REQUEST_DATE = 0;
    private static final String TAG = "PetDetailsFragment";

    private UserService userService = RalsaToApplication.getServiceComponent().getUserService();
    private AppPreferencesManager appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();

    @Nullable
    @BindView(R.id.first_name)
    EditText firstNameEt;
    @Nullable
    @BindView(R.id.last_name)
    EditText lastNameEt;

    @BindView(R.id.birth_date)
    EditText birthdateTv;
    @BindView(R.id.height)
    EditText heightTv;
    @BindView(R.id.weight)
    EditText weightTv;
    @BindView(R.id.birth_date_layout)
    View birthdateLayout;
    @BindView(R.id.height_layout)
    TextInputLayout heightLayout;
    @BindView(R.id.weight_layout)
    TextInputLayout weightLayout;
    @BindView(R.id.gender_layout)
    View genderLayout;
    @BindView(R.id.gender_radio)
    RadioGroup radioGender;
    @BindView(R.id.NextButton)
    Button mNextButton;

    private Calendar mCalendar;
    private ImageChooser mProfilePicker;
    private PicturePicker picturePicker;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Registered in onCreate, before any view exists; the callback uses mProfilePicker, which
        // is only set in onCreateView.
        picturePicker = PicturePicker.create(this, result -> {
            if (result instanceof ImageResult.Picked) {
                ImageResult.Picked imagePicked = (ImageResult.Picked) result;
                Bitmap bitMap = ImageUploaderUtil.getBitMap(imagePicked.getUri(),requireContext());
                // A picked image that cannot be decoded into a bitmap is ignored, leaving the
                // current picture.
                if (bitMap == null) {
                    return;
                }
                mProfilePicker.setImageBitmap(bitMap);
            } else if (result instanceof ImageResult.Failed) {
                // Failures are only logged; the picture shown does not change.
                Timber.e("Pet picture selection failed");
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pet_details, container, false);
        ButterKnife.bind(this, view);

        mProfilePicker = view.findViewById(R.id.profile_picker);

        birthdateTv.setOnClickListener(v -> {
            showCalendar();
        });

        // Default birth date is three years ago
        mCalendar = Calendar.getInstance();
        // Keeps the current month, day and time of day; a 29 February start becomes 28 February,
        // because add clamps the day to the month's length.
        mCalendar.add(Calendar.YEAR, -3);
        birthdateTv.setText(ChildProfileEditFragment.getLocalTimeString(mCalendar.getTime()));

        RadioButton radioButton = radioGender.findViewById(R.id.radio_female);
        // Preselecting female means a gender is checked from the start.
        radioButton.setChecked(true);

        // Only the metric setting gets centimetre and kilogram hints; every other units value gets
        // inches and pounds.
        if (appPreferencesManager.getUnits() == AppPreferencesManager.Units.metric) {
            heightLayout.setHint(getString(R.string.height_cm));
            weightLayout.setHint(getString(R.string.weight_kg));
        } else {
            heightLayout.setHint(getString(R.string.height_inches));
            weightLayout.setHint(getString(R.string.weight_lbs));
        }

        heightLayout.setVisibility(View.VISIBLE);
        weightLayout.setVisibility(View.VISIBLE);
        genderLayout.setVisibility(View.VISIBLE);
        birthdateLayout.setVisibility(View.VISIBLE);

        // Tapping the profile image starts the picker registered in onCreate.
        mProfilePicker.setCallback(() -> picturePicker.start(new PictureRequest(false, true, 400)));

        // Only the first name drives the Next button's look; the other fields have no watcher.
        firstNameEt.addTextChangedListener(mTextWatcher);

        return view;
    }

    /**
     * Opens the dialog at mCalendar's current date; on confirmation it writes the picked year,
     * month and day back into mCalendar and refreshes the text, so getBirthDate sees the change.
     * Cancelling leaves both as they were.
     */
    private void showCalendar() {
        DatePickerDialog dlg = new DatePickerDialog(getContext());
        dlg.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        dlg.setOnDateSetListener((view, year, month, dayOfMonth) -> {
            mCalendar.set(Calendar.YEAR, year);
            // The dialog's month is zero-based like Calendar.MONTH, so it is stored unchanged.
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            birthdateTv.setText(ChildProfileEditFragment.getLocalTimeString(mCalendar.getTime()));
        });

        dlg.show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userService.getUser();
    }

    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher can fire while the fragment is detached; getActivity() is then null and
            // the button keeps its look.
            if (getActivity() != null) {

                String firstName = firstNameEt.getText().toString();
                // Starts from the disabled colour and switches to white only when a name is
                // present.
                int numeralColor = getActivity().getColor(R.color.button_disable_state);
                int buttonBg;

                // Any non-empty text counts, even a single space.
                if (!TextUtils.isEmpty(firstName)) {
                    numeralColor = getActivity().getColor(R.color.white);
                    buttonBg = R.drawable.button_background_solid_accent;
                } else {
                    buttonBg = R.drawable.button_background_border_dark;
                }

                mNextButton.setBackground(getActivity().getDrawable(buttonBg));
                mNextButton.setTextColor(numeralColor);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Requires onCreateView to have run, since mCalendar is created there; the time of day is the
     * one from view creation, because the dialog sets only year, month and day.
     */
    public Date getBirthDate() {
        return mCalendar.getTime();
    }
}
