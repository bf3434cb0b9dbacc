package com.ralsato.util

import android.os.Handler
import android.os.Looper

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

import timber.log.Timber

/** Decodes a QR code (or other barcode) in each camera frame with ZXing; the text reaches [onResult] on the main thread. */
class BarcodeAnalyzer(private val onResult: (String) -> Unit) : ImageAnalysis.Analyzer {

    private val reader = MultiFormatReader()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun analyze(image: ImageProxy) {
        try {
            // Plane 0 of a camera frame is its luminance, which is all a barcode reader needs.
            val plane = image.planes[0]
            val buffer = plane.buffer
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            val source = PlanarYUVLuminanceSource(data, plane.rowStride, image.height, 0, 0,
                image.width, image.height, false)
            val text = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
            mainHandler.post { onResult(text) }
        } catch (e: NotFoundException) {
            // No code in this frame.
        } catch (e: ReaderException) {
            Timber.d("BarcodeAnalyzer: unreadable code - %s", e.toString())
        } finally {
            reader.reset()
            image.close()
        }
    }
}
