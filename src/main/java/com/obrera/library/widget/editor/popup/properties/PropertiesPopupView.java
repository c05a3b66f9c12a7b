/*
 * Base popup for editing an item's properties, combining the subclass's main view with a material
 * browser made of a tab strip and a pager. The constructor builds a FrameLayout holding the hidden
 * pager, and setContentView adds the subclass view to the same layout. showMaterialProperties
 * swaps the main view for the pager, and hideMaterialProperties swaps back. The view model's
 * current texture group drives tab visibility and the header title. The postChanged overloads post
 * history events, each linked to the previous one of the same key or of the keyless chain.
 */
package com.obrera.library.widget.editor.popup.properties;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.metricunit.MetricUnit;
import com.obrera.library.services.Events;
import com.obrera.library.widget.PropertiesInputView;
import com.obrera.library.widget.ViewPagerCompat;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.ItemPropertyAction;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter;
import com.obrera.library.widget.popupview.PopupView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import rx.subscriptions.CompositeSubscription;

public abstract class PropertiesPopupView<T extends Item> extends PopupView {

	/**
	 * Upper bound of size inputs, in centimeters; addSizeInput converts it to the user's unit.
	 */
	private static final int SIZE_MAX = 10000;

	private final int colorTabIcon;
	private final FrameLayout viewLayout;
	private final ViewPagerCompat viewPager;
	private final MaterialPagerAdapter adapter;
	private final TabLayout.ViewPagerOnTabSelectedListener listenerTabSelect;
	private final TabLayout.TabLayoutOnPageChangeListener listenerPageChange;
	private final TexturePropertiesPopupPage pageTextures;

	protected final CompositeSubscription subscriptions = new CompositeSubscription();
	protected final T item;
	protected final PropertiesPopupViewModel viewModel;

	/**
	 * Set by setContentView; showMaterialProperties and hideMaterialProperties dereference it, so
	 * a subclass must call setContentView first.
	 */
	private View mainContent = null;
	/**
	 * Last event posted by the keyless postChanged; it becomes the link of the next one.
	 */
	private Events.EditorHistoryAdd previousEvent = null;
	/**
	 * Last event per key, so changes to different fields form separate chains.
	 */
	private final Map<Object, Events.EditorHistoryAdd> previousEvents = new HashMap<>();
	/**
	 * Header title and click action as last requested, re-applied by onTextureGroupChanged when
	 * the group changes.
	 */
	private Pair<CharSequence, View.OnClickListener> activeHeader = new Pair<>(null, null);

	PropertiesPopupView(FragmentActivity fragmentActivity, HelperEditor itemSelectHelper, ItemProject project, @NonNull T item) {

		super(fragmentActivity);

		colorTabIcon = ContextCompat.getColor(fragmentActivity, R.color.catalog_icon);

		viewModel = new PropertiesPopupViewModel(itemSelectHelper, project, item);

		this.item = item;

		viewLayout = new FrameLayout(fragmentActivity);
		viewPager = new ViewPagerCompat(fragmentActivity);

		adapter = new MaterialPagerAdapter(fragmentActivity, this, viewModel);

		viewPager.setAdapter(adapter);
		viewPager.setVisibility(View.GONE);

		viewLayout.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		listenerTabSelect = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
		// Together these link tabs and pager both ways: a tab tap moves the pager, and a swipe
		// moves the tabs. The page listener is attached only while material pages show.
		listenerPageChange = new TabLayout.TabLayoutOnPageChangeListener(getViewTabLayout());

		viewModel.insideTextureGroup.observe(this, this::onTextureGroupChanged);

		pageTextures = new TexturePropertiesPopupPage(this, viewModel);
	}

	/**
	 * Back first goes up inside the material pages; the pages are closed only when adapter.back
	 * reports nothing left to go back to.
	 */
	private void onBackOrHideClick(View v) {

		if (!goBackMaterials()) {
			hideMaterialProperties();
		}
	}

	/**
	 * Reverses showMaterialProperties: it removes the tabs and their listeners, shows the main
	 * view, hides the pager and detaches its listener, then lets the subclass rebuild its header.
	 */
	private void hideMaterialProperties() {

		com.obrera.library.widget.TabLayout viewTabLayout = getViewTabLayout();

		viewTabLayout.clearOnTabSelectedListeners();
		viewTabLayout.removeAllTabs();
		viewTabLayout.setVisibility(View.GONE);

		mainContent.setVisibility(View.VISIBLE);

		viewPager.setVisibility(View.GONE);
		viewPager.removeOnPageChangeListener(listenerPageChange);

		resetHeaderViews();
	}

