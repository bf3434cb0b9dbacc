/*
 * Shows the first pairing info screen and opens the plans page or the watch app page in an
 * external app. Failure to open a page is reported with a toast instead of crashing.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.ralsato.R;
import com.ralsato.ui.BaseFragment;

/** First pairing screen: what the watch needs first (a plan, the latest watch app); Next calls onContinueToPairing1. */
public class PairDeviceInfo_1 extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pair_device_info_1, container, false);
        // Binds the annotated fields and handlers of this class to the inflated view.
        ButterKnife.bind(this, view);
        return view;
    }

    public void onPurchaseClicked(View view) {
        openUrl(getString(R.string.url_plans));
    }

    public void onGetNewCosmoAppClicked(View view) {
        openUrl(getString(R.string.url_get_watch_app));
    }

    private void openUrl(String url) {
        try {
            // ACTION_VIEW lets the system pick an app for the URL. If none is installed,
            // startActivity throws ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // The toast includes the URL so the user can open it by hand.
            Toast.makeText(getContext(), getString(R.string.no_application_found_to_handle_url, url), Toast.LENGTH_LONG).show();
        }
    }
}
