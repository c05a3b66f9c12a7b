/*
 * Builds the welcome page of the authentication flow: a cycling background image with four slides
 * whose tab indicator, title and reason text follow the image, plus buttons for email sign-up,
 * Google, Facebook and sign-in. The slides are created lazily in a fixed order. onCreateView first
 * gives each slide a tab and shows slide 0, then tells the background drawable to report an index
 * whenever it finishes an image, and that index selects the matching slide. Every button only
 * forwards to AuthenticationViewModel, passing welcome wherever the call takes a state. The view
 * model is told the screen was visited once the view is fully wired.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.obrera.library.R
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialogState.welcome
import com.obrera.library.services.Events
import com.obrera.library.services.utility.KotlinUtils.viewModelProvider
import com.obrera.library.services.utility.TextValue

class Authentication: Fragment() {

    private val viewModel by viewModelProvider(AuthenticationViewModel::class.java)

    /**
     * The tab stays null until onCreateView assigns one, so a slide's tab must not be read before
     * the view is inflated.
     */
    class Slide(val title: TextValue, val subtitle: TextValue, var tab: TabLayout.Tab? = null)

    /**
     * The four slides pair by position with the four background drawables below, because the index
     * reported by the background is used directly as an index into this array.
     */
    private val slides by lazy { arrayOf(
        Slide(
            TextValue(R.string.authentication_reason_title_1),
            TextValue(R.string.authentication_reason_1)),
        Slide(
            TextValue(R.string.authentication_reason_title_2),
            TextValue(R.string.authentication_reason_2)),
        Slide(
            TextValue(R.string.authentication_reason_title_3),
            TextValue(R.string.authentication_reason_3)),
        Slide(
            TextValue(R.string.authentication_reason_title_4),
            TextValue(R.string.authentication_reason_4)),
    )}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_authentication, container, false)
        // The slides belong to the fragment and outlive the view, so each call reassigns every
        // slide's tab to a tab of the newly inflated indicator; the non-null assertion holds
        // because the tab is set on the line above.
        slides.forEach {
            it.tab = view.findViewById<TabLayout>(R.id.authenticationIndicator).newTab()
            view.findViewById<TabLayout>(R.id.authenticationIndicator).addTab(it.tab!!)
        }
        // Shows slide 0 straight away so the page has a selected tab and texts before the first
        // background change is reported.
        view.findViewById<TabLayout>(R.id.authenticationIndicator).selectTab(slides[0].tab)
        // The switchers have no animations yet at this point, so these first texts appear without
        // a fade.
        view.findViewById<TextSwitcher>(R.id.authenticationTitle).setText(slides[0].title.text(view.context))
        view.findViewById<TextSwitcher>(R.id.authenticationReason).setText(slides[0].subtitle.text(view.context))

        val imagesBackground = NotifyingAnimationDrawable(
            view.context,
            R.integer.welcome_bg_pause_duration,
            intArrayOf(
                R.drawable.welcome_full,
                R.drawable.welcome_full_2,
                R.drawable.welcome_full_3,
                R.drawable.welcome_full_4)
        ).also {
            // The same very slow duration is used for fading in and fading out, so each image
            // change is an even crossfade.
            val duration = view.resources.getInteger(R.integer.animation_duration_very_slow)
            it.setEnterFadeDuration(duration)
            it.setExitFadeDuration(duration)
            // The reported index picks the slide, so an index of 2 selects the third tab and shows
            // the third title and reason.
            it.setAnimationFinishedListener { index: Int ->
                view.findViewById<TabLayout>(R.id.authenticationIndicator).selectTab(slides[index].tab)
                view.findViewById<TextSwitcher>(R.id.authenticationTitle).setText(slides[index].title.text(view.context))
                view.findViewById<TextSwitcher>(R.id.authenticationReason).setText(slides[index].subtitle.text(view.context))
            }
        }

        // From here on every setText on the title switcher fades the old text out and the new text
        // in.
        view.findViewById<TextSwitcher>(R.id.authenticationTitle).inAnimation = AnimationUtils.loadAnimation(view.context, R.anim.fade_in)
        view.findViewById<TextSwitcher>(R.id.authenticationTitle).outAnimation = AnimationUtils.loadAnimation(view.context, R.anim.fade_out)

        // The reason switcher reuses the title switcher's Animation objects, so both texts fade
        // with the same timing.
        view.findViewById<TextSwitcher>(R.id.authenticationReason).inAnimation = view.findViewById<TextSwitcher>(R.id.authenticationTitle).inAnimation
        view.findViewById<TextSwitcher>(R.id.authenticationReason).outAnimation = view.findViewById<TextSwitcher>(R.id.authenticationTitle).outAnimation

        view.findViewById<ImageView>(R.id.authenticationPicture).also {
            it.background = imagesBackground
            // The drawable is started only after it is set as the picture's background.
            imagesBackground.start()
        }
        view.findViewById<ImageView>(R.id.authenticationClose).setOnClickListener {
            // Closing from the welcome page passes false to the view model.
            viewModel.close(false)
        }
        view.findViewById<TextView>(R.id.authenticationEmail).setOnClickListener {
            viewModel.navigateToSignUp(welcome)
        }
        view.findViewById<TextView>(R.id.authenticationGoogle).setOnClickListener {
            viewModel.signInByService(Events.AuthExternal.Service.Google, welcome)
        }
        view.findViewById<TextView>(R.id.authenticationFacebook).also { button ->
            button.setOnClickListener {
                viewModel.signInByService(Events.AuthExternal.Service.Facebook, welcome)
            }
            // When Facebook is disabled, both the button and its separate icon are hidden with
            // GONE, so they take no space in the layout; the click listener is still attached.
            button.visibility = if (viewModel.isFacebookEnabled()) View.VISIBLE else View.GONE
            view.findViewById<ImageView>(R.id.authenticationFacebookIcon).apply {
                visibility = if (viewModel.isFacebookEnabled()) View.VISIBLE else View.GONE
            }
        }
        view.findViewById<TextView>(R.id.authenticationSignIn).setOnClickListener {
            viewModel.navigateToSignIn()
        }

        // Reported after all listeners are attached, once for each time the view is created.
        viewModel.authenticationScreenVisited()

        return view
    }
}
