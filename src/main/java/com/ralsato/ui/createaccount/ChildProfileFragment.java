/*
 * Onboarding form fragment for the child's profile. onCreate sets up a picture picker whose result
 * is decoded into a bitmap and shown in the image chooser. onCreateView inflates the form, sets
 * the toolbar and the unit type, wires the chooser's tap to start that picker, and fills in the
 * texts from the registration device. The activity later reads the chooser's bitmap and the form
 * fields when saving.
 */
package com.ralsato.ui.createaccount;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.ralsato.R;
import com.ralsato.ImageUploaderUtil;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.ui.picture.ImageResult;
import com.ralsato.ui.picture.PicturePicker;
import com.ralsato.ui.picture.PictureRequest;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.heightweight.HeightWeight;

import timber.log.Timber;

public class ChildProfileFragment extends BaseFragment {

    /**
     * Read in onCreateView to set the unit type of the height and weight view.
     */
    private AppPreferencesManager appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    private TextView text;
    private DialogFragment picker;
    private ImageChooser imageChooser;
    private PicturePicker picturePicker;

    /**
     * Root view kept so populateFields can look up the form fields after inflation.
     */
    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The picker is created in onCreate, before the view exists, and its callback writes into
        // imageChooser, which is only set in onCreateView.
        picturePicker = PicturePicker.create(this, result -> {
            if (result instanceof ImageResult.Picked) {
                Uri selectedImage = ((ImageResult.Picked)result).getUri();

                // Now we need to set the GUI ImageView data with data read from the picked file.
                Bitmap bitmap = ImageUploaderUtil.getBitMap(selectedImage, requireContext());

                // Check to see if a picture has been taken
                if (bitmap != null) {
                    // A file that cannot be decoded gives a null bitmap, which is ignored so the
                    // chooser keeps its current image.
                    imageChooser.setImageBitmap(bitmap);
                }
            } else if (result instanceof ImageResult.Failed) {
                // A failed pick is only logged, and the chooser is left unchanged.
                Timber.e("Child profile picture selection failed");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the onboarding child profile layout
        view = inflater.inflate(R.layout.fragment_onboarding_child_profile, container, false);

        Toolbar toolbar = view.findViewById(com.cosmo.missioncontrol.R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setTitle(R.string.title_activity_child_profile);
        }

        RalsaToApplication application = (RalsaToApplication) getActivity().getApplication();

        // set imperial or metric according to user prefs
        HeightWeight heightWeight = view.findViewById(R.id.height_weight);
        heightWeight.setUnitType(appPreferencesManager.getUnits());

        imageChooser = view.findViewById(R.id.profile_picker);
        imageChooser.setCallback(() -> picturePicker.start(new PictureRequest(false, true, 400)));

        // Must run after imageChooser is assigned, because populateFields may post a bitmap to it.
        populateFields();

        return view;
    }

    private void populateFields() {
        Device device = ((RalsaToApplication) getActivity().getApplication()).getRegistrationDevice();

        FormEditText mRelationshipField   = view.findViewById(R.id.relationship);
        FormEditText mParentNameField     = view.findViewById(R.id.parentName);
        TextView pleaseFillIn = view.findViewById(R.id.pleaseFillIn);
        TextView title = view.findViewById(R.id.title);
        FormEditText mLanguageField       = view.findViewById(R.id.language);

        // Without a registration device the method returns before changing any text, leaving the
        // layout's defaults.
        if(device == null) return;

        // Each view is checked for null, so a layout without some of these ids still works; each
        // text is a format string filled in with the child's first name.
        if (title != null) {
            title.setText(String.format(getResources().getString(R.string.fill_in_your_childs_profile), device.getFirstName()));
        }

        if (mRelationshipField != null) {
            mRelationshipField.setHint(String.format(getResources().getString(R.string.your_relationship_to_your_child), device.getFirstName()));
        }

        if (mParentNameField != null) {
            mParentNameField.setHint(String.format(getResources().getString(R.string.what_does_your_child_call_you), device.getFirstName()));
        }

        if (pleaseFillIn != null) {
            pleaseFillIn.setText(String.format(getResources().getString(R.string.if_something_happens), device.getFirstName()));
        }

        if (mLanguageField != null) {
            mLanguageField.setHint(String.format(getResources().getString(R.string.language), device.getFirstName()));
        }

        String photo = device.getPhoto();

        if (photo != null) {
            // The stored photo string is decoded to a bitmap and set through post, so it is
            // applied after the current UI work, once onCreateView has returned.
            final Bitmap bitmap = ImageUploaderUtil.toBitmap(photo);
            imageChooser.post(new Runnable() {
                @Override
                public void run() {
                    imageChooser.setImageBitmap(bitmap);
                }
            });
        }
    }

    public void showDatePickerDialog() {
        // Shows the dialog in this fragment's child fragment manager under the tag datePicker.
        picker.show(getChildFragmentManager(), "datePicker");
    }
}
