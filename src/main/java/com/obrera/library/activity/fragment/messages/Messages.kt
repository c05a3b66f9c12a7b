/*
 * Shows the message manager's active message in the main activity's bottom sheet, with an icon,
 * linked text, a remaining-count line and up to two action buttons. The LiveData is observed
 * through a custom lifecycle owner rather than the fragment itself. That owner reports RESUMED
 * only while the fragment is resumed and the sheet is neither dragging nor settling, so updates
 * wait until the sheet is still. A bottom-sheet callback forwards every state change into that
 * owner and shows an expand button whenever the sheet collapses.
 */
package com.obrera.library.activity.fragment.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obrera.library.R
import com.obrera.library.activity.Main
import com.obrera.library.model.Message
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.services.links.LinkHandler
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.services.textspan.UrlSpanWithListener
import com.obrera.library.services.utility.KotlinUtils
import com.obrera.library.services.utility.ReflectionUtils
import com.obrera.library.widget.drawable.DrawableUtils

class Messages : Fragment() {
	private val viewModel by KotlinUtils.viewModelProvider<MessagesViewModel>(this)
	private val linkHandler by lazy {
		LinkHandler()
	}
	private var callback: MessageExpandBottomSheetCallback? = null
	private val lifecycleOwnerBehavior = LifecycleOwnerMessage()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
		inflater.inflate(R.layout.fragment_messages, container, false)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Observing with the custom owner means delivery also stops while the sheet moves; the
		// owner starts in CREATED, so nothing is bound before the first resume.
		viewModel.active.observe(lifecycleOwnerBehavior, Observer(::bind))
	}

	override fun onDestroy() {
		// Moving the owner to DESTROYED makes LiveData drop the observer added in onCreate.
		lifecycleOwnerBehavior.destroyed = true
		callback?.also { (activity as Main?)?.bottomSheetBehavior?.removeBottomSheetCallback(it) }
		super.onDestroy()
	}

	override fun onPause() {
		lifecycleOwnerBehavior.paused = true
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		lifecycleOwnerBehavior.paused = false
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		val activity = requireActivity()
		val behavior = (activity as Main).bottomSheetBehavior
		// Removes any callback from an earlier activity creation so the sheet never carries two of
		// them.
		callback?.also(behavior::removeBottomSheetCallback)
		callback = MessageExpandBottomSheetCallback(lifecycleOwnerBehavior, requireView().findViewById(R.id.buttonExpand), behavior).also(behavior::addBottomSheetCallback)
		// Seeds the owner with the current sheet state, since the callback only reports later
		// changes.
		lifecycleOwnerBehavior.behaviorState = behavior.state
	}

	private fun bind(info: MessageManager.MessageViewInfo?) {
		val activity = requireActivity()
		val behavior = (activity as Main).bottomSheetBehavior
		// With no message, clicks on the expand button are ignored.
		callback?.enabled = info != null
		// The sheet must be hideable before STATE_HIDDEN is set; dragging is then turned off so
		// the user cannot pull the empty sheet back up.
		if (info == null) {
			behavior.isHideable = true
			behavior.state = BottomSheetBehavior.STATE_HIDDEN
			behavior.isDraggable = false
			return
		}
		requireView().findViewById<ImageView>(R.id.icon).setImageDrawable(
			DrawableUtils.vector(
				activity,
				info.message.type.icon,
				ContextCompat.getColor(activity, info.message.type.color)
			)
		)
		SpanUtils.setTextWithLinks(
			requireView().findViewById<TextView>(R.id.message),
			info.message.message.html(
				activity,
				object : UrlSpanWithListener.OnClickListener {
					override fun onClick(url: String) {
						linkHandler.onClick(url)
						viewModel.dismiss(info.message)
					}
				})
		)
		// For example, a total of 3 shows the string with 2, while a total of 1 clears the line.
		requireView().findViewById<TextView>(R.id.messageCount).text = if (info.total > 1) {
			activity.getString(R.string.messages_remaining, info.total - 1)
		} else null
		val buttons: Array<Button> = arrayOf(
			requireView().findViewById(R.id.buttonPrimary),
			requireView().findViewById(R.id.buttonSecondary)
		)
		for ((index, button) in buttons.withIndex()) bind(button, buttons, info.message, index)
		// The sheet is made non-hideable before expanding, so a shown message cannot be swiped
		// away.
		behavior.setHideableInstant(false)
		behavior.isDraggable = true
		behavior.state = BottomSheetBehavior.STATE_EXPANDED
	}

	// Writes the field directly, falling back to the regular setter
	private fun BottomSheetBehavior<View>.setHideableInstant(isHideable: Boolean) {
		try {
			ReflectionUtils.setFieldValue(this, BottomSheetBehavior::class.java, "hideable", isHideable)
		} catch (throwable: Throwable) {
			this.isHideable = isHideable
		}
	}

	/**
	 * Fills the view with the action at buttonPosition, or hides it when the message has fewer
	 * actions; with a single action, the secondary button is GONE.
	 */
	private fun bind(target: Button, buttons: Array<Button>, message: Message, buttonPosition: Int) {
		val button = if (buttonPosition < message.buttons.size) message.buttons[buttonPosition] else null
		target.visibility = if (button != null) View.VISIBLE else View.GONE
		if (button != null) {
			target.text = button.title.text(requireContext())
			target.setOnClickListener {
				// Clearing the listeners on both buttons first keeps a second tap from dismissing
				// or running an action twice.
				for (otherButton in buttons) {
					otherButton.setOnClickListener(null)
				}
				viewModel.dismiss(message)
				button.listener.invoke()
			}
		}
	}

	/**
	 * Expands the sheet on an expand-button click only while enabled, and shows that button only
	 * in STATE_COLLAPSED.
	 */
	class MessageExpandBottomSheetCallback(private val lifecycleOwner: LifecycleOwnerMessage, private val button: View, private val behavior: BottomSheetBehavior<View>) : BottomSheetBehavior.BottomSheetCallback() {
		internal var enabled = true

		init {
			button.setOnClickListener {
				if (enabled) behavior.state = BottomSheetBehavior.STATE_EXPANDED
			}
		}

		override fun onSlide(bottomSheet: View, slideOffset: Float) {}

		override fun onStateChanged(bottomSheet: View, newState: Int) {
			button.visibility = if (newState == BottomSheetBehavior.STATE_COLLAPSED) View.VISIBLE else View.GONE
			lifecycleOwner.behaviorState = newState
		}
	}

	class LifecycleOwnerMessage : LifecycleOwner {
		private val registry = LifecycleRegistry(this)
		/**
		 * Dragging or settling counts as the sheet being in motion.
		 */
		private val settling get() = behaviorState == BottomSheetBehavior.STATE_DRAGGING || behaviorState == BottomSheetBehavior.STATE_SETTLING

		internal var destroyed = false
			set(value) {
				field = value
				onChanged()
			}
		/**
		 * Holds SETTLING until onActivityCreated supplies the real state.
		 */
		internal var behaviorState = BottomSheetBehavior.STATE_SETTLING
			set(value) {
				field = value
				onChanged()
			}
		internal var paused = true
			set(value) {
				field = value
				onChanged()
			}

		init {
			registry.currentState = Lifecycle.State.CREATED
		}

		/**
		 * Destroyed takes priority, then motion or pause keep CREATED, otherwise RESUMED; for
		 * example, resumed but dragging gives CREATED, so updates are held until the sheet stops.
		 */
		private fun onChanged() {
			registry.currentState = when {
				destroyed -> Lifecycle.State.DESTROYED
				settling || paused -> Lifecycle.State.CREATED
				else -> Lifecycle.State.RESUMED
			}
		}

		override fun getLifecycle() = registry
	}
}
