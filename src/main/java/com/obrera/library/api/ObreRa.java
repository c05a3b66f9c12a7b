/*
 * Declares the app's HTTP API as a Retrofit 1 interface. Each method maps to one request whose
 * path segments, query parameters, bodies and multipart parts come from its arguments, and it
 * returns the package's Response type. Retrofit drops null query arguments, such as a null tagId
 * in gallery, from the URL. Synchronous Retrofit 1 calls report network and HTTP failures by
 * throwing RetrofitError, whether or not a method declares it. Several methods share a path and
 * differ only in HTTP verb, parameters or overload types, so the verb and parameters decide which
 * call goes out.
 */
package com.obrera.library.api;

import com.obrera.library.api.support.DeleteWithBody;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface ObreRa {

    // main
    String URI = "https://app.example";
    /**
     * The constants built on URI follow it, so changing URI moves the API root, the OAuth callback
     * and the pages together, while the materials fallback and support address stay separate.
     */
    String URI_API = URI + "/api";
    /**
     * Used as the redirect in GooglePlusAuthWebView.createUri; OAuth requires it to exactly match
     * a redirect registered for the web client ID used there.
     */
    String URI_OAUTH_CALLBACK = URI + "/oauth2callback";
    String URI_MATERIALS_FALLBACK = "https://assets.example/c/materials";
    String URI_PAGE_SUPPORT = URI + "/forum/faq";
    String URI_PAGE_WITHDRAW = URI + "/pages/withdraw";
    String URI_PAGE_PRIVACY = URI + "/pages/privacy";
    String EMAIL_SUPPORT = "support@app.example";
    String DOMAIN = "app.example";
    String DEFAULT_FROM = "android";

    // Generic
    @GET("/v2/updates")
    Response data(
            @Query("application") String application,
            @Query("application_version") long versionCode,
            @Query("device") String model,
            @Query("operating_system") String osVersion,
            @Query("architecture") String architecture,
            @Query("database_version") String version
    ) throws RetrofitError;

    @POST("/log")
    Response log(
            @Body JSONObject params
    ) throws RetrofitError;

    /**
     * Sends the same client description as the update check above, minus database_version, with
     * versionCode as a long query value.
     */
    @GET("/config")
    Response config(
            @Query("application") String application,
            @Query("application_version") long versionCode,
            @Query("device") String model,
            @Query("operating_system") String osVersion,
            @Query("architecture") String architecture
    ) throws RetrofitError;

    // messages
    @GET("/v2/messages")
    Response messagesToUser(
            @Query("application") String application,
            @Query("application_version") long versionCode,
            @Query("device") String model,
            @Query("operating_system") String osVersion
    ) throws RetrofitError;

    // textures
    @GET("/textures")
        Response getTexturesUser(
    ) throws RetrofitError;

    /**
     * Sends the texture as a JSON body to the same path that getTexturesUser reads with GET.
     */
    @POST("/textures")
    Response uploadTexture(
            @Body JSONObject params
    ) throws RetrofitError;

    // Gallery
    @GET("/v2/feed/{type}")
    Response gallery(
            @Path("type") String type,
            @Query("last") String nextPage,
            @Query("list") String format,
            @Query("tag") Long tagId,
            @Query("sort") String sort
    ) throws RetrofitError;

    /**
     * Same feed path as gallery, but selects items by a url query instead of the paging, format,
     * tag and sort parameters.
     */
    @GET("/v2/feed/{type}")
    Response galleryByUrl(
            @Path("type") String type,
            @Query("url") String url
    ) throws RetrofitError;

    // User
    @GET("/user")
    Response signIn(
            @Query("hash") String password_hash,
            @Query("from") String from,
            @Query("autologout") int autologout
    );

    /**
     * Same path as the first signIn overload, sent with no query parameters.
     */
    @GET("/user")
    Response userInfo(
    ) throws RetrofitError;

    /**
     * POST sends a JSON body here, while PUT on this path backs both the JSON signIn overload and
     * remind, so only the body tells those two requests apart.
     */
    @POST("/user")
    Response signUp(
            @Body JSONObject params
    ) throws RetrofitError;

    @DELETE("/user")
    Response signOut(
    ) throws RetrofitError;

    /**
     * Overloads the GET signIn above by name only: this one sends a PUT with a JSON body, and the
     * argument types pick which one is called.
     */
    @PUT("/user")
    Response signIn(
            @Body JSONObject params
    ) throws RetrofitError;

    @PUT("/user")
    Response remind(
            @Body JSONObject params
    ) throws RetrofitError;

    /**
     * The file travels as the userpic part with its own MIME type, and hash is a text part rather
     * than a query.
     */
    @Multipart
    @POST("/user")
    Response userImage(
            @Part("userpic") TypedFile file,
            @Part("hash") TypedString hash
    ) throws RetrofitError;

    @GET("/sets")
    Response userPaid(
    ) throws RetrofitError;

    /**
     * userProfileInfo and accountInfo send identical GET requests to /account.
     */
    @GET("/account")
    Response userProfileInfo(
    ) throws RetrofitError;

    @GET("/account")
    Response accountInfo(
    ) throws RetrofitError;

    @PUT("/account")
    Response accountSave(
            @Body JSONObject data
    ) throws RetrofitError;

    /**
     * projectId fills the {id} segment, which Retrofit URL-encodes by default.
     */
    @GET("/project/{id}")
    Response project(
            @Path("id") String projectId
    ) throws RetrofitError;

    // Favorites
    @GET("/favourites")
    Response favorites(
            @Query("path") String fields
    ) throws RetrofitError;

    @POST("/favourites")
    Response favoritesAdd(
            @Body JSONObject data
    ) throws RetrofitError;

    /**
     * Removal names the item by cid and path in the query, unlike favoritesAdd, which sends a JSON
     * body; favorites filters by the same path parameter.
     */
    @DELETE("/favourites")
    Response favoritesRemove(
            @Query("cid") String cid,
            @Query("path") String itemPath
    ) throws RetrofitError;

    /**
     * Sends the same client description as config.
     */
    @GET("/v2/products")
    Response getProducts(
            @Query("application") String application,
            @Query("application_version") long versionCode,
            @Query("device") String model,
            @Query("operating_system") String osVersion,
            @Query("architecture") String architecture
    ) throws RetrofitError;

    @GET("/uprop")
    Response getUserProperty(
            @Query("name") String name
    ) throws RetrofitError;

    /**
     * A property is read by name in the query and written as a JSON body to the same path.
     */
    @PUT("/uprop")
    Response setUserProperty(
            @Body JSONObject data
    ) throws RetrofitError;

    // snapshots
    @GET("/screens/{userId}")
    Response getSnapshots(
            @Path("userId") long userId,
            @Query("page") int page
    ) throws RetrofitError;

    /**
     * Differs from the overload above only in sending ids instead of page, so passing a String
     * rather than an int picks this request.
     */
    @GET("/screens/{userId}")
    Response getSnapshots(
            @Path("userId") long userId,
            @Query("ids") String ids
    ) throws RetrofitError;

    /**
     * The fixed "?deleted" in the path adds a valueless deleted parameter after the userId
     * segment.
     */
    @GET("/screens/{userId}/?deleted")
    Response getDeletedSnapshots(
            @Path("userId") long userId
    ) throws RetrofitError;

    /**
     * Uses the singular screenshot path with a numeric id, while listing and deletion use
     * /screens.
     */
    @PUT("/screenshot/{id}")
    Response moveSnapshotToFolder(
            @Path("id") long snapshotId,
            @Body JSONObject data
    ) throws RetrofitError;

    /**
     * Here the path segment is a hash string rather than a numeric id.
     */
    @POST("/screenshot/{hash}")
    Response createSnapshot(
            @Path("hash") String hash,
            @Body JSONObject data
    ) throws RetrofitError;

    /**
     * The id goes in the query of /screens, not in the path.
     */
    @DELETE("/screens")
    Response deleteSnapshot(
            @Query("id") long id
    ) throws RetrofitError;

    @GET("/sync")
    Response remoteToLocal(
            @Query("date") String date
    ) throws RetrofitError;

    /**
     * Adds a start query to the date-only overload above.
     */
    @GET("/sync")
    Response remoteToLocal(
            @Query("date") String date,
            @Query("start") String start
    ) throws RetrofitError;

    /**
     * The fixed action query combines with the arguments, giving for example
     * /sync?action=thumbnails&date=D&start=S.
     */
    @GET("/sync?action=thumbnails")
    Response remoteToLocalThumbnails(
            @Query("date") String date,
            @Query("start") String start
    ) throws RetrofitError;

    /**
     * Same /sync path as the reads, but POST with a JSON body.
     */
    @POST("/sync")
    Response localToRemote(
            @Body JSONObject data
    ) throws RetrofitError;

    /**
     * Each String argument becomes its own part, and the attachment goes out as raw bytes with the
     * TypedByteArray's MIME type; versionCode is an int here, unlike the long used by the query
     * methods.
     */
    @POST("/feedback")
    @Multipart
    Response feedback(
            @Part("version") String version,
            @Part("tag") String tag,
            @Part("message") String message,
            @Part("notes") String notes,
            @Part("system") String system,
            @Part("application") String application,
            @Part("application_version") int versionCode,
            @Part("installation_hash") String installationHash,
            @Part("email") String email,
            @Part("attachment") TypedByteArray attachment
    ) throws RetrofitError;

    /**
     * Every argument goes into the query of a PUT that has no body.
     */
    @PUT("/renders")
    Response startTask(
            @Query("task") long task,
            @Query("mode") int mode,
            @Query("from") String from,
            @Query("application") String application,
            @Query("application_version") long versionCode
    ) throws RetrofitError;

    // new install
    @PUT("/v2/id")
    Response createInstallation(
            @Body JSONObject params
    ) throws RetrofitError;

    /**
     * Same path and JSON body as createInstallation; only the added hash query sets it apart.
     */
    @PUT("/v2/id")
    Response updateInstallation(
            @Query("hash") String hash,
            @Body JSONObject params
    ) throws RetrofitError;

    @DeleteWithBody("/v2/id")
    Response deletePrivateData(
            @Body JSONObject params
    ) throws RetrofitError;

    // Billing
    @POST("/v2/payments")
    Response payments(
            @Body JSONObject params
    ) throws RetrofitError;

    @PUT("/v2/procodes")
    Response consumePromoCode(
            @Body JSONObject params
    ) throws RetrofitError;

    // Social
    @POST("/auth")
    Response signInExternal(
            @Body JSONObject params
    ) throws RetrofitError;

    @GET("/auth")
    Response social(
    ) throws RetrofitError;

    /**
     * Differs from signInExternal only by the fixed link=1 query.
     */
    @POST("/auth?link=1")
    Response socialLink(
            @Body JSONObject params
    ) throws RetrofitError;

    /**
     * Names the provider in the query of a DELETE on the same /auth path.
     */
    @DELETE("/auth")
    Response socialUnlink(
            @Query("provider") String provider
    ) throws RetrofitError;
}
