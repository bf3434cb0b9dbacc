/*
 * Registration screen for a child's profile. The layout hosts ChildProfileFragment, and onSave
 * reaches that fragment's form views through the activity's findViewById, so saving relies on the
 * fragment's view already being created. A valid form is turned into a ChildProfileV2 from the
 * registration device and the chosen picture and gender, then sent with the device service;
 * success jumps to registration step 7.
 */
package com.ralsato.ui.createaccount;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralsato.BaseRegistrationActivity;
import com.ralsato.ImageUploaderUtil;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.ChildProfileV2;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.ui.view.ImageChooser;

public class ChildProfileActivity extends BaseRegistrationActivity {
    private DeviceService deviceService;

    /**
     * The device service is fetched at construction, so the application's service component must
     * exist before the activity is instantiated.
     */
    public ChildProfileActivity(){
        super();
        deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content for this activity
        setContentView(R.layout.activity_child_profile);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentFragment, new ChildProfileFragment())
                .commit();
    }

    private boolean isValidProfile(){
        // perform validation
        FormEditText mRelationshipField   = findViewById(R.id.relationship);
        FormEditText mParentNameField     = findViewById(R.id.parentName);
        FormEditText[] inputs =  new FormEditText[] {
                mRelationshipField,
                mParentNameField
        };

        boolean allValid = true;
        for(FormEditText form : inputs) {
            // The validity test comes before the && so that every field is checked and can show
            // its error even after an earlier field failed; the other order would skip the later
            // fields.
            allValid = form.testValidity() && allValid;
        }

        ImageChooser imageChooser = findViewById(R.id.profile_picker);
        // A profile picture is required; without one the form fails and the chooser is redrawn.
        if (imageChooser.getImageBitmap() == null) {
            allValid = false;
            imageChooser.invalidate();
        }

        return allValid;
    }

    public ChildProfileV2 createChildProfileFromForm() {
        Device device = ((RalsaToApplication) getApplication()).getRegistrationDevice();
        FormEditText mRelationshipField   = findViewById(R.id.relationship);
        FormEditText mParentNameField     = findViewById(R.id.parentName);
        FormEditText mLanguageField       = findViewById(R.id.language);
        RadioGroup mRadioGroup            = findViewById(R.id.gender_radio);
        ImageChooser imageChooser         = findViewById(R.id.profile_picker);
        RadioButton gender                = mRadioGroup.findViewById(R.id.radio_male);
        RadioButton female                = mRadioGroup.findViewById(R.id.radio_female);

        String photo = ImageUploaderUtil.toBase64(imageChooser.getImageBitmap());

        // Gender code is 1 when male is checked, 2 when female is checked, and 0 when neither is.
        int genderInt = gender.isChecked() ? 1 : female.isChecked() ? 2 : 0;

        // Name and birth date come from the registration device, not the form, and the birth date
        // is sent as milliseconds since the epoch.
        return new ChildProfileV2(device.getFirstName(), device.getLastName(), photo, 0.0F, 0.0F, genderInt, Long.valueOf(device.getBirthDate().getTime()));
    }

    public void onSave(View view) {
        if (isValidProfile()) {
            save();
        }
    }

    private void save() {
        Device device = ((RalsaToApplication) getApplication()).getRegistrationDevice();
        ChildProfileV2 profile = createChildProfileFromForm();

        mCompositeDisposable.add(deviceService.updateChildProfile(device.getId(), profile)
                .subscribe(response -> {
                    goToStep(7, Bundle.EMPTY);
                }, throwable -> {
                    // A failure is only logged, so the user stays on this step and can save again.
                    Log.e("ChildProfileActivity", "Failed to update child profile", throwable);
                }));

    }

}
