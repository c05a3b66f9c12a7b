/*
 * Shows one Folder as a title and a formatted update date, using an inflated layout, and keeps the
 * folder so getFolder returns the last one shown.
 */
package com.obrera.library.widget.folderselection;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.model.Folder;
import com.obrera.library.services.utility.Formatter;

/**
 * A folder row of the folder selection: title and date; selected rows are highlighted.
 */
public class FolderSelectionView extends FrameLayout {

    private final TextView viewTitle;
    private final TextView viewDate;
    private Folder folder = null;

    public FolderSelectionView(Context context) {
        super(context);
        // inflate attaches the layout to this view, so the findViewById calls below search it.
        inflate(context, R.layout.view_folder_selection, this);
        viewTitle = findViewById(R.id.title);
        viewDate = findViewById(R.id.date);
    }

    public Folder getFolder() {
        // Null until setFolder is first called.
        return folder;
    }

    public void setFolder(Folder folder, Formatter formatter) {
        this.folder = folder;
        viewTitle.setText(folder.title);
        // folder and formatter must not be null; the date is formatted for the current language
        // through the view's context.
        viewDate.setText(formatter.dateForCurrentLanguage(getContext(), folder.dateUpdated));
    }
}
