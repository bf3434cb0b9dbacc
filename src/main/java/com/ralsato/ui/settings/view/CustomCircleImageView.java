package com.ralsato.ui.settings.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.RoundedImageView;

/**
 * Contact avatar: a RoundedImageView that always draws its picture as a circle.
 */
public class CustomCircleImageView extends RoundedImageView {

    public CustomCircleImageView(Context context) {
        super(context);
        setOval(true);
    }

    public CustomCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }

    public CustomCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
    }
}
