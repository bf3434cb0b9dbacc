package com.ralsato.ui.picture

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * File plumbing for the picture component.
 *
 * All files live in a private `cacheDir` subfolder exposed through a
 * [FileProvider].
 */
internal object PictureFiles {

    private const val SUBDIR = "picture"

    /**
     * Recreated on every access, so writes still work after the folder is removed.
     */
    private fun dir(context: Context): File =
        File(context.cacheDir, SUBDIR).apply { if (!exists()) mkdirs() }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless this matches a declared
     * provider authority.
     */
    private fun Context.authority(): String = "$packageName.files"

    /** Camera capture target. */
    fun newCameraOutput(context: Context): Uri =
        context.getUriForFile(File(dir(context), "capture_${System.currentTimeMillis()}.jpg"))

    /** Crop output target. */
    fun newCropOutput(context: Context): Uri =
        context.getUriForFile(File(dir(context), "cropped_${System.currentTimeMillis()}.jpg"))

    /** Maps a URI back to its [File] in the picture folder (if it exists). */
    @JvmStatic
    fun fileFor(context: Context, uri: Uri): File? {
        // Lookup uses the file name alone; the authority and earlier path segments are ignored.
        val name = uri.lastPathSegment?.substringAfterLast('/') ?: return null
        val file = File(dir(context), name)
        return file.takeIf { it.exists() }
    }

    /** Deletes the file behind the URI, if it is in the picture folder. */
    fun delete(context: Context, uri: Uri?) {
        // A null URI or a missing file does nothing.
        fileFor(context, uri ?: return)?.delete()
    }

    /** Deletes every file in the picture folder. */
    fun sweep(context: Context) {
        // listFiles returns null when the folder cannot be listed; then nothing is deleted.
        dir(context).listFiles()?.forEach { it.delete() }
    }

    private fun Context.getUriForFile(file: File): Uri =
        FileProvider.getUriForFile(this, authority(), file)
}
