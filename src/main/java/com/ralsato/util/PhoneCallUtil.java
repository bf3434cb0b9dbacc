/*
 * Places a phone call or opens the dialer for a number, and reports whether an activity was
 * launched.
 */
package com.ralsato.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.ralsato.R;

import timber.log.Timber;

public final class PhoneCallUtil {
    private PhoneCallUtil() {
    }

    /**
     * Returns false for a null context, for a device without telephony, when no activity handles
     * the intent, or when the call is refused with a SecurityException; all but the null case also
     * show a toast. directlyCall picks ACTION_CALL, which places the call at once, over
     * ACTION_DIAL, which only fills in the dialer.
     */
    public static boolean startCall(final Context context,
                                    final String phoneNumber,
                                    final boolean directlyCall) {
        if (context == null) return false;
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            showNotSupported(context);
            return false;
        }

        final Intent intent = new Intent(directlyCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException exception) {
            Timber.w(exception, "Unable to start phone call");
            showNotSupported(context);
            return false;
        }
    }

    private static void showNotSupported(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        Toast.makeText(applicationContext, R.string.phone_call_not_supported, Toast.LENGTH_LONG).show();
    }
}
