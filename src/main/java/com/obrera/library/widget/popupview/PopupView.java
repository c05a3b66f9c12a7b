/*
 * Base popup panel built from a shared layout that holds a header (title, back, close and two
 * extra buttons), a tab strip, a preloader and a content slot, which a subclass fills once through
 * setContentView. The view is its own LifecycleOwner. Attaching to a window sets RESUMED and
 * detaching sets CREATED. LifecycleHandler follows the host activity: on resume it sets RESUMED if
 * the view is attached and STARTED if not, and on pause it sets CREATED. dispose moves the
 * registry to DESTROYED and removes the handler from the activity's observers; until then the
 * activity's lifecycle holds the handler and, through it, this view. The static getViewX and
 * getViewY clamp requested coordinates against screen size and popup dimensions.
 */
package com.obrera.library.widget.popupview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import com.obrera.library.R;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.TabLayout;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.preloader.PreloaderContainer;

import java.lang.ref.WeakReference;

public abstract class PopupView extends FrameLayout implements LifecycleOwner, LifecycleObserver {

	protected final PreloaderContainer preloader;
	private final ViewGroup content;
	private final ImageView buttonClose;
	private final LifecycleHandler lifecycleHandler;
	/**
	 * Holds the popup drawable so setBackgroundColor can tint it rather than replace it.
	 */
	private Drawable background = null;
	/**
	 * Guards setContentView so the content slot is filled only once.
	 */
	private boolean contentSet = false;
	/**
	 * Read at click time, so changing it later also affects listeners already registered.
	 */
	private boolean canClose = true;
	/**
	 * Read by LifecycleHandler to choose between RESUMED and STARTED when the activity resumes.
	 */
	private boolean attached = false;

	public PopupView(FragmentActivity activity) {
		super(activity);

		lifecycleHandler = new LifecycleHandler(this, activity);

		// Runs before the layout is inflated; it only sets and stores the background drawable.
		setBackground(true);

		content = (ViewGroup) View.inflate(activity, R.layout.view_editor_popup, null);

		addView(content);

		buttonClose = content.findViewById(R.id.editor_button_close);
		buttonClose.setImageDrawable(DrawableUtils.INSTANCE.vector(activity, R.drawable.icon_close, ContextCompat.getColor(activity, R.color.catalog_icon)));

		preloader = new PreloaderContainer(findViewById(R.id.editor_popup_preloader));
		preloader.get()
			.setBackgroundColor(Color.WHITE)
			.setColor(ContextCompat.getColor(activity, R.color.green));
	}

	public void setOnCloseClickListener(OnClickListener listener) {
		// The listener is wrapped so canClose is checked on each click, not at registration.
		buttonClose.setOnClickListener(view -> dispatchCloseClick(listener, view));
	}

	private void dispatchCloseClick(OnClickListener listener, View view) {
		if (canClose && listener != null) {
			listener.onClick(view);
		}
	}

	public void dispose() {
		lifecycleHandler.dispose();
	}

	public boolean getCanClose() {
		return canClose;
	}

	/**
	 * Hides the close button and blocks close clicks together.
	 */
	protected void setCanClose(boolean canClose) {
		this.canClose = canClose;
		setButtonCloseVisible(canClose);
	}

	@NonNull
	@Override
	public Lifecycle getLifecycle() {
		return lifecycleHandler.registry;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		attached = true;

		lifecycleHandler.registry.setCurrentState(Lifecycle.State.RESUMED);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared before the superclass call, so anything triggered during the detach already sees
		// the view as detached.
		attached = false;

		super.onDetachedFromWindow();

		lifecycleHandler.registry.setCurrentState(Lifecycle.State.CREATED);
	}

	protected void setButtonCloseVisible(boolean visible) {
		buttonClose.setVisibility(visible ? VISIBLE : GONE);
	}

	protected void setButtonAdditionalVisible(int id, boolean visible) {
		getButtonAdditional(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private ImageView getButtonAdditional(int id) {
		// Id 0 selects the first additional button; any other value, such as 1 or 5, selects the
		// second.
		return content.findViewById(id == 0 ? R.id.editor_button_additional_0 : R.id.editor_button_additional_1);
	}

	/**
	 * Does nothing if the layout has no title view. With a listener, the title is enabled and the
	 * back button is shown and shares the listener; with null, the title is disabled and the back
	 * button is hidden. A null or empty title hides the text.
	 */
	public void setTitle(CharSequence title, OnClickListener clickListener) {
		final ImageView button = findViewById(R.id.editor_popup_button_back);
		final TextView textView = findViewById(R.id.editor_popup_title);
		if (textView == null) {
			return;
		}
		textView.setText(title);
		textView.setOnClickListener(clickListener);
		textView.setClickable(clickListener != null);
		textView.setEnabled(textView.isClickable());
		textView.setTextColor(ContextCompat.getColor(getContext(), R.color.catalog_icon));
		textView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);

		if (textView.isClickable()) {
			button.setImageDrawable(DrawableUtils.INSTANCE.vector(getContext(), R.drawable.icon_back_22, R.drawable.icon_forward2, ContextCompat.getColor(getContext(), R.color.catalog_icon)));
			button.setOnClickListener(clickListener);
			button.setVisibility(VISIBLE);
		} else {
			button.setVisibility(GONE);
		}
	}

	/**
	 * A second call throws a RuntimeException. The view is added to the content slot at full
	 * width, with its height either matching the parent or wrapping the content.
	 */
	protected void setContentView(@NonNull View contentView, boolean heightMatchParent) {
		if (contentSet) {
			throw new RuntimeException("Content already set");
		}
		contentSet = true;
		((ViewGroup) ((ViewGroup) content.findViewById(R.id.editor_popup_container)).findViewById(R.id.editor_popup_content))
			.addView(contentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				heightMatchParent ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT
			));

		getViewTabLayout().setTabGravity(0);
	}

