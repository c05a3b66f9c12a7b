package com.obrera.library.model;

import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A folder of projects (type 1) or snapshots (type 2). Dynamic folders (type 0, such as "all") are
 * built by the list, never stored, and nothing can be moved into them.
 */
@Table(name = "folders")
public class Folder extends SynchronizedModel {

    public static final int TYPE_DYNAMIC = 0;
    public static final int TYPE_PROJECTS = 1;
    public static final int TYPE_SNAPSHOTS = 2;

    @Column(name = "title")
    public String title;

    @Column(name = "type")
    public int type;

    public Folder() {
        super();
    }

    public static boolean isTypeDynamic(int type) {
        return type == TYPE_DYNAMIC;
    }

    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        if (getId() != null) bundle.putLong("id", getId());
        bundle.putString("uid", uid);
        bundle.putString("title", title);
        bundle.putInt("type", type);
        return bundle;
    }
}
