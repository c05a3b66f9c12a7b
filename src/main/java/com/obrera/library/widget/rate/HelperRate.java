/*
 * Decides whether to show the rate prompt and records its outcome. show returns at once in four
 * cases: the prompt was already offered by this instance, there is no anchor view, the feature
 * flag is off, or the active menu class is not Projects. Otherwise it marks itself asked, reads
 * the launch count and builds a SnackbarRate. The snackbar's subscriber logs submit or close with
 * that count, and it opens the store only on a positive answer.
 */
package com.obrera.library.widget.rate;

import android.app.Activity;
import android.view.View;

import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.Feature;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric;
import com.obrera.library.services.Key;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.SystemUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Asks the user to rate the app (SnackbarRate), once per run, on the projects screen, when the
 * rate-us feature is on. "Love" opens the store.
 */
@Singleton
public class HelperRate {

    @Inject
    SharedPreferencesManager preferences;
    @Inject
    MenuManager menuManager;
    @Inject
    ConfigManager configManager;
    @Inject
    StatisticsManager statisticsManager;
    @Inject
    MessageManager messageManager;

    private boolean asked = false;

    @Inject
    public HelperRate() {
    }

    public void show(final Activity activity, View view) {
        if (asked || view == null || !configManager.isFeatureEnabled(Feature.RateUs)
                || menuManager.getActiveClass() != Projects.class) {
            return;
        }
        // This is set before the snackbar is built, so later calls do nothing even if the user
        // ignores the prompt. That holds for the life of this singleton.
        asked = true;
        // The count is stored as a long and defaults to 1 when it is absent; it is narrowed to int
        // for the event.
        final int session = (int) preferences.get(Key.launchTotal, 1L);
        new SnackbarRate(view, new RxSubscriberSafe<Boolean>() {
            @Override
            public void onNext(Boolean love) {
                StatisticsEventGeneric.INSTANCE.rateUs(love ? StatisticsEventGeneric.RateUsAction.submit : StatisticsEventGeneric.RateUsAction.close,
                        StatisticsEventGeneric.RateUsSource.timer, session, null);
                if (love) {
                    SystemUtils.openStore(activity);
                }
            }
        });
    }
}