	protected TabLayout getViewTabLayout() {
		return (TabLayout) findViewById(R.id.editor_popup_tabs);

	}

	/**
	 * Inserts the view directly after the title in the title's parent; does nothing if there is no
	 * title view.
	 */
	protected void addHeaderView(View view) {
		final TextView viewTitle = (TextView) findViewById(R.id.editor_popup_title);

		if (viewTitle != null) {
			final ViewGroup viewTitleParent = (ViewGroup) viewTitle.getParent();
			final int parentChildPosition = viewTitleParent.indexOfChild(viewTitle);

			viewTitleParent.addView(view, parentChildPosition + 1, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
			));
		}
	}

	protected void setupButtonAdditional(int id, @DrawableRes int iconId, OnClickListener listener) {
		final ImageView button = getButtonAdditional(id);

		button.setImageDrawable(DrawableUtils.INSTANCE.vector(getContext(), iconId, ContextCompat.getColor(getContext(), R.color.catalog_icon)));
		button.setOnClickListener(listener);

		setButtonAdditionalVisible(id, true);
	}

	/**
	 * Without a stored drawable the plain colour is set. White clears the tint, and any other
	 * colour is applied with SRC_IN, which keeps the drawable's shape and replaces its colour.
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {

		final Drawable drawable = background;

		if (drawable == null) {
			super.setBackgroundColor(backgroundColor);
		} else if (backgroundColor == Color.WHITE) {
			drawable.clearColorFilter();
		} else {
			drawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Disabling also sets the padding to zero explicitly.
	 */
	protected void setBackground(boolean enabled) {

		if (enabled) {
			setBackground(background = ContextCompat.getDrawable(getContext(), R.drawable.popup_background));
		} else {
			setBackground(null);
			setPadding(0, 0, 0, 0);
		}
	}



	/**
	 * With a null anchor, x starts at the largest screen dimension, which the clamp then reduces
	 * to the rightmost allowed position.
	 */
	public static int getViewX(Context context, View anchor) {
		final int[] loc = new int[]{0,0};

		if (anchor == null) {
			loc[0] = SystemUtils.getScreenSizePxMax(context);
		} else {
			anchor.getLocationInWindow(loc);
		}

		return getViewX(context, loc[0]);
	}

	/**
	 * Example: largest screen size 2000, catalog width 400 and margin 16 give a maximum of 2000 -
	 * 400 - 32 = 1568, so x = -10 becomes 0 and x = 1700 becomes 1568.
	 */
	public static int getViewX(@NonNull Context context, int x) {

		final Resources resources = context.getResources();

		return Math.min(
			Math.max(0, x),
			SystemUtils.getScreenSizePxMax(context) -
				resources.getDimensionPixelSize(R.dimen.catalog_view_width) -
				resources.getDimensionPixelSize(R.dimen.editor_popup_margin) * 2
		);
	}

	/**
	 * y is clamped to the range from 0 to the second screen-size value minus the catalog minimum
	 * height; for example, 1200 and 300 give the range 0 to 900.
	 */
	public static int getViewY(@NonNull Context context, int y) {

		final int[] screenSize = SystemUtils.getScreenSizePx(context);

		return Math.min(
			Math.max(0, y),
			screenSize[1] - context.getResources().getDimensionPixelSize(R.dimen.catalog_view_min_height)
		);
	}

	/**
	 * Holds the popup strongly and the activity only weakly, and registers itself with the
	 * activity's lifecycle in its constructor.
	 */
	static class LifecycleHandler implements LifecycleObserver {

		private final PopupView popupView;
		private LifecycleRegistry registry;
		/**
		 * dispose skips removing the observer if the activity has already been collected.
		 */
		private WeakReference<FragmentActivity> activity;

		private LifecycleHandler(PopupView popupView, FragmentActivity activity) {
			this.popupView = popupView;

			registry = new LifecycleRegistry(popupView);
			this.activity = new WeakReference<>(activity);
			activity.getLifecycle().addObserver(this);
		}

		private void dispose() {
			registry.setCurrentState(Lifecycle.State.DESTROYED);

			final FragmentActivity activity = this.activity.get();

			if (activity != null) {
				activity.getLifecycle().removeObserver(this);
			}
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
		public void onActivityResume() {
			registry.setCurrentState(popupView.attached ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED);
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
		public void onActivityPause() {
			registry.setCurrentState(Lifecycle.State.CREATED);
		}
	}
}
