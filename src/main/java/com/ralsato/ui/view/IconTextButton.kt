/*
 * Compound button that inflates an icon and a label into itself and reads its XML attributes
 * during construction. The attributes are only stored in init and applied to the child views in
 * onAttachedToWindow. The negative flag picks the scheme: a blue background with white text and
 * icon, or a light gray background with blue text and icon. Clicks go to the inner container, and
 * setIsEnabled dims it and toggles whether it can be clicked.
 */
package com.ralsato.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralsato.R

class IconTextButton(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    /**
     * Lazy lookups only resolve once init has inflated the layout into this view.
     */
    private val container: View by lazy { findViewById<View>(R.id.container) }
    private val buttonTextView: TextView by lazy { findViewById<TextView>(R.id.buttonText) }
    private val buttonIconImageView: ImageView by lazy { findViewById<ImageView>(R.id.buttonIcon) }

    private var buttonText: String? = null
    private var iconResId: Int? = null
    private var enabled: Boolean = true
    private var negative: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_icon_text_button, this)
        context.obtainStyledAttributes(attrs, R.styleable.IconTextButton).apply {
            try {
                // Indices into the IconTextButton styleable array
                buttonText = getString(3) ?: ""
                iconResId = getResourceId(1, 0)
                negative = getBoolean(2, false)
                enabled = getBoolean(0, true)
            } finally {
                recycle()
            }
        }
    }

    /**
     * Runs again on each attach, so state stored by setIsEnabled before attach is what gets shown.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        buttonText?.let { setButtonText(it) }
        iconResId?.let { setButtonIcon(it) }
        setButtonBackground(negative)
        setButtonTextColor(negative)
        setIconColor(negative)
        setIsEnabled(enabled)
    }

    /**
     * A null callback both clears the listener and disables the container; a non-null one enables
     * it again.
     */
    fun setOnButtonClicked(onButtonClicked: (() -> Unit)?) {
        onButtonClicked?.let { clicked ->
            container.isEnabled = true
            container.setOnClickListener { clicked() }
        } ?: run {
            container.setOnClickListener(null)
            container.isEnabled = false
        }
    }

    private fun setButtonText(text: String) {
        // Skips work when the label already shows this text; the field is updated at once, but the
        // TextView changes only once the posted runnable runs.
        if (buttonTextView.text == text) return

        buttonText = text
        buttonTextView.post {
            buttonTextView.text = text
        }
    }

    /**
     * When disabled, the listener stays attached, but the container is drawn at half opacity and
     * stops being clickable.
     */
    fun setIsEnabled(enabled: Boolean) {
        this.enabled = enabled
        container.alpha = if (enabled) 1f else 0.5f
        container.isClickable = enabled
    }

    private fun setButtonBackground(isNegative: Boolean) {
        val backgroundRes = if (isNegative) {
            R.drawable.background_blue_rounded
        } else {
            R.drawable.background_light_gray_rounded
        }
        container.setBackgroundResource(backgroundRes)
    }

    private fun setIconColor(isNegative: Boolean) {
        val iconColor = if (isNegative) {
            ContextCompat.getColor(context, R.color.white)
        } else {
            ContextCompat.getColor(context, R.color.blue_cosmo2)
        }
        buttonIconImageView.setColorFilter(iconColor)
    }

    private fun setButtonTextColor(isNegative: Boolean) {
        val textColorRes = if (isNegative) {
            R.color.white
        } else {
            R.color.blue_cosmo2
        }
        buttonTextView.setTextColor(ContextCompat.getColor(context, textColorRes))
    }

    private fun setButtonIcon(icon: Int) {
        // The tag stores the last resource id as a string, so setting the same icon again does not
        // reload the image.
        if (buttonIconImageView.tag == icon.toString()) return

        buttonIconImageView.setImageResource(icon)
        buttonIconImageView.tag = icon.toString()
    }
}
