/*
 * Runs the second sign-up step, which collects an optional avatar picture and a mobile number and
 * hands both to the host activity through Callbacks.onSecondStep. onCreate requires the activity
 * to implement Callbacks and registers a picture picker whose result fills the avatar chooser.
 * onCreateView binds the views, pads for the system bars, loads the country list into the phone
 * field and attaches a watcher that updates the next button. onNext submits only after isValidUser
 * combines field validation, libphonenumber parsing and the countries manager's length rule.
 */
package com.ralsato.ui.createaccount.createaccount;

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
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ralsato.ImageUploaderUtil;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.CountriesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Country;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.ui.picture.ImageResult;
import com.ralsato.ui.picture.PicturePicker;
import com.ralsato.ui.picture.PictureRequest;
import com.ralsato.ui.view.ImageChooser;
import com.ralsato.ui.view.phonetext.PhoneText;
import com.ralsato.util.FlavourUtil;

import java.util.List;

import timber.log.Timber;

public class CreateAccountStep2Fragment extends BaseFragment {

    /**
     * Both managers are taken from the application when the fragment object is constructed, before
     * any lifecycle call.
     */
    private CountriesManager countriesManager = RalsaToApplication.getApplication().getCountriesManager();
    private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
    private List<Country> mCountries;

    @BindView(R.id.button_next)
    Button mNextButton;
    @BindView(R.id.profile_picker)
    ImageChooser avatarImageChooser;
    @BindView(R.id.phone_text)
    PhoneText phoneText;
    @BindView(R.id.mobile_phone_layout)
    TextInputLayout phoneLayout;
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rlStep2Container)
    RelativeLayout rlStep2Container;

    /**
     * Created in onCreate. The avatar chooser's callback in onCreateView depends on it already
     * existing.
     */
    private PicturePicker picturePicker;

    private Callbacks callbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast if the host activity does not implement Callbacks, because every later step
        // reports through that interface.
        if (!(getActivity() instanceof Callbacks)) {
            throw new IllegalArgumentException("Activity should implement Callbacks");
        }
        callbacks = (Callbacks) getActivity();

        // A Picked result is decoded from its uri into a bitmap, and a null decode keeps whatever
        // image was shown before. A Failed result is only logged, and any other result type is
        // ignored.
        picturePicker = PicturePicker.create(this, result -> {
            if (result instanceof ImageResult.Picked) {
                ImageResult.Picked picked = (ImageResult.Picked)result;
                Bitmap bitMap = ImageUploaderUtil.getBitMap(picked.getUri(), requireContext());
                if( bitMap != null) {
                    avatarImageChooser.setImageBitmap(bitMap);
                }
            } else if (result instanceof ImageResult.Failed) {
                Timber.e("Account picture selection failed");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_account_step2, container, false);

        ButterKnife.bind(this, view);

        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar. The container keeps its own left, top and right padding and gets a bottom padding
        // of the navigation bar height.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        rlStep2Container.setPadding(rlStep2Container.getPaddingLeft(), rlStep2Container.getPaddingTop(),
                rlStep2Container.getPaddingRight(), AppUtils.getNavigationBarHeight(requireActivity()));

        // Casts the host to AppCompatActivity, so any other host activity type fails here with a
        // ClassCastException.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setTitle(R.string.title_activity_create_account);
        }

        // The up arrow routes through callbacks.onBackPressed, so the host decides what going back
        // means.
        toolbar.setNavigationOnClickListener(v -> {
            callbacks.onBackPressed();
        });

        avatarImageChooser.setCallback(() -> {
            picturePicker.start(new PictureRequest(false, true, 400));
        });
        // The session's token goes with the countries request; before sign-up there is none.
        String accessToken = sessionManager.current() != null ? sessionManager.current().getAccessToken() : null;
        // When countries arrive, the phone field gets the list with "US" preselected. A failure is
        // ignored, which leaves the field without a country list.
        countriesManager.setonCountriesUpdated(new CountriesManager.Callbacks() {
            @Override
            public void onCountriesUpdated(List<Country> countries) {
                phoneText.setCountryList(countries, "US");
            }

            @Override
            public void onCountriesFailed() {

            }
        }, accessToken);

        EditText editText = view.findViewById(R.id.mobile_phone);
        // The watcher is attached to the mobile_phone input but reads phoneText.getGsmNumber()
        // rather than the changed text it receives.
        editText.addTextChangedListener(mTextWatcher);
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()){
            phoneLayout.setHint(R.string.add_phone_number_hint);
        }

        return view;
    }

    /**
     * Initialised when the fragment is constructed. Because it calls requireActivity, it must only
     * fire while the fragment is attached.
     */
    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String value = phoneText.getGsmNumber();
            int buttonBackground = R.drawable.button_background_border_dark;
            boolean enabled = false;
            int textColor = requireActivity().getColor(R.color.button_disable_state);
            // A non-empty GSM number switches to the active look: a solid accent background with
            // white text, or enabled for the flavours below.
            if (!TextUtils.isEmpty(value)) {
                buttonBackground = R.drawable.button_background_solid_accent;
                enabled = true;
                textColor = requireActivity().getColor(R.color.white);
            }
            // These three flavours toggle only the enabled state. The others only change
            // background and text colour, so their button stays clickable and isValidUser remains
            // the real gate.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                mNextButton.setEnabled(enabled);
            } else {
                mNextButton.setBackground(AppCompatResources.getDrawable(
                        requireContext(), buttonBackground));
                mNextButton.setTextColor(textColor);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @OnClick(R.id.button_next)
    public void onNext() {

        if (isValidUser()) {
            // Disabled before handing off, so further taps do nothing while the activity
            // continues.
            mNextButton.setEnabled(false);
            // An empty string tells the callback that no avatar was chosen. Otherwise the bitmap
            // is sent as Base64 text.
            String avatar = "";
            if(avatarImageChooser.getImageBitmap() != null) {
                avatar = ImageUploaderUtil.toBase64(avatarImageChooser.getImageBitmap());
            }
            callbacks.onSecondStep(avatar, phoneText.getGsmNumber());
        }
    }

    private boolean isValidUser() {
        // Without a view the fields cannot be found, so the check returns false and shows no
        // error.
        if (getView() == null)
            return false;

        FormEditText[] fields = new FormEditText[]{
                this.getView().findViewById(R.id.mobile_phone),
        };

        boolean allValid = true;
        for (FormEditText field : fields) {
            // testValidity is evaluated before the && so that every field is tested and shows its
            // own error, even after an earlier field failed.
            allValid = field.testValidity() && allValid;
        }

        Timber.i("CreateAccount.isValidUser()=" + allValid);

        Phonenumber.PhoneNumber phoneNumber = phoneText.getPhoneNumber();
        String phoneString = phoneText.getGsmNumber();
        // The field result is set aside and allValid is reset to false, so it becomes true only
        // when the phone check below passes and the fields were valid.
        boolean fieldsValid = allValid;
        allValid = false;

        // The phone number is always parsed and checked; the result only counts when the fields are valid
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // Parses using the current country as the default region and turns the national
            // number, a long, into text. For example, "(650) 555-0100" with region US gives
            // "6505550100".
            String Result = "" + phoneUtil.parse(phoneString, phoneText.getCurrentCountry()).getNationalNumber();
            Timber.i("Phone number=[" + Result + "]");

            // The length rule uses the country code of phoneText.getPhoneNumber(), not the one
            // parsed above. Any exception in this block, such as an unparseable string, leaves
            // allValid false.
            if (!TextUtils.isEmpty(Result) && countriesManager.IsGsmNumberLengthValid(
                    phoneNumber.getCountryCode(), Result))
                allValid = fieldsValid;
        } catch (Exception e) {
            Timber.e("Error in isValidUser(): " + e.getMessage());
        }

        if (!allValid) {
            // The error is shown on the phone field whenever the result is false, including when
            // only the general field check failed.
            FormEditText phoneEditText = fields[0];
            phoneEditText.setError(getString(R.string.invalid_phone_number));
        }

        return allValid;
    }

}
