/*
 * A FrameLayout that inflates a fixed layout and fills its title and image from the
 * PremiumFeaturesImage styleable's android:text and srcCompat attributes, with a bold default font
 * on the title.
 */
package com.obrera.library.activity.fragment.dialog.purchase

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.obrera.library.R
import com.obrera.library.services.Fonts
import com.obrera.library.widget.drawable.DrawableUtils

import android.widget.ImageView
import android.widget.TextView

class PremiumFeaturesImage @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_premium_features_image, this)
        setBackgroundResource(R.drawable.background_premium_features_image)
        // The styled array must be released with recycle only after its last read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.PremiumFeaturesImage, defStyleAttr, 0)
        val title = findViewById<TextView>(R.id.title)
        val image = findViewById<ImageView>(R.id.image)
        title.text = array.getString(R.styleable.PremiumFeaturesImage_android_text)
        title.typeface = Fonts.getDefaultBold()
        // When srcCompat is not set, resource id 0 is passed to DrawableUtils.vector.
        image.setImageDrawable(DrawableUtils.vector(context, array.getResourceId(R.styleable.PremiumFeaturesImage_srcCompat, 0), null))
        array.recycle()
    }
}
