package com.obrera.library.model.manager.synchronization;

import com.obrera.library.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A manager whose records are synchronized with the server: applies one record from a server
 * answer to the local store.
 */
public interface SynchronizationModelManager {
    void synchronize(User user, JSONObject json) throws JSONException;
}
