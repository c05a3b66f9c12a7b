package com.obrera.library.model.manager;

import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.helper.event.content.ContentRequest;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The screen request shown last, so that menus can mark the active screen and go back from it.
 */
@Singleton
public class MenuManager implements Manager {

    private ContentRequest activeEvent = null;

    @Inject
    public MenuManager() {
    }

    public synchronized ContentRequest getActiveEvent() {
        return activeEvent;
    }

    public synchronized void setActiveEvent(ContentRequest activeEvent) {
        this.activeEvent = activeEvent;
    }

    public synchronized Class<? extends FragmentController> getActiveClass() {
        return activeEvent == null ? null : activeEvent.fragmentClass;
    }
}
