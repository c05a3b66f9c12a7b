/*
 * Fills a ListView with project settings rows of four kinds: headers, links, link buttons and
 * checkboxes. The constructor inserts a separator between adjacent link-like rows. getItemViewType
 * and getView choose each row's kind by interface checks, and because ProjectSettingLinkButton
 * extends ProjectSettingLink the order of those checks matters. Toggling a checkbox writes the new
 * value back to its setting and refreshes the list.
 */
package com.obrera.library.widget.editor.projectsettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.widget.drawable.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectSettingsAdapter extends BaseAdapter {

    private final ProjectSetting[] list;

    public ProjectSettingsAdapter(@NonNull ProjectSetting[] list) {

        ProjectSetting objectPrevious = null;
        List<ProjectSetting> listWithSeparators = new ArrayList<>();
        // One stateless separator instance is shared by every gap.
        ProjectSettingSeparator objectSeparator = new ProjectSettingSeparator();

        for (ProjectSetting object : list) {

            boolean isCurrentLink = object instanceof ProjectSettingLink || object instanceof ProjectSettingCheckbox;
            boolean isPreviousLink = objectPrevious instanceof ProjectSettingLink || objectPrevious instanceof ProjectSettingCheckbox;

            // A separator goes only between two consecutive link or checkbox rows, so [Header,
            // Link, Checkbox, Header, Link] becomes [Header, Link, Sep, Checkbox, Header, Link].
            // The first row has a null previous, which fails instanceof.
            if (isCurrentLink && isPreviousLink) {
                listWithSeparators.add(objectSeparator);
            }

            listWithSeparators.add(object);
            objectPrevious = object;
        }

        this.list = listWithSeparators.toArray(new ProjectSetting[0]);
    }

    /**
     * Writes through to the setting the view is currently bound to, then rebinds all rows so
     * dependent values refresh.
     */
    private void onCheckedChanged(ProjectSettingCheckboxView view, CompoundButton buttonView, boolean isChecked) {
        ((ProjectSettingCheckbox) view.getTag()).setChecked(isChecked);
        notifyDataSetChanged();
    }

    private View getViewCheckbox(ProjectSettingCheckbox object, View view, ViewGroup parent) {
        // ListView recycles views only within the same view type, so a non-null view here came
        // from a checkbox row.
        ProjectSettingCheckboxView checkbox = view == null ? null : (ProjectSettingCheckboxView) view;
        if (view == null) {
            checkbox = new ProjectSettingCheckboxView(parent.getContext());
            ProjectSettingCheckboxView finalCheckbox = checkbox;
            // The listener is attached once and reads its setting from the tag, which is rebound
            // for every row below.
            checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(finalCheckbox, buttonView, isChecked));
        }
        checkbox.setTag(object);
        checkbox.setTitle(object.getTitle());
        checkbox.setChecked(object.isChecked());
        return checkbox;
    }

    private View getViewHeader(ProjectSetting object, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_project_setting_header, parent, false);
        ((TextView) view).setText(object.getTitle());
        return view;
    }

    private View getViewLink(ProjectSettingLink item, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_project_setting_link, parent, false);
            // The icon is set only when the view is created; plain links and link buttons have
            // separate view types, so a recycled view keeps the right style.
            if (!(item instanceof ProjectSettingLinkButton)) {
                TextView value = view.findViewById(R.id.value);
                com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(value, null, null,
                        DrawableUtils.INSTANCE.vector(parent.getContext(), R.drawable.icon_forward, R.drawable.icon_back, 0xFF838384), null);
            }
        }
        ((TextView) view.findViewById(R.id.value)).setText(item.getValue());
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        // Replaced on every bind so a recycled row calls onClick on its current item.
        view.setOnClickListener(v->{
            item.onClick();
        });
        return view;
    }

    /**
     * A separator has no content, so a recycled view is returned as it is.
     */
    private View getViewSeparator(View view, ViewGroup parent) {
        return view == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_project_setting_separator, parent, false) : view;
    }
    public ProjectSetting getItem(int position) {
        return list[position];
    }
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the values 0 to 4 returned by getItemViewType.
        return 5;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public int getItemViewType(int position) {
        ProjectSetting item = getItem(position);
        // A link button is tested before a link, since it is also a ProjectSettingLink and would
        // otherwise get type 2.
        if (item instanceof ProjectSettingLinkButton)
            return 4;
        if (item instanceof ProjectSettingCheckbox)
            return 3;
        if (item instanceof ProjectSettingLink)
            return 2;
        if (item instanceof ProjectSettingSeparator)
            return 1;
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {

        ProjectSetting item = getItem(position);

        // Link buttons go through getViewLink; any setting that is none of these kinds is drawn as
        // a header.
        if (item instanceof ProjectSettingCheckbox)
            return getViewCheckbox((ProjectSettingCheckbox) item, view, parent);

        if (item instanceof ProjectSettingLink)
            return getViewLink((ProjectSettingLink) item, view, parent);

        if (item instanceof ProjectSettingSeparator)
            return getViewSeparator(view, parent);

        return getViewHeader(item, view, parent);
    }

    public interface ProjectSetting {
        String getTitle();
    }
    public interface ProjectSettingLink extends ProjectSetting {
        String getValue();
        void onClick();
    }
    public interface ProjectSettingLinkButton extends ProjectSettingLink {}
    public interface ProjectSettingCheckbox extends ProjectSetting {
        boolean isChecked();
        void setChecked(boolean value);
    }
    /**
     * Inserted only by the constructor; its null title is never shown, since getViewSeparator does
     * not read it.
     */
    private static class ProjectSettingSeparator implements ProjectSetting {

        public ProjectSettingSeparator() {}

        @Override
        public String getTitle() {
            return null;
        }
    }
}
