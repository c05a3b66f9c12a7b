/*
 * Shows a profile header with an icon, a name and an optional email. Each constructor inflates the
 * same layout into this view, and the setters look up its child views by id. The image setters
 * return the view so calls can be chained, and the drawable variant decodes to a bitmap before
 * using the bitmap variant.
 */
package com.obrera.library.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.obrera.library.R

class ProfileView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_profile, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_profile, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_profile, this)
    }

    fun setImageProfile(bitmap: Bitmap?) : ProfileView {
        // Passes the icon size from resources together with the bitmap, which may be null.
        findViewById<ProfileIconView>(R.id.profileIconView).setImageBitmap(bitmap, resources.getDimension(R.dimen.profile_icon_size))
        return this
    }

    fun setImageProfile(@DrawableRes resource: Int): ProfileView {
        // The decoded bitmap may be null, for instance when the resource is not a bitmap; that
        // null is passed on unchanged.
        val bitmap = BitmapFactory.decodeResource(resources, resource)
        return setImageProfile(bitmap)
    }

    fun setNameAndEmail(name: String?, email: String?) {
        findViewById<TextView>(R.id.profileName).text = name
        // A null or empty email hides its row with GONE, so it takes up no space; otherwise the
        // row is made visible again, undoing any earlier hide.
        if (email.isNullOrEmpty()) {
            findViewById<TextView>(R.id.profileEmail).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.profileEmail).apply {
                visibility = View.VISIBLE
                text = email
            }
        }
    }
}
