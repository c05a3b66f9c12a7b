/*
 * Keeps the signed-in account for the app and runs account operations against the remote API:
 * sign-in, sign-up, remembered automatic sign-in, sign-out, profile and image saving, promo codes,
 * password reminders, data wiping and startup messages. Most public operations wrap a private emit
 * method in an Observable from RxUtils.background. The emit method makes blocking calls through
 * executeApi or executeApiWithUser, which serialize on lockApi, and reports its result through the
 * subscriber. Every successful sign-in or sign-up ends in loginCompleteBackground and setLoggedIn,
 * which store the user, move projects, start synchronization and refresh paid status. Paid status
 * is combined from the account, per-SKU-type purchase records kept on the device, and a licensing
 * flag.
 */
package com.obrera.library.model.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.auth.HelperAuth;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.api.ResponseException;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.User;
import com.obrera.library.model.UserMessage;
import com.obrera.library.model.UserRemembered;
import com.obrera.library.model.converter.json.from.ToUser;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.model.manager.user.ActionAfterLogIn;
import com.obrera.library.model.manager.user.ActionAfterLogInStandard;
import com.obrera.library.model.manager.user.UserAuthorization;
import com.obrera.library.model.manager.user.UserEmptyEmail;
import com.obrera.library.model.manager.user.UserRemember;
import com.obrera.library.model.manager.user.UserRememberRetryOnOnline;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.model.manager.user.UserStorage;
import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.PaymentOnDeviceHolder;
import com.obrera.library.model.payments.ProductSku;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.model.payments.PurchasedStatus;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;
import com.obrera.library.services.ContextCache;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.bitmaploader.background.BitmapLoaderCache;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.JsonUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TempFile;

import dagger.Lazy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import rx.Observable;
import rx.Subscriber;

@Singleton
public class UserManager implements Manager {

    /**
     * Id reported by getUserId when nobody is signed in; handleLoginResponse rejects a parsed user
     * whose id is this same 0.
     */
    public static final long ANONYMOUS_USER_ID = 0;
    /**
     * Day count at or above which a device purchase counts as forever;
     * isPaidOnUserPaymentProviderForCatalogForever compares the remaining days against it.
     */
    public static final int UNLIMITED_DAYS = 720;
    /**
     * JSON key for the user id, used both in the server data-deletion request and when updating
     * the installation record after sign-in.
     */
    public static final String FIELD_USER = "user_id";

    /**
     * Base of the sign-in failures that callers and remember() tell apart by subclass;
     * handleLoginResponse passes these through unchanged unless the message matches one of its
     * text checks.
     */
    public static class UserSignInException extends IOException {
        public UserSignInException() {
            super();
        }

        public UserSignInException(String message) {
            super(message);
        }
    }

    /**
     * Raised by handleLoginResponse when the error message contains "temporarily disabled";
     * remember() does not catch it specifically, so it is silently ignored there.
     */
    public static class UserSignInTooOften extends UserSignInException {

    }

    /**
     * Raised when the response has no error and no uid but carries an auth flag that is not true;
     * remember() treats it as the remembered user being unknown.
     */
    public static class UserSignInMissing extends UserSignInException {

    }

    /**
     * Raised by login(UserRemembered) when there is nothing remembered to sign in with.
     */
    public static class UserSignInEmpty extends UserSignInException {
        public UserSignInEmpty() {
            super("Empty user");
        }
    }

    /**
     * Raised when the error message contains "forbidden" or "already"; remember() handles it like
     * a missing user.
     */
    public static class UserSignInFailed extends UserSignInException {

    }

    /**
     * One blocking API call, passed to executeApi or executeApiWithUser so it runs under lockApi;
     * it may return null or throw, and callers must handle both.
     */
    public interface ApiUserRequest {
        Response execute() throws Throwable;
    }

    @Inject
    protected MessageManager messageManager;
    @Inject
    protected Formatter formatter;
    @Inject
    protected ObreRa api;
    @Inject
    protected ImageManager imageManager;
    @Inject
    protected Lazy<Application> application;
    @Inject
    protected Lazy<DatabaseManager> databaseManager;
    @Inject
    protected Lazy<ProjectManager> projectManager;
    @Inject
    protected Lazy<FolderManager> folderManager;
    @Inject
    protected Lazy<UserAuthorization> userAuthorization;
    @Inject
    protected Lazy<LogRecordManager> logRecordManager;
    @Inject
    protected Lazy<SnapshotManager> snapshotManager;
    @Inject
    protected ActionAfterLogInStandard actionAfterLogInStandard;
    @Inject
    protected Lazy<PaymentManager> paymentManager;
    @Inject
    protected SynchronizationManager synchronizationManager;
    @Inject
    protected UserSocial userSocial;
    @Inject
    protected UserEmptyEmail userEmptyEmail;
    @Inject
    protected ConfigManager configManager;
    @Inject
    protected Lazy<StatisticsManager> statisticsManager;
    @Inject
    protected Lazy<UserRemember> userRemember;
    @Inject
    protected UserStorage userStorage;
    @Inject
    protected BuiltInDataManager builtInDataManager;
    @Inject
    protected InstallationManager installationManager;
    @Inject
    protected Lazy<ManagedFileManager> managedFileManager;
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected UnlockedItemManager unlockedItemManager;
    @Inject
    protected Lazy<MenuManager> menuManager;
    @Inject
    protected SharedPreferencesManager preferences;
    @Inject
    protected Lazy<UnlockedItemNotification> unlockedItemNotification;

    /**
     * Shared parser that builds or updates User objects from responses; it is used under lock when
     * refreshing and outside it during sign-in.
     */
    private final ToUser parserUser = new ToUser();
    /**
     * Guards loggedIn, the payment holder map and writes to userStorage.
     */
    private final Object lock = new Object();
    /**
     * Serializes every API call made through executeApi and executeApiWithUser.
     * loginCompleteBackground also takes it around the state change, so no request can run between
     * switching users and reading the new purchase status. Java monitors are reentrant, so nested
     * use on one thread is fine.
     */
    private final Object lockApi = new Object();

    /**
     * Product to offer once the next sign-in finishes; setLoggedIn reads it and resets it to null
     * so it fires only once.
     */
    private ProductSkuType purchaseAfterLoginProduct = null;
    /**
     * The signed-in user, or null. Compared by identity in several places, so stale User instances
     * are recognized and ignored.
     */
    private User loggedIn = null;
    /**
     * Set by setPaidByLicense; read by getIsPaidByLicense only when a licensing type is
     * configured.
     */
    private boolean licensed = false;
    /**
     * Makes initialize() run its body once per instance.
     */
    private boolean initialized = false;
    /**
     * One on-device purchase holder per SKU type, created lazily by getUserPaymentProvider.
     */
    private Map<ProductSkuType, PaymentOnDeviceHolder> helpersUserPayment = new HashMap<>();

    @Inject
    public UserManager() {
    }

