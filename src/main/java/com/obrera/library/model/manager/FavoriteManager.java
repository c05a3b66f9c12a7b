/*
 * Reads, adds and removes the signed-in user's favourites through the API. Each operation is a
 * background Rx callable that goes through call, which runs the request as the logged-in user and
 * turns an error response into an Exception, so subscribers receive failures through onError.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/**
 * The signed-in user's favourites on the server, each named by its path (for a gallery record, its
 * URI).
 */
@Singleton
public class FavoriteManager implements Manager {

    private final UserManager userManager;
    private final SharedPreferencesManager preferences;
    private final ObreRa api;

    @Inject
    public FavoriteManager(UserManager userManager, SharedPreferencesManager preferences, ObreRa api) {
        this.userManager = userManager;
        this.preferences = preferences;
        this.api = api;
    }

    private Response call(UserManager.ApiUserRequest request) throws Exception {
        final Response response;
        try {
            response = userManager.executeApiWithUser(userManager.getLoggedIn(), request);
        } catch (Exception e) {
            throw e;
        } catch (Throwable e) {
            throw new Exception(e);
        }
        // An error response becomes an Exception carrying the server's message.
        if (response.hasError()) throw new Exception(response.getErrorMessage());
        return response;
    }

    public Observable<List<String>> getList() {
        return RxUtils.fromCallableBackground(() -> {
            final Response response = call(() -> api.favorites("path"));
            final List<String> result = new ArrayList<>();
            // A missing "items" array gives an empty list, while an item without "path" throws
            // JSONException and fails the whole list.
            final JSONArray items = response.getData().optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) result.add(items.getJSONObject(i).getString("path"));
            return result;
        });
    }

    public Observable<Void> add(String path) {
        return RxUtils.fromCallableBackground(() -> {
            call(() -> api.favoritesAdd(new JSONObject().put("path", path)));
            // The Void observable emits a single null once the request succeeds.
            return null;
        });
    }

    public Observable<Void> remove(String path) {
        return RxUtils.fromCallableBackground(() -> {
            call(() -> api.favoritesRemove(null, path));
            return null;
        });
    }
}
