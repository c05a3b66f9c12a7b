/*
 * Turns the clicks from the two adapters, and the shared popup view model's state, into LiveData
 * that the texture chooser view observes. Picking a group sets `group`, and its observer then
 * resets the selection to the popup's default texture, clears the list and loads the group's
 * textures asynchronously. Picking a texture reports it to the popup view model and publishes it
 * as both selected and clicked. When an add operation finishes, the current group's list is loaded
 * again, and a result that arrives after the group has changed is dropped.
 */
package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obrera.library.model.Texture;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialListBuilder;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialListItem;
import com.obrera.library.widget.editor.popup.properties.adapter.TextureGroupsAdapter;
import com.obrera.library.widget.editor.popup.properties.adapter.TexturesAdapter;

import java.util.List;

import javax.annotation.Nullable;

class TextureChooserViewModel {

    private final Context context;

    /**
     * Single source for the open group: every write here reaches onGroupChanged through the
     * observer registered in the constructor.
     */
    private final MutableLiveData<TextureGroup> group = new MutableLiveData<>();
    private final MutableLiveData<List<MaterialListItem<Texture>>> textures = new MutableLiveData<>();
    /**
     * Changes on a user click and whenever the popup's default texture changes, so it tracks the
     * highlighted item.
     */
    private final MutableLiveData<Texture> textureSelected = new MutableLiveData<>();
    /**
     * Changes only on a user click, so observers can tell a real pick apart from a selection that
     * was reset.
     */
    private final MutableLiveData<Texture> textureClicked = new MutableLiveData<>();

    private final PropertiesPopupViewModel viewModel;

    TextureChooserViewModel(Context context, LifecycleOwner lifecycle,
                            TextureGroupsAdapter adapterGroups, TexturesAdapter adapterTextures, PropertiesPopupViewModel viewModel) {

        this.viewModel = viewModel;
        this.context = context;

        adapterGroups.materialChanged().subscribe(new RxSubscriberSafe<TextureGroup>() {
            @Override
            public void onNext(TextureGroup group) {
                TextureChooserViewModel.this.group.setValue(group);
            }
        });
        adapterTextures.materialChanged().subscribe(new RxSubscriberSafe<Texture>() {
            @Override
            public void onNext(Texture texture) {
                viewModel.usedTexture(texture);
                textureSelected.setValue(texture);
                textureClicked.setValue(texture);
            }
        });
        // Observers are bound to the lifecycle, so these callbacks stop once that owner is
        // destroyed.
        group.observe(lifecycle, group -> onGroupChanged(group));
        viewModel.texture.observe(lifecycle, texture -> onTextureDefaultChanged(texture));
        viewModel.textureAddState.observe(lifecycle, state -> onTextureAddStateChanged(state));
    }

    private void onGroupChanged(@Nullable TextureGroup group) {

        // Any group change, including reset to null, puts the highlight back on the popup's
        // current default texture.
        onTextureDefaultChanged(viewModel.texture.getValue());

        // Clearing first stops the previous group's items from showing while the new list loads;
        // for a null group the list stays null.
        textures.setValue(null);

        if (group != null) {
            // The callback compares by identity against the live group, so if the user switches A
            // to B before A's list arrives, A's result is discarded.
            viewModel.getTextureList(context, group).subscribe(new RxSubscriberSafe<List<MaterialListItem<Texture>>>() {
                @Override
                public void onNext(List<MaterialListItem<Texture>> list) {
                    //Ignore old callbacks
                    if (group == TextureChooserViewModel.this.group.getValue())
                        setList(list, group);
                }
            });
        }
    }

    private void onTextureAddStateChanged(PropertiesPopupViewModel.TextureAddState state) {

        TextureGroup group = this.group.getValue();

        // Reloads only when an add has finished and a group is open; in-progress states and a
        // closed chooser are ignored.
        if (state == null || !state.finished || group == null) {
            return;
        }

        viewModel.getTextureList(context, group).subscribe(new RxSubscriberSafe<List<MaterialListItem<Texture>>>() {
            @Override
            public void onNext(List<MaterialListItem<Texture>> list) {
                //Ignore old callbacks
                if (group == TextureChooserViewModel.this.group.getValue())
                    setList(list, group);
            }
        });
    }

    private void onTextureDefaultChanged(Texture item) {
        textureSelected.setValue(item);
    }

    /**
     * For the user group the list is rebuilt with the add button first and entries without an item
     * skipped, so [A, empty, B] becomes [ADD, A, B]; other groups pass through unchanged.
     */
    private void setList(List<MaterialListItem<Texture>> list, TextureGroup group) {

        //If user textures group put add button at the start of the list
        if (group == TextureManager.GROUP_USER) {

            MaterialListBuilder<Texture> builder = new MaterialListBuilder<>();

            builder.add(TexturesAdapter.ADD_BUTTON);

            for (MaterialListItem<Texture> item : list) {
                if (item.getItem() != null)
                    builder.add(item.getItem());
            }

            list = builder.build();
        }

        textures.setValue(list);
    }

    /**
     * Clearing the group also clears the texture list and restores the default selection, through
     * onGroupChanged.
     */
    void reset() {
        group.setValue(null);
    }

    LiveData<TextureGroup> getGroup() {
        return group;
    }
    LiveData<Texture> getTextureClicked() {
        return textureClicked;
    }
    LiveData<Texture> getTextureSelected() {
        return textureSelected;
    }
    LiveData<List<MaterialListItem<Texture>>> getTextures() {
        return textures;
    }
}
