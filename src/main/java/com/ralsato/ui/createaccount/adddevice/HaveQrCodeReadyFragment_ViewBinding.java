/*
 * Connects HaveQrCodeReadyFragment's annotated fields and help click to an inflated view, and
 * later releases them. The constructor looks up the title and QR image as required views and the
 * message as optional, and attaches a debounced click listener to need_help only if that view
 * exists. unbind nulls the references, removes the listener and may be called only once.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsato.R;

public class HaveQrCodeReadyFragment_ViewBinding implements Unbinder {
    private HaveQrCodeReadyFragment target;

    private View view7f0a03c8;

    @UiThread
    public HaveQrCodeReadyFragment_ViewBinding(final HaveQrCodeReadyFragment target, View source) {
        this.target = target;

        // Required lookups throw when the view is missing or has another type; the quoted text
        // names the field in that error.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.ActivationQRTitle, "field 'mTitle'", TextView.class);
        // Leaves mMessage null when the layout lacks the view, which the fragment checks before
        // using it.
        target.mMessage = Utils.findOptionalViewAsType(source, R.id.ActivationQRMessage, "field 'mMessage'", TextView.class);
        target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.need_help_2_image, "field 'ivQrCode'", ImageView.class);

        // A plain lookup matches the @Optional on onNeedHelpClick: a missing view just means no
        // listener.
        View view = source.findViewById(R.id.need_help);
        if (view != null) {
            view7f0a03c8 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onNeedHelpClick(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        HaveQrCodeReadyFragment target = this.target;
        // Clearing target first makes any second unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mMessage = null;
        target.ivQrCode = null;

        if (view7f0a03c8 != null) {
            view7f0a03c8.setOnClickListener(null);
            view7f0a03c8 = null;
        }
    }
}
