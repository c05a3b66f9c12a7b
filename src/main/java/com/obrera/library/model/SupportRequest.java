/*
 * Stores a message to support as an ActiveAndroid row. The nested Type enum pairs each category
 * with a lowercase text and a display string resource.
 */
package com.obrera.library.model;

import android.content.Context;

import androidx.annotation.StringRes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.obrera.library.R;

/**
 * A message to support, kept in the app database until it has been sent. With attachment, the
 * user's latest project goes along.
 */
@Table(name = "support_requests")
public class SupportRequest extends Model {

    public enum Type {
        Question("question", R.string.support_type_question),
        Problem("problem", R.string.support_type_problem),
        Purchase("purchase", R.string.support_type_purchase),
        Suggestion("suggestion", R.string.support_type_suggestion);

        /**
         * Lowercase text of the category, e.g. Problem has "problem". The type column is a plain
         * String, so the enum itself is not what gets stored.
         */
        public final String id;
        @StringRes
        private final int title;

        Type(String id, @StringRes int title) {
            this.id = id;
            this.title = title;
        }

        /**
         * The title is looked up through the Context on each call, so it follows the app's current
         * language resources.
         */
        public String getTitle(Context context) {
            return context.getString(title);
        }
    }

    @Column(name = "type")
    public String type;

    @Column(name = "description")
    public String description;

    @Column(name = "notes")
    public String notes;

    @Column(name = "email")
    public String email;

    @Column(name = "attachment")
    public boolean attachment;

    public SupportRequest() {
        super();
    }
}