    /**
     * Runs the request while holding lockApi, so at most one API call made through this class is
     * in flight at a time.
     */
    private Response executeApi(@NonNull final ApiUserRequest request) throws Throwable {
        synchronized (lockApi) {
            return request.execute();
        }
    }

    @Nullable
    private Response getAccountInfo() throws Throwable {
        return api.accountInfo();
    }

    @Nullable
    private Response saveAccount(final JSONObject data) throws Throwable {
        return api.accountSave(data);
    }

    @Nullable
    private Response getUserInfo() throws Throwable {
        return api.userInfo();
    }

    @Nullable
    private Response getUserProfileInfo() throws Throwable {
        return api.userProfileInfo();
    }

    @Nullable
    private Response uploadUserImage(final File imageFile, final User user) throws Throwable {
        // Sends the image as a JPEG part together with the user's hash string as a text part.
        return api.userImage(new TypedFile("image/jpeg", imageFile), new TypedString(user.hash));
    }

    @Nullable
    private Response applyPromoCode(final String promoCode) throws Throwable {
        final JSONObject data = new JSONObject();
        data.put("code", promoCode);
        return api.consumePromoCode(data);
    }

    @Nullable
    private Response signOutRequest() throws Throwable {
        // The local user is cleared only after the server call returns; if api.signOut throws, the
        // user stays signed in.
        final Response response = api.signOut();
        // Runs inside executeApiWithUser, so lockApi is already held when setLoggedIn takes lock.
        setLoggedIn(null, false, false, actionAfterLogInStandard);
        return response;
    }

    @Nullable
    private Response requestPasswordReminder(final String email) throws Throwable {
        final JSONObject data = new JSONObject();
        data.put("action", "forgot");
        data.put("email", email);
        return api.remind(data);
    }

    @Nullable
    private Response requestSignUp(final String email, final boolean rememberMe, @Nullable final String password) throws Throwable {
        final JSONObject data = new JSONObject();
        data.put("email", email);
        // A normal sign-up sends the password; a remembered (automatic) sign-up sends no password
        // and instead flags the account as automatic.
        if (rememberMe == false) {
            data.put("pass", password);
        } else {
            data.put("automatic", true);
        }
        data.put("from", "android");
        // Ties the new account to this installation.
        data.put("installation", installationManager.getInstallationHashInstant());
        return api.signUp(data);
    }

    /**
     * Performs the blocking paid-status refresh, then emits the same user; refreshPaidBackground
     * swallows its own failures, so this never signals an error.
     */
    private void emitRefreshedPaid(final User user, final Subscriber<? super User> subscriber) {
        refreshPaidBackground(user);
        subscriber.onNext(user);
        subscriber.onCompleted();
    }

    /**
     * Loads basic info, then profile info, for the given user, and fails if another user has
     * become signed in meanwhile. The first parse builds resultUser from the info response on top
     * of the old user; the second folds the profile response into that same resultUser.
     */
    private void emitRefreshedUser(final User user, final Subscriber<? super User> subscriber) {
        try {
            final Response responseInfo = executeApiWithUser(user, UserManager.this::getUserInfo);
            final Response responseProfile = executeApiWithUser(user, UserManager.this::getUserProfileInfo);

            final User resultUser;
            // Parsing and saving happen under lock so they cannot interleave with setLoggedIn
            // switching users.
            synchronized (lock) {
                resultUser = parserUser.convert(new ToUser.Data(responseInfo, user));
                parserUser.convert(new ToUser.Data(responseProfile, resultUser));
                save(user);
            }
            subscriber.onNext(resultUser);
            subscriber.onCompleted();
        } catch (Throwable e) {
            subscriber.onError(e);
        }
    }

    private void emitPasswordReminder(String email, Subscriber<? super Void> subscriber) {
        try {
            executeApi(() -> requestPasswordReminder(email));
            subscriber.onNext(null);
            subscriber.onCompleted();
        } catch (Throwable e) {
            // Errors are turned into a user-facing message, with the not-found message used when
            // the exception has no better one.
            subscriberOnError(subscriber, e, R.string.error_remind_not_found);
        }
    }

    /**
     * Wipes local private data: statistics, database, projects, preferences and startup state,
     * then every entry in the app files directory. The two built-in data database files and the
     * bitmap cache database are kept.
     */
    private void clearLocalPrivateData(final Activity activity, final Subscriber<? super Void> subscriber) {
        try {
            // Clear statistics
            statisticsManager.get().clear(activity);

            // Clear database and private settings
            databaseManager.get().clear();
            projectManager.get().clear();
            preferences.clear();
            HelperActivityMainStartup.clear();

            // Remove all files except the built in data and bitmap cache databases
            final File directory = application.get().getFilesDir();
            if (directory != null) {
                // Compared with File.equals, so the kept files must match these paths exactly;
                // anything else, including subdirectories, is deleted.
                final List<File> ignoredFiles = Arrays.asList(
                        builtInDataManager.getDatabaseFile(true),
                        builtInDataManager.getDatabaseFile(false),
                        BitmapLoaderCache.getDatabaseFile(application.get())
                );
                for (final File file : directory.listFiles()) {
                    if (!ignoredFiles.contains(file)) {
                        FileUtils.deleteQuietly(file);
                    }
                }
            }

            // Completes without onNext, so concatenated steps move on purely on completion.
            subscriber.onCompleted();

        } catch (Throwable e) {
            subscriber.onError(new Exception(e));
        }
    }

    /**
     * First step of saving with a new picture: upload the image, then refresh the user, then save
     * the account fields. An upload failure replaces the cause with the image-saving message.
     */
    private void emitSaveWithImage(final User user, final Context context, final Bitmap image, final String username, final String email, final String passwordNew, final String passwordOld, final Subscriber<? super User> subscriber) {
        setUserImage(user, context, image).subscribe(
                response -> emitRefreshThenSave(user, username, email, passwordNew, passwordOld, subscriber, response),
                e -> subscriber.onError(new ErrorMessageException(R.string.error_saving_user_image))
        );
    }

    /**
     * Asks the server to delete private data for this installation and, when a user is given, for
     * that account too, authorized by the user's password. It fails without a request when there
     * is neither an installation hash nor a user.
     */
    private void deletePrivateDataOnServer(final User user, final String password, final Subscriber<? super Void> subscriber) {
        try {
            final String installationHash = installationManager.getInstallationHashInstant();
            if (installationManager.isEmpty(installationHash) && user == null) {
                subscriber.onError(new Exception("No data to delete"));
            } else {
                final JSONObject data = new JSONObject();
                data.put("installation_hash", installationHash);
                if (user != null) {
                    data.put(FIELD_USER, user.id);
                    data.put("user_password", password);
                }
                final Response response = api.deletePrivateData(data);
                if (!response.hasError()) {
                    subscriber.onCompleted();
                } else {
                    // The server's error code and message are joined into the exception text, for
                    // example "code: message".
                    subscriber.onError(new Exception(response.getError() + ": " + response.getErrorMessage()));
                }
            }
        } catch (Throwable e) {
            // Non-Exception throwables are wrapped, so subscribers always receive an Exception.
            subscriber.onError(e instanceof Exception ? e : new Exception(e));
        }
    }

