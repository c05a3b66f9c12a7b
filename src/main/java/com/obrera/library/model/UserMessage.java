package com.obrera.library.model;

import java.util.Collections;
import java.util.Map;

/**
 * A message the server asks the app to show once: an update request, or a text with an optional
 * link. The texts are keyed by language.
 */
public class UserMessage {

    public final long id;
    public final boolean closeable;
    public final String uri;
    private final boolean update;
    private final Map<String, String> texts;

    private UserMessage(long id, boolean closeable, boolean update, Map<String, String> texts, String uri) {
        this.id = id;
        this.closeable = closeable;
        this.update = update;
        this.texts = texts;
        this.uri = uri;
    }

    public static UserMessage update(long id, boolean closeable) {
        return update(id, closeable, Collections.emptyMap());
    }

    public static UserMessage update(long id, boolean closeable, Map<String, String> texts) {
        return new UserMessage(id, closeable, true, texts, null);
    }

    public static UserMessage message(long id, boolean closeable, Map<String, String> texts, String uri) {
        return new UserMessage(id, closeable, false, texts, uri);
    }

    public boolean isUpdate() {
        return update;
    }

    /**
     * A message that can't be closed shows on every start.
     */
    public boolean isSticky() {
        return !closeable;
    }

    /**
     * The text in the language, else in the default language; null when it has neither.
     */
    public String getText(String language, String languageDefault) {
        final String text = texts.get(language);
        return text != null ? text : texts.get(languageDefault);
    }
}
