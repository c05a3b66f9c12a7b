/*
 * Inflates a row of external sign-in buttons and ties each to one service; a tap builds a login
 * event for that service, records it with the statistics manager and posts it to the shared
 * authExternal stream. The Facebook button is shown or hidden once, from a config feature flag,
 * while the view is built.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.Feature;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.services.Events;

import javax.inject.Inject;

/**
 * Sign-in buttons of the external services (Google, Facebook when enabled, VK); a tap asks for a
 * sign-in through Events.authExternal, which the external sign-in helper carries out.
 */
public class LoginExternalView extends LinearLayout {

    @Inject
    StatisticsManager statisticsManager;
    @Inject
    ConfigManager configManager;

    public LoginExternalView(Context context) {
        this(context, null);
    }

    public LoginExternalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection has to come first: the Facebook visibility check below reads configManager at
        // once, and the click handlers use statisticsManager.
        Application.getComponent().inject(this);
        inflate(context, R.layout.view_login_external, this);
        setup(R.id.login_google, Events.AuthExternal.Service.Google);
        setup(R.id.login_facebook, Events.AuthExternal.Service.Facebook);
        setup(R.id.login_vkontakte, Events.AuthExternal.Service.Vkontakte);
        // The flag is read only here, so a later change to it does not show or hide the button
        // until the view is built again.
        findViewById(R.id.login_facebook).setVisibility(configManager.isFeatureEnabled(Feature.Facebook) ? VISIBLE : GONE);
    }

    private void setup(int id, Events.AuthExternal.Service service) {
        final View button = findViewById(id);
        button.setOnClickListener(v -> {
            final Events.AuthExternal event = new Events.AuthExternal(Events.AuthExternal.Type.Login, service);
            statisticsManager.trackScreen(event);
            Events.authExternal.postValue(event);
        });
    }
}
