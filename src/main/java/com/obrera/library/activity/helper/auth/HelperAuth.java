/*
 * Connects the app's external social sign-in flows to one event stream. The constructor builds one
 * service per provider: Facebook only when that feature is enabled, one of two Google variants
 * chosen by Play Services availability, and VK always. It forwards activity lifecycle calls and
 * activity results to every service. When the activity is a LifecycleOwner, each
 * Events.authExternal event is fanned out to all services, and each service filters it with
 * cannotProcessEvent. Services report back through loginSuccess, loginError and loginNetworkError,
 * which post Success, Error or ErrorNetwork events onto the same stream, so this class also
 * receives its own results.
 */
package com.obrera.library.activity.helper.auth;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.Feature;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.services.Events;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

public class HelperAuth {

    private final UserManager userManager;
    private final UserSocial userSocial;
    private final Activity activity;
    private final HelperAuthService[] helpers;
    /**
     * Makes resume() run the services' onResume once per resume/pause cycle, even if resume() is
     * called repeatedly.
     */
    private boolean resumed = false;
    /**
     * Holds the most recent Login or Link request seen on the event stream and starts as Login;
     * loginSuccess reads it to decide between linking to the logged-in user and logging in.
     */
    private Events.AuthExternal.Type activeLoginOrLink = Events.AuthExternal.Type.Login;

    public HelperAuth(Activity activity, UserManager userManager, ConfigManager configManager, UserSocial userSocial) {
        // observe needs a lifecycle owner, so an activity that is not one gets no event
        // subscription and its services never react to Login, Link or Logout events.
        this(activity, userManager, configManager, userSocial, activity instanceof LifecycleOwner);
    }

    private HelperAuth(Activity activity, UserManager userManager, ConfigManager configManager, UserSocial userSocial, boolean registerEvents) {
        this.activity = activity;
        this.userManager = userManager;
        this.userSocial = userSocial;

        List<HelperAuthService> services = new ArrayList<>();

        // With Facebook disabled, helpers holds two services (Google and VK); otherwise it holds
        // three, in the order Facebook, Google, VK.
        if (configManager.isFeatureEnabled(Feature.Facebook)) {
            services.add(new HelperAuthFacebook(this));
        }
        services.add(createAuthGooglePlus(activity));
        services.add(new HelperAuthVkontakte(this));

        if(registerEvents) {
            Events.authExternal.observe((LifecycleOwner) activity, this::onAuthExternalEvent);
        }

        helpers = services.toArray(new HelperAuthService[0]);
    }

    public void resume() {
        if (!resumed) {
            resumed = true;
            for (HelperAuthService helper : helpers) {
                helper.onResume();
            }
        }
    }

    /**
     * Only resets the flag so the next resume() notifies the services again; no service is told
     * about the pause.
     */
    public void pause() {
        if (resumed) {
            resumed = false;
        }
    }

    /**
     * Every result goes to every service, whatever its request code; each service or its SDK
     * decides whether the result is its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (HelperAuthService helper : helpers) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private HelperAuthService createAuthGooglePlus(Activity activity) {
        return SystemUtils.isGooglePlayServicesAvailable(activity) ?
                new HelperAuthGooglePlus(this) :
                new HelperAuthGooglePlusWithoutPlayServices(this);
    }

    private void clear() {
        for (HelperAuthService helper : helpers) {
            helper.clear();
        }
    }

    /**
     * Builds a throwaway instance with event registration off and signs out of each provider.
     * Constructing it still runs each service's constructor, so the SDK setup in those
     * constructors happens here too.
     */
    public static void clear(Activity activity, UserManager userManager, ConfigManager configManager, UserSocial userSocial) {
        new HelperAuth(activity, userManager, configManager, userSocial, false).clear();
    }

    private void reportLoginError(HelperAuthService service, Throwable t) {
        loginError(service, null);
    }

    /**
     * Posts an Error event for the service's provider, scheduled on the main-thread scheduler,
     * because services may call this from a pool thread. A null e means an error without a
     * message.
     */
    void loginError(HelperAuthService service, ErrorMessageException e) {
        RxUtils//
                .fromRunnableVoid(() -> Events.authExternal.postValue(new Events.AuthExternal(Events.AuthExternal.Type.Error, service.getService(), e)))//
                .subscribeOn(RxSchedulers.mainThread)//
                .subscribe(new RxSubscriberSafe<>());
    }

    void loginNetworkError(HelperAuthService helper) {
        RxUtils//
                .fromRunnableVoid(() -> Events.authExternal.postValue(new Events.AuthExternal(Events.AuthExternal.Type.ErrorNetwork, helper.getService())))//
                .subscribeOn(RxSchedulers.mainThread)//
                .subscribe(new RxSubscriberSafe<>());
    }

    /**
     * On Link, the provider account is attached to the currently logged-in user, and only an
     * ErrorMessageException keeps its message. Otherwise a login is performed, and any failure
     * goes through reportLoginError as an Error event with no message.
     */
    void loginSuccess(HelperAuthService service, String id, String token, String name, String email) {
        if (activeLoginOrLink == Events.AuthExternal.Type.Link) {
            userSocial//
                    .link(userManager.getLoggedIn(), service.getService(), id, token, name)//
                    .observeOn(RxSchedulers.mainThread)//
                    .subscribe(new RxSubscriberSafe<Unit>() {

                        @Override
                        public void onCompleted() {
                            Events.authExternal.postValue(new Events.AuthExternal(Events.AuthExternal.Type.Success, service.getService()));
                        }

                        @Override
                        public void onErrorSafe(@Nullable Throwable e) {
                            Events.authExternal.postValue(new Events.AuthExternal(Events.AuthExternal.Type.Error, service.getService(), e instanceof ErrorMessageException ? (ErrorMessageException) e : null));
                        }
                    });
        } else {
            userManager.login(service.getService(), id, token, name, null).observeOn(RxSchedulers.mainThread)//
                    .subscribe(//
                            user -> Events.authExternal.postValue(new Events.AuthExternal(Events.AuthExternal.Type.Success, service.getService())),//
                            throwable -> reportLoginError(service, throwable)//
                    );
        }
    }

    /**
     * Updates activeLoginOrLink before fanning out, so a service that starts a flow for this event
     * sees the matching mode when it later reports success.
     */
    private void onAuthExternalEvent(Events.AuthExternal event) {
        if (event.type == Events.AuthExternal.Type.Login || event.type == Events.AuthExternal.Type.Link) {
            activeLoginOrLink = event.type;
        }

        for (HelperAuthService helper : helpers) {
            helper.onAuthExternalEvent(event);
        }
    }

    /**
     * Returns true when the service should ignore the event. Example: a Google helper receiving a
     * Facebook Login event gets true at the final return. A Google Login event while offline posts
     * ErrorNetwork for Google and returns true. That ErrorNetwork event then returns false,
     * because the online check is skipped for it, and the helpers ignore it since it is not Login,
     * Link or Logout. An Error event for the same provider returns true.
     */
    boolean cannotProcessEvent(Events.AuthExternal event, HelperAuthService helper) {
        if (helper.getService().equals(event.getService())) {
            if (event.type == Events.AuthExternal.Type.Error) {
                return true;
            }

            if (event.type != Events.AuthExternal.Type.ErrorNetwork && !SystemUtils.isOnline(getActivity())) {
                loginNetworkError(helper);
                return true;
            }

            return false;
        }

        return true;
    }

    Activity getActivity() {
        return activity;
    }

    interface HelperAuthService {
        Events.AuthExternal.Service getService();

        void clear();

        void onResume();

        void onAuthExternalEvent(Events.AuthExternal event);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
