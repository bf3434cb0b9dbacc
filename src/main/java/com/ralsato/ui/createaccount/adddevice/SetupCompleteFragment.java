/*
 * Shows the last screen of adding a device: a subtitle with the device's first name and, when
 * allowed, a panel offering to save the device's phone number as a contact. newInstance puts the
 * Device into the fragment arguments and onCreate reads it back, so onCreateView can only use it
 * after both have run. The contact button asks for WRITE_CONTACTS when it is missing, or calls
 * addChildAsContact when it is already granted; the permission result also calls addChildAsContact
 * once granted. The saved photo comes from the host AddDeviceActivity.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.view.phonetext.PhoneText;
import com.ralsato.util.BitmapUtil;
import com.ralsato.util.ContactUtil;
import com.ralsato.util.FlavourUtil;

import timber.log.Timber;

/**
 * Set up complete screen
 */

public class SetupCompleteFragment extends BaseFragment {

    @BindView(R.id.AddToContactsLayout) View mAddContactLayout;
    private Device theDevice;
    private static final String ARG_DEVICE = "Device";
    /**
     * Request code checked in onRequestPermissionsResult to tell this contact request apart from
     * other permission results.
     */
    public static final int CONTACT_PERMISSION = 1005;
    private String phoneNumber;
    private boolean mShowAddToContactLayout = true;

    /**
     * Stores the Device as a Serializable argument so it is restored with the fragment; onCreate
     * reads it back under ARG_DEVICE.
     */
    public static SetupCompleteFragment newInstance(Device theDevice) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, theDevice);
        SetupCompleteFragment fragment = new SetupCompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance, and
        // onCreateView needs this Device.
        theDevice = (Device) getArguments().get(ARG_DEVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_setup_complete, container, false);
        ButterKnife.bind(this, v);

        TextView tvTitle = v.findViewById(R.id.Textview_SubTitle);
        if (tvTitle != null) {
            tvTitle.setText(String.format(getString(R.string.add_watch_complete_subtitle), theDevice.getFirstName()));
        }

        // The panel shows only when the flag is set, the device has a GSM number and the isGabbApp
        // flavour is off; in every other case it is hidden.
        if (mShowAddToContactLayout && !TextUtils.isEmpty(theDevice.getGsmNumber()) && !FlavourUtil.isGabbApp()) {
            mAddContactLayout.setVisibility(View.VISIBLE);

            // Parses the stored number, formats it in national style, then swaps spaces for
            // hyphens, so 0123 456 789 becomes 0123-456-789.
            String phone = PhoneNumberUtil.getInstance().format(PhoneText.getPhoneNumber(theDevice.getGsmNumber()),
                    PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            phone = phone.replace(" ", "-");


            SpannableString ss = new SpannableString(getString(R.string.add_watch_phone_to_contacts, phone));
            // Bolds the last phone.length() characters, which is the number only when the
            // localized text ends with it; e.g. a 40-character text with a 12-character number
            // bolds characters 28 to 40.
            ss.setSpan(new StyleSpan(Typeface.BOLD), ss.length() - phone.length(), ss.length(), 0);

            ((TextView) v.findViewById(R.id.addToContactDescription)).setText(ss);
            v.findViewById(R.id.addToContactButton).setOnClickListener(v1 -> {

                // Writing contacts needs the runtime permission. Without it, the request goes out
                // with CONTACT_PERMISSION and the contact is added from the permission result
                // instead.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_CONTACTS},
                            CONTACT_PERMISSION);

                } else {
                    addChildAsContact();
                }
            });
        } else {
            mAddContactLayout.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CONTACT_PERMISSION) {
            // An empty result array counts as a denial, so it shows the toast naming the app.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addChildAsContact();
            } else {
                Toast.makeText(getContext(), getString(R.string.toast_need_contact_permission, getString(R.string.app_name_short)),
                        Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Saves the device as a contact with its first and last name, GSM number and, when the host
     * holds a photo, that bitmap as bytes. The toast reports whether ContactUtil returned success.
     */
    public void addChildAsContact() {
        if (getActivity() != null) {
            byte[] bytes = null;
            // Casts the host to AddDeviceActivity; when it holds no photo, null bytes are passed
            // on.
            if (((AddDeviceActivity) getActivity()).mBmpPhoto != null) {
                bytes = BitmapUtil.bitmapToByteArray(((AddDeviceActivity) getActivity()).mBmpPhoto);
            }
            boolean success = ContactUtil.addContact(getActivity(), theDevice.getFirstName(), theDevice.getLastName(), theDevice.getGsmNumber(), bytes);

            Toast.makeText(getContext(), success ? R.string.setup_complete_contact_added : R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
            // Without an activity there is no context to write the contact with, so only the error
            // toast and log are produced.
            Timber.e("addChildAsContact Error, activity is null");
        }
    }

    /**
     * The flag is read only in onCreateView, so this must be called before the view is created to
     * take effect.
     */
    public void showAddToContactLayout(boolean show) {
        this.mShowAddToContactLayout = show;
    }
}
