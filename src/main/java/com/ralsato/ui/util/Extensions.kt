/*
 * Kotlin extension helpers for formatting US phone numbers with libphonenumber, showing toasts,
 * checking runtime permissions, setting images on an ImageView, hiding the soft keyboard and
 * sizing, spacing or showing and hiding views. Each function stands alone and they share no state.
 * The Fragment helpers dereference context or view with !!, so they must only be called while the
 * fragment is attached and, for hideKeyboard, after its view exists.
 */
package com.ralsato.ui.util

import android.content.Context.INPUT_METHOD_SERVICE
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.Fragment

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.ralsato.ImageUploaderUtil

import timber.log.Timber

/**
 * Parses the input with "US" as the default region and returns the national form, so "2025550123"
 * becomes "(202) 555-0123"; a parse failure is logged and yields an empty string.
 */
fun PhoneNumberUtil.getFormattedUSNumber(mdn: String): String =
    try {
        format(
            parse(mdn, "US"),
            PhoneNumberUtil.PhoneNumberFormat.NATIONAL
        )
    } catch (error: NumberParseException) {
        Timber.e(error)
        ""
    }

/**
 * Returns the E.164 form, so "(202) 555-0123" becomes "+12025550123"; empty input short-circuits
 * to "", but any other unparseable input throws to the caller.
 */
@Throws(NumberParseException::class)
fun PhoneNumberUtil.getUnformattedUSNumber(mdn: String): String =
    if (mdn.isNotEmpty()) {
        format(
            parse(mdn, "US"),
            PhoneNumberUtil.PhoneNumberFormat.E164
        )
    } else {
        ""
    }

fun Fragment.toast(@StringRes message: Int) {
    Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(message: String) {
    Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()
}

fun Bitmap.toBase64(): String = ImageUploaderUtil.toBase64(this)

/**
 * all() returns true for an empty array, so asking about no permissions counts as granted.
 */
fun Fragment.checkSelfPermissions(permissions: Array<String>): Boolean = permissions.all {
    ContextCompat.checkSelfPermission(context!!, it) == PERMISSION_GRANTED
}

/**
 * Unlike checkSelfPermissions, an empty result array counts as not granted; Android delivers one
 * when the permission request is interrupted.
 */
fun Fragment.checkForPermissionGranted(grantResults: IntArray) =
    grantResults.isNotEmpty() && grantResults.all { it == PermissionChecker.PERMISSION_GRANTED }


/**
 * Inside apply, scaleType and setImageDrawable resolve to the ImageView, and this is the circular
 * drawable being installed.
 */
fun ImageView.setCircularBitmap(bitmap: Bitmap?) {
    RoundedBitmapDrawableFactory.create(resources, bitmap).apply {
        isCircular = true
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageDrawable(this)
    }
}

fun ImageView.setDrawable(drawableRes: Int) {
    setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
}

fun Fragment.hideKeyboard() {
    val imm = context!!.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view!!.windowToken, 0)
}


/**
 * The product is truncated, so 16dp at density 2.0 gives 32, and 1.5dp at density 3.0 gives 4
 * rather than 4.5.
 */
fun View.convertDpToPx(dp: Float): Int = (dp * context.resources.displayMetrics.density).toInt()


/**
 * Replaces any existing layout params with LinearLayout ones, so it suits children of a
 * LinearLayout; returns the view for chaining.
 */
fun View.setDimensions(@DimenRes width: Int, @DimenRes height: Int): View {
    val widthPx = resources.getDimension(width).toInt()
    val heightPx = resources.getDimension(height).toInt()
    layoutParams = LinearLayout.LayoutParams(widthPx, heightPx)
    return this
}

fun View.setMargins(
    @DimenRes topMarginRes: Int = 0,
    @DimenRes endMarginRes: Int = 0,
    @DimenRes bottomMarginRes: Int = 0,
    @DimenRes startMarginRes: Int = 0
): View {
    // The cast needs params that are already LinearLayout.LayoutParams. Each argument left at 0
    // keeps its current margin, because 0 is never a valid resource id.
    val params = layoutParams as LinearLayout.LayoutParams
    params.topMargin =
        if (topMarginRes == 0) params.topMargin else resources.getDimension(topMarginRes).toInt()
    params.marginEnd =
        if (endMarginRes == 0) params.marginEnd else resources.getDimension(endMarginRes).toInt()
    params.bottomMargin =
        if (bottomMarginRes == 0) params.bottomMargin else resources.getDimension(
            bottomMarginRes
        ).toInt()
    params.marginStart =
        if (startMarginRes == 0) params.marginStart else resources.getDimension(startMarginRes)
            .toInt()
    // Reassigning the params makes the view lay itself out again with the new margins.
    layoutParams = params
    return this
}

fun View.setVisible(): Unit {
    visibility = View.VISIBLE
}

fun View.setGone(): Unit {
    visibility = View.GONE
}

fun View.setInvisible(): Unit {
    visibility = View.INVISIBLE
}
