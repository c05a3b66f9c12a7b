package com.obrera.library.model;

import com.obrera.library.model.manager.GalleryRecordManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record of the public gallery (a shared project or snapshot), as the server's feed gives it.
 * Its image exists in the sizes of IMAGE_SIZES, at "&lt;image&gt;_&lt;size&gt;.jpg".
 */
public class GalleryRecord {

    private static final int[] IMAGE_SIZES = {200, 400, 800, 1600};

    public final long id;
    public final GalleryRecordManager.GalleryRecordType type;
    public final String title;
    public final String uri;
    public final String image;
    public final String hash;
    public final long totalLikes;
    public final long totalViews;
    public final Tag[] tags;

    public GalleryRecord(GalleryRecordManager.GalleryRecordType type, JSONObject json) throws JSONException {
        this.type = type;
        this.id = json.getLong("id");
        this.title = json.optString("title", "");
        this.uri = json.getString("uri");
        this.image = json.getString("image");
        this.hash = json.optString("hash", null);
        this.totalLikes = json.optLong("likes", 0);
        this.totalViews = json.optLong("views", 0);

        final JSONArray jsonTags = json.optJSONArray("tags");
        this.tags = new Tag[jsonTags == null ? 0 : jsonTags.length()];
        for (int i = 0; i < tags.length; i++) {
            final JSONObject tag = jsonTags.getJSONObject(i);
            tags[i] = new Tag(tag.getLong("id"), tag.getString("title"));
        }
    }

    /**
     * The smallest image size of at least maxSize, the largest one for null.
     */
    public int getImageSize(Integer maxSize) {
        if (maxSize != null) {
            for (int size : IMAGE_SIZES) {
                if (size >= maxSize) return size;
            }
        }
        return IMAGE_SIZES[IMAGE_SIZES.length - 1];
    }

    public String getImageUri(int size) {
        return image + "_" + size + ".jpg";
    }
}
