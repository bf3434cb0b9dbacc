/*
 * Renders a map pin bitmap once, in the constructor, sized from the screen density, and getBitmap
 * hands out that same bitmap each time. The steps run in layering order: a filled circle and a
 * triangle in the bubble colour, then the picture scaled to cover an inner circle and clipped
 * round by a shader, then an optional icon centred on top. MapWrapperLayout adds the two
 * package-visible dp sizes to place info windows above the pin.
 */
package com.ralsato.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Draws a map pin: a round bubble of the given colour with a point at the bottom, holding the
 * picture cut to a circle, optionally with an icon drawn over the picture.
 */
public class DeviceMarker {

    /**
     * Changing this or POINT_HEIGHT_DP also moves where MapWrapperLayout maps touches onto the
     * info window.
     */
    static final int BUBBLE_SIZE_DP = 48;
    private static final int BORDER_DP = 3;
    static final int POINT_HEIGHT_DP = 10;

    private final Bitmap bitmap;

    public DeviceMarker(Context context, Bitmap picture, int bubbleColor) {
        this(context, picture, bubbleColor, 0);
    }

    /**
     * @param iconResId drawable drawn over the picture, or 0 for none
     */
    public DeviceMarker(Context context, Bitmap picture, int bubbleColor, int iconResId) {
        // Example at density 2.0: the bubble is 96 px, the border 6 px and the point 20 px, so the
        // bitmap is 96 by 116.
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(BUBBLE_SIZE_DP * density);
        int border = Math.round(BORDER_DP * density);
        int pointHeight = Math.round(POINT_HEIGHT_DP * density);
        float radius = size / 2f;

        bitmap = Bitmap.createBitmap(size, size + pointHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setColor(bubbleColor);
        canvas.drawCircle(radius, radius, radius, bubblePaint);
        Path point = new Path();
        // The triangle's base lies half a point height above the circle's bottom, inside the
        // bubble, so no gap shows where the two meet; its tip touches the bitmap's bottom edge.
        point.moveTo(radius - pointHeight, size - pointHeight / 2f);
        point.lineTo(radius + pointHeight, size - pointHeight / 2f);
        point.lineTo(radius, size + pointHeight);
        point.close();
        canvas.drawPath(point, bubblePaint);

        float innerRadius = radius - border;
        if (picture != null) {
            BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // The shorter side is fitted to the inner diameter, so the picture covers the circle
            // and its longer side is cropped: a 200x100 picture with innerRadius 42 gets scale
            // 0.84, is drawn 168x84 and shifted by -36 px to centre it.
            float scale = (2 * innerRadius) / Math.min(picture.getWidth(), picture.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(radius - picture.getWidth() * scale / 2f, radius - picture.getHeight() * scale / 2f);
            shader.setLocalMatrix(matrix);
            Paint picturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            picturePaint.setShader(shader);
            // Filling only the inner circle with the shader clips the picture round and leaves a
            // border ring of bubble colour.
            canvas.drawCircle(radius, radius, innerRadius, picturePaint);
        }

        if (iconResId != 0) {
            Drawable icon = ContextCompat.getDrawable(context, iconResId);
            if (icon != null) {
                // The icon box spans 60% of the inner radius on each side of the centre:
                // innerRadius 42 gives half 25, a 50 px square.
                int half = Math.round(innerRadius * 0.6f);
                icon.setBounds(Math.round(radius) - half, Math.round(radius) - half,
                        Math.round(radius) + half, Math.round(radius) + half);
                icon.draw(canvas);
            }
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
