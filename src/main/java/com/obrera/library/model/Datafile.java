package com.obrera.library.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One version of the item database ("datafile"): its numeric version string, the mirror URIs its
 * files are downloaded from and the hash of its database file. Stored as JSON in the preferences.
 */
public class Datafile {

    public final String version;
    public final String[] uris;
    public final String hash;

    public Datafile(String version, String[] uris, String hash) {
        this.version = version;
        this.uris = uris == null ? new String[0] : uris;
        this.hash = hash;
    }

    public Datafile(JSONObject json) throws JSONException {
        this.version = json.getString("version");
        this.hash = json.optString("hash", null);

        final JSONArray jsonUris = json.optJSONArray("uris");
        this.uris = new String[jsonUris == null ? 0 : jsonUris.length()];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = jsonUris.getString(i);
        }
    }

    public JSONObject toJson() throws JSONException {
        final JSONArray jsonUris = new JSONArray();
        for (String uri : uris) {
            jsonUris.put(uri);
        }
        return new JSONObject()
                .put("version", version)
                .put("hash", hash)
                .put("uris", jsonUris);
    }
}
