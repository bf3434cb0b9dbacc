package com.ralsato;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/** Picture helpers for uploads: decoding, Base64 for JSON bodies, JPEG shrinking. */
public class ImageUploaderUtil {

    private static final int JPEG_QUALITY = 90;

    private ImageUploaderUtil() {
    }

    /**
     * Rewrites the JPEG file in place so that its longer side is at most maxSize pixels. A file
     * that cannot be decoded is left as it is.
     */
    public static void compressImage(Context context, File file, float maxSize) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            Timber.w("compressImage: cannot decode %s", file.getName());
            return;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSize) {
            float scale = maxSize / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Timber.e(e, "compressImage failed");
        }
    }

    /**
     * Decodes the picture behind a content or file Uri; null when it cannot be read.
     */
    public static Bitmap getBitMap(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Timber.e(e, "getBitMap failed");
            return null;
        }
    }

    /** JPEG bytes of the bitmap in Base64, without line breaks. */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Decodes a Base64 picture; null when the text is not a picture. */
    public static Bitmap toBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Timber.e(e, "toBitmap failed");
            return null;
        }
    }
}