    /**
     * Builds the account-save payload. The name is always sent, and the new and old passwords only
     * when a new one is given. The current account is fetched first so that "about" and "location"
     * are sent back unchanged. The email is sent only when it is non-empty and differs from the
     * stored one, ignoring case. On success the name, and the email if returned, are copied onto
     * the user and persisted.
     */
    private void emitSaveAccount(final String username, final String passwordNew, final String passwordOld, final User user, final String email, final Subscriber<? super User> subscriber) {
        try {
            final JSONObject data = new JSONObject();
            data.put("name", username);
            if (passwordNew != null) {
                data.put("passnew", passwordNew);
                data.put("passold", passwordOld);
            }

            final Response response = executeApiWithUser(user, UserManager.this::getAccountInfo);
            final String newEmail = response.getData().getString("email");
            if (email != null && !email.isEmpty() && !newEmail.equalsIgnoreCase(email)) {
                data.put("email", email);
            }
            data.put("about", response.getData().getString("about"));
            data.put("location", response.getData().getString("location"));

            final Response saveResponse = executeApiWithUser(user, () -> saveAccount(data));
            // A save error is turned into a JSONException so it goes through the same error
            // mapping as parse failures, ending up as the invalid-password message unless the
            // exception carries its own.
            if (saveResponse.hasError() || user == null) {
                throw new JSONException("Response error");
            } else {
                user.name = saveResponse.getData().getString("name");
                if (saveResponse.getData().has("email")) {
                    user.email = saveResponse.getData().getString("email");
                }
                save(user);
            }
            subscriber.onNext(user);
            subscriber.onCompleted();
        } catch (Throwable e) {
            subscriberOnError(subscriber, e, R.string.error_invalid_password);
        }
    }

    private Observable<Void> clearPrivateDataOnDevice(final Activity activity) {
        return RxUtils.background(subscriber -> clearLocalPrivateData(activity, subscriber));
    }

    private Observable<Void> clearPrivateDataOnServer(final User user, final String password) {
        return RxUtils.background((final Subscriber<? super Void> subscriber) -> deletePrivateDataOnServer(user, password, subscriber));
    }

    /**
     * Runs HelperAuth.clear on the thread pool and completes with no value.
     */
    private Observable<Void> clearPrivateExternalSignIn(final Activity activity) {
        return RxUtils.fromRunnableVoid(() -> clearExternalSignIn(activity)).subscribeOn(RxSchedulers.threadPool);
    }

    private void clearExternalSignIn(Activity activity) {
        HelperAuth.clear(activity, this, configManager, userSocial);
    }

