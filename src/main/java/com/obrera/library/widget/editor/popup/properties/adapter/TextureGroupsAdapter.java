/*
 * Shows texture groups as material cells, each drawn with its title from the context over one
 * fixed colour rather than a picture. setGroups builds the title array and passes groups and
 * titles to the base list with no project or room. Binding then takes the title from the group
 * again instead of using the one it is given.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

/**
 * The texture groups; a tap opens the group (materialChanged).
 */
public class TextureGroupsAdapter extends MaterialsBaseAdapter<TextureGroup> {

    private static final int COLOR_GROUP = 0xffdddddd;

    private final Context context;

    public TextureGroupsAdapter(final Context context, final Formatter formatter, final BitmapTargetManager bitmapTargetManager) {
        super(formatter, bitmapTargetManager);
        this.context = context;
    }

    @Override
    protected boolean getItemEquals(final TextureGroup item1, final TextureGroup item2) {
        // Two groups match only when both are non-null and share an id, so two nulls never count
        // as equal.
        return item1 != null && item2 != null && item1.getId() == item2.getId();
    }

    @Override
    protected void onBindMaterialView(final MaterialView materialView, final TextureGroup item, final String title,
                                      @Nullable final ItemProject project, @Nullable final ItemRoom room) {
        // The title argument and the room are ignored; the title is read again from the group.
        final String groupTitle = item.getTitle(context);
        materialView.setMaterial(new ItemMaterial(groupTitle, COLOR_GROUP), groupTitle, project);
    }

    public void setGroups(final TextureGroup[] groups) {
        // Parallel to groups: titles[i] holds the title of groups[i].
        final String[] titles = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            titles[i] = groups[i].getTitle(context);
        }
        setList(groups, titles, null, null);
    }
}
