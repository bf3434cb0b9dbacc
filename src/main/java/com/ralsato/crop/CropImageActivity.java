/*
 * Decodes the source picture at a reduced size and shows it in the crop view. On Done it cuts out
 * the framed part, shrinks it to the size limit carried in the Intent and writes a JPEG to the
 * output Uri. The result is RESULT_OK with the output Uri, Crop.RESULT_ERROR with the throwable
 * when decoding or writing fails, or RESULT_CANCELED from the cancel button. The crop rect is in
 * the decoded bitmap's pixels, so the size limit applies to the reduced picture.
 */
package com.ralsato.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsato.databinding.CropActivityCropBinding;
import com.ralsato.framework.util.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/** Crop screen of Crop.getIntent: writes the framed part of the picture as a JPEG to the output Uri. */
public class CropImageActivity extends AppCompatActivity {

    /** The picture is decoded at a reduced size that keeps at least this many pixels per side. */
    private static final int DECODE_SIZE = 1024;
    private static final int JPEG_QUALITY = 90;

    private CropActivityCropBinding binding;
    private Bitmap bitmap;
    private Uri output;
    /**
     * When withMaxSize was not called, maxX and maxY default to 0, meaning no size limit.
     */
    private int maxX;
    private int maxY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CropActivityCropBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        maxX = intent.getIntExtra(Crop.EXTRA_MAX_X, 0);
        maxY = intent.getIntExtra(Crop.EXTRA_MAX_Y, 0);

        try {
            // If decoding fails the screen finishes before the buttons get listeners, so Done is
            // never wired up without a bitmap.
            bitmap = decode(intent.getData());
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        // The square flag defaults to false, which frames the whole picture.
        binding.cropImage.setImage(bitmap, intent.getBooleanExtra(Crop.EXTRA_SQUARE, false));

        binding.btnCancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        binding.btnDone.setOnClickListener(v -> saveCrop());
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height and uses up its stream, so a second stream is
        // opened for the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = openSource(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = ImageUtil.calculateInSampleSize(options, DECODE_SIZE, DECODE_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap decoded;
        try (InputStream in = openSource(source)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null for data it cannot read; throwing turns that into an error
        // result in onCreate.
        if (decoded == null) {
            throw new IOException("Cannot decode " + source);
        }
        return decoded;
    }

    private InputStream openSource(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        // openInputStream can return null; that is treated like a failure to open.
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        return in;
    }

    private void saveCrop() {
        Rect rect = binding.cropImage.getCropRect();
        // getCropRect has already clipped the rect to the bitmap's bounds.
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        // The crop is only ever shrunk. An 800x600 crop with a 400x400 limit gives scale =
        // min(0.5, 0.667) = 0.5, so 400x300 and the same aspect ratio.
        if (maxX > 0 && maxY > 0 && (cropped.getWidth() > maxX || cropped.getHeight() > maxY)) {
            float scale = Math.min((float) maxX / cropped.getWidth(), (float) maxY / cropped.getHeight());
            // Math.max keeps each side at least one pixel after rounding.
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }
        // A null stream is treated as a failure, and try-with-resources closes the stream whether
        // or not compress succeeds.
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            if (out == null) {
                throw new IOException("Cannot open " + output);
            }
            cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        // The output Uri is sent back so the caller can read it with Crop.getOutput.
        setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        finish();
    }

    private void finishWithError(Throwable error) {
        Timber.e(error, "Crop failed");
        // The throwable travels as a Serializable extra, which Crop.getError reads back.
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
        finish();
    }
}