    /**
     * Writes the bitmap to a temporary JPEG at quality 98 in a "temp" folder under the external
     * cache, uploads it as the given user's picture, and deletes the temporary file in finally
     * whether the upload worked or not.
     */
    private void emitUserImage(final Context context, final Bitmap image, final User user, final Subscriber<? super Response> subscriber) {
        final File tempImageDirectory = new File(ContextCache.Companion.get(context).getDirectoryExternalCache(), "temp");
        // mkdirs is tried only when the folder is missing; if creating it fails, the error is
        // reported and nothing is uploaded.
        if (!tempImageDirectory.exists() && !tempImageDirectory.mkdirs()) {
            subscriber.onError(new Exception("Could not create file"));
            return;
        }

        File imageFile = null;
        try {
            imageFile = TempFile.INSTANCE.create("temp_set_user_image", "jpg", tempImageDirectory);
            final File finalImageFile = imageFile;

            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                image.compress(Bitmap.CompressFormat.JPEG, 98, outputStream);
            }

            final Response response = executeApiWithUser(user, () -> uploadUserImage(finalImageFile, user));
            subscriber.onNext(response);
            subscriber.onCompleted();
        } catch (Throwable e) {
            subscriber.onError(e);
        } finally {
            if (imageFile != null && imageFile.isFile()) {
                imageFile.delete();
            }
        }
    }

    /**
     * Redeems the code for the user, then refreshes paid status. A failed refresh still completes,
     * because the code was already accepted.
     */
    private void emitConsumePromoCode(final User user, final String code, final Subscriber<? super Void> subscriber) {
        try {
            executeApiWithUser(user, () -> applyPromoCode(code));
            refreshPaid(user).subscribe(new RxSubscriberSafe<User>() {
                @Override
                public void onCompleted() {
                    subscriber.onCompleted();
                }

                @Override
                public void onErrorSafe(Throwable e) {
                    onCompleted(); // Ignore refresh error
                }
            });
        } catch (RetrofitError e) {
            int error = R.string.error_network;
            Response response = ResponseException.Companion.extractResponse(e);
            if (response != null && response.hasError()) {
                error = R.string.error_promo_code_invalid;
                if (response.getErrorMessage() != null && response.getErrorMessage().contains("Already used")) {
                    error = R.string.error_promo_code_expired;
                } else if (code.length() > 8) {
                    error = R.string.error_promo_code_invalid_possibly_google;
                }
            }
            subscriber.onError(new ErrorMessageException(error));
        } catch (Throwable e) {
            subscriber.onError(e);
        }
    }

    /**
     * Creates the account and signs in as a new user, moving existing projects to it. An automatic
     * (remember-me) sign-up passes a null action, so no after-login action runs.
     */
    private void emitSignUp(final String email, final boolean rememberMe, final String password, final ActionAfterLogIn actionAfterLogIn, final Subscriber<? super User> subscriber) {
        try {
            final User user = parserUser.convert(new ToUser.Data(executeApi(() -> requestSignUp(email, rememberMe, password)), null));
            loginCompleteBackground(user, true, true, rememberMe ? null : actionAfterLogIn);
            subscriber.onNext(user);
            subscriber.onCompleted();
        } catch (Throwable e) {
            subscriberOnError(subscriber, e, R.string.error_network);
        }
    }

    /**
     * Builds the 128-pixel icon address. A value already containing "://" is returned as is.
     * Otherwise a trailing "_<digits>.jpg" is stripped, so "avatars/42_512.jpg" becomes
     * "avatars/42" and then the fixed host plus "avatars/42_128.jpg". A value without that suffix
     * keeps its whole text, so "a.png" becomes "a.png_128.jpg".
     */
    @NonNull
    private String getIconUri(final String image) {
        if (image.contains("://")) {
            return image;
        }
        final String path = image.split("_[0-9]+\\.jpg$")[0];
        return "https://images.example/" + path + "_128.jpg";
    }

    public static long getUserId(final User user) {
        return user == null ? ANONYMOUS_USER_ID : user.id;
    }

    /**
     * Fetches current messages and caches the "items" array in preferences on success. Whether or
     * not the fetch worked, it returns the cached copy, so the last good list is used while
     * offline. It returns an empty array when nothing is cached or the cache does not parse.
     */
    private JSONArray getUserMessageResponse(final String packageName, final long versionCode) {
        try {
            final Response response = api.messagesToUser(packageName, versionCode, SystemUtils.device(), SystemUtils.android());
            if (!response.hasError() && response.getData().has("items")) {
                JSONArray messages = response.getData().getJSONArray("items");
                preferences.set(Key.userMessagesRequest, messages.toString());
            }
        } catch (Throwable ignored) {
        }
        if (preferences.contains(Key.userMessagesRequest)) {
            try {
                return new JSONArray(preferences.getString(Key.userMessagesRequest, "[]"));
            } catch (Throwable ignored) {
            }
        }
        return new JSONArray();

    }

    /**
     * Returns the single holder for this SKU type, creating it on first use; the lock keeps two
     * threads from creating two holders for the same type.
     */
    private PaymentOnDeviceHolder getUserPaymentProvider(final ProductSkuType skuType) {
        synchronized (lock) {
            if (!helpersUserPayment.containsKey(skuType)) {
                helpersUserPayment.put(skuType, new PaymentOnDeviceHolder(preferences, skuType));
            }
            return helpersUserPayment.get(skuType);
        }
    }

    /**
     * Parses the message list and emits at most one message: the first one, in list order, whose
     * id is not in the seen set written by setUserMessageShown.
     */
    private void emitUserMessages(final String packageName, final long versionCode, final Subscriber<? super UserMessage> subscriber) {
        final List<UserMessage> messages = new ArrayList<>();
        try {
            final JSONArray messagesJson = getUserMessageResponse(packageName, versionCode);
            for (int i = 0; i < messagesJson.length(); i++) {
                final JSONObject messageJson = messagesJson.getJSONObject(i);
                final JSONObject contentJson = messageJson.getJSONObject("content");

                // The id arrives as a string and is parsed to long; a bad entry throws, and the
                // catch below keeps only the messages parsed before it.
                final long id = Long.valueOf(messageJson.getString("id"));
                final String uri = contentJson.getString("uri");
                // Every content field except "uri" becomes a key/value pair for the message.
                final Iterator<String> keysIterator = contentJson.keys();
                final Map<String, String> keyValue = new HashMap<>();
                while (keysIterator.hasNext()) {
                    final String key = keysIterator.next();
                    if (!"uri".equals(key)) {
                        final String value = contentJson.getString(key);
                        keyValue.put(key, value);
                    }
                }

                // Messages are closeable unless the server explicitly sends closeable=false.
                final boolean closeable = !messageJson.has("closeable") || messageJson.getBoolean("closeable");

                // A request_update value of "1" marks an update prompt; it carries the content
                // pairs only when there are any.
                if ("1".equals(messageJson.getString("request_update"))) {
                    messages.add(keyValue.isEmpty() ?
                            UserMessage.update(id, closeable) : UserMessage.update(id, closeable, keyValue)
                    );
                } else {
                    messages.add(UserMessage.message(id, closeable, keyValue, uri));
                }
            }
        } catch (Throwable ignored) {
        }

        final Set<String> seenMessages = preferences.getStringSet(Key.userMessages, new HashSet<>());
        for (final UserMessage message : messages) {
            if (!seenMessages.contains(String.valueOf(message.id))) {
                subscriber.onNext(message);
                break;
            }
        }
        subscriber.onCompleted();
    }

    /**
     * Signs in with an email, or a remembered token in automatic mode. On success the email is
     * written into the response's "info" object under "hash", so the parser stores it on the user.
     */
    @NonNull
    private Response requestSignIn(final String email, final boolean automatic) throws Throwable {
        final Response response = api.signIn(email, "android", automatic ? 1 : 0);
        if (!response.hasError() && response.getData().has("info")) {
            response.getData().getJSONObject("info").put("hash", email);
        }
        return response;
    }

    @NonNull
    private Response requestExternalSignIn(final Events.AuthExternal.Service service, final String id, final String token, final String code) throws Throwable {
        return userSocial.requestSignIn(service, id, token, code);
    }

    @NonNull
    private Response requestSignInWithObject(final JSONObject data) throws Throwable {
        return api.signIn(data);
    }

    /**
     * Runs a sign-in request and turns its response into the signed-in user. The user data comes
     * from "info" when the response has "info" but no top-level "uid", and from the top level
     * otherwise. An existing user object is reused only when its id matches, and projects are
     * moved to the new user only when nobody was signed in.
     */
    private void handleLoginResponse(final ApiUserRequest request, @Nullable final User existingUser, final ActionAfterLogIn actionAfterLogIn, final Subscriber<? super User> subscriber) {
        try {
            final Response response = executeApi(request);

            final JSONObject info = response.getData().has("info") && !response.getData().has("uid") ?
                    response.getData().getJSONObject("info") :
                    response.getData();
            // A response without uid but with a false auth flag means the account is not known;
            // with no auth flag, getLong("uid") below throws and the failure is wrapped instead.
            if (!response.hasError() && !info.has("uid") && info.has("auth") && JsonUtils.getBoolean(info, "auth") != true) {
                throw new UserSignInMissing();
            } else {
                final long id = info.getLong("uid");
                final User user = parserUser.convert(new ToUser.Data(response, existingUser != null && existingUser.id == id ? existingUser : null));
                // An id of 0 would be treated as the anonymous user, so it is logged with the raw
                // data and refused.
                if (user.id == 0) {
                    final Exception exception = new Exception("Invalid user id");
                    logRecordManager.get().saveAndPost(new LogRecord("login", info.toString(), exception));
                    throw exception;
                }
                loginCompleteBackground(user, false, existingUser == null, actionAfterLogIn);
                subscriber.onNext(user);
                subscriber.onCompleted();
            }
        } catch (Throwable throwable) {
            // Message text is checked before the exception type, so any failure mentioning
            // "temporarily disabled" becomes UserSignInTooOften, and one mentioning "forbidden" or
            // "already" becomes UserSignInFailed. Other sign-in exceptions pass through, and the
            // rest are wrapped in a plain Exception.
            final String message = throwable.getMessage() == null ? "" : throwable.getMessage().toLowerCase(Locale.US);
            subscriber.onError(
                    message.contains("temporarily disabled") ? new UserSignInTooOften() :
                            message.contains("forbidden") || message.contains("already") ? new UserSignInFailed() :
                                    throwable instanceof UserSignInException ? (UserSignInException) throwable :
                                            new Exception(throwable)
            );
        }
    }

    /**
     * Fetches purchase status, applies it if the user is still signed in, restarts managed
     * downloads and runs the one-time payment sync; any failure is swallowed.
     */
    @WorkerThread
    private void refreshPaidBackground(final User user) {
        try {
            setupUserPaid(user, paymentManager.get().getPurchasedStatus(user));
            managedFileManager.get().startDownload(true);
            synchronizeUserPaymentsOnce();
        } catch (final Throwable ignored) {
        }
    }

    /**
     * The status is applied only if this exact instance is still signed in and a status was
     * returned, so a late result for a previous user is dropped.
     */
    private void setupUserPaid(final User user, final PurchasedStatus purchasedStatus) {
        synchronized (lock) {
            if (loggedIn == user && purchasedStatus != null) {
                user.setPurchasedStatus(purchasedStatus);
                save(user);
                Events.userPaidChanged.post();
            }
        }
    }

    private void subscriberOnError(final Subscriber<?> subscriber, final Throwable throwable, @StringRes int error) {
        subscriber.onError(ErrorMessageException.fromThrowable(throwable, error));
    }

    /**
     * Refreshes payments until one run succeeds while signed in; the preference flag then stops
     * later calls. Clearing preferences, as the on-device wipe does, makes it run again.
     */
    private void synchronizeUserPaymentsOnce() {
        if (!preferences.contains(Key.userPaymentsUpdated) && getIsLoggedIn()) {
            paymentManager.get().refreshPayments().subscribe(new RxSubscriberSafe<Void>() {
                @Override
                public void onCompleted() {
                    if (getIsLoggedIn()) {
                        preferences.set(Key.userPaymentsUpdated, true);
                    }
                }
            });
        }
    }

    /**
     * With nobody signed in it completes at once without calling the server; otherwise the
     * sign-out request also clears the local user.
     */
    private void emitLogout(Subscriber<? super Void> subscriber) {
        final User user = getLoggedIn();
        if (user == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }

        try {
            executeApiWithUser(user, UserManager.this::signOutRequest);
            subscriber.onNext(null);
            subscriber.onCompleted();
        } catch (Throwable e) {
            subscriber.onError(e);
        }
    }

    private void saveAfterRefresh(final User user, final String username, final String email, final String passwordNew, final String passwordOld, final Subscriber<? super User> subscriber, final User response) {
        // Passes the account-save result through to the original subscriber; the refreshed user
        // argument is not used.
        save(user, username, email, passwordNew, passwordOld).subscribe(new RxSubscriberSafe(subscriber));
    }

    /**
     * Called after a successful image upload. It reloads the user so the new picture is known,
     * then saves the account fields; a refresh failure reports the profile-update message.
     */
    private void emitRefreshThenSave(final User user, final String username, final String email, final String passwordNew, final String passwordOld, final Subscriber<? super User> subscriber, final Response response) {
        refreshUser(user).subscribe(
                resultUser -> saveAfterRefresh(user, username, email, passwordNew, passwordOld, subscriber, resultUser),
                e -> subscriber.onError(new ErrorMessageException(R.string.error_updating_user_profile))
        );
    }

    /**
     * True when the user has paid by any means, or when buying is not what unlocks items in this
     * configuration.
     */
    public boolean canUseAllCatalogItems(final User user) {
        return getIsPaidFromAnySource(user) || !configuration.purchaseUnlocksItems();
    }

    /**
     * Runs the four steps one after another. concat subscribes to each only after the previous one
     * completes, and an error stops the chain, so a failed server deletion leaves the user signed
     * in and local data untouched.
     */
    public Observable<Void> clearPrivateData(final Activity activity, final User user, final String password) {
        return Observable.concat(
                // 1. Clear all external authorization data
                clearPrivateExternalSignIn(activity),
                // 2. Clear all private data from server
                clearPrivateDataOnServer(user, password),
                // 3. Sign out
                logout(),
                // 4. Remove database and all acquired private data
                clearPrivateDataOnDevice(activity)
        );
    }

    public Observable<Void> consumePromoCode(final User user, final String promoCode) {
        return RxUtils.background((final Subscriber<? super Void> subscriber) -> emitConsumePromoCode(user, promoCode, subscriber));
    }

    /**
     * Runs the request only when the given user is the one currently signed in. The check and the
     * call share lockApi, so setLoggedIn running inside loginCompleteBackground cannot switch
     * users between them. It throws for a null user and for a mismatched user.
     */
    public Response executeApiWithUser(final User user, ApiUserRequest request) throws Throwable {
        if (user == null) {
            throw new Exception("User is not logged in");
        }
        synchronized (lockApi) {
            if (loggedIn != user) {
                throw new Exception("Other user is logged in");
            } else {
                return executeApi(request);
            }
        }
    }

    public int getAvailableTextureSlots() {
        final User user = getLoggedIn();
        return user == null ? 0 : user.getPaidTextures();
    }

    /**
     * Decides whether an item may be used. Unrestricted configurations, non-ItemNs items, items
     * without a model id and paying users are always allowed. A free catalog item is allowed
     * unless skipFreeItems is set, in which case it must be unlocked. Any other item must be
     * unlocked, with skipFreeItems passed on.
     */
    public boolean getCanUseItem(@Nullable final User user, final Item item, final boolean skipFreeItems) {
        if (!configuration.purchaseUnlocksItems() || !(item instanceof ItemNs) || getIsPaidFromAnySource(user)) {
            return true;
        }
        final String modelId = ((ItemNs) item).getModelId();
        if (modelId == null) {
            return true;
        }

        final CatalogItem catalogItem = builtInDataManager.getCatalogItem(modelId);
        if (catalogItem != null && catalogItem.free) {
            return !skipFreeItems || unlockedItemManager.isUnlocked(modelId, true);
        }
        return unlockedItemManager.isUnlocked(modelId, skipFreeItems);
    }

    public int getDaysRemaining(final User user) {
        return user == null ? 0 : user.getDaysRemaining();
    }

    /**
     * The larger of the account's remaining days and the device purchase's remaining days, so
     * either source alone can keep access.
     */
    public int getDaysRemainingFromAnySource(final User user) {
        return Math.max(getDaysRemaining(user), getDaysRemainingOnUserPaymentProviderForCatalog());
    }

    /**
     * Remaining days of the catalog purchase recorded on the device, from its SKU name and
     * purchase time in milliseconds. It is 0 when there is no order, the SKU is unknown or the SKU
     * has no day count. Forever SKUs return their day count unchanged.
     */
    public int getDaysRemainingOnUserPaymentProviderForCatalog() {
        final Pair<String, Long> order = getUserPaymentProvider(ProductSkuType.TYPE_CATALOG).getOrder();
        if (order == null || order.first == null || order.second == null) {
            return 0;
        }
        final ProductSku sku;
        try {
            sku = ProductSku.get(order.first);
        } catch (ProductSku.MissingSkuException e) {
            return 0;
        }
        final Integer number = sku.getNumber();
        if (number == null) {
            return 0; // Product does not have date limit
        } else if (sku.isCatalogForever()) {
            return number; // All payments are for forever
        } else {
            // Example: a 30-day SKU bought 10.5 days ago has 19.5 days left, which truncates to
            // 19. With 0.2 days left the division gives 0, and Math.max lifts it to 1, so an
            // active purchase never shows 0 days.
            final long timeEnds = order.second + (long) number * 86400000L; // 24 * 60 * 60 * 1000
            final long timeLeft = timeEnds - new Date().getTime();
            return (timeLeft > 0) ? (int) Math.max(1, timeLeft / 86400000L) : 0;
        }
    }

    public boolean getHasPaidSnapshots(final User user) {
        return getHasPaidSnapshotsOnDevice() || getHasPaidSnapshotsOnServer(user);
    }

    /**
     * Operator precedence groups this as: snapshot bought on the device, or (paid from any source
     * and purchases unlock items and a catalog purchase unlocks on-device rendering).
     */
    public boolean getHasPaidSnapshotsOnDevice() {
        return getUserPaymentProvider(ProductSkuType.TYPE_SNAPSHOT).isPaid()
                || getIsPaidFromAnySource(getLoggedIn()) && configuration.purchaseUnlocksItems() && configuration.purchaseOfCatalogUnlocksRenderOnDevice();
    }

    public boolean getHasPaidSnapshotsOnServer(final User user) {
        return getPaidSnapshotsOnServer(user) > 0;
    }

    /**
     * Users with no picture, an empty one or the default "userpic.svg" get a null result right
     * away; otherwise the square icon is loaded at the requested size.
     */
    public void getIcon(final User user, final int size, final BitmapTarget target) {
        if (user == null || user.image == null || user.image.isEmpty() || user.image.endsWith("userpic.svg")) {
            target.setResult(null, null);
        } else {
            imageManager.getFromUri(getIconUri(user.image), size, size, target, 2L);
        }
    }

    public boolean getIsLoggedIn() {
        return getLoggedIn() != null;
    }

    public boolean getIsPaid(final User user) {
        return user != null && user.isPaid();
    }

    /**
     * With a licensing type set, payment depends on the licensed flag. With no licensing and no
     * payment method configured, everyone counts as paid.
     */
    public boolean getIsPaidByLicense() {
        final ApplicationConfiguration.Licensing licensing = configuration.licensingType();
        return licensing != ApplicationConfiguration.Licensing.None && licensed ||
                licensing == ApplicationConfiguration.Licensing.None && configuration.paymentProvider() == PaymentMethod.Id.None;
    }

    public boolean getIsPaidForever(final User user) {
        return user != null && user.isPaidForever();
    }

    public boolean getIsPaidForeverFromAnySource(final User user) {
        return getIsPaidForever(user) || isPaidOnUserPaymentProviderForCatalogForever();
    }

    /**
     * True if any one source says paid: the account, the device catalog purchase or licensing.
     */
    public boolean getIsPaidFromAnySource(final User user) {
        return getIsPaid(user) || isPaidOnUserPaymentProviderForCatalog() || getIsPaidByLicense();
    }

    public User getLoggedIn() {
        synchronized (lock) {
            return loggedIn;
        }
    }

    public long getLoggedInId() {
        return getUserId(getLoggedIn());
    }

    /**
     * Both stored orders joined by ", ", catalog first then snapshot.
     */
    public String getOrdersOnDeviceAsString() {
        return getUserPaymentProvider(ProductSkuType.TYPE_CATALOG).getOrderAsString() + ", " + getUserPaymentProvider(ProductSkuType.TYPE_SNAPSHOT).getOrderAsString();
    }

    public int getPaidSnapshotsOnServer(final User user) {
        return user == null ? 0 : user.getPaidSnapshots();
    }

    @Nullable
    public UserRemembered getRememberedUserActive() throws JSONException {
        return userRemember.get().getActive();
    }

    /**
     * Returns an upper-case country code: the SIM country if it has two letters, else the network
     * country on non-CDMA phones, else the default locale's country. For example a SIM value "us"
     * becomes "US". Any error falls through to the locale.
     */
    @NonNull
    @WorkerThread
    public String getUserCountry(final Context context) {
        String locale = null;
        try {
            final TelephonyManager telephonyManager = ContextCompat.getSystemService(context, TelephonyManager.class);
            if (telephonyManager != null) {
                final String isoCard = telephonyManager.getSimCountryIso();
                if (isoCard != null && isoCard.length() == 2) {
                    locale = isoCard.toLowerCase(Locale.US);
                } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    final String locationNetworkIso = telephonyManager.getNetworkCountryIso();
                    if (locationNetworkIso != null && locationNetworkIso.length() == 2) {
                        locale = locationNetworkIso.toLowerCase(Locale.US);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return locale == null ? Locale.getDefault().getCountry() : locale.toUpperCase(Locale.US);
    }

    /**
     * Returns the ids reported as unlocked by unlockedItemManager.getUnlocked(null), copied into a
     * new array; the user argument plays no part.
     */
    public String[] getUserFreeModels(final User user) {
        final String[] freeItems = unlockedItemManager.getUnlocked(null);
        final List<String> selectedItems = new ArrayList<>();
        Collections.addAll(selectedItems, freeItems);
        return selectedItems.toArray(new String[0]);
    }

    /**
     * Package name and version code are read here on the caller's thread; the network request and
     * filtering run in the background.
     */
    public Observable<UserMessage> getUserMessage(final Context context) {
        final String packageName = context.getPackageName();
        final long versionCode = SystemUtils.getApplicationVersionCode(context);
        return RxUtils.background((final Subscriber<? super UserMessage> subscriber) -> emitUserMessages(packageName, versionCode, subscriber));
    }

    /**
     * Every built-in item id that is not in the unlocked list.
     */
    public String[] getUserPaidModels(final User user) {
        final List<String> allowed = Arrays.asList(getUserFreeModels(user));
        final List<String> selectedItems = new ArrayList<>();
        for (final String item : builtInDataManager.getItemIds(false, null)) {
            if (!allowed.contains(item)) {
                selectedItems.add(item);
            }
        }
        return selectedItems.toArray(new String[0]);
    }

    public String getUserPaidRandomModel(final User user) {
        final String[] items = getUserPaidModels(user);
        // Math.random is below 1, so the index lies in 0 to length-1; for 5 items and 0.73 it is
        // (int) 3.65 = 3. It returns null when no paid items remain.
        return items.length > 0 ? items[(int) (items.length * Math.random())] : null;
    }

    public boolean hasAvailableTextureSlot() {
        final User user = getLoggedIn();
        return user != null && user.getPaidTextures() > 0;
    }

    /**
     * The counter is raised by loginCompleteBackground, so it stays 0 until the first completed
     * sign-in.
     */
    public boolean hasNeverAuthenticated() {
        return preferences.get(Key.authentications, 0) == 0;
    }

    /**
     * Restores the stored user once per instance. A restored user becomes signed in without moving
     * projects; paid status is refreshed and then the profile, in the background. Without a stored
     * user, demo projects are created instead.
     */
    @WorkerThread
    public void initialize() {
        if (initialized) {
            return;
        }

        final User user = userStorage.load();
        if (user != null) {
            setLoggedIn(user, false, false, actionAfterLogInStandard);
            refreshPaid(user).flatMap(this::refreshUser).subscribe(new RxSubscriberSafe<>());
        } else {
            projectManager.get().createDemoProjects();
        }
        initialized = true;
    }

    public boolean isPaidOnUserPaymentProviderForCatalog() {
        return getUserPaymentProvider(ProductSkuType.TYPE_CATALOG).isPaid();
    }

    public boolean isPaidOnUserPaymentProviderForCatalogForever() {
        return getDaysRemainingOnUserPaymentProviderForCatalog() >= UNLIMITED_DAYS;
    }

    /**
     * Blocks until the remembered credentials have signed in, returning the user or throwing the
     * sign-in error. It throws UserSignInEmpty when nothing is remembered, and the network message
     * when offline.
     */
    public User login(final UserRemembered remember, final ActionAfterLogIn actionAfterLogIn) throws Throwable {
        if (remember == null || remember.isEmpty()) {
            throw new UserSignInEmpty();
        } else if (!SystemUtils.isOnline(application.get())) {
            throw new ErrorMessageException(R.string.error_network);
        } else {
            Events.AuthExternal.Service service = remember.getService();
            // Without an external service, the remembered token goes into the email parameter of
            // the automatic sign-in; with a service, the stored id and token go to the external
            // sign-in.
            return RxUtils.toResultOrThrow(
                    service == null ? login(remember.getToken(), null, true, actionAfterLogIn) :
                            login(service, remember.getId(), remember.getToken(), null, actionAfterLogIn)
            );
        }
    }

    /**
     * Final step of every sign-in and sign-up. It switches users and reads purchase status under
     * lockApi, stops the online retry once remembering is complete, and counts the authentication.
     * It then applies paid status, records the user id on the installation and runs the payment
     * sync. The unlocked-item notification is cancelled even if one of these steps throws.
     */
    @WorkerThread
    public void loginCompleteBackground(final User user, final boolean newUser, final boolean changeProjectAccess, final ActionAfterLogIn actionAfterLogIn) {
        try {
            final PurchasedStatus status;
            synchronized (lockApi) {
                setLoggedIn(user, newUser, changeProjectAccess, actionAfterLogIn);
                status = paymentManager.get().getPurchasedStatus(user);
            }
            if (userRemember.get().isRememberComplete()) {
                rememberRetryOnOnline.unregister(application.get());
            }
            preferences.set(Key.authentications, preferences.get(Key.authentications, 0) + 1);
            setupUserPaid(user, status);
            installationManager.updateInstallation(FIELD_USER, () -> user.id);
            synchronizeUserPaymentsOnce();
        } finally {
            unlockedItemNotification.get().cancel();
        }
    }

    public Observable<Void> logout() {
        return RxUtils.background((final Subscriber<? super Void> subscriber) -> emitLogout(subscriber));
    }

    /**
     * Crops the centre square on the thread pool; a null source gives null. For a 400x300 bitmap
     * the side is 300 and the offsets are 200-150=50 and 150-150=0.
     */
    public Observable<Bitmap> prepareImageForProfile(final Bitmap source) {
        return RxUtils.fromCallable(() -> {
            if (source == null) {
                return null;
            } else {
                final int size = Math.min(source.getWidth(), source.getHeight());
                return Image.INSTANCE.createBitmap(source, source.getWidth() / 2 - size / 2, source.getHeight() / 2 - size / 2, size, size, null);
            }
        }).subscribeOn(RxSchedulers.threadPool);
    }

    @NonNull
    public Observable<User> refreshPaid(final User user) {
        return RxUtils.background((final Subscriber<? super User> subscriber) -> emitRefreshedPaid(user, subscriber));
    }

    @NonNull
    public Observable<User> refreshUser(final User user) {
        return RxUtils.background((final Subscriber<? super User> subscriber) -> emitRefreshedUser(user, subscriber));
    }

    /**
     * Created with this manager; remember() registers it to retry while offline, and
     * loginCompleteBackground unregisters it once remembering is complete.
     */
    private final UserRememberRetryOnOnline rememberRetryOnOnline = new UserRememberRetryOnOnline(this);

    /**
     * Runs automatic sign-in from remembered data, on a worker thread. It does nothing while the
     * remember flow waits for the user. Once remembering is complete it asks for an automatic
     * sign-up. Otherwise it tries the remembered sign-in if nobody is signed in, and records a
     * successful anonymous sign-in event.
     */
    @WorkerThread
    public void remember() {
        if (userRemember.get().isWaitingUserInteraction()) {
            // Not allowed by remember manager
            return;
        }
        if (userRemember.get().isRememberComplete()) {
            userAuthorization.get().signUpAutomatic();
        } else {
            UserRemembered info = null;
            try {
                info = userRemember.get().remember();
            } catch (Throwable ignore) {
            }
            try {
                if (!getIsLoggedIn()) {
                    if (login(info, actionAfterLogInStandard) != null) {
                        StatisticsEventAuthentication.INSTANCE.authenticationSubmit(StatisticsEventAuthentication.Form.sign_in,
                                StatisticsEvent.Factory.FormState.success, null, StatisticsEventAuthentication.Method.anonymous, true, true
                        );
                    }
                }
            } catch (UserSignInMissing | UserSignInEmpty | UserSignInFailed e) {
                userRemember.get().onUserNotRemembered();
            } catch (Throwable ignored) {
            }
            // Only an offline device gets the connectivity retry; an online failure waits for the
            // next call.
            if (!userRemember.get().isRememberComplete()) {
                if (!SystemUtils.isOnline(application.get())) {
                    // Register online detector to retry after internet get connected
                    rememberRetryOnOnline.register(application.get());
                }
            }
        }
    }

    /**
     * Skips the background work entirely when remembering is already complete.
     */
    public void rememberBackground() {
        if (!userRemember.get().isRememberComplete()) { // Complete remember without blocking UI
            RxUtils.fromRunnableVoid(UserManager.this::remember).subscribeOn(RxSchedulers.threadPool).subscribe(new RxSubscriberSafe<>());
        }
    }

    public Observable<Void> remind(String email) {
        return RxUtils.background((final Subscriber<? super Void> subscriber) -> emitPasswordReminder(email, subscriber));
    }

    /**
     * Saves profile changes for the user signed in at call time. With an image, the upload,
     * refresh and save run as a chain; without one, only the account fields are saved.
     */
    @NonNull
    public Observable<User> save(final String username, final String email, final String passwordNew, final String passwordOld, final Bitmap image, final Context context) {
        final User user = getLoggedIn();
        if (image != null) {
            return Observable.create((final Subscriber<? super User> subscriber) -> emitSaveWithImage(user, context, image, username, email, passwordNew, passwordOld, subscriber));
        } else {
            return save(user, username, email, passwordNew, passwordOld);
        }
    }

    public void setAfterLoginPurchase(ProductSkuType product) {
        purchaseAfterLoginProduct = product;
    }

    /**
     * Switches the signed-in user (null signs out) and persists it under lock, then updates the
     * remembered user. Projects are moved when requested, which needs a non-null user. Signing out
     * clears folders and projects; signing in starts synchronization. Statistics, textures, paid
     * status, downloads and the changed event follow, then any pending purchase and the action.
     */
    @WorkerThread
    public void setLoggedIn(final User user, final boolean newUser, final boolean changeProjectAccess, @Nullable final ActionAfterLogIn actionAfterLogIn) {
        synchronized (lock) {
            loggedIn = user;
            save(user);
        }
        try {
            userRemember.get().setActive(user);
        } catch (JSONException ignored) {
        }

        if (changeProjectAccess) {
            // Old project will be change to new user
            projectManager.get().moveProjectsToUser(user.id, !newUser);
        }

        if (user == null) {
            folderManager.get().clear();
            projectManager.get().clear();
        } else {
            synchronizationManager.synchronize();
        }
        statisticsManager.get().trackUserChange(user == null ? null : user.id);
        TextureManager.synchronizeTexturesUser().subscribe(new RxSubscriberSafe<>());
        refreshPaidBackground(user);
        managedFileManager.get().startDownload(true);
        Events.userChanged.post();

        // The pending product is read and cleared before posting, so it is offered after exactly
        // one sign-in.
        final ProductSkuType nextPurchaseProduct = purchaseAfterLoginProduct;
        purchaseAfterLoginProduct = null;
        if (nextPurchaseProduct != null) {
            Events.purchase.postValue(new Events.Purchase(nextPurchaseProduct, null));
        }
        if (actionAfterLogIn != null) {
            actionAfterLogIn.run();
        }
    }

    /**
     * Clears only the holders created so far; types never looked up have no holder to reset.
     */
    public void setNotPaidOnUserPaymentProvider() {
        synchronized (lock) {
            for (ProductSkuType type : helpersUserPayment.keySet()) {
                setNotPaidOnUserPaymentProvider(type);
            }
        }
    }

    public void setPaidByLicense(boolean licensed) {
        this.licensed = licensed;
    }

    /**
     * Stores the paid order for its SKU type unless the holder judges the payment expired for that
     * time; it returns false for expired payments and unknown SKUs.
     */
    public boolean setPaidOnUserPaymentProvider(final Order order, final Long timePaid) {
        try {
            final PaymentOnDeviceHolder payment = getUserPaymentProvider(order);
            if (!payment.isPaymentNotExpired(order.getSku().name, timePaid)) {
                return false;
            }
            payment.setPaid(order, timePaid);
            return true;
        } catch (ProductSku.MissingSkuException e) {
            return false;
        }
    }

    public Observable<Response> setUserImage(final User user, final Context context, final Bitmap image) {
        return RxUtils.background((final Subscriber<? super Response> subscriber) -> emitUserImage(context, image, user, subscriber));
    }

    /**
     * Adds the message id to the seen set so emitUserMessages skips it later; sticky messages are
     * never marked. A new set is written instead of changing the stored one.
     */
    public void setUserMessageShown(final UserMessage userMessage) {
        if (userMessage.isSticky()) {
            return; // Ignore
        }
        final String id = String.valueOf(userMessage.id);
        final Set<String> seenMessages = preferences.getStringSet(Key.userMessages, new HashSet<>());
        if (!seenMessages.contains(id)) {
            final Set<String> newSeenMessages = new HashSet<>(seenMessages);
            newSeenMessages.add(id);
            preferences.set(Key.userMessages, newSeenMessages);
        }
    }

    public Observable<User> signUp(final String email, final String password, final ActionAfterLogIn actionAfterLogIn) {
        return signUp(email, password, false, actionAfterLogIn);
    }

    /**
     * Asks the server to validate the order for the user and returns its result. On a network
     * failure it returns the purchase time stored on the device, but only when the stored SKU name
     * matches the order. Every other failure returns null.
     */
    @Nullable
    @WorkerThread
    public Long validateOrderForUser(final Order order, final long userId) {
        try {
            return paymentManager.get().validateOrder(order, userId);
        } catch (RetrofitError e) {
            if (e.getKind() == RetrofitError.Kind.NETWORK) {
                try {
                    final Pair<String, Long> order_info = getUserPaymentProvider(order).getOrder();
                    if (order_info != null && order_info.first.equals(order.getSku().name)) {
                        return order_info.second;
                    }
                } catch (ProductSku.MissingSkuException e1) {
                    return null;
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    private Observable<User> signUp(final String email, final String password, final boolean rememberMe, final ActionAfterLogIn actionAfterLogIn) {
        return RxUtils.background((final Subscriber<? super User> subscriber) -> emitSignUp(email, rememberMe, password, actionAfterLogIn, subscriber));
    }

    public int getPaidSnapshotsOnServer() {
        final User user = getLoggedIn();
        return user == null ? 0 : user.getPaidSnapshots();
    }

    /**
     * Wraps the account save for an explicit user instance, which must still be signed in when the
     * request runs.
     */
    @NonNull
    private Observable<User> save(final User resultUser, final String username, final String email, final String passwordNew, final String passwordOld) {
        return RxUtils.background((final Subscriber<? super User> subscriber) -> emitSaveAccount(username, passwordNew, passwordOld, resultUser, email, subscriber));
    }

    /**
     * Persists the user only when it is the same instance as loggedIn, so a stale copy never
     * overwrites stored data.
     */
    private void save(User user) {
        synchronized (lock) {
            if (user == loggedIn) {
                userStorage.save(user);
            }
        }
    }

    public void setNotPaidOnUserPaymentProvider(ProductSkuType skuType) {
        synchronized (lock) {
            getUserPaymentProvider(skuType).setPaid(null, null);
        }
    }

    @NonNull
    private PaymentOnDeviceHolder getUserPaymentProvider(final Order order) throws ProductSku.MissingSkuException {
        return getUserPaymentProvider(order.getSku().type);
    }

    /**
     * The credentialPrompt argument is not used; rememberMe selects the automatic sign-in flag.
     */
    public Observable<User> login(final String email, final Runnable credentialPrompt, boolean rememberMe, ActionAfterLogIn actionAfterLogIn) {
        return login(() -> requestSignIn(email, rememberMe), actionAfterLogIn);
    }

    public Observable<User> login(Events.AuthExternal.Service service, final String id, final String token, final String email, ActionAfterLogIn actionAfterLogIn) {
        return login(() -> requestExternalSignIn(service, id, token, email), actionAfterLogIn);
    }

    /**
     * Sends email and password in one JSON body; if the body cannot be built, the error is
     * returned as an error Observable instead of being thrown.
     */
    @Deprecated
    public Observable<User> login(final String email, final String password, ActionAfterLogIn actionAfterLogIn) {
        try {
            final JSONObject data = new JSONObject();
            data.put("email", email);
            data.put("pass", password);
            data.put("from", "android");
            data.put("autologout", true);
            data.put("package", application.get().getPackageName());
            return login(() -> requestSignInWithObject(data), actionAfterLogIn);
        } catch (JSONException e) {
            return Observable.error(e);
        }
    }

    /**
     * Takes the signed-in user when the Observable is created, not when it is subscribed, and
     * passes it as the existing user to the response handler.
     */
    private Observable<User> login(final ApiUserRequest network, ActionAfterLogIn actionAfterLogIn) {
        final User user;
        synchronized (lock) {
            user = loggedIn;
        }
        return RxUtils.background((final Subscriber<? super User> subscriber) -> handleLoginResponse(network, user, actionAfterLogIn, subscriber));
    }
}
