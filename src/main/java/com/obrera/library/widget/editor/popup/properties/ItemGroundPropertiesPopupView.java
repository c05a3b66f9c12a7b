/*
 * Edits a ground's floor material, opening straight into the material pages with an empty View as
 * the hidden main content. The header follows the texture group being browsed: inside a group it
 * shows the group title with a back action; otherwise it shows the item's title with no action.
 */
package com.obrera.library.widget.editor.popup.properties;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemUtilities;
import com.obrera.library.widget.editor.helper.HelperEditor;

public class ItemGroundPropertiesPopupView extends PropertiesPopupView<ItemGround> {

    public ItemGroundPropertiesPopupView(FragmentActivity fragmentActivity, HelperEditor itemSelectHelper, ItemProject project, @NonNull ItemGround item) {

        super(fragmentActivity, itemSelectHelper, project, item);

        setContentView(new View(fragmentActivity), false);

        showMaterialProperties(R.string.path_or_lawn, item.getMaterialFloor());

        // Runs after showMaterialProperties, so the ground's own title replaces the one set there,
        // together with its back-or-hide handler.
        setTitle(null);
    }

    private void onBackClick(View v) {

        goBackMaterials();
    }

    @Override
    protected void resetHeaderViews() {

    }

    @Override
    protected void onTextureGroupChanged(TextureGroup textureGroup) {

        super.onTextureGroupChanged(textureGroup);

        setTitle(textureGroup);
    }

    private void setTitle(TextureGroup textureGroup) {

        CharSequence title = (textureGroup == null) ? ItemUtilities.INSTANCE.getTitleWithIds(getContext(), item) : textureGroup.getTitle(getContext());

        setGroupTitle(title, textureGroup != null ? this::onBackClick : null);
    }
}
