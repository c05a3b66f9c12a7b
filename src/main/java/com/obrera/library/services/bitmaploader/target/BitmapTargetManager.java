package com.obrera.library.services.bitmaploader.target;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the targets of a screen, so all of them are disposed when it goes away.
 */
public class BitmapTargetManager {

    private final Set<BitmapTarget> targets = new LinkedHashSet<>();

    public <T extends BitmapTarget> T register(T target) {
        if (target != null) {
            synchronized (targets) {
                targets.add(target);
            }
        }
        return target;
    }

    /**
     * Disposes the target and forgets it.
     */
    public void unregister(BitmapTarget target) {
        if (target == null)
            return;
        synchronized (targets) {
            targets.remove(target);
        }
        target.dispose();
    }

    /**
     * Disposes every target registered so far.
     */
    public void destroy() {
        final List<BitmapTarget> list;
        synchronized (targets) {
            list = new ArrayList<>(targets);
            targets.clear();
        }
        for (BitmapTarget target : list)
            target.dispose();
    }
}
