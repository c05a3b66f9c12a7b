package com.obrera.library.model.manager;

import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.Key;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Settings of the app that do not depend on the user: the shadow quality of the 3D view (0 none,
 * 1 low, 2 high).
 */
@Singleton
public class GlobalSettingsManager implements Manager {

    public static final int SHADOW_DEFAULT = 1;

    private final SharedPreferencesManager preferences;

    @Inject
    public GlobalSettingsManager(SharedPreferencesManager preferences) {
        this.preferences = preferences;
    }

    public int getShadowType() {
        return preferences.get(Key.shadowType, SHADOW_DEFAULT);
    }

    public void setShadowType(int shadowType) {
        preferences.set(Key.shadowType, shadowType);
    }
}
