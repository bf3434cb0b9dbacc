/*
 * Collects a child's name, birth date, gender, height, weight and photo, and exposes the chosen
 * birth date through getBirthDate. onCreate registers a picture picker whose result is decoded and
 * shown as a circular image. onCreateView binds the views, sets a default birth date three years
 * back, and shows, hides or wires fields by app flavour. A text watcher restyles or enables the
 * Next button as the first name is filled. The calendar is created in onCreateView and shared with
 * the date dialog and getBirthDate, so both rely on the view having been created.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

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
import com.ralsato.util.FlavourUtil;

import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class ChildDetailsFragment extends BaseFragment {
    private static final String TAG = "ChildDetailsFragment";
    private static final int REQUEST_DATE = 0;

    @BindView(R.id.NextButton)
    Button mNextButton;
    @BindView(R.id.first_name)
    EditText firstNameEt;
    @BindView(R.id.last_name)
    EditText lastNameEt;
    @BindView(R.id.birth_date)
    EditText birthdateTv;
    @BindView(R.id.birth_date_layout)
    TextInputLayout birthdateLayout;
    @BindView(R.id.gender_radio)
    RadioGroup radioGender;
    @BindView(R.id.gender_layout)
    View genderLayout;
    @BindView(R.id.profile_image)
    ImageView mProfileImageView;
    @BindView(R.id.profile_image_btn)
    Button mProfileImageButton;
    @BindView(R.id.height)
    EditText heightTv;
    @BindView(R.id.height_layout)
    TextInputLayout heightLayout;
    @BindView(R.id.weight)
    EditText weightTv;
    @BindView(R.id.weight_layout)
    TextInputLayout weightLayout;

    /**
     * Looked up by id rather than bound, so it may be null; the picker result and the unit setup
     * both check for that.
     */
    private ImageChooser mProfilePicker;
    /**
     * Holds the birth date; it starts at today minus three years and is updated by the date
     * dialog.
     */
    private Calendar mCalendar;
    /**
     * While false, getBirthDate returns null; it becomes true when the default is shown as real
     * text or a date is picked.
     */
    private boolean mBirthDaySet = false;
    private UserService userService = RalsaToApplication.getServiceComponent().getUserService();
    private AppPreferencesManager appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    private PicturePicker picturePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Created here and started by onPickImage; a picked URI that does not decode to a bitmap
        // is ignored.
        picturePicker = PicturePicker.create(this, imageResult -> {
            if (imageResult instanceof ImageResult.Picked) {
                ImageResult.Picked picked = (ImageResult.Picked) imageResult;

                // The decoded bitmap goes both to the chooser and, cropped to a circle, to the
                // profile image view.
                Bitmap bmp = ImageUploaderUtil.getBitMap(picked.getUri(), requireContext());

                if (bmp != null) {
                    if (mProfilePicker != null) {
                        mProfilePicker.setImageBitmap(bmp);
                    }
                    if (mProfileImageView != null) {
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bmp);

                        roundedBitmapDrawable.setCircular(true);

                        mProfileImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        mProfileImageView.setImageDrawable(roundedBitmapDrawable);
                    }
                }
            } else if (imageResult instanceof ImageResult.Failed) {
                // A failure is only logged, so the previous image stays.
                Timber.e("Child details picture selection failed");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_details, container, false);
        ButterKnife.bind(this, view);

        mProfilePicker = view.findViewById(R.id.profile_picker);
        birthdateTv.setOnClickListener(v -> showCalendar());

        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.YEAR, -3); // Default to 3y child
        // In the isGabbApp flavour the default date is only a placeholder and mBirthDaySet stays
        // false, so getBirthDate returns null until the user picks a date; other flavours show the
        // default as real text and count it as chosen.
        if (FlavourUtil.isGabbApp())
        {
            mBirthDaySet = false;
            birthdateLayout.setPlaceholderText(ChildProfileEditFragment.getLocalTimeString(mCalendar.getTime()));
        }
        else {
            mBirthDaySet = true;
            birthdateTv.setText(ChildProfileEditFragment.getLocalTimeString(mCalendar.getTime()));
        }
        firstNameEt.addTextChangedListener(mTextWatcher);

        // Unit hints, field visibility and the chooser callback are applied only when the height
        // layout, the weight layout and the chooser all exist.
        if ((heightLayout != null) && (weightLayout != null) && (mProfilePicker != null)) {
            AppPreferencesManager.Units units = appPreferencesManager.getUnits();

            // Metric gives centimetre and kilogram hints; any other unit setting gives inch and
            // pound hints.
            if (units == AppPreferencesManager.Units.metric) {
                heightLayout.setHint(getString(R.string.height_cm));
                weightLayout.setHint(getString(R.string.weight_kg));
            } else {
                heightLayout.setHint(getString(R.string.height_inches));
                weightLayout.setHint(getString(R.string.weight_lbs));
            }

            if (FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) {
                heightLayout.setVisibility(View.GONE);
                weightLayout.setVisibility(View.GONE);
            } else {
                heightLayout.setVisibility(View.VISIBLE);
                weightLayout.setVisibility(View.VISIBLE);
            }

            // The chooser opens the same picker as the profile image button.
            mProfilePicker.setCallback(this::onPickImage);
        }

        // Only the generic flavour shows gender, with female preselected; all others hide the
        // gender layout.
        if (FlavourUtil.isGenericApp()) {
            if (radioGender != null) {
                ((RadioButton) radioGender.findViewById(R.id.radio_female)).setChecked(true);
            }

            if (genderLayout != null) {
                genderLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (genderLayout != null) {
                genderLayout.setVisibility(View.GONE);
            }
        }

        // In the isGabbApp flavour both gender buttons start unchecked, the image button opens the
        // picker and the last name also triggers the watcher; this needs both radio buttons and
        // the image button to exist.
        if (FlavourUtil.isGabbApp()) {
            CompoundButton maleRadioButtonCompat = view.findViewById(R.id.radio_male);
            CompoundButton femaleRadioButtonCompat = view.findViewById(R.id.radio_female);

            if ((femaleRadioButtonCompat != null) && (maleRadioButtonCompat != null) && (mProfileImageButton != null)) {
                femaleRadioButtonCompat.setChecked(false);
                maleRadioButtonCompat.setChecked(false);

                // Keep the two gender buttons mutually exclusive
                femaleRadioButtonCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        maleRadioButtonCompat.setChecked(false);
                    }
                });

                maleRadioButtonCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        femaleRadioButtonCompat.setChecked(false);
                    }
                });

                mProfileImageButton.setOnClickListener(v -> onPickImage());

                lastNameEt.addTextChangedListener(mTextWatcher);
            }
        }

        // The birth date layout is shown in every flavour.
        birthdateLayout.setVisibility(View.VISIBLE);

        return view;
    }

    private void showCalendar() {
        // Hides the keyboard before the dialog opens, because the field is tapped rather than
        // typed into.
        hideKeyboard();

        // The dialog opens at mCalendar's date. Picking writes year, month and day into mCalendar,
        // leaves the time of day as it was, marks the date as set and shows it in the field.
        DatePickerDialog picker = new DatePickerDialog(getContext(), (datePicker, year, month, dayOfMonth) -> {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mBirthDaySet = true;
            birthdateTv.setText(ChildProfileEditFragment.getLocalTimeString(mCalendar.getTime()));
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
            mCalendar.get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    private void onPickImage() {
        picturePicker.start(new PictureRequest(false,true,400));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userService.getUser();
    }

    /**
     * Returns mCalendar's current time as a Date once a date counts as set, otherwise null.
     */
    public Date getBirthDate() {
        if (mBirthDaySet) {
            return mCalendar.getTime();
        }
        return null;
    }

    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Skipped while detached, since the colours below need the activity.
            if (getActivity() != null) {
                // Only the first name is checked: for example, "Ann" gives validInput true and an
                // empty field gives false, and the loop needs every listed field to be non-empty.
                String[] textFields = {firstNameEt.getText().toString()};
                boolean validInput = true;

                for (String item : textFields) {
                    if (!TextUtils.isEmpty(item) && validInput) {
                        validInput = true;
                    } else {
                        validInput = false;
                    }
                }

                // These three flavours toggle the enabled state. Others leave it as it is and only
                // change the look: a solid accent background with white text when valid, and a
                // dark border with the disabled colour otherwise.
                if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                    mNextButton.setEnabled(validInput);
                } else {
                    int textColor = getActivity().getColor(R.color.button_disable_state);
                    int buttonStyle = R.drawable.button_background_border_dark;

                    if (validInput) {
                        textColor = getActivity().getColor(R.color.white);
                        buttonStyle = R.drawable.button_background_solid_accent;
                    }

                    mNextButton.setBackground(ContextCompat.getDrawable(getActivity(), buttonStyle));
                    mNextButton.setTextColor(textColor);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