	/**
	 * show is unboxed, so it must not be null.
	 */
	void changePreloaderVisibility(Boolean show) {

		if (show) {
			preloader.get().show(getContext().getString(R.string.texture_uploading), true);
		} else {
			preloader.get().hide();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		subscriptions.unsubscribe();
		viewModel.dispose();
	}

	protected boolean goBackMaterials() {
		return adapter.back();
	}

	protected abstract void resetHeaderViews();

	/**
	 * Tabs show only at the top level, not inside a group. Re-applying the stored header lets
	 * setGroupTitle choose between the group title and the stored one.
	 */
	protected void onTextureGroupChanged(TextureGroup textureGroup) {

		getViewTabLayout().setVisibility(textureGroup == null ? View.VISIBLE : View.GONE);

		setGroupTitle(activeHeader.first, activeHeader.second);
	}

	/**
	 * The new event carries the previous keyless event and then replaces it as previousEvent.
	 */
	protected void postChanged(EditAction editActionNew, EditAction editActionOld) {

        Events.EditorHistoryAdd event = new Events.EditorHistoryAdd(editActionNew, editActionOld, previousEvent);

        Events.editorHistoryAdd.postValue(previousEvent = event);
    }

	/**
	 * Records a change made with one field (key); its changes in a row are one step.
	 */
	protected void postChanged(Object key, EditAction editActionNew, EditAction editActionOld) {
		// On the first change for a key the link is null, since the map has no entry yet.
		Events.EditorHistoryAdd event = new Events.EditorHistoryAdd(editActionNew, editActionOld, previousEvents.get(key));
		previousEvents.put(key, event);
		Events.editorHistoryAdd.postValue(event);
	}

	/**
	 * Sets properties of the item now and records the change; back sets them as they were.
	 */
	protected void postChanged(Object key, Consumer<Item> set, Consumer<Item> back) {
		// set changes the live item at once. Both consumers are then wrapped with the item's uid
		// into actions for the history.
		set.accept(item);
		postChanged(key, new ItemPropertyAction(item.getUid(), set), new ItemPropertyAction(item.getUid(), back));
	}

	/**
	 * A number field for a length in the user's metric unit; a change gives the length in
	 * centimeters.
	 */
	protected void addSizeInput(ViewGroup parent, MetricUnitManager metricUnitManager, @StringRes int label, float centimeters, Consumer<Float> listener) {
		// The unit is read once. The range runs from 1 to SIZE_MAX converted and truncated to int,
		// while the start value is rounded. Each value emitted by changed() is converted back to
		// centimeters as a float and passed to the listener.
		final MetricUnit unit = metricUnitManager.get();
		final PropertiesInputView view = new PropertiesInputView(getContext())
				.setLabel(getContext().getString(label), unit)
				.setRange(1, (int) metricUnitManager.fromCentimeters(SIZE_MAX, unit))
				.setValue((int) Math.round(metricUnitManager.fromCentimeters(centimeters, unit)), false);
		subscriptions.add(view.changed().subscribe(value -> listener.accept((float) metricUnitManager.toCentimeters(value, unit))));
		parent.addView(view);
	}

    @Override
	protected void setContentView(@NonNull View view, boolean needScroll) {

		// The base popup always receives viewLayout, so the pager and the main view share one area
		// and are toggled by visibility.
		viewLayout.addView(mainContent = view);

		super.setContentView(viewLayout, needScroll);
	}

	protected void setGroupTitle(CharSequence title, View.OnClickListener onClickListener) {
		// Inside a texture group the group's title wins, but the given title and listener are
		// still stored so they can be restored later. The identity check only avoids replacing an
		// identical pair.
		TextureGroup textureGroup = viewModel.insideTextureGroup.getValue();
		if (activeHeader.first != title || activeHeader.second != onClickListener) {
			activeHeader = new Pair<>(title, onClickListener);
		}
		super.setTitle(textureGroup != null ? textureGroup.getTitle(getContext()) : title, onClickListener);
	}

	void setMainContentVisible(boolean visible) {
		// The tab strip copies the pager's visibility, so both appear or vanish together.
		viewPager.setVisibility(visible ? View.VISIBLE : View.GONE);
		getViewTabLayout().setVisibility(viewPager.getVisibility());
	}

	protected void showMaterialProperties(@StringRes int titleId, ItemMaterial material) {

		mainContent.setVisibility(View.GONE);

		// A null material counts as not colour-only; a colour-only material shows no tab strip.
		boolean onlyColor = (material != null && material.isOnlyColor);
		com.obrera.library.widget.TabLayout viewTabLayout = getViewTabLayout();

		adapter.setMaterial(item, material);
		viewModel.consumeLastUsedColor();

		viewTabLayout.setVisibility(onlyColor ? View.GONE : View.VISIBLE);

		if (!onlyColor) {

			// Tabs are rebuilt from the adapter after setMaterial. Clearing the listeners first
			// keeps repeated calls from stacking tab listeners. The loop skips pages without an
			// icon and any missing tab.
			viewTabLayout.setTabsFromPagerAdapter(adapter);
			viewTabLayout.clearOnTabSelectedListeners();
			viewTabLayout.addOnTabSelectedListener(listenerTabSelect);

			for (int i = 0; i < viewTabLayout.getTabCount(); i++) {

			    Drawable drawable = adapter.getPageIcon(i);

			    if (drawable == null) continue;

				TabLayout.Tab tab = viewTabLayout.getTabAt(i);

				if (tab != null) {
					tab.setIcon(DrawableUtils.INSTANCE.tint(drawable, colorTabIcon));
				}
			}

			viewPager.addOnPageChangeListener(listenerPageChange);
		}

		viewPager.setVisibility(View.VISIBLE);
		// Jumps without animation to the adapter's main page for the new material.
		viewPager.setCurrentItem(adapter.getMainPage(), false);

		setGroupTitle(getContext().getString(titleId), view -> onBackOrHideClick(view));
	}
}
