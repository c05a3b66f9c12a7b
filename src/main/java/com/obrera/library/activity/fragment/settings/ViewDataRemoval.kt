/*
 * Shows the personal-data removal section of the settings: a delete button, a confirmation input
 * and an optional personalized-ads consent checkbox. Every constructor inflates the same layout
 * and binds the same views. After that, setup must be called with an Activity to fill in the
 * instruction text and wire the click handlers. Clicking the section title expands the section:
 * all children become visible, and then the consent views are shown or hidden according to
 * personalizedAdsVisible.
 */
package com.obrera.library.activity.fragment.settings

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.obrera.library.R
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.widget.TextInputEditTextCompat
import com.obrera.library.widget.drawable.DrawableUtils
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView

class ViewDataRemoval : ConstraintLayout {

    val buttonDelete: Button
    val input: TextInputEditTextCompat
    val personalizedAdsCheckbox: ProjectSettingCheckboxView
    /**
     * The four consent views are listed in a fixed order, and the first must be the checkbox,
     * because the constructors cast element 0 to ProjectSettingCheckboxView.
     */
    val personalizedAdsViews: List<View>
    /**
     * This flag is read only when the section title is clicked, so it has to be set before that
     * click to take effect.
     */
    var personalizedAdsVisible = false

    /**
     * All three constructors do identical binding work, so any change to the views must be made in
     * each of them.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_remove_personal_data, this)
        buttonDelete = findViewById(R.id.button_delete)
        input = findViewById(R.id.input_personal_data_removal)
        personalizedAdsViews = listOf(
                R.id.personalized_ads_consent,
                R.id.personalized_ads_consent_title,
                R.id.personalized_ads_consent_separator,
                R.id.personalized_ads_consent_spacer
        ).map {
            findViewById(it)
        }
        // Removes the side padding, sets the normal font size, clears the background and applies
        // the localized title.
        personalizedAdsCheckbox = (personalizedAdsViews[0] as ProjectSettingCheckboxView).apply {
            this.removePaddingFromSides()
            this.setTitleTextSize(R.dimen.font_size_normal)
            this.setBackgroundColor(Color.TRANSPARENT)
            this.setTitle(context.getString(R.string.want_to_see_personalized_ads))
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_remove_personal_data, this)
        buttonDelete = findViewById(R.id.button_delete)
        input = findViewById(R.id.input_personal_data_removal)
        personalizedAdsViews = listOf(
                R.id.personalized_ads_consent,
                R.id.personalized_ads_consent_title,
                R.id.personalized_ads_consent_separator,
                R.id.personalized_ads_consent_spacer
        ).map {
            findViewById(it)
        }
        personalizedAdsCheckbox = (personalizedAdsViews[0] as ProjectSettingCheckboxView).apply {
            this.removePaddingFromSides()
            this.setTitleTextSize(R.dimen.font_size_normal)
            this.setBackgroundColor(Color.TRANSPARENT)
            this.setTitle(context.getString(R.string.want_to_see_personalized_ads))
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_remove_personal_data, this)
        buttonDelete = findViewById(R.id.button_delete)
        input = findViewById(R.id.input_personal_data_removal)
        personalizedAdsViews = listOf(
                R.id.personalized_ads_consent,
                R.id.personalized_ads_consent_title,
                R.id.personalized_ads_consent_separator,
                R.id.personalized_ads_consent_spacer
        ).map {
            findViewById(it)
        }
        personalizedAdsCheckbox = (personalizedAdsViews[0] as ProjectSettingCheckboxView).apply {
            this.removePaddingFromSides()
            this.setTitleTextSize(R.dimen.font_size_normal)
            this.setBackgroundColor(Color.TRANSPARENT)
            this.setTitle(context.getString(R.string.want_to_see_personalized_ads))
        }
    }

    fun setup(activity: Activity) {

        // SpanUtils renders the instructions from an HTML string resource with clickable links.
        val removalInstructions = findViewById<TextView>(R.id.request_personal_data_removal)
        SpanUtils.setHtmlWithLinks(activity, removalInstructions, R.string.request_personal_data_removal_summary)

        findViewById<View>(R.id.button_download).setOnClickListener { button ->
            button.isEnabled = false
        }

        // Gives the section title the personal-data icon on its left, tinted with the form text
        // colour.
        val section = findViewById<Button>(R.id.request_personal_data_removal_form_title).apply {
            this.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.vector(activity, R.drawable.icon_personal_data, ContextCompat.getColor(activity, R.color.form_text_color)), null, null, null)
        }

        section.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Inside this listener, isEnabled, childCount and getChildAt refer to the
                // enclosing ViewDataRemoval, not to the listener, so the whole layout is disabled
                // once it has been expanded.
                isEnabled = false
                // Makes every direct child visible, including the consent views, which the next
                // loop then adjusts.
                for (index in 0 until childCount) {
                    getChildAt(index).apply {
                        visibility = View.VISIBLE
                    }
                }
                // This loop must run after the one above, or the consent views would stay visible
                // even when personalizedAdsVisible is false.
                for (view in personalizedAdsViews) {
                    view.visibility = if (personalizedAdsVisible) VISIBLE else GONE
                }
            }
        });
    }

}
