/*
 * Shows the screen that tells the user to have the pairing QR code ready for a Device passed in
 * through the fragment arguments. newInstance puts the device in the argument bundle, onCreate
 * reads it back, and onCreateView inflates and binds the layout before adjusting it. Under either
 * flavour check, and only when the layout has a message view, the message becomes a link to the
 * sign-up URL; otherwise the title is filled in with the device's first name. A help control, if
 * the layout has one, opens the support screen.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.support.SupportActivity;
import com.ralsato.util.FlavourUtil;

public class HaveQrCodeReadyFragment extends BaseFragment {
    /**
     * Key shared by newInstance and onCreate; both must use the same key for the device to come
     * back.
     */
    private static final String ARG_DEVICE = "Device";

    private Device theDevice;
    private AppPreferencesManager appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();

    @BindView(R.id.ActivationQRTitle)
    TextView mTitle;
    @Nullable
    @BindView(R.id.ActivationQRMessage)
    TextView mMessage;
    @BindView(R.id.need_help_2_image)
    ImageView ivQrCode;

    /**
     * Passing the device through arguments rather than a constructor lets the framework hand it
     * back when it recreates the fragment.
     */
    public static Fragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, device);
        Fragment fragment = new HaveQrCodeReadyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments()
        // returns null and this line throws.
        theDevice = (Device) getArguments().get(ARG_DEVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_have_qr_code_ready, container, false);
        ButterKnife.bind(this, view);

        // mMessage is optional in the layout, so when it is absent this falls through to the title
        // branch even under these flavours.
        if ((FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp())  && mMessage != null) {
            mMessage.setOnClickListener(v -> {
                Uri uri = Uri.parse(getString(R.string.url_sign_up));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            });
        } else {
            // Needs theDevice from onCreate; the title string takes the first name as its only
            // format argument.
            mTitle.setText(String.format(this.getString(R.string.qr_code_activation_title), theDevice.getFirstName()));
        }

        if (FlavourUtil.isUKidApp()) {
            String selectedLang = appPreferencesManager.getSelectedLanguage();
            // The language is compared ignoring case, so any other value, including an empty one,
            // gets the default image.
            int drawable = selectedLang.equalsIgnoreCase("hy") ? R.drawable.ic_watch_pair_qr_hy : R.drawable.ic_watch_pair_qr;

            ivQrCode.setImageDrawable(ContextCompat.getDrawable(getActivity(), drawable));
        }

        return view;
    }

    @Optional
    @OnClick(R.id.need_help)
    public void onNeedHelpClick(View view) {
        startActivity(new Intent(getActivity(), SupportActivity.class));
    }

}
