package com.ralsato.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.ralsato.R;

/** Round avatar of a form; a tap asks the Callback for a picture, getImageBitmap() is null while none is set. */
public class ImageChooser extends AppCompatImageView {

    /** Called when the user taps the avatar to choose a picture. */
    public interface Callback {
        void onChooseImage();
    }

    private Callback callback;
    private Bitmap imageBitmap;

    public ImageChooser(Context context) {
        this(context, null);
    }

    public ImageChooser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        restoreDefault();
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onChooseImage();
            }
        });
    }

    /** null leaves taps without effect (read-only forms). */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /** Shows the bitmap in a circle; null clears the picture (see restoreDefault). */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        if (bitmap == null) {
            restoreDefault();
        } else {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            drawable.setCircular(true);
            super.setImageDrawable(drawable);
        }
    }

    /** Back to the placeholder avatar, with no picture set. */
    public void restoreDefault() {
        imageBitmap = null;
        super.setImageResource(R.drawable.ic_default_contact_avatar);
    }
}
