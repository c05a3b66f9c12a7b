/*
 * Fetches public gallery records from the server, either page by page or by gallery address, each
 * on a background Rx callable that turns an error response into an exception. ListFilter describes
 * a request and where it starts, and can round-trip through a Bundle. Each Page carries the
 * ListFilter for the next request, built from the server's "last" value, so a caller pages by
 * passing page.next back to getPage until it is null.
 */
package com.obrera.library.model.manager;

import android.os.Bundle;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric;
import com.obrera.library.services.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/**
 * The public gallery: pages of records of one type, optionally of one tag, in the chosen order.
 */
@Singleton
public class GalleryRecordManager implements Manager {

    public enum GalleryRecordType {
        projects, snapshots, ideas
    }

    public enum SortBy {
        date, popular
    }

    /**
     * What a gallery list shows, and where its next page starts (null for the first page).
     */
    public static class ListFilter {
        public final GalleryRecordType type;
        public final SortBy sortBy;
        /**
         * The server's continuation value, sent back as is; null asks for the first page.
         */
        public final String nextPage;
        public final Long tagId;

        public ListFilter(GalleryRecordType type, SortBy sortBy, String nextPage, Long tagId) {
            this.type = type;
            this.sortBy = sortBy;
            this.nextPage = nextPage;
            this.tagId = tagId;
        }

        public Bundle toBundle() {
            final Bundle bundle = new Bundle();
            // Enums are stored by name, and fromBundle uses valueOf, so a bundle holding a name no
            // longer in the enum fails with IllegalArgumentException.
            bundle.putString("type", type.name());
            bundle.putString("sort", sortBy.name());
            bundle.putString("next", nextPage);
            // The tag is written only when set, and fromBundle checks containsKey, so a missing
            // tag comes back as null rather than getLong's default of 0.
            if (tagId != null) bundle.putLong("tag", tagId);
            return bundle;
        }

        public static ListFilter fromBundle(Bundle bundle) {
            return new ListFilter(GalleryRecordType.valueOf(bundle.getString("type")), SortBy.valueOf(bundle.getString("sort")),
                    bundle.getString("next"), bundle.containsKey("tag") ? bundle.getLong("tag") : null);
        }
    }

    /**
     * A page of records and the filter of the page after it (null after the last page).
     */
    public static class Page {
        public final List<GalleryRecord> records;
        public final ListFilter next;

        Page(List<GalleryRecord> records, ListFilter next) {
            this.records = records;
            this.next = next;
        }
    }

    private final ObreRa api;
    private final BuiltInDataManager builtInDataManager;
    private final FavoriteManager favoriteManager;

    @Inject
    public GalleryRecordManager(ObreRa api, BuiltInDataManager builtInDataManager, FavoriteManager favoriteManager) {
        this.api = api;
        this.builtInDataManager = builtInDataManager;
        this.favoriteManager = favoriteManager;
    }

    public static StatisticsEventGeneric.ShareType getByGalleryRecordType(GalleryRecordType type) {
        // Anything other than projects, including snapshots and ideas, maps to the snapshot share
        // type.
        return type == GalleryRecordType.projects ? StatisticsEventGeneric.ShareType.project : StatisticsEventGeneric.ShareType.snapshot;
    }

    /**
     * The record of the given type at the given gallery address, null when the server has none.
     */
    public Observable<GalleryRecord> get(GalleryRecordType type, String url) {
        return RxUtils.fromCallableBackground(() -> {
            final Response response = api.galleryByUrl(type.name(), url);
            if (response.hasError()) throw new Exception(response.getErrorMessage());

            final JSONArray items = response.getData().optJSONArray("items");
            // Only the first item is used; a missing or empty "items" array gives null.
            return items == null || items.length() == 0 ? null : new GalleryRecord(type, items.getJSONObject(0));
        });
    }

    public Observable<Page> getPage(ListFilter filter) {
        return RxUtils.fromCallableBackground(() -> {
            final Response response = api.gallery(filter.type.name(), filter.nextPage, "json", filter.tagId, filter.sortBy.name());
            if (response.hasError()) throw new Exception(response.getErrorMessage());

            final JSONObject data = response.getData();
            // Unlike get, a missing "items" array throws JSONException and fails the page.
            final JSONArray items = data.getJSONArray("items");
            final List<GalleryRecord> records = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) records.add(new GalleryRecord(filter.type, items.getJSONObject(i)));

            // An absent "last" key gives null here.
            final String next = data.optString("last", null);
            // Paging stops when the server sends no "last" or an empty page; for example, 20
            // records with "last" set to "p2" give a next filter with the same type, sort and tag
            // and nextPage "p2".
            return new Page(records, next == null || records.isEmpty() ? null : new ListFilter(filter.type, filter.sortBy, next, filter.tagId));
        });
    }
}
